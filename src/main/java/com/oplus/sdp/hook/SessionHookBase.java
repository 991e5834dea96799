package com.oplus.sdp.hook;

/**
 * Base of the IPC SDK's binder-session hook descriptors: a subclass names the system binder of
 * interface T it stands for. serviceName is the name a system service is registered under;
 * binder and isService describe a session binder that is not a registered service.
 */
public abstract class SessionHookBase<T> {
    protected String serviceName;
    protected String binder;
    protected boolean isService = true;
}
