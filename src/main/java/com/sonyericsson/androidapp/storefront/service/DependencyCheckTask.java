/*
 * Runnable that pairs a service with one package name, so a dependency check for that package can
 * be queued and later run through StoreFrontService.checkDependency.
 */
package com.sonyericsson.androidapp.storefront.service;

final class DependencyCheckTask implements Runnable {

    final StoreFrontService service;

    final String packageName;

    DependencyCheckTask(final StoreFrontService aService, final String aPackageName) {
        this.service = aService;
        this.packageName = aPackageName;
    }

    @Override
    public final void run() {
        StoreFrontService.checkDependency(this.service, this.packageName);
    }
}
