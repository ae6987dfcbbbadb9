/*
 * Runs the token request off the UI thread and returns the user id and token to the callback on
 * the UI thread.
 */
package com.sonyericsson.androidapp.storefront.facebook.impl;

import android.os.AsyncTask;
import android.util.Pair;

import com.sonyericsson.androidapp.storefront.imageloader.StoreFrontLog;
import com.sonyericsson.androidapp.storefront.settings.RecommenderSettings;

import org.json.JSONObject;

/**
 * AsyncTask for getting the Facebook userId and token.
 */
final class UserTokenTask extends AsyncTask {
    final FacebookTokenProvider tokenProvider;

    final UserTokenCallback callback;

    UserTokenTask(final FacebookTokenProvider tokenProvider, final UserTokenCallback callback) {
        this.tokenProvider = tokenProvider;
        this.callback = callback;
    }

    private Pair fetchUserToken() {
        FacebookTokenProvider.proxy.setTokenListener(tokenProvider.context, tokenProvider.tokenListener);
        // The listener is registered before the wait starts, and a TokenTimeoutTask releases the
        // semaphore after 10000 ms. The wait therefore ends within about 10 seconds even if the
        // proxy never answers, and the listener is removed afterwards.
        tokenProvider.timer.schedule(new TokenTimeoutTask(this), 10000L);
        tokenProvider.semaphore.acquireUninterruptibly();
        FacebookTokenProvider.proxy.setTokenListener(tokenProvider.context, null);

        String userId = RecommenderSettings.getUserId(tokenProvider.context);

        // If token is valid and no ID has been extracted yet, fetch userId from facebook
        if (tokenProvider.token != null && (userId == null || userId.trim().isEmpty())) {
            // A "me" Graph request is made only when there is a token and no user id is stored; if
            // it fails, the error is logged and the stored value, which may be empty, is returned.
            try {
                String jsonUserData = FacebookTokenProvider.proxy.getGraphRequest("me", null);
                JSONObject userData = new JSONObject(jsonUserData);
                userId = userData.getString("id");
            } catch (Exception e) {
                StoreFrontLog.logError("Error retrieving facebook user id", e);
            }
        }

        // Clears the shared static proxy; each requestToken creates a new one before it starts a
        // task.
        FacebookTokenProvider.proxy = null;

        return new Pair(userId, tokenProvider.token);
    }

    @Override
    protected final Object doInBackground(final Object[] params) {
        return fetchUserToken();
    }

    @Override
    protected final void onPostExecute(final Object result) {
        Pair idAndToken = (Pair)result;
        callback.onUserToken((String)idAndToken.first, (String)idAndToken.second);
    }
}
