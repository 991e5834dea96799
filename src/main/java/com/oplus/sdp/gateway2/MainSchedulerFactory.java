/*
 * Dagger factory that builds a MainScheduler from six Providers. create and the constructor only
 * store the providers. Each get() call then asks every provider for a value at that moment and
 * constructs a new MainScheduler, so this factory keeps no instance. newMainScheduler is the
 * static shortcut that get() uses, and it can also be called directly with ready instances.
 */
package com.oplus.sdp.gateway2;

import android.app.Application;

import com.oplus.sdp.apiproxy.ApiInvoker;
import com.oplus.sdp.auth.Authenticator;
import com.oplus.sdp.devicecallback.CaCertificateService;
import com.oplus.sdp.bootstrap.TaskQueue;
import com.oplus.sdp.store.AttachmentDao;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class MainSchedulerFactory implements Factory<MainScheduler> {
    private final Provider<Application> application;
    private final Provider<Authenticator> authenticator;
    private final Provider<AttachmentDao> attachmentDao;
    private final Provider<CaCertificateService> caCertificateService;
    private final Provider<ApiInvoker> apiInvoker;
    private final Provider<TaskQueue> taskQueue;

    /**
     * The providers are stored without being called, so no dependency is resolved until get().
     */
    public MainSchedulerFactory(Provider<Application> application, Provider<Authenticator> authenticator, Provider<AttachmentDao> attachmentDao, Provider<CaCertificateService> caCertificateService, Provider<ApiInvoker> apiInvoker, Provider<TaskQueue> taskQueue) {
        this.application = application;
        this.authenticator = authenticator;
        this.attachmentDao = attachmentDao;
        this.caCertificateService = caCertificateService;
        this.apiInvoker = apiInvoker;
        this.taskQueue = taskQueue;
    }

    public static MainSchedulerFactory create(Provider<Application> application, Provider<Authenticator> authenticator, Provider<AttachmentDao> attachmentDao, Provider<CaCertificateService> caCertificateService, Provider<ApiInvoker> apiInvoker, Provider<TaskQueue> taskQueue) {
        return new MainSchedulerFactory(application, authenticator, attachmentDao, caCertificateService, apiInvoker, taskQueue);
    }

    public static MainScheduler newMainScheduler(Application application, Authenticator authenticator, AttachmentDao attachmentDao, CaCertificateService caCertificateService, ApiInvoker apiInvoker, TaskQueue taskQueue) {
        return new MainScheduler(application, authenticator, attachmentDao, caCertificateService, apiInvoker, taskQueue);
    }

    @Override
    public MainScheduler get() {
        // The argument order must match MainScheduler's constructor. The authenticator, attachment
        // DAO, certificate service, API invoker and task queue become its repository,
        // serviceDefinitionRepo, deviceRepo, scheduleQueue and resultRouter parameters, in that
        // order.
        return newMainScheduler(application.get(), authenticator.get(), attachmentDao.get(), caCertificateService.get(), apiInvoker.get(), taskQueue.get());
    }
}
