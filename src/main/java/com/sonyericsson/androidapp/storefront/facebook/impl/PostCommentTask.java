/*
 * Posts params[1] as a comment on post params[0] through the controller's proxy, then reports
 * completion with the callback's onCommentPosted.
 */
package com.sonyericsson.androidapp.storefront.facebook.impl;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Posts a comment to facebook status.
 */
final class PostCommentTask extends FacebookTask {

    final FacebookController controller;

    final String statusId;

    PostCommentTask(final FacebookController controller, final FacebookCallback callback, final String statusId) {
        super(callback);
        this.controller = controller;
        this.statusId = statusId;
    }

    @Override
    protected final Object computeInBackground(final String... params) {
        // Clear cache entry, so the comment will show up on fetch.
        controller.socialCache.remove(statusId);

        List nameValuePairs = new ArrayList();
        // The comment text is sent as the form field "message", and the target is the comments
        // edge under the post id.
        nameValuePairs.add(new BasicNameValuePair("message", params[1]));

        String data = "https://graph.facebook.com/" + params[0] + "/comments";

        String result = controller.proxy.post(data, nameValuePairs);

        return result;
    }

    @Override
    protected final void deliverResult(final Object result) {
        // The post's result is ignored here; onCommentPosted fires even when computeInBackground
        // failed and the result is null.
        controller.callback.onCommentPosted();
    }

}
