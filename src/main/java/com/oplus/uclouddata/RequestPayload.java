/*
 * The body of a request message. It is a Payload of type REQUEST plus app, user and device fields
 * and a Data block. The constructor copies the given strings, reads the device model and SDK level
 * from Build, and creates the Data block with bizAppPkg, groupId and eventKey. After construction
 * only hashGuid can be changed directly, and setData fills the Data event list.
 */
package com.oplus.uclouddata;

import android.os.Build;

import java.util.Map;

public final class RequestPayload extends Payload {
    private final String appPkg;
    private final String appVersion;
    private final String appKey;
    private final String colorOsVersion;
    private final String userToken;
    private String hashGuid;
    private final String model;
    private final String androidVersion;
    private final Data data;

    public final String getAppPkg() {
        return this.appPkg;
    }

    public final String getAppVersion() {
        return this.appVersion;
    }

    public final String getAppKey() {
        return this.appKey;
    }

    public final String getColorOsVersion() {
        return this.colorOsVersion;
    }

    public final String getUserToken() {
        return this.userToken;
    }

    public final String getHashGuid() {
        return this.hashGuid;
    }

    public final void setHashGuid(String hashGuid) {
        this.hashGuid = hashGuid;
    }

    public final String getModel() {
        return this.model;
    }

    public final String getAndroidVersion() {
        return this.androidVersion;
    }

    public final Data getData() {
        return this.data;
    }

    /**
     * Appends only the map's values and drops its keys. Repeated calls accumulate and keep
     * duplicates, and returning this allows chained calls.
     */
    public final RequestPayload setData(Map<String, Value> dataMap) {
        this.data.getEventList().addAll(dataMap.values());
        return this;
    }

    public RequestPayload(String appPkg, String appVersion, String appKey, String colorOsVersion, String method, String userToken, String bizAppPkg, String hashGuid, String groupId, String eventKey) {
        super(MessageType.REQUEST, method);
        this.appPkg = appPkg;
        this.appVersion = appVersion;
        this.appKey = appKey;
        this.colorOsVersion = colorOsVersion;
        this.userToken = userToken;
        this.hashGuid = hashGuid;
        this.model = Build.MODEL;
        // The SDK level is stored as a decimal string, so level 34 becomes "34".
        this.androidVersion = String.valueOf(Build.VERSION.SDK_INT);
        // Starts with remove type 0, user scope 1 and version scope 1, the ModelKt UNKNOWN, USER
        // and NEWEST codes.
        this.data = new Data(bizAppPkg, groupId, eventKey, 0, 1, 1);
    }
}
