/*
 * Base for runners that may hold a TaskQueueExecutor pool; cancelTask removes a task from it only
 * when a pool is set.
 */
package com.fenvidor.pdf.camera.scanner.async;

public abstract class AsyncTaskRunner {
    protected TaskQueueExecutor pool;
    private byte[] lock = new byte[0];

    public AsyncTaskRunner() {

    }

    public void cancelTask(Runnable task) {
        if (pool != null) {
            pool.remove(task);
        }
    }
}
