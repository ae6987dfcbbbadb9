/*
 * Registered by StoreFrontService for added and removed packages; queues a dependency check for
 * the package on the service's executor.
 */
package com.sonyericsson.androidapp.storefront.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class PackageChangeReceiver extends BroadcastReceiver {

    final StoreFrontService service;

    PackageChangeReceiver(final StoreFrontService aService) {
        this.service = aService;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        this.service.executor.execute(new DependencyCheckTask(this.service,
                intent.getData().getSchemeSpecificPart()));
    }
}
