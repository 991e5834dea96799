/*
 * Connection stages, ordered from disconnected up to web-connected, each carrying a mutable
 * sub-state and an optional description used for logging. Enum constants are single shared
 * instances, so a sub-state set on a constant is seen by every holder of that constant. toString
 * combines both, e.g. DISCONNECT with NETWORK_ERROR and desc "timeout" prints
 * "DISCONNECT[Sub=NETWORK_ERROR_timeout]".
 */
package com.oplus.owork.connect;

import kotlin.jvm.internal.Intrinsics;

public enum ConnectState {
    DISCONNECT,
    START,
    NETWORK_CONNECTED,
    WEB_CONNECTED;
    
    private SubConnectState subCode = SubConnectState.IDLE;

    public enum SubConnectState {
        IDLE,
        NETWORK_ERROR;
        
        private String desc = "";

        public final String getDesc() {
            return this.desc;
        }

        public final void setDesc(String str) {
            Intrinsics.checkNotNullParameter(str, "<set-?>");
            this.desc = str;
        }

        @Override
        public String toString() {
            String str;
            StringBuilder sb = new StringBuilder();
            sb.append(name());
            // An empty desc prints the bare name, e.g. "IDLE"; otherwise desc is joined with an
            // underscore.
            if (this.desc.length() == 0) {
                str = "";
            } else {
                str = "_" + this.desc;
            }
            sb.append(str);
            return sb.toString();
        }
    }

    public final SubConnectState getSubCode() {
        return this.subCode;
    }

    public final void setSubCode(SubConnectState subConnectState) {
        Intrinsics.checkNotNullParameter(subConnectState, "<set-?>");
        this.subCode = subConnectState;
    }

    @Override
    public String toString() {
        return name() + "[Sub=" + this.subCode + "]";
    }
}
