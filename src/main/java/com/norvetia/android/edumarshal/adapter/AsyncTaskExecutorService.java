/*
 * Runs a task's steps in a fixed order. execute posts to the main thread, which calls onPreExecute
 * and then queues doInBackground on the single worker thread. The result is posted back to the
 * main thread, where onPostExecute runs. publishProgress, called from doInBackground, takes the
 * same route to onProgressUpdate.
 */
package com.norvetia.android.edumarshal.adapter;

import android.os.Handler;
import android.os.Looper;

import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * AsyncTask-like helper that runs work on a single daemon background thread
 * and delivers callbacks on the main thread.
 */
public abstract class AsyncTaskExecutorService<Params, Progress, Result> {

    private ExecutorService executor;
    private Handler handler;

    protected AsyncTaskExecutorService() {
        // With one worker thread, repeated execute calls run their background work one after
        // another; daemon threads do not block JVM exit.
        executor = Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable);
            thread.setDaemon(true);
            return thread;
        });
    }

    protected abstract Result doInBackground(Params params);

    protected abstract void onPostExecute(Result result);

    protected void onPreExecute() {

    }

    protected void onProgressUpdate(Progress progress) {

    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public Handler getHandler() {
        if (handler == null) {
            synchronized (AsyncTaskExecutorService.class) {
                handler = new Handler(Looper.getMainLooper());
            }
        }

        return handler;
    }

    /**
     * Posts progress data to the main thread.
     */
    public void publishProgress(Progress progress) {
        getHandler().post(() -> onProgressUpdate(progress));
    }

    public void execute(Params params) {
        getHandler().post(() -> {
            onPreExecute();

            executor.execute(() -> {
                Result result = AsyncTaskExecutorService.this.doInBackground(params);

                getHandler().post(() -> {
                    onPostExecute(result);
                });
            });
        });
    }

    /**
     * shutdownNow interrupts a running doInBackground and drops queued work. After it, a later
     * execute makes executor.execute throw RejectedExecutionException inside the main-thread post.
     */
    public void shutDown() {
        if (Objects.nonNull(executor)) {
            executor.shutdownNow();
        }
    }

    public boolean isCancelled() {
        // Returns true as soon as shutDown has been called, since isShutdown becomes true
        // immediately.
        return Objects.isNull(executor) || executor.isTerminated() || executor.isShutdown();
    }
}
