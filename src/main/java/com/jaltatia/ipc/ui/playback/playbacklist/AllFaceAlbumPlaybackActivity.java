/*
 * Playback list screen for the face album, or for visit history when albumType is 0. For the face
 * album, albumType chooses SD card (1) or cloud storage (2). Above the record list, a header grid
 * shows faces seen on the selected calendar day, and tapping one opens
 * SingleFaceAlbumPlaybackActivity. Each face image comes from FaceDataManager's cache or from a
 * CloudServiceRequest. That request's id is stored on the item view and matched when the response
 * arrives. Switching tabs updates albumType, isCloudStorage, FaceDataManager, the playback type
 * and the list. On back, the chosen storage is saved in AppSettings.
 */
package com.jaltatia.ipc.ui.playback.playbacklist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import base.common.data.manager.face.FaceDataManager;
import base.common.data.manager.playback.PlaybackManager;
import base.common.util.AppUtils;
import base.common.util.ViewUtils;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.app.AppSettings;
import com.jaltatia.ipc.bean.BaseEvent;
import com.jaltatia.ipc.bean.FollowedPersonBean;
import com.jaltatia.ipc.bean.VideoConfigureBean;
import com.jaltatia.ipc.common.EmptyViewCreator;
import com.jaltatia.ipc.common.ItemViewHolder;
import com.jaltatia.ipc.common.request.CloudRequestCallback;
import com.jaltatia.ipc.common.request.CloudServiceRequest;
import com.jaltatia.ipc.ui.face.FaceListActivity;
import com.jaltatia.ipc.ui.preview.FaceAlbumAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class AllFaceAlbumPlaybackActivity extends PlaybackListBaseActivity {

    /**
     * The two counts are passed together to faceAdapter.setSpanCounts; the header grid itself uses
     * GRID_SPAN_COUNT columns.
     */
    private static final int LIST_SPAN_COUNT = 2;
    private static final int GRID_SPAN_COUNT = 5;

    private FaceAlbumAdapter faceAdapter;
    /**
     * Adapter positions index into this field in bind and in item clicks. It must therefore always
     * be the same list last passed to faceAdapter.setData, which is why both are assigned
     * together.
     */
    private ArrayList<FollowedPersonBean> faceList = new ArrayList<>();

    /**
     * 0 is visit history, 1 the SD card and 2 cloud storage, as set by start, initPlayback and the
     * tab switch.
     */
    private int albumType;

    /**
     * True for any albumType other than 1, so visit history (0) also counts as cloud storage.
     */
    private boolean isCloudStorage;

    /**
     * Stays null until the header is bound; refreshVisibleFaceTags does nothing while it is null.
     */
    private RecyclerView recyclerView;

    public static void start(Activity activity, long[] devId, int[] channelId, long latestTime, long currentTime,
                              long playbackTime, int listType, boolean isAutoPlay, boolean isPlayback,
                              VideoConfigureBean videoConfigureBean, int albumType) {
        Intent intent = new Intent(activity, AllFaceAlbumPlaybackActivity.class);
        intent.putExtra("extra_device_id", devId);
        intent.putExtra("extra_channel_id", channelId);
        intent.putExtra("extra_latest_time", latestTime);
        intent.putExtra("extra_current_time", currentTime);
        intent.putExtra("extra_list_type", listType);
        intent.putExtra("extra_playback_time", playbackTime);
        intent.putExtra("extra_is_auto_play", isAutoPlay);
        intent.putExtra("extra_is_playback", isPlayback);
        intent.putExtra("extra_video_config", videoConfigureBean);
        intent.putExtra("extra_face_album_type", albumType);
        // Request code 1601; when this intent has no album type extra, initPlayback falls back to
        // 1.
        activity.startActivityForResult(intent, 1601);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, AllFaceAlbumPlaybackActivity.class);
        // Starts with no extras; the flags reuse an existing instance, clearing the activities
        // above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Creates the header that holds the face grid. getFeatureView hands it out only when faces
     * exist outside live view.
     */
    private EmptyViewCreator faceViewHolderFactory = new EmptyViewCreator() {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_face_grid_list, parent, false);
            ViewGroup.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            headerView.setLayoutParams(params);
            return new HeaderViewHolder(headerView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder) {
            // Each bind points the recyclerView field at the grid inside the header and attaches a
            // fresh layout manager and the current faceAdapter.
            recyclerView = (RecyclerView) viewHolder.itemView.findViewById(R.id.face_album_appeared_face_list);
            recyclerView.setLayoutManager(new GridLayoutManager(AllFaceAlbumPlaybackActivity.this, GRID_SPAN_COUNT));
            recyclerView.setAdapter(faceAdapter);

        }
    };

    @Override
    public void initPlayback(Bundle savedInstanceState) {
        albumType = getIntent().getIntExtra("extra_face_album_type", 1);
        isCloudStorage = albumType != 1;
        // PlaybackManager is configured with the first device and channel in mode 1 before
        // super.initPlayback runs; empty id arrays would throw here.
        PlaybackManager.getInstance().setPlaybackData(1, deviceIds[0], channelIds[0], playbackTime, isCloudStorage);
        FaceDataManager.getInstance().setAlbumType(albumType, false);
        super.initPlayback(savedInstanceState);
        // Called again after the base init so the playback type matches the storage that was just
        // resolved.
        initPlaybackData();
    }

    @Override
    protected void onPlaybackCreated() {
        isVisitHistory = albumType == 0;
    }

    @Override
    protected void initPlaybackData() {
        if (isCloudStorage) {
            // Type 8 covers cloud storage and visit history; type 0 covers the SD card.
            playbackController.setPlaybackType(8);
        } else {
            playbackController.setPlaybackType(0);
        }
    }

    @Override
    public void refreshPlaybackDevice() {
        PlaybackManager.getInstance().setPlaybackMode(1, isCloudStorage);
        FaceDataManager.getInstance().setAlbumType(albumType, false);
    }

    @Override
    public boolean isCloudSupported() {
        return isCloudStorage;
    }

    @Override
    public boolean isDeleteSupported() {
        return false;
    }

    @Override
    protected boolean isTabSwitchEnabled() {
        // Visit history uses the base rule. The face album shows tabs only when not auto-playing,
        // the device supports both cloud and SD face galleries, and playbackTime is 0.
        if (albumType == 0) {
            return super.isTabSwitchEnabled();
        }
        return !isAutoPlay
                && getDeviceBean().isSupportCloudFaceGallery()
                && getDeviceBean().isSupportFaceGallery()
                && playbackTime == 0;
    }

    @Override
    protected void onExtraInit() {
        // The day is the range from its start T to T + 86,400,000 - 1 ms, inclusive of the last
        // millisecond; for T = 0 that is 0 to 86,399,999.
        faceList = FaceDataManager.getInstance().queryFacesByTime(AppUtils.getDayStart(calendar.getTimeInMillis()).getTimeInMillis(),
                AppUtils.getDayStart(calendar.getTimeInMillis()).getTimeInMillis() + 24 * 60 * 60 * 1000 - 1);

        // Assumes setupAdapter has already created faceAdapter.
        faceAdapter.setData(faceList);

        if (getListFragment() != null) {
            // getFeatureView returns null when the day has no faces, which removes the header.
            getListFragment().setHeaderCreator(getFeatureView());
        }
    }

    @Override
    public void resetTitleBarColor() {
        // Other users' devices keep the base title bar. Own devices get a "more" button that
        // fetches the face list before opening FaceListActivity.
        if (getDeviceBean().isOthers()) {
            super.resetTitleBarColor();
        } else {
            titleBar.setRightImage(R.drawable.devicelist_more, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openFaceList();
                }
            });
        }
    }

    protected void setupAdapter() {
        faceList = FaceDataManager.getInstance().queryFacesByTime(AppUtils.getDayStart(calendar.getTimeInMillis()).getTimeInMillis(),
                AppUtils.getDayStart(calendar.getTimeInMillis()).getTimeInMillis() + 24 * 60 * 60 * 1000 - 1);

        faceAdapter = new FaceAlbumAdapter(this, R.layout.listitem_face_album_5_raw, new FaceAlbumAdapter.ItemBinder() {
            @Override
            public void bind(final ItemViewHolder holder, int position) {
                // view tag 67108863 holds the id of the pending face image request
                holder.itemView.setTag(67108863, null);
                // The tag is cleared first because item views are recycled. Otherwise a response
                // still pending for the face this view showed before could match and overwrite
                // this one.
                FollowedPersonBean item = faceList.get(position);
                String facePath = FaceDataManager.getInstance().getCachedFacePath(item);
                // With no cached path, the image is requested. Success and failure both go through
                // refreshVisibleFaceTags, which loads an image only for a matching id and a param0
                // of 5.
                if (facePath == null || facePath.isEmpty()) {
                    new CloudServiceRequest()
                            .asImageRequest()
                            .setCallback(new CloudRequestCallback() {
                                @Override
                                public void onRequestSent(int requestId) {
                                    holder.itemView.setTag(67108863, requestId);
                                }

                                @Override
                                public void onSuccess(BaseEvent baseEvent) {
                                    refreshVisibleFaceTags(baseEvent);
                                }

                                @Override
                                public void onFailure(BaseEvent baseEvent) {
                                    refreshVisibleFaceTags(baseEvent);
                                }
                            })
                            .execute(FaceDataManager.getInstance().requestFaceImage(item));
                } else {
                    faceAdapter.loadFaceImage(holder, facePath);
                }
            }
        }, isCloudStorage);

        // Grid and list span counts from the constants above.
        faceAdapter.setSpanCounts(GRID_SPAN_COUNT, LIST_SPAN_COUNT);

        faceAdapter.setData(faceList);

        faceAdapter.setOnItemClickListener(new FaceAlbumAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                FollowedPersonBean faceSelect = faceList.get(position);
                // When auto-playing, the click calls exitSytaTo, clears the highlighted record and
                // resets selectedTime to 0 before opening the single-face screen.
                if (isAutoPlay) {
                    exitSytaTo();
                    highlightRecord(null, false);
                    selectedTime = 0;
                }

                // The single-face screen is locked to one page, with window switching, settings
                // and sharing turned off.
                VideoConfigureBean configureBean = new VideoConfigureBean();
                configureBean.setSupportSwitchWindowNum(false);
                configureBean.setSupportSetting(false);
                configureBean.setSupportShare(false);
                configureBean.setLockInSinglePage(true);
                SingleFaceAlbumPlaybackActivity.startForResult(AllFaceAlbumPlaybackActivity.this, deviceIds, channelIds, calendar.getTimeInMillis(), 0L,
                        playbackTime, false, true, albumType, faceSelect, configureBean);
            }
        });
    }

    public void openFaceList() {
        // A progress dialog covers the list request. FaceListActivity opens only on success; a
        // failure shows baseEvent.errorMsg instead.
        new CloudServiceRequest()
                .asListRequest()
                .setCallback(new CloudRequestCallback() {
                    @Override
                    public void onRequestSent(int requestId) {
                        showProgressDialog("");
                    }

                    @Override
                    public void onSuccess(BaseEvent baseEvent) {
                        dismissProgressDialog();
                        FaceListActivity.start(AllFaceAlbumPlaybackActivity.this, channelId, streamIndex, playbackTime, albumType);
                    }

                    @Override
                    public void onFailure(BaseEvent baseEvent) {
                        dismissProgressDialog();
                        showErrorMessage(baseEvent.errorMsg);
                    }
                })
                .execute(FaceDataManager.getInstance().requestFaceList(false, true));
    }

    public void loadFaceList() {
        // Shows loading while the selected day's faces are fetched. On success onExtraInit
        // re-queries the cache and rebuilds the header; on failure the list mode is shown first.
        new CloudServiceRequest()
                .asListRequest()
                .setCallback(new CloudRequestCallback() {
                    @Override
                    public void onRequestSent(int requestId) {
                        showLoading();
                    }

                    @Override
                    public void onSuccess(BaseEvent baseEvent) {
                        hideLoading();

                        onExtraInit();
                    }

                    @Override
                    public void onFailure(BaseEvent baseEvent) {
                        hideLoading();
                        showListModeFirst();
                    }
                })
                .execute(FaceDataManager.getInstance().requestFaceListByDate(new SimpleDateFormat("yyyyMMdd", Locale.US).format(calendar.getTime())));
    }

    @Override
    public void onPlaybackResume() {
        super.onPlaybackResume();
        // Outside live view, each resume rebuilds the adapter from the cache and redraws the tabs
        // for the current storage.
        if (!isLiveView()) {
            setupAdapter();
            animateTabSwitchLayout(isCloudStorage);
        }
    }

    @Override
    protected void onPlaybackListReset() {
        // Each list reset reloads the faces for the selected day.
        loadFaceList();
    }

    @Override
    public int getEmptyTextRes() {
        if (albumType == 0) {
            return R.string.visit_history_event_list_empty_hint;
        } else {
            return super.getEmptyTextRes();
        }
    }

    @Override
    public EmptyViewCreator getFeatureView() {
        // The header appears only outside live view and with at least one face for the day.
        if (!isLiveView() && faceList != null && !faceList.isEmpty()) {
            return faceViewHolderFactory;
        } else {
            return null;
        }
    }

    @Override
    public int getTitleRes() {
        return albumType == 0 ? R.string.visit_history : R.string.face_album;
    }

    @Override
    public boolean isCloudLiveMode() {
        return !isLiveView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cloud records are requested after every result; the list refreshes only for request 2001
        // with result 1.
        requestCloudRecords();
        if (requestCode == 2001 && resultCode == 1
                && getListFragment() != null) {
            getListFragment().refreshList();
        }
    }

    @Override
    public void onBackPressed() {
        // Saves the storage choice before the base back handling finishes the screen.
        getLandscapeDialog();
        super.onBackPressed();
    }

    private void getLandscapeDialog() {
        if (albumType == 0) {
            return;
        }
        // The key combines the setting name, the cloud device id and streamIndex, so each device
        // stream keeps its own choice: 1 for cloud, 0 for the SD card. Visit history returns early
        // above and saves nothing.
        String key = AppUtils.buildSettingKey("preview_saved_face_album_type", getDeviceBean().getCloudDeviceID(), streamIndex);
        if (isCloudStorage) {
            AppSettings.putInt(this, key, 1);
        } else {
            AppSettings.putInt(this, key, 0);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.sdcard_face_album_tab_tv:
                animateTitleCenterAlpha(false);
                break;
            case R.id.cloud_storage_face_album_tab_tv:
                animateTitleCenterAlpha(true);
                break;
        }
    }

    private void animateTitleCenterAlpha(boolean cloudStorageChecked) {
        animateTabSwitchLayout(cloudStorageChecked);
        // The check reads isCloudStorage before it is overwritten below, so it runs whenever the
        // previous tab was cloud storage.
        if (isCloudStorage) {
            clearWindowForeground();
        }
        isCloudStorage = cloudStorageChecked;
        // Same mapping as above: the cloud tab gives 2, the SD card tab gives 1. The order after
        // this matters: FaceDataManager and the playback type are updated before the list is reset
        // and records are requested.
        albumType = isCloudStorage ? 2 : 1;
        FaceDataManager.getInstance().setAlbumType(albumType, false);
        initPlaybackData();
        if (getListFragment() != null) {
            getListFragment().resetList();
        }
        requestCloudRecords();
        if (!isLiveView()) {
            titleBar.setTitle(getString(getTitleRes()));
        }
        showRecordListCollapsed();
    }

    private void animateTabSwitchLayout(boolean cloudStorageChecked) {
        // Visit history never shows the storage tabs.
        if (albumType == 0) {
            ViewUtils.setVisibility(View.GONE, tabSwitchLayout);
            return;
        }

        TextView sdCardTv = (TextView) findViewById(R.id.sdcard_face_album_tab_tv);
        TextView cloudStorageTv = (TextView) findViewById(R.id.cloud_storage_face_album_tab_tv);
        // Click listeners are attached again on each call; onClick routes the taps to
        // animateTitleCenterAlpha.
        ViewUtils.setOnClickListener(this, sdCardTv, cloudStorageTv);
        ViewUtils.setVisibility(isTabSwitchEnabled() ? View.VISIBLE : View.GONE, tabSwitchLayout);
        // The selected tab gets white text and the rounded background; the other tab gets the
        // highlight colour and no background.
        if (cloudStorageChecked) {
            sdCardTv.setTextColor(getResources().getColor(R.color.theme_highlight_on_bright_bg));
            cloudStorageTv.setTextColor(getResources().getColor(R.color.white));
            cloudStorageTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_switch_tab_bg_left));
            sdCardTv.setBackgroundDrawable(null);
        } else {
            sdCardTv.setTextColor(getResources().getColor(R.color.white));
            cloudStorageTv.setTextColor(getResources().getColor(R.color.theme_highlight_on_bright_bg));
            sdCardTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_switch_tab_bg_right));
            cloudStorageTv.setBackgroundDrawable(null);
        }
    }

    private void refreshVisibleFaceTags(BaseEvent baseEvent) {
        GridLayoutManager layoutManager = recyclerView == null ? null : (GridLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }

        // The loop visits child indexes 0 through the difference of these two layout-manager
        // values. It stops at the first index with no child.
        int first = layoutManager.P() - layoutManager.N();

        for (int i = 0; i <= first; i++) {
            View view = recyclerView.getChildAt(i);
            if (view == null) {
                return;
            }
            ItemViewHolder holder = (ItemViewHolder) recyclerView.i(view);
            // A view with no tag counts as request id 0.
            final int requestId = holder.itemView.getTag(67108863) == null ? 0 : (int) holder.itemView.getTag(67108863);
            // Only a response whose id matches this view's pending request and whose param0 is 5
            // is used. Its buffer is read as the image path in the platform default charset.
            if (baseEvent.id == requestId && baseEvent.param0 == 5) {
                String imgPath = new String(baseEvent.buffer);
                faceAdapter.loadFaceImage(holder, imgPath);
            }
        }

    }
}
