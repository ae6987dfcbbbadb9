/*
 * Tests DetailActivity, the screen for one store item, with its gallery, its view and share
 * buttons, and a social post with likes and replies. setUp runs AsyncTask work on the main looper,
 * fills the store and stops the server at once, and binds ImageCacheService. It also installs the
 * packages the social and share parts look for, signs a user in and resets the "post_1" registry
 * value. Each test first checks that the package manager resolves the OPEN_CONTENT intent to
 * DetailActivity. It then opens an item and idles the looper, so queued background work is done
 * before anything is checked.
 */
package com.sonyericsson.androidapp.storefront.activities.detailview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.sonyericsson.androidapp.storefront.R;
import com.sonyericsson.androidapp.storefront.data.ContentUris;
import com.sonyericsson.androidapp.storefront.database.StoreFrontDao;
import com.sonyericsson.androidapp.storefront.downloadcache.ImageCacheService;
import com.sonyericsson.androidapp.storefront.facebook.impl.FacebookController;
import com.sonyericsson.androidapp.storefront.model.Category;
import com.sonyericsson.androidapp.storefront.model.FeedItem;
import com.sonyericsson.androidapp.storefront.service.StandInStore;
import com.sonyericsson.androidapp.storefront.social.registry.ValueRegistry;
import com.sonyericsson.facebook.proxy.FacebookProxy;
import com.sonyericsson.facebook.proxy.SemcFacebook;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The music category comes from StoreFrontDao in each setUp; the entries of its subcategories
     * are the items the tests open.
     */
    private Category music;
    private ActivityController<DetailActivity> controller;
    private DetailActivity activity;

    @Before
    public void setUp() throws Exception {
        // Background work runs on the main looper in the order it was queued, after what the UI
        // had already posted.
        ShadowPausedAsyncTask.overrideExecutor(task -> new Handler(Looper.getMainLooper()).post(task));
        // Only the returned server is stopped here; the category is read from StoreFrontDao right
        // after.
        StandInStore.fill(app).stop(0);
        music = StoreFrontDao.findCategoryByName("music");
        // The host's part: the image cache service binds, Facebook and the share app are there.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ImageCacheService.class),
                Robolectric.buildService(ImageCacheService.class).create().get().onBind(null));
        // A null service installs the package with no services, while the second package gets one
        // service entry under the given class name.
        install("com.sonyericsson.facebook.proxylogin", null);
        install("com.sonyericsson.appshare", "com.sonyericsson.appshare.backend.facebook.ShareService");
        SemcFacebook.signIn("2001", "Eva Holm", "token-2");
        FacebookController.setEnabled(true);
        // ValueRegistry is reached only through static calls, so "post_1" is removed and set back
        // to 0 before each test. Otherwise a like from one test could show in the next.
        ValueRegistry.remove("post_1");
        ValueRegistry.putInt("post_1", 0);
    }

    private void install(String name, String service) {
        // The package is registered with the shadow package manager, so the app's lookups for it
        // and its service succeed.
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = name;
        if (service != null) {
            ServiceInfo info = new ServiceInfo();
            info.packageName = name;
            info.name = service;
            pkg.services = new ServiceInfo[] {info};
        }
        shadowOf(app.getPackageManager()).installPackage(pkg);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent the launch and category screens send for an item. */
    private Intent openContent(FeedItem item) {
        Intent intent = new Intent("com.sonyericsson.androidapp.storefront.OPEN_CONTENT");
        // The data URI is itemsUri plus the item id, and the item itself also travels as the
        // serializable "INTENT_EXTRA_MEDIAITEM" extra.
        intent.setDataAndType(Uri.parse(ContentUris.itemsUri + "/" + item.id),
                "vnd.android.cursor.item/vnd.com.sonyericsson.androidapp.storefront.item");
        return intent.putExtra("INTENT_EXTRA_MEDIAITEM", item);
    }

    private void open(FeedItem item) {
        Intent intent = openContent(item);
        // The activity is built only after the manifest is shown to route this intent to
        // DetailActivity, so a change to its intent filter fails here first.
        assertEquals(DetailActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        controller = Robolectric.buildActivity(DetailActivity.class, intent).setup();
        activity = controller.get();
        idle();
    }

    private String text(int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }

    private static String text(View parent, int id) {
        return String.valueOf(((TextView) parent.findViewById(id)).getText());
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String lastComment() {
        ViewGroup comments = (ViewGroup) view(R.id.detail_social_comments_view);
        // The comments container's last child is read as the newest comment and formatted as
        // "name: text".
        View row = comments.getChildAt(comments.getChildCount() - 1);
        return text(row, R.id.detail_social_single_comment_name) + ": "
                + text(row, R.id.detail_social_single_comment_text);
    }

    @Test
    public void showsTheItemAndTheGalleryOfItsTabWhoseChoiceAndANewIntentShowAnother() {
        open(music.subcategories.get(0).entries.get(0));
        assertEquals("Blue Morning", text(R.id.title));
        assertEquals("The Harbour Lights", text(R.id.vendor));
        assertEquals("A bright morning song with piano and strings.", text(R.id.descriptive_text));
        // The rating is read from the view's "rating" field by reflection and compared with no
        // tolerance.
        assertEquals(4.5f, (Float) ReflectionHelpers.getField(view(R.id.rating_bar), "rating"), 0f);
        assertEquals(View.VISIBLE, view(R.id.detail_view_recommended_by_text).getVisibility());
        Gallery gallery = (Gallery) view(R.id.detail_gallery_root_view);
        // The gallery holds the three items of the opened item's tab.
        assertEquals(3, gallery.getCount());

        // Selecting position 1 shows the tab's second item. The idle lets the screen refill, and
        // the recommended-by text turns INVISIBLE for that item.
        gallery.setSelection(1);
        idle();
        assertEquals("Night Train", text(R.id.title));
        assertEquals(View.INVISIBLE, view(R.id.detail_view_recommended_by_text).getVisibility());
        assertEquals("Jon Lind", text(R.id.detail_social_share_name));

        // As Android delivers it: the activity is paused before it gets a new intent.
        controller.pause().newIntent(openContent(music.subcategories.get(1).entries.get(2))).resume();
        idle();
        assertEquals(music.subcategories.get(1).entries.get(2).title, text(R.id.title));
        // The new item is index 2 of the second tab, and the gallery now selects position 2, so
        // the selection follows the item's place in its tab.
        assertEquals(2, gallery.getSelectedItemPosition());
        // This item has no post: the spinner goes.
        assertEquals(View.GONE, view(R.id.detail_social_loading_indicator).getVisibility());
    }

    @Test
    public void viewOpensTheItemOrTellsWhenNothingHandlesIt() {
        FeedItem item = music.subcategories.get(0).entries.get(0);
        open(item);
        // With checkActivities on, Robolectric's startActivity throws when nothing resolves the
        // intent, and the screen answers with the toast.
        shadowOf(app).checkActivities(true);
        view(R.id.view_button).performClick();
        assertEquals("The item could not be opened", ShadowToast.getTextOfLatestToast());

        ComponentName player = new ComponentName("com.example.player", "com.example.player.Play");
        // Registers an activity whose filter accepts ACTION_VIEW in the default category for http
        // data, so the same button now starts a view of item.link.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(player);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(player, filter);
        view(R.id.view_button).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse(item.link), started.getData());
    }

    private static String likes() throws Exception {
        // The post is fetched again through FacebookProxy, and only its "likes" object is returned
        // as JSON text, so tests can look for the signed-in user's name.
        return new JSONObject(new FacebookProxy().getGraphRequest("post_1", null))
                .getJSONObject("likes").toString();
    }

    @Test
    public void showsThePostWithCommentsLikeTogglesAndIsRememberedAndAReplyShowsOnTheNextFetch()
            throws Exception {
        open(music.subcategories.get(0).entries.get(0));
        assertEquals("Anna Berg", text(R.id.detail_social_share_name));
        assertEquals("Great game, try it!", text(R.id.detail_social_share_comment_text));
        ViewGroup comments = (ViewGroup) view(R.id.detail_social_comments_view);
        assertEquals("Agreed!", text(comments.getChildAt(0), R.id.detail_social_single_comment_text));

        // The first tap adds a like, raising the count shown from 12 to 13, and the idle runs the
        // queued request.
        view(R.id.detail_social_share_like_image).performClick();
        idle();
        assertEquals("13", text(R.id.detail_social_share_likes_count));
        assertTrue(likes().contains("Eva Holm"));
        // Away and back: the like is remembered and shown, so the next tap takes it back.
        controller.pause().stop().restart().start().resume();
        idle();
        assertEquals("13", text(R.id.detail_social_share_likes_count));
        // getCreatedFromResId shows that the "on" like drawable is set after the restart, which is
        // why the next tap removes the like.
        assertEquals(R.drawable.detail_like_on, shadowOf(((ImageView) view(
                R.id.detail_social_share_like_image)).getDrawable()).getCreatedFromResId());
        view(R.id.detail_social_share_like_image).performClick();
        idle();
        assertFalse(likes().contains("Eva Holm"));
        // The second tap removes the user from the likes and brings the count back to 12.
        assertEquals("12", text(R.id.detail_social_share_likes_count));

        // The post is answered at once, before anything else the UI has queued.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ((EditText) view(R.id.detail_social_reply_box)).setText("Lovely");
        // With the synchronous executor set above, the reply task runs within the click, and the
        // idle lets the screen show the comment.
        view(R.id.detail_social_reply_button).performClick();
        idle();
        assertEquals("Eva Holm: Lovely", lastComment());
        assertEquals("", text(R.id.detail_social_reply_box));
        // After the reply there is no "loading_dialog" fragment left behind.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("loading_dialog"));
    }

    private AlertDialog shareDialog() {
        // The idle commits the "dialog" fragment the click added, so findFragmentByTag finds it.
        view(R.id.share_button).performClick();
        idle();
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("dialog")).getDialog();
    }

    private Intent startedShare() {
        // Drains the queue of started services and returns the first one with the share action, or
        // null. Each call consumes what it reads, so a later call sees only services started after
        // the earlier one.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null;) {
            if ("com.sonyericsson.appshare.SHARE".equals(started.getAction())) {
                return started;
            }
        }
        return null;
    }

    @Test
    public void shareWithACommentStartsTheShareServiceAndWithoutOneTellsSo() {
        FeedItem item = music.subcategories.get(0).entries.get(0);
        open(item);
        AlertDialog dialog = shareDialog();
        assertEquals("Blue Morning", text(dialog.findViewById(R.id.layout_root), R.id.item_title));
        ((EditText) dialog.findViewById(R.id.comment_box)).setText("Listen!");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent started = startedShare();
        // The "PKG_NAME" extra carries the item's link.
        assertEquals(item.link, started.getStringExtra("PKG_NAME"));
        assertEquals("Listen!", started.getStringExtra("COMMENT"));

        // A second dialog is opened with an empty comment box. Confirming it only shows the toast,
        // and no share service is started.
        shareDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Write a comment before you share", ShadowToast.getTextOfLatestToast());
        assertNull(startedShare());
    }

    @Test
    public void signedOutTheSocialPartAndShareAreHidden() {
        // Signing out before opening is what the checks below depend on: the share button is
        // INVISIBLE, the share view is absent from the layout, and the loading and reply views are
        // GONE.
        SemcFacebook.signOut();
        open(music.subcategories.get(0).entries.get(0));
        assertEquals(View.INVISIBLE, view(R.id.share_button).getVisibility());
        assertNull(view(R.id.detail_social_share_view));
        assertEquals(View.GONE, view(R.id.detail_social_loading_indicator).getVisibility());
        assertEquals(View.GONE, view(R.id.detail_social_reply_view).getVisibility());
    }
}
