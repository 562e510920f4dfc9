/*
 * Shows a device channel's face-album playback screen: a grid of followed persons sits above the
 * base playback file list, with a regular/visitor mode toggle. start2 or startFromFragment launch
 * it, initData2 reads the extras, and in portrait initView5 builds the grid. The grid reaches the
 * file list as a header through getViewProducer once the view model reports the visitor list
 * loaded. Tapping a face, opening the face list or switching modes first cancels the tagged face
 * downloads through requestFaceAlbumData. faceAlbumType is shared state: 0 gets its own title,
 * empty text and loading drawable and hides the mode bar, while switchMode toggles between 1
 * (regular) and 2 (visitor).
 */
package com.jaltatia.filelistplaybackimpl.filelist.face;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.follow.FollowedPersonAdapter;
import app.download.DownloadBean2;
import app.download.FaceAlbumViewModel;
import com.melsaro.ipc.R;
import app.res.ThumbDownloadDelegate;
import app.utils.AppRecoveryUtils;
import app.track.TrackProxy;

import com.jaltatia.filelistplaybackimpl.base.BasePlaybackListActivity;
import com.jaltatia.filelistplaybackimpl.facemanage.AllVisitorFaceListActivity;
import com.jaltatia.filelistplaybackimpl.facemanage.FaceListActivity;
import com.jaltatia.log.TPLog;
import com.jaltatia.storage.SPUtils;
import com.jaltatia.text.string.StringUtils;
import com.jaltatia.tpdownloader.DownloadResponseBean;
import com.jaltatia.tplibcomm.bean.FollowedPersonBean;
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder;
import com.jaltatia.uifoundation.list.viewholder.ViewProducer;
import com.jaltatia.util.TPViewUtils;

import java.util.ArrayList;

public class AllFaceAlbumPlaybackActivity extends BasePlaybackListActivity<FaceAlbumViewModel> {

    /**
     * Built only by initView5 in portrait, so it stays null in landscape.
     */
    public FollowedPersonAdapter adapter;
    /**
     * Assigned each time the header row is bound, so it points at the grid inside the current
     * header view.
     */
    public RecyclerView recyclerView;
    public boolean tipDismissed = false;
    public RelativeLayout tipLayout;
    /**
     * Both launchers use this request code, so the caller gets the result whether it started from
     * an Activity or a Fragment.
     */
    private static final int REQ_CODE_ALL_FACE_ALBUM_PLAYBACK_ACTIVITY = 1601;
    public int faceAlbumType;

    public boolean recovered;

    /**
     * Both launchers put the same extras; initData2 reads back only the face album type here and
     * defaults it to 1 when it is absent.
     */
    public static void start2(Activity target, String deviceId, int channelId,
                              long lastTouchTime, long currentTime, long playbackTime,
                              int listType, boolean autoPlay, boolean playback, int faceAlbumType) {
        Intent intent = new Intent(target, AllFaceAlbumPlaybackActivity.class);
        intent.putExtra("extra_cloud_device_id", deviceId);
        intent.putExtra("extra_channel_id", channelId);
        intent.putExtra("extra_latest_time", lastTouchTime);
        intent.putExtra("extra_current_time", currentTime);
        intent.putExtra("extra_list_type", listType);
        intent.putExtra("extra_playback_time", playbackTime);
        intent.putExtra("extra_is_auto_play", autoPlay);
        intent.putExtra("extra_is_playback", playback);
        intent.putExtra("extra_face_album_type", faceAlbumType);
        target.startActivityForResult(intent, REQ_CODE_ALL_FACE_ALBUM_PLAYBACK_ACTIVITY);
    }

