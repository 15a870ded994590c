package com.torderex.mobile.happyvalley.sh.executor;

import android.os.AsyncTask;

/**
 * @description 平台执行的统一接口
 */
public interface AsyncTaskExecInterface {
    /**
     * 执行具体的操作
     * 
     * @param mTaskRunDemo
     * @param params
     */
    <T> void execute(AsyncTask<T, ?, ?> mTaskRunDemo, T... params);
}
