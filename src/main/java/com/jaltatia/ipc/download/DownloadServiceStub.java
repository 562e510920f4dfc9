package com.jaltatia.ipc.download;

import android.os.Binder;
import android.os.RemoteException;

import com.jaltatia.ipc.IDownloadCallback;

/**
 * The binder that DownloadService returns from onBind. A client bound in the app's process casts it
 * and calls these: start a download (its task id comes back), ask after or steer a task by that id,
 * and set the one callback that hears every task's events.
 */
public abstract class DownloadServiceStub extends Binder {
    public abstract long startDownload(String name, String fileName) throws RemoteException;

    public abstract void setCallback(IDownloadCallback callback) throws RemoteException;

    public abstract void pauseTask(long taskId) throws RemoteException;

    public abstract void resumeTask(long taskId) throws RemoteException;

    public abstract boolean isComplete(long taskId) throws RemoteException;

    public abstract boolean isPaused(long taskId) throws RemoteException;

    public abstract boolean isFailed(long taskId) throws RemoteException;

    public abstract int getProgress(long taskId) throws RemoteException;

    public abstract int getTotalSize(long taskId) throws RemoteException;

    public abstract void cancelTask(long taskId) throws RemoteException;
}
