package com.jaltatia.ipc;

import android.os.RemoteException;

/**
 * The listener that a client of DownloadService hands over through DownloadServiceStub.setCallback,
 * told of each download task's progress by the task's id.
 */
public interface IDownloadCallback {
    void onTaskStopping(long taskId) throws RemoteException;

    void onTaskStart(long taskId, int totalSize) throws RemoteException;

    void onTaskPause(long taskId) throws RemoteException;

    void onTaskFinish(long taskId) throws RemoteException;

    void onTaskError(long taskId, int error) throws RemoteException;

    void onTaskProgress(long taskId, int progress) throws RemoteException;
}
