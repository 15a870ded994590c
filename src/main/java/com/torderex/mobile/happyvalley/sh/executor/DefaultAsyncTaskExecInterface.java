/*
 * Hands each task and its params straight to executeOnExecutor with the shared AsyncTask pool.
 * That call requires API level 11 or later.
 */
package com.torderex.mobile.happyvalley.sh.executor;

import android.os.AsyncTask;

/**
 * @description 默认实现：在AsyncTask的线程池上并行执行，不排在其他任务之后
 */
public final class DefaultAsyncTaskExecInterface implements AsyncTaskExecInterface {
	@Override
	public <T> void execute(AsyncTask<T, ?, ?> task, T... params) {
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}
}
