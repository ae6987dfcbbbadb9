/*
 * Looks up a resource id by name and type in three packages in turn: HAWAII_PKG, then UXP_1_PKG,
 * then the calling app's own package. It returns the first id found.
 */
package com.sonyericsson.androidapp.storefront.imageloader;

import android.content.Context;
import android.content.res.Resources;

/**
 * Class used to get resource ids outside the application context.
 */
public final class ResourceUtils {
    /**
     * Hawaii package.
     */
    private static final String HAWAII_PKG = "com.sonyericsson.uxpres";

    /**
     * UXP package.
     */
    private static final String UXP_1_PKG = "com.sonyericsson.uxp";

    /**
     * Helper method for getting the right package and identifier.
     *
     * @param name
     *            name of resource
     * @param type
     *            type of resource, drawable, string etc
     * @param res
     *            resources class
     * @param context
     *            app context
     * @return the id to be used
     */
    public static int getResourceId(final String name, final String type,
            final Resources res, final Context context) {
        int resid = res.getIdentifier(name, type, HAWAII_PKG);
        // getIdentifier returns 0 when nothing matches, so each later package is tried only after
        // the earlier ones have failed; if all three fail, the result is 0.
        if (resid <= 0) {
            resid = res.getIdentifier(name, type, UXP_1_PKG);
        }
        if (resid <= 0) {
            resid = res.getIdentifier(name, type, context.getPackageName());
        }
        return resid;
    }
}
