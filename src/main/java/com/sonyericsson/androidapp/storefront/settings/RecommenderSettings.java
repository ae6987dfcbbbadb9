/*
 * Keeps the recommender's persistent values in one private SharedPreferences file, each read by a
 * static getter with its own default and written by a setter through an editor and apply(). The
 * first call that reads the preferences also seeds the file: it records the screen size and a
 * density label, then copies the customization XML into the refresh interval, new-category,
 * disclaimer and disabled-category keys, or removes those keys when the XML can't be read. A
 * process-wide flag guards the seeding so it runs once per process, and the setters use getEditor
 * directly, so they never trigger it.
 */
package com.sonyericsson.androidapp.storefront.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.WindowManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * A class that is used to set and get persistent preferences from the recommender.
 */
public final class RecommenderSettings {

    /**
     * Name of the single preferences file; getPreferences and getEditor must both use it so that
     * reads see what the setters wrote.
     */
    private static final String PREFS_NAME = "RecommenderPreferencesFile";

    private static final String USER_ID = "userID";

    private static final String DISABLE_FACEBOOK_LOGIN = "disableFacebookLogin";

    /**
     * Keys for the pixel width and height written during seeding and read back by getScreenSize.
     */
    private static final String SCREEN_WIDTH = "screen_width";

    private static final String SCREEN_HEIGHT = "screen_height";

    /**
     * Key for the density label that seeding chooses from the exact screen size.
     */
    private static final String EXTENDED_DENSITY = "extended_density";

    private static final String REFRESH_INTERVAL = "refreshInterval";

    /**
     * Key for the accept-new-categories flag, written from the customization XML.
     */
    private static final String ACCEPT_NEW_CATEGORIES = "acceptNewCategories";

    private static final String DISABLE_DISCLAIMER = "disableDisclaimer";

    private static final String LAST_UPDATED = "lastUpdated";

    /**
     * Prefix for the numbered disabled-category keys; entries are stored under this prefix
     * followed by 1, 2 and so on, up to the stored count.
     */
    private static final String DISABLED_CATEGORIES = "disabledDefaultCategories";

    /**
     * Key for the number of disabled-category entries; the reader trusts this count and never
     * scans for numbered keys.
     */
    private static final String NBR_OF_DISABLED_CATEGORIES = "nbrOfDisabledDefaultCategories";

    private static final String DATA_ACCEPTED = "dataAccepted";

    private static final String DATA_ACCEPTED_VERSION = "dataAcceptedVersion";

    private static final String MCC = "mcc";

    private static final String MNC = "mnc";

    /**
     * Fallback returned by getRefreshInterval when no interval is stored, including after
     * clearSettings removes it.
     */
    private static final int DEFAULT_REFRESH_INTERVAL = 24;

    /**
     * Version written by setDataAccepted; isDataAccepted requires a stored version above 0, so a
     * consent flag with no version counts as not accepted.
     */
    private static final int DATA_ACCEPTED_LATEST_VERSION_NUMBER = 1;

    /**
     * Static, so the seeding in getPreferences happens once per process and runs again after a
     * restart.
     */
    private static boolean sInitialized = false;

    /**
     * Gets the user id associated with this device.
     * 
     * @param context the context used to create the editor.
     * @return the user id associated with the device
     */
    public static synchronized String getUserId(Context context) {
        // Returns the empty string until setUserId has stored a value.
        return getPreferences(context).getString(USER_ID, "");
    }