    public static void startFromFragment(Fragment fragment, String deviceId, int channelId,
                                         long lastTouchTime, long currentTime, long playbackTime,
                                         int listType, boolean autoPlay, boolean playback, int faceAlbumType) {
        // startActivityForResult is called on the fragment, so the result goes back to that
        // fragment rather than its host activity.
        Intent intent = new Intent(fragment.getContext(), AllFaceAlbumPlaybackActivity.class);
        intent.putExtra("extra_cloud_device_id", deviceId);
        intent.putExtra("extra_channel_id", channelId);
        intent.putExtra("extra_latest_time", lastTouchTime);
        intent.putExtra("extra_current_time", currentTime);
        intent.putExtra("extra_list_type", listType);
        intent.putExtra("extra_playback_time", playbackTime);
        intent.putExtra("extra_is_auto_play", autoPlay);
        intent.putExtra("extra_is_playback", playback);
        intent.putExtra("extra_face_album_type", faceAlbumType);
        fragment.startActivityForResult(intent, REQ_CODE_ALL_FACE_ALBUM_PLAYBACK_ACTIVITY);
    }

    @Override
    public FaceAlbumViewModel createViewModel() {
        // playbackPresenter is assigned here because initData2 and switchMode call setFaceDev on
        // it and need it to exist.
        playbackPresenter = new ThumbDownloadDelegate(this);
        return new ViewModelProvider(this).get(FaceAlbumViewModel.class);
    }

    @Override
    public int getTitleResId() {
        return faceAlbumType == 0 ? R.string.playback_all_face_album : R.string.playback_visitor_list;
    }

    @Override
    public boolean isFullScreenEnabled() {
        return false;
    }

    /**
     * True for any faceAlbumType other than 1, so both 0 and 2 count as visitor mode; it also
     * decides whether the timeline shows.
     */
    public boolean isVisitorMode;

    @Override
    public void switchPlaybackMode(int mode) {
        // Pending face downloads are cancelled before the operation screen opens, so they do not
        // keep running behind it.
        requestFaceAlbumData();
        FaceAlbumOperationActivity.launchFaceAlbum(this, mode, deviceId,
                lastTouchTimeStamp, channelId, getViewModel().getCurrentTimeMillis(), currentTime, listType, faceAlbumType, false);
    }

    @Override
    public boolean shouldShowTimeline() {
        return isVisitorMode;
    }

    @Override
    public boolean isSeekBarEnabled() {
        return false;
    }

    @Override
    public void resetRightImage() {
        // Another user's device without visit-follow support keeps the base title-bar action;
        // otherwise both branches lead to openFaceList.
        if (getViewModel().getDevice().isOthers() && !getViewModel().supportsPeopleVisitFollow()) {
            super.resetRightImage();
            return;
        }
        if (faceAlbumType == 0) {
            titleBar.updateRightText(getString(R.string.playback_face_album_manage), this::onRightTextClick);
        } else {
            titleBar.updateRightImage(R.drawable.res_config_icon_more, this::onRightImageClick);
        }
    }

    @Override
    public void updateMaskingState(boolean mask) {
        super.updateMaskingState(mask);
        // The player view is refreshed only in portrait, while playback is running and not locked.
        if (!getViewModel().isPlaybackLocked() && getViewModel().isPlaybackActive() && !isLandscape()) {
            refreshPlayerView();
        }
    }

    @Override
    public void onBeforeSetupStub() {

    }

    @Override
    public void onAfterSetupStub() {
        // Called by the visitor-list observer when its state reaches 2; it reloads the grid and
        // attaches it as the list header, which getViewProducer withholds while the list is empty.
        adapter.setData2(getViewModel().getFollowedPersonList());
        if (getFileListFragment() != null) {
            getFileListFragment().setHeaderViewProducer(getViewProducer());
        }
    }

    @Override
    public boolean isLandscapeLocked() {
        if (faceAlbumType == 0) {
            return super.isLandscapeLocked();
        }
        // Outside type 0 this is true only when no playback is running, the device supports both
        // cloud and local face galleries, and listType is 0; updateModeViews uses it to show the
        // mode bar.
        return !getViewModel().isPlaybackActive()
                && getViewModel().getDevice().isSupportCloudFaceGallery()
                && getViewModel().getDevice().isSupportFaceGallery()
                && listType == 0;
    }

