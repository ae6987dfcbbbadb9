package com.sonyericsson.androidapp.storefront.facebook.impl;

/**
 * An interface defining actions related to facebook.
 */
public interface FacebookActions {

    /**
     * Fetches the status for a given status id.
     * 
     * @param statusId ID of the status post.
     */
    void fetchStatus(final String statusId);

    /**
     * Posts a comment to the facebook feed.
     * 
     * @param statusId the status id to reply to.
     * @param comment the comment to post.
     */
    void postComment(final String statusId, final String comment);

    /**
     * Likes a post.
     * 
     * @param statusId the status id
     */
    void like(final String statusId);

    /**
     * Unlike.
     * 
     * @param statusId the status id
     */
    void unlike(final String statusId);

}
