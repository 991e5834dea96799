/*
 * Callback interface that a local object implements to receive a status, a message and an optional
 * Intent. The stub registers itself under the descriptor and decodes incoming transactions into
 * notifyResult calls.
 */
package com.oplus.sdp.removableapp;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IRemovableAppClient extends IInterface {
    void notifyResult(int status,String message, Intent target) throws RemoteException;

    abstract class IRemovableAppClientStub extends Binder implements IRemovableAppClient {
        public IRemovableAppClientStub() {
            attachInterface(this, "com.oplus.exsystemservice.removableapp.aidl.IRemovableAppClient");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int i,Parcel parcel,Parcel parcel2,int i2) throws RemoteException {
            // Codes in this range must begin with the matching interface token, which
            // enforceInterface checks.
            if (i >= 1 && i <= 16777215) {
                parcel.enforceInterface("com.oplus.exsystemservice.removableapp.aidl.IRemovableAppClient");
            }
            // For this one code the stub replies with its descriptor string, and codes other than
            // 1 go to Binder's default handling.
            if (i != 1598968902) {
                if (i != 1) {
                    return super.onTransact(i, parcel, parcel2,i2);
                }
                // Arguments are read in the order the sender wrote them: int, string, then flag
                // and Intent.
                notifyResult(parcel.readInt(),parcel.readString(), (android.content.Intent) ParcelableReader.readParcelable(parcel, android.content.Intent.CREATOR));
                parcel2.writeNoException();
                return true;
            }
            parcel2.writeString("com.oplus.exsystemservice.removableapp.aidl.IRemovableAppClient");
            return true;
        }
    }

    class ParcelableReader {
        private static <T> T readParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
            // A zero flag stands for a null Intent.
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel);
            }
            return null;
        }
    }
}
