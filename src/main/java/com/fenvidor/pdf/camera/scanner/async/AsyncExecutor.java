/*
 * Lazily sets up shared static handlers: one background HandlerThread for posted work, a handler
 * on the main looper, and a runner that cancellation goes through. Each postTo method calls
 * ensureInit first, so the first post builds everything. The fields are static, so every caller
 * shares the same worker thread and main handler. cancel does not call ensureInit, so it expects
 * init to have run already, because it uses runner and both handlers directly.
 */
package com.fenvidor.pdf.camera.scanner.async;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.MessageQueue;

public class AsyncExecutor {
    private static int poolSize = 1;
    private static AsyncTaskRunner runner;
    private static HandlerThread workerThread;
    private static Handler workerHandler;
    private static Handler mainHandler;
    private static MessageQueue mainQueue;

    public static synchronized void init() {
        // Clamped to 1..6 below: 8 cores give 7, which becomes 6, and a single core gives 0, which
        // becomes 1.
        poolSize = Runtime.getRuntime().availableProcessors() - 1;
        if (poolSize < 1) {
            poolSize = 1;
        }
        if (poolSize > 6) {
            poolSize = 6;
        }
        runner = new Runner();

        workerThread = new HandlerThread("gostore-single-async-thread");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
        // Only the main thread's queue is kept; a thread without a looper has no queue.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mainQueue = Looper.myQueue();
        }
    }

    public static synchronized void ensureInit() {
        // mainQueue is not checked here, because it stays null whenever init ran off the main
        // thread.
        if (runner == null || workerThread == null || workerHandler == null || mainHandler == null) {
            init();
        }
    }

    public static void cancel(Runnable task) {
        runner.cancelTask(task);
        // Removing from the pool and from both handlers drops the task wherever it was queued, as
        // long as it has not started.
        workerHandler.removeCallbacks(task);
        mainHandler.removeCallbacks(task);
    }

    private static class Runner extends AsyncTaskRunner {
        public Runner() {

        }
    }

    /**
     * Runs its task on the next idle of the queue it is added to; returning false unregisters it
     * after that single run.
     */
    static final class IdleTaskHandler implements MessageQueue.IdleHandler {
        Runnable task;
        @Override
        public boolean queueIdle() {
            task.run();
            return false;
        }
    }

    public static void postToWorker(Runnable task) {
        ensureInit();
        workerHandler.post(task);
    }

    public static void postToMain(Runnable task) {
        ensureInit();
        mainHandler.post(task);
    }

    public static void postToMainDelayed(Runnable task, long delay) {
        ensureInit();
        mainHandler.postDelayed(task, delay);
    }

}
