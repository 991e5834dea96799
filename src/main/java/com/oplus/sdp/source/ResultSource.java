/*
 * Contract pairing a LiveData of Resource-wrapped results with a separate handle() entry point.
 */
package com.oplus.sdp.source;

import androidx.lifecycle.LiveData;

import com.oplus.sdp.resource.Resource;

public interface ResultSource<ResultType> {
    LiveData<Resource<ResultType>> asLiveData();

    void handle();
}
