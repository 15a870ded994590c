/*
 * Shared cached thread pool that also keeps the Future of each pending or running task, keyed by
 * its Runnable. This lets close cancel and interrupt that task later. An entry leaves the map when
 * its task finishes or is cancelled.
 */
package com.torderex.mobile.foundation.runable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * 功能：
 * 公用线程池。线程数按需增长，常驻任务（socket接收、心跳）不会占满线程池；
 * close可中断指定的任务
 *
 */
public class ThreadPoolUtils {

	private static final ExecutorService pool = Executors.newCachedThreadPool();

	// 执行中的任务，用于close
	private static final Map<Runnable, Future<?>> tasks = Collections
			.synchronizedMap(new HashMap<Runnable, Future<?>>());

	public static void execute(final Runnable runnable) {
		FutureTask<Object> future = new FutureTask<Object>(runnable, null) {
			@Override
			protected void done() {
				// done runs after normal completion, after an exception, or after cancellation, so
				// finished tasks always leave the map.
				tasks.remove(runnable);
			}
		};
		// The entry is registered before submission, so close can find the task even before it
		// starts. Submitting the same Runnable again replaces its entry.
		tasks.put(runnable, future);
		pool.execute(future);
	}

	/**
	 * 取消任务，正在执行的线程会被中断
	 */
	public static void close(Runnable runnable) {
		Future<?> future = tasks.remove(runnable);
		if (future != null) {
			future.cancel(true);
		}
	}

}
