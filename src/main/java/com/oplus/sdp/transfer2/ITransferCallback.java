/*
 * Defines the one-method Binder interface through which a Response is delivered back after
 * IRemoteTransfer.transferAsync. A Proxy writes the interface token, a 1 or 0 presence flag and
 * the parcelled Response, then transacts. The Stub's onTransact checks the token, rebuilds the
 * Response or null, and calls onResult on the implementation. asInterface returns the local object
 * when the binder lives in the same process.
 */
package com.oplus.sdp.transfer2;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.oplus.epona.Response;

public interface ITransferCallback extends IInterface {

    public void onResult(Response response) throws RemoteException;

    abstract class Stub extends Binder implements ITransferCallback {

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ITransferCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // Same-process binders come back as the implementing object; others are wrapped in a
            // Proxy.
            return (ITransferCallback) ((iin == null || !(iin instanceof ITransferCallback)) ? new Proxy(obj) : iin);
        }

        public static ITransferCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onResult: {
                    // Throws a SecurityException if the caller's token is not DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    Response _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = Response.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    onResult(_arg0);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements ITransferCallback {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onResult(Response response) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((response != null)) {
                        _data.writeInt(1);
                        response.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0 make this a blocking call, so the sender waits until onResult has
                    // run on the other side; if the code is not handled and a default
                    // implementation is set, that implementation receives the Response instead.
                    boolean _status = remote.transact(TRANSACTION_onResult, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onResult(response);
                        return;
                    }
                    // Rethrows any exception the receiving side wrote into the reply.
                    _reply.readException();
                } finally {
                    // Parcels go back to the pool on every path, including the early return.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public static ITransferCallback sDefaultImpl;
        }

        /**
         * Only code in use besides the built-in interface query; it must match on both sides.
         */
        static final int TRANSACTION_onResult = (IBinder.FIRST_CALL_TRANSACTION + 0);
    }

    public static final String DESCRIPTOR = "com.oplus.epona.ITransferCallback";
}
