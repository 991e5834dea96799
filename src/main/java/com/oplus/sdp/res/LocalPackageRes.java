package com.oplus.sdp.res;

import com.oplus.owork.R;

/**
 * Raw resources with the service definitions of the local packages that the gateway registers.
 */
public final class LocalPackageRes {
    public static final int fileManagerServices = R.raw.file_manager_services;
    public static final int oworkServices = R.raw.owork_services;
    public static final int dmpServices = R.raw.dmp_services;

    private LocalPackageRes() {
    }
}
