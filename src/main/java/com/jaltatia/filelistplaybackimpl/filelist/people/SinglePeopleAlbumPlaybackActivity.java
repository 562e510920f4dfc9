/*
 * Shows the playback list for one person, in one of two modes fixed at view-model creation by the
 * "extra_people_capture_type" intent extra. A value of 0 gives album mode, with a
 * PeopleAlbumViewModel and an image-and-count header built from the PeopleGalleryBean extra. Any
 * other value gives capture mode, with a PeopleCaptureViewModel and the PeopleCaptureBean extra.
 * initData2 and the header code read isCaptureMode, so they depend on createViewModel having run
 * first. The header image comes from a cached path, or from a download whose callback ends in
 * onImageLoaded. A normal onDestroy cancels the album's named requests.
 */
package com.jaltatia.filelistplaybackimpl.filelist.people;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltatia.filelistplaybackimpl.base.BasePlaybackListActivity;
import com.jaltatia.filelistplaybackimpl.bean.PeopleCaptureBean;
import com.jaltatia.image.imageloader.TPImageLoaderOptions;
import com.jaltatia.image.imageloader.TPImageLoaderUtil;
import com.jaltatia.tplibcomm.bean.PeopleGalleryBean;
import com.jaltatia.tplibcomm.bean.PlaybackScaleBean;
import com.jaltatia.tplibcomm.bean.VideoConfigureBean;
import com.jaltatia.uifoundation.list.viewholder.ViewProducer;
import com.jaltatia.util.TPViewUtils;

import app.download.DownloadBean2;
import app.filter.people.PeopleCaptureViewModel;
import app.res.BaseThumbDownloadViewModel;
import app.res.ThumbDownloadDelegate;
import com.melsaro.ipc.R;
import app.utils.AppRecoveryUtils;

import java.util.ArrayList;

public class SinglePeopleAlbumPlaybackActivity extends BasePlaybackListActivity<PeopleAlbumViewModel> {
    /**
     * 0 means album mode; in capture mode a value of 1 turns on the timeline and playback, and any
     * other non-zero value uses the speed list instead.
     */
    public int captureType = 0;
    public boolean isCaptureMode = false;
    public PeopleGalleryBean peopleGalleryBean;
    public View headerView;
    public PeopleCaptureBean peopleCaptureBean;

    public boolean isHandledOnCreate;

    @Override
    public PeopleAlbumViewModel createViewModel() {
        // The same ThumbDownloadDelegate is stored in the inherited playbackPresenter field before
        // any view model exists.
        BaseThumbDownloadViewModel delegate = playbackPresenter = new ThumbDownloadDelegate(this);
        boolean isCapture = false;
        delegate.setFaceDev(false);
        // A non-zero capture type opens the capture view model
        if ((captureType = getIntent().getIntExtra("extra_people_capture_type", 0)) != 0) {
            isCapture = true;
        }
        isCaptureMode = isCapture;
        // Capture mode must hold a PeopleCaptureViewModel because switchPlaybackMode casts to it.
        return isCapture ? new ViewModelProvider(this).get(PeopleCaptureViewModel.class)
                : new ViewModelProvider(this).get(PeopleAlbumViewModel.class);
    }

    @Override
    public int getTitleResId() {
        return isCaptureMode ? R.string.album_people_capture_details : R.string.album_people_details;
    }

    @Override
    public int getEmptyResId() {
        return isCaptureMode ? R.string.alias_has_deleted : R.string.album_people_empty;
    }

    @Override
    public void switchPlaybackMode(int mode) {
        // The capture bean is passed only in capture mode, and the && guard keeps the
        // PeopleCaptureViewModel cast from running in album mode.
        PeopleAlbumOperationActivity.launchPeopleAlbum(this, mode, deviceId, lastTouchTimeStamp, channelId, getViewModel().getCurrentTimeMillis(), currentTime, listType, isCaptureMode, shouldShowTimeline(), isCaptureMode ? peopleCaptureBean : null, isCaptureMode && ((PeopleCaptureViewModel) getViewModel()).isHasExtraItem());
    }

    @Override
    public void onPlaybackStopped() {
        // The flag is set before the base stop handling runs.
        getViewModel().setCollectStateChangedFlag(true);
        super.onPlaybackStopped();
    }

    @Override
    public boolean isSinglePeopleAlbum() {
        return true;
    }

