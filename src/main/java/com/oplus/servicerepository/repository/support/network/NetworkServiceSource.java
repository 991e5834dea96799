/*
 * Serves service definitions from the network behind the AttachmentDao interface, for reading
 * only: queryFilesByGroup hands the parameters and service id to a ServiceListFetcher that this
 * source creates and keeps, so its cache lasts as long as the source, while the two attachment
 * methods throw UnsupportedOperationException.
 */
package com.oplus.servicerepository.repository.support.network;

import com.oplus.sdp.model.ServiceDefinition;
import com.oplus.sdp.model.ServiceIdentity;
import com.oplus.sdp.store.AttachmentDao;
import com.oplus.sdp.store.ParamMap;
import io.reactivex.rxjava3.core.Flowable;

import java.util.List;

public class NetworkServiceSource implements AttachmentDao {
    private final ServiceListFetcher fetcher = new ServiceListFetcher();

    @Override
    public List<ServiceDefinition> queryFilesByGroup(ParamMap param, Long serviceId) {
        return fetcher.queryServices(param, serviceId);
    }

    @Override
    public Flowable<List<ServiceIdentity>> queryAttachments(ParamMap param, String appId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void saveAttachments(ParamMap param, ServiceDefinition... exposedServices) {
        throw new UnsupportedOperationException();
    }
}
