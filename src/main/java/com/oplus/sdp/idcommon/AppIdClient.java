package com.oplus.sdp.idcommon;

import com.oplus.sdp.idbase.IdServiceClient;

/**
 * First fallback id service (the open-id app), used when the stdid service is absent.
 */
public final class AppIdClient extends IdServiceClient {
    @Override
    protected String authority() {
        return IdCommonUtils.decode("Y29tLmhleXRhcC5vcGVuaWQ=");
    }

    public static final class Holder {
        public static final AppIdClient INSTANCE = new AppIdClient();
    }
}
