/*
 * Applies Facebook enable and disable events, forwarded by FacebookStatusListener, to the app's
 * own state. It then rebroadcasts each one as FACEBOOK_STATUS_CHANGED with a STATUS extra, which
 * StatusReceiver dispatches to monitor listeners. As an IntentService it handles one intent at a
 * time on a worker thread.
 */
package com.sonyericsson.androidapp.storefront.facebook.impl;

import android.app.IntentService;
import android.content.Intent;

import com.sonyericsson.androidapp.storefront.database.StoreFrontDao;
import com.sonyericsson.androidapp.storefront.imageloader.UrlBuilder;
import com.sonyericsson.androidapp.storefront.settings.RecommenderSettings;

/**
 * Background service for receiving status changes from facebook SDK.
 */
public class FacebookService extends IntentService {

    /**
     * Creates the service.
     */
    public FacebookService() {
        super("FacebookService");
    }

    /**
     * Clears the stored store front data.
     */
    private void clearStoreFrontData() {
        new StoreFrontDao(this);
        StoreFrontDao.clearAll();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getAction();
        Intent storeFrontIntent = new Intent("com.sonyericsson.androidapp.storefront.FACEBOOK_STATUS_CHANGED");

        // Disabling forgets the user: the controller flag is cleared first so no new controller
        // tasks start, then the stored user id, the store data and the image loader credentials
        // are wiped.
        if ("com.sonyericsson.facebook.intent.action.FBI_DISABLED".equals(action)) {
            FacebookController.setEnabled(false);

            // Remove user id
            RecommenderSettings.setUserId(this, "");

            clearStoreFrontData();

            UrlBuilder.setCredentials(null, null);

            storeFrontIntent.putExtra("com.sonyericsson.androidapp.storefront.STATUS",
                    "com.sonyericsson.androidapp.storefront.FACEBOOK_DISABLED");
        } else if ("com.sonyericsson.facebook.intent.action.FBI_ENABLED".equals(action)) {
            clearStoreFrontData();
            storeFrontIntent.putExtra("com.sonyericsson.androidapp.storefront.STATUS",
                    "com.sonyericsson.androidapp.storefront.FACEBOOK_ENABLED");
            // The flag is set before the broadcast below, so listeners reacting to
            // FACEBOOK_ENABLED can already start controller actions.
            FacebookController.setEnabled(true);
        } else {
            // Only the two actions FacebookStatusListener sends are expected; any other action
            // ends here and nothing is broadcast.
            throw new UnsupportedOperationException("Unknown intent action=" + action);
        }
        sendBroadcast(storeFrontIntent);
    }
}
