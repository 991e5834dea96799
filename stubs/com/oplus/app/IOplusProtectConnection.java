// Stand-in for the vendor OS freeze service's callback interface (binder style): the answer to a
// keep-running request.
package com.oplus.app;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IOplusProtectConnection extends IInterface {
    void onSuccess();

    void onError(int code);

    void onTimeout();

    abstract class Stub extends Binder implements IOplusProtectConnection {
        public Stub() {
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
