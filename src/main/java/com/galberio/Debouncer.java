/*
 * Runs a task only after calls with the same key have stopped for the given delay. Each call
 * schedules the task on one background thread and cancels the task pending under that key, so only
 * the newest task runs. A task's map entry is removed when that task finishes.
 */
package com.galberio;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class Debouncer {
    private final ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
    private final ConcurrentHashMap<Object, Future<?>> tasksConcurrentHashMap = new ConcurrentHashMap<>();

    public void debounce(
            final String key,
            final Runnable runnable,
            final long delay,
            final TimeUnit timeUnit
    ) {
        // The reference lets the task find its own Future, which exists only after schedule
        // returns.
        final AtomicReference<Future<?>> ownFuture = new AtomicReference<>();

        Future<?> future = scheduledExecutorService.schedule(
                () -> {
                    try {
                        runnable.run();
                    } finally {
                        // The finally block clears this task's entry even when the task throws, and
                        // leaves a newer task's entry under the same key alone.
                        tasksConcurrentHashMap.remove(key, ownFuture.get());
                    }
                },
                delay,
                timeUnit
        );
        ownFuture.set(future);

        // Example: calls at 0 s and 4 s with a 10 s delay cancel the first task, so the runnable
        // runs once, at 14 s. cancel(true) also interrupts a task that has already begun running.
        Future<?> previousTask = tasksConcurrentHashMap.put(key, future);

        if (previousTask != null) {
            previousTask.cancel(true);
        }
    }

    public void shutdown() {
        // Cancels pending tasks. The executor then rejects any further schedule call, so this
        // instance cannot be reused.
        this.scheduledExecutorService.shutdownNow();
    }
}
