package com.jaltatia.ipc.ui.cloudStorage;

import com.jaltatia.filelistplaybackimpl.bean.CloudStorageDownloadItem;
import com.jaltatia.filelistplaybackimpl.bean.CloudStorageRecordGroupInfo;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.ipc.bean.DeviceBean;
import com.jaltatia.ipc.bean.FollowedPersonBean;
import com.jaltatia.ipc.core.IPCAppContext;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.tplibcomm.bean.CloudStorageEvent;
import com.melsaro.ipc.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * One day's cloud recordings of a device channel for the older cloud-storage screens, in three
 * business types: 0 every cloud event, 1 the face album (events with any face), 2 one followed
 * person's events (setFaceId/setFollowed). It asks IPCAppContext and reads back what the core
 * holds; the cloud's "service type" argument is the channel (a negative channel is 0, as the older
 * callers pass it). One manager stands per business type, device, channel and list type, so the
 * screens opened from the playback screen (the records operation screen, the landscape list) see
 * its person and its cellular-download choice.
 */
public class CloudStorageManager {

    public static final int BUSINESS_TYPE_NORMAL = 0;
    public static final int BUSINESS_TYPE_FACE_ALBUM = 1;
    public static final int BUSINESS_TYPE_FOLLOWED_PERSON = 2;
    /** The core's answer when the phone has no room for a download. */
    public static final int ERROR_STORAGE_FULL = -23;

    private static final HashMap<String, CloudStorageManager> INSTANCES = new HashMap<>();

    private final int businessType;
    private final IPCAppContext appContext;
    private final int channelId;
    private final long deviceId;
    private final int listType;
    private int faceId;
    private boolean followed;
    private boolean cellularDownloadAllowed;
    private DownloadErrorListener downloadErrorListener;
    private StorageFullListener storageFullListener;

    public interface DownloadErrorListener {
        void onFailure(int devErrCode);

        void onSuccess();
    }

    public interface StorageFullListener {
        void onFailure(int errorCode);

        void onSuccess();
    }

    private CloudStorageManager(int businessType, IPCAppContext appContext, int channelId, long deviceId, int listType) {
        this.businessType = businessType;
        this.appContext = appContext;
        this.channelId = channelId;
        this.deviceId = deviceId;
        this.listType = listType;
    }

    public static synchronized CloudStorageManager getInstance(int businessType, IPCAppContext appContext, int channelId,
                                                               long deviceId, int listType) {
        String key = businessType + "_" + deviceId + "_" + channelId + "_" + listType;
        CloudStorageManager manager = INSTANCES.get(key);
        if (manager == null || manager.appContext != appContext) {
            manager = new CloudStorageManager(businessType, appContext, channelId, deviceId, listType);
            INSTANCES.put(key, manager);
        }
        return manager;
    }

    public boolean isFaceType() {
        return businessType == BUSINESS_TYPE_FACE_ALBUM || businessType == BUSINESS_TYPE_FOLLOWED_PERSON;
    }

    public boolean isFaceAlbum() {
        return businessType == BUSINESS_TYPE_FACE_ALBUM;
    }

    /** The face types show a face row above their list (the day's faces, or the person). */
    public boolean hasHeader() {
        return isFaceType();
    }

    /** Only the face album's title bar opens the list of all faces. */
    public boolean canOpenFaceList() {
        return isFaceAlbum();
    }

    /** The service renewal reminder is a cloud-storage matter: the face types don't show it. */
    public boolean needServiceRemind() {
        return !isFaceType();
    }

    public int getTitleRes() {
        return isFaceType() ? R.string.face_album_title : R.string.cloud_storage_title;
    }

    public String getRightText() {
        return canOpenFaceList() ? BaseApplication.instance.getString(R.string.face_album_all_faces) : "";
    }

