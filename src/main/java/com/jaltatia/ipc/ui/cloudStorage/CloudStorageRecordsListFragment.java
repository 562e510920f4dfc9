/*
 * Lists cloud-storage records, one row per device channel, and opens cloud playback for the row
 * the user taps. On view creation the fragment registers appEventHandler with the app context and
 * asks for the devices that have event records. Replies arrive asynchronously in appEventHandler,
 * which matches them by request id: a device-list reply fills the adapter from the app context's
 * cached list and then asks for today's event counts, whose reply refreshes the list again. A tap
 * requests the event list for the chosen day, and PlaybackCloudStorageActivity is launched only
 * after that request succeeds. Each request id is set to Integer.MIN_VALUE once its reply has been
 * handled.
 */
package com.jaltatia.ipc.ui.cloudStorage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.foundation.ViewUtils;
import com.jaltatia.foundation.dialog.RoundProgressBar;
import com.jaltatia.ipc.app.IPCApplication;
import com.jaltatia.ipc.bean.CloudStorageEvent;
import com.jaltatia.ipc.bean.CloudStorageRecordBean;
import com.jaltatia.ipc.bean.DeviceBean;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.bean.VideoConfigureBean;
import com.jaltatia.ipc.common.BaseFragment;
import com.jaltatia.ipc.common.BaseRecyclerAdapter;
import com.jaltatia.ipc.common.RecyclerViewHolder;
import com.jaltatia.ipc.core.IPCAppContext;
import com.jaltatia.ipc.ui.playback.PlaybackCloudStorageActivity;
import com.jaltatia.ipc.util.DateUtils;
import com.jaltatia.ipc.util.ImagePathUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class CloudStorageRecordsListFragment extends BaseFragment {
    public static final String TAG = CloudStorageRecordsListFragment.class.getSimpleName();

    /**
     * Obtained in initData; it issues every request and also holds the cached results that
     * refreshRecordList and getLatestEventList read back.
     */
    private IPCAppContext appContext;
    private RecordsAdapter adapter;
    // 聚合数据
    private List<CloudStorageRecordBean> records;

    /**
     * Positive while the device-list request is outstanding, zero or negative when submission
     * failed, and Integer.MIN_VALUE once the reply has been handled.
     */
    private int devsRecordReqId;
    /**
     * Set by requestDayEventCount; its reply only triggers another list refresh and never shows an
     * error.
     */
    private int allDevsEventCountReqId;
    // 请求事件列表的reqId
    private int eventListReqId;

    private View rootView;
    private RecyclerView recordsRecyclerView;
    private TextView noRecordTv;
    private ConstraintLayout loadingLayout;
    private ImageView reloadIv;
    private TextView failReloadTv;
    private RoundProgressBar loadingProgressBar;

    private CloudStorageRecordBean selectedRecord;//记录条目的点击状态
    /**
     * Read by appEventHandler and handed to openPlayback once the event-list reply for that day
     * arrives.
     */
    private long selectedTime;//点击记录条目的跳转时间（最新的事件开始的时间）

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_cloud_storage_records_list, container, false);
        // initData must run first because initViews attaches the adapter it creates, and
        // requestDevicesWithRecords needs the loading views found by initViews.
        initData();
        initViews();
        requestDevicesWithRecords();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Unregistering stops replies from reaching a destroyed fragment, and the outstanding
        // device-list request is cancelled.
        appContext.unregisterEventListener(appEventHandler);
        appContext.appCancelTask(devsRecordReqId);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    private void initData() {
        appContext = IPCApplication.instance.getAppContext();
        appContext.registerEventListener(appEventHandler);
        adapter = new RecordsAdapter(getActivity(), R.layout.listitem_cloud_storage_records_item);
    }

    private void initViews() {
        noRecordTv = rootView.findViewById(R.id.records_no_record_tv);
        recordsRecyclerView = rootView.findViewById(R.id.records_list_rv);
        recordsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recordsRecyclerView.setAdapter(adapter);
        loadingLayout = rootView.findViewById(R.id.records_loading_layout);
        loadingProgressBar = loadingLayout.findViewById(R.id.loading_round_progress);
        reloadIv = loadingLayout.findViewById(R.id.reload_iv);
        failReloadTv = loadingLayout.findViewById(R.id.fail_click_reload_tv);
        // The reload icon only appears in the fail state and simply resubmits the device-list
        // request.
        reloadIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestDevicesWithRecords();
            }
        });
    }

    /**
     * A positive id means the request was queued, so the loading state shows until appEventHandler
     * sees the reply; otherwise the returned value is passed to getErrorMessage for a toast and
     * the retry state shows.
     */
    public void requestDevicesWithRecords() {
        devsRecordReqId = appContext.cloudStorageReqGetDevsWithEventRecord();
        if (devsRecordReqId > 0) {
            showLoadingState();
        } else {
            showFailState();
            showToast(appContext.getErrorMessage(devsRecordReqId));
        }
    }

    /**
     * 请求当前日期的所有设备事件数量
     */
    public void requestDayEventCount() {
        // The pattern comes from a string resource and the date from DateUtils.getCalendar, so the
        // request carries today's date formatted for the locale.
        SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.cloud_storage_get_event_count_of_date_format), Locale.getDefault());
        String date = sdf.format(DateUtils.getCalendar().getTime());
        allDevsEventCountReqId = appContext.cloudStorageReqGetAllDevsEventRecordNumForDate(date);
    }

    /**
     * Both this method and showFailState reuse the same loading layout: here the progress bar
     * shows, in the fail state the reload icon and text show, and in both the list and the empty
     * text are hidden.
     */
    public void showLoadingState() {
        ViewUtils.setVisibility(View.VISIBLE, loadingLayout,loadingProgressBar);
        ViewUtils.setVisibility(View.GONE, recordsRecyclerView, noRecordTv, reloadIv, failReloadTv);
    }

    public void showFailState() {
        ViewUtils.setVisibility(View.VISIBLE, loadingLayout, reloadIv, failReloadTv);
        ViewUtils.setVisibility(View.GONE, recordsRecyclerView, noRecordTv, loadingProgressBar);
    }

    /**
     * Called after both the device-list reply and the event-count reply, so the rows are drawn
     * twice: first without today's counts, then with them.
     */
    public void refreshRecordList() {
        records = appContext.cloudStorageGetDevsWithEventRecord();
        adapter.setData(records);
        if (records == null || records.size() == 0) {
            ViewUtils.setVisibility(View.GONE, loadingLayout, recordsRecyclerView);
            ViewUtils.setVisibility(View.VISIBLE, noRecordTv);
        } else {
            ViewUtils.setVisibility(View.GONE, loadingLayout, noRecordTv);
            ViewUtils.setVisibility(View.VISIBLE, recordsRecyclerView);
        }
    }

    /**
     * Events are sorted in their natural order, and callers take element 0 as the start time to
     * play from.
     */
    private ArrayList<CloudStorageEvent> getLatestEventList(CloudStorageRecordBean recordBean) {
        ArrayList<CloudStorageEvent> eventList = appContext.cloudStorageGetLatestEventList(recordBean.getDeviceId(), recordBean.getChannelId());
        Collections.sort(eventList);
        return eventList;
    }

    /**
     * 请求跳转时间那一天的事件列表
     */
    private void requestEventListOfDay(CloudStorageRecordBean recordBean, long time) {
        // The reset to Integer.MIN_VALUE in appEventHandler is what lets the next tap through.
        if (eventListReqId > 0) {//防连点
            return;
        }
        // The requested range runs from the start of the day containing time to
        // ScreenUtils.getEndOfDay for the same year, month and day.
        Calendar calendar = ScreenUtils.getDayCalendar(time);
        eventListReqId = appContext.cloudStorageReqGetEventListOneDay(recordBean.getDeviceId(), recordBean.getChannelId(),
                calendar.getTimeInMillis(), ScreenUtils.getEndOfDay(calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)));
        // The loading dialog shown here is dismissed in appEventHandler whether the reply succeeds
        // or fails.
        if (eventListReqId > 0) {
            showLoading("");
        } else {
            showToast(appContext.getErrorMessage(eventListReqId));
        }
    }

    /**
     * 跳转到云回放界面，默认的播放通道对应所点击的空间，通道数为1
     * @param playTimeStamp 时间戳
     */
    private void openPlayback(long playTimeStamp) {
        // The second argument is 4 for unbound devices and 0 otherwise; the same choice is made in
        // the adapter and passed again to startForAutoPlay.
        DeviceBean deviceBean = appContext.devGetDeviceBeanByCloudId(selectedRecord.getDeviceId(),
                selectedRecord.isUnbindDevs() ? 4 : 0);
        // Locks playback to one window by turning off window-count switching, settings and
        // sharing.
        VideoConfigureBean configureBean = new VideoConfigureBean();
        configureBean.setSupportSwitchWindowNum(false);
        configureBean.setSupportSetting(false);
        configureBean.setSupportShare(false);
        configureBean.setLockInSinglePage(true);
        int channelId = selectedRecord.getChannelId();
        ArrayList<CloudStorageEvent> recentEventList = getLatestEventList(selectedRecord);
        // When no events are cached, the current time is used as the recent time instead of an
        // event start.
        long recentTime = (recentEventList == null || recentEventList.isEmpty()) ? DateUtils.getCalendar().getTimeInMillis() : recentEventList.get(0).getStartTimeStamp();
        // Single-element device and channel arrays, so playback opens just the channel that was
        // tapped.
        PlaybackCloudStorageActivity.startForAutoPlay(getActivity(), new long[]{deviceBean.getDeviceID()}, new int[]{channelId},
                recentTime, playTimeStamp, 0L, selectedRecord.isUnbindDevs() ? 4 : 0, false, true, 0, configureBean);
    }

    /**
     * For each reply, param0 of 0 means success and param1 carries the error code passed to
     * getErrorMessage.
     */
    private IPCAppEvent.AppEventHandler appEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            if (event.id == eventListReqId) {
                dismissLoading();
                // Reset before opening playback so that a later tap can send a new request.
                eventListReqId = Integer.MIN_VALUE;
                if (event.param0 == 0) {
                    openPlayback(selectedTime);
                } else {
                    showToast(appContext.getErrorMessage(event.param1));
                }
            } else if (event.id == devsRecordReqId) {
                devsRecordReqId = Integer.MIN_VALUE;
                if (event.param0 == 0) {
                    // The list is shown right away, then today's counts are requested; a failed
                    // count reply leaves these rows unchanged.
                    refreshRecordList();
                    requestDayEventCount();
                } else {
                    showFailState();
                    showToast(appContext.getErrorMessage(event.param1));
                }
            } else if (event.id == allDevsEventCountReqId) {
                allDevsEventCountReqId = Integer.MIN_VALUE;
                if (event.param0 == 0) {
                    refreshRecordList();
                }
            }
        }
    };

    /**
     * Binds each record to a row and starts the day-event request when the row is tapped.
     */
    class RecordsAdapter extends BaseRecyclerAdapter<CloudStorageRecordBean> {

        public RecordsAdapter(Context context, int itemId) {
            super(context, itemId);
        }

        @Override
        public void onBindItemView(RecyclerViewHolder holder, int position) {
            final CloudStorageRecordBean record = dataList.get(position);
            DeviceBean deviceBean = appContext.devGetDeviceBeanByCloudId(record.getDeviceId(),
                    record.isUnbindDevs() ? 4 : 0);
            int channelId = record.getChannelId();
            TextView deviceNameTv = holder.getView(R.id.cloud_record_item_device_name_tv);
            TextView recordCountTv = holder.getView(R.id.cloud_record_item_record_count_tv);
            TextView shareTv = holder.getView(R.id.cloud_record_item_device_share_tv);
            ImageView previewIv = holder.getView(R.id.cloud_record_item_preview_iv);
            //显示设备名和通道名
            deviceNameTv.setText(deviceBean.isNVR() ? DateUtils.getChannelName(deviceBean, channelId) : deviceBean.getAlias());
            //显示事件数量信息
            if (record.isUnbindDevs()) {
                recordCountTv.setText(R.string.cloud_store_record_device_unbind);
            } else {
                if (record.getRecordNums() < 0) {//事件数量获取失败
                    recordCountTv.setText(R.string.preview_cloud_storage_video_info_default);
                } else {
                    recordCountTv.setText(String.format(CloudStorageRecordsListFragment.this.getString(R.string.preview_cloud_storage_video_info), record.getRecordNums()));
                }
            }
            String shareType = deviceBean.getShareStatusString();
            // The share label shows only when the status string is non-empty and differs from the
            // "sharing" string; for example an empty status or that exact string hides it.
            if (!TextUtils.isEmpty(shareType) && !TextUtils.equals(shareType, getString(R.string.devicelist_device_status_sharing))) {
                shareTv.setVisibility(View.VISIBLE);
                shareTv.setText(shareType);
            } else {
                shareTv.setVisibility(View.GONE);
            }
            ImagePathUtil.loadPreview(getActivity(), deviceBean, channelId, previewIv);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Record and time are kept in fields because the event-list reply comes back
                    // later to appEventHandler, which opens playback with them.
                    selectedRecord = record;
                    ArrayList<CloudStorageEvent> recentEventList = getLatestEventList(selectedRecord);
                    if (recentEventList != null && !recentEventList.isEmpty()) {
                        selectedTime = recentEventList.get(0).getStartTimeStamp();
                    } else {
                        selectedTime = DateUtils.getCalendar().getTimeInMillis();
                    }
                    requestEventListOfDay(record, selectedTime);
                }
            });
        }
    }
}
