/*
 * Static helpers that build tracking paths, labels and values and pass them to the shared object
 * from EasyTracker.getTracker(). Widget add and remove events go through trackEvent, which wraps
 * each event with device details from reportDeviceInfo. Feed item events (comment, share, like,
 * view) go through sendTrackedEvent, which joins category, subcategory, creator and title with
 * slashes.
 * reportDeviceInfo fills custom slots 1 to 5 with the version code, build id, operator codes,
 * model and the first eight characters of the device id.
 */
package com.sonyericsson.androidapp.storefront.bi;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.google.android.apps.analytics.easytracking.EasyTracker;
import com.sonyericsson.androidapp.storefront.model.FeedItem;

/**
 * The AnalyticsTracker is a wrapper for all analytics methods. It will keep track of Storefront
 * specific data in the custom variables slots of the analytics system.
 */
public final class AnalyticsTracker {
	private static final String WIDGET_PATH = "setup/widget/";
	private static final String WIDGET_ADDED = "added";
	private static final String WIDGET_REMOVED = "removed";
	private static final String WIDGET_INFO = "widget";
	private static final char TRACK_SEPARATOR = '/';

	private static final String EVENT_COMMENT = "comment";
	private static final String EVENT_SHARE = "share";
	private static final String EVENT_LIKE = "like";
	private static final String EVENT_VIEW = "view";

	/* Custom variable slots. */
	private static final int INDEX_VERSION = 1;
	/**
	 * Slot numbers are paired with fixed names in reportDeviceInfo; changing one moves that value
	 * to another slot.
	 */
	private static final int INDEX_BUILD = 2;
	private static final int INDEX_NETWORK = 3;
	private static final int INDEX_MODEL = 4;
	private static final int INDEX_TAC_8 = 5;

	/* Create one instance of the tracker. */
	private static AnalyticsTracker instance;

	/**
	 * Creates the instance on the first call and returns that same object afterwards.
	 */
	public static AnalyticsTracker getInstance() {
		if (instance == null) {
			instance = new AnalyticsTracker();
		}
		return instance;
	}

	/**
	 * Swaps round brackets for square ones, so "Game (HD)" becomes "Game [HD]"; null is returned
	 * unchanged.
	 */
	private static String sanitize(String string) {
		if (string == null) {
			return null;
		}
		return string.replace('(', '[').replace(')', ']');
	}

	public static void trackWidgetAdded(Context context) {
		trackEvent(context, WIDGET_PATH, WIDGET_ADDED, WIDGET_INFO);
	}

	/**
	 * The category name is placed between the widget path and a trailing slash: "Games" gives
	 * "setup/widget/Games/".
	 */
	public static void trackWidgetAddedFor(Context context, String categoryName) {
		trackEvent(context, WIDGET_PATH + categoryName + TRACK_SEPARATOR, WIDGET_ADDED, WIDGET_INFO);
	}

	/**
	 * The calls keep a fixed order: the context, then startNewSession(), then the device slots,
	 * then the event itself, and finally dispatch() and stopSession().
	 */
	private static void trackEvent(Context context, String path, String event, String value) {
		EasyTracker analyticsTracker = EasyTracker.getTracker();

		analyticsTracker.setContext(context);
		analyticsTracker.startNewSession();

		reportDeviceInfo(context);
		analyticsTracker.trackEvent(path, event, value);

		analyticsTracker.dispatch();
		analyticsTracker.stopSession();
	}

	public static void trackComment(String displayName, FeedItem feedItem) {
		// The subcategory's extraData is used as the real category name when set; otherwise its
		// title is used. trackShare, trackLike and trackView make the same choice.
		sendTrackedEvent(EVENT_COMMENT, displayName, feedItem.subcategory.category.name,
				feedItem.subcategory.extraData == null ? feedItem.subcategory.title : feedItem.subcategory.extraData,
				feedItem.creator, feedItem.title);
	}

	public static void trackWidgetView(String category, String title, String creator) {
		// Passes "widget" as the display name and an empty real category, so the path becomes
		// "widget/<category>/view".
		sendTrackedEvent(EVENT_VIEW, WIDGET_INFO, category, "", creator, title);
	}

