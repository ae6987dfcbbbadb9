/*
 * Sends a share request for a feed item to the AppShare share service when that service is
 * installed and enabled, and otherwise tells the user with a toast. isComponentAvailable is the
 * common check behind the static isShareAppInstalled and behind every share, so the service state
 * is read fresh each time.
 */
package com.sonyericsson.androidapp.storefront.facebook.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.sonyericsson.androidapp.storefront.R;
import com.sonyericsson.androidapp.storefront.bi.AnalyticsTracker;
import com.sonyericsson.androidapp.storefront.model.FeedItem;

/**
 * Handler for Appshare
 */
public final class ShareLauncher {
    /** The name of the share component. */
    private static final ComponentName shareComponent = new ComponentName("com.sonyericsson.appshare",
            "com.sonyericsson.appshare.backend.facebook.ShareService");

    /** The Application context. */
    private Context context;

    /**
     * Instantiates a new share launcher.
     * 
     * @param appContext the application context
     */
    public ShareLauncher(final Context appContext) {
        // Kept for the package checks, for starting the service and for showing toasts.
        context = appContext;
    }

    /**
     * Checks if is share app installed.
     * 
     * @param context the context
     * @return true, if AppShare is installed
     */
    public static boolean isShareAppInstalled(final Context context) {
        return isComponentAvailable(context, shareComponent);
    }

    /**
     * Checks if a component with the given name is available.
     * 
     * @param context the application context
     * @param component the component to check
     * @return true, if the component is available
     */
    private static boolean isComponentAvailable(final Context context, final ComponentName component) {
        boolean isAvailable = false;

        PackageManager pm = context.getPackageManager();
        if (pm != null) {

            // Starts as DISABLED so that every failure path below leaves the result false.
            int state = PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
            String pkg = component.getPackageName();
            String cls = component.getClassName();

            PackageInfo info = null;
            try {
                // If the component isn't found, PackageManager will throw an exception
                info = pm.getPackageInfo(pkg, PackageManager.GET_SERVICES);
                if (info != null) {
                    // Reached only when the package exists; getComponentEnabledSetting throws
                    // IllegalArgumentException if the service class is not in it, which is caught
                    // below.
                    state = pm.getComponentEnabledSetting(component);
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("StoreFront_log", "Couldn't find package name: " + pkg);
            } catch (IllegalArgumentException e) {
                Log.e("StoreFront_log", "Either [" + pkg + "] " + "or [" + cls + "] is not available.");
            }
            // The package must exist and the service must be explicitly enabled or left at its
            // manifest default. For example, an installed package whose service setting is
            // DISABLED yields false, and a null PackageManager also gives false.
            isAvailable = info != null
                    && (state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED || state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT);
        }

        return isAvailable;
    }

    /**
     * Shares the selected feed item with the supplied text.
     * 
     * @param packageName the package name to share
     * @param feedItem the feed item to share
     * @param commentText the comment text
     */
    public final void share(final String packageName, final FeedItem feedItem, final String commentText) {
        // Checked on every share, so if AppShare is uninstalled or disabled after construction the
        // user gets the toast.
        if (isComponentAvailable(context, shareComponent)) {
            Intent intent = new Intent();
            intent.setAction("com.sonyericsson.appshare.SHARE");
            intent.setComponent(shareComponent);

            // packageName goes out as PKG_NAME and commentText as COMMENT; the feed item is not
            // sent to the service and is used only for the analytics event.
            intent.putExtra("PKG_NAME", packageName);
            intent.putExtra("COMMENT", commentText);
            context.startService(intent);

            // The share is recorded under "detail" as soon as the service is started, without
            // waiting for the share to finish.
            AnalyticsTracker.trackShare("detail", feedItem);
        } else {
            String message = context.getString(R.string.ShareNotPossible);
            Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
            toast.show();
        }
    }
}
