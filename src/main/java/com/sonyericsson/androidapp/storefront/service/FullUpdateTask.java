/*
 * Captures the arguments of one full update (force, retry count and local-only mode) so it can be
 * queued and run later; run passes them unchanged to StoreFrontService.performFullUpdate.
 */
package com.sonyericsson.androidapp.storefront.service;

final class FullUpdateTask implements Runnable {

    final StoreFrontService service;

    final boolean force;

    final int retriesMade;

    final boolean localOnly;

    FullUpdateTask(final StoreFrontService aService, final boolean aForce,
            final int aRetriesMade, final boolean aLocalOnly) {
        this.service = aService;
        this.force = aForce;
        this.retriesMade = aRetriesMade;
        this.localOnly = aLocalOnly;
    }

    @Override
    public final void run() {
        StoreFrontService.performFullUpdate(this.service, this.force, this.retriesMade,
                this.localOnly);
    }
}
