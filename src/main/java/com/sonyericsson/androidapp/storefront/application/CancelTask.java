/*
 * One-shot task that cancels the application's repeating SIM check, ending polling whether or not
 * codes were found.
 */
package com.sonyericsson.androidapp.storefront.application;

final class CancelTask implements Runnable {

	final StoreFrontApplication app;

	CancelTask(StoreFrontApplication app) {
		this.app = app;
	}

	@Override
	public final void run() {
		app.operatorCheckFuture.cancel(true);
	}
}
