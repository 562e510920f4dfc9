/*
 * Builds a preview card with a face album section and a cloud recording section for whichever
 * device and channel the window controller has selected. Each section sends asynchronous requests
 * through the app context and keeps the returned id in a field. One app event handler matches each
 * incoming event id against those fields, clears the id, records success or failure, and then
 * re-runs the matching refresh method without forcing. The refresh methods read the ids and
 * failure flags to choose a loading, failed or content view, and they build adapters only once
 * loading has ended. The host calls release to unregister the handlers that the constructor and
 * the cloud adapter register.
 */
package com.jaltatia.ipc.ui.preview.listinfocard;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.foundation.ViewUtils;
import com.jaltatia.superapp.app.IPCApplication;
import com.jaltatia.tplibcomm.bean.CloudStorageEvent;
import com.jaltatia.ipc.bean.CloudStorageServiceInfo;
import com.jaltatia.ipc.bean.CloudThumbnailInfo;
import com.jaltatia.ipc.bean.DeviceBean;
import com.jaltatia.ipc.bean.FollowedPersonBean;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.bean.VideoConfigureBean;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.uifoundation.list.viewholder.ViewProducer;
import com.jaltatia.util.queue.TPLIFOBlockingDeque;
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder;
import com.jaltatia.ipc.core.IPCAppContext;
import com.jaltatia.tpplayimplement.WindowController;
import com.jaltatia.tpserviceimplmodule.cloudstorage.CloudServiceActivity;
import com.jaltatia.tplibcomm.bean.GifDecodeEvent;
import com.jaltatia.ipc.ui.playback.PlaybackCloudStorageActivity;
import com.jaltatia.ipc.ui.preview.CloudEventAdapter;
import com.jaltatia.ipc.ui.preview.FaceAlbumAdapter;
import com.jaltatia.tpdatastatistics.DataRecordUtils;
import app.utils.CommonHelper;
import com.jaltatia.util.TPTimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Expects to be hosted by a BaseActivity, because loading dialogs, toasts, analytics and playback
 * launches all go through getHostActivity, which yields null for any other context.
 */
public class PreviewInfoListCardLayout extends LinearLayout implements View.OnClickListener {
    private static final String LOG_TAG = PreviewInfoListCardLayout.class.getSimpleName();

    /**
     * Column count of the face grid; it is also handed to the adapter together with the spacing so
     * that item sizes agree with the layout manager.
     */
    private static final int FACE_GRID_SPAN = 5;
    private static final int FACE_GRID_SPACING = 2;
    /**
     * Padding in dp on the left, right and bottom of the cloud list; the empty views subtract it
     * four times from the screen width.
     */
    private static final int CLOUD_PADDING_DP = 12;
    private static final int EMPTY_VIEW_HEIGHT_DP = 129;
    private static final int MAX_FACE_COUNT = 10;
    /**
     * View.setTag(int, Object) throws for keys whose top byte is below 2, because it expects app
     * resource ids; this key's top byte is 3, so it passes. Face items and cloud list cells both
     * keep their pending download request id under it.
     */
    private static final int TAG_REQUEST_ID_KEY = 0x03FFFFFF;
    /**
     * Equals 86,400,000, which fits in an int; it is always added to a long start time, so the sum
     * is computed as a long.
     */
    private static final int ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;

    /**
     * 设备列表类型
     */
    private int listType;

    private WindowController windowController;
    private IPCAppContext appContext;

    private boolean faceLayoutVisible;
    private boolean cloudLayoutVisible;

    private View faceLoadingLayout;
    private RelativeLayout faceInfoLayout;
    private TextView faceInfoText;
    private RecyclerView faceList;
    /**
     * Stays -1 until a face list reply succeeds; a negative value selects the default info text
     * instead of a count.
     */
    private int faceCount;
    /**
     * All *RequestId fields follow one rule: a positive value means a reply is pending and blocks
     * a repeat request, zero or less means idle, and Integer.MIN_VALUE is the reset value.
     */
    private int faceListRequestId;
    /**
     * Not set in initData, so it starts at 0, which the <= 0 guards also treat as idle.
     */
    private int faceEventRequestId;
    private FaceAlbumAdapter faceAdapter;
    /**
     * Set when a face list reply fails, so a non-forced refresh shows the retry layout instead of
     * an empty grid.
     */
    private boolean faceListFailed;

    private ViewGroup cloudVideoInfoLayout;
    private ViewGroup cloudMoreLayout;
    private RecyclerView cloudVideoList;
    private View cloudLoadingLayout;
    private TextView cloudVideoInfoText;
    /**
     * -1 means unknown and selects the default video info text; it is set from param1 of a
     * successful event count reply.
     */
    private int cloudVideoCount;
    private TextView cloudServiceInfoText;
    private TextView cloudServiceDateText;
    private TextView cloudMoreSettingText;
    private TextView cloudStorageText;
    private TextView cloudMoreSettingWithBgText;
    private CloudEventAdapter cloudEventAdapter;
    /**
     * Target time for cloud playback; the click that starts a one-day request stores it here, and
     * the reply handler reads it.
     */
    private long selectedTimestamp;
    /**
     * Passed to playback to say whether the pending one-day request came from tapping a single
     * event (true) or from the list area (false).
     */
    private boolean fromCloudEvent = false;

    private int serviceInfoRequestId;
    private int eventListRequestId;
    private int eventOneDayRequestId;
    private boolean serviceInfoFailed;
    private boolean eventListFailed;
    private int enableServiceRequestId;
    private int eventCountRequestId;
    private CloudStorageFirmwareListener firmwareListener;
    /**
     * Set when an event list reply fails with the particular lparam checked in the handler; on
     * shared devices the empty view then shows the not-in-time message.
     */
    private boolean cloudNotInTime;
    /**
     * An entrance click on a device without cloud storage reaches firmwareListener only when this
     * is true.
     */
    private boolean showCloudUnsupportedHint = false;
    /**
     * Handed to every new CloudEventAdapter, so it stays null in the adapter unless
     * setGifDecodeQueue ran before the list was built.
     */
    private TPLIFOBlockingDeque<GifDecodeEvent> gifDecodeQueue;

    /**
     * Callback for entrance clicks on a device that does not support cloud storage; it is used
     * only while the hint flag is on.
     */
    public interface CloudStorageFirmwareListener{
        void onUnsupported();
    }

    /**
     * Resets the cloud request ids to Integer.MIN_VALUE and both counts to -1, so the first
     * refresh finds nothing pending and shows the default texts. It must run before the handler is
     * registered, because registration goes through appContext.
     */
    private void initData() {
        appContext = IPCApplication.instance.getAppContext();
        windowController = IPCApplication.instance.getAppContext().getPreviewWindowController();
        enableServiceRequestId = Integer.MIN_VALUE;
        serviceInfoRequestId = Integer.MIN_VALUE;
        eventListRequestId = Integer.MIN_VALUE;
        eventOneDayRequestId = Integer.MIN_VALUE;
        serviceInfoFailed = false;
        eventListFailed = false;
        cloudVideoCount = -1;
        faceCount = -1;
        cloudLayoutVisible = false;
    }

    /**
     * Inflates the card and at once registers appEventHandler with the app context; the matching
     * unregister call is in release.
     */
    public PreviewInfoListCardLayout(Context context) {
        super(context);
        initData();
        initView();
        appContext.registerEventListener(appEventHandler);
    }

