/*
 * Turns home-screen widget broadcasts into explicit service starts. Deletions forward the removed
 * ids to StoreFrontWidgetService with "delete_widgets". Periodic updates start a feed refresh in
 * StoreFrontService and also a widget redraw. A locale change requests a redraw as well. These
 * action strings must match the ones onStartCommand compares against.
 */
package com.sonyericsson.androidapp.storefront.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.sonyericsson.androidapp.storefront.service.StoreFrontService;

public class StoreFrontWidgetProvider extends AppWidgetProvider {

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        Intent svcIntent = new Intent("delete_widgets");
        svcIntent.setClass(context, StoreFrontWidgetService.class);
        // The ids travel under "appwidget_ids", the extra WidgetDeleteTask reads; without it that
        // task only logs an error.
        svcIntent.putExtra("appwidget_ids", appWidgetIds);
        context.startService(svcIntent);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (action.equals(Intent.ACTION_LOCALE_CHANGED)) {
            Intent serviceIntent = new Intent(
                "update_widget");
            serviceIntent.setClass(context, StoreFrontWidgetService.class);
            context.startService(serviceIntent);
        }
        // Called after the locale check, so the base class still dispatches the standard widget
        // actions to the callbacks below.
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Update feeds
        Intent svcIntent = new Intent("update_feeds");
        svcIntent.setClass(context, StoreFrontService.class);
        context.startService(svcIntent);

        // Update Widgets
        Intent serviceIntent = new Intent(
            "update_widget");
        serviceIntent.setClass(context, StoreFrontWidgetService.class);
        context.startService(serviceIntent);
    }
}
