/*
 * Entry activity with an empty layout that decides whether the user may go on and then forwards
 * the launch intent. onCreate shows the disclaimer until the data terms are accepted. Agreement,
 * now or earlier, leads to checkFacebookSession, and refusal finishes the activity. When the
 * Facebook proxy loads, a FacebookStateTask is started with this activity. Otherwise, and at the
 * end of the cancel and token callbacks, openTargetScreen starts the feed and widget services,
 * launches the intent packed in INTENT_EXTRA and finishes. launchIntent, saved in onCreate, is the
 * state those steps share.
 */
package com.sonyericsson.androidapp.storefront.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.StoreFrontDialogFragment;
import android.view.Window;

import com.google.android.apps.analytics.easytracking.EasyTracker;
import com.sonyericsson.androidapp.storefront.R;
import com.sonyericsson.androidapp.storefront.application.StoreFrontApplication;
import com.sonyericsson.androidapp.storefront.bi.AnalyticsTracker;
import com.sonyericsson.androidapp.storefront.facebook.impl.FacebookController;
import com.sonyericsson.androidapp.storefront.facebook.impl.FacebookTokenProvider;
import com.sonyericsson.androidapp.storefront.facebook.impl.SemcFacebookLoader;
import com.sonyericsson.androidapp.storefront.facebook.impl.UserTokenCallback;
import com.sonyericsson.androidapp.storefront.imageloader.UrlBuilder;
import com.sonyericsson.androidapp.storefront.data.ContentUris;
import com.sonyericsson.androidapp.storefront.service.StoreFrontService;
import com.sonyericsson.androidapp.storefront.settings.RecommenderSettings;
import com.sonyericsson.androidapp.storefront.widget.StoreFrontWidgetService;
import com.sonyericsson.facebook.proxy.SemcFacebook;

import java.util.Set;

/**
 * The Class ProxyActivity.
 */
