/*
 * Standalone activity that shows the data-handling disclaimer in an AlertDialog whenever it
 * resumes while the terms are not yet accepted. Both buttons go to one DisclaimerClickListener,
 * and canceling goes to a DisclaimerCancelListener. Its static createDisclaimerView builds the
 * text view that DisclaimerDialogFragment also uses, so both dialogs show the same text.
 */
package com.sonyericsson.androidapp.storefront.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sonyericsson.androidapp.storefront.R;
import com.sonyericsson.androidapp.storefront.service.StoreFrontService;
import com.sonyericsson.androidapp.storefront.settings.RecommenderSettings;

/**
 * Dialog for asking the user to consent on information handling.
 */
public class StoreFrontDisclaimerDialog extends Activity {

    /**
     * The internal click listener for the buttons.
     */
    private DialogInterface.OnClickListener buttonListener = new DisclaimerClickListener(this);

    /**
     * The dialog to be displayed.
     */
    AlertDialog disclaimerDialog = null;

    /**
     * Generates the scroll view. This is placed in a function of it's own to reuse the disclaimer.
     * 
     * @param context The context where the dialog is created.
     * @return The scroll view.
     */
    public static ScrollView createDisclaimerView(final Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        ScrollView disclaimer = new ScrollView(context);

        // The Sony paragraph is added only while the disclaimer is not disabled; the statistics
        // paragraph always appears.
        if (!RecommenderSettings.isDisclaimerDisabled(context)) {
            TextView sonyDisclaimerView = new TextView(context);
            sonyDisclaimerView.setText(context.getString(R.string.DisclaimerSony));
            // The 12 pixels of bottom padding separate this paragraph from the statistics text.
            sonyDisclaimerView.setPadding(0, 0, 0, 12);
            layout.addView(sonyDisclaimerView);
        }

        TextView statisticsDisclaimerView = new TextView(context);
        // The string is parsed as HTML, and LinkMovementMethod makes its links respond to taps.
        statisticsDisclaimerView.setText(
                Html.fromHtml(context.getString(R.string.DisclaimerStatisticsSony)));
        statisticsDisclaimerView.setMovementMethod(LinkMovementMethod.getInstance());
        layout.addView(statisticsDisclaimerView);

        // The layout goes into the ScrollView as its single child, so long text can scroll.
        disclaimer.addView(layout);
        disclaimer.setPadding(14, 2, 10, 12);
        return disclaimer;
    }

    /**
     * Stores that the data terms are accepted.
     */
    void applyDataAccepted() {
        RecommenderSettings.setDataAccepted(this);
    }

    /**
     * Starts the service that updates the feeds, now that the data terms are accepted.
     */
    void notifyDataAccepted() {
        // This starts the same feed-update service as ProxyActivity.openTargetScreen.
        Intent intent = new Intent("update_feeds");
        intent.setClass(getApplicationContext(), StoreFrontService.class);
        startService(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing, as when the screen turns, goes with this instance; a new
        // instance builds its own.
        if (disclaimerDialog != null) {
            disclaimerDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Once the data is accepted, resuming shows nothing.
        if (!RecommenderSettings.isDataAccepted(this)) {
            // The null check keeps each resume from building another dialog; once built, the
            // dialog is not rebuilt for this activity instance.
            if (disclaimerDialog == null) {
                ScrollView disclaimer = createDisclaimerView(this);

                disclaimerDialog = new AlertDialog.Builder(this)
                        .setView(disclaimer).setTitle(getString(R.string.DisclaimerHeader))
                        .setPositiveButton(getString(R.string.Agree), buttonListener)
                        .setNegativeButton(getString(R.string.Disagree), buttonListener)
                                .setCancelable(true).create();

                disclaimerDialog.setOnCancelListener(new DisclaimerCancelListener(this));

                disclaimerDialog.show();
            }
        }
    }
}
