/*
 * Defines a Binder interface that passes an epona Request to another process, either waiting for a
 * Response or handing over an ITransferCallback that receives it later. The caller gets a Proxy
 * from asInterface, which writes the interface token, a presence flag and the parcelled arguments,
 * then calls transact with a transaction code. The receiving Stub's onTransact reads the same
 * fields in the same order and calls the implemented method. A missing parcelable is encoded as a
 * single int 0 and a present one as 1 followed by its data, so the Proxy's write order and the
 * Stub's read order must stay aligned.
 */
package com.oplus.sdp.transfer2;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.oplus.epona.Request;
import com.oplus.epona.Response;

public interface IRemoteTransfer extends IInterface {

    Response transfer(Request request) throws RemoteException;

    void transferAsync(Request request, ITransferCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IRemoteTransfer {

        /**
         * Registers this object under DESCRIPTOR, so a queryLocalInterface lookup in the same
         * process finds it and asInterface skips the proxy.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IRemoteTransfer asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A binder from this process yields the local implementation directly, so calls run as
            // plain method calls; any other binder is wrapped in a Proxy that marshals each call.
            return (IRemoteTransfer) ((iin == null || !(iin instanceof IRemoteTransfer)) ? new Proxy(obj) : iin);
        }

        public static IRemoteTransfer getDefaultImpl() {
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
                case TRANSACTION_transfer: {
                    // Rejects the call with a SecurityException if the token written by the caller
                    // is not DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    Request _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = Request.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    Response _result = transfer(_arg0);
                    // The no-exception marker goes first because the proxy calls readException
                    // before it reads the result flag.
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_transferAsync: {
                    data.enforceInterface(DESCRIPTOR);
                    Request _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = Request.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    ITransferCallback _arg1;
                    // The callback arrives as a raw binder and is wrapped here, so a callback from
                    // another process becomes a Proxy whose onResult goes back over Binder.
                    _arg1 = ITransferCallback.Stub.asInterface(data.readStrongBinder());
                    transferAsync(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Codes not handled here get Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IRemoteTransfer {

            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public Response transfer(Request request) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                Response resp;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    if (request != null) {
                        _data.writeInt(1);
                        request.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // With flags 0 the call blocks until the remote side returns; a false result
                    // means the code was not handled, and then the default implementation, if one
                    // is set, answers instead.
                    boolean _status = remote.transact(TRANSACTION_transfer, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().transfer(request);
                    }
                    // Rethrows an exception that the remote onTransact recorded, before the result
                    // flag is read.
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        resp = Response.CREATOR.createFromParcel(_reply);
                    } else {
                        resp = null;
                    }
                } finally {
                    // Both parcels come from the shared pool and are returned on every path,
                    // including the early default-implementation return.
                    _reply.recycle();
                    _data.recycle();
                }
                return resp;
            }

            @Override
            public void transferAsync(Request request, ITransferCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    if ((request != null)) {
                        _data.writeInt(1);
                        request.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // A null callback is sent as a null binder, which the Stub turns back into a
                    // null argument.
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));

                    boolean _status = remote.transact(TRANSACTION_transferAsync, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().transferAsync(request, callback);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            public static IRemoteTransfer sDefaultImpl;
        }

        /**
         * Codes start at FIRST_CALL_TRANSACTION; Proxy and Stub must agree on them, so renumbering
         * breaks existing callers.
         */
        static final int TRANSACTION_transfer = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_transferAsync = (IBinder.FIRST_CALL_TRANSACTION + 1);
    }

    public static final String DESCRIPTOR = "com.oplus.epona.IRemoteTransfer";
}
