/*
 * Starts a ResultSource as soon as it is constructed and exposes the source's result LiveData.
 */
package com.oplus.sdp.resource;

import androidx.lifecycle.LiveData;

import com.oplus.sdp.source.ResultSource;

/**
 * @Description 封装已有的LiveData<Resource<T>>
 */
public class ResourceFetcher<ResultType> {

    /**
     * 任务
     */
    private final ResultSource<ResultType> task;

    public ResourceFetcher(ResultSource<ResultType> task) {
        this.task = task;
        start();
    }

    /**
     * 启动任务
     */
    private void start() {
        // Runs from the constructor, so the task has already been handled before getLiveData can
        // be called.
        task.handle();
    }

    /**
     * 获取任务结果
     */
    public LiveData<Resource<ResultType>> getLiveData() {
        // Asks the task again on each call; whether the same LiveData instance comes back depends
        // on the task.
        return task.asLiveData();
    }
}
