/*
 * Value object describing how an update ended: either complete with no message, or incomplete with
 * a reason and the retry count at that time. Only the constructors set its fields.
 */
package com.sonyericsson.androidapp.storefront.service;

import java.io.Serializable;

/**
 * Type class used to hold the result of an
 * {@link com.sonyericsson.androidapp.storefront.service.UpdateHandler
 * #update(boolean, boolean, int)} operation.
 */
public final class UpdateResult implements Serializable {

    /**
     * Under default circumstances, this object defaults to an request result
     * in which the update was executed correctly, i.e. the entire model was
     * updated.
     */
    private boolean complete = true;

    /**
     * Null after the no-argument constructor; both failure constructors set it to the given
     * reason.
     */
    private String message = null;

    /**
     * Zero unless the two-argument failure constructor supplies a count.
     */
    private int retriesMade = 0;

    /**
     * Default constructor. Creates an instance with a successful update/sync.
     */
    public UpdateResult() { }

    /**
     * Creates an instance with a failed update/sync.
     *
     * @param msg The message for the failed update/sync.
     */
    public UpdateResult(final String msg) {
        this.complete = false;
        this.message = msg;
        this.retriesMade = 0;
    }

    /**
     * Creates an instance with a failed update/sync.
     *
     * @param msg The message for the failed update/sync.
     * @param aRetriesMade The number of retries done for this update attempt.
     */
    public UpdateResult(final String msg, final int aRetriesMade) {
        // Each failure constructor marks the result incomplete, and no constructor builds a
        // complete result with a message or retry count.
        this.complete = false;
        this.message = msg;
        this.retriesMade = aRetriesMade;
    }

    /**
     * Decide if the last request was fully/correctly executed.
     *
     * @return true if the request was complete (and nothing had to be
     *         aborted), otherwise false.
     */
    public final boolean isComplete() {
        return complete;
    }

    /**
     * @return The message about the failed update/sync, or null if the result
     *         is complete.
     */
    public final String getMessage() {
        return message;
    }

    /**
     * @return The number of retries made for this update attempt.
     */
    public final int getRetriesMade() {
        // UpdateHandler passes in the retriesMade value it was given, so this returns the caller's
        // count rather than counting anything itself.
        return retriesMade;
    }
}
