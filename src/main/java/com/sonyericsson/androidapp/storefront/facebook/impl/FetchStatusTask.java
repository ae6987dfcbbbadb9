/*
 * Fetches one status post in the background: it requests the post's Graph JSON through the
 * controller's proxy and parses it into a Section. Then, on the UI thread, it hands the Section to
 * the callback and caches it under the status id.
 */
package com.sonyericsson.androidapp.storefront.facebook.impl;

import com.sonyericsson.androidapp.storefront.model.Section;

/**
 * Asynchronous task fetching and parsing the facebook status.
 */

final class FetchStatusTask extends FacebookTask {

    final FacebookController controller;

    final String statusId;

    FetchStatusTask(final FacebookController controller, final FacebookCallback callback, final String statusId) {
        super(callback);
        this.controller = controller;
        this.statusId = statusId;
    }

    @Override
    protected final Object computeInBackground(final String... params) {
        String jsonData = controller.proxy.getGraphRequest(params[0], null);
        Section section = controller.statusParser.parsePost(jsonData);

        return section;
    }

    @Override
    protected final void deliverResult(final Object result) {
        Section section = (Section)result;
        controller.callback.onResult(section);
        // Cached after the callback, so the next fetchStatus for this id is served from
        // socialCache without a request.
        controller.socialCache.putObject(statusId, section);
    }

}