	private static void sendTrackedEvent(final String trackingEvent,
										 final String displayName,
										 final String categoryName,
										 final String realCategoryName,
										 final String widgetCreator,
										 final String widgetName) {
		// Example: display "main", category "Apps", real category "Top", event "like" gives path
		// "main/Apps/Top/like", label "Apps/Top" and value "<creator>/<title>". A null or empty
		// real category leaves its segment out of both the path and the label.
		final StringBuilder path = new StringBuilder(displayName);
		path.append(TRACK_SEPARATOR).append(categoryName);
		if (realCategoryName != null && !realCategoryName.isEmpty()) {
			path.append(TRACK_SEPARATOR).append(realCategoryName);
		}
		path.append(TRACK_SEPARATOR).append(trackingEvent);

		// The path is sent as a call of its own before the label, action and value are sent
		// together.
		EasyTracker.getTracker().trackPageView(path.toString());

		final StringBuilder label = new StringBuilder();
		label.append(categoryName);
		if (realCategoryName != null && !realCategoryName.isEmpty()) {
			label.append(TRACK_SEPARATOR).append(realCategoryName);
		}

		final StringBuilder value = new StringBuilder();
		// StringBuilder appends a null creator or title as the text "null".
		value.append(widgetCreator).append(TRACK_SEPARATOR).append(widgetName);

		String sanitizedLabel = sanitize(label.toString());
		String sanitizedValue = sanitize(value.toString());

		sanitizedLabel = sanitize(sanitizedLabel);
		final String action = sanitize(trackingEvent);
		sanitizedValue = sanitize(sanitizedValue);
		EasyTracker.getTracker().trackEvent(sanitizedLabel, action, sanitizedValue);
	}

	public static void trackWidgetRemoved(Context context) {
		trackEvent(context, WIDGET_PATH, WIDGET_REMOVED, WIDGET_INFO);
	}

	public static void trackWidgetRemovedFor(Context context, String categoryName) {
		trackEvent(context, WIDGET_PATH + categoryName + TRACK_SEPARATOR, WIDGET_REMOVED, WIDGET_INFO);
	}

	public static void trackShare(String displayName, FeedItem feedItem) {
		sendTrackedEvent(EVENT_SHARE, displayName, feedItem.subcategory.category.name,
				feedItem.subcategory.extraData == null ? feedItem.subcategory.title : feedItem.subcategory.extraData,
				feedItem.creator, feedItem.title);
	}

	/**
	 * Each slot is set only when its value can be read. The version is skipped if the package
	 * lookup fails. The network slot needs a ready SIM and an operator string of at least five
	 * characters, split as in SimCheckTask. The tac8 slot needs a device id of at least eight
	 * characters. The build and model slots are always set.
	 */
	public static void reportDeviceInfo(Context context) {
		EasyTracker analyticsTracker = EasyTracker.getTracker();
		analyticsTracker.setContext(context);

		try {
			String version = Integer.toString(context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0)
					.versionCode);
			analyticsTracker
					.setCustomVar(INDEX_VERSION, "version", version, 2);
		} catch (PackageManager.NameNotFoundException e) {
			// Ignore this, just don't set this custom variable
		}

		analyticsTracker.setCustomVar(INDEX_BUILD, "build", Build.ID, 2);

		// The same TelephonyManager serves both the operator read and the device id read below.
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(
				Context.TELEPHONY_SERVICE);
		if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
			String networkOperator = telephonyManager.getSimOperator();
			if (networkOperator != null && networkOperator.length() >= 5) {
				String mcc = networkOperator.substring(0, 3);
				String mnc = networkOperator.substring(3);
				analyticsTracker.setCustomVar(INDEX_NETWORK, "network", mcc + "/" + mnc, 2);
			}
		}

		analyticsTracker.setCustomVar(INDEX_MODEL, "model", Build.MODEL, 1);

		String deviceId = telephonyManager.getDeviceId();
		if (deviceId != null && deviceId.length() >= 8) {
			analyticsTracker.setCustomVar(INDEX_TAC_8, "tac8", deviceId.substring(0, 8), 1);
		}
	}

	public static void trackLike(String displayName, FeedItem feedItem) {
		sendTrackedEvent(EVENT_LIKE, displayName, feedItem.subcategory.category.name,
				feedItem.subcategory.extraData == null ? feedItem.subcategory.title : feedItem.subcategory.extraData,
				feedItem.creator, feedItem.title);
	}

	public static void trackView(String displayName, FeedItem feedItem) {
		sendTrackedEvent(EVENT_VIEW, displayName, feedItem.subcategory.category.name,
				feedItem.subcategory.extraData == null ? feedItem.subcategory.title : feedItem.subcategory.extraData,
				feedItem.creator, feedItem.title);
	}
}
