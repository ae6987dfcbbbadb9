/*
 * Routes three broadcasts to work elsewhere in the app: a user-present event schedules updates and
 * registers empty widgets, a disclaimer action opens a dialog activity, and a locale change
 * requests a forced feed update.
 */
package com.sonyericsson.androidapp.storefront.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sonyericsson.androidapp.storefront.activities.StoreFrontDisclaimerDialog;
import com.sonyericsson.androidapp.storefront.service.StoreFrontService;
import com.sonyericsson.androidapp.storefront.widget.StoreFrontWidgetService;

public class StoreFrontReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {

        // Each branch compares the action by value, and any action other than these three is
        // ignored.
        if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
            Intent serviceIntent = new Intent();
            serviceIntent.setAction("schedule_update");
            serviceIntent.setClass(context, StoreFrontService.class);
            // The update schedule is requested before widget registration, and each request goes
            // to its own service as a separate command.
            context.startService(serviceIntent);

            Intent emptyWidgetsIntent = new Intent();
            emptyWidgetsIntent.setAction("register_empty_widgets");
            emptyWidgetsIntent.setClass(context, StoreFrontWidgetService.class);
            context.startService(emptyWidgetsIntent);

        } else if (intent.getAction().equals(
                "com.sonyericsson.androidapp.storefront.SHOW_DISCLAIMER")) {
            Intent i = new Intent();
            i.setClass(context, StoreFrontDisclaimerDialog.class);
            // A receiver's context is not an activity, so the new-task flag is needed for
            // startActivity to launch the dialog.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } else if (Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {

            Intent serviceIntent = new Intent("update_feeds");
            serviceIntent.setClass(context, StoreFrontService.class);
            // The force extra is always true here, and how it is honoured is up to
            // StoreFrontService.
            serviceIntent.putExtra("force", true);
            context.startService(serviceIntent);

        }
    }
}