    @Override
    public boolean shouldShowTimeline() {
        return captureType == 1;
    }

    @Override
    public boolean isSeekBarEnabled() {
        return false;
    }

    @Override
    public ViewProducer getViewProducer() {
        // A header is produced only in portrait, in album mode, and when a gallery bean arrived;
        // every other case returns null.
        if (isLandscape()) {
            return null;
        }
        if (!isCaptureMode && peopleGalleryBean != null) {
            return headerProducer;
        }
        return null;
    }

    public final ViewProducer headerProducer = new ViewProducer() {
        @Override
        public RecyclerView.ViewHolder onCreateMyViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.picture_header, parent, false);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ViewProducer.DefaultHeaderViewHolder(view);
        }

        @Override
        public void onBindMyViewHolder(RecyclerView.ViewHolder viewHolder) {
            // Kept so the asynchronous onImageLoaded callback can reach the bound header later.
            headerView = viewHolder.itemView;
            ImageView reloadBtnView = viewHolder.itemView.findViewById(R.id.reload_btn);
            if (isCaptureMode || peopleGalleryBean == null) {
                TPViewUtils.setVisibility(View.GONE, viewHolder.itemView);
            } else {
                // A null or empty cached path triggers a download. Only statuses 5 and 6 are
                // forwarded: onImageLoaded treats 5 as a finished path and any other status as a
                // case for the reload button.
                if (peopleGalleryBean.getCachedImagePath() == null || peopleGalleryBean.getCachedImagePath().isEmpty()) {
                    TPViewUtils.setVisibility(View.GONE, reloadBtnView);
                    int reqId = getViewModel().downloadPeopleVideo(peopleGalleryBean.getCacheKey(), peopleGalleryBean.getPath(), (status, progress, total, path, reqId1) -> {
                        if (status == 5 || status == 6) {
                            onImageLoaded(new DownloadBean2(reqId1, status, path));
                        }
                    }).getReqId();
                    // A negative request id shows the reload button.
                    if (reqId < 0) {
                        TPViewUtils.setVisibility(View.VISIBLE, reloadBtnView);
                    }
                } else {
                    TPViewUtils.setVisibility(View.GONE, reloadBtnView);
                    // Disk and memory caching are both turned off for this load.
                    TPImageLoaderUtil.getInstance().loadImg(SinglePeopleAlbumPlaybackActivity.this, peopleGalleryBean.getCachedImagePath(),
                            (ImageView) headerView.findViewById(R.id.iv_video_header), new TPImageLoaderOptions().setDiskCache(false).setMemoryCache(false));
                }
            }
            TextView tv_count = headerView.findViewById(R.id.tv_count);
            // The count label is refreshed on every bind, whichever image branch ran.
            int count = getViewModel().getCloudEventCount();
            tv_count.setText(getString(R.string.album_people_picture_count, count));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // As in the settings screen, a recovered activity skips super.onCreate, and the flag is
        // kept for onDestroy.
        isHandledOnCreate = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (isHandledOnCreate) {
            return;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, isHandledOnCreate)) {
            return;
        }
        requestAlbumDelete();
        super.onDestroy();
    }

    public final void requestAlbumDelete() {
        ArrayList<String> requestKeyList = new ArrayList<>();
        // Cancels the gallery video-list request and the capture-date request by their keys.
        requestKeyList.add("VisitorManager_devReqGetPeopleGalleryVideoListById");
        requestKeyList.add(PeopleAlbumViewModel.Companion.getCaptureDateTag());
        getViewModel().cancelDownloads(requestKeyList);
    }

    @Override
    public void initData2(Bundle savedInstanceState) {
        // The gallery bean is read as Serializable and the capture bean as Parcelable. A missing
        // bean leaves the view model without it, and in album mode no header is produced.
        if (!isCaptureMode) {
            peopleGalleryBean = (PeopleGalleryBean) getIntent().getSerializableExtra("extra_people_album_people_info");
            if (peopleGalleryBean != null) {
                getViewModel().setPeopleGallery(peopleGalleryBean);
            }
        } else {
            peopleCaptureBean = getIntent().getParcelableExtra("extra_people_album_people_capture_info");
            if (peopleCaptureBean != null) {
                getViewModel().setPeopleCapture(peopleCaptureBean);
            }
        }

        // These view-model flags are set before super.initData2 so the base setup already sees
        // them; playback is enabled only when captureType is 1.
        getViewModel().setCollectStateChangedFlag(true);
        getViewModel().setPlayEnabled(captureType == 1);
        getViewModel().setTipEnabled(false);

        super.initData2(savedInstanceState);

        // Capture mode without the timeline (captureType other than 1) builds the speed adapter,
        // but only when the view model returns at least one scale.
        if (isCaptureMode) {
            if (!shouldShowTimeline()) {
                ArrayList<PlaybackScaleBean> playbackScales = getViewModel().getPlaybackScales();
                if (!playbackScales.isEmpty()) {
                    initPlaybackSpeedAdapter(playbackScales);
                }
            }
        }
    }

    /**
     * Returns early when no header has been bound yet, for example in landscape or before the
     * first bind.
     */
    public final void onImageLoaded(DownloadBean2 downloadBean) {
        View headerView = this.headerView;
        if (headerView == null) {
            return;
        }
        if (downloadBean.getStatus() == 5) {
            // Storing the path on the bean lets the next header bind load it directly instead of
            // downloading again.
            peopleGalleryBean.setCachedImagePath(downloadBean.getPath());
            TPViewUtils.setVisibility(View.GONE, headerView.findViewById(R.id.reload_btn));
            TPImageLoaderUtil.getInstance().loadImg(this, downloadBean.getPath(), (ImageView) headerView.findViewById(R.id.iv_video_header), new TPImageLoaderOptions().setDiskCache(false).setMemoryCache(false));
        } else {
            TPViewUtils.setVisibility(View.VISIBLE, headerView.findViewById(R.id.reload_btn));
        }
    }

    /**
     * lastTouchTime goes into "extra_current_time" and currentTime into "extra_playback_time".
     * playbackModel is written as the capture-type extra, so only 0 opens album mode and makes the
     * gallery bean get read.
     */
    public static void startWithGallery(Activity activity, String deviceId, int channelId, long lastTouchTime, long currentTime, int listType, boolean clearLastTimeBeforeAutoPlay, boolean hasPlaybackRecord, PeopleGalleryBean peopleGalleryBean, VideoConfigureBean videoConfigureBean, int playbackModel) {
        Intent intent = new Intent(activity, SinglePeopleAlbumPlaybackActivity.class);
        intent.putExtra("extra_cloud_device_id", deviceId);
        intent.putExtra("extra_channel_id", channelId);
        intent.putExtra("extra_current_time", lastTouchTime);
        intent.putExtra("extra_list_type", listType);
        intent.putExtra("extra_playback_time", currentTime);
        intent.putExtra("extra_is_auto_play", clearLastTimeBeforeAutoPlay);
        intent.putExtra("extra_is_playback", hasPlaybackRecord);
        intent.putExtra("extra_people_album_people_info", peopleGalleryBean);
        intent.putExtra("extra_video_config", videoConfigureBean);
        intent.putExtra("extra_people_capture_type", playbackModel);
        activity.startActivityForResult(intent, 1601);
    }

    /**
     * Matches startWithGallery except that the capture bean goes in; a playbackModel of 0 would
     * open album mode, and the capture bean would then be ignored.
     */
    public static void startWithCapture(
            Activity activity,
            String deviceId,
            int channelId,
            long lastTouchTime,
            long currentTime,
            int listType,
            boolean clearLastTimeBeforeAutoPlay,
            boolean hasPlaybackRecord,
            PeopleCaptureBean peopleCaptureBean,
            VideoConfigureBean videoConfigureBean,
            int playbackModel) {
        Intent intent = new Intent(activity, SinglePeopleAlbumPlaybackActivity.class);
        intent.putExtra("extra_cloud_device_id", deviceId);
        intent.putExtra("extra_channel_id", channelId);
        intent.putExtra("extra_current_time", lastTouchTime);
        intent.putExtra("extra_list_type", listType);
        intent.putExtra("extra_playback_time", currentTime);
        intent.putExtra("extra_is_auto_play", clearLastTimeBeforeAutoPlay);
        intent.putExtra("extra_is_playback", hasPlaybackRecord);
        intent.putExtra("extra_people_album_people_capture_info", peopleCaptureBean);
        intent.putExtra("extra_video_config", videoConfigureBean);
        intent.putExtra("extra_people_capture_type", playbackModel);
        activity.startActivityForResult(intent, 1601);
    }
}
