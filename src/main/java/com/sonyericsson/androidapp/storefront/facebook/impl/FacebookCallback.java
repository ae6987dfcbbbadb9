package com.sonyericsson.androidapp.storefront.facebook.impl;

import com.sonyericsson.androidapp.storefront.model.Section;

/**
 * Callback for notifying facebook tasks.
 */
public interface FacebookCallback {

    /**
     * Called when a comment has been posted.
     */
    void onCommentPosted();

    /**
     * Called when a post has been liked.
     */
    void onFinish();

    /**
     * Called when a post has been unliked.
     */
    void onCancel();

    /**
     * Called when the async task has encountered a error.
     * 
     * @param errorText the error message.
     * @param exception the exception
     */
    void onError(final String errorText, Throwable exception);

    /**
     * Callback with result from the async task.
     * 
     * @param object the result.
     */
    void onResult(Section object);
}
