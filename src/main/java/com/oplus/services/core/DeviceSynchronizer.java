/*
 * Reacts to device-bus callbacks by keeping at most one SynchronizeTask per non-local device, in a
 * map guarded by the instance monitor. A removal event for such a device starts a task. The task
 * subscribes on the IO scheduler to the registry's attachment query for the local device id and
 * pulls results one list at a time. An added event for that device disposes its task and drops it.
 * Events for the local device itself are ignored.
 */
package com.oplus.services.core;

import android.util.Log;

import com.oplus.devicemanager.service.model.Device;
import com.oplus.network.RetrofitFactory;
import com.oplus.sdp.devicecallback.DeviceCallback;
import com.oplus.sdp.model.ServiceIdentity;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.subscribers.DisposableSubscriber;
import com.oplus.sdp.store.AttachmentDao;
import com.oplus.sdp.store.ParamMap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class DeviceSynchronizer implements DeviceCallback {
    private final AttachmentDao registry;
    private final Device localDevice;
    /**
     * Keyed by Device, so lookups rely on Device's equals and hashCode; read and written only
     * inside synchronized (this).
     */
    private final Map<Device, SynchronizeTask> synchronizers = new HashMap<>();

    DeviceSynchronizer(AttachmentDao registry, Device localDevice) {
        this.registry = registry;
        this.localDevice = localDevice;
    }

    @Override
    public void onDeviceAdded(Device device) {
        synchronized (this) {
            if (!device.equals(localDevice)) {
                // The entry is removed before disposal, so the map never holds a task that has
                // already been disposed.
                SynchronizeTask synchronizeTask = synchronizers.remove(device);
                if (synchronizeTask != null) {
                    synchronizeTask.dispose();
                }
            }
        }
    }

    @Override
    public void onDeviceRemoved(Device device) {
        synchronized (this) {
            if (!device.equals(localDevice)) {
                SynchronizeTask task = new SynchronizeTask(registry, device, localDevice);
                // A second event for the same device replaces the map entry; the earlier task is
                // disposed here.
                SynchronizeTask previous = synchronizers.put(device, task);
                if (previous != null) {
                    previous.dispose();
                }
            }
        }
    }

    @Override
    public void onDeviceUpdated(Device device) {

    }

    private static class SynchronizeTask extends DisposableSubscriber<List<ServiceIdentity>> {
        private final SynchronizeApi api;

        /**
         * Subscribing in the constructor starts the query at once, so the task is live before the
         * caller stores it in the map.
         */
        SynchronizeTask(AttachmentDao registry, Device target, Device localDevice) {
            api = RetrofitFactory.build(baseUrl(target)).create(SynchronizeApi.class);

            // onBackpressureBuffer holds up to 16 lists that arrive before the subscriber requests
            // more. On overflow the no-op action runs and the stream then ends with an overflow
            // error, which reaches onError.
            registry.queryAttachments(new ParamMap(), localDevice.getDeviceId())
                    .onBackpressureBuffer(16, SynchronizeTask::noop)
                    .subscribeOn(Schedulers.io())
                    .subscribe(this);
        }

        private static String baseUrl(Device device) {
            return "http://127.0.0.1:8080/";
        }

        private static void noop() throws Throwable {
            // noop
        }

        @Override
        protected void onStart() {
            super.onStart();
            // Requesting one item here, and one more after each onNext, keeps demand at a single
            // list, so lists are delivered one at a time.
            request(1);
        }

        @Override
        public void onNext(List<ServiceIdentity> identities) {
            Log.i("ServiceSynchronizer", "onNext " + identities.size());
            request(1);
        }

        @Override
        public void onError(Throwable throwable) {
            Log.e("ServiceSynchronizer", "onError", throwable);
        }

        @Override
        public void onComplete() {
        }
    }

    private interface SynchronizeApi {
        
    }
}
