/*
 * Binder client side for a single call, requestRemovable, which sends a package name, a callback
 * binder and an optional Bundle and gets a boolean back. asInterface returns the in-process
 * implementation when one is registered under the descriptor, and otherwise a proxy that marshals
 * the call.
 */
package com.oplus.sdp.removableapp;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IRemovableApp extends IInterface {
    boolean requestRemovable(String packageName, IRemovableAppClient client, Bundle bundle) throws RemoteException;

    abstract class IRemovableAppStub extends Binder implements IRemovableApp {
        public static IRemovableApp asInterface(IBinder binder) {
            // A null binder yields null, so callers must check the result.
            if (binder == null) {
                return null;
            }
            IInterface queryLocalInterface = binder.queryLocalInterface("com.oplus.exsystemservice.removableapp.aidl.IRemovableApp");
            if (queryLocalInterface != null && (queryLocalInterface instanceof IRemovableApp)) {
                return (IRemovableApp) queryLocalInterface;
            }
            return new IRemovableAppProxy(binder);
        }

        private static class IRemovableAppProxy implements IRemovableApp {
            private IBinder remote;

            IRemovableAppProxy(IBinder binder) {
                this.remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public boolean requestRemovable(String packageName,IRemovableAppClient client,Bundle config) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.oplus.exsystemservice.removableapp.aidl.IRemovableApp");
                    obtain.writeString(packageName);
                    obtain.writeStrongInterface(client);
                    ParcelableWriter.writeParcelable(obtain, config,0);
                    // Code 1 with flags 0 is a blocking call that waits for the reply parcel.
                    this.remote.transact(1, obtain, obtain2, 0);
                    // Rethrows any exception the other side wrote, before the result is read.
                    obtain2.readException();
                    // The result travels as an int, and any nonzero value means true.
                    return obtain2.readInt() != 0;
                } finally {
                    // Both parcels return to the pool even when transact or readException throws.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }

    class ParcelableWriter {
        private static <T extends Parcelable> void writeParcelable(Parcel parcel, T value, int flags) {
            // Writes 1 followed by the Bundle's fields, or only 0 for null, so the reader must
            // check the flag first.
            if (value != null) {
                parcel.writeInt(1);
                value.writeToParcel(parcel, flags);
            } else {
                parcel.writeInt(0);
            }
        }
    }
}
