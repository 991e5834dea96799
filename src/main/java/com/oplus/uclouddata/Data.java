/*
 * Holds the data block carried in request and response payloads. It keeps the package, group,
 * event key, three scope codes and two lists. The lists start empty, and their getters return the
 * same instances, so callers fill them in place. RequestPayload.setData appends to eventList this
 * way.
 */
package com.oplus.uclouddata;

import java.util.ArrayList;

public final class Data {

    private final String bizAppPkg;
    private final String groupId;
    private final String eventKey;
    /**
     * The only field that can change after construction, through setRemoveType.
     */
    private int removeType;
    /**
     * Boxed, so a null scope can be passed.
     */
    private final Integer userScope;
    private final Integer versionScope;
    private final ArrayList<Device> assignDevice;
    private final ArrayList<Value> eventList;

    public Data(String bizAppPkg, String groupId, String eventKey, int removeType, Integer userScope, Integer versionScope) {
        this.bizAppPkg = bizAppPkg;
        this.groupId = groupId;
        this.eventKey = eventKey;
        this.removeType = removeType;
        this.userScope = userScope;
        this.versionScope = versionScope;
        this.assignDevice = new ArrayList<>();
        this.eventList = new ArrayList<>();
    }

    public final ArrayList<Device> getAssignDevice() {
        return this.assignDevice;
    }

    public final String getBizAppPkg() {
        return this.bizAppPkg;
    }

    public final String getEventKey() {
        return this.eventKey;
    }

    public final ArrayList<Value> getEventList() {
        return this.eventList;
    }

    public final String getGroupId() {
        return this.groupId;
    }

    public final int getRemoveType() {
        return this.removeType;
    }

    public final Integer getUserScope() {
        return this.userScope;
    }

    public final Integer getVersionScope() {
        return this.versionScope;
    }

    public final void setRemoveType(int removeType) {
        this.removeType = removeType;
    }
}
