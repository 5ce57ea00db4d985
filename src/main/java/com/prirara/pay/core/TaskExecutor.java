/*
 * Moves work between threads. execute hands a task to one shared cached pool that adds threads as
 * needed. postToMain queues a task on the main looper, optionally after a delay in milliseconds.
 */
package com.prirara.pay.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    /** Runs the task off the main thread. */
    public static void execute(Runnable task) {
        executor.execute(task);
    }

    public static void postToMain(Runnable task) {
        postToMain(task, 0);
    }

    public static void postToMain(Runnable task, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMs);
    }
}
