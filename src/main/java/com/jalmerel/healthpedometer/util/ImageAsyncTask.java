package com.jalmerel.healthpedometer.util;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

/**
 * Image loading task: an android.os.AsyncTask run on the shared EXECUTOR (the framework's
 * parallel pool) so that image loads do not queue behind serial tasks.
 */
abstract class ImageAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    static final Executor EXECUTOR = AsyncTask.THREAD_POOL_EXECUTOR;
}