    @Override
    public void initData2(Bundle savedInstanceState) {
        // Example: no extra gives 1, so isVisitorMode is false; 2 gives true; 0 also gives true
        // and turns on full screen below.
        faceAlbumType = getIntent().getIntExtra("extra_face_album_type", 1);
        isVisitorMode = faceAlbumType != 1;
        playbackPresenter.setFaceDev(isVisitorMode);
        // The view model mode is set before super.initData2 so the base setup runs with the face
        // album type already in place.
        getViewModel().setMode(faceAlbumType, false);
        super.initData2(savedInstanceState);
        getViewModel().setFromMessage(false);
        if (faceAlbumType == 0) {
            updateFullScreen(true);
        }
    }

    @Override
    public void initView5(Bundle savedInstanceState) {
        super.initView5(savedInstanceState);
        mBottomLeftLayout = findViewById(R.id.face_album_mode_layout);
        if (!isLandscape()) {
            initFaceAdapter();
            updateModeViews(isVisitorMode);
            // The faces grid takes the day's visitors once they are loaded (state 2).
            getViewModel().getVisitorListStatusLive().observe(this, state -> {
                if (state == 2) onAfterSetupStub();
            });
        }
        // The chosen day's faces load as the screen opens, with the day's visitors.
        getViewModel().refreshEvents();
        getViewModel().onStopSytaTo();
    }

    @Override
    public void refreshData() {
        super.refreshData();
        // A new day (or mode) reloads its visitors too.
        getViewModel().onStopSytaTo();
    }

