/*
 * Carries download-task events across processes through Binder. A caller gets a Proxy from
 * asInterface, and the Proxy packs each call into a Parcel; the Stub unpacks it in onTransact and
 * runs the matching method. Both ends must agree on the descriptor, the codes and the field order:
 * token, task id as a long, then one int for start, progress and error.
 */
package com.jaltatia.apkdownload;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The app's side of the APK download service: the service reports each task's events here (the
 * binder interface, in the form the AIDL tool writes).
 */
public interface ApkDownloadClientInterface extends IInterface {
    void onTaskStart(long taskId, int progress) throws RemoteException;

    void onProgressUpdate(long taskId, int progress) throws RemoteException;

    void onTaskFinish(long taskId) throws RemoteException;

    void onTaskStopping(long taskId) throws RemoteException;

    void onTaskError(long taskId, int error) throws RemoteException;

    void onTaskPause(long taskId) throws RemoteException;

    /**
     * Extend this and implement the six methods; calls from another process run them on a binder
     * thread.
     */
    abstract class Stub extends Binder implements ApkDownloadClientInterface {
        private static final String DESCRIPTOR = "com.jaltatia.apkdownload.ApkDownloadClientInterface";
        /**
         * The codes must stay consecutive from FIRST_CALL_TRANSACTION, because onTransact accepts
         * a code by range before it switches on it.
         */
        static final int TRANSACTION_onTaskStart = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onProgressUpdate = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onTaskFinish = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onTaskStopping = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onTaskError = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onTaskPause = IBinder.FIRST_CALL_TRANSACTION + 5;

        /**
         * Registering the descriptor lets queryLocalInterface find this object when the binder is
         * used in the same process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ApkDownloadClientInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // In the same process the Stub itself comes back and calls skip parceling; across
            // processes a Proxy wraps the binder.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ApkDownloadClientInterface) {
                return (ApkDownloadClientInterface) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside the six go to Binder's default handling.
            if (code < TRANSACTION_onTaskStart || code > TRANSACTION_onTaskPause) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws if the token differs from DESCRIPTOR, so a parcel meant for another interface
            // is never read as this one.
            data.enforceInterface(DESCRIPTOR);
            // Every method sends the task id first, so it is read once here; the int, where there
            // is one, follows it.
            long taskId = data.readLong();
            switch (code) {
                case TRANSACTION_onTaskStart:
                    onTaskStart(taskId, data.readInt());
                    break;
                case TRANSACTION_onProgressUpdate:
                    onProgressUpdate(taskId, data.readInt());
                    break;
                case TRANSACTION_onTaskFinish:
                    onTaskFinish(taskId);
                    break;
                case TRANSACTION_onTaskStopping:
                    onTaskStopping(taskId);
                    break;
                case TRANSACTION_onTaskError:
                    onTaskError(taskId, data.readInt());
                    break;
                // Only TRANSACTION_onTaskPause can reach this branch after the range check; a new
                // code needs its own case and a wider range.
                default:
                    onTaskPause(taskId);
                    break;
            }
            // Lets the Proxy's readException return normally.
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements ApkDownloadClientInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * A null value writes no int: onTaskError(7, 3) sends the token, the long 7 and the
             * int 3, while onTaskFinish(7) sends only the token and 7.
             */
            private void call(int code, long taskId, Integer value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(taskId);
                    if (value != null) {
                        data.writeInt(value);
                    }
                    // Flags 0 makes this a two-way call, so the caller waits until the Stub has
                    // run the method and replied.
                    remote.transact(code, data, reply, 0);
                    // Rethrows an exception that the receiving side wrote into the reply.
                    reply.readException();
                } finally {
                    // Both parcels go back to the pool even when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onTaskStart(long taskId, int progress) throws RemoteException {
                call(TRANSACTION_onTaskStart, taskId, progress);
            }

            @Override
            public void onProgressUpdate(long taskId, int progress) throws RemoteException {
                call(TRANSACTION_onProgressUpdate, taskId, progress);
            }

            @Override
            public void onTaskFinish(long taskId) throws RemoteException {
                call(TRANSACTION_onTaskFinish, taskId, null);
            }

            @Override
            public void onTaskStopping(long taskId) throws RemoteException {
                call(TRANSACTION_onTaskStopping, taskId, null);
            }

            @Override
            public void onTaskError(long taskId, int error) throws RemoteException {
                call(TRANSACTION_onTaskError, taskId, error);
            }

            @Override
            public void onTaskPause(long taskId) throws RemoteException {
                call(TRANSACTION_onTaskPause, taskId, null);
            }
        }
    }
}
