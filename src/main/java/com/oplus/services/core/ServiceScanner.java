/*
 * Fills the attachment store with the local device's services, read from bundled JSON resources.
 * It listens on the device bus. When the callback arrives for a local device, it posts that device
 * to a handler on the given looper and hands further bus events to a new DeviceSynchronizer. The
 * handler records the device, then parses three raw resources, one per package. Each JSON service
 * entry becomes a ServiceDefinition stamped with the local device's id and name, and is saved.
 * Scanning runs on the looper thread, and localDevice must be set before any definition is built.
 */
package com.oplus.services.core;

import android.app.Application;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.oplus.devicemanager.service.model.Device;
import com.oplus.sdp.devicecallback.CaCertificateService;
import com.oplus.sdp.devicecallback.DeviceCallback;
import com.oplus.sdp.json.GsonUtils;
import com.oplus.sdp.res.LocalPackageRes;
import com.oplus.sdp.model.ServiceDefinition;
import com.oplus.sdp.store.AttachmentDao;
import com.oplus.sdp.store.ParamMap;
import com.oplus.sdp.util2.Md5Utils;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceScanner implements DeviceCallback {
    private static final int MSG_LOCAL_DEVICE_ATTACHED = 4;

    private final Application application;
    private final Handler handler;
    private final AttachmentDao serviceRegistry;
    private final CaCertificateService deviceBus;
    private Device localDevice;

    public ServiceScanner(Application application, Looper serverThread, AttachmentDao serviceDomain, CaCertificateService deviceBus) {
        this.application = application;
        this.serviceRegistry = serviceDomain;
        this.deviceBus = deviceBus;
        this.handler = new ScannerHandler(serverThread);

        // Callbacks may arrive as soon as this registration is made. The handler is assigned first
        // so that onDeviceRemoved can post to it.
        deviceBus.addListener(this);
    }


    private void scanLocalPackages() {
        final long start = System.currentTimeMillis();
        Log.i("ServiceScanner", "start to scan local package");
        Resources resources = application.getResources();
        // All three scans share one try, so an IOException in one package skips the packages after
        // it. JSON errors are caught inside scanPackage and do not stop the later packages.
        try {
            scanPackage("com.coloros.filemanager", resources.openRawResource(LocalPackageRes.fileManagerServices));
            scanPackage("com.oplus.owork", resources.openRawResource(LocalPackageRes.oworkServices));
            scanPackage("com.oplus.dmp", resources.openRawResource(LocalPackageRes.dmpServices));
        } catch (IOException e) {
            e.printStackTrace();
        }
        final long end = System.currentTimeMillis();
        Log.i("ServiceScanner", "end to scan local package, spend time: " + (end - start) + "ms");
    }

    /**
     * Every key read here is required: getJSONObject, getLong, getString and getInt throw
     * JSONException when a key is missing or has the wrong type. That exception ends the current
     * package's remaining entries in scanPackage. Reads localDevice, which the handler sets before
     * scanning.
     */
    private ServiceDefinition buildService(JSONObject object, String packageName, int version) throws JSONException {
        ServiceDefinition.ServiceDefinitionBuilder builder = new ServiceDefinition.ServiceDefinitionBuilder();
        JSONObject invoke = object.getJSONObject("invoke");
        builder.setAppId(packageName)
                .setDeviceId(localDevice.getDeviceId())
                .setDeviceName(localDevice.getDeviceName())
                .setSignature("will be available soon")
                .setServiceId(object.getLong("serviceId"))
                .setServiceName(object.getString("name"))
                .setVersionCode(object.getInt("versionCode"))
                .setVersionName(object.getString("versionName"))
                .setDescription(object.getString("description"))
                .setDomain(object.getString("domain"))
                .setInvokeInfo(invoke.toString())
                .setSpecVersion(version)
                .setDeployInfo(object.getString("deploy"));
        return builder.build();
    }

    private void scanPackage(String packageName, InputStream inputStream) throws IOException {
        // A null parse result is skipped without error. A missing "services" object or "version"
        // field ends this package through the JSONException handler.
        JSONObject services = GsonUtils.parseJsonObject(inputStream);
        try {
            if (services != null) {
                JSONObject packageServices = services.getJSONObject("services");
                int version = packageServices.getInt("version");
                // "service" holds either a single definition or an array of them
                Object service = packageServices.get("service");
                // A "service" value of any other type is ignored without error.
                if (service instanceof JSONObject) {
                    ServiceDefinition attachments = buildService((JSONObject)service, packageName, version);
                    serviceRegistry.saveAttachments(new ParamMap(),  attachments);
                } else if (service instanceof JSONArray) {
                    JSONArray array = (JSONArray) service;
                    // Entries are saved one by one, so a malformed entry at index 2 leaves entries
                    // 0 and 1 stored and skips the rest.
                    for (int index = 0; index < array.length(); index++) {
                        JSONObject object = array.getJSONObject(index);
                        ServiceDefinition attachments = buildService(object, packageName, version);
                        serviceRegistry.saveAttachments(new ParamMap(),  attachments);
                    }
                }
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    private final class ScannerHandler extends Handler {
        private boolean localAttached = false;

        ScannerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Other message codes are ignored, and so is a message whose obj is not a Device.
            if (msg.what == MSG_LOCAL_DEVICE_ATTACHED) {
                Log.i("ServiceScanner", "MSG_LOCAL_DEVICE_ATTACHED");
                    if (msg.obj instanceof Device) {
                        localAttached = true;
                        // Set on the looper thread just before scanning; buildService reads the
                        // device id and name from it.
                        localDevice = (Device) msg.obj;
                        scanLocalPackages();
                    }
            }
        }
    }

    @Override
    public void onDeviceAdded(Device device) {

    }

    @Override
    public void onDeviceRemoved(Device device) {
        Log.i("ServiceScanner", "onDeviceAttached, is local: " + device.isLocal() + ", device=" + Md5Utils.safeToString(device));
        // Remote devices are ignored here. For the local device, the scan is queued on the
        // handler's looper instead of running on the callback thread.
        if (device.isLocal() ) {
            Message.obtain(handler, MSG_LOCAL_DEVICE_ATTACHED, device).sendToTarget();

            // hand further device events over to the synchronizer
            deviceBus.removeListener(this);

            // The synchronizer skips events whose device equals this one, so it only manages tasks
            // for other devices.
            DeviceSynchronizer synchronizer = new DeviceSynchronizer(serviceRegistry, device);
            deviceBus.addListener(synchronizer);
        }
    }

    private enum ScanReason {
        PACKAGE_ADDED,
        PACKAGE_REMOVED,
        PACKAGE_REPLACED,
        INIT_SCAN
    }

    @Override
    public void onDeviceUpdated(Device device) {

    }
}
