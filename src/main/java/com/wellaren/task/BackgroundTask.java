/*
 * Every task goes through one static single-thread executor, and its result comes back through a
 * Handler on the main looper; status moves from PENDING to RUNNING to FINISHED.
 */
package com.wellaren.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs doInBackground off the UI thread, one task at a time in the order they were started (so a
 * sign-out ends before the refresh started after it); onPreExecute and onPostExecute run on the UI
 * thread.
 */
public abstract class BackgroundTask {
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    public enum Status {
        PENDING, RUNNING, FINISHED
    }

    public volatile Status status = Status.PENDING;

    public final void execute() {
        status = Status.RUNNING;
        // onPreExecute runs synchronously on whatever thread calls execute, before the work is
        // queued.
        onPreExecute();
        final Handler handler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Object result = doInBackground();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // FINISHED is set on the main thread just before onPostExecute, so a task
                        // reads RUNNING for its whole time in the queue.
                        status = Status.FINISHED;
                        onPostExecute(result);
                    }
                });
            }
        });
    }

    protected void onPreExecute() {
    }

    protected abstract Object doInBackground();

    protected void onPostExecute(Object result) {
    }

    protected void onCancelled() {
    }
}
