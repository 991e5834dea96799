/*
 * Carries a sync request's outcome back across processes. Proxy parcels notifyResult's int, or
 * notifyError's code and message, under the interface token and transacts. Stub.onTransact
 * verifies the token and hands the values, read in the order they were written, to the
 * implementation. DESCRIPTOR, the two codes and the argument order form the contract both ends
 * share.
 */
package com.oplus.sdp.sync;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback of a sync request (as the AIDL compiler gives it, but a
 * failed call is rethrown unchecked, since its callers catch none): notifyResult(1) on success,
 * notifyError(code, message) on failure.
 */
public interface SyncResultCallback extends IInterface {
    /**
     * Sent first in every Proxy call and checked by enforceInterface, so both ends must use the
     * same string.
     */
    String DESCRIPTOR = "com.oplus.sdp.sync.SyncResultCallback";

    void notifyResult(int result);

    void notifyError(int code, String message);

    abstract class Stub extends Binder implements SyncResultCallback {
        /**
         * notifyResult is the first call code and notifyError the next.
         */
        static final int TRANSACTION_notifyResult = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_notifyError = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Binds DESCRIPTOR to this object so that a local lookup returns the stub rather than
            // a Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        public static SyncResultCallback asInterface(IBinder binder) {
            // A null binder, as SyncService's Proxy sends when no callback was given, gives null.
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof SyncResultCallback ? (SyncResultCallback) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Answers the interface query with DESCRIPTOR without checking a token.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_notifyResult:
                    data.enforceInterface(DESCRIPTOR);
                    notifyResult(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_notifyError:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the code before the message, matching Proxy.notifyError.
                    notifyError(data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    // Unknown codes fall through to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static final class Proxy implements SyncResultCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void notifyResult(int result) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(result);
                    // Waits for the remote notifyResult to return, since flag 0 is not one-way.
                    remote.transact(TRANSACTION_notifyResult, data, reply, 0);
                    // Surfaces an exception that the receiving side wrote back.
                    reply.readException();
                } catch (RemoteException e) {
                    throw e.rethrowAsRuntimeException();
                } finally {
                    // Recycled on success and failure alike; neither parcel is used after this.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void notifyError(int code, String message) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(code);
                    data.writeString(message);
                    remote.transact(TRANSACTION_notifyError, data, reply, 0);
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
