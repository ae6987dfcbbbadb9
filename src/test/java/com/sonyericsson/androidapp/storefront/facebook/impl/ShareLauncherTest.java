/*
 * Checks that ShareLauncher refuses to share a FeedItem in two cases: when the share service
 * component is absent, and when its package is installed but that component is disabled. Both
 * cases must show the same toast and start no service. item builds a title plus a category name
 * reached through its subcategory, and installShareApp registers a package holding just that
 * service.
 */
package com.sonyericsson.androidapp.storefront.facebook.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import com.sonyericsson.androidapp.storefront.model.Category;
import com.sonyericsson.androidapp.storefront.model.FeedItem;
import com.sonyericsson.androidapp.storefront.model.Subcategory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareLauncherTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The component whose presence and enabled state decide whether sharing may start.
     */
    private final ComponentName service = new ComponentName("com.sonyericsson.appshare",
            "com.sonyericsson.appshare.backend.facebook.ShareService");

    private FeedItem item() {
        FeedItem item = new FeedItem();
        item.title = "Game";
        item.subcategory = new Subcategory();
        item.subcategory.category = new Category();
        item.subcategory.category.name = "Games";
        return item;
    }

    private void installShareApp() {
        ServiceInfo info = new ServiceInfo();
        info.packageName = service.getPackageName();
        info.name = service.getClassName();
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = service.getPackageName();
        pkg.services = new ServiceInfo[] {info};
        // Installing through the shadow package manager makes the service known, so the second
        // attempt is refused only because of the disabled state set next.
        shadowOf(app.getPackageManager()).installPackage(pkg);
    }

    @Test
    public void withoutTheShareAppOrWithItDisabledShowsTheMessage() {
        new ShareLauncher(app).share("com.example.game", item(), "Fun");
        assertEquals("Sharing is not possible", ShadowToast.getTextOfLatestToast());
        installShareApp();
        app.getPackageManager().setComponentEnabledSetting(service,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        // Clearing toasts first means the message checked next comes from the second attempt, not
        // the first.
        ShadowToast.reset();
        new ShareLauncher(app).share("com.example.game", item(), "Fun");
        assertEquals("Sharing is not possible", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
