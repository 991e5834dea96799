package com.oplus.uclouddata;

public final class R {
    private R() {
    }
}
