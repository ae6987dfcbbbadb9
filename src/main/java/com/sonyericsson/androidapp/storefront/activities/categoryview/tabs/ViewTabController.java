/*
 * Drives a custom strip of up to three tab views and a header in the attached activity's layout,
 * standing in for ActionBar tabs. attachActivity must run first, because it stores the activity
 * and loads the selected and unselected backgrounds that every other method uses. updateTabs shows
 * two or three slots from the category's subcategories, fills their titles and icons, and sets the
 * header text and store logo. setSelectedIndex moves the highlight between slots. The shared touch
 * listener calls back into it after telling the listener.
 */
package com.sonyericsson.androidapp.storefront.activities.categoryview.tabs;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sonyericsson.androidapp.storefront.R;
import com.sonyericsson.androidapp.storefront.application.StoreFrontApplication;
import com.sonyericsson.androidapp.storefront.model.Category;

import java.io.IOException;
import java.io.InputStream;

/**
 * This ViewTabController takes care of the custom view that displays tabs
 * instead of using the ActionBar.
 */
public final class ViewTabController implements TabController {
    /**
     * Package-private so TabTouchListener can notify it directly before changing the highlight.
     */
    TabSelectionListener listener;
    private Activity activity;
    /**
     * One instance serves all three tabs; it tells them apart by view id.
     */
    private View.OnTouchListener touchListener = new TabTouchListener(this);
    /**
     * Starts at 0, so the first slot is highlighted and its title shown before any touch.
     */
    private int selectedIndex;
    /**
     * Both drawables stay null until attachActivity loads them.
     */
    private Drawable selectedDrawable;
    private Drawable unselectedDrawable;

