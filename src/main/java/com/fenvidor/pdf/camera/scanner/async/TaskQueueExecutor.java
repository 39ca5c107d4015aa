/*
 * Wraps a ThreadPoolExecutor whose rejected tasks are parked in a pending queue instead of being
 * dropped. One scheduled thread, shared by every instance, runs IdleCleaner every 1500 ms.
 * IdleCleaner walks the static instances map and calls runNext, which resubmits one pending task
 * per instance on each tick. remove clears a task from both the pending queue and the executor's
 * queue. An optional ExecutionListener is called on the pool thread around each task.
 */
package com.fenvidor.pdf.camera.scanner.async;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskQueueExecutor {
    private ThreadPoolExecutor executor = null;
    private RejectedExecutionHandler rejectHandler = null;
    private static HashMap<String, TaskQueueExecutor> instances = new HashMap<String, TaskQueueExecutor>();
    private static final TimeUnit keepAliveUnit = TimeUnit.SECONDS;
    private Queue<Runnable> pending = null;
    private static ScheduledExecutorService scheduler = null;
    private static IdleCleaner idleCleaner = null;
    private static byte[] schedulerLock = new byte[0];
    private static byte[] idleLock = new byte[0];
    private Object queueLock = new Object();


    /**
     * Hooks run on the pool thread around each task; in afterExecute, t is the exception thrown,
     * or null.
     */
    public static interface ExecutionListener {
        /**
         * called after a task has executed
         */
        public abstract void afterExecute(Runnable r, Throwable t);

        /**
         * called before a task executes
         */
        public abstract void beforeExecute(Thread t, Runnable r);
    }

    /**
     * core and max bound the thread count, timeout and unit set the idle keep-alive, sortAssign
     * chooses the queue type, and cb, when not null, receives the execution hooks.
     */
    private TaskQueueExecutor(int core, int max, long timeout, TimeUnit unit, boolean sortAssign, final ExecutionListener cb) {
        pending = new ConcurrentLinkedQueue<Runnable>();
        // idleLock ensures the cleaner and scheduler are created only once across all instances;
        // the first constructor starts the schedule with no initial delay.
        synchronized (idleLock) {
            if (idleCleaner == null) {
                idleCleaner = new IdleCleaner();
                scheduler = Executors.newSingleThreadScheduledExecutor();
                scheduler.scheduleAtFixedRate(idleCleaner, 0, 1500, TimeUnit.MILLISECONDS);
            }
        }

        // Must run before the executor is built below, because rejectHandler is passed into its
        // constructor.
        initRejectHandler();
        // A LinkedBlockingQueue holds at most 16 tasks. The PriorityBlockingQueue is unbounded,
        // with 16 as its starting capacity, so it never fills, and its tasks must be Comparable
        // for natural ordering.
        BlockingQueue<Runnable> queue = (sortAssign ? new PriorityBlockingQueue<Runnable>(16) : new LinkedBlockingQueue<Runnable>(16));
        if (cb == null) {
            executor = new ThreadPoolExecutor(core, max, timeout, unit, queue, rejectHandler);
        } else {
            executor = new ThreadPoolExecutor(core, max, timeout, unit, queue, rejectHandler) {
                @Override
                protected void beforeExecute(Thread t, Runnable r) {
                    cb.beforeExecute(t, r);
                }

                @Override
                protected void afterExecute(Runnable r, Throwable t) {
                    cb.afterExecute(r, t);
                }
            };
        }
    }

    private TaskQueueExecutor() {
        // Four fixed threads, a keep-alive of 0 seconds, a FIFO queue of 16 and no listener: with
        // 4 tasks running and 16 queued, the 21st submission is rejected into pending.
        this(4, 4, 0L, keepAliveUnit, false, null);
    }

    /**
     * Takes at most one task per call and executes it while holding queueLock. If it is rejected
     * again, the handler runs on this same thread and re-enters queueLock, which Java monitors
     * allow, and the task returns to the tail of pending.
     */
    private void runNext() {
        Runnable task;
        synchronized (queueLock) {
            if (hasPending()) {
                task = pending.poll();
                if (task != null) {
                    execute(task);
                }
            }
        }
    }

    private void initRejectHandler() {
        rejectHandler = new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
                // Locked so the offer cannot interleave with the contains and remove pair in
                // remove.
                synchronized (queueLock) {
                    pending.offer(r);
                }
            }
        };
    }

    public boolean hasPending() {
        return !pending.isEmpty();
    }

    public void execute(Runnable task) {
        if (task != null) {
            executor.execute(task);
        }
    }

    public void remove(Runnable task) {
        if (task != null) {
            synchronized (queueLock) {
                if (pending.contains(task)) {
                    pending.remove(task);
                }
            }
            // ThreadPoolExecutor.remove only removes a task still waiting in its queue; a task
            // already running is not stopped.
            executor.remove(task);
        }
    }

    private static class IdleCleaner implements Runnable {
        @Override
        public void run() {
            // Holds the instances monitor for the whole walk, so the map cannot change while it is
            // iterated.
            synchronized (instances) {
                // Background priority, so retries do not compete with foreground work.
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                TaskQueueExecutor taskQueue;
                Iterator<TaskQueueExecutor> itr = instances.values().iterator();
                while (itr.hasNext()) {
                    taskQueue = itr.next();
                    taskQueue.runNext();
                }
            }
        }
    }

}
