/*
 * Base for ConnectService that creates the Hilt component manager lazily and injects the service's
 * fields exactly once before LifecycleService.onCreate runs. componentManager uses double-checked
 * locking on componentLock, so concurrent callers share one manager. inject casts the generated
 * component to ConnectServiceAttachable and attaches this instance cast to ConnectService.
 */
package com.oplus.owork.connect;

import androidx.lifecycle.LifecycleService;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import com.oplus.sdp.connect.ConnectServiceAttachable;
import dagger.hilt.android.internal.managers.ServiceComponentManager;

public abstract class Hilt_ConnectService extends LifecycleService implements GeneratedComponentManagerHolder {
    private final Object componentLock;
    private boolean injected;
    /**
     * Volatile is required for the double-checked read in componentManager to see a fully built
     * manager.
     */
    private volatile ServiceComponentManager componentManager;

    Hilt_ConnectService() {
        this.componentLock = new Object();
        this.injected = false;
    }

    public final ServiceComponentManager componentManager() {
        // The outer check skips the lock once the manager exists; the inner check stops two
        // threads that both saw null from each creating one.
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    @Override // dagger.hilt.internal.GeneratedComponentManagerHolder
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    protected ServiceComponentManager createComponentManager() {
        return new ServiceComponentManager(this);
    }

    protected void inject() {
        if (!this.injected) {
            // The flag is set first, so any later call to inject does nothing.
            this.injected = true;
            ((ConnectServiceAttachable) generatedComponent()).attachService((ConnectService) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override // android.app.Service, androidx.lifecycle.LifecycleService
    public void onCreate() {
        // Injection comes before super.onCreate so a subclass's onCreate, which runs after its own
        // super call, already sees injected fields.
        inject();
        super.onCreate();
    }
}
