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
        EXECUTOR.schedule(task::execute, Math.max(0L, task.delay), TimeUnit.MILLISECONDS);
    }

    public abstract static class Task {
        final String id;
        final long delay;
        final String serial;

        public Task(String id, long delay, String serial) {
            this.id = id;
            this.delay = delay;
            this.serial = serial;
        }

        public abstract void execute();
    }
}
