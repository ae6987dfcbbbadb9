/*
 * Sets up process-wide state when the app starts. The theme and two tab drawables are resolved
 * once and handed to activities through static getters. A single-thread scheduler polls the SIM
 * every five seconds for the operator codes. SimCheckTask writes mcc and mnc straight into this
 * object and cancels operatorCheckFuture when it succeeds, and CancelTask stops the polling after
 * ten minutes in any case. buildRequestParams later reads those fields, falls back to values
 * stored in RecommenderSettings, and throws MccMncException when no mcc is known.
 */
package com.sonyericsson.androidapp.storefront.application;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import com.sonyericsson.androidapp.storefront.imageloader.ItemInfo;
import com.sonyericsson.androidapp.storefront.imageloader.ResourceUtils;
import com.sonyericsson.androidapp.storefront.settings.RecommenderSettings;

import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class StoreFrontApplication extends Application {
	private final String model = Build.MODEL;
	private final String buildId = Build.ID;

	private int themeResId;
	private int tabSelectedResId;
	private int tabUnselectedResId;

	/**
	 * Taken at construction and replaced only in onConfigurationChanged, so buildRequestParams
	 * uses the latest locale seen.
	 */
	private Locale locale = Locale.getDefault();

	private ScheduledExecutorService executor;
	/**
	 * Package-private so SimCheckTask can assign it from the scheduler thread; stays empty until a
	 * SIM reading or a stored setting supplies a value.
	 */
	String mcc = "";
	String mnc = "";

	private Runnable checkSimTask = new SimCheckTask(this);
	private Runnable cancelTask = new CancelTask(this);

	/**
	 * Handle to the repeating SIM check; both SimCheckTask and CancelTask stop the polling by
	 * cancelling it.
	 */
	ScheduledFuture operatorCheckFuture;

	@Override
	public void onCreate() {
		super.onCreate();

		/* Get theme and drawable resources. */
		Resources resources = getResources();

		/* Get theme information. The SEMC theme is looked up in the uxpres
		* package first and then in the uxp package. */

		int uxpresTheme = resources.getIdentifier("SEMCTheme", "style", "com.sonyericsson.uxpres");
		// getIdentifier returns 0 when nothing is found, so a non-positive first result moves the
		// lookup to the second package.
		int semctheme = uxpresTheme > 0 ? uxpresTheme : resources.getIdentifier("SEMCTheme", "style", "com.sonyericsson.uxp");
		/* From Android 4.0 (API 14) on the device default light theme is used. */
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// On API 14 and up this replaces whatever the two lookups found.
			semctheme = android.R.style.Theme_DeviceDefault_Light;
		}
		/* Fall back to the plain Android theme if no theme was found. */
		// The plain theme is used only below API 14 when both lookups returned 0.
		themeResId = semctheme > 0 ? semctheme : android.R.style.Theme;

		int packageTabSelectedResId = ResourceUtils.getResourceId("semc_tab_selected", "drawable", resources, this);
		// Same two-step lookup as the theme: the tab name first, then the bottom-tab name when the
		// first gives 0 or less.
		packageTabSelectedResId = packageTabSelectedResId > 0 ? packageTabSelectedResId :
				ResourceUtils.getResourceId("semc_bottom_tab_selected", "drawable", resources, this);
		// Non-positive ids become 0, so callers of getTabSelectedResId should read 0 as no
		// drawable.
		this.tabSelectedResId = packageTabSelectedResId > 0 ? packageTabSelectedResId : 0;

		/* Get image resources for the unselected tab, falling back to the
        * bottom tab image. */
		int packageTabUnselectedResId = ResourceUtils.getResourceId("semc_tab_unselected", "drawable", resources, this);
		packageTabUnselectedResId = packageTabUnselectedResId > 0 ? packageTabUnselectedResId :
				ResourceUtils.getResourceId("semc_bottom_tab_unselected", "drawable", resources, this);
		tabUnselectedResId = packageTabUnselectedResId > 0 ? packageTabUnselectedResId : 0;

		executor = Executors.newSingleThreadScheduledExecutor();
		// The first check runs at once, then every five seconds until SimCheckTask succeeds or
		// CancelTask fires. With one thread, the two tasks never run at the same time.
		operatorCheckFuture = executor.scheduleAtFixedRate(checkSimTask, 0, 5, TimeUnit.SECONDS);
		// Puts an upper bound on polling when no SIM ever becomes ready.
		executor.schedule(cancelTask, 10, TimeUnit.MINUTES);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		/* Detect locale changes without restarting the application. */
		if (!locale.equals(newConfig.locale)) {
			locale = newConfig.locale;
		}
	}

	/**
	 * Get theme resource.
	 */
	public static int getThemeResId(Activity activity) {
		// The cast requires the activity's application to be this class; any other application
		// type throws ClassCastException.
		return ((StoreFrontApplication) activity.getApplication()).themeResId;
	}

	/* App Drawable*/
	/**
	 * Get drawable resource for selected tab.
	 */
	public static int getTabSelectedResId(Activity activity) {
		return ((StoreFrontApplication) activity.getApplication()).tabSelectedResId;
	}

	/**
	 * Get drawable resource for unselected tab.
	 */
	public static int getTabUnselectedResId(Activity activity) {
		return ((StoreFrontApplication) activity.getApplication()).tabUnselectedResId;
	}

	/**
	 * Fills the request from current state: the locale string goes into version, mcc into name,
	 * mnc into url, the model into icon url and the build id into category. A missing mcc is read
	 * from settings. If it is still empty, for example with no SIM yet and nothing stored,
	 * MccMncException is thrown before anything else is set. An empty or null mnc is likewise
	 * replaced from settings.
	 */
	public final ItemInfo buildRequestParams() throws MccMncException {
		final ItemInfo itemInfo = new ItemInfo();
		itemInfo.setVersion(locale.toString());
		if (!hasMccMnc()) {
			mcc = RecommenderSettings.getMcc(this);
		}
		if (!hasMccMnc()) {
			throw new MccMncException();
		}
		itemInfo.setName(mcc);
		if (mnc == null || mnc.isEmpty()) {
			mnc = RecommenderSettings.getMnc(this);
		}
		if (!hasMccMnc()) {
			throw new MccMncException();
		}
		itemInfo.setUrl(mnc);
		itemInfo.setIconUrl(model);
		itemInfo.setCategory(buildId);
		return itemInfo;
	}

	/**
	 * Checks mcc alone: true only when it is non-null and non-empty.
	 */
	private boolean hasMccMnc() {
		return mcc != null && !mcc.isEmpty();
	}
}
