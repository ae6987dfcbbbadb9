/*
 * Image kinds that ImageDimensions maps to pixel widths and heights.
 */
package com.sonyericsson.androidapp.storefront.imageloader;

public enum ImageType {
    DETAIL_VIEW_SHARE_DIALOG,
    LAUNCH_VIEW_LIST,
    CATEGORY_VIEW_LIST,
    DETAIL_VIEW_SWITCHER,
    WIDGET
}
