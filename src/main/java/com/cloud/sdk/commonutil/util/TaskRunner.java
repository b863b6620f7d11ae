package com.cloud.sdk.commonutil.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks one after another on a single background thread.
 */
public class TaskRunner {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public interface Task {
        void onRun();
    }

    public static void execute(Task task) {
        run(task::onRun);
    }

    public static void run(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
