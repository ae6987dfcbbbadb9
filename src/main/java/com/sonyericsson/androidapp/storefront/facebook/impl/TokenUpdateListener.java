/*
 * Receives the proxy's token result and wakes the waiting UserTokenTask. It stores the new token,
 * or null for an invalid one, on the provider before releasing the semaphore, so the value is set
 * before the waiter reads it.
 */
package com.sonyericsson.androidapp.storefront.facebook.impl;

import com.sonyericsson.facebook.proxy.FacebookProxy;

/**
 * Token update completed listener.
 */
final class TokenUpdateListener implements FacebookProxy.TokenListener {
    final FacebookTokenProvider provider;

    TokenUpdateListener(final FacebookTokenProvider provider) {
        this.provider = provider;
    }

    @Override
    public final void onInvalidToken() {
        provider.token = null;
        provider.semaphore.release();
    }

    @Override
    public final void onTokenUpdated(final String newToken) {
        provider.token = newToken;
        provider.semaphore.release();
    }
}
