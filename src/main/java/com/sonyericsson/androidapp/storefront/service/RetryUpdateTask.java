/*
 * Queued form of a retry: it stores the retry count and local-only flag with the service and
 * passes them to StoreFrontService.performRetryUpdate when run, with no force flag.
 */
package com.sonyericsson.androidapp.storefront.service;

final class RetryUpdateTask implements Runnable {

    final StoreFrontService service;

    final int retriesMade;

    final boolean localOnly;

    RetryUpdateTask(final StoreFrontService aService, final int aRetriesMade,
            final boolean aLocalOnly) {
        this.service = aService;
        this.retriesMade = aRetriesMade;
        this.localOnly = aLocalOnly;
    }

    @Override
    public final void run() {
        StoreFrontService.performRetryUpdate(this.service, this.retriesMade, this.localOnly);
    }
}
