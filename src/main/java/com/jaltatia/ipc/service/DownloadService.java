/*
 * Runs the app's download engine inside an Android service and lets bound clients drive it through
 * a binder. On creation it takes the shared DownloadManager, registers a listener, restarts every
 * task and watches connectivity broadcasts. Listener events are relayed to at most one remote
 * IDownloadCallback, which clients set through the binder. Events that arrive before any callback
 * is set, or after it is cleared, are only logged. Losing all connectivity or losing Wi-Fi pauses
 * every task, and nothing in this class resumes them.
 */
package com.jaltatia.ipc.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.RemoteException;

import com.jaltatia.download.DownloadManager;
import com.jaltatia.download.DownloadTask;
import com.jaltatia.foundation.Logger;
import com.jaltatia.ipc.IDownloadCallback;
import com.jaltatia.ipc.download.DownloadServiceStub;

public class DownloadService extends Service {
    protected static final String TAG = DownloadService.class.getSimpleName();
    private Context context;
    /**
     * The single remote listener shared by all binders. Each setCallback call replaces it, so the
     * last client to register receives every event.
     */
    private IDownloadCallback callback;

    private DownloadManager downloadManager;
    /**
     * Adapts manager events to the remote callback. Each handler copies the field into a local
     * first, so a concurrent setCallback(null) between the null check and the call cannot cause a
     * NullPointerException. RemoteException is caught so that a dead client never breaks the
     * manager's dispatch.
     */
    DownloadManager.TaskListener taskListener = new DownloadManager.TaskListener() {
        @Override
        public void onTaskWait(long taskId) {
            // The wait state is only logged with the task's progress and is not forwarded to the
            // client.
            Logger.i(TAG, "---taskWait" + downloadManager.getTask(taskId).getProgress());
        }

        @Override
        public void onTaskStopping(long taskId) {
            Logger.i(TAG, "---taskStopping");
            try {
                IDownloadCallback cb = callback;
                if (cb != null)
                    cb.onTaskStopping(taskId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onTaskStart(long taskId, int totalSize) {
            Logger.i(TAG, "---taskStart : " + totalSize);
            try {
                IDownloadCallback cb = callback;
                if (cb != null)
                    cb.onTaskStart(taskId, totalSize);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onTaskPause(long taskId) {
            Logger.i(TAG, "---taskPause");
            try {
                IDownloadCallback cb = callback;
                if (cb != null)
                    cb.onTaskPause(taskId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onTaskFinish(long taskId) {
            Logger.i(TAG, "---taskFinish");
            try {
                IDownloadCallback cb = callback;
                if (cb != null)
                    cb.onTaskFinish(taskId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onTaskError(long taskId, int error) {
            Logger.i(TAG, "---taskError: " + taskId + " " + error);
            try {
                IDownloadCallback cb = callback;
                if (cb != null)
                    cb.onTaskError(taskId, error);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onTaskProgress(long taskId, int progress) {
            Logger.i(TAG, "----taskProgress: " + taskId + " " + progress);
            try {
                IDownloadCallback cb = callback;
                if (cb != null)
                    cb.onTaskProgress(taskId, progress);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    };
    BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // With EXTRA_NO_CONNECTIVITY set to true, no network remains, so every task is paused
            // whatever the previous network type was.
            boolean noConnectivity =
                    intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            if (noConnectivity) {
                Logger.i(TAG, "network has lost");
                downloadManager.pauseAll();
            } else {
                NetworkInfo info = (NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);
                Logger.i(TAG, info.getType() + " isConnected = " + info.isConnected());
                // Only a Wi-Fi change can pause tasks here; a mobile network connecting or
                // dropping leaves them running.
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    if (!info.isConnected())
                        //wifi断开,就暂停下载
                        downloadManager.pauseAll();
                }
                //其他网络状态变化不处理
            }
        }
    };
    @Override
    public void onCreate() {
        Logger.i(TAG, "onCreate");
        context = this;
        downloadManager = DownloadManager.getInstance(this);
        // The listener is added before startAll so that start and progress events from resumed
        // tasks already pass through it.
        downloadManager.addListener(taskListener);
        downloadManager.startAll();

        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(networkReceiver);
        // The manager is a singleton, so release() acts on the same instance that onCreate
        // obtained.
        DownloadManager.getInstance(this).release();
    }

    /**
     * Only a null check. The query methods below use it to answer false or 0 for unknown IDs. For
     * example, getProgress(42) for an ID the manager does not know returns 0 rather than failing.
     */
    private boolean isTaskValid(DownloadTask task) {
        return task != null;
    }

    /**
     * Every onBind returns a new instance. All instances act on the service's one downloadManager
     * and one callback field, so clients share tasks and compete for the callback.
     */
    public class DownloadBinder extends DownloadServiceStub {
        @Override
        public long startDownload(String name, String fileName) throws RemoteException {
            Logger.i(TAG, "---download: " + name);
            // The returned task ID is the key that every other binder method expects.
            return downloadManager.addTask(name, fileName);
        }

        @Override
        public void setCallback(IDownloadCallback callback) throws RemoteException {
            // Passing null stops event forwarding and leaves the tasks running.
            DownloadService.this.callback = callback;
        }

        @Override
        public void pauseTask(long taskId) throws RemoteException {
            downloadManager.pause(taskId);
        }

        @Override
        public void resumeTask(long taskId) throws RemoteException {
            downloadManager.resume(taskId);
        }

        @Override
        public boolean isComplete(long taskId) throws RemoteException {
            DownloadTask task=downloadManager.getTask(taskId);
            // For an unknown task, false is returned, so isComplete, isPaused and isFailed can all
            // be false at once.
            return isTaskValid(task) && task.isComplete();
        }

        @Override
        public boolean isPaused(long taskId) throws RemoteException {
            DownloadTask task=downloadManager.getTask(taskId);
            return isTaskValid(task) && task.isPaused();
        }

        @Override
        public boolean isFailed(long taskId) throws RemoteException {
            DownloadTask task=downloadManager.getTask(taskId);
            return isTaskValid(task) && task.isFailed();
        }

        @Override
        public int getProgress(long taskId) throws RemoteException {
            DownloadTask task=downloadManager.getTask(taskId);
            int progress=0;
            if(isTaskValid(task))progress=task.getProgress();
            return progress;
        }

        @Override
        public int getTotalSize(long taskId) throws RemoteException {
            DownloadTask task=downloadManager.getTask(taskId);
            int totalSize=0;
            if(isTaskValid(task)) totalSize=task.getTotalSize();
            return totalSize;
        }

        @Override
        public void cancelTask(long taskId) throws RemoteException {
            downloadManager.cancel(taskId);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new DownloadBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }


}
