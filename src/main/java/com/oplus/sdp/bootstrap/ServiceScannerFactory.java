/*
 * Provider that builds a ServiceScanner from four upstream providers: an Application, a Looper, an
 * AttachmentDao and a CaCertificateService. get pulls one value from each provider and passes them
 * to provideServiceScanner, which calls the ServiceScanner constructor. The static create mirrors
 * the constructor, and provideServiceScanner lets a caller build a scanner from plain values
 * without any Provider. No instance is cached here, so whether scanners or their inputs are shared
 * depends only on the providers passed in.
 */
package com.oplus.sdp.bootstrap;

import android.app.Application;
import android.os.Looper;

import com.oplus.sdp.devicecallback.CaCertificateService;
import javax.inject.Provider;
import com.oplus.sdp.store.AttachmentDao;
import com.oplus.services.core.ServiceScanner;

/**
 * This class is an instance of {@link Provider} to provide instances of {@link ServiceScanner}.
 */
@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class ServiceScannerFactory implements Provider<ServiceScanner> {
    private final Provider<Application> applicationProvider;

    private final Provider<Looper> looperProvider;

    // Despite its name this supplies the AttachmentDao passed as the scanner's third argument.
    private final Provider<AttachmentDao> dispatcherProvider;

    // Supplies the CaCertificateService passed as the scanner's fourth argument.
    private final Provider<CaCertificateService> dataProvider;

    public ServiceScannerFactory(Provider<Application> applicationProvider,
                                 Provider<Looper> looperProvider, Provider<AttachmentDao> dispatcherProvider,
                                 Provider<CaCertificateService> dataProvider) {
        this.applicationProvider = applicationProvider;
        this.looperProvider = looperProvider;
        this.dispatcherProvider = dispatcherProvider;
        this.dataProvider = dataProvider;
    }

    @Override
    public ServiceScanner get() {
        // Calls the providers in argument order on every get, so each call yields a new
        // ServiceScanner.
        return provideServiceScanner(applicationProvider.get(), looperProvider.get(), dispatcherProvider.get(), dataProvider.get());
    }

    public static ServiceScannerFactory create(Provider<Application> applicationProvider,
                                               Provider<Looper> looperProvider, Provider<AttachmentDao> dispatcherProvider,
                                               Provider<CaCertificateService> dataProvider) {
        return new ServiceScannerFactory(applicationProvider, looperProvider, dispatcherProvider, dataProvider);
    }

    public static ServiceScanner provideServiceScanner(Application application, Looper looper,
                                                       AttachmentDao dispatcher, CaCertificateService data) {
        // Arguments go through unchecked; nulls reach the ServiceScanner constructor as they are.
        return new ServiceScanner(application, looper, dispatcher, data);
    }
}
