/*
 * Runs on the application's scheduler. When the SIM is ready and reports an operator string, it
 * splits that string into mcc and mnc on the application, saves them to RecommenderSettings if
 * they differ from the stored pair, and cancels its own repeating schedule. Otherwise it leaves
 * all state untouched, so the next run tries again.
 */
package com.sonyericsson.androidapp.storefront.application;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.sonyericsson.androidapp.storefront.settings.RecommenderSettings;

final class SimCheckTask implements Runnable {

	final StoreFrontApplication app;

	SimCheckTask(StoreFrontApplication app) {
		this.app = app;
	}

	@Override
	public final void run() {
		final TelephonyManager telephonyManager = (TelephonyManager) app.getSystemService(
				Context.TELEPHONY_SERVICE);
		int simState = telephonyManager.getSimState();
		String networkOperator = "";
		if (simState == TelephonyManager.SIM_STATE_READY) {
			networkOperator = telephonyManager.getSimOperator();
			// The first three characters are the mcc and the rest the mnc; for example "24001"
			// gives mcc "240" and mnc "01". The length check guarantees at least two mnc
			// characters.
			if (networkOperator.length() >= 5) {
				app.mcc = networkOperator.substring(0, 3);
				app.mnc = networkOperator.substring(3);
				final String savedMcc = RecommenderSettings.getMcc(app);
				final String savedMnc = RecommenderSettings.getMnc(app);
				// Settings are written only when either code differs from the stored one.
				if (!app.mcc.equals(savedMcc) || !app.mnc.equals(savedMnc)) {
					RecommenderSettings.setMcc(app, app.mcc);
					RecommenderSettings.setMnc(app, app.mnc);
				}
				// Cancelling from inside the running task stops all later runs.
				app.operatorCheckFuture.cancel(true);
				return;
			}
		}
	}
}
