package com.oplus.sdp.store;

import com.oplus.sdp.model.ServiceDefinition;
import com.oplus.sdp.model.ServiceIdentity;
import com.oplus.sdp.ui.Observable2;

import java.util.List;

public interface AttachmentDao {
    Observable2<List<ServiceIdentity>> queryAttachments(ParamMap params, String classType);

    void saveAttachments(ParamMap params, ServiceDefinition... attachments);

    List<ServiceDefinition> queryFilesByGroup(ParamMap params, Long groupId);
}
