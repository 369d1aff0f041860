package com.yn.framework.thread;

import android.os.AsyncTask;

/**
 * An AsyncTask whose executeOnExecutor(params) runs on the thread pool.
 */
public abstract class YNAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> executeOnExecutor(Params... params) {
        return executeOnExecutor(THREAD_POOL_EXECUTOR, params);
    }
}
