/*
 * Exercises the home screen widget in Robolectric: widgets are placed through the shadow
 * AppWidgetManager, stores are chosen in WidgetStorePickerDialog, and StoreFrontWidgetService
 * draws them on its worker thread from a database filled by StandInStore.fill. Service intents the
 * app starts are taken from the shadow application and handed back to the service by start, which
 * waits in awaitPass until the worker is idle again. The drawn views are read back through
 * getViewFor to check texts, layout and the screen a tap opens. setUp clears WidgetStorage's
 * static fields so each test opens a fresh widgets.db.
 */
package com.sonyericsson.androidapp.storefront.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sonyericsson.androidapp.storefront.R;
import com.sonyericsson.androidapp.storefront.activities.ProxyActivity;
import com.sonyericsson.androidapp.storefront.service.StandInStore;
import com.sun.net.httpserver.HttpServer;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StoreFrontWidgetTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppWidgetManager manager = AppWidgetManager.getInstance(app);
    /**
     * What opens returns: activity class name, then a MIME type with two slots, e.g. "item",
     * "item" gives vnd.android.cursor.item/vnd.com.sonyericsson.androidapp.storefront.item.
     */
    private static final String OPENS = ProxyActivity.class.getName()
            + " vnd.android.cursor.%s/vnd.com.sonyericsson.androidapp.storefront.%s";
    private HttpServer server;
    private ServiceController<StoreFrontWidgetService> widgets;

    @Before
    public void setUp() {
        // widgets.db stays open in static fields from one test to the next.
        ReflectionHelpers.setStaticField(WidgetStorage.class, "database", null);
        ReflectionHelpers.setStaticField(WidgetStorage.class, "dbHelper", null);
    }

    @After
    public void tearDown() {
        if (widgets != null) {
            widgets.destroy();
        }
        if (server != null) {
            server.stop(0);
        }
    }

    /** The picker for the widget, once its stores are loaded. */
    private ActivityController<WidgetStorePickerDialog> picker(int id) throws Exception {
        ActivityController<WidgetStorePickerDialog> picker = Robolectric.buildActivity(
                WidgetStorePickerDialog.class, new Intent().putExtra(
                        AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup();
        // Polls up to 500 times, 10 ms apart, idling the main looper so the loaded stores reach
        // the activity; it does not fail on timeout, the later assertions do.
        for (int i = 0; i < 500 && picker.get().storeList == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return picker;
    }

    /** Hands the intent to the widget service as Android would, and waits for its next pass. */
    private void start(Intent intent) throws Exception {
        // Guards that the intent taken from the app was meant for the widget service.
        assertEquals(StoreFrontWidgetService.class.getName(), intent.getComponent().getClassName());
        // On first use the image cache binder is registered before the service is created, and the
        // pass the service runs on creation is awaited before any command is delivered.
        if (widgets == null) {
            StandInStore.bindImageService(app);
            widgets = Robolectric.buildService(StoreFrontWidgetService.class, intent).create();
            awaitPass();
        }
        // withIntent swaps the controller's intent, so the same service instance receives each new
        // command.
        widgets.withIntent(intent).startCommand(0, 1);
        awaitPass();
    }

    /** Waits until the worker thread has run its queue, drawn the widgets and waits again. */
    private void awaitPass() throws Exception {
        StoreFrontWidgetService service = widgets.get();
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // hasWaiters may only be called while holding the lock; the worker counts as between
            // passes once it waits on condition. Polls up to 1000 times, 10 ms apart.
            service.lock.lock();
            try {
                if (service.lock.hasWaiters(service.condition)) {
                    return;
                }
            } finally {
                service.lock.unlock();
            }
            Thread.sleep(10);
        }
        fail("the widget thread did not finish a pass");
    }

    private String text(int widgetId, int viewId) {
        // getViewFor gives the view built from the widget's last applied remote views.
        return ((TextView) shadowOf(manager).getViewFor(widgetId).findViewById(viewId)).getText()
                .toString();
    }

    /** The screen that a tap on the drawn view opens, and the content type it asks for. */
    private String opens(int widgetId, int viewId) {
        // The click fires the intent set on that view; resolving the started intent names the
        // activity, and its type names the content asked for.
        shadowOf(manager).getViewFor(widgetId).findViewById(viewId).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        return app.getPackageManager().resolveActivity(intent, 0).activityInfo.name + " "
                + intent.getType();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedStoresRotateOnThePlacedWidgetUntilItIsDeleted() throws Exception {
        // fill returns with the database populated and the server running; tearDown stops it.
        server = StandInStore.fill(app);
        int id = shadowOf(manager).createWidget(StoreFrontWidgetProvider.class,
                R.layout.greetingwidget);
        // Placing the widget made the app start these two commands, read from the started queue in
        // order.
        assertEquals("update_feeds", shadowOf(app).getNextStartedService().getAction());
        assertEquals("update_widget", shadowOf(app).getNextStartedService().getAction());

        ActivityController<WidgetStorePickerDialog> picker = picker(id);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Every store starts checked, so confirming at once saves music then apps for this widget.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(picker.get()).getResultCode());
        assertEquals(Arrays.asList("music", "apps"), WidgetStorage.getStoreNames(id));
        // This started intent is kept and replayed later as the widget update; the one after it is
        // update_feeds.
        Intent update = shadowOf(app).getNextStartedService();
        assertEquals("update_feeds", shadowOf(app).getNextStartedService().getAction());

        // A second widget on music alone.
        int second = shadowOf(manager).createWidget(StoreFrontWidgetProvider.class,
                R.layout.greetingwidget);
        picker(second);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 unchecks apps, leaving music alone.
        shadowOf(dialog.getListView()).performItemClick(1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("music"), WidgetStorage.getStoreNames(second));

        start(update);
        // The item text stays empty until a pass can draw the store, so the update is replayed up
        // to 100 times, 20 ms apart.
        for (int i = 0; i < 100 && text(id, R.id.widget_item_text_1).isEmpty(); i++) {
            Thread.sleep(20);
            start(update);
        }
        assertEquals("Music", text(id, R.id.category_title));
        assertEquals("Blue Morning", text(id, R.id.widget_item_text_1));
        // With the pictures cached, both are drawn in the same pass from the same store.
        start(new Intent(update).putExtra("appwidget_ids", new int[] {id, second}));
        assertEquals("Music", text(second, R.id.category_title));
        assertEquals("Blue Morning", text(second, R.id.widget_item_text_1));
        // At the least size res/xml/storefront_widget.xml declares, 294x110 dp, the titles show.
        ViewGroup drawn = (ViewGroup) shadowOf(manager).getViewFor(id);
        float density = app.getResources().getDisplayMetrics().density;
        // Dp become pixels by density, e.g. density 2 gives 588 by 220 px; the title's rectangle
        // is then mapped into the root's coordinates, and it must be at least one line tall and
        // end inside the widget.
        drawn.measure(MeasureSpec.makeMeasureSpec((int) (294 * density), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((int) (110 * density), MeasureSpec.EXACTLY));
        drawn.layout(0, 0, drawn.getMeasuredWidth(), drawn.getMeasuredHeight());
        TextView title = (TextView) drawn.findViewById(R.id.widget_item_text_1);
        Rect shown = new Rect(0, 0, title.getWidth(), title.getHeight());
        drawn.offsetDescendantRectToMyCoords(title, shown);
        assertTrue(shown.toString(), title.getHeight() >= title.getLineHeight()
                && shown.bottom <= drawn.getHeight());
        // The first item opens ProxyActivity for a single item; the icon frame opens it for the
        // store's category directory.
        assertEquals(String.format(OPENS, "item", "item"), opens(id, R.id.widget_item_1));
        assertEquals(String.format(OPENS, "dir", "category"), opens(id, R.id.widget_icon_frame));

        // Clearing the queue makes the next started service the command the arrow click sends.
        shadowOf(app).clearStartedServices();
        shadowOf(manager).getViewFor(id).findViewById(R.id.right_arrow).performClick();
        start(shadowOf(app).getNextStartedService());
        // The right arrow moves the widget on to the next picked store, apps.
        assertEquals("Apps", text(id, R.id.category_title));

        // The provider's onReceive is called directly with a deleted broadcast; the command it
        // starts is then run, which removes the widget's stores.
        shadowOf(manager).getAppWidgetProviderFor(id).onReceive(app, new Intent(
                AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(
                AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        start(shadowOf(app).getNextStartedService());
        assertTrue(WidgetStorage.getStoreNames(id).isEmpty());
    }

    @Test
    public void greetingUntilDataTermsAreAcceptedAndEmptyWidgetsGetEveryStore() throws Exception {
        server = StandInStore.fill(app);
        // Acceptance is removed after fill, so the store database is populated but the terms count
        // as not accepted.
        app.getSharedPreferences("RecommenderPreferencesFile", Context.MODE_PRIVATE).edit()
                .remove("dataAccepted").commit();
        int id = shadowOf(manager).createWidget(StoreFrontWidgetProvider.class,
                R.layout.greetingwidget);
        // register_empty_widgets gives a widget with no stores every store in the database;
        // compared as sets, so order is not checked.
        start(new Intent("register_empty_widgets").setClass(app, StoreFrontWidgetService.class));
        assertEquals(new HashSet<String>(Arrays.asList("music", "apps")),
                new HashSet<String>(WidgetStorage.getStoreNames(id)));
        // Without accepted terms the greeting layout is drawn, and tapping it opens the list of
        // categories.
        assertEquals(String.format(OPENS, "dir", "categories"), opens(id, R.id.greeting_widget));
    }

    @Test
    public void pickerConfirmsOnlyWhileAStoreIsCheckedAndCancelSavesNothing() throws Exception {
        server = StandInStore.fill(app);
        ActivityController<WidgetStorePickerDialog> picker = picker(7);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // With both stores checked, unchecking music leaves apps, so OK stays enabled; unchecking
        // apps too leaves none and disables it.
        shadowOf(dialog.getListView()).performItemClick(0);
        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        shadowOf(dialog.getListView()).performItemClick(1);
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker.get()).getResultCode());
        assertTrue(picker.get().isFinishing());
        // Cancelling saved no widget at all, not even widget 7.
        assertEquals(0, new WidgetStorage(app).getWidgetIds().length);
    }

    @Test
    public void pickerWithoutStoresSaysSoAndCancels() throws Exception {
        // prepareDevice alone leaves the store database empty, so the picker has no stores to
        // list.
        StandInStore.prepareDevice(app);
        ActivityController<WidgetStorePickerDialog> picker = picker(7);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.NoStoresAvailable),
                shadowOf(dialog).getMessage().toString());
        // Pressing the positive button of this message dialog still ends with RESULT_CANCELED.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker.get()).getResultCode());
    }
}
