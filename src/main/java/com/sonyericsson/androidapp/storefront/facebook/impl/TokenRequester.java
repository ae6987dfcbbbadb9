package com.sonyericsson.androidapp.storefront.facebook.impl;

/**
 * Requests user facebook token
 */
public interface TokenRequester {

    /**
     * Retrieve a user token and pass it to the provided callback.
     * 
     * @param callback the UserTokenCallback used to receiving the user token
     */
    void requestToken(final UserTokenCallback callback);

}
