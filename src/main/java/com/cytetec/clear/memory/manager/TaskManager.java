/*
 * Holds one process-wide set of background runners: a cached thread pool for independent tasks, a
 * single-thread executor that runs its tasks one at a time in submission order, and a Timer whose
 * one thread runs delayed tasks. Static helpers cancel unfinished AsyncTasks and interrupt
 * threads.
 */
package com.cytetec.clear.memory.manager;

import android.os.AsyncTask;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskManager {
    private static TaskManager mInstance;
    private Timer mTimer = new Timer();
    private ExecutorService mThreadPool = Executors.newCachedThreadPool();
    private ExecutorService mSingleThreadPool = Executors.newSingleThreadExecutor();

    public static TaskManager getInstance() {
        // Created lazily on the first call; the private constructor keeps other classes from
        // making another instance.
        if (mInstance == null) {
            mInstance = new TaskManager();
        }
        return mInstance;
    }

    public ExecutorService getNormalThreadPool() {
        return mThreadPool;
    }

    public ExecutorService getSingleThreadPool() {
        return mSingleThreadPool;
    }

    public void execRunnable(Runnable runnable) {
        mThreadPool.execute(runnable);
    }

    public void execRunnableSingle(Runnable runnable) {
        mSingleThreadPool.execute(runnable);
    }

    public void execDelayTask(TimerTask task, long delay) {
        mTimer.schedule(task, delay);
    }

    public static boolean isTaskRunning(AsyncTask<?, ?, ?> task) {
        // Counts PENDING as running, since only FINISHED is excluded; null gives false.
        return task != null && task.getStatus() != AsyncTask.Status.FINISHED;
    }

    public static void cancelTask(AsyncTask<?, ?, ?> task, boolean mayInterruptIfRunning) {
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(mayInterruptIfRunning);
        }
    }

    public static void cancelThread(Thread thread){
        try {
            if (thread != null && !thread.isInterrupted()) {
                // Interrupting only sets the thread's flag or wakes it from a blocking call; the
                // thread must check it to stop.
                thread.interrupt();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private TaskManager() {
    }
}
