/*
 * Downloads device photo thumbnails one at a time through a process-wide singleton and reports
 * each result to registered listeners. enqueue posts its work to the main thread, so pendingQueue
 * and activeTasks are only touched there, and startNextDownload starts a request only while
 * activeTasks is empty. A request that fails to start or is served from cache is reported at once,
 * and the next one is started. Otherwise its reqId waits in activeTasks until the downloader
 * callback, also posted to the main thread, reaches onTaskResult, which notifies listeners and
 * moves on. release drops the singleton and all listeners.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui.cameradisplayset;

import android.database.Observable;
import android.os.Handler;
import android.os.Looper;


import app.devicesetting.DeviceSettingManagerImpl;
import app.devicesetting.DeviceSettingService2;
import app.devicesetting.DisplayDevManagerImp;

import com.jaltatia.log.TPLog;
import com.jaltatia.tpdownloader.DownloadCallbackWithID;
import com.jaltatia.tpdownloader.DownloadResponseBean;
import com.jaltatia.tpdownloader.TPDownloadManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.Queue;

/**
 * describe：缩略图下载队列，同一时间只下载一张
 */
public class ThumbDownloadQueue {
    private static ThumbDownloadQueue instance;
    private final String deviceId;

    private final int listType;
    private final static String TAG = "b";

    private final DeviceSettingManagerImpl api;

    private final DownloadListenerRegistry listeners;
    private final Queue<DownloadTask2> pendingQueue;
    private final ArrayList<DownloadTask2> activeTasks;

    private final Handler mainHandler;

    private final DeviceSettingService2 photoRepository;


    public interface DownloadListener {
        /**
         * 下载结果回调
         *
         * @param status   5 图片已就绪（含读取缓存），6 下载失败
         * @param picId    图片id
         * @param filePath 文件路径
         */
        public void onDownloadResult(int status, int picId, String filePath);
    }

    /**
     * Pairs a downloader request id with a picture id; reqId stays 0 while the task is only
     * pending.
     */
    private static class DownloadTask2 {
        long reqId;
        int picId;

        public DownloadTask2(long reqId, int picId) {
            this.reqId = reqId;
            this.picId = picId;
        }
    }

    /**
     * Exposes the Observable's internal observer list so results can be delivered by iterating it
     * directly.
     */
    public static class DownloadListenerRegistry extends Observable<DownloadListener> {

        public ArrayList<DownloadListener> getObservers() {
            return mObservers;
        }
    }

    private ThumbDownloadQueue(String deviceId,int listType) {
        this.deviceId = deviceId;
        this.listType = listType;
        this.photoRepository = DisplayDevManagerImp.INSTANCE;

        this.pendingQueue = new LinkedList<>();
        this.activeTasks = new ArrayList<>();
        this.listeners = new DownloadListenerRegistry();
        mainHandler = new Handler(Looper.getMainLooper());
        api = DeviceSettingManagerImpl.INSTANCE;
    }

    /**
     * Creates the queue only on the first call since the last release; later calls return the
     * existing instance and ignore their arguments.
     */
    public static ThumbDownloadQueue init(String deviceId,int listType) {
        if (instance == null) {
            instance = new ThumbDownloadQueue(deviceId,listType);
        }
        return instance;
    }

    public void addListener(DownloadListener listener) {
        listeners.registerObserver(listener);
    }
    public void removeListener(DownloadListener listener) {
        listeners.unregisterObserver(listener);
    }
    /**
     * With no instance left, download callbacks that arrive afterwards are dropped by the
     * getInstance check. Tasks already held by this object are not cancelled here.
     */
    public void release() {
        instance = null;
        listeners.unregisterAll();
    }

    public static ThumbDownloadQueue getInstance() {
        return instance;
    }

    public static ThumbDownloadQueue peekInstance() {
        return instance;
    }

    public void enqueue(final int picId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A reqId of 0 marks a task that has not started yet.
                pendingQueue.add(new DownloadTask2(0, picId));
                startNextDownload();
            }
        });
    }

    private void startNextDownload() {
        // Only one download is in flight. While a task is active, new ones stay pending until
        // onTaskResult frees the slot.
        if (activeTasks.size() < 1) {
            try {
                // remove throws NoSuchElementException on an empty queue, which ends the chain of
                // starts in the catch below.
                DownloadTask2 activeTask = pendingQueue.remove();
                // Saves to the configured picture path plus "/" plus picId plus ".png"; for
                // example, picId 12 becomes .../12.png.
                String savePicPath = photoRepository.getIPCDisplayConfig().getPicPath() + "/" + activeTask.picId+".png";
                DownloadResponseBean response = TPDownloadManager.INSTANCE.downloadDevicePhotoThumb(deviceId, -1,  listType, activeTask.picId, savePicPath, new DownloadCallbackWithID() {

                    @Override
                    public void onCallback(int errorCode, int percentage, long doneSize, String filePath, long reqId) {
                        // Only the final states 5 (ready) and 6 (failed) are forwarded; progress
                        // reports are ignored.
                        if (errorCode == 5 || errorCode == 6) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (getInstance() != null) {
                                        onTaskResult(reqId, errorCode, filePath);
                                    }
                                }
                            });
                        }
                    }
                });
                // A negative reqId means the request never started, so failure 6 is reported and
                // the next pending picture is tried right away.
                if (response.getReqId() < 0) {
                    //出错，通知下载失败
                    for (DownloadListener listener : listeners.getObservers()) {
                        listener.onDownloadResult(6, activeTask.picId, "");
                    }
                    startNextDownload();
                } else if (response.isExistInCache()) {
                    //模拟结果回调
                    for (DownloadListener listener : listeners.getObservers()) {
                        // A cached thumbnail is reported as ready with its cache path, without any
                        // download, and then the next one starts.
                        listener.onDownloadResult(5, activeTask.picId, response.getCachePath());
                    }
                    startNextDownload();
                } else {
                    //正常下载中的情况
                    activeTask.reqId = response.getReqId();
                    // Only a started download occupies the slot, keyed by the reqId that the
                    // callback will report.
                    activeTasks.add(new DownloadTask2(activeTask.reqId, activeTask.picId));
                }
            } catch (NoSuchElementException e) {
                TPLog.e(TAG, "all pic has download finish");
            }
        }
    }

    private void onTaskResult(long reqId, int errorCode, String filePath) {
        // Matches the callback by reqId. An unknown reqId notifies nobody and does not start the
        // next download.
        int removeIndex = -1;
        for (DownloadTask2 item : activeTasks) {
            if (item.reqId == reqId) {
                for (DownloadListener listener : listeners.getObservers()) {
                    listener.onDownloadResult(errorCode, item.picId, filePath);
                }
                //移除任务
                removeIndex = activeTasks.indexOf(item);
                break;
            }
        }
        if (removeIndex >= 0) {
            // Frees the single slot before starting the next pending picture.
            activeTasks.remove(removeIndex);
            startNextDownload();
        }
    }
}
