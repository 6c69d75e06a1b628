package com.quamevex.fire.taizhou.util;

import android.os.AsyncTask;

public class TaskUtils {

	/**
	 * Runs the task on the thread pool, so that tasks don't wait for each other.
	 */
	@SafeVarargs
	public static <Params, Progress, Result> void executeAsyncTask(AsyncTask<Params, Progress, Result> task,
			Params... params) {
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}
}
