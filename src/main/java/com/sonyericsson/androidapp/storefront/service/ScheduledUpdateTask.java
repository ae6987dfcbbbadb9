/*
 * Runnable that, when run, hands its service to StoreFrontService.performScheduledUpdate and holds
 * no other state.
 */
package com.sonyericsson.androidapp.storefront.service;

final class ScheduledUpdateTask implements Runnable {

    final StoreFrontService service;

    ScheduledUpdateTask(final StoreFrontService aService) {
        this.service = aService;
    }

    @Override
    public final void run() {
        StoreFrontService.performScheduledUpdate(this.service);
    }
}
