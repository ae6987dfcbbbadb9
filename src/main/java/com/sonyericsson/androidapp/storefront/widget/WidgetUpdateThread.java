/*
 * Runs the widget refresh loop on its own thread. Each pass runs the queued tasks, redraws every
 * widget at its current offset, and then waits up to ten seconds for a new task or a signal. All
 * queue access and waiting use the service's lock and condition, which enqueue and notifyWaiters
 * also use. The loop ends once the service's stopping flag is set, after one last drain of the
 * queue.
 */
package com.sonyericsson.androidapp.storefront.widget;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.TimeUnit;

/**
 * Thread to handle widget view updates.
 */
final class WidgetUpdateThread extends Thread {

    /**
     * Tasks run on this thread before and after each widget update cycle.
     */
    private final Queue pendingTasks = new LinkedList();
    final StoreFrontWidgetService widgetService;


    WidgetUpdateThread(StoreFrontWidgetService widgetService) {
        this.widgetService = widgetService;
    }

    /**
     * Takes the head task under the lock, or returns null when the queue is empty. The lock is
     * reentrant, so callers that already hold it may call this.
     */
    private Runnable pollTask() {
        try {
            widgetService.lock.lock();
            return pendingTasks.size() > 0 ? (Runnable) pendingTasks.remove() : null;
        } finally {
            widgetService.lock.unlock();
        }
    }

    /**
     * Runs queued tasks one after another until the queue is empty.
     */
    private void drainTasks() {
        Runnable task;
        // Each task runs with the lock released, so a task can enqueue more work without blocking.
        // The loop stops at the first empty poll.
        while (true) {
            try {
                widgetService.lock.lock();
                task = pollTask();
            } finally {
                widgetService.lock.unlock();
            }
            if (task == null) return;
            task.run();
        }
    }

    public final void notifyWaiters() {
        try {
            widgetService.lock.lock();
            widgetService.condition.signalAll();
        } finally {
            widgetService.lock.unlock();
        }
    }

    /**
     * Adding a task also signals the condition, which wakes the run loop early from its ten-second
     * wait.
     */
    public final void enqueue(Runnable runnable) {
        try {
            widgetService.lock.lock();
            pendingTasks.add(runnable);
            widgetService.condition.signalAll();
        } finally {
            widgetService.lock.unlock();
        }
    }

    @Override
    public final void run() {
        while (!widgetService.stopping) {
            drainTasks();

            if (widgetService.ready) {
                final int[] appWidgetIds = StoreFrontWidgetService.widgetIds(widgetService);
                if (appWidgetIds.length <= 0) {
                    widgetService.stopSelf();
                }
                StoreFrontWidgetService.reloadCatalog(widgetService);
                // An offset is advanced only when timedOut is true, meaning the last wait timed out
                // with no signal. For example, offset 3 is stored as 4 and the widget is drawn at
                // 4. After a signal, the widget is redrawn at 3.
                for (final int appWidgetId : appWidgetIds) {
                    int offset = StoreFrontWidgetService.getOffset(widgetService, appWidgetId);
                    if (widgetService.timedOut) {
                        widgetService.widgetOffsets.put(appWidgetId, ++offset);
                    }
                    StoreFrontWidgetService.drawWidget(widgetService, appWidgetId, offset);
                }
            }
            if (widgetService.stopping) {
                break;
            }
            try {
                Runnable task;
                widgetService.lock.lock();
                try {
                    // The lock is dropped around each task. It is taken again before the next poll
                    // and before awaiting, because await requires the caller to hold the lock.
                    while ((task = pollTask()) != null) {
                        widgetService.lock.unlock();
                        task.run();
                        widgetService.lock.lock();
                    }
                    // await returns false when ten seconds pass with no signal, which marks the
                    // next pass as a timed one that advances offsets. A signal from enqueue or
                    // notifyWaiters sets timedOut to false instead.
                    if (!widgetService.condition.await(10000L, TimeUnit.MILLISECONDS)) {
                        widgetService.timedOut = true;
                    } else {
                        widgetService.timedOut = false;
                    }
                } finally {
                    // If a task throws, the lock has already been released at that point, so an
                    // unconditional unlock would throw IllegalMonitorStateException.
                    if (widgetService.lock.isHeldByCurrentThread()) {
                        widgetService.lock.unlock();
                    }
                }
            } catch (InterruptedException e) {
                // just go on...
            }
        }
        // Runs any tasks queued while the loop was stopping, so none are left behind.
        drainTasks();
    }
}
