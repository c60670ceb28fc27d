// Stand-in for the luciofm AsyncTaskCompat library (not the real library): the same contract as
// android.os.AsyncTask, handed on to a private AsyncTask. execute() runs on AsyncTask's serial
// executor, executeOnExecutor on the given one; the callbacks run on the main thread.
package com.luciofm.asynctaskcompat;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

public abstract class AsyncTaskCompat<Params, Progress, Result> {
    private final Task task = new Task();

    private final class Task extends AsyncTask<Params, Progress, Result> {
        @Override
        protected void onPreExecute() {
            AsyncTaskCompat.this.onPreExecute();
        }

        @Override
        protected Result doInBackground(Params... params) {
            return AsyncTaskCompat.this.doInBackground(params);
        }

        @Override
        protected void onProgressUpdate(Progress... values) {
            AsyncTaskCompat.this.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Result result) {
            AsyncTaskCompat.this.onPostExecute(result);
        }

        @Override
        protected void onCancelled(Result result) {
            AsyncTaskCompat.this.onCancelled(result);
        }

        @SafeVarargs
        final void progress(Progress... values) {
            publishProgress(values);
        }
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onCancelled(Result result) {
        onCancelled();
    }

    protected void onCancelled() {
    }

    @SafeVarargs
    public final AsyncTaskCompat<Params, Progress, Result> execute(Params... params) {
        task.execute(params);
        return this;
    }

    @SafeVarargs
    public final AsyncTaskCompat<Params, Progress, Result> executeOnExecutor(Executor executor, Params... params) {
        task.executeOnExecutor(executor, params);
        return this;
    }

    @SafeVarargs
    protected final void publishProgress(Progress... values) {
        task.progress(values);
    }

    public final boolean isCancelled() {
        return task.isCancelled();
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        return task.cancel(mayInterruptIfRunning);
    }
}
