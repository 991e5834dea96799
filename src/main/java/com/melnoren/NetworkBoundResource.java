/*
 * Merges a local source and a network call into one MediatorLiveData of Resource values. handle()
 * emits loading, then reads the first local value and asks shouldFetch. If no fetch is needed, the
 * local source is attached again and each value is reported with code 2000. Otherwise local values
 * are shown as loading until the call answers. Data in the response is saved on the disk executor,
 * then reloaded on the main thread and emitted as success; a response without data is reported as
 * an error alongside the local data. setValue and addSource require the main thread, so handle()
 * must be called there.
 */
package com.melnoren;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.heytap.usercenter.accountsdk.utils.StatusCodeUtil;
import androidx.lifecycle.Observer;
import com.oplus.sdp.resource.AppExecutors;
import com.oplus.sdp.resource.ObjectUtils;
import com.oplus.sdp.resource.Resource;
import com.oplus.sdp.source.ResultSource;
import com.platform.usercenter.basic.core.mvvm.CoreResponse;

public abstract class NetworkBoundResource<ResultType, RequestType> implements ResultSource<ResultType> {
    /**
     * Supplies the disk executor for saveCallResult and the main-thread executor for attaching the
     * reloaded source.
     */
    private final AppExecutors appExecutors;
    /**
     * The source attached last, kept so the next loadData can pass it to removeSource before
     * attaching a new one.
     */
    private LiveData<ResultType> cachedResult;
    private final MediatorLiveData<Resource<ResultType>> resultLiveData;

    /**
     * Receives the value returned by getRequestKey().
     */
    protected abstract LiveData<CoreResponse<RequestType>> createCall(String str);

    protected abstract String getRequestKey();

    protected abstract LiveData<ResultType> loadFromDb();

    /**
     * Runs on the disk executor, never on the main thread.
     */
    protected abstract void saveCallResult(RequestType requesttype);

    /**
     * Judged on the first value the local source emits.
     */
    protected abstract boolean shouldFetch(ResultType resulttype);

    protected NetworkBoundResource() {
        this.appExecutors = AppExecutors.getInstance();
        this.resultLiveData = new MediatorLiveData<>();
    }

    /**
     * Called only when the response data is non-null.
     */
    protected RequestType processResponse(CoreResponse<RequestType> coreResponse) {
        return coreResponse.getData();
    }

    @Override
    public LiveData<Resource<ResultType>> asLiveData() {
        return this.resultLiveData;
    }

    @Override
    public void handle() {
        // Emits loading with no data before any source is attached.
        setResult(Resource.loading(null));
        loadData();
    }

    /**
     * Hook called before the failure error is emitted.
     */
    protected void onFetchFailed() {
    }

    private void loadData() {
        if (this.cachedResult != null) {
            // Detaches the source left attached by an earlier loadData, so it stops feeding
            // results.
            this.resultLiveData.removeSource(this.cachedResult);
        }
        final LiveData<ResultType> loadFromDb = loadFromDb();
        this.resultLiveData.addSource(loadFromDb, new Observer<ResultType>() {
            @Override
            public void onChanged(ResultType resulttype) {
                // Removing first means the fetch decision uses only the first value, and the same
                // source can be added again with a new observer. MediatorLiveData rejects
                // re-adding a source with a different observer.
                NetworkBoundResource.this.resultLiveData.removeSource(loadFromDb);
                if (NetworkBoundResource.this.shouldFetch(resulttype)) {
                    NetworkBoundResource.this.fetchFromNetwork(loadFromDb);
                    return;
                }
                // Kept so the next loadData can detach it.
                NetworkBoundResource.this.cachedResult = loadFromDb;
                NetworkBoundResource.this.resultLiveData.addSource(loadFromDb, new Observer<ResultType>() {
                    @Override
                    public void onChanged(ResultType resulttype) {
                        // Every value from the local source is emitted as Resource.error, using
                        // code 2000 and the message StatusCodeUtil matches for it.
                        NetworkBoundResource.this.setResult(Resource.error(Integer.parseInt("2000"), StatusCodeUtil.matchResultMsg("2000"), resulttype));
                    }
                });
            }
        });
    }

    private void setResult(Resource<ResultType> resource) {
        // Resources equal by ObjectUtils.isEqualSafe are not passed to setValue(), so repeats are
        // dropped.
        if (!ObjectUtils.isEqualSafe(this.resultLiveData.getValue(), resource)) {
            this.resultLiveData.setValue(resource);
        }
    }

    private void fetchFromNetwork(final LiveData<ResultType> liveData) {
        final LiveData createCall = createCall(getRequestKey());
        // Until the call answers, local values are re-emitted as loading.
        this.resultLiveData.addSource(liveData, new Observer<ResultType>() {
            @Override
            public void onChanged(ResultType resulttype) {
                NetworkBoundResource.this.setResult(Resource.loading(resulttype));
            }
        });
        this.resultLiveData.addSource(createCall, new Observer<CoreResponse<RequestType>>() {
            @Override
            public void onChanged(final CoreResponse<RequestType> coreResponse) {
                NetworkBoundResource.this.resultLiveData.removeSource(createCall);
                // Both sources are dropped on the first response, so only one response is handled.
                NetworkBoundResource.this.resultLiveData.removeSource(liveData);
                // Success is judged only by non-null data, not by the response code.
                if (coreResponse.getData() != null) {
                    NetworkBoundResource.this.appExecutors.getDiskExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            NetworkBoundResource.this.saveCallResult(NetworkBoundResource.this.processResponse(coreResponse));
                            // addSource must run on the main thread, so the reload is posted there
                            // after the save finishes.
                            NetworkBoundResource.this.appExecutors.getMainThreadExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    // A fresh loadFromDb() is used so the saved data is read; each
                                    // value it emits is reported as success.
                                    NetworkBoundResource.this.cachedResult = NetworkBoundResource.this.loadFromDb();
                                    NetworkBoundResource.this.resultLiveData.addSource(NetworkBoundResource.this.cachedResult, new Observer<ResultType>() {
                                        @Override
                                        public void onChanged(ResultType resulttype) {
                                            NetworkBoundResource.this.setResult(Resource.success(resulttype));
                                        }
                                    });
                                }
                            });
                        }
                    });
                    return;
                }
                NetworkBoundResource.this.onFetchFailed();
                // On failure the existing local source is reused and becomes the one the next
                // loadData detaches.
                NetworkBoundResource.this.cachedResult = liveData;
                NetworkBoundResource.this.resultLiveData.addSource(NetworkBoundResource.this.cachedResult, new Observer<ResultType>() {
                    @Override
                    public void onChanged(ResultType resulttype) {
                        // The error object's code and message are preferred; without one, the
                        // response's own code and message are used.
                        if (coreResponse.getError() != null) {
                            NetworkBoundResource.this.setResult(Resource.error(coreResponse.getError().code, coreResponse.getError().message, resulttype));
                        } else {
                            NetworkBoundResource.this.setResult(Resource.error(coreResponse.getCode(), coreResponse.message, resulttype));
                        }
                    }
                });
            }
        });
    }
}
