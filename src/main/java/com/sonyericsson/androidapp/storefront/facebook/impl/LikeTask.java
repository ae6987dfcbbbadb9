/*
 * Likes a post by POSTing an empty form to its likes edge through the controller's proxy. It then
 * stores 1 under the status id in socialCache and signals onFinish.
 */
package com.sonyericsson.androidapp.storefront.facebook.impl;

import java.util.ArrayList;

/**
 * Likes the status post on facebook.
 */
final class LikeTask extends FacebookTask {

    final FacebookController controller;

    final String statusId;

    LikeTask(final FacebookController controller, final FacebookCallback callback, final String statusId) {
        super(callback);
        this.controller = controller;
        this.statusId = statusId;
    }

    @Override
    protected final Object computeInBackground(final String... params) {
        String data = "https://graph.facebook.com/" + params[0] + "/likes";

        String result = controller.proxy.post(data, new ArrayList());

        return result;
    }

    @Override
    protected final void deliverResult(final Object result) {
        // Written whatever the result, including null after a request error that was reported
        // through onError.
        controller.socialCache.putInt(statusId, 1);
        controller.callback.onFinish();
    }

}
