package com.sonyericsson.androidapp.storefront.activities;

/**
 * The listener interface for being told that the Facebook login was canceled.
 */
interface OnFacebookLoginCanceled {

    /**
     * On facebook login canceled.
     */
    void onFacebookLoginCanceled();
}
