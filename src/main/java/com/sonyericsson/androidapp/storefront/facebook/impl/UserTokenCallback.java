package com.sonyericsson.androidapp.storefront.facebook.impl;

/**
 * Listens on a token
 */
public interface UserTokenCallback {

    /**
     * On user token.
     * 
     * @param userId the user id
     * @param token the facebook user token
     */
    void onUserToken(final String userId, final String token);

}
