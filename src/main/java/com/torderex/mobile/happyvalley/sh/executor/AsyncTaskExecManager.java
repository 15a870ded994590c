/*
 * Ties PlatformSupportManager to AsyncTaskExecInterface, giving it the interface type and a
 * DefaultAsyncTaskExecInterface instance.
 */
package com.torderex.mobile.happyvalley.sh.executor;

/**
 * @description 异步平台执行的管家类
 */
public final class AsyncTaskExecManager extends
		PlatformSupportManager<AsyncTaskExecInterface> {

	public AsyncTaskExecManager() {
		super(AsyncTaskExecInterface.class, new DefaultAsyncTaskExecInterface());
	}

}
