/*
 * Registers lifecycle callbacks on the given Application to tell when the app moves between
 * foreground and background. Resume increments a counter, pause decrements it, and stop only reads
 * it, all through updateActivityCount under a static write lock. The first resume while marked
 * background flips inForeground and logs the move to front. A stop that reads a count of 0 flips
 * it back and logs the move to back. Stop reading a count after the next activity's resume is what
 * keeps activity-to-activity switches from looking like backgrounding.
 */
package com.fenvidor.pdf.camera.scanner.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.fenvidor.pdf.camera.scanner.util.Logger;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Tracking all running activity state
 */
public class ActivityStateTracker {
    private final AtomicBoolean inForeground;
    private int activityCount;
    /**
     * Static, so every tracker instance shares this lock even though each keeps its own
     * activityCount.
     */
    private static final ReadWriteLock rwLock = new ReentrantReadWriteLock();
    private static final Lock writeLock = rwLock.writeLock();

    public ActivityStateTracker(Application application) {
        inForeground = new AtomicBoolean(false);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                updateActivityCount(1);
                // Only the first resume after being marked background logs the move to front;
                // later resumes only raise the count.
                if (!inForeground.get()) {
                    inForeground.set(true);
                    onEnterForeground();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                updateActivityCount(2);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Type 0 reads the count without changing it. Switching activities: A pauses (0),
                // B resumes (1), A stops and reads 1, so the app stays in foreground. Pressing
                // home: B pauses (0), B stops and reads 0, so the app moves to background.
                int count = updateActivityCount(0);
                if (count == 0) {
                    inForeground.set(false);
                    onEnterBackground();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    // 0 get 1 increase 2 decrease
    private int updateActivityCount(int type) {
        writeLock.lock();
        if (type == 1) {
            activityCount++;
        } else if (type == 2) {
            activityCount--;
        }

        // Keeps the count at zero or above, for example when a pause arrives for an activity whose
        // resume was never counted: -1 becomes 0.
        if (activityCount < 0) {
            activityCount = 0;
        }
        // The lock is taken before the try, and the value to return is read before finally
        // unlocks.
        try {
            return activityCount;
        } finally {
            writeLock.unlock();
        }
    }

    private void onEnterBackground() {
        Logger.info("AppStateManager", "move to back");
    }

    private void onEnterForeground() {
        Logger.info("AppStateManager", "move to front");
    }
}
