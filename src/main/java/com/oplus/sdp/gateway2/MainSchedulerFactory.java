package com.oplus.sdp.gateway2;

import android.app.Application;

import com.oplus.sdp.apiproxy.ApiInvoker;
import com.oplus.sdp.auth.Authenticator;
import com.oplus.sdp.devicecallback.CaCertificateService;
import com.oplus.sdp.bootstrap.TaskQueue;
import com.oplus.sdp.store.AttachmentDao;

public final class MainSchedulerFactory implements com.oplus.sdp.sj.a {
    private final com.oplus.sdp.sj.a<Application> application;
    private final com.oplus.sdp.sj.a<Authenticator> authenticator;
    private final com.oplus.sdp.sj.a<AttachmentDao> attachmentDao;
    private final com.oplus.sdp.sj.a<CaCertificateService> caCertificateService;
    private final com.oplus.sdp.sj.a<ApiInvoker> apiInvoker;
    private final com.oplus.sdp.sj.a<TaskQueue> taskQueue;

    public MainSchedulerFactory(com.oplus.sdp.sj.a<Application> application, com.oplus.sdp.sj.a<Authenticator> authenticator, com.oplus.sdp.sj.a<AttachmentDao> attachmentDao, com.oplus.sdp.sj.a<CaCertificateService> caCertificateService, com.oplus.sdp.sj.a<ApiInvoker> apiInvoker, com.oplus.sdp.sj.a<TaskQueue> taskQueue) {
        this.application = application;
        this.authenticator = authenticator;
        this.attachmentDao = attachmentDao;
        this.caCertificateService = caCertificateService;
        this.apiInvoker = apiInvoker;
        this.taskQueue = taskQueue;
    }

    public static MainSchedulerFactory create(com.oplus.sdp.sj.a<Application> application, com.oplus.sdp.sj.a<Authenticator> authenticator, com.oplus.sdp.sj.a<AttachmentDao> attachmentDao, com.oplus.sdp.sj.a<CaCertificateService> caCertificateService, com.oplus.sdp.sj.a<ApiInvoker> apiInvoker, com.oplus.sdp.sj.a<TaskQueue> taskQueue) {
        return new MainSchedulerFactory(application, authenticator, attachmentDao, caCertificateService, apiInvoker, taskQueue);
    }

    public static MainScheduler newMainScheduler(Application application, Authenticator authenticator, AttachmentDao attachmentDao, CaCertificateService caCertificateService, ApiInvoker apiInvoker, TaskQueue taskQueue) {
        return new MainScheduler(application, authenticator, attachmentDao, caCertificateService, apiInvoker, taskQueue);
    }

    @Override
    public MainScheduler get() {
        return newMainScheduler(application.get(), authenticator.get(), attachmentDao.get(), caCertificateService.get(), apiInvoker.get(), taskQueue.get());
    }
}
