package com.renralin.appsol.documentscanner.utils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks off the main thread, each after its delay, on one shared executor.
 */
public class BackgroundTask {

    private static final ScheduledExecutorService EXECUTOR = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "BackgroundTask");
        thread.setDaemon(true);
        return thread;
    });

    public static void execute(final Task task) {
        EXECUTOR.schedule(task::execute, task.delay, TimeUnit.MILLISECONDS);
    }

    /** Only the delay is used; id and serial are taken as callers pass them. */
    public abstract static class Task {
        final long delay;

        public Task(String id, long delay, String serial) {
            this.delay = delay;
        }

        public abstract void execute();
    }
}
