/*
 * Builds the dialog that posts a feed item to Facebook together with a comment. newInstance stores
 * the item as a serializable argument. onCreate creates a ShareLauncher and an image loader sized
 * for CATEGORY_VIEW_LIST. onCreateDialog reads the item back from getArguments(), inflates
 * share_dialog, and builds an AlertDialog whose Share and Cancel buttons pass the item, the
 * comment box and the activity to ShareDialogSendListener and ShareDialogCancelListener. onStart
 * and onStop init and release the loader.
 */
package com.sonyericsson.androidapp.storefront.activities.detailview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sonyericsson.androidapp.storefront.R;
import com.sonyericsson.androidapp.storefront.downloadcache.ImageCache;
import com.sonyericsson.androidapp.storefront.downloadcache.ImageLoader;
import com.sonyericsson.androidapp.storefront.facebook.impl.ShareLauncher;
import com.sonyericsson.androidapp.storefront.imageloader.ImageDimensions;
import com.sonyericsson.androidapp.storefront.imageloader.ImageType;
import com.sonyericsson.androidapp.storefront.model.FeedItem;
import com.sonyericsson.androidapp.storefront.settings.RecommenderSettings;

/**
 * Dialog used to share an item.
 */
public class ShareDialogFragment extends DialogFragment {

    /**
     * Created anew from the value of getActivity() on each onCreate call.
     */
    ShareLauncher facebookShare;
    private ImageLoader cache;
    /**
     * Both hold -1 until onCreate replaces them with the CATEGORY_VIEW_LIST size.
     */
    private int listWidth = -1;
    private int listHeight = -1;

    /**
     * Creates a new instance of this class.
     *
     * @param item The item to share
     * @return A new instance
     */
    public static ShareDialogFragment newInstance(FeedItem item) {
        ShareDialogFragment dialogFragment = new ShareDialogFragment();
        Bundle args = new Bundle();
        // The item travels as a Serializable argument under "item", which onCreateDialog reads
        // back, so FeedItem must stay serializable.
        args.putSerializable("item", item);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        facebookShare = new ShareLauncher(getActivity());
        final FragmentActivity activity = getActivity();
        String extendedDensity = RecommenderSettings
            .getExtendedDensity(activity);
        Pair<Integer, Integer> dimensions = ImageDimensions.getImageSize(activity,
                ImageType.CATEGORY_VIEW_LIST, extendedDensity);
        listWidth = dimensions.first;
        listHeight = dimensions.second;

        cache = new ShareDialogImageCallback(this, listWidth, listHeight);
    }

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        Activity activity = getActivity();
        // Read back under the same "item" key that newInstance wrote.
        FeedItem feedItem = (FeedItem) getArguments()
                .getSerializable("item");
        LayoutInflater inflater = activity.getLayoutInflater();

        View view = inflater.inflate(
                R.layout.share_dialog,
                (ViewGroup) activity.findViewById(R.id.layout_root));

        final TextView itemTitle = (TextView) view.findViewById(
                R.id.item_title);
        itemTitle.setText(feedItem.title);
        final ImageView itemIcon = (ImageView) view.findViewById(
                R.id.item_icon);
        // The icon is set once, from cache.getValue(imageUrl), while the dialog is built.
        itemIcon.setImageBitmap(
                (Bitmap) cache.getValue(feedItem.imageUrl));
        final EditText commentField =
            (EditText) view.findViewById(R.id.comment_box);

        // The dialog can be cancelled; both button listeners receive this fragment, the activity
        // and the comment field.
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setIcon(R.drawable.fbi_app_popup_title_icn)
                .setTitle(R.string.PostToFacebook)
                .setView(view)
                .setCancelable(true)
                .setPositiveButton(R.string.Share,
                        new ShareDialogSendListener(this, feedItem,
                                commentField, activity))
                .setNegativeButton(R.string.Cancel,
                        new ShareDialogCancelListener(this, activity,
                                commentField)).create();
        return dialog;
    }

    @Override
    public final void onStart() {
        // Each call wraps the loader in a fresh ImageCache, and onStop releases it.
        cache.init(getActivity(), new ImageCache(cache));
        super.onStart();
    }

    @Override
    public final void onStop() {
        cache.release();
        super.onStop();
    }

}
