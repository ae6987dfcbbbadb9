/*
 * Reads two flags off the UI thread and then routes the ProxyActivity. doInBackground asks the
 * SemcFacebook proxy whether it is enabled and asks RecommenderSettings whether Facebook login is
 * disabled, then packs both answers into a Pair. onPostExecute unpacks the Pair on the UI thread
 * and makes exactly one of three calls on the activity.
 */
package com.sonyericsson.androidapp.storefront.activities;

import android.os.AsyncTask;
import android.util.Pair;

import com.sonyericsson.androidapp.storefront.settings.RecommenderSettings;
import com.sonyericsson.facebook.proxy.SemcFacebook;

final class FacebookStateTask extends AsyncTask<Void, Void, Pair<Boolean, Boolean>> {

    private final ProxyActivity activity;

    private final SemcFacebook facebook;

    FacebookStateTask(final ProxyActivity activity, final SemcFacebook facebook) {

        this.activity = activity;
        this.facebook = facebook;
    }

    @Override
    protected final Pair<Boolean, Boolean> doInBackground(final Void... params) {

        boolean facebookIsEnabled = this.facebook.isEnabled(this.activity);
        boolean isFacebookLoginDisabled = RecommenderSettings
                .isFacebookLoginDisabled(this.activity);

        return new Pair<Boolean, Boolean>(facebookIsEnabled, isFacebookLoginDisabled);
    }

    @Override
    protected final void onPostExecute(final Pair<Boolean, Boolean> result) {

        boolean facebookIsEnabled = result.first.booleanValue();
        boolean isFacebookLoginDisabled = result.second.booleanValue();

        // An enabled proxy always leads to startFacebookLogin, whatever the second flag says. When
        // the proxy is not enabled, a disabled login shows the dialog named "facebook_dialog", and
        // otherwise the target screen opens directly.
        if (!facebookIsEnabled) {
            if (isFacebookLoginDisabled) {
                this.activity.showDialog("facebook_dialog");
            } else {
                this.activity.openTargetScreen();
            }
        } else {
            this.activity.startFacebookLogin();
        }
    }

}// End of class FacebookStateTask
