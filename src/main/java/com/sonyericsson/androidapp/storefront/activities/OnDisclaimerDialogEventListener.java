package com.sonyericsson.androidapp.storefront.activities;

/**
 * The listener interface for receiving the result of the disclaimer dialog.
 */
interface OnDisclaimerDialogEventListener {

    /**
     * On disclaimer result.
     * 
     * @param accepted True if the disclaimer was accepted
     */
    void onDisclaimerResult(boolean accepted);
}
