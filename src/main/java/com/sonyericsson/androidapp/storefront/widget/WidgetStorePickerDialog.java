/*
 * An invisible activity that lets the user choose which stores a widget shows. onCreate reads the
 * widget id from the launch extras, shows a cancelable progress dialog and requests the store
 * list. onCreateLoader supplies a StoreListLoader, and onLoadFinished takes the list. It then
 * shows either a multi-choice dialog with every store checked or a message that no stores exist,
 * and dismisses the progress dialog. The widget id, list and check states stay in package-private
 * fields next to the listener objects that receive this activity.
 */
package com.sonyericsson.androidapp.storefront.widget;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.sonyericsson.androidapp.storefront.R;
import com.sonyericsson.androidapp.storefront.database.StoreListLoader;
import com.sonyericsson.androidapp.storefront.model.Category;

import java.util.ArrayList;
import java.util.List;

public class WidgetStorePickerDialog extends FragmentActivity
        implements LoaderManager.LoaderCallbacks<List<Category>> {

    int widgetId;
    List<Category> storeList;
    private String[] storeNames;
    private AlertDialog progressDialog = null;
    boolean[] checkedStates;

    /**
     * Fills the passed array in place from each Category's widgetName and checks every entry, so
     * by default the widget keeps all stores. The array length must equal storeList.size().
     * checkedStates is the same array the dialog updates as the user toggles items.
     */
    private AlertDialog buildStoreDialog(String[] storeNames) {
        this.checkedStates = new boolean[storeNames.length];
        for (int i = 0; i < storeList.size(); i++) {
            // Set up our array
            storeNames[i] = this.storeList.get(i).widgetName;
            this.checkedStates[i] = true;
        }

        return new AlertDialog.Builder(this)
            .setTitle(R.string.WidgetConfigTitle)
            .setMultiChoiceItems(storeNames, this.checkedStates,
                    new CategoryChoiceListener(this))
            .setPositiveButton(R.string.StorePickerOK,
                    new PickerConfirmListener(this))
            .setNegativeButton(R.string.StorePickerCancel,
                    new PickerCancelButtonListener(this))
            .setOnCancelListener(new PickerDismissListener(this))
            .create();
    }

    @Override
    public final Loader<List<Category>> onCreateLoader(int id, Bundle info) {
        return new StoreListLoader(this);
    }

    @Override
    public final void onLoadFinished(Loader<List<Category>> loader, List<Category> results) {
        
        // A null result is treated as an empty list, which leads to the no-stores message.
        if (results != null) {
            this.storeList = results;
        } else {
            this.storeList = new ArrayList(0);
        }
        this.storeNames = new String[storeList.size()];

        AlertDialog theDialog;
        if (this.storeList.size() > 0) {
            theDialog = buildStoreDialog(this.storeNames);
        } else {
            theDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.WidgetConfigTitle)
                .setMessage(R.string.NoStoresAvailable)
                .setPositiveButton(R.string.StorePickerOK,
                        new PickerNoStoresOkListener(this))
                .setOnCancelListener(new PickerBackPressListener(this))
                .create();
        }
        // Dialogs are shown only while the activity is alive; the progress dialog is dismissed
        // only after the result dialog is up.
        if (!isFinishing()) {
            theDialog.show();

            if (this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
                this.progressDialog = null;
            }
        }
    }

    @Override
    public final void onLoaderReset(Loader<List<Category>> loader) {
        // storeList keeps the delivered list while the dialogs are up.
    }
    
    @Override
    protected void onCreate(Bundle savedState) {

        super.onCreate(savedState);

        // The activity itself stays hidden, and only its dialogs appear.
        this.setVisible(false);
        
        // Receive the bundle and save
        Bundle bund = this.getIntent().getExtras();
        // Without extras there is no widget to configure, so the activity finishes right away.
        if (bund == null) {
            this.finish();
            return;
        }
        // A missing id falls back to INVALID_APPWIDGET_ID instead of failing.
        this.widgetId = bund.getInt(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
        
        if (!isFinishing()) {
            ProgressDialog pDialog = new ProgressDialog(this);
            pDialog.setMessage(getString(R.string.Loading));
            pDialog.setIndeterminate(true);
            // The user may back out of loading, and that cancel goes to PickerCancelListener.
            pDialog.setCancelable(true);
            pDialog.setOnCancelListener(new PickerCancelListener(this));
            this.progressDialog = pDialog;
            this.progressDialog.show();
        }

        // Load the available stores
        getSupportLoaderManager().initLoader(0, null, this);
    }
}
