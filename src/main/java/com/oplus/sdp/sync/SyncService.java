/*
 * Connects a client to the data-sync implementation across processes. Proxy packs each call into a
 * Parcel under DESCRIPTOR and transacts synchronously; Stub.onTransact unpacks the call and
 * invokes the matching method. getLoginState and isReady send their value back in the reply. The
 * three sync and query calls return nothing in the reply and pass along a callback binder for the
 * implementation to use. On the server side each callback arrives as a SyncResultCallback or
 * QueryResultCallback, or as null when none was sent.
 */
package com.oplus.sdp.sync;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * Binder interface of the data-sync API for other apps (as the AIDL compiler gives it): the login
 * state, syncing a map or one entry, querying a key, and whether the sync channel is ready.
 */
public interface SyncService extends IInterface {
    String DESCRIPTOR = "com.oplus.sdp.sync.SyncService";

    String getLoginState() throws RemoteException;

    void syncMap(Map<String, String> map, SyncResultCallback callback) throws RemoteException;

    void syncSingle(String key, String value, SyncResultCallback callback) throws RemoteException;

    void queryByKey(String key, QueryResultCallback callback) throws RemoteException;

    int isReady() throws RemoteException;

    abstract class Stub extends Binder implements SyncService {
        /**
         * The five codes are consecutive from FIRST_CALL_TRANSACTION. The range check in
         * onTransact relies on that, so adding a code outside this run also means changing that
         * check.
         */
        static final int TRANSACTION_getLoginState = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_syncMap = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_syncSingle = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_queryByKey = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_isReady = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static SyncService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof SyncService ? (SyncService) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside the five go to Binder before any token check; the token is then
            // checked once for all five.
            if (code < TRANSACTION_getLoginState || code > TRANSACTION_isReady) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_getLoginState: {
                    String state = getLoginState();
                    // The no-exception header comes before the result, the order in which
                    // Proxy.getLoginState reads them.
                    reply.writeNoException();
                    reply.writeString(state);
                    return true;
                }
                case TRANSACTION_syncMap:
                    // The map is read with this class's loader; writeMap on the Proxy side and
                    // readHashMap here must stay paired.
                    syncMap(data.readHashMap(getClass().getClassLoader()),
                            SyncResultCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_syncSingle:
                    syncSingle(data.readString(), data.readString(),
                            SyncResultCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_queryByKey:
                    queryByKey(data.readString(), QueryResultCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                // Reached only by TRANSACTION_isReady, since the range check leaves no other code.
                default: {
                    int ready = isReady();
                    reply.writeNoException();
                    reply.writeInt(ready);
                    return true;
                }
            }
            // Shared by the three void methods, whose reply holds only this header.
            reply.writeNoException();
            return true;
        }

        private static final class Proxy implements SyncService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Always recycles data. On success the caller owns the returned reply and must recycle
             * it; on failure the reply is recycled here before rethrowing.
             */
            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            /**
             * Returns a fresh parcel that already holds the interface token; call recycles it.
             */
            private static Parcel request() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public String getLoginState() throws RemoteException {
                Parcel reply = call(TRANSACTION_getLoginState, request());
                try {
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void syncMap(Map<String, String> map, SyncResultCallback callback) throws RemoteException {
                Parcel data = request();
                data.writeMap(map);
                // A null callback travels as a null binder and reaches the implementation as null.
                data.writeStrongBinder(callback == null ? null : callback.asBinder());
                // Void calls drop the reply at once, since it holds only the exception header.
                call(TRANSACTION_syncMap, data).recycle();
            }

            @Override
            public void syncSingle(String key, String value, SyncResultCallback callback) throws RemoteException {
                Parcel data = request();
                data.writeString(key);
                data.writeString(value);
                data.writeStrongBinder(callback == null ? null : callback.asBinder());
                call(TRANSACTION_syncSingle, data).recycle();
            }

            @Override
            public void queryByKey(String key, QueryResultCallback callback) throws RemoteException {
                Parcel data = request();
                data.writeString(key);
                data.writeStrongBinder(callback == null ? null : callback.asBinder());
                call(TRANSACTION_queryByKey, data).recycle();
            }

            @Override
            public int isReady() throws RemoteException {
                // Blocks until the remote isReady returns, as every call here uses flag 0.
                Parcel reply = call(TRANSACTION_isReady, request());
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }
        }
    }
}
