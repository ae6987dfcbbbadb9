/*
 * Turns each content-change notification into a new update task on the owning service's executor,
 * one task per notification with no merging.
 */
package com.sonyericsson.androidapp.storefront.service;

import android.database.ContentObserver;
import android.os.Handler;

final class ContentChangeObserver extends ContentObserver {

    final StoreFrontService service;

    ContentChangeObserver(final StoreFrontService aService, final Handler handler) {
        super(handler);
        this.service = aService;
    }

    @Override
    public final void onChange(final boolean selfChange) {
        // selfChange does not change what happens.
        this.service.executor.execute(StoreFrontService.createUpdateTask(this.service));
    }
}
