/*
 * Gets the user's Facebook id and token when the proxy login app is installed. requestToken
 * creates a proxy in the static field and starts UserTokenTask, which blocks on the semaphore
 * until TokenUpdateListener or the 10-second timer releases it and then reads token.
 */
package com.sonyericsson.androidapp.storefront.facebook.impl;

import android.content.Context;

import com.sonyericsson.androidapp.storefront.facebook.parser.StatusParser;
import com.sonyericsson.facebook.proxy.FacebookProxy;
import com.sonyericsson.facebook.proxy.SemcFacebook;

import java.util.Timer;
import java.util.concurrent.Semaphore;

/**
 * Provider for the Facebook token.
 */
public final class FacebookTokenProvider implements TokenRequester {
    static FacebookProxy proxy;

    final Context context;

    final Semaphore semaphore;

    Timer timer;

    final StatusParser statusParser;

    String token;

    FacebookProxy.TokenListener tokenListener;

    /**
     * Create a new FacebookTokenProvider
     * 
     * @param context the Android context
     */
    public FacebookTokenProvider(final Context context) {
        this.context = context;
        // No permits at first, so the first acquire waits until a listener callback or the timeout
        // releases one.
        semaphore = new Semaphore(0);
        timer = new Timer();
        statusParser = new StatusParser();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void requestToken(final UserTokenCallback callback) {
        SemcFacebook semcFacebook = SemcFacebookLoader.loadSemcFacebook(context);

        // Without SemcFacebook nothing runs and the callback is never called.
        if (semcFacebook != null) {
            proxy = semcFacebook.createProxy(context);
            tokenListener = new TokenUpdateListener(this);
            new UserTokenTask(this, callback).execute(new Void[0]);
        }
    }
}
