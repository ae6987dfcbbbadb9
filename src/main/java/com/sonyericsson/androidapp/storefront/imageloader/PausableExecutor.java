package com.sonyericsson.androidapp.storefront.imageloader;

import java.util.concurrent.Executor;

/**
 * Executor capable of parking and resuming the execution of submitted tasks.
 */
public interface PausableExecutor extends Executor {
    /**
     * Parks the execution process. No tasks will be executed until
     * {@link PausableExecutor#resume()} is called.
     */
    void pause();

    /**
     * Resumes the execution. Will attempt to take the next scheduled task and
     * execute.
     */
    void resume();

    /**
     * Executes the given command at some time in the future.
     */
    @Override
    void execute(Runnable command);
}
