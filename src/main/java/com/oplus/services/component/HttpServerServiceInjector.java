/*
 * Static setters that assign HttpServerService's package-private collaborators from outside the
 * instance. Each call overwrites one field on the given service. onCreate reads accountManager,
 * deviceManager and requestHandler directly, so those must be set before it runs.
 */
package com.oplus.services.component;

import com.oplus.account.support.AccountManager;
import com.oplus.sdp.auth.Authenticator;
import com.oplus.sdp.devicecallback.CaCertificateService;
import com.oplus.sdp.server2.SdpManager;
import com.oplus.sdp.store.AttachmentDao;

public final class HttpServerServiceInjector {

    public static void setAccountManager(HttpServerService instance, AccountManager accountManager) {
        instance.accountManager = accountManager;
    }

    public static void setTokenVerifier(HttpServerService instance, Authenticator authenticator) {
        instance.tokenVerifier = authenticator;
    }

    /**
     * Stored as deviceManager, which drives connect, start, stop and CA certificate fetching.
     */
    public static void setDeviceManager(HttpServerService instance, CaCertificateService caCertificateService) {
        instance.deviceManager = caCertificateService;
    }

    /**
     * Stored as requestHandler, which dispatches socket requests and checks certificates.
     */
    public static void setRequestHandler(HttpServerService instance, SdpManager httpServer) {
        instance.requestHandler = httpServer;
    }

    public static void setCertStore(HttpServerService instance, AttachmentDao attachmentDao) {
        instance.certStore = attachmentDao;
    }
}
