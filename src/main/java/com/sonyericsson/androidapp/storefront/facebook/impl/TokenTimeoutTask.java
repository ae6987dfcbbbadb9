/*
 * Ends a token wait by releasing the provider's semaphore without setting token, so the waiter
 * reads whatever token already holds.
 */
package com.sonyericsson.androidapp.storefront.facebook.impl;

import java.util.TimerTask;

/**
 * The timeout task while requesting a token
 */
final class TokenTimeoutTask extends TimerTask {
    final UserTokenTask task;

    TokenTimeoutTask(final UserTokenTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.tokenProvider.semaphore.release();
    }
}
