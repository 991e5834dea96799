package com.oplus.sdp.store;

import com.oplus.sdp.model.ServiceDefinition;
import com.oplus.sdp.model.ServiceIdentity;
import io.reactivex.rxjava3.core.Flowable;

import java.util.List;

/**
 * Storage contract for attachments: a reactive query by class type, a bulk save, and a direct
 * lookup by group id, each taking a ParamMap.
 */
public interface AttachmentDao {
    Flowable<List<ServiceIdentity>> queryAttachments(ParamMap params, String classType);

    void saveAttachments(ParamMap params, ServiceDefinition... attachments);

    List<ServiceDefinition> queryFilesByGroup(ParamMap params, Long groupId);
}
