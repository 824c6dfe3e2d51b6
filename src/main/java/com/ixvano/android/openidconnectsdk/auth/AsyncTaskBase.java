package com.ixvano.android.openidconnectsdk.auth;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's background task: doInBackground runs on a worker thread, onPostExecute then runs with
 * its result on the main thread.
 */
public abstract class AsyncTaskBase<Params, Progress, Result> {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "oidcsdk-task");
        thread.setDaemon(true);
        return thread;
    });

    public abstract Result doInBackground(Params... params);

    public void onPostExecute(Result result) {
    }

    @SafeVarargs
    public final void execute(final Params... params) {
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            final Result result = doInBackground(params);
            main.post(() -> onPostExecute(result));
        });
    }
}
