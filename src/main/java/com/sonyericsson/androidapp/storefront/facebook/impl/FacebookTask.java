/*
 * Base for the controller's background tasks. doInBackground passes the string parameters to
 * computeInBackground and turns any exception into onError calls, and onPostExecute hands the
 * result to deliverResult on the UI thread. Each new task joins a static list so that cancelAll
 * can mark them all, and a marked task skips deliverResult when it finishes.
 */
package com.sonyericsson.androidapp.storefront.facebook.impl;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Semaphore;

/**
 * All Facebook related tasks which should be executed in background thread should extend this class.
 * This class will ensure that the background task not throwing any exceptions.
 * 
 */
public abstract class FacebookTask extends AsyncTask {
    /**
     * A task joins in the constructor and leaves after delivery, or when cancelAll clears the
     * list.
     */
    private static final List runningTasks = new ArrayList();

    private List listeners;
    @SuppressWarnings("unused")
    private final Semaphore semaphore;
    private boolean cancelled;

    /**
     * Instantiates a new facebook task.
     * 
     * @param newCallback the callback {@link FacebookCallback}
     */
    public FacebookTask(final FacebookCallback newCallback) {
        cancelled = false;
        listeners = new ArrayList();
        listeners.add(newCallback);
        semaphore = null;
        runningTasks.add(this);

    }

    /**
     * Cancel all running tasks.
     */
    public static void cancelAll() {
        Iterator iterator = runningTasks.iterator();
        while (iterator.hasNext()) {
            FacebookTask facebookTask = (FacebookTask)iterator.next();
            // Marks the task rather than stopping it: the background work still runs and only the
            // delivery step is skipped.
            facebookTask.cancelled = true;
        }
        runningTasks.clear();
    }

    /**
     * Runs the task and reports any exception to the listeners.
     */
    private Object runInBackground(final String... params) {
        Object status;
        try {
            status = computeInBackground(params);
        } catch (Exception e) {
            String message = e.getMessage();
            Iterator iterator = listeners.iterator();

            while (iterator.hasNext()) {
                FacebookCallback facebookCallback = (FacebookCallback)iterator.next();
                // Runs on the background thread and passes the exception's message, which may be
                // null.
                facebookCallback.onError(message, e);
            }

            // A null result still reaches deliverResult, so subclasses see null after an error.
            status = null;
        }

        return status;
    }

    /**
     * To be implemented by sub classes, provides main functionality works. Work that will be done in background
     * thread.
     * 
     * @param params the task parameters
     * @return result of computation
     */
    protected abstract Object computeInBackground(String... params);

    /**
     * This will be run on the UI thread after {@link #computeInBackground(String...)}.
     * 
     * @param result result from {@link #computeInBackground(String...)}
     */
    protected abstract void deliverResult(Object result);

    /**
     * {@inheritDoc}
     */
    @Override
    protected Object doInBackground(final Object[] params) {
        // The execute argument must be a String array, as the controller always passes, or this
        // cast fails.
        return runInBackground((String[])params);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPostExecute(final Object result) {
        // A cancelled task is not removed here because cancelAll already emptied the list.
        if (!cancelled) {
            deliverResult(result);
            runningTasks.remove(this);
        }
    }

}