public class ProxyActivity extends FragmentActivity implements
        OnDisclaimerDialogEventListener, OnFacebookLoginCanceled, UserTokenCallback {

    /** The launch intent. */
    private Intent launchIntent;

    /** The dialog tags. */
    private static final String[] dialogTags = new String[] {
            "disclaimer_dialog",
            "facebook_dialog",
            "loading_dialog"
    };

    /**
     * Shows the dialog fragment.
     * 
     * @param tag The dialog tag
     */
    void showDialog(final String tag) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // Every fragment found under any known tag, not only the requested one, is removed in ft
        // before the new fragment gets the same transaction.
        for (String dialogTag : dialogTags) {
            Fragment prev = getSupportFragmentManager().findFragmentByTag(dialogTag);
            if (prev != null) {
                ft.remove(prev);
            }
        }

        StoreFrontDialogFragment newFragment;
        // Any tag other than the first two, including loading_dialog, yields the loading fragment.
        if (tag.equals("disclaimer_dialog")) {
            newFragment = DisclaimerDialogFragment.newInstance();
            newFragment.setCancelable(false);
        } else if (tag.equals("facebook_dialog")) {
            newFragment = FacebookLoginDialogFragment.newInstance();
            newFragment.setCancelable(false);
        } else {
            newFragment = LoadingDialogFragment.newInstance();
        }

        newFragment.setCancelable(false);
        newFragment.show(ft, tag, true);
    }

    /**
     * Rebuilds an intent from its action, data, type, categories, package, extras and
     * flags, so that it is resolved through the intent filters of the target.
     * 
     * @param source The intent to rebuild
     * @return The rebuilt intent
     */
    private static Intent toImplicitIntent(final Intent source) {
        Intent result = new Intent(source.getAction());
        result.setDataAndType(source.getData(), source.getType());
        // getCategories returns null when the intent has no categories, hence the check.
        Set<String> categories = source.getCategories();
        if (categories != null) {
            for (String category : categories) {
                result.addCategory(category);
            }
        }
        result.setPackage(source.getPackage());
        // putExtras(Intent) copies the source's whole extras bundle into the result.
        result.putExtras(source);
        // Both grant-URI-permission flags are cleared; e.g. FLAG_ACTIVITY_NEW_TASK |
        // FLAG_GRANT_READ_URI_PERMISSION leaves only FLAG_ACTIVITY_NEW_TASK.
        result.setFlags(source.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        return result;
    }

    /**
     * Checks the Facebook session.
     */
    private void checkFacebookSession() {

        /* Report device info. */
        AnalyticsTracker.getInstance().reportDeviceInfo(this);

        // loads FBI SemcFacebook
        SemcFacebook semcFacebook = SemcFacebookLoader.loadSemcFacebook(this);
        // A null proxy sends the user straight on, with Facebook state left unchanged.
        if (semcFacebook != null) {
            new FacebookStateTask(this, semcFacebook).execute();
        } else {
            openTargetScreen();
        }
    }

    /**
     * Starts the Facebook login.
     */
    final void startFacebookLogin() {
        // The loading dialog stays up while the token is requested; the answer arrives in
        // onUserToken because this activity is the callback.
        showDialog("loading_dialog");
        FacebookTokenProvider tokenProvider = new FacebookTokenProvider(this);
        tokenProvider.requestToken(this);
    }

    /**
     * Opens the target screen.
     */
    final void openTargetScreen() {
        // Updates the items before opening the target activity
        Intent intent = new Intent("update_feeds");
        // setClass makes both service intents explicit; they are started before the target
        // activity is opened.
        intent.setClass(getApplicationContext(), StoreFrontService.class);
        startService(intent);
        // Updates the widget
        intent = new Intent("update_widget");
        intent.setClass(this, StoreFrontWidgetService.class);
        startService(intent);

        // From here on, intent refers to the saved launch intent, not to a service intent.
        intent = launchIntent;

        Intent targetIntent = intent.getParcelableExtra("INTENT_EXTRA");

        // When INTENT_EXTRA is present, the launch intent must carry a type, because getType() is
        // compared with equals below; CatalogBuilder always sets one.
        if (targetIntent == null) {
            // Create a default target intent if there is no intent specified
            targetIntent = new Intent("com.sonyericsson.androidapp.storefront.OPEN_CONTENT");
            targetIntent.setDataAndType(ContentUris.categoriesUri,
                    "vnd.android.cursor.dir/vnd.com.sonyericsson.androidapp.storefront.categories");
        } else if (intent.getType()
                .equals("vnd.android.cursor.dir/vnd.com.sonyericsson.androidapp.storefront.category")) {
            /* Track the window access. */
            EasyTracker.getTracker().trackActivityStart(this);
            /* Track the page view. */
            EasyTracker.getTracker().trackActivityStop();
        } else if (intent.getType()
                .equals("vnd.android.cursor.item/vnd.com.sonyericsson.androidapp.storefront.item")) {
            /* Track the window access. */
            EasyTracker.getTracker().trackActivityStart(this);
            // Check for category. Since this tracks the window and this is a
            // redirection, there might not be a category
            if (intent.hasExtra("category_name")) {
                // Only CatalogBuilder's itemClickAction 1 puts these extras, so the other item
                // launches skip trackWidgetView.
                String category = intent.getStringExtra("category_name");
                String title = intent.getStringExtra("item_title");
                String description = intent.getStringExtra("item_description");
                AnalyticsTracker.getInstance().trackWidgetView(category, title, description);
            }
            /* Track the page view. */
            EasyTracker.getTracker().trackActivityStop();
        }
        // The target is launched in implicit form and this activity finishes, leaving nothing of
        // it on the back stack.
        startActivity(toImplicitIntent(targetIntent));
        finish();
    }

    @Override
    public final void onFacebookLoginCanceled() {
        // Canceling, or having no authorization screen, still opens the target, only without
        // Facebook.
        openTargetScreen();
    }

    @Override
    public final void onUserToken(final String userId, final String token) {
        // Credentials are stored even when null; Facebook is enabled only when both are present,
        // so a null token disables it.
        UrlBuilder.setCredentials(userId, token);

        if (userId != null && token != null) {
            FacebookController.setEnabled(true);
        } else {
            FacebookController.setEnabled(false);
        }

        // Every token answer, complete or not, ends in opening the target.
        openTargetScreen();
    }

    @Override
    public final void onDisclaimerResult(final boolean accepted) {
        if (accepted) {
            // Agreement continues exactly as for a user who had agreed before; refusal closes
            // without opening anything.
            checkFacebookSession();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only the lower 16 bits hold the request code
        switch (requestCode & 0xFFFF) {
            // E.g. 0x00010005 masks to 5 and starts the login; resultCode and data are not read,
            // so any result for code 5 does this.
            case 5:
                startFacebookLogin();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The theme is applied before super.onCreate, and the title feature is requested before
        // setContentView, because requestWindowFeature throws once content is set.
        setTheme(StoreFrontApplication.getThemeResId(this));
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.empty);
        // Kept for openTargetScreen, which may run much later from a dialog or token callback.
        launchIntent = getIntent();

        if (!RecommenderSettings.isDataAccepted(this)) {
            showDialog("disclaimer_dialog");
        } else {
            checkFacebookSession();
        }
    }
}