    public void initFaceAdapter() {
        // The adapter keeps its own visitor flag from construction, so switchMode changes the
        // header content through setData2 and the mode views, not through this flag.
        adapter = new FollowedPersonAdapter(this, R.layout.item_face_menu, this::bindItemHolder, isVisitorMode);
        // The first argument matches the five-column span count of the grid set in
        // onBindMyViewHolder.
        adapter.setPageSize(5, 2);
        adapter.setData2(getViewModel().getFollowedPersonList());
        adapter.setClickListener(new FollowedPersonAdapter.ClickListener() {
            @Override
            public void onItemClick(int position) {
                FollowedPersonBean followedImage = getViewModel().getFollowedPersonList().get(position);
                // When playback is running, the current cloud event is cleared and currentTime
                // reset to 0 before the single-face screen opens.
                if (getViewModel().isPlaybackActive()) {
                    refreshPlayerView();
                    updateCloudEvent(null, false);
                    currentTime = 0;
                }
                requestFaceAlbumData();
                // Example: with visit-follow supported and a visit time of "12345", time is 12345
                // and the flag is true; with a null or empty visit time, the view model's current
                // time is used and the flag is false.
                boolean followedPersonSelected = getViewModel().supportsPeopleVisitFollow() && followedImage.getVisitTime() != null && !followedImage.getVisitTime().isEmpty();
                long time = followedPersonSelected ? Long.parseLong(followedImage.getVisitTime()) : getViewModel().getCurrentTimeMillis();
                SingleFaceAlbumPlaybackActivity.startFromList(AllFaceAlbumPlaybackActivity.this, deviceId, channelId, time,
                        0, listType, followedPersonSelected,
                        true, faceAlbumType, followedImage);
            }

            @Override
            public boolean isClickable() {
                // Taps are ignored while playback is locked.
                return !getViewModel().isPlaybackLocked();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For any request code other than 1611 and 1612 the screen data reloads; the record list
        // reloads in every case.
        if (requestCode != 1611 && requestCode != 1612) {
            refreshData();
        }
        refreshRecordList();
        // Only request 2001 returning result 1 reloads the file list from 0.
        if (requestCode == 2001 && resultCode == 1) {
            if (getFileListFragment() != null) {
                getFileListFragment().refreshList(0L);
            }
        }
    }

    private void onRightImageClick(View view) {
        openFaceList();
    }

    private void onRightTextClick(View view) {
        openFaceList();
    }

    private void onThumbnailLoaded(BaseRecyclerViewHolder holder, int status, int reqId, long total, String cachedPath, long port) {
        // The callback's request id and total are dropped; port, status and cached path are all
        // the adapter receives.
        adapter.handleStatsEvent(holder, new DownloadBean2(port, status, cachedPath));
    }

    private void bindItemHolder(BaseRecyclerViewHolder holder, int position) {
        // Clears any request id a recycled holder kept from an earlier item before this position's
        // download starts.
        holder.itemView.setTag(67108863, null);
        // download image
        DownloadResponseBean result = getViewModel()
                .downloadFaceImage(getViewModel().getFollowedPersonList().get(position),
                        (status, reqId, total, cachedPath, port) -> onThumbnailLoaded(holder, status, reqId, total, cachedPath, port));

        // A negative request id means no download started, so the holder gets status 6 at once
        // with port -1 and an empty path.
        if (result.getReqId() < 0) {
            adapter.handleStatsEvent(holder, new DownloadBean2(-1L, 6, ""));
        } else {
            if (result.isExistInCache()) {
                adapter.loadImage(holder, result.getCachePath());
            } else {
                // On a cache miss the request id is stored on the view so the later download
                // callback can be matched to this holder.
                holder.itemView.setTag(67108863, result.getReqId());
            }
        }
    }

    public void openFaceList() {
        requestFaceAlbumData();
        if (getViewModel().getDevice().isSupportPeopleVisitFollow()) {
            // visitor list
            AllVisitorFaceListActivity.launcher
                    .start(this,
                            getViewModel().getFaceListDeviceId(),
                            getViewModel().isSyncPlayEnabled() ? getViewModel().getSubChannelId() : getViewModel().getFaceListChannelId(),
                            getViewModel().getFaceListListType(),
                            getViewModel().getMode());
        } else {
            FaceListActivity.startFaceList(this,
                    getViewModel().getFaceListDeviceId(),
                    getViewModel().isSyncPlayEnabled() ? getViewModel().getSubChannelId() : getViewModel().getFaceListChannelId(),
                    getViewModel().getFaceListListType(),
                    getViewModel().getMode());
        }
    }

    private RecyclerView.ViewHolder onCreateMyViewHolder(ViewGroup viewGroup) {
        View headerView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_face_bar, viewGroup, false);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the header spans the list width and
        // wraps its grid's height.
        headerView.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        return new ViewProducer.DefaultHeaderViewHolder(headerView);
    }

    private void onBindMyViewHolder(RecyclerView.ViewHolder viewHolder) {
        recyclerView = viewHolder.itemView.findViewById(R.id.face_album_recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 5) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                // A runtime exception thrown while laying out the header grid is logged instead of
                // crashing the screen.
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (RuntimeException e) {
                    TPLog.e(BasePlaybackListActivity.TAG, e.toString());
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Delegates to the private create and bind methods so the file-list fragment can build the
     * face header as its first row.
     */
    public final ViewProducer viewProducer = new ViewProducer() {
        @Override
        public RecyclerView.ViewHolder onCreateMyViewHolder(ViewGroup viewGroup) {
            return AllFaceAlbumPlaybackActivity.this.onCreateMyViewHolder(viewGroup);
        }

        @Override
        public void onBindMyViewHolder(RecyclerView.ViewHolder viewHolder) {
            AllFaceAlbumPlaybackActivity.this.onBindMyViewHolder(viewHolder);
        }
    };

    @Override
    public ViewProducer getViewProducer() {
        // No header in landscape or while the followed-person list is empty; onAfterSetupStub
        // passes this result straight to the fragment.
        if (isLandscape()) {
            return null;
        }
        if (!getViewModel().getFollowedPersonList().isEmpty()) {
            return viewProducer;
        }
        return null;
    }

    /**
     * Cancels downloads under these four task ids rather than starting any; it runs before leaving
     * the screen, switching modes and in onDestroy.
     */
    public final void requestFaceAlbumData() {
        ArrayList<String> taskIds = new ArrayList<>();
        taskIds.add("VisitorManager_cloudReqGetAllVisitHistories");
        taskIds.add("VisitorManager_devReqGetFaceGalleryAnyFaceEvents");
        taskIds.add("VisitorManager_devReqGetAllFaceList");
        taskIds.add("VisitorManager_cloudReqGetVisitorListFromHistoryForDate");
        getViewModel().cancelTagDownloads(taskIds);
    }

    public final void saveFaceAlbumType() {
        if (faceAlbumType == 0) {
            return;
        }
        // The key joins the prefix with the device id and channel, so each channel remembers its
        // own mode: 1 for visitor, 0 for regular.
        String key = StringUtils.generateSpecificDevConfigKeyWithPrefix(
                "preview_saved_face_album_type", getViewModel().getDevice().getDevID(), channelId);
        if (isVisitorMode) {
            SPUtils.putInt(this, key, 1);
        } else {
            SPUtils.putInt(this, key, 0);
        }
    }

    @Override
    public void onBackPressed() {
        saveFaceAlbumType();
        super.onBackPressed();
    }

    @Override
    public void onPlaybackStopped() {
        // Restores the view model mode before the base class handles the stop.
        getViewModel().setMode(faceAlbumType, false);
        super.onPlaybackStopped();
    }

    public final void updateModeViews(boolean isVisitor) {
        if (faceAlbumType == 0) {
            TPViewUtils.setVisibility(View.GONE, mBottomLeftLayout);
            return;
        }
        TextView regularModeText = findViewById(R.id.regular_text);
        TextView visitorModeText = findViewById(R.id.visitor_text);
        TPViewUtils.setOnClickListenerTo(this, regularModeText, visitorModeText);
        // The mode bar shows only when isLandscapeLocked holds; the selected states mark the mode
        // passed in, not the current field.
        TPViewUtils.setVisibility(isLandscapeLocked() ? View.VISIBLE : View.GONE, mBottomLeftLayout);
        visitorModeText.setSelected(isVisitor);
        regularModeText.setSelected(!isVisitor);
    }

    public final void switchMode(boolean nextIsVisitor) {
        requestFaceAlbumData();
        updateModeViews(nextIsVisitor);
        // Checked before isVisitorMode is reassigned, so it tests the mode being left.
        if (isVisitorMode) {
            getViewModel().setCacheLoaded(true);
        }
        isVisitorMode = nextIsVisitor;
        playbackPresenter.setFaceDev(isVisitorMode);
        // Example: switching to visitor sets type 2 and regular sets type 1, so a screen opened as
        // type 0 leaves that type after the first switch.
        faceAlbumType = isVisitorMode ? 2 : 1;
        getViewModel().setMode(faceAlbumType, false);
        getViewModel().loadFaceData();
        if (getFileListFragment() != null) {
            getFileListFragment().refreshAll();
        }
        refreshData();
        refreshRecordList();
        if (!isLandscape()) {
            // The title is recomputed from the new type; in landscape the title bar is left alone.
            titleBar.updateCenterText(getString(getTitleResId()));
        }
        updateSubscriptionBanner();
    }

    @Override
    public void onClick(View v) {
        // The click is tracked and the base class handles it before the mode switch or tip
        // dismissal below.
        TrackProxy.INSTANCE.trackClick(v);
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.regular_text) {
            switchMode(false);
        } else if (id == R.id.visitor_text) {
            switchMode(true);
        } else if (id == R.id.tip_close_image) {
            tipDismissed = true;
            TPViewUtils.setVisibility(View.GONE, tipLayout);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When recovery succeeds, super.onCreate is skipped and the base setup never runs for this
        // instance.
        recovered = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (recovered) return;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // The same recovered flag decides whether super.onDestroy is skipped; otherwise pending
        // face downloads are cancelled after teardown.
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, recovered)) return;
        super.onDestroy();
        requestFaceAlbumData();
    }

    @Override
    public int getLoadingResId() {
        if (faceAlbumType == 0) {
            return R.drawable.loading_bk_corner;
        }
        return super.getLoadingResId();
    }

    @Override
    public int getEmptyResId() {
        if (faceAlbumType == 0) {
            return R.string.empty_no_face;
        }
        return super.getEmptyResId();
    }

    @Override
    public void onPageRefresh() {
        super.onPageRefresh();
        if (getViewModel().supportsPeopleVisitFollow()) {
            // When visit-follow is supported, the right image is replaced with -1 and no listener
            // after every page refresh.
            titleBar.updateRightImage(-1, null);
        }
    }
}