    /**
     * Same setup as the one-argument constructor; attrs reach only the LinearLayout superclass.
     */
    public PreviewInfoListCardLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initData();
        initView();
        appContext.registerEventListener(appEventHandler);
    }

    /**
     * listType goes into every device lookup and face request, so set it before the first refresh.
     */
    public void setListType(int listType) {
        this.listType = listType;
    }

    /**
     * Hidden sections use GONE, so they take no space; no request is started or cancelled here.
     */
    public void setLayoutVisibility(boolean showFace, boolean showCloud) {
        findViewById(R.id.face_layout).setVisibility(showFace ? View.VISIBLE : View.GONE);
        findViewById(R.id.preview_cloud_storage_layout).setVisibility(showCloud ? View.VISIBLE : View.GONE);
        faceLayoutVisible = showFace;
        cloudLayoutVisible = showCloud;
    }

    /**
     * Inflates with attachToRoot true, so the resource's views become children of this card and
     * the later findViewById calls search this view.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_list_info_card, this, true);
        initFaceAlbumView();
        initCloudStorageView();
    }

    /**
     * Routes the face info row and the grid to this class's onClick, and makes the retry icon
     * inside the shared loading layout send a new face list request.
     */
    private void initFaceAlbumView() {
        if (isLandscape()) {
            faceLoadingLayout = null;
            faceInfoLayout = null;
            faceInfoText = null;
            faceList = null;
        }
        faceLoadingLayout = findViewById(R.id.preview_face_album_loading_layout);
        faceInfoLayout = (RelativeLayout) findViewById(R.id.preview_face_album_info_layout);
        faceInfoText = (TextView) findViewById(R.id.preview_face_album_face_info_tv);
        faceList = (RecyclerView) findViewById(R.id.preview_face_album_face_list);
        ViewUtils.setOnClickListener(this, faceList, faceInfoLayout);
        ViewUtils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestFaceList();
            }
        }, faceLoadingLayout.findViewById(R.id.cloud_storage_list_loading_refresh_iv));
    }

    /**
     * Shows the face loading layout with its progress bar and hides the grid and the fail layout;
     * does nothing in landscape.
     */
    private void showFaceLoading() {
        if (isLandscape()) {
            return;
        }
        ViewUtils.setVisibility(View.VISIBLE, faceLoadingLayout, faceLoadingLayout.findViewById(R.id.cloud_storage_list_loading_progress_bar));
        ViewUtils.setVisibility(View.GONE, faceList, faceLoadingLayout.findViewById(R.id.cloud_storage_list_loading_fail_layout));
    }

    /**
     * Shows the loading layout with its fail layout, so the retry icon becomes reachable, and
     * hides the grid and the progress bar.
     */
    private void showFaceLoadFailed() {
        if (isLandscape()) {
            return;
        }
        ViewUtils.setVisibility(View.VISIBLE, faceLoadingLayout, faceLoadingLayout.findViewById(R.id.cloud_storage_list_loading_fail_layout));
        ViewUtils.setVisibility(View.GONE, faceList, faceLoadingLayout.findViewById(R.id.cloud_storage_list_loading_progress_bar));
    }

    /**
     * Final state after a successful reply: the loading layout goes away and the grid appears,
     * which lets refreshFaceAlbum rebuild the grid.
     */
    private void showFaceList() {
        if (isLandscape()) {
            return;
        }
        ViewUtils.setVisibility(View.GONE, faceLoadingLayout);
        ViewUtils.setVisibility(View.VISIBLE, faceList);
    }

    /**
     * Rebuilds the face grid from the app context's cached face list and keeps at most the first
     * 10 entries: 14 cached faces show the first 10, and 3 show all 3. Binding an item starts that
     * item's photo download. Clicking any item requests face events for the day of the latest
     * face, not of the clicked one.
     */
    private void initFaceAlbumList() {
        final ArrayList<FollowedPersonBean> displayFaces = new ArrayList<>();
        ArrayList<FollowedPersonBean> facePersonalList = appContext.devGetAllFaceListOrderedByStartTimestamp(getSelectedDeviceBean().getDeviceID(), listType);
        if (facePersonalList != null && !facePersonalList.isEmpty()) {
            if (facePersonalList.size() <= 10) {
                displayFaces.addAll(facePersonalList);
            } else {
                for (int i = 0; i < 10; i++) {
                    displayFaces.add(facePersonalList.get(i));
                }
            }
        }
        GridLayoutManager facePersonalListLayoutManager = new GridLayoutManager(getContext(), FACE_GRID_SPAN);
        faceList.setLayoutManager(facePersonalListLayoutManager);
        faceAdapter = new FaceAlbumAdapter(getContext(), R.layout.listitem_face_album_5_raw, new FaceAlbumAdapter.FaceItemBinder() {
            @Override
            public void onBindItem(RecyclerView.ViewHolder holder, int position) {
                if (displayFaces == null || displayFaces.isEmpty()) {
                    return;
                }
                bindFaceItem(holder, position, displayFaces);
            }
        });
        faceAdapter.setOnItemClickListener(new FaceAlbumAdapter.FaceItemClickListener() {
            @Override
            public void onItemClick(int position) {
                requestFaceEvents(getLatestTimestamp());
            }
        });
        faceAdapter.setGridParams(FACE_GRID_SPAN, FACE_GRID_SPACING);
        faceAdapter.setData(displayFaces);
        faceList.setAdapter(faceAdapter);
    }

    /**
     * Counts the faces whose start time falls within today in local time. With S as today's start,
     * the window is S to S + 86,399,999, so faces at S + 1000, S - 1 and S + 86,400,000 give a
     * count of 1. Null entries are skipped.
     */
    private int countTodayFollowedPersons(ArrayList<FollowedPersonBean> facePersonalList) {
        int faceCount = 0;
        if (facePersonalList != null && !facePersonalList.isEmpty()) {
            long startTime = ScreenUtils.getDayStartCalendar(CommonHelper.getCalendar().getTimeInMillis()).getTimeInMillis();
            long endTime = startTime + ONE_DAY_MILLIS - 1;
            for (int i = 0; i < facePersonalList.size(); i++) {
                FollowedPersonBean followedPersonBean = facePersonalList.get(i);
                if (followedPersonBean != null
                        && followedPersonBean.getStartTimeStamp() >= startTime
                        && followedPersonBean.getStartTimeStamp() <= endTime) {
                    faceCount++;
                }
            }
        }
        return faceCount;
    }

    /**
     * Clears the tag first so that a recycled holder never keeps an older request id, then stores
     * the id of the new photo download, which updateFaceImage compares with incoming event ids.
     */
    private void bindFaceItem(RecyclerView.ViewHolder holder, int position, List<FollowedPersonBean> faceData) {
        holder.itemView.setTag(TAG_REQUEST_ID_KEY, null);
        int id = appContext.downloaderReqFacePhoto(getSelectedDeviceBean().getDeviceID(), getSelectedDeviceBean().getChannelID(),
                faceData.get(position).getPath(), listType);
        holder.itemView.setTag(TAG_REQUEST_ID_KEY, id);
    }

    /**
     * Walks the visible grid children and, for a child whose tag equals the event id, passes the
     * path decoded from the event buffer to the adapter when param0 is 5; other param0 values are
     * ignored. With first visible 0 and last visible 4, lastVisibleIndex is 4 and children 0 to 4
     * are checked.
     */
    private void updateFaceImage(RecyclerView facePersonalList, IPCAppEvent.AppEvent event) {
        RecyclerView.LayoutManager layoutManager = facePersonalList.getLayoutManager();
        if (layoutManager != null) {
            int lastVisibleIndex = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition() - ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
            for (int i = 0; i <= lastVisibleIndex; i++) {
                BaseRecyclerViewHolder holder = (BaseRecyclerViewHolder) facePersonalList.getChildViewHolder(facePersonalList.getChildAt(i));
                // A child with no tag reads as 0, so it matches only an event whose id is 0.
                int faceRequestId = holder.itemView.getTag(TAG_REQUEST_ID_KEY) != null ? (int) holder.itemView.getTag(TAG_REQUEST_ID_KEY) : 0;
                if (event.id == faceRequestId) {
                    switch (event.param0) {
                        case 5:
                            // new String(byte[]) decodes with the platform default charset.
                            String path = new String(event.buffer);
                            faceAdapter.setFacePhoto(holder, path);
                            break;
                    }
                }
            }
        }
    }


    /**
     * A forced refresh clears the failure flag and the pending id so that requestFaceList always
     * sends, then logs a page show. A non-forced refresh shows the loading or retry layout while a
     * request is pending or has failed. Both paths update the info text, but the grid is rebuilt
     * only on a non-forced pass with the loading layout gone, which is how the reply handler's
     * refreshFaceAlbum(false) fills it.
     */
    public void refreshFaceAlbum(boolean forceRefresh) {
        if (forceRefresh) {
            faceListFailed = false;
            // MIN_VALUE lets requestFaceList's <= 0 guard pass even while an older request is
            // pending; that older reply then no longer matches any id.
            faceListRequestId = Integer.MIN_VALUE;
            requestFaceList();
            if (getHostActivity(PreviewInfoListCardLayout.this) != null) {
                String pageOperand = DataRecordUtils.instance.resolvePageName(getHostActivity(PreviewInfoListCardLayout.this), null, null);
                // A page show is logged only when a page name resolves for the host; the event
                // name is the page name, a dot and the face entrance operand.
                if (pageOperand != null && !pageOperand.isEmpty()) {
                    DataRecordUtils.instance.trackPageShow(pageOperand + "." + IPCApplication.instance.getString(R.string.operands_face_album_entrance),
                            DataRecordUtils.instance.joinPath(), new HashMap<String, String>());
                }
            }
        } else {
            if (faceListRequestId > 0 || faceListFailed) {
                ViewUtils.setVisibility(View.GONE, faceList);
                ViewUtils.setVisibility(View.VISIBLE, faceLoadingLayout);
                if (faceListRequestId > 0) {
                    showFaceLoading();
                } else {
                    showFaceLoadFailed();
                }
            }
        }
        // Before the first successful reply this shows the default text; the reply handler's later
        // refresh shows today's count.
        if (faceCount < 0) {
            ViewUtils.setText(faceInfoText, getContext().getString(R.string.face_album_face_info_default));
        } else {
            ViewUtils.setText(faceInfoText, getContext().getString(R.string.face_album_face_info, faceCount));
        }
        if (faceLoadingLayout != null && faceLoadingLayout.getVisibility() == View.GONE && !forceRefresh) {
            initFaceAlbumList();
        }
    }

    /**
     * Opens cloud playback locked to a single page for only the selected device and channel, with
     * window switching, settings and sharing turned off. The initial time is the latest face
     * timestamp, the target is timeInMillis, and browseMode and listType are passed through.
     */
    private void openFacePlayback(long timeInMillis, boolean fromCloudEvent, int browseMode) {
        VideoConfigureBean videoConfigureBean = new VideoConfigureBean();
        videoConfigureBean.setSupportSwitchWindowNum(false);
        videoConfigureBean.setSupportSetting(false);
        videoConfigureBean.setSupportShare(false);
        videoConfigureBean.setLockInSinglePage(true);
        int channelIdForPlayback = windowController.getChannelId(getSelectedWindowIndex());
        long[] devIds = new long[]{getSelectedDeviceBean().getDeviceID()};
        int[] channelIds = new int[]{channelIdForPlayback};
        PlaybackCloudStorageActivity.startForResult(getHostActivity(PreviewInfoListCardLayout.this), devIds, channelIds, getLatestTimestamp(), timeInMillis,
                0L, listType, fromCloudEvent, true, browseMode, videoConfigureBean);
    }


    /**
     * In landscape every cloud view field is null, and each show method returns early in landscape
     * without touching them. In portrait the info row, the more row and the list go to onClick,
     * and the retry icon sends the event list request again.
     */
    private void initCloudStorageView() {
        if (isLandscape()) {
            cloudVideoInfoLayout = null;
            cloudMoreLayout = null;
            cloudVideoList = null;
            cloudLoadingLayout = null;
            cloudVideoInfoText = null;
            cloudServiceInfoText = null;
            cloudServiceDateText = null;
            cloudMoreSettingText = null;
            cloudMoreSettingWithBgText = null;
            cloudStorageText = null;
        } else {
            cloudVideoInfoLayout = (ViewGroup) findViewById(R.id.preview_cloud_storage_video_info_layout);
            cloudMoreLayout = (ViewGroup) findViewById(R.id.preview_cloud_storage_more_layout);
            cloudVideoList = (RecyclerView) findViewById(R.id.preview_cloud_storage_video_list);
            cloudLoadingLayout = findViewById(R.id.preview_cloud_storage_loading_layout);
            cloudVideoInfoText = (TextView) findViewById(R.id.preview_cloud_storage_video_info);
            cloudServiceInfoText = (TextView) findViewById(R.id.preview_cloud_storage_service_info);
            cloudServiceDateText = (TextView) findViewById(R.id.preview_cloud_storage_service_date_info);
            cloudMoreSettingText = (TextView) findViewById(R.id.preview_cloud_storage_more_setting);
            cloudMoreSettingWithBgText = (TextView) findViewById(R.id.preview_cloud_storage_more_setting_with_bg);
            cloudStorageText = (TextView) findViewById(R.id.preview_cloud_storage_tv);
            ViewUtils.setOnClickListener(this, cloudVideoInfoLayout, cloudMoreLayout, cloudVideoList);
            ViewUtils.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestCloudEventList();
                }
            }, cloudLoadingLayout.findViewById(R.id.cloud_storage_list_loading_refresh_iv));
        }
    }

    /**
     * Shows the cloud loading layout with its progress bar and hides the list and the fail layout;
     * does nothing in landscape.
     */
    private void showCloudLoading() {
        if (isLandscape()) {
            return;
        }
        ViewUtils.setVisibility(View.VISIBLE, cloudLoadingLayout, cloudLoadingLayout.findViewById(R.id.cloud_storage_list_loading_progress_bar));
        ViewUtils.setVisibility(View.GONE, cloudVideoList, cloudLoadingLayout.findViewById(R.id.cloud_storage_list_loading_fail_layout));
    }

    /**
     * Shows the fail layout, whose retry icon calls requestCloudEventList, and hides the list and
     * the progress bar.
     */
    private void showCloudLoadFailed() {
        if (isLandscape()) {
            return;
        }
        ViewUtils.setVisibility(View.VISIBLE, cloudLoadingLayout, cloudLoadingLayout.findViewById(R.id.cloud_storage_list_loading_fail_layout));
        ViewUtils.setVisibility(View.GONE, cloudVideoList, cloudLoadingLayout.findViewById(R.id.cloud_storage_list_loading_progress_bar));
    }

    /**
     * Hides the loading layout and shows the list; refreshCloudStorage later checks that the
     * loading layout is gone before it builds the adapter.
     */
    private void showCloudList() {
        if (isLandscape()) {
            return;
        }
        ViewUtils.setVisibility(View.GONE, cloudLoadingLayout);
        ViewUtils.setVisibility(View.VISIBLE, cloudVideoList);
    }

    /**
     * The hint flag is overwritten on every call, but the listener goes through
     * setOnCloudStorageFirmwareListener, which keeps only the first non-null one.
     */
    public void setCloudStorageListener(boolean showCloudUnsupportedHint, CloudStorageFirmwareListener firmwareListener) {
        this.showCloudUnsupportedHint = showCloudUnsupportedHint;
        setOnCloudStorageFirmwareListener(firmwareListener);
    }

    /**
     * Must be set before the cloud list is built, because initCloudEventList hands the current
     * queue to each new adapter.
     */
    public void setGifDecodeQueue(TPLIFOBlockingDeque<GifDecodeEvent> gifDecodeQueue) {
        this.gifDecodeQueue = gifDecodeQueue;
    }

    /**
     * A forced refresh sends requests. A non-forced refresh, which the reply handler uses, only
     * draws from the stored ids and flags. Both end by updating the service info and the count
     * text and, once loading is over, rebuilding the list adapter.
     */
    public void refreshCloudStorage(boolean forceRefresh) {
        CloudStorageServiceInfo serviceInfo = getCurServiceInfo();
        boolean isSharedDeivce = getSelectedDeviceBean().isOthers();
        if (forceRefresh) {
            serviceInfoFailed = false;
            eventListFailed = false;
            // The count and the list are requested only for shared devices or when service info is
            // already held; otherwise service info is fetched first, and its successful reply
            // calls refreshCloudStorage(true) again.
            if (isSharedDeivce || serviceInfo.hasGetInfo()) {
                eventCountRequestId = Integer.MIN_VALUE;
                requestCloudEventCount();

                eventListRequestId = Integer.MIN_VALUE;
                requestCloudEventList();
                if (getHostActivity(PreviewInfoListCardLayout.this) != null) {
                    String pageOperand = DataRecordUtils.instance.resolvePageName(getHostActivity(PreviewInfoListCardLayout.this), null, null);
                    if (pageOperand != null && !pageOperand.isEmpty()) {
                        DataRecordUtils.instance.trackPageShow(pageOperand + "." + IPCApplication.instance.getString(R.string.operands_cloud_entrance),
                                DataRecordUtils.instance.joinPath(), new HashMap<String, String>());
                    }
                }
            } else {
                // Every cloud area is hidden, so only the loading or fail layout that
                // requestCloudServiceInfo turns on stays visible.
                ViewUtils.setVisibility(View.GONE, cloudVideoList, cloudMoreLayout, cloudVideoInfoLayout, cloudLoadingLayout);
                requestCloudServiceInfo();
                return;
            }
        } else {
            // Checked before the event list state, so a pending or failed service info request
            // shows its loading or retry layout even when the list state is clear.
            if (serviceInfoRequestId > 0 || serviceInfoFailed) {
                ViewUtils.setVisibility(View.GONE, cloudVideoList, cloudMoreLayout, cloudVideoInfoLayout, cloudLoadingLayout);
                if (serviceInfoRequestId > 0) {
                    showCloudLoading();
                } else {
                    showCloudLoadFailed();
                }
                return;
            } else if (eventListRequestId > 0 || eventListFailed) {
                ViewUtils.setVisibility(View.GONE, cloudVideoList);
                ViewUtils.setVisibility(View.VISIBLE, cloudVideoInfoLayout);
                if (eventListRequestId > 0) {
                    showCloudLoading();
                } else {
                    showCloudLoadFailed();
                }
                if (cloudVideoCount < 0) {
                    ViewUtils.setText(cloudVideoInfoText, String.format(getContext().getString(R.string.preview_cloud_storage_video_info_default)));
                } else {
                    ViewUtils.setText(cloudVideoInfoText, String.format(getContext().getString(R.string.preview_cloud_storage_video_info), cloudVideoCount));
                }
                if (!isSharedDeivce) {
                    updateCloudServiceInfo();
                } else {
                    ViewUtils.setVisibility(View.GONE, cloudMoreLayout);
                }
                return;
            }
        }
        // Shared devices never get the more row or the service info; owners get both.
        ViewUtils.setVisibility(isSharedDeivce ? View.GONE : View.VISIBLE, cloudMoreLayout);
        if (!isSharedDeivce) {
            updateCloudServiceInfo();
        }
        if (cloudVideoCount < 0) {
            ViewUtils.setText(cloudVideoInfoText, String.format(getContext().getString(R.string.preview_cloud_storage_video_info_default)));
        } else {
            ViewUtils.setText(cloudVideoInfoText, String.format(getContext().getString(R.string.preview_cloud_storage_video_info), cloudVideoCount));
        }
        // The adapter is rebuilt once loading has ended: on a non-forced pass, or on a forced one
        // that fetched no list (a channel without a plan or trial, states 0 and 5), whose empty
        // list holds the trial or purchase banner.
        if (cloudLoadingLayout != null && cloudLoadingLayout.getVisibility() == View.GONE && (!forceRefresh || eventListRequestId <= 0)) {
            // Reached from the reply handler's refreshCloudStorage(false) after showCloudList has
            // hidden the loading layout; a failed reply leaves the fail layout visible and takes
            // the next branch instead.
            initCloudEventList();
        } else if (cloudLoadingLayout != null && cloudLoadingLayout.getVisibility() == View.VISIBLE) {
            // While loading is still in progress, only the info row is made visible above the
            // loading layout.
            ViewUtils.setVisibility(View.VISIBLE, cloudVideoInfoLayout);
        }
    }

    /**
     * Replaces the cloud adapter with one built over the sorted latest event list, picks an empty
     * view by service state when that list is empty, and resets the layout manager and the single
     * item decoration. The old adapter's handler is unregistered before the replacement and the
     * new one is registered after setAdapter, so this method leaves at most one adapter handler
     * registered.
     */
    private void initCloudEventList() {
        ArrayList<CloudStorageEvent> eventList = getCloudStorageLatestEventList();
        ViewUtils.setVisibility(View.VISIBLE, cloudVideoInfoLayout, cloudVideoList);
        ViewUtils.setVisibility(View.VISIBLE, cloudVideoInfoText, findViewById(R.id.preview_cloud_storage_divider_view));
        final int packPadding = ScreenUtils.dp2px(CLOUD_PADDING_DP, getContext());
        cloudVideoList.setPadding(packPadding, 0, packPadding, packPadding);

        if (cloudEventAdapter != null && cloudEventAdapter.getEventHandler() != null) {
            appContext.unregisterEventListener(cloudEventAdapter.getEventHandler());
        }


        // A null event list is replaced by an empty list, so the adapter never receives null.
        cloudEventAdapter = new CloudEventAdapter(getSelectedDeviceBean().getCloudDeviceID(),
                windowController.getChannelId(getSelectedWindowIndex()),
                eventList == null ? new ArrayList<CloudStorageEvent>() : eventList,
                new CloudEventAdapter.CloudEventClickListener() {
                    @Override
                    public void onEventClick(CloudStorageEvent cloudStorageEvent) {

                        DataRecordUtils.instance.trackActivityAction(getContext().getString(R.string.operands_play_cloud_video),
                                getContext().getString(R.string.action_click), getHostActivity(PreviewInfoListCardLayout.this), new HashMap<String, String>());

                        // The tapped event's start time becomes the playback target; that day's
                        // events are fetched first, and playback opens from the handler once the
                        // reply succeeds.
                        selectedTimestamp = cloudStorageEvent.getStartTimeStamp();
                        fromCloudEvent = true;
                        requestCloudEventsOfDay(cloudStorageEvent.getStartTimeStamp());
                    }

                    @Override
                    public void onAppEvent(IPCAppEvent.AppEvent event) {
                        // Thumbnail events that reach the adapter's handler are applied here to
                        // the visible list cells.
                        updateCloudThumbnails(event);
                    }
                },
                gifDecodeQueue
        );

        if (isCloudEventListEmpty()) {
            CloudStorageServiceInfo cloudStorageServiceInfo = getCurServiceInfo();
            final int serviceState = cloudStorageServiceInfo.getState();

            // 服务状态不为0、3、5或为分享设备时显示普通空状态
            if (serviceState != 0 && serviceState != 3 && serviceState != 5
                    || getSelectedDeviceBean().isOthers()) {

                // Used for states other than 0, 3 and 5, or for shared devices: a fixed 129 dp
                // high view whose width is the screen width minus four paddings.
                cloudEventAdapter.setEmptyViewProducer(new ViewProducer() {
                    @Override
                    public RecyclerView.ViewHolder onCreateMyViewHolder(ViewGroup parent) {
                        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.preview_cloud_list_empty_view, parent, false);
                        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        view.setLayoutParams(lp);
                        return new ViewProducer.DefaultEmptyViewHolder(view);
                    }

                    @Override
                    public void onBindMyViewHolder(RecyclerView.ViewHolder holder) {
                        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                        // For example, a 1080 px wide screen with a packPadding of 36 px gives
                        // 1080 - 144 = 936 px.
                        lp.width = ScreenUtils.getScreenSize(getHostActivity(PreviewInfoListCardLayout.this))[0] - packPadding * 4;
                        lp.height = ScreenUtils.dp2px(EMPTY_VIEW_HEIGHT_DP, getContext());
                        holder.itemView.setLayoutParams(lp);

                        ImageView ivEmptyViewIcon = (ImageView) holder.itemView.findViewById(R.id.preview_cloud_list_empty_view_iv);
                        TextView tvDesc = (TextView) holder.itemView.findViewById(R.id.preview_cloud_list_empty_view_tv);
                        // Shared devices get either the not-in-time message, which also hides the
                        // count text and divider, or the no-video message for sharers; owners get
                        // the generic empty hint.
                        if (getSelectedDeviceBean().isOthers()) {
                            if (cloudNotInTime) {
                                ivEmptyViewIcon.setVisibility(View.VISIBLE);
                                ViewUtils.setVisibility(View.GONE, cloudVideoInfoText, findViewById(R.id.preview_cloud_storage_divider_view));
                                ViewUtils.setText(tvDesc, getContext().getString(R.string.preview_cloud_storage_not_in_time));
                            } else {
                                ivEmptyViewIcon.setVisibility(View.VISIBLE);
                                ViewUtils.setText(tvDesc, getContext().getString(R.string.preview_cloud_storage_no_video_sharer));
                            }
                        } else {
                            ivEmptyViewIcon.setVisibility(View.VISIBLE);
                            ViewUtils.setText(tvDesc, getContext().getString(R.string.empty_latest_cloud_list_hint));
                        }
                    }
                });
            } else {
                // 服务状态为0、3、5时显示带横幅的空状态
                ViewUtils.setVisibility(View.GONE, cloudVideoInfoText, findViewById(R.id.preview_cloud_storage_divider_view));
                // The banner view wraps its content in height instead of using a fixed 129 dp, and
                // its width follows the same screen-width rule.
                cloudEventAdapter.setEmptyViewProducer(new ViewProducer() {
                    @Override
                    public RecyclerView.ViewHolder onCreateMyViewHolder(ViewGroup parent) {
                        View view;
                        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_cloud_storage_preview_empty_list_with_state, parent, false);
                        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        view.setLayoutParams(lp);
                        return new ViewProducer.DefaultEmptyViewHolder(view);
                    }

                    @Override
                    public void onBindMyViewHolder(RecyclerView.ViewHolder holder) {
                        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                        lp.width = ScreenUtils.getScreenSize(getHostActivity(PreviewInfoListCardLayout.this))[0] - packPadding * 4;
                        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        holder.itemView.setLayoutParams(lp);

                        ImageView banner = (ImageView) holder.itemView.findViewById(R.id.preview_cloud_storage_banner);
                        TextView tvGotoSetting = (TextView) holder.itemView.findViewById(R.id.preview_cloud_storage_goto_on_trial_text);
                        // Each of states 0, 3 and 5 sets a button label and a banner image; banner
                        // and button both go to onClick, which treats them as the cloud entrance.
                        switch (serviceState) {
                            case 0:
                                tvGotoSetting.setText(getContext().getString(R.string.cloud_storage_in_trial));
                                banner.setImageResource(R.drawable.preview_banner_unprobation);
                                break;
                            case 3:
                                tvGotoSetting.setText(getContext().getString(R.string.preview_cloud_storage_goto_renew));
                                banner.setImageResource(R.drawable.preview_banner_expired);
                                break;
                            case 5:
                                tvGotoSetting.setText(getContext().getString(R.string.preview_cloud_storage_to_pay));
                                banner.setImageResource(R.drawable.preview_banner_unprobation);
                                break;
                        }
                        ViewUtils.setOnClickListener(PreviewInfoListCardLayout.this, banner, tvGotoSetting);
                    }
                });
            }
        }
        // The span count comes from an integer resource, so it can differ per configuration.
        GridLayoutManager manager = new GridLayoutManager(getContext(), getResources().getInteger(R.integer.preview_cloud_storage_list_grid_span_num));
        cloudVideoList.setLayoutManager(manager);
        final int gridPadding = getResources().getDimensionPixelOffset(R.dimen.album_grid_list_grid_padding);
        // Each build adds exactly one decoration, so removing index 0 first keeps offsets from
        // piling up over rebuilds.
        if (cloudVideoList.getItemDecorationCount() > 0) {
            cloudVideoList.removeItemDecorationAt(0);
        }
        cloudVideoList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Each cell gets half the grid padding on the left and right and the full padding
                // below; a padding of 10 gives 5, 0, 5, 10, and 7 gives 3, 0, 3, 7 through integer
                // division.
                outRect.set(gridPadding / 2, 0, gridPadding / 2, gridPadding);
            }
        });

        cloudVideoList.setAdapter(cloudEventAdapter);
        if (cloudEventAdapter.getEventHandler() != null) {
            appContext.registerEventListener(cloudEventAdapter.getEventHandler());
        }
    }

    /**
     * Matches the event id against the request id tags of the visible list children. When param0
     * is 5, it reads the cached thumbnail for the event at that cell's adapter position from a
     * freshly sorted latest list, which has the same newest-first order the adapter was built
     * from. When param0 is 6, param1 is passed on as the thumbnail state.
     */
    private void updateCloudThumbnails(IPCAppEvent.AppEvent event) {
        GridLayoutManager gridLayoutManager = (GridLayoutManager) cloudVideoList.getLayoutManager();
        // With first visible 2 and last visible 7 this gives 6, so children 0 to 5 are checked.
        int visibleItemCount = gridLayoutManager.findLastVisibleItemPosition() - gridLayoutManager.findFirstVisibleItemPosition() + 1;
        for (int i = 0; i < visibleItemCount; i++) {
            View view = cloudVideoList.getChildAt(i);
            int requestIdTemp = 0;
            if (view.getTag(TAG_REQUEST_ID_KEY) != null) {
                requestIdTemp = (int) view.getTag(TAG_REQUEST_ID_KEY);
            }
            if (event.id == requestIdTemp) {
                Logger.log(LOG_TAG, "onImageLoadComplete: requestId = " + requestIdTemp + "; event.param0 = " + event.param0);
                CloudEventAdapter.CloudEventViewHolder vh = (CloudEventAdapter.CloudEventViewHolder) cloudVideoList.getChildViewHolder(view);
                switch (event.param0) {
                    case 5:
                        int index = gridLayoutManager.getPosition(view);
                        CloudThumbnailInfo info = appContext.downloaderGetCachedCloudThumb(getSelectedDeviceBean().getCloudDeviceID(),
                                windowController.getChannelId(getSelectedWindowIndex()),
                                getCloudStorageLatestEventList().get(index).getStartTimeStamp());
                        cloudEventAdapter.updateThumbnail(vh, info, event.param1);
                        break;
                    case 6:
                        cloudEventAdapter.updateThumbnailState(vh, event.param1);
                        break;
                }
            }
        }
    }

    /**
     * Fills the info row from the current service info: title, more row visibility, row order, and
     * per-state text and button. It first sets a baseline of product name, no suffix and expiry
     * date, which states 1, 2 and 3 then override; any other state keeps the baseline.
     */
    private void updateCloudServiceInfo() {
        CloudStorageServiceInfo cloudStorageServiceInfo = getCurServiceInfo();
        if (cloudStorageServiceInfo != null) {
            final int serviceState = cloudStorageServiceInfo.getState();
            // These cases switch the title to cloud_storage and hide the more row; onClick
            // compares this title to decide whether the info row opens the service page or
            // playback. State 3 with events keeps the cloud_records title.
            boolean isNoNCloudTypeList = serviceState == 5
                    || (serviceState == 3 && isCloudEventListEmpty())
                    || serviceState == 0;
            cloudStorageText.setText(isNoNCloudTypeList ? R.string.cloud_storage : R.string.cloud_records);
            ViewUtils.setVisibility(isNoNCloudTypeList ? View.GONE : View.VISIBLE, cloudMoreLayout);
            // True only for state 3 with events, which puts the more row above the info block.
            updateMoreLayoutPosition(!isCloudEventListEmpty() && serviceState == 3);
            ViewUtils.setVisibility(View.VISIBLE, cloudVideoInfoLayout, cloudServiceDateText);
            setSuffixText("");
            ViewUtils.setText(cloudServiceInfoText, getContext().getString(R.string.preview_cloud_storage_product_name, cloudStorageServiceInfo.getFileDuration()));
            // Formats the service end timestamp with a date pattern from resources, using the time
            // zone TPTimeUtils picks.
            String expireDateText = ScreenUtils.formatDate(TPTimeUtils.getSimpleDateFormatInGMTByTimeZone(getContext().getString(R.string.preview_cloud_storage_expire_date_format)),
                    cloudStorageServiceInfo.getServiceEndTimeStamp());
            setExpireInfoText(getContext().getString(R.string.preview_cloud_storage_expire_info_suffix, expireDateText), R.color.black_40);
            switch (serviceState) {
                case 1:
                    // Remaining days split at 7. With 7 or fewer, the row shows the service title,
                    // a days-left suffix and a renew button with a background. With 8 or more, it
                    // shows the product name and the trial or normal-use label as plain text, plus
                    // the to-setting view.
                    setToSettingVisible(cloudStorageServiceInfo.getRemainDay() > 7);
                    if (cloudStorageServiceInfo.getRemainDay() <= 7) {
                        ViewUtils.setText(cloudServiceInfoText, getContext().getString(R.string.preview_cloud_storage_service));
                        setSuffixText(String.format(getContext().getString(R.string.preview_cloud_storage_remind_n_days), cloudStorageServiceInfo.getRemainDay()));
                        setMoreSettingButton(getContext().getString(R.string.preview_cloud_storage_goto_renew),
                                R.color.white,
                                ScreenUtils.createRoundRectDrawable(ScreenUtils.dp2px(14, getContext()),
                                        cloudStorageServiceInfo.getRemainDay() <= 7 ? getResources().getColor(R.color.preview_cloud_storage_warning)
                                                : getResources().getColor(R.color.theme_highlight_on_bright_bg)
                                ));
                    } else {
                        setServiceInfoText(getContext().getString(R.string.preview_cloud_storage_product_name, cloudStorageServiceInfo.getFileDuration()), R.color.black_80);
                        setMoreSettingButton(getContext().getString(cloudStorageServiceInfo.getOrigin() == 0 ?
                                        R.string.preview_cloud_storage_in_the_trial : R.string.preview_cloud_storage_in_normal_use),
                                R.color.black_40, null);
                    }
                    break;
                // Same 7-day split. With 7 or fewer days the button reads renew. With more, it
                // reads to-open, and its click reaches onClick, which enables the service
                // directly.
                case 2:
                    ViewUtils.setText(cloudServiceInfoText, getContext().getString(R.string.preview_cloud_storage_service));
                    setSuffixText(cloudStorageServiceInfo.getRemainDay() <= 7
                            ? String.format(getContext().getString(R.string.preview_cloud_storage_remind_n_days), cloudStorageServiceInfo.getRemainDay())
                            : getContext().getString(R.string.preview_cloud_storage_service_disable));
                    setMoreSettingButton(
                            getContext().getString(cloudStorageServiceInfo.getRemainDay() <= 7 ? R.string.preview_cloud_storage_goto_renew : R.string.preview_cloud_storage_to_open),
                            R.color.white,
                            ScreenUtils.createRoundRectDrawable(ScreenUtils.dp2px(14, getContext()),
                                    cloudStorageServiceInfo.getRemainDay() <= 7 ? getResources().getColor(R.color.preview_cloud_storage_warning)
                                            : getResources().getColor(R.color.theme_highlight_on_bright_bg)));
                    setToSettingVisible(false);
                    if (cloudStorageServiceInfo.getRemainDay() > 7) {
                        ViewUtils.setOnClickListener(this, cloudMoreSettingWithBgText);
                    }
                    break;
                // Always a renew button on the warning background, and the date row is replaced by
                // the no-more-upload notice.
                case 3:
                    setToSettingVisible(false);
                    ViewUtils.setText(cloudServiceInfoText, getContext().getString(R.string.preview_cloud_storage_service));
                    setSuffixText(getContext().getString(R.string.preview_cloud_storage_service_expire));
                    setMoreSettingButton(getContext().getString(R.string.preview_cloud_storage_goto_renew),
                            R.color.white,
                            ScreenUtils.createRoundRectDrawable(ScreenUtils.dp2px(14, getContext()),
                                    getResources().getColor(R.color.preview_cloud_storage_warning)
                            ));
                    setExpireInfoText(getContext().getString(R.string.preview_cloud_storage_will_not_upload_any_more), R.color.black_40);
                    break;
            }
        }
    }

    private void setToSettingVisible(boolean show) {
        ViewUtils.setVisibility(show ? View.VISIBLE : View.GONE, findViewById(R.id.preview_cloud_storage_to_setting));
    }

    private void setServiceInfoText(String info, @ColorRes int colorRes) {
        ViewUtils.setText(cloudServiceInfoText, info);
        ViewUtils.setTextColor(cloudServiceInfoText, getResources().getColor(colorRes));
    }

    /**
     * Null or empty hides the suffix view, so setSuffixText("") is the reset used before each
     * state.
     */
    private void setSuffixText(String suffixInfo) {
        TextView suffixTv = (TextView) findViewById(R.id.preview_cloud_storage_info_suffix_tv);
        if (suffixInfo != null && !suffixInfo.isEmpty()) {
            ViewUtils.setVisibility(View.VISIBLE, suffixTv);
            ViewUtils.setText(suffixTv, suffixInfo);
        } else {
            ViewUtils.setVisibility(View.GONE, suffixTv);
        }
    }

    private void setExpireInfoText(String dateInfo, @ColorRes int colorRes) {
        ViewUtils.setText(cloudServiceDateText, dateInfo);
        ViewUtils.setTextColor(cloudServiceDateText, getResources().getColor(colorRes));
    }

    /**
     * A null background selects the plain text view, and any other value selects the backgrounded
     * one; exactly one of the two is left VISIBLE.
     */
    private void setMoreSettingButton(String text, @ColorRes int colorRes, GradientDrawable background) {
        if (background == null) {
            ViewUtils.setText(cloudMoreSettingText, text);
            ViewUtils.setTextColor(cloudMoreSettingText, getResources().getColor(colorRes));
            cloudMoreSettingText.setVisibility(VISIBLE);
            cloudMoreSettingWithBgText.setVisibility(GONE);
        } else {
            ViewUtils.setText(cloudMoreSettingWithBgText, text);
            ViewUtils.setTextColor(cloudMoreSettingWithBgText, getResources().getColor(colorRes));
            cloudMoreSettingWithBgText.setBackground(background);
            cloudMoreSettingText.setVisibility(GONE);
            cloudMoreSettingWithBgText.setVisibility(VISIBLE);
        }
    }

    /**
     * Moves either the more row or the info block to the top left and places the other below it.
     * RelativeLayout rules stay on the params object between calls, so each branch removes the
     * opposite rules while adding its own.
     */
    private void updateMoreLayoutPosition(boolean exceptionInfo) {
        // 两种品牌布局中cloudVideoInfoLayout所在的容器层级不同
        if ("mercury".equalsIgnoreCase(getContext().getString(R.string.brand_type_mercury))) {
            RelativeLayout.LayoutParams moreMenuParams = (RelativeLayout.LayoutParams) cloudMoreLayout.getLayoutParams();
            RelativeLayout cloudListParent = (RelativeLayout) cloudVideoInfoLayout.getParent(); // cloudVideoInfoLayout的父容器
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cloudListParent.getLayoutParams();
            if (exceptionInfo) { // 更多按钮置于左上角 列表父容器在其下方
                moreMenuParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                moreMenuParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                moreMenuParams.removeRule(RelativeLayout.BELOW);
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.addRule(RelativeLayout.BELOW, R.id.preview_cloud_storage_more_layout);
            } else { // 列表父容器置于左上角 更多按钮在其下方
                moreMenuParams.addRule(RelativeLayout.BELOW, cloudListParent.getId());
                moreMenuParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                moreMenuParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.removeRule(RelativeLayout.BELOW);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            }
            // setLayoutParams requests a new layout, so the changed rules take effect.
            cloudMoreLayout.setLayoutParams(moreMenuParams);
            cloudListParent.setLayoutParams(layoutParams);
        } else {
            RelativeLayout.LayoutParams moreMenuParams = (RelativeLayout.LayoutParams) cloudMoreLayout.getLayoutParams();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cloudVideoInfoLayout.getLayoutParams();
            if (exceptionInfo) { // 更多按钮置于左上角 信息布局在其下方
                moreMenuParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                moreMenuParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                moreMenuParams.removeRule(RelativeLayout.BELOW);
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.addRule(RelativeLayout.BELOW, R.id.preview_cloud_storage_more_layout);
            } else { // 信息布局置于左上角 更多按钮在列表下方
                moreMenuParams.addRule(RelativeLayout.BELOW, R.id.preview_cloud_list_layout);
                moreMenuParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                moreMenuParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.removeRule(RelativeLayout.BELOW);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            }
            cloudMoreLayout.setLayoutParams(moreMenuParams);
            cloudVideoInfoLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Sends only when no face list request is pending. A failed send returns a non-positive id and
     * shows the retry layout, but faceListFailed is set only by a failed reply, not here.
     */
    public void requestFaceList() {
        if (faceListRequestId <= 0) {
            faceListRequestId = appContext.devReqGetAllFaceList(getSelectedDeviceBean().getDeviceID(), listType);

            if (faceListRequestId > 0) {
                showFaceLoading();
            } else {
                showFaceLoadFailed();
            }
        }
    }

    /**
     * Returns the start time of the first face in the ordered face list, or the current time when
     * there is none. Face playback uses it as the initial time, and the face album clicks use it
     * as the day to fetch.
     */
    public long getLatestTimestamp() {
        long latestTimestamp = CommonHelper.getCalendar().getTimeInMillis();

        ArrayList<FollowedPersonBean> facePersonalList = appContext.devGetAllFaceListOrderedByStartTimestamp(getSelectedDeviceBean().getDeviceID(), listType);
        if (facePersonalList != null && !facePersonalList.isEmpty()) {
            latestTimestamp = facePersonalList.get(0).getStartTimeStamp();
        }

        return latestTimestamp;
    }

    /**
     * Asks for face events across the whole local day that contains startTimeStamp; a time of
     * 15:30 requests from that day's 00:00 to the end reported by getDayEndTimestamp. The pending
     * id blocks repeat taps until the reply, which opens face playback.
     */
    public void requestFaceEvents(long startTimeStamp) {
        if (faceEventRequestId <= 0) {
            Calendar startTime = ScreenUtils.getDayStartCalendar(startTimeStamp);
            long endTimestamp = ScreenUtils.getDayEndTimestamp(startTime.get(Calendar.YEAR), startTime.get(Calendar.MONTH), startTime.get(Calendar.DAY_OF_MONTH));
            // Both bounds are divided by 1000 into seconds here, whereas the one-day cloud request
            // passes milliseconds.
            faceEventRequestId = appContext.devReqGetFaceGalleryAnyFaceEvents(getSelectedDeviceBean().getDeviceID(), startTime.getTimeInMillis() / 1000, endTimestamp / 1000, listType);
            if (faceEventRequestId > 0) {
                showLoading("");
            } else {
                showToast(appContext.getErrorMessage(faceEventRequestId));
            }
        }
    }


    /**
     * Owners in state 0 or 5 get no count request, and the list area is shown at once. Otherwise
     * today's date, formatted with a resource pattern in the default locale, selects the day to
     * count.
     */
    public void requestCloudEventCount() {
        if (eventCountRequestId <= 0) {
            CloudStorageServiceInfo cloudStorageServiceInfo = getCurServiceInfo();
            // 非分享设备在状态为0或5时不请求
            if (!getSelectedDeviceBean().isOthers()
                    && (cloudStorageServiceInfo.getState() == 0 || cloudStorageServiceInfo.getState() == 5)) {
                showCloudList();
                eventCountRequestId = Integer.MIN_VALUE;
            } else {
                String cloudStorageEventTime = new SimpleDateFormat(getContext().getString(R.string.cloud_storage_get_event_count_of_date_format), Locale.getDefault()).format(CommonHelper.getCalendar().getTime());
                // A negative channel id is sent as 0, so -1 becomes 0; every cloud storage call
                // here applies the same clamp.
                eventCountRequestId = appContext.cloudStorageReqGetEventCountOfDate(getSelectedDeviceBean().getCloudDeviceID(), windowController.getChannelId(getSelectedWindowIndex()) < 0 ? 0 : windowController.getChannelId(getSelectedWindowIndex()), cloudStorageEventTime);

                if (eventCountRequestId <= 0) {
                    showToast(appContext.getErrorMessage(eventCountRequestId));
                }
            }
        }
    }


    /**
     * Unlike the list and count requests, this one sends without checking for a pending id. After
     * a failed send the id resets to MIN_VALUE, and serviceInfoFailed makes later non-forced
     * refreshes show the retry layout.
     */
    private void requestCloudServiceInfo() {
        serviceInfoRequestId = appContext.cloudStorageReqGetServiceInfo(getSelectedDeviceBean().getCloudDeviceID(), windowController.getChannelId(getSelectedWindowIndex()) < 0 ? 0 : windowController.getChannelId(getSelectedWindowIndex()));

        if (serviceInfoRequestId > 0) {
            showCloudLoading();
            serviceInfoFailed = false;
        } else {
            showToast(appContext.getErrorMessage(serviceInfoRequestId));
            serviceInfoRequestId = Integer.MIN_VALUE;
            showCloudLoadFailed();
            serviceInfoFailed = true;
        }
    }

    /**
     * Fetches the cloud events for the local day that contains startTimeStamp, with both bounds in
     * milliseconds; the reply handler opens playback at selectedTimestamp when it succeeds.
     */
    private void requestCloudEventsOfDay(long startTimeStamp) {
        if (eventOneDayRequestId <= 0) {
            Calendar startTime = ScreenUtils.getDayStartCalendar(startTimeStamp);
            eventOneDayRequestId = appContext.cloudStorageReqGetEventListOneDay(getSelectedDeviceBean().getCloudDeviceID(), windowController.getChannelId(getSelectedWindowIndex()) < 0 ? 0 : windowController.getChannelId(getSelectedWindowIndex()),
                    startTime.getTimeInMillis(), ScreenUtils.getDayEndTimestamp(startTime.get(Calendar.YEAR), startTime.get(Calendar.MONTH), startTime.get(Calendar.DAY_OF_MONTH)));
            if (eventOneDayRequestId > 0) {
                showLoading("");
            } else {
                showToast(appContext.getErrorMessage(eventOneDayRequestId));
            }
        }
    }

    /**
     * Unregisters the handler the constructor registered and the current adapter's handler;
     * without this call the app context would keep delivering events to the card.
     */
    public void release() {
        if (cloudEventAdapter != null && cloudEventAdapter.getEventHandler() != null) {
            appContext.unregisterEventListener(cloudEventAdapter.getEventHandler());
        }
        appContext.unregisterEventListener(appEventHandler);
    }

    /**
     * Compares each event against the pending ids in a fixed order. Each match resets its id to
     * MIN_VALUE before acting, so a reply is handled once and a new request can be sent. An event
     * that matches none of them goes to updateFaceImage.
     */
    private IPCAppEvent.AppEventHandler appEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {

            // Dismisses the loading dialog shown by requestCloudEventsOfDay; on success, playback
            // opens at the timestamp the click stored.
            if (eventOneDayRequestId == event.id) {
                getHostActivity(PreviewInfoListCardLayout.this).dismissLoading();
                eventOneDayRequestId = Integer.MIN_VALUE;
                if (event.param0 == 0) {
                    openSytaTo(selectedTimestamp, fromCloudEvent);
                } else {
                    showToast(appContext.getErrorMessage(event.param1));
                }

            } else if (eventListRequestId == event.id) {
                eventListRequestId = Integer.MIN_VALUE;
                if (event.param0 != 0) {
                    // This lparam value is handled as no recording in range, not as a failure: the
                    // list area is shown with no toast, and shared devices see the not-in-time
                    // empty view.
                    if (event.lparam == -82423L) {
                        cloudNotInTime = true;
                        eventListFailed = false;
                        showCloudList();
                    } else {
                        cloudNotInTime = false;
                        eventListFailed = true;
                        showCloudLoadFailed();
                        showToast(appContext.getErrorMessage(event.param1));
                    }
                } else {
                    cloudNotInTime = false;
                    eventListFailed = false;
                    showCloudList();
                }
                // The non-forced refresh rebuilds the list, or keeps the retry layout, according
                // to the flags just set.
                if (!isLandscape()) {
                    refreshCloudStorage(false);
                }
            } else if (serviceInfoRequestId == event.id) {
                serviceInfoRequestId = Integer.MIN_VALUE;
                if (event.param0 != 0) {
                    serviceInfoFailed = true;
                    showCloudLoadFailed();
                    showToast(appContext.getErrorMessage(event.param1));
                } else {
                    serviceInfoFailed = false;
                    if (!isLandscape()) {
                        // The forced refresh reads the service info again; if it is now held, the
                        // count and the list are requested.
                        refreshCloudStorage(true);
                    }
                }
            } else if (event.id == enableServiceRequestId) {
                enableServiceRequestId = Integer.MIN_VALUE;
                if (getHostActivity(PreviewInfoListCardLayout.this) != null) {
                    getHostActivity(PreviewInfoListCardLayout.this).dismissLoading();
                }
                if (event.param0 == 0) {
                    // After the service is enabled, service info is fetched again, and its reply
                    // leads to a forced refresh.
                    requestCloudServiceInfo();
                } else {
                    showToast(appContext.getErrorMessage(event.param1));
                }
            } else if (event.id == eventCountRequestId) {
                eventCountRequestId = Integer.MIN_VALUE;
                if (event.param0 == 0) {
                    // param1 carries the count; a value of 12 fills the video info string with 12,
                    // and later refreshes reuse it.
                    cloudVideoCount = event.param1;
                    ViewUtils.setText(cloudVideoInfoText, getContext().getString(R.string.preview_cloud_storage_video_info, cloudVideoCount));
                } else {
                    showToast(appContext.getErrorMessage(event.param1));
                    ViewUtils.setText(cloudVideoInfoText, getContext().getString(R.string.preview_cloud_storage_video_info_default));
                }
            } else if (faceEventRequestId == event.id) {
                getHostActivity(PreviewInfoListCardLayout.this).dismissLoading();
                faceEventRequestId = Integer.MIN_VALUE;

                if (event.param0 == 0) {
                    // Face playback opens with browse mode 1, with both the initial and target
                    // times set to the latest face timestamp.
                    openFacePlayback(getLatestTimestamp(), false, 1);
                } else {
                    showToast(appContext.getErrorMessage(event.param1));
                }
            } else if (faceListRequestId == event.id) {
                faceListRequestId = Integer.MIN_VALUE;

                if (event.param0 == 0) {
                    showFaceList();
                    faceListFailed = false;
                    // Counts only faces whose start time falls within today, not the full list
                    // size.
                    faceCount = countTodayFollowedPersons(appContext.devGetAllFaceListOrderedByStartTimestamp(getSelectedDeviceBean().getDeviceID(), listType));
                } else {
                    faceListFailed = true;
                    showFaceLoadFailed();
                }
                if (!isLandscape()) {
                    refreshFaceAlbum(false);
                }
            } else {
                // Anything else arrives here, including the face photo downloads whose ids are
                // kept in grid item tags.
                updateFaceImage(faceList, event);
            }
        }
    };

    /**
     * Skips the request while one is pending. Owners in state 0 or 5 get no request: the list area
     * appears at once with the failure flag clear, so the next refresh builds the banner empty
     * view. After a failed send, the error code is kept for the toast before the id resets to
     * MIN_VALUE.
     */
    public void requestCloudEventList() {
        if (eventListRequestId <= 0) {
            CloudStorageServiceInfo cloudStorageServiceInfo = getCurServiceInfo();

            // 非分享设备在状态为0或5时不请求
            if (!getSelectedDeviceBean().isOthers()
                    && (cloudStorageServiceInfo.getState() == 0 || cloudStorageServiceInfo.getState() == 5)) {
                showCloudList();
                eventListRequestId = Integer.MIN_VALUE;
                eventListFailed = false;
            } else {
                eventListRequestId = appContext.cloudStorageReqGetEventList(getSelectedDeviceBean().getCloudDeviceID(), windowController.getChannelId(getSelectedWindowIndex()) < 0 ? 0 : windowController.getChannelId(getSelectedWindowIndex()), true);

                if (eventListRequestId > 0) {
                    eventListFailed = false;
                    showCloudLoading();
                } else {
                    int errorCode = eventListRequestId;
                    eventListRequestId = Integer.MIN_VALUE;
                    eventListFailed = true;
                    showCloudLoadFailed();
                    showToast(appContext.getErrorMessage(errorCode));
                }
            }
        }
    }

    /**
     * Returns the cached events between the start and end of today for the selected device and
     * clamped channel.
     */
    private ArrayList<CloudStorageEvent> getCloudStorageEventListOfToday() {
        Calendar calendar = ScreenUtils.getDayStartCalendar(CommonHelper.getCalendar().getTimeInMillis());
        return appContext.cloudStorageGetEventListByTime(getSelectedDeviceBean().getCloudDeviceID(), windowController.getChannelId(getSelectedWindowIndex()) < 0 ? 0 : windowController.getChannelId(getSelectedWindowIndex()), ScreenUtils.getDayStartCalendar(calendar.getTimeInMillis()).getTimeInMillis(), ScreenUtils.getDayEndTimestamp(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)));
    }

    /**
     * Reads the app context's cached latest events for the selected device and clamped channel.
     */
    private ArrayList<CloudStorageEvent> getCloudStorageLatestEventList() {
        ArrayList<CloudStorageEvent> eventList = appContext.cloudStorageGetLatestEventList(getSelectedDeviceBean().getCloudDeviceID(), windowController.getChannelId(getSelectedWindowIndex()) < 0 ? 0 : windowController.getChannelId(getSelectedWindowIndex()));
        // The list is sorted newest first by start timestamp. For example, starts of 100, 300 and
        // 200 become 300, 200, 100. openSytaTo and the list click rely on index 0 being the
        // latest event.
        Collections.sort(eventList, new Comparator() {

            @Override
            public int compare(Object o1, Object o2) {
                return compareEvents((CloudStorageEvent) o1, (CloudStorageEvent) o2);
            }

            // The arguments are swapped in Long.compare to give descending order, and Long.compare
            // avoids the overflow that subtracting timestamps could cause.
            public int compareEvents(CloudStorageEvent currentCloudStorageEvent, CloudStorageEvent prevCloudStorageEvent) {
                return Long.compare(prevCloudStorageEvent.getStartTimeStamp(), currentCloudStorageEvent.getStartTimeStamp());
            }
        });// 按开始时间倒序排列
        return eventList;
    }

    /**
     * Treats a null list and an empty list the same way.
     */
    private boolean isCloudEventListEmpty() {
        return getCloudStorageLatestEventList() == null || getCloudStorageLatestEventList().isEmpty();
    }

    /**
     * Looks up the device with list type 0 rather than listType, then reads the service info for
     * its cloud id and clamped channel.
     */
    private CloudStorageServiceInfo getCurServiceInfo() {
        int selectIndex = windowController.getSelectedWindow();
        int channelId = windowController.getChannelId(selectIndex);
        DeviceBean deviceBean = appContext.devGetDeviceBeanByCloudId(windowController.getDeviceID(selectIndex), 0);

        return appContext.cloudStorageGetCurServiceInfo(deviceBean.getCloudDeviceID(), channelId < 0 ? 0 : channelId);
    }

    /**
     * Launches the cloud service screen for the selected device and its unclamped channel id, with
     * the last argument false.
     */
    private void openCloudServicePage() {
        String devId = getSelectedDeviceBean().getCloudDeviceID();
        int chData = windowController.getChannelId(windowController.getSelectedWindow());
        getCurServiceInfo();
        CloudServiceActivity.Companion.launchWithAutoProbation(getHostActivity(PreviewInfoListCardLayout.this), devId, chData, false);
    }

    /**
     * The reply is handled in appEventHandler, which fetches service info again on success.
     */
    private void enableCloudService() {
        int channelId = windowController.getChannelId(getSelectedWindowIndex());
        enableServiceRequestId = appContext.cloudStorageReqEnableService(getSelectedDeviceBean().getCloudDeviceID(), channelId < 0 ? 0 : channelId, getCurServiceInfo().getServiceID(), true);
        if (enableServiceRequestId > 0) {
            showLoading("");
        } else {
            showToast(appContext.getErrorMessage(enableServiceRequestId));
        }

    }


    /**
     * Starts cloud playback at currentTime, using the newest cached event as the initial time, or
     * now when there are no events. Events at 300, 200 and 100 with a click on 200 give an initial
     * time of 300 and a target of 200. List type and browse mode are passed as 0.
     */
    private void openSytaTo(long currentTime, boolean fromCloudEvent) {
        VideoConfigureBean videoConfigureBean = new VideoConfigureBean();
        videoConfigureBean.setSupportSwitchWindowNum(false);
        videoConfigureBean.setSupportSetting(false);
        videoConfigureBean.setSupportShare(false);
        videoConfigureBean.setLockInSinglePage(true);
        int channelId = windowController.getChannelId(getSelectedWindowIndex());
        ArrayList<CloudStorageEvent> eventList = getCloudStorageLatestEventList();
        long initPlaybackTime = eventList == null || eventList.isEmpty() ? CommonHelper.getCalendar().getTimeInMillis() : eventList.get(0).getStartTimeStamp();
        long[] devIds = new long[]{getSelectedDeviceBean().getDeviceID()};
        int[] channelIds = new int[]{channelId};
        PlaybackCloudStorageActivity.startForResult(getHostActivity(PreviewInfoListCardLayout.this), devIds, channelIds, initPlaybackTime, currentTime,
                0L, 0, fromCloudEvent, true, 0, videoConfigureBean);
    }


    private void showLoading(String waitingStr) {
        if (getHostActivity(this) != null) {
            getHostActivity(this).showLoading(waitingStr);
        }
    }

    private void showToast(String toastStr) {
        if (getHostActivity(this) != null) {
            getHostActivity(this).showToast(toastStr);
        }
    }

    /**
     * Returns null unless the view's own context is a BaseActivity.
     */
    private BaseActivity getHostActivity(View view) {
        Context context = view.getContext();
        return context instanceof BaseActivity ? ((BaseActivity) context) : null;
    }

    private boolean isLandscape() {
        return ScreenUtils.isLandscape(getContext());
    }


    private int getSelectedWindowIndex() {
        return windowController.getSelectedWindow();
    }

    /**
     * Resolves the device of the selected window using listType.
     */
    private DeviceBean getSelectedDeviceBean() {
        return appContext.devGetDeviceBeanByCloudId(windowController.getDeviceID(getSelectedWindowIndex()), listType);
    }

    /**
     * Three outcomes: an unsupported device with the hint on goes to the listener if one is set, a
     * supported device opens the service page, and an unsupported device with the hint off does
     * nothing.
     */
    private void onCloudStorageEntranceClick() {
        if (!getSelectedDeviceBean().isSupportCloudStorage()
                && showCloudUnsupportedHint) { // 设备不支持云存储时交给监听者处理
            if (firmwareListener != null) firmwareListener.onUnsupported();
        } else if (getSelectedDeviceBean().isSupportCloudStorage()) { // 支持云存储就直接跳转云服务界面
            openCloudServicePage();
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id. The banner and trial button act as the cloud entrance, the face
        // views request the latest face day, and the list area requests the latest event's day.
        switch (view.getId()) {
            case R.id.preview_cloud_storage_banner: {
                onCloudStorageEntranceClick();
                break;
            }
            case R.id.preview_cloud_storage_goto_on_trial_text: {
                onCloudStorageEntranceClick();
                break;
            }
            case R.id.preview_face_album_info_layout:
            case R.id.preview_face_album_face_list: {
                requestFaceEvents(getLatestTimestamp());
                break;
            }
            case R.id.preview_cloud_storage_video_info_layout: {
                // The title reads cloud_storage only in the states updateCloudServiceInfo marks as
                // having no cloud list; then the row acts as the entrance. Otherwise the case
                // falls through to the list click.
                if (TextUtils.equals(cloudStorageText.getText(), getResources().getString(R.string.cloud_storage))) {
                    onCloudStorageEntranceClick();
                    break;
                }
            }
            // 非云存储入口时按点击视频列表处理
            case R.id.preview_cloud_storage_video_list: {
                // Targets the newest event; with no events, playback targets the current time.
                ArrayList<CloudStorageEvent> eventList = getCloudStorageLatestEventList();
                if (eventList != null && !eventList.isEmpty()) {
                    selectedTimestamp = eventList.get(0).getStartTimeStamp();
                } else {
                    selectedTimestamp = CommonHelper.getCalendar().getTimeInMillis();
                }
                fromCloudEvent = false;
                requestCloudEventsOfDay(selectedTimestamp);
                break;
            }
            case R.id.preview_cloud_storage_more_layout: {
                openCloudServicePage();
                break;
            }
            case R.id.preview_cloud_storage_more_setting_with_bg: {
                // State 2 with more than 7 days left enables the service directly; every other
                // case opens the service page.
                if (getCurServiceInfo() != null && getCurServiceInfo().getState() == 2 && getCurServiceInfo().getRemainDay() > 7) {
                    enableCloudService();
                } else {
                    openCloudServicePage();
                }
                break;
            }
        }
    }


    /**
     * Only the first non-null listener is kept; later calls are ignored, and no call clears it.
     */
    public void setOnCloudStorageFirmwareListener(CloudStorageFirmwareListener listener) {
        if (firmwareListener != null) return; // 不需要重复监听
        firmwareListener = listener;
    }

}
