/*
 * Removes a like by POSTing to the post's likes edge with a method=delete form field rather than
 * sending an HTTP DELETE. It then stores 0 under the status id in socialCache and signals
 * onCancel.
 */
package com.sonyericsson.androidapp.storefront.facebook.impl;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Un-likes the status post on facebook.
 */
final class UnlikeTask extends FacebookTask {

    final FacebookController controller;

    final String statusId;

    UnlikeTask(final FacebookController controller, final FacebookCallback callback, final String statusId) {
        super(callback);
        this.controller = controller;
        this.statusId = statusId;
    }

    @Override
    protected final Object computeInBackground(final String... params) {
        String data = "https://graph.facebook.com/" + params[0] + "/likes";

        List nameValuePairs = new ArrayList();
        // This single field is the only difference from LikeTask's request, which posts to the
        // same address with no fields.
        nameValuePairs.add(new BasicNameValuePair("method", "delete"));
        String result = controller.proxy.post(data, nameValuePairs);

        return result;
    }

    @Override
    protected final void deliverResult(final Object result) {
        controller.socialCache.putInt(statusId, 0);
        controller.callback.onCancel();
    }

}