    public ViewTabController(TabSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * The subcategory at index supplies the icon URL, and index also becomes the drawable's source
     * name. The icon ends up hidden and cleared when the URL is null, when a content URI fails to
     * open, or while a download is pending.
     */
    private void loadTabIcon(final int index, ImageView imageView, Category category) {
        String url = category.subcategories.get(index).tabImage;
        if (url != null) {
            // content URIs are read at once through the ContentResolver on the calling thread; the
            // early return keeps the icon visible.
            if (Uri.parse(url).getScheme().startsWith("content")) {
                InputStream is;
                try {
                    is = activity.getContentResolver().openInputStream(Uri.parse(url));
                    imageView.setImageDrawable(Drawable.createFromStream(is, String.valueOf(index)));
                    is.close();
                    imageView.setVisibility(View.VISIBLE);
                    return;
                } catch (IOException e) {
                    //Ignore
                }
            } else {
                // The icon stays hidden until the download task shows it
                new ThumbnailLoadTask(this, imageView).execute(url);
            }
        }
        // Also reached right after a download is queued, so a stale icon from the previous
        // category is not shown meanwhile.
        imageView.setVisibility(View.GONE);
        imageView.setImageDrawable(null);
    }

    /** {@inheritDoc} */
    @Override
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /** {@inheritDoc} */
    @Override
    public void setSelectedIndex(int index) {
        // Only indices 0 to 2 map to views. For any other value no background changes, but the
        // value is still stored. Example: going from 0 to 2 gives tab_1 the unselected background
        // and tab_3 the selected one.
        View previousTab = null;
        if (selectedIndex == 0) {
            previousTab = activity.findViewById(R.id.tab_1);
        } else if (selectedIndex == 1) {
            previousTab = activity.findViewById(R.id.tab_2);
        } else if (selectedIndex == 2) {
            previousTab = activity.findViewById(R.id.tab_3);
        }
        if (previousTab != null) {
            previousTab.setBackgroundDrawable(unselectedDrawable);
            previousTab.setSelected(false);
        }

        View nextTab = null;
        if (index == 0) {
            nextTab = activity.findViewById(R.id.tab_1);
        } else if (index == 1) {
            nextTab = activity.findViewById(R.id.tab_2);
        } else if (index == 2) {
            nextTab = activity.findViewById(R.id.tab_3);
        }
        if (nextTab != null) {
            nextTab.setBackgroundDrawable(selectedDrawable);
            // The selected state makes TabTouchListener consume the rest of the touch, and any
            // later touch on this tab, without another callback.
            nextTab.setSelected(true);
        }

        // Stored even when no view matched, so later updateTabs calls use it.
        this.selectedIndex = index;
    }

    /** {@inheritDoc} */
    @Override
    public void attachActivity(Activity activity) {
        // The background resource ids come from StoreFrontApplication for this activity.
        this.activity = activity;
        Resources resources = this.activity.getResources();
        selectedDrawable = resources.getDrawable(StoreFrontApplication.getTabSelectedResId(this.activity));
        unselectedDrawable = resources.getDrawable(StoreFrontApplication.getTabUnselectedResId(this.activity));
    }

    /** {@inheritDoc} */
    @Override
    public void updateTabs(Category category) {

        View tabBar = activity.findViewById(R.id.tab_bar);
        View tab1 = activity.findViewById(R.id.tab_1);
        View tab2 = activity.findViewById(R.id.tab_2);
        View tab3 = activity.findViewById(R.id.tab_3);

        // Only counts of 2 or 3 show the bar. With 1 or 4 subcategories the whole bar is hidden.
        // With 2, tab_3 is hidden.
        switch (category.subcategories.size()) {
            case 2:
                tabBar.setVisibility(View.VISIBLE);
                tab1.setVisibility(View.VISIBLE);
                tab2.setVisibility(View.VISIBLE);
                tab3.setVisibility(View.GONE);
                tab1.setOnTouchListener(touchListener);
                tab2.setOnTouchListener(touchListener);
                // Backgrounds are reapplied from selectedIndex because the previous category may
                // have left a different slot highlighted.
                tab1.setBackgroundDrawable(selectedIndex == 0 ? selectedDrawable : unselectedDrawable);
                tab2.setBackgroundDrawable(selectedIndex == 1 ? selectedDrawable : unselectedDrawable);
                break;
            case 3:
                tabBar.setVisibility(View.VISIBLE);
                tab1.setVisibility(View.VISIBLE);
                tab2.setVisibility(View.VISIBLE);
                tab3.setVisibility(View.VISIBLE);
                tab1.setOnTouchListener(touchListener);
                tab2.setOnTouchListener(touchListener);
                tab3.setOnTouchListener(touchListener);
                tab1.setBackgroundDrawable(selectedIndex == 0 ? selectedDrawable : unselectedDrawable);
                tab2.setBackgroundDrawable(selectedIndex == 1 ? selectedDrawable : unselectedDrawable);
                tab3.setBackgroundDrawable(selectedIndex == 2 ? selectedDrawable : unselectedDrawable);
                break;
            default:
                tabBar.setVisibility(View.GONE);
                break;
        }

        // Titles and icons are filled only when there are at least two subcategories. With exactly
        // two, tab_3's image and title are left as they were.
        if (category != null && category.subcategories != null && category.subcategories.size() > 1) {
            ImageView imageView1 = (ImageView) activity.findViewById(R.id.tab_image_1);
            ImageView imageView2 = (ImageView) activity.findViewById(R.id.tab_image_2);
            TextView textView1 = (TextView) activity.findViewById(R.id.tab_title_1);
            TextView textView2 = (TextView) activity.findViewById(R.id.tab_title_2);
            loadTabIcon(0, imageView1, category);
            // A null tabTitle falls back to the MoreGames string.
            textView1.setText(category.subcategories.get(0).tabTitle == null ? activity.getString(R.string.MoreGames) : category.subcategories.get(0).tabTitle);
            loadTabIcon(1, imageView2, category);
            textView2.setText(category.subcategories.get(1).tabTitle == null ? activity.getString(R.string.MoreGames) : category.subcategories.get(1).tabTitle);

            if (category.subcategories.size() > 2) {
                ImageView imageView3 = (ImageView) activity.findViewById(R.id.tab_image_3);
                TextView textView3 = (TextView) activity.findViewById(R.id.tab_title_3);
                loadTabIcon(2, imageView3, category);
                textView3.setText(category.subcategories.get(2).tabTitle == null ? activity.getString(R.string.MoreGames) : category.subcategories.get(2).tabTitle);
            }
        }

        TextView categoryText = (TextView) activity.findViewById(R.id.header_text);
        // Guards against a selectedIndex left over from a larger category. Example: index 2 with
        // two subcategories leaves the header text unchanged.
        if (selectedIndex < category.subcategories.size()) {
            categoryText.setText(category.subcategories.get(selectedIndex).title);
        }
        ImageView storeLogo = (ImageView) activity.findViewById(R.id.header_image);
        String url = category.storeLogo;
        if (url != null) {
            // A content-scheme logo is loaded synchronously. If it fails to open, the logo's
            // visibility is not changed.
            if (Uri.parse(url).getScheme().startsWith("content")) {
                InputStream is;
                try {
                    is = activity.getContentResolver().openInputStream(Uri.parse(url));
                    storeLogo.setImageDrawable(Drawable.createFromStream(is, null));
                    is.close();
                    storeLogo.setVisibility(View.VISIBLE);
                } catch (IOException e) {
                    // Ignore
                }
            } else {
                // The download starts only when selectedIndex is within the subcategory list.
                if (selectedIndex < category.subcategories.size()) {
                    new HeaderImageLoadTask(this, storeLogo).execute(url);
                }
            }
        } else {
            storeLogo.setVisibility(View.GONE);
        }
    }

    /** {@inheritDoc} */
    @Override
    public boolean usesActionBar() {
        // false tells callers the tabs are custom views, not ActionBar tabs.
        return false;
    }

}
