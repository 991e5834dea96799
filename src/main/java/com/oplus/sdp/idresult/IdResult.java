package com.oplus.sdp.idresult;

/**
 * All device identifiers of one query; a missing id is an empty string.
 */
public final class IdResult {
    public final String guid;
    public final String ouid;
    public final boolean isTrackLimited;
    public final String duid;
    public final String apid;
    public final String auid;

    public IdResult(String guid, String ouid, boolean isTrackLimited, String duid, String apid, String auid) {
        this.guid = guid;
        this.ouid = ouid;
        this.isTrackLimited = isTrackLimited;
        this.duid = duid;
        this.apid = apid;
        this.auid = auid;
    }
}
