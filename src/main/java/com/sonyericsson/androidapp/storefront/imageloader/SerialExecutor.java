/*
 * Runs submitted tasks one at a time, in submission order, on a single background thread. execute
 * wraps each command in a SerialTask and queues it, and scheduleNext hands the head of the queue
 * to the worker. Each SerialTask calls scheduleNext again when it finishes, so activeTask marks
 * the one task in flight. pause only stops scheduleNext from dispatching; a task that is already
 * running still finishes.
 */
package com.sonyericsson.androidapp.storefront.imageloader;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * This class will make Executor execute tasks serially, regardless of the
 * available threads.
 */
public final class SerialExecutor implements PausableExecutor {
    /** Outstanding tasks. */
    private final Queue<Runnable> taskQueue = new ArrayDeque<Runnable>();
    /** Use to schedule one task at a time. */
    private final Executor worker = Executors.newSingleThreadExecutor();
    /** Current active Runnable task. */
    private Runnable activeTask;

    /** Prevents execution when set to true. */
    private boolean paused = false;

    /**
     * Sets a pause flag to prevent tasks to be executed. New tasks will still
     * be submitted, but will not be executed until you call
     * {@link PausableExecutor#resume()}.
     */
    @Override
    public synchronized final void pause() {
        paused = true;
    }

    /**
     * Resumes execution of current waiting tasks. New tasks will still be
     * executed after a resume.
     */
    @Override
    public synchronized final void resume() {
        paused = false;
        if (activeTask == null) {
            scheduleNext();
        }
    }

    protected synchronized final void scheduleNext() {
        if (!paused) {
            // On an empty queue poll returns null, which clears activeTask so the next execute
            // call dispatches at once.
            if ((activeTask = taskQueue.poll()) != null) {
                worker.execute(activeTask);
            }
        }
    }

    @Override
    public synchronized final void execute(final Runnable command) {
        taskQueue.offer(new SerialTask(this, command));
        if (activeTask == null) {
            scheduleNext();
        }
    }
}
