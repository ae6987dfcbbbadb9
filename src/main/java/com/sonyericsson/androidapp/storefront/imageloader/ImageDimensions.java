/*
 * Maps an ImageType and a screen-size label to a pixel width and height read from dimension
 * resources, returned as a Pair with the width first. getImageSize picks one resource pair for
 * each type and label, and the private helper turns each resource into whole pixels. Only WIDGET
 * images also depend on the current device orientation, which is read from the context's
 * configuration. Labels other than XHDPI, QHD, HDPI and MDPI fall back to the HDPI resources of
 * the same type, so every listed type gets real dimensions.
 */
package com.sonyericsson.androidapp.storefront.imageloader;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Pair;

import com.sonyericsson.androidapp.storefront.R;

public final class ImageDimensions {
    /**
     * Resources.getDimension returns the value already scaled to pixels for the current display,
     * as a float; the cast drops the fraction, so 96.6 becomes 96 rather than being rounded.
     */
    private static int getDimensionPixels(final Context context, final int resId) {
        return (int) context.getResources().getDimension(resId);
    }

    /**
     * Get image width and height based on image type and screen size.
     *
     * @param context
     *            application context
     * @param type
     *            the type for the image
     * @param screenSize
     *            the approximate size of the screen the image is to be viewed on
     *            (e.g. HDPI or QHD).
     * @return the width and height dimensions for the specific image type
     */
    public static Pair<Integer, Integer> getImageSize(final Context context, final ImageType type,
            final String screenSize) {
        // Both stay 0 when the switch takes the default branch, so the caller receives (0, 0) for
        // a type that has no case here.
        int imageWidth = 0;
        int imageHeight = 0;
        // Read once up front, although only the WIDGET case uses it; it reflects the configuration
        // at call time, so after a rotation the caller must call again to get the other pair.
        int currentOrientation =  context.getResources().getConfiguration().orientation;

        // A null type makes the switch throw NullPointerException before any resource is read.
        switch (type) {
        // List images in the category view and images in the detail share dialog use the same set
        // of dimension resources.
        case CATEGORY_VIEW_LIST:
        case DETAIL_VIEW_SHARE_DIALOG:
            // Labels are compared case-sensitively with the constant first, so a null label or a
            // lowercase one such as "hdpi" matches nothing and ends in the HDPI fallback below.
            if ("XHDPI".equals(screenSize)) {
                imageWidth = getDimensionPixels(context, R.dimen.image_width_categoryview_list_xhdpi);
                imageHeight = getDimensionPixels(context,
                        R.dimen.image_height_categoryview_list_xhdpi);
            } else if ("QHD".equals(screenSize)) {
                imageWidth = getDimensionPixels(context, R.dimen.image_width_categoryview_list_qhd);
                imageHeight = getDimensionPixels(context,
                        R.dimen.image_height_categoryview_list_qhd);
            } else if ("HDPI".equals(screenSize)) {
                imageWidth = getDimensionPixels(context, R.dimen.image_width_categoryview_list_hdpi);
                imageHeight = getDimensionPixels(context,
                        R.dimen.image_height_categoryview_list_hdpi);
            } else if ("MDPI".equals(screenSize)) {
                imageWidth = getDimensionPixels(context, R.dimen.image_width_categoryview_list_mdpi);
                imageHeight = getDimensionPixels(context,
                        R.dimen.image_height_categoryview_list_mdpi);
            } else {
                // Every unmatched label, including null, gets the HDPI pair of this type.
                imageWidth = getDimensionPixels(context, R.dimen.image_width_categoryview_list_hdpi);
                imageHeight = getDimensionPixels(context,
                        R.dimen.image_height_categoryview_list_hdpi);
            }
            break;
        case LAUNCH_VIEW_LIST:
            if ("XHDPI".equals(screenSize)) {
                imageWidth = getDimensionPixels(context, R.dimen.image_width_launchview_list_xhdpi);
                imageHeight = getDimensionPixels(context,
                        R.dimen.image_height_launchview_list_xhdpi);
            } else if ("QHD".equals(screenSize)) {
                imageWidth = getDimensionPixels(context, R.dimen.image_width_launchview_list_qhd);
                imageHeight = getDimensionPixels(context,
                        R.dimen.image_height_launchview_list_qhd);
            } else if ("HDPI".equals(screenSize)) {
                imageWidth = getDimensionPixels(context, R.dimen.image_width_launchview_list_hdpi);
                imageHeight = getDimensionPixels(context,
                        R.dimen.image_height_launchview_list_hdpi);
            } else if ("MDPI".equals(screenSize)) {
                imageWidth = getDimensionPixels(context, R.dimen.image_width_launchview_list_mdpi);
                imageHeight = getDimensionPixels(context,
                        R.dimen.image_height_launchview_list_mdpi);
            } else {
                imageWidth = getDimensionPixels(context, R.dimen.image_width_launchview_list_hdpi);
                imageHeight = getDimensionPixels(context,
                        R.dimen.image_height_launchview_list_hdpi);
            }
            break;
        case WIDGET:
            if ("XHDPI".equals(screenSize)) {
                // Only an exact PORTRAIT value picks the portrait resources; landscape, square and
                // undefined orientations all take the _land pair.
                if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    imageWidth = getDimensionPixels(context, R.dimen.image_width_widget_xhdpi);
                    imageHeight = getDimensionPixels(context, R.dimen.image_height_widget_xhdp);
                } else {
                    imageWidth = getDimensionPixels(context, R.dimen.image_width_widget_xhdpi_land);
                    imageHeight = getDimensionPixels(context, R.dimen.image_height_widget_xhdpi_land);
                }
            } else if ("QHD".equals(screenSize)) {
                if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    imageWidth = getDimensionPixels(context, R.dimen.image_width_widget_qhd);
                    imageHeight = getDimensionPixels(context, R.dimen.image_height_widget_qhd);
                } else {
                    imageWidth = getDimensionPixels(context, R.dimen.image_width_widget_qhd_land);
                    imageHeight = getDimensionPixels(context, R.dimen.image_height_widget_qhd_land);
                }
            } else if ("HDPI".equals(screenSize)) {
                if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    imageWidth = getDimensionPixels(context, R.dimen.image_width_widget_hdpi);
                    imageHeight = getDimensionPixels(context, R.dimen.image_height_widget_hdpi);
                } else {
                    imageWidth = getDimensionPixels(context, R.dimen.image_width_widget_hdpi_land);
                    imageHeight = getDimensionPixels(context, R.dimen.image_height_widget_hdpi_land);

                }
            } else if ("MDPI".equals(screenSize)) {
                if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    imageWidth = getDimensionPixels(context, R.dimen.image_width_widget_mdpi);
                    imageHeight = getDimensionPixels(context, R.dimen.image_height_widget_mdpi);
                } else {
                    imageWidth = getDimensionPixels(context, R.dimen.image_width_widget_mdpi_land);
                    imageHeight = getDimensionPixels(context, R.dimen.image_height_widget_mdpi_land);
                }
            } else {
                // This fallback uses the portrait HDPI widget pair whatever the orientation,
                // unlike the matched labels above.
                imageWidth = getDimensionPixels(context, R.dimen.image_width_widget_hdpi);
                imageHeight = getDimensionPixels(context, R.dimen.image_height_widget_hdpi);
            }
            break;
        case DETAIL_VIEW_SWITCHER:
            // The switcher case follows the same label order and HDPI fallback as the list cases,
            // with no split by orientation.
            if ("XHDPI".equals(screenSize)) {
                imageWidth = getDimensionPixels(context,
                        R.dimen.image_width_detailview_switcher_xhdpi);
                imageHeight = getDimensionPixels(context,
                        R.dimen.image_height_detailview_switcher_xhdpi);
            } else if ("QHD".equals(screenSize)) {
                imageWidth = getDimensionPixels(context,
                        R.dimen.image_width_detailview_switcher_qhd);
                imageHeight = getDimensionPixels(context,
                        R.dimen.image_height_detailview_switcher_qhd);
            } else if ("HDPI".equals(screenSize)) {
                imageWidth = getDimensionPixels(context,
                        R.dimen.image_width_detailview_switcher_hdpi);
                imageHeight = getDimensionPixels(context,
                        R.dimen.image_height_detailview_switcher_hdpi);
            } else if ("MDPI".equals(screenSize)) {
                imageWidth = getDimensionPixels(context,
                        R.dimen.image_width_detailview_switcher_mdpi);
                imageHeight = getDimensionPixels(context,
                        R.dimen.image_height_detailview_switcher_mdpi);
            } else {
                imageWidth = getDimensionPixels(context,
                        R.dimen.image_width_detailview_switcher_hdpi);
                imageHeight = getDimensionPixels(context,
                        R.dimen.image_height_detailview_switcher_hdpi);
            }
            break;
        // No current ImageType constant reaches this branch; a constant added to the enum without
        // a case here yields (0, 0).
        default:
            break;
        }
        // Both ints are boxed into Integer values; callers reading the raw Pair must cast first to
        // Integer for the width and second to Integer for the height.
        return new Pair<Integer, Integer>(imageWidth, imageHeight);
    }
}
