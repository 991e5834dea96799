/*
 * Lets one process call onSuccess or onError on an object in another. Proxy writes the interface
 * token and the arguments into a Parcel and transacts; Stub.onTransact checks the token, reads the
 * arguments back in the same order and calls the implementation. Both sides must agree on
 * DESCRIPTOR, the two transaction codes and the argument order.
 */
package com.oplus.sdp.sync;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback of a query (as the AIDL compiler gives it, but a
 * failed call is rethrown unchecked, since its callers catch none): onSuccess(key, value) with the value
 * found, onError(code, message) otherwise.
 */
public interface QueryResultCallback extends IInterface {
    String DESCRIPTOR = "com.oplus.sdp.sync.QueryResultCallback";

    void onSuccess(String key, String value);

    void onError(int code, String message);

    abstract class Stub extends Binder implements QueryResultCallback {
        /**
         * onSuccess is the first call code and onError the next; reordering them breaks any caller
         * that uses the other numbering.
         */
        static final int TRANSACTION_onSuccess = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Registers this object under DESCRIPTOR so that asInterface on its own binder finds
            // it locally.
            attachInterface(this, DESCRIPTOR);
        }

        public static QueryResultCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // In the same process the implementation is called directly, with no parceling;
            // otherwise a Proxy is returned.
            return local instanceof QueryResultCallback ? (QueryResultCallback) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onSuccess:
                    // Throws SecurityException when the caller's interface token differs from
                    // DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    onSuccess(data.readString(), data.readString());
                    // Writes the no-exception header that Proxy's readException expects.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onError:
                    data.enforceInterface(DESCRIPTOR);
                    onError(data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static final class Proxy implements QueryResultCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onSuccess(String key, String value) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    data.writeString(value);
                    // Flag 0 makes the call synchronous: it blocks until the remote onSuccess
                    // returns.
                    remote.transact(TRANSACTION_onSuccess, data, reply, 0);
                    // Rethrows an exception that the remote side wrote into the reply.
                    reply.readException();
                } catch (RemoteException e) {
                    throw e.rethrowAsRuntimeException();
                } finally {
                    // Both parcels come from a pool and go back on every path, including a failed
                    // transact.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onError(int code, String message) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(code);
                    data.writeString(message);
                    // Same order that onTransact reads in: code, then message.
                    remote.transact(TRANSACTION_onError, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw e.rethrowAsRuntimeException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
