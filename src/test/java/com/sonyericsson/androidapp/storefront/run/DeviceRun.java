package com.sonyericsson.androidapp.storefront.run;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.view.View;

import com.sonyericsson.androidapp.storefront.service.StandInStore;
import com.sonyericsson.androidapp.storefront.data.ContentUris;
import com.sonyericsson.androidapp.storefront.settings.RecommenderSettings;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import storeserver.StoreServer;

/**
 * Starts the app in Robolectric as a device would, doing the host's part only: the stand-in
 * store server runs, the launcher intent goes to the app, the disclaimer is answered as a user
 * would, the services the app starts run, and the screen reached is written to
 * target/run/screen.png. Run it with `mvn -B test -Dtest=DeviceRun`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DeviceRun {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Lets the main looper run until the condition holds, for at most 30 seconds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Builds the activity that the package manager picks for the intent. */
    private Activity open(Intent intent) throws Exception {
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        return Robolectric.buildActivity(Class.forName(info.activityInfo.name)
                .asSubclass(Activity.class), intent).setup().get();
    }

    /** Runs each service the app has started, as the system does. */
    private void runStartedServices() throws Exception {
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null;) {
            Robolectric.buildService(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Service.class), intent).create().startCommand(0, 1);
        }
    }

    @Test
    public void run() throws Exception {
        // The device: a SIM, no customization provider, the image service bound on request.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperator("24001");
        shadowOf(app.getSystemService(TelephonyManager.class))
                .setSimState(TelephonyManager.SIM_STATE_READY);
        StandInStore.noCustomizationProvider(app);
        StandInStore.bindImageService(app);
        // The SIM is read by the app every few seconds from its start.
        waitFor(() -> !RecommenderSettings.getMcc(app).isEmpty());
        AtomicBoolean stored = new AtomicBoolean();
        app.getContentResolver().registerContentObserver(ContentUris.categoriesUri, true,
                new ContentObserver(null) {
                    @Override
                    public void onChange(boolean selfChange) {
                        stored.set(true);
                    }
                });
        HttpServer server = StoreServer.start(StoreServer.PORT, new File("stubs/store"));
        try {
            FragmentActivity proxy = (FragmentActivity) open(
                    app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            AlertDialog disclaimer = (AlertDialog) ((DialogFragment) proxy
                    .getSupportFragmentManager().findFragmentByTag("disclaimer_dialog"))
                    .getDialog();
            disclaimer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            runStartedServices();
            waitFor(stored::get);
            Activity screen = open(shadowOf(app).getNextStartedActivity());
            // Let the screen load its data and pictures.
            for (int i = 0; i < 50; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            View view = screen.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                    Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            new File("target/run").mkdirs();
            try (FileOutputStream out = new FileOutputStream("target/run/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("DeviceRun: " + screen.getClass().getSimpleName()
                    + " written to target/run/screen.png");
        } finally {
            server.stop(0);
        }
    }
}
