/*
 * Holds a singleton and a Runnable whose timeout handler logs an error and stops the connection.
 */
package com.oplus.sdp.helper;

import com.oplus.owork.connect.ConnectManager;
import com.oplus.sdp.util.Logger2;

public final class TransferTimeUtils {
    public static final TransferTimeUtils INSTANCE = new TransferTimeUtils();

    private static Runnable timeoutRunnable = () -> onTimeout();

    private TransferTimeUtils() {
    }

    public static final void startTimer() {
    }

    public static final void stopTimer() {
    }

    private static final void onTimeout() {
        Logger2.INSTANCE.error("TransferTimeUtils", "timeout 8hour, auto disconnect");
        // The ConnectManager instance is obtained lazily through its Companion at the moment the
        // timeout fires.
        ConnectManager.Companion.getInstanceLazy().stopConnect();
    }
}
