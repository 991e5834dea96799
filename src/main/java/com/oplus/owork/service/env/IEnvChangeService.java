/*
 * Carries reading and setting the server environment, as an int, across processes over Binder. The
 * service extends Stub, whose onTransact unpacks each call and runs its own method. Clients get an
 * IEnvChangeService from asInterface: within the service's process this is the service object
 * itself, otherwise a Proxy that packs the arguments into a Parcel and transacts. Both sides must
 * agree on the descriptor, the transaction codes and the order in which values are written and
 * read.
 */
package com.oplus.owork.service.env;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of EnvChangeService (switches the server environment), in the form the AIDL
 * compiler gives.
 */
public interface IEnvChangeService extends IInterface {
    /**
     * Written first into every call as the interface token and checked by enforceInterface on the
     * receiving side; a mismatch makes the call fail.
     */
    String DESCRIPTOR = "com.oplus.owork.service.env.IEnvChangeService";

    void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString)
            throws RemoteException;

    void setCurrentEnv(int env) throws RemoteException;

    int getCurrentEnv() throws RemoteException;

    abstract class Stub extends Binder implements IEnvChangeService {
        /**
         * Codes follow declaration order from FIRST_CALL_TRANSACTION; both processes must use the
         * same numbering, or a call runs the wrong method.
         */
        static final int TRANSACTION_basicTypes = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_setCurrentEnv = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getCurrentEnv = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface finds it when the
            // binder is used in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IEnvChangeService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IEnvChangeService) {
                return (IEnvChangeService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_basicTypes:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the values in the exact order Proxy writes them; the boolean travels
                    // as an int, and any nonzero value means true.
                    basicTypes(data.readInt(), data.readLong(), data.readInt() != 0, data.readFloat(),
                            data.readDouble(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setCurrentEnv:
                    data.enforceInterface(DESCRIPTOR);
                    setCurrentEnv(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getCurrentEnv:
                    data.enforceInterface(DESCRIPTOR);
                    // The no-exception marker goes before the result because the caller runs
                    // readException before readInt.
                    int result = getCurrentEnv();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                default:
                    // Other codes, including Binder's own system ones, are left to Binder's
                    // handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IEnvChangeService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble,
                                   String aString) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(anInt);
                    data.writeLong(aLong);
                    data.writeInt(aBoolean ? 1 : 0);
                    data.writeFloat(aFloat);
                    data.writeDouble(aDouble);
                    data.writeString(aString);
                    // Flags 0 makes the call synchronous: it blocks until the service has replied.
                    remote.transact(TRANSACTION_basicTypes, data, reply, 0);
                    // Rethrows on this side an exception that the service reported in the reply.
                    reply.readException();
                } finally {
                    // Recycled in finally so the parcels return to the pool even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setCurrentEnv(int env) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(env);
                    remote.transact(TRANSACTION_setCurrentEnv, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getCurrentEnv() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getCurrentEnv, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