    /**
     * Sets and saves the user id to be associated with this device.
     * 
     * @param context the context used to create the editor.
     * @param userID the string that will represent this device
     */
    public static synchronized void setUserId(Context context, String userID) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString(USER_ID, userID);
        // apply() updates the in-memory preferences at once, so a following getUserId sees the new
        // value while the disk write finishes in the background.
        editor.apply();
    }

    /**
     * Gets whether the Facebook dialog is disabled or not.
     * 
     * @param context The context used to create the editor.
     * @return True if the dialog is disabled.
     */
    public static synchronized boolean isFacebookLoginDisabled(Context context) {
        // Defaults to true, so the dialog counts as disabled until a value is stored.
        return getPreferences(context).getBoolean(DISABLE_FACEBOOK_LOGIN, true);
    }

    /**
     * Disables or enables the Facebook dialog.
     * 
     * @param context The context used to create the editor.
     * @param disable True to disable the Facebook dialog.
     */
    public static synchronized void setDisableFacebookLogin(Context context, boolean disable) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(DISABLE_FACEBOOK_LOGIN, disable);
        editor.apply();
    }

    /**
     * Gets the last time the server was updated.
     * 
     * @param context The context used to create the editor.
     * @return the last update time.
     */
    public static synchronized long getLastUpdated(Context context) {
        SharedPreferences prefs = getPreferences(context);
        // A result of 0 means no update time has been recorded.
        return prefs.getLong(LAST_UPDATED, 0);
    }

    /**
     * Sets the last time the server was updated.
     * 
     * @param context The context used to create the editor.
     * @param time The new time.
     */
    public static synchronized void setLastUpdated(Context context, long time) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putLong(LAST_UPDATED, time);
        editor.apply();
    }

    /**
     * Gets the number of hours between every update.
     * 
     * @param context The context used to create the editor.
     * @return the refresh interval.
     */
    public static synchronized long getRefreshInterval(Context context) {
        SharedPreferences prefs = getPreferences(context);
        // Every write uses putLong, so reading with getLong matches the stored type; the int
        // default widens to 24L.
        return prefs.getLong(REFRESH_INTERVAL, DEFAULT_REFRESH_INTERVAL);
    }

    /**
     * Sets the refresh interval.
     * 
     * @param context The context used to create the editor.
     * @param interval The new interval.
     */
    private static synchronized void setRefreshInterval(Context context, long interval) {
        // Called only while getPreferences seeds the file; the int interval from SettingsData is
        // widened to long here.
        SharedPreferences.Editor editor = getEditor(context);
        editor.putLong(REFRESH_INTERVAL, interval);
        editor.apply();
    }

    /**
     * Get true if a new category should be added.
     * 
     * @param context The context used to create the editor.
     * @return True if a new category added.
     */
    private static synchronized boolean isAcceptNewCategories(Context context) {
        SharedPreferences prefs = getPreferences(context);
        // Defaults to true when the key is absent, as after clearSettings; SettingsData's own
        // default of false applies only when the XML was loaded.
        return prefs.getBoolean(ACCEPT_NEW_CATEGORIES, true);
    }

    /**
     * Sets if the new categories may be modified.
     * 
     * @param context The context used to create the editor.
     * @param acceptNewCategories False if a new category information may not be updated.
     */
    private static synchronized void setAcceptNewCategories(Context context,
            boolean acceptNewCategories) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(ACCEPT_NEW_CATEGORIES, acceptNewCategories);
        editor.apply();
    }

    /**
     * Gets whether the disclaimer is disabled.
     * 
     * @param context The context used to create the editor.
     * @return True if the disclaimer should not be shown.
     */
    public static synchronized boolean isDisclaimerDisabled(Context context) {
        SharedPreferences prefs = getPreferences(context);
        // Defaults to false, so the disclaimer is shown unless the XML disabled it.
        return prefs.getBoolean(DISABLE_DISCLAIMER, false);
    }

    /**
     * Sets whether the disclaimer should not be shown or not.
     * 
     * @param context The context used to create the editor.
     * @param hideDisclaimer True to hide the disclaimer.
     */
    private static synchronized void setDisableDisclaimer(Context context, boolean hideDisclaimer) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(DISABLE_DISCLAIMER, hideDisclaimer);
        editor.apply();
    }

    /**
     * Gets a list of disabled default categories.
     * 
     * @param context The context used to create the editor.
     * @return the list with disabled default categories
     */
    public static List getDisabledDefaultCategories(Context context) {
        List retVal = new ArrayList<String>();
        SharedPreferences prefs = getPreferences(context);
        // The stored count decides how many keys are read; after clearSettings removes the count
        // it is 0, and the list is empty even if numbered keys remain.
        int nbrOfCategoriesToRead = prefs.getInt(NBR_OF_DISABLED_CATEGORIES, 0);
        int categoryCounter = 1;
        // Keys run from 1 to the count, matching saveDisabledCategories; with a count of 2 this
        // reads prefix1 and prefix2, and a missing key adds null to the list.
        while (categoryCounter <= nbrOfCategoriesToRead) {
            retVal.add(prefs.getString(DISABLED_CATEGORIES + categoryCounter, null));
            categoryCounter++;
        }
        return retVal;
    }

    /**
     * Saves all disabled categories.
     * 
     * @param context The context used to create the editor.
     * @param categories the list with disabled categories
     */
    private static void saveDisabledCategories(Context context, List categories) {
        SharedPreferences.Editor editor = getEditor(context);
        int counter = 0;
        // counter is incremented in the body before the update clause stores the element, so the
        // first element lands under prefix1: for [a, b] this writes prefix1=a and prefix2=b and
        // leaves counter at 2.
        for (Iterator iterator = categories.iterator(); iterator.hasNext(); editor.putString(
                DISABLED_CATEGORIES + counter, (String)iterator.next())) {
            counter++;
        }
        // The count goes into the same editor as the entries, so a single apply() publishes both;
        // an empty list stores a count of 0.
        editor.putInt(NBR_OF_DISABLED_CATEGORIES, counter);
        editor.apply();
    }

    /**
     * Gets whether the user consents to data traffic or not.
     *
     * @param context The context used to create the editor.
     * @return True if the user consents.
     */
    public static synchronized boolean isDataAccepted(Context context) {
        SharedPreferences prefs = getPreferences(context);
        // Needs both the flag and a positive version; if either is missing the result is false.
        return prefs.getBoolean(DATA_ACCEPTED, false)
                && prefs.getInt(DATA_ACCEPTED_VERSION, 0) > 0;
    }

    /**
     * Set that the data traffic is consented.
     *
     * @param context The context used to create the editor.
     */
    public static synchronized void setDataAccepted(Context context) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(DATA_ACCEPTED, true);
        // Storing the current version together with the flag is what makes isDataAccepted return
        // true.
        editor.putInt(DATA_ACCEPTED_VERSION, DATA_ACCEPTED_LATEST_VERSION_NUMBER);
        editor.apply();
    }

    /**
     * Get MCC (mobile country code). First 3 digits in imsi (sim info).
     *
     * @param context Context to be used.
     * @return MCC (mobile country code).
     */
    public static synchronized String getMcc(Context context) {
        SharedPreferences prefs = getPreferences(context);
        // Returns the empty string when no MCC has been stored.
        return prefs.getString(MCC, "");
    }

    /**
     * Set MCC (mobile country code). First 3 digits in imsi (sim info).
     *
     * @param context Context to be used.
     * @param mcc MCC (mobile country code) (first 3 digits in imsi)
     */
    public static synchronized void setMcc(Context context, String mcc) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString(MCC, mcc);
        editor.apply();
    }

    /**
     * Get MNC (mobile network code). Nr 4 and 5 digits in imsi (sim info).
     *
     * @param context Context to be used.
     * @return MNC (mobile network code)
     */
    public static synchronized String getMnc(Context context) {
        SharedPreferences prefs = getPreferences(context);
        // Returns the empty string when no MNC has been stored.
        return prefs.getString(MNC, "");
    }

    /**
     * Sets MNC (mobile network code). Nr 4 and 5 digits in imsi (sim info).
     *
     * @param context Context to be used.
     * @param mnc MNC (mobile network code)
     */
    public static synchronized void setMnc(Context context, String mnc) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString(MNC, mnc);
        editor.apply();
    }

    /**
     * Get extended density.
     *
     *@param context the context used to create the editor.
     *@return String with extended density identifier.
     */
    public static String getExtendedDensity(Context context) {
        // The lookup goes through getPreferences, so on first use the seeding has already written
        // a label before it is read.
        return getPreferences(context).getString(EXTENDED_DENSITY, null);
    }

    /**
     * Resets the settings for the XML data to default
     *
     * @param context The context used to create the editor.
     */
    private static void clearSettings(Context context) {
        // Removes only the XML-driven keys so that their getters fall back to defaults: interval
        // 24, new categories accepted, disclaimer shown and no disabled categories. Screen size,
        // density, user id, consent, MCC and MNC are kept.
        SharedPreferences.Editor editor = getEditor(context);
        editor.remove(REFRESH_INTERVAL);
        editor.remove(ACCEPT_NEW_CATEGORIES);
        editor.remove(DISABLE_DISCLAIMER);
        editor.remove(NBR_OF_DISABLED_CATEGORIES);
        editor.apply();
    }

    /**
     * Get screen size.
     * @param context the context used to create the editor.
     * @return Pair with width and height for the screen.
     */
    private static Pair getScreenSize(Context context) {
        SharedPreferences prefs = getPreferences(context);
        // Each value is 0 when the size has not been stored yet.
        int width = prefs.getInt(SCREEN_WIDTH, 0);
        int height = prefs.getInt(SCREEN_HEIGHT, 0);
        return new Pair(width, height);
    }

    /**
     * Gets the shared preferences.
     * 
     * @param context the context used to create the editor.
     * @return the shared preferences.
     */
    private static SharedPreferences getPreferences(Context context) {
        // Seeding runs only while the flag is false; it writes through getEditor and the private
        // setters, which never call back into this method.
        if (!sInitialized) {
            // Get the device specific values for the device
            WindowManager windowManager = (WindowManager)context
                    .getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            // Fills metrics with the default display's pixel size, which is saved below and used
            // to pick the density label.
            windowManager.getDefaultDisplay().getMetrics(metrics);
            // Save screen size
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            SharedPreferences.Editor editor = getEditor(context);
            editor.putInt(SCREEN_WIDTH, width);
            editor.putInt(SCREEN_HEIGHT, height);
            editor.apply();
            // Translate to extended density
            String extendedDensity = "HDPI"; // Default value is HDPI
            // Only exact width and height pairs map to a label, and anything else keeps HDPI:
            // 1080x1920 gives HDPI, and so does 1280x720 because width and height are swapped.
            if (metrics.widthPixels == 720 && metrics.heightPixels == 1280) {
                extendedDensity = "XHDPI";
            } else if (metrics.widthPixels == 540 && metrics.heightPixels == 960) {
                extendedDensity = "QHD";
            } else if (metrics.widthPixels == 480 && metrics.heightPixels == 854) {
                extendedDensity = "HDPI";
            } else if (metrics.widthPixels == 320 && metrics.heightPixels == 480) {
                extendedDensity = "MDPI";
            }

            // Save extended density
            editor = getEditor(context);
            editor.putString(EXTENDED_DENSITY, extendedDensity);
            editor.apply();
            // Load customer settings
            try {
                // Throws when the customization XML is missing, unreadable or malformed; each of
                // these cases is handled below by resetting to defaults.
                SettingsData data = SettingsParser.loadSettings(context);

                // Each value from the XML overwrites whatever an earlier process stored.
                setRefreshInterval(context, data.refreshInterval);
                setAcceptNewCategories(context, data.acceptNewCategories);
                setDisableDisclaimer(context, data.disableDisclaimer);
                saveDisabledCategories(context, data.disabledCategories);
            } catch (FileNotFoundException fileNotFoundException) {
                clearSettings(context);
            } catch (XmlPullParserException xmlParserException) {
                Log.e("StoreFront_log", "Settings experienced and error when parsing settings file: "
                        + xmlParserException.toString() + ".\nUsing default settings...");
                clearSettings(context);
            } catch (IOException ioException) {
                Log.e("StoreFront_log", "Settings experienced and error when reading settings file: "
                        + ioException.toString() + ".\nUsing default settings...");
                clearSettings(context);
            }
            // Must be set before the reads below, which go through getPreferences; set any later,
            // each of those reads would re-enter this block and recurse without end.
            sInitialized = true;
            // Settings summary
            String infoInitialize = "Settings is now using values:";
            String infoDensityExtended = "Extended density: " + getExtendedDensity(context);
            String infoResolution = "Resolution: " + getScreenSize(context).first + ","
                    + getScreenSize(context).second;
            String infoRefreshInterval = "Refresh interval (customizable): "
                    + getRefreshInterval(context);
            String infoAcceptNewCategories = "New categories accepted (customizable): "
                    + isAcceptNewCategories(context);
            String infoDisclaimer = "Disclaimer disabled (customizable): "
                    + isDisclaimerDisabled(context);
            String infoLastUpdated = "Last update time: " + getLastUpdated(context);
            String infoDisabledCategories = "Disabled default categories (customizable): "
                    + getDisabledDefaultCategories(context).toString();
            String infoFacebookBlock = "User wants facebook dialog: " + isFacebookLoginDisabled(context);
            String infoUserId = "Facebook user id: " + getUserId(context);
            String infoIsDataAccepted = "Is data traffic accepted: " + isDataAccepted(context);
            String infoMcc = "MCC: " + getMcc(context);
            String infoMnc = "MNC: " + getMnc(context);
        }
        // Returns the same file that getEditor writes to.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Get the shared preferences editor.
     * 
     * @param context the context used to create the editor.
     * @return the shared preferences editor.
     */
    private static SharedPreferences.Editor getEditor(Context context) {
        // Each call creates a new editor, and its changes take effect only when that editor's
        // apply() runs.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
    }
}
