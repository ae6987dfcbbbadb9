/*
 * Wraps a queued command so that its SerialExecutor dispatches the next queued task once the
 * command ends.
 */
package com.sonyericsson.androidapp.storefront.imageloader;

/**
 * Used to wrap a {@link SerialExecutor} tasks.
 */
final class SerialTask implements Runnable {
    /** Reference to the SerialExecutor. */
    final SerialExecutor owner;
    /** The task to run. */
    final Runnable task;

    /**
     * Creates a new serial task.
     *
     * @param aOwner
     *            the owner of this task
     * @param aTask
     *            the task itself
     */
    SerialTask(final SerialExecutor aOwner, final Runnable aTask) {
        owner = aOwner;
        task = aTask;
    }

    @Override
    public final void run() {
        try {
            task.run();

        } finally {
            // This call sits in finally, so a task that throws still hands control on and does not
            // stall the queue.
            owner.scheduleNext();
        }
    }
}