    public void setFaceId(int faceId) {
        this.faceId = faceId;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    /** The groups (by hour) of the day that holds time; empty, never null. */
    public ArrayList<CloudStorageRecordGroupInfo> getRecordGroups(long time) {
        if (isFaceType()) {
            return appContext.devGetFaceEventsForUI(ScreenUtils.getDayStartCalendar(time).getTimeInMillis(), deviceId, channelId,
                    isFaceAlbum(), followed, faceId);
        }
        return appContext.cloudStorageCreateDataListForUI(time, getCloudDeviceId(), getServiceChannel());
    }

    /** The events that start from startTime up to endTime, both included. */
    public ArrayList<CloudStorageEvent> getEvents(long startTime, long endTime) {
        if (!isFaceType()) {
            return appContext.cloudStorageGetEventListByTime(getCloudDeviceId(), getServiceChannel(), startTime, endTime);
        }
        ArrayList<CloudStorageEvent> source = isFaceAlbum() ? appContext.devGetAllFaceEvents(deviceId, channelId)
                : appContext.devGetFaceEvents(deviceId, channelId, faceId, followed);
        ArrayList<CloudStorageEvent> events = new ArrayList<>();
        if (source != null) {
            for (CloudStorageEvent event : source) {
                if (event.getStartTimeStamp() >= startTime && event.getStartTimeStamp() <= endTime) {
                    events.add(event);
                }
            }
        }
        return events;
    }

    public ArrayList<FollowedPersonBean> getFaces(long startTime, long endTime) {
        return appContext.devGetFaceListByTime(deviceId, channelId, startTime, endTime);
    }

    /** Asks for the events of the day that starts at dayStart; a positive answer is the request id. */
    public int reqLoadRecords(long dayStart) {
        Calendar day = ScreenUtils.getDayStartCalendar(dayStart);
        long dayEnd = ScreenUtils.getDayEndTimeInMillis(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        if (isFaceAlbum()) {
            return appContext.devReqGetFaceGalleryAnyFaceEvents(deviceId, day.getTimeInMillis() / 1000, dayEnd / 1000, listType);
        } else if (isFaceType()) {
            return appContext.devReqGetFaceEvent(deviceId, channelId, faceId, followed,
                    (int) (day.getTimeInMillis() / 1000), (int) (dayEnd / 1000));
        }
        return appContext.cloudStorageReqGetEventListOneDay(getCloudDeviceId(), getServiceChannel(), day.getTimeInMillis(), dayEnd);
    }

    /** Asks which days from startDay to endDay (yyyyMMdd) hold recordings. */
    public int reqInquireDates(String startDay, String endDay) {
        if (isFaceType()) {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            try {
                long start = format.parse(startDay).getTime();
                Calendar end = ScreenUtils.getDayStartCalendar(format.parse(endDay).getTime());
                return appContext.devReqGetFaceEventCalenderDateList(deviceId, channelId, start,
                        ScreenUtils.getDayEndTimeInMillis(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH)));
            } catch (ParseException e) {
                return -1;
            }
        }
        return appContext.cloudStorageReqGetEventCalendar(getCloudDeviceId(), getServiceChannel(), startDay, endDay);
    }

    public boolean hasRecordOnDate(String day) {
        return appContext.cloudStorageHasItemInfoOnDate(getCloudDeviceId(), getServiceChannel(), day);
    }

    public boolean isCellularDownloadAllowed() {
        return cellularDownloadAllowed;
    }

    public void setCellularDownloadAllowed(boolean allowed) {
        cellularDownloadAllowed = allowed;
    }

    public void setDownloadErrorListener(DownloadErrorListener listener) {
        downloadErrorListener = listener;
    }

    public void setStorageFullListener(StorageFullListener listener) {
        storageFullListener = listener;
    }

    /**
     * Queues the items for download; result[0] is the request id when positive, else the error.
     * The day (currentTime) is the one the items were picked from.
     */
    public int[] requestDownload(ArrayList<CloudStorageDownloadItem> items, long currentTime) {
        return appContext.downloaderReqCloudVideos(items);
    }

    /** A full phone goes to the storage-full listener, any other error to the error listener. */
    public void handleDownloadError(int errorCode) {
        if (errorCode == ERROR_STORAGE_FULL) {
            if (storageFullListener != null) {
                storageFullListener.onFailure(errorCode);
            }
        } else if (downloadErrorListener != null) {
            downloadErrorListener.onFailure(errorCode);
        }
    }

    public ArrayList<CloudStorageDownloadItem> getDownloadItems() {
        return appContext.downloaderGetCloudDownloadList();
    }

    private String getCloudDeviceId() {
        DeviceBean deviceBean = appContext.devGetDeviceBeanById(deviceId, listType);
        return deviceBean == null ? "" : deviceBean.getCloudDeviceID();
    }

    private int getServiceChannel() {
        return channelId < 0 ? 0 : channelId;
    }

    /** The events of the day that holds time (its start up to its end). */
    public ArrayList<CloudStorageEvent> getEventsOfDay(long time) {
        Calendar dayStart = ScreenUtils.getDayStartCalendar(time);
        return getEvents(dayStart.getTimeInMillis(), ScreenUtils.getDayEndTime(dayStart.get(Calendar.YEAR),
                dayStart.get(Calendar.MONTH), dayStart.get(Calendar.DAY_OF_MONTH)));
    }
}
