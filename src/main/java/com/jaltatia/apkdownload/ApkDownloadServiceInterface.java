/*
 * Exposes a download service across a binder: callers start downloads, poll or change a task by
 * its long id, and register a callback. The interface methods are implemented twice. Stub runs in
 * the service process and turns incoming transactions into calls on its own subclass. Proxy runs
 * in the caller and writes each call into a Parcel. Both sides depend on the shared DESCRIPTOR and
 * transaction codes, and on writing and reading arguments in the same order.
 */
package com.jaltatia.apkdownload;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * What the APK download service offers the app (the binder interface, in the form the AIDL tool
 * writes).
 */
public interface ApkDownloadServiceInterface extends IInterface {
    long download(String url, String path) throws RemoteException;

    boolean isDownloading(long taskId) throws RemoteException;

    int getProgress(long taskId) throws RemoteException;

    boolean isError(long taskId) throws RemoteException;

    boolean isPause(long taskId) throws RemoteException;

    int getDownloadState(long taskId) throws RemoteException;

    void stopDownload(long taskId) throws RemoteException;

    void restartDownload(long taskId) throws RemoteException;

    void removeTask(long taskId) throws RemoteException;

    void setDownloadListener(ApkDownloadClientInterface listener) throws RemoteException;

    /**
     * The service extends Stub and implements the interface methods; onTransact unpacks each
     * incoming Parcel and calls them on that same object.
     */
    abstract class Stub extends Binder implements ApkDownloadServiceInterface {
        /**
         * The interface token: Proxy.start writes it first in every request, and enforceInterface
         * in onTransact checks it before any argument is read.
         */
        private static final String DESCRIPTOR = "com.jaltatia.apkdownload.ApkDownloadServiceInterface";
        /**
         * The codes are consecutive from FIRST_CALL_TRANSACTION. The range check in onTransact
         * relies on download being the lowest and setDownloadListener the highest, so a new code
         * added past them also needs that check widened.
         */
        static final int TRANSACTION_download = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_isDownloading = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getProgress = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_isError = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_isPause = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getDownloadState = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_stopDownload = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_restartDownload = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_removeTask = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_setDownloadListener = IBinder.FIRST_CALL_TRANSACTION + 9;

        public Stub() {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface in
            // asInterface find it when the caller is in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * For a null binder the result is null. In the same process it is the Stub itself, so
         * calls skip parcelling. For a remote binder it is a new Proxy.
         */
        public static ApkDownloadServiceInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ApkDownloadServiceInterface) {
                return (ApkDownloadServiceInterface) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Binder's standard descriptor query, answered before the token check because such a
            // request carries no token.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes this interface does not define go to Binder's own handling rather than to the
            // switches below.
            if (code < TRANSACTION_download || code > TRANSACTION_setDownloadListener) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            // download and setDownloadListener carry no task id, so they are handled and return
            // before the id is read.
            switch (code) {
                case TRANSACTION_download: {
                    String url = data.readString();
                    String path = data.readString();
                    long id = download(url, path);
                    reply.writeNoException();
                    reply.writeLong(id);
                    return true;
                }
                case TRANSACTION_setDownloadListener:
                    setDownloadListener(ApkDownloadClientInterface.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                default:
                    break;
            }
            // Each remaining code carries exactly one long task id, read once here for both the
            // queries and the commands.
            long taskId = data.readLong();
            switch (code) {
                case TRANSACTION_isDownloading:
                    reply.writeNoException();
                    // Booleans travel as ints, 1 or 0; the Proxy reads any non-zero value as true.
                    reply.writeInt(isDownloading(taskId) ? 1 : 0);
                    return true;
                case TRANSACTION_getProgress:
                    reply.writeNoException();
                    reply.writeInt(getProgress(taskId));
                    return true;
                case TRANSACTION_isError:
                    reply.writeNoException();
                    reply.writeInt(isError(taskId) ? 1 : 0);
                    return true;
                case TRANSACTION_isPause:
                    reply.writeNoException();
                    reply.writeInt(isPause(taskId) ? 1 : 0);
                    return true;
                case TRANSACTION_getDownloadState:
                    reply.writeNoException();
                    reply.writeInt(getDownloadState(taskId));
                    return true;
                case TRANSACTION_stopDownload:
                    stopDownload(taskId);
                    break;
                case TRANSACTION_restartDownload:
                    restartDownload(taskId);
                    break;
                default:
                    // By this point the range check and the earlier returns leave only the
                    // removeTask code for this default branch.
                    removeTask(taskId);
                    break;
            }
            // The three commands return nothing, so they share this one no-exception reply.
            reply.writeNoException();
            return true;
        }

        /**
         * The caller-side implementation: each method writes the token and its arguments, makes a
         * synchronous transact, and reads the result.
         */
        private static class Proxy implements ApkDownloadServiceInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Flag 0 makes the transact a two-way call that waits for the reply. The data Parcel
             * is recycled in every case. The reply is recycled here only on failure; on success it
             * goes to the caller, who must recycle it.
             */
            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    // If the service wrote an exception instead of writeNoException, it is
                    // rethrown here in the caller.
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            private Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            /**
             * Builds the request shared by all id-based methods: the token followed by the long id
             * that onTransact reads.
             */
            private Parcel callWithId(int code, long taskId) throws RemoteException {
                Parcel data = start();
                data.writeLong(taskId);
                return call(code, data);
            }

            /**
             * Reads the single int result and always recycles the reply, even if the read throws.
             */
            private int readInt(Parcel reply) {
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            /**
             * The url and then the path are written in the order onTransact reads them; the reply
             * holds the new task id.
             */
            @Override
            public long download(String url, String path) throws RemoteException {
                Parcel data = start();
                data.writeString(url);
                data.writeString(path);
                Parcel reply = call(TRANSACTION_download, data);
                try {
                    return reply.readLong();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean isDownloading(long taskId) throws RemoteException {
                return readInt(callWithId(TRANSACTION_isDownloading, taskId)) != 0;
            }

            @Override
            public int getProgress(long taskId) throws RemoteException {
                return readInt(callWithId(TRANSACTION_getProgress, taskId));
            }

            @Override
            public boolean isError(long taskId) throws RemoteException {
                return readInt(callWithId(TRANSACTION_isError, taskId)) != 0;
            }

            @Override
            public boolean isPause(long taskId) throws RemoteException {
                return readInt(callWithId(TRANSACTION_isPause, taskId)) != 0;
            }

            @Override
            public int getDownloadState(long taskId) throws RemoteException {
                return readInt(callWithId(TRANSACTION_getDownloadState, taskId));
            }

            /**
             * Commands have no result, so the reply is recycled as soon as call returns without
             * throwing.
             */
            @Override
            public void stopDownload(long taskId) throws RemoteException {
                callWithId(TRANSACTION_stopDownload, taskId).recycle();
            }

            @Override
            public void restartDownload(long taskId) throws RemoteException {
                callWithId(TRANSACTION_restartDownload, taskId).recycle();
            }

            @Override
            public void removeTask(long taskId) throws RemoteException {
                callWithId(TRANSACTION_removeTask, taskId).recycle();
            }

            @Override
            public void setDownloadListener(ApkDownloadClientInterface listener) throws RemoteException {
                Parcel data = start();
                // A null listener is sent as a null binder.
                data.writeStrongBinder(listener == null ? null : listener.asBinder());
                call(TRANSACTION_setDownloadListener, data).recycle();
            }
        }
    }
}
