/*
 * Front end for fetching, commenting on, liking and unliking a status post. Each action starts a
 * FacebookTask subclass that holds this controller and reads its proxy, parser and callback in the
 * background and again on completion. While the static enabled flag, set by FacebookService, is
 * false, every network action does nothing and reports nothing.
 */
package com.sonyericsson.androidapp.storefront.facebook.impl;

import com.sonyericsson.androidapp.storefront.facebook.parser.StatusParser;
import com.sonyericsson.androidapp.storefront.model.Section;
import com.sonyericsson.androidapp.storefront.social.registry.ValueRegistry;
import com.sonyericsson.facebook.proxy.FacebookProxy;

/**
 * Performs facebook operations as Asynchronous tasks.
 */
public final class FacebookController implements FacebookActions {

    /**
     * Shared by all controllers and keyed by status id: FetchStatusTask stores parsed Sections,
     * LikeTask and UnlikeTask store 1 or 0, and PostCommentTask removes the entry.
     */
    static final ValueRegistry socialCache = new ValueRegistry();

    final FacebookProxy proxy;

    final FacebookCallback callback;

    final StatusParser statusParser = new StatusParser();

    /**
     * Constructor. Creates a new FacebookController
     * 
     * @param newCallback The callback used to react to content resolving from the facebook server
     * @param theProxy the proxy
     */
    public FacebookController(final FacebookCallback newCallback, final FacebookProxy theProxy) {
        callback = newCallback;
        proxy = theProxy;
    }

    /**
     * Static, so one enable or disable from FacebookService affects every controller; it stays
     * false until FBI_ENABLED has been handled.
     */
    private static boolean enabled = false;

    public static final void setEnabled(final boolean enable) {
        FacebookController.enabled = enable;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void fetchStatus(final String statusId) {
        // A cached Section is handed to the callback synchronously, even while disabled; on a
        // cache miss while disabled the callback never hears back.
        if (socialCache.contains(statusId)) {
            Section section = socialCache.getObject(statusId);
            callback.onResult(section);
        } else {
            if (enabled) {
                new FetchStatusTask(this, callback, statusId).execute(new String[] {
                    statusId
                });
            }
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void postComment(final String statusId, final String comment) {
        if (enabled) {
            new PostCommentTask(this, callback, statusId).execute(new String[] {
                    statusId, comment
            });
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void like(final String statusId) {
        if (enabled) {
            new LikeTask(this, callback, statusId).execute(new String[] {
                statusId
            });
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void unlike(final String statusId) {
        if (enabled) {
            new UnlikeTask(this, callback, statusId).execute(new String[] {
                statusId
            });
        }
    }
}
