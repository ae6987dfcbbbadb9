/*
 * Decides whether a category's required package is installed, and collects the package names that
 * parsed categories name. isDependencyMet is a static check through the package manager, with an
 * extra SIM-state rule for one package. The instance list is filled by addDependency during
 * category updates and queried with hasDependency.
 */
package com.sonyericsson.androidapp.storefront.service;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.sonyericsson.androidapp.storefront.model.Category;

import java.util.ArrayList;
import java.util.List;

/**
 * Aggregates and checks package dependencies for {@link Category} instances.
 */
public final class DependencyChecker {

    /**
     * Raw list of package names with one entry per addDependency call; duplicates are kept and
     * nothing is ever removed.
     */
    private final List dependencies = new ArrayList();

    /**
     * Decide if a dependency is met by checking to see if an application with
     * the specified packageName is installed.
     * @return true if the dependency is met (the specified application is
     *         installed), otherwise false.
     */
    public static boolean isDependencyMet(final Context context, final Category category) {
        String packageName = category.dependsOnPackage;
        if (packageName == null) {
            /*
             * Category was not dependent of any application. Decide that its
             * dependency was met.
             */
            return true;
        }

        PackageManager pm = context.getPackageManager();
        boolean isInstalled = false;
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // the catch turns that into false.
            isInstalled = (pm.getPackageInfo(packageName, 0) != null);
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }

        /*
         * PlayNow counts as missing while no SIM card is inserted.
         */
        if (isInstalled && packageName
                .equalsIgnoreCase("de.arvatomobile.sonyericsson.playnow.android")
                && ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                        .getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
            // Only a SIM state of absent counts; other states, such as unknown, leave the
            // installed result as it was.
            isInstalled = false;
        }

        return isInstalled;
    }

    /**
     * Add specified category to the aggregate for package dependency checking.
     */
    public final void addDependency(final Category category) {
        this.dependencies.add(category.dependsOnPackage);
    }

    /**
     * Decide if any of the added categories depended on the specified
     * packageName.
     */
    public final boolean hasDependency(final String packageName) {
        // Exact, case-sensitive match through List.contains, unlike the case-insensitive package
        // comparison in isDependencyMet.
        return dependencies.contains(packageName);
    }

}
