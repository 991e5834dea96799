// Stand-in for the vendor OS storage environment: the internal storage is Android's primary
// shared storage.
package com.oplus.os;

import android.content.Context;
import android.os.Environment;

public final class OplusUsbEnvironment {
    private OplusUsbEnvironment() {
    }

    public static String getInternalPath(Context context) {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
