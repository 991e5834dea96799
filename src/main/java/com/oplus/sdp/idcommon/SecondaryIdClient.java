package com.oplus.sdp.idcommon;

import com.oplus.sdp.idbase.IdServiceClient;

/**
 * Second fallback id service, used when neither the stdid service nor the open-id app is there.
 */
public final class SecondaryIdClient extends IdServiceClient {
    @Override
    protected String authority() {
        return IdCommonUtils.decode("Y29tLmNvbG9yb3MubWNz");
    }

    public static final class Holder {
        public static final SecondaryIdClient INSTANCE = new SecondaryIdClient();
    }
}
