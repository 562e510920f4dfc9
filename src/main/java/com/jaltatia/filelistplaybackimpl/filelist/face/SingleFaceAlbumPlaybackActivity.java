/*
 * Playback screen for the captured visits of one face, built on BasePlaybackListActivity with a
 * FaceAlbumViewModel. initData2 reads the album type and face from the launch extras, and the view
 * model then decides whether the single-face follow layout is used. The list header shows the
 * face's avatar, name and links into management or following. The avatar download is retried
 * through handleFaceEvent. A reminder icon appears when the repository reports a similar followed
 * person. Results from the follow and settings screens update the shared facePerson and the view
 * model's face info, and a follow change sets the result to OK for the caller.
 */
package com.jaltatia.filelistplaybackimpl.filelist.face;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.download.DownloadBean2;
import app.download.FaceAlbumViewModel;
import app.res.ThumbDownloadDelegate;
import app.track.TrackProxy;
import app.utils.AppRecoveryUtils;
import app.obrazo.FaceVisitorRepository;
import com.melsaro.ipc.R;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jaltatia.filelistplaybackimpl.base.BasePlaybackListActivity;
import com.jaltatia.filelistplaybackimpl.bean.CloudVisitorSimilarWatchedBean;
import com.jaltatia.filelistplaybackimpl.facemanage.FollowedPersonDetailActivity;
import com.jaltatia.filelistplaybackimpl.facemanage.SingleFaceAddToFollowedActivity;
import com.jaltatia.image.imageloader.TPImageLoaderOptions;
import com.jaltatia.image.imageloader.TPImageLoaderUtil;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.storage.SPUtils;
import com.jaltatia.tpdevicesettingexportmodule.service.DeviceSettingService;
import com.jaltatia.tplibcomm.bean.FollowedPersonBean;
import com.jaltatia.tplibcomm.bean.PlaybackScaleBean;
import com.jaltatia.uifoundation.dialog.BaseCustomLayoutDialog;
import com.jaltatia.uifoundation.dialog.CustomLayoutDialog;
import com.jaltatia.uifoundation.dialog.CustomLayoutDialogViewHolder;
import com.jaltatia.uifoundation.list.viewholder.ViewProducer;
import com.jaltatia.util.TPTimeUtils;
import com.jaltatia.util.TPViewUtils;

import java.util.ArrayList;
import java.util.Locale;

public class SingleFaceAlbumPlaybackActivity extends BasePlaybackListActivity<FaceAlbumViewModel> {
    /**
     * Created on the first reminder tap in showTipView and added to the player root layout. It
     * stays null until then, so every use checks for null.
     */
    public ImageView tipView;
    /**
     * Defaults to 1 when the extra is missing. 0 selects the visitor-album title, empty text,
     * loading image, limit of 20 and the visitor id in reminder keys.
     */
    public int albumType;
    /**
     * Read by the header, the listeners and the dialog callback. It is reassigned from the view
     * model after follow updates, so these readers see the new object.
     */
    public FollowedPersonBean facePerson;
    /**
     * Set when the view model reports a new visit. It lets a later header bind show the similar
     * reminder again.
     */
    public boolean followUpdated = false;
    /**
     * Reset to 0 on each header bind and raised on each retry in handleFaceEvent, which stops
     * retrying once it reaches 3.
     */
    public int retryCount = 0;
    /**
     * Runs 3000 ms after the tip is shown, so it checks that the activity is still alive before
     * touching the view.
     */
    public final Runnable hideTipRunnable = () -> {
        if (!this.isDestroyed() && !isFinishing()) {
            if (tipView != null && tipView.getVisibility() != View.GONE)
                TPViewUtils.setVisibility(View.GONE, tipView);
        }
    };
    /**
     * Found only in the single-face header, so it is null before that header is bound.
     */
    public ImageView remindView;
    public TextView followText;
    /**
     * Root of the most recently bound header. handleFaceEvent drops download results while it is
     * null.
     */
    public View itemView;
    /**
     * Set from supportsPeopleVisitFollow after super.initData2. It picks the follow header layout
     * and the follow controls.
     */
    public boolean isSingleFace;

    public boolean isVisitorAlbum;
    public boolean isVisitorAlbumPlayback;
    /**
     * Holds the result of tryRecoverActivity from onCreate and is passed back to
     * restoreActivityState in onDestroy.
     */
    public boolean privacyChecked;

    public final ViewProducer headerProducer = new ViewProducer() {
        @Override
        public RecyclerView.ViewHolder onCreateMyViewHolder(ViewGroup parent) {
            // The follow layout holds the reminder icon and follow text that the single-face
            // branch of the bind looks up.
            int layoutId = isSingleFace ? R.layout.single_face_album_follow_header : R.layout.single_face_album_header;
            View v = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            // Explicit params make the header span the full list width and wrap its height.
            v.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            return new ViewProducer.DefaultHeaderViewHolder(v);
        }

        @Override
        public void onBindMyViewHolder(RecyclerView.ViewHolder holder) {
            // Kept so that later download callbacks and the reminder code can reach the header's
            // views.
            itemView = holder.itemView;
            View header = holder.itemView.findViewById(R.id.face_album_header_layout);
            ImageView icon = header.findViewById(R.id.face_album_header_avatar_iv);
            ImageView placeholderView = header.findViewById(R.id.face_album_header_placeholder_iv);
            TextView name = header.findViewById(R.id.face_album_header_name_tv);
            DeviceSettingService service = (DeviceSettingService) ARouter.getInstance().build("/DeviceSetting/DeviceSettingService").navigation();
            if (!isSingleFace) {
                // Outside single-face mode the face is re-read from the view model on every bind,
                // replacing the launch extra.
                facePerson = getViewModel().resolveFaceInfo();
                // 判断是否允许进入人脸管理
                boolean shouldShowManage = !getViewModel().getDeviceInfo().isOthers() && (!facePerson.isTypeVisitor() || facePerson.getVisitorId() != null && !facePerson.getVisitorId().equals("-1"));
                // Management is offered only when the device is not marked isOthers, and the face
                // is either not a visitor or has a visitor id other than "-1". The arrow shows
                // whether it is available.
                TPViewUtils.setVisibility(shouldShowManage ? View.VISIBLE : View.GONE, header.findViewById(R.id.face_album_header_arrow_iv));
                if (shouldShowManage) {
                    header.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TrackProxy.INSTANCE.trackClick(v);
                            Bundle bundle = new Bundle();
                            // The visitor album identifies the face by its string visitor id;
                            // other albums use the numeric face id.
                            if (isVisitorAlbum) {
                                bundle.putString("setting_visitor_id", facePerson.getVisitorId());
                            } else {
                                bundle.putInt("setting_face_info_id", facePerson.getID());
                            }
                            bundle.putInt("setting_face_album_type", albumType);
                            bundle.putBoolean("setting_from_single_face_album", true);
                            bundle.putBoolean("setting_face_info_follow_status", facePerson.isFollow());
                            bundle.putString("setting_face_info_comment", facePerson.getName());
                            bundle.putString("setting_face_info_image_path", facePerson.getPath());
                            bundle.putString("setting_face_info_cached_path", facePerson.getCachedImagePath());
                            // NVR devices pass the clamped channel id; other devices pass the raw
                            // channel id.
                            service.startDeviceSettingModifyForResult(SingleFaceAlbumPlaybackActivity.this, getViewModel().getDeviceInfo().getDeviceID(),
                                    getViewModel().getDeviceListType(), 28, getViewModel().getDevice().isNVR() ? getViewModel().getChannelIdClamped() : getViewModel().getChannelId(), bundle, true);
                        }
                    });
                }
            }
            // A null face hides the whole header view, as the else branch at the end shows.
            if (facePerson != null) {
                // Outside single-face mode, a visitor with no visitor id or the id "-1" is shown
                // as the generic others entry, with a fixed avatar and a hint line.
                if (facePerson.isTypeVisitor() && (facePerson.getVisitorId() == null || facePerson.getVisitorId().equals("-1")) && !isSingleFace) {
                    placeholderView.setVisibility(View.GONE);
                    icon.setImageResource(R.drawable.face_album_others_avatar);
                    name.setText(getString(R.string.face_album_others));
                    name.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    name.setTextColor(ContextCompat.getColor(SingleFaceAlbumPlaybackActivity.this, R.color.face_album_name_text));
                    header.findViewById(R.id.face_album_header_hint_tv).setVisibility(View.VISIBLE);
                    ((TextView) header.findViewById(R.id.face_album_header_hint_tv)).setText(getString(R.string.face_album_others_hint));
                } else {
                    String personName = facePerson.getName();
                    if (personName != null && !personName.isEmpty()) {
                        //名称存在则直接设置
                        name.setText(personName);
                        name.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        name.setTextColor(ContextCompat.getColor(SingleFaceAlbumPlaybackActivity.this, R.color.face_album_name_text));
                    } else {
                        // With no name, single-face mode shows the others label for a followed
                        // visitor or the unnamed-visitor label otherwise, in bold. Other modes
                        // show the unnamed label in the normal hint color.
                        name.setText(getString(isSingleFace ? (getViewModel().isFollowedVisitor() ? R.string.face_album_others : R.string.face_album_unnamed_visitor) : R.string.face_album_unnamed));
                        name.setTypeface(Typeface.defaultFromStyle(isSingleFace ? Typeface.BOLD : Typeface.NORMAL));
                        name.setTextColor(ContextCompat.getColor(SingleFaceAlbumPlaybackActivity.this, isSingleFace ? R.color.face_album_name_text : R.color.face_album_name_hint_text));
                    }
                    if (!isSingleFace) {
                        header.findViewById(R.id.face_album_header_hint_tv).setVisibility(View.GONE);
                    }
                    placeholderView.setVisibility(View.VISIBLE);
                    // Each bind starts the retry budget again. A negative request id from
                    // downloadFaceImage leaves the placeholder showing.
                    retryCount = 0;
                    if (getViewModel().downloadFaceImage(facePerson, (status, errorCode, progress, path, reqId) -> handleFaceResult(status, errorCode, progress, path, reqId)).getReqId() < 0) {
                        itemView.findViewById(R.id.face_album_header_placeholder_iv).setVisibility(View.VISIBLE);
                    }
                }
                if (isSingleFace) {
                    remindView = itemView.findViewById(R.id.face_album_header_similar_remind_iv);
                    followText = itemView.findViewById(R.id.face_album_header_follow_tv);
                    if (getViewModel().supportsPeopleVisitFollow()) {
                        followText.setText(R.string.face_album_follow_visitor);
                    }
                    // A followed face, a device marked isOthers or a followed visitor gets no
                    // follow button and no similar reminder. For example, a followed face on the
                    // user's own device gets the arrow that opens its detail page.
                    if (facePerson.isFollow() || getViewModel().getDeviceInfo().isOthers() || getViewModel().isFollowedVisitor()) {
                        TPViewUtils.setVisibility(View.GONE, remindView, followText);
                        boolean isFromFollowVisitor = facePerson.isFollow() && !getViewModel().getDeviceInfo().isOthers();
                        // 判断是否允许进入陌生访客管理
                        TPViewUtils.setVisibility(isFromFollowVisitor ? View.VISIBLE : View.GONE, header.findViewById(R.id.face_album_header_arrow_iv));
                        if (isFromFollowVisitor) {
                            header.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    TrackProxy.INSTANCE.trackClick(v);
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("setting_face_has_watched", true);
                                    bundle.putBoolean("setting_visitor_from_single", true);
                                    bundle.putInt("extra_face_album_type", albumType);
                                    bundle.putParcelable("setting_current_face", facePerson);
                                    FollowedPersonDetailActivity.open(SingleFaceAlbumPlaybackActivity.this, getViewModel().getDeviceId(), getViewModel().getChannelId(), getViewModel().getDeviceListType(), bundle);
                                }
                            });
                        }
                        // For a followed visitor the reminder icon is shown again, but it only
                        // opens the tip image, not the similar-face dialog.
                        if (getViewModel().isFollowedVisitor()) {
                            TPViewUtils.setVisibility(View.VISIBLE, remindView);
                            remindView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    TrackProxy.INSTANCE.trackClick(view);
                                    // Showing the tip only while it is hidden keeps repeated taps
                                    // from queuing extra delayed hides.
                                    if (tipView == null || tipView.getVisibility() == View.GONE) {
                                        showTipView();
                                        tipView.postDelayed(hideTipRunnable, 3000L);
                                    }
                                }
                            });
                        }
                    } else {
                        // 当前人脸未关注时，支持自行关注
                        if (followUpdated) {
                            // A new visit reported before this bind has already set followUpdated,
                            // so the reminder is shown again on the rebuilt header.
                            showRemindIfNeeded();
                        }
                        followText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TrackProxy.INSTANCE.trackClick(v);
                                // Offers adding to an existing followed person or creating a new
                                // one; see setupDialog.
                                showOptionsDialog();
                            }
                        });
                    }
                }
            } else {
                TPViewUtils.setVisibility(View.GONE, holder.itemView);
            }
        }
    };

    /**
     * Starts the album for a result with request code 1601. Both the album type and the face bean
     * travel as extras that initData2 reads.
     */
    public static void startFromList(Activity activity, String cloudDeviceID, int channelID, long currentTime, long playbackTime, int listType, boolean autoPlay, boolean playback, int albumType, FollowedPersonBean personBean) {
        Intent intent = new Intent(activity, SingleFaceAlbumPlaybackActivity.class);
        intent.putExtra("extra_cloud_device_id", cloudDeviceID);
        intent.putExtra("extra_channel_id", channelID);
        intent.putExtra("extra_current_time", currentTime);
        intent.putExtra("extra_list_type", listType);
        intent.putExtra("extra_playback_time", playbackTime);
        intent.putExtra("extra_is_auto_play", autoPlay);
        intent.putExtra("extra_is_playback", playback);
        intent.putExtra("extra_face_album_type", albumType);
        intent.putExtra("extra_face_album_face_info", personBean);
        activity.startActivityForResult(intent, 1601);
    }

    public static void startFromListNewTask(Activity activity, String cloudDeviceID, int channelID, long currentTime, long playbackTime, int listType, boolean autoPlay, boolean playback, int albumType, FollowedPersonBean personBean) {
        Intent intent = new Intent(activity, SingleFaceAlbumPlaybackActivity.class);
        // Same extras as startFromList, but it clears the activities above an existing instance of
        // this screen and reuses it if it is already on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("extra_cloud_device_id", cloudDeviceID);
        intent.putExtra("extra_channel_id", channelID);
        intent.putExtra("extra_current_time", currentTime);
        intent.putExtra("extra_list_type", listType);
        intent.putExtra("extra_playback_time", playbackTime);
        intent.putExtra("extra_is_auto_play", autoPlay);
        intent.putExtra("extra_is_playback", playback);
        intent.putExtra("extra_face_album_type", albumType);
        intent.putExtra("extra_face_album_face_info", personBean);
        activity.startActivityForResult(intent, 1601);
    }

    /**
     * Adapts the download callback to a DownloadBean2 and drops the error code and progress.
     */
    private void handleFaceResult(int status, int errorCode, long progress, String path, long reqId) {
        handleFaceEvent(new DownloadBean2(reqId, status, path));
    }

    // 供相似人脸提醒的点击与弹窗回调访问视图模型
    FaceAlbumViewModel getFaceViewModel() {
        return getViewModel();
    }

    @Override
    public int getTitleResId() {
        return albumType == 0 ? R.string.visitor_album_title : R.string.face_album_title;
    }

    @Override
    public int getEmptyResId() {
        return albumType == 0 ? R.string.visitor_album_empty : R.string.face_album_empty;
    }

    @Override
    public ViewProducer getViewProducer() {
        if (isFinishing()) return null;
        // No face means no header at all, and no header is supplied once the activity is
        // finishing.
        return facePerson != null ? headerProducer : null;
    }

    @Override
    public void onBeforeSetupStub() {
    }

    @Override
    public void initData2(Bundle savedInstanceState) {
        albumType = getIntent().getIntExtra("extra_face_album_type", 1);
        facePerson = getIntent().getParcelableExtra("extra_face_album_face_info");
        // Any album type other than 1 counts as a visitor album, including album type 0.
        isVisitorAlbum = albumType != 1;
        playbackPresenter.setFaceDev(isVisitorAlbum);
        // The mode and face info are set before super.initData2 runs; isSingleFace is read only
        // after it.
        getViewModel().setMode(albumType, true);
        if (facePerson != null) getViewModel().setFaceInfo(facePerson);
        super.initData2(savedInstanceState);
        isSingleFace = getViewModel().supportsPeopleVisitFollow();
        getViewModel().setPlayMode(isSingleFace ? 4 : 1);
        boolean autoPlay = getIntent().getBooleanExtra("extra_is_auto_play", false);
        getViewModel().setCacheLoaded(autoPlay);
        // A latest visit is marked pending only when visitor following is supported and the screen
        // was opened with autoplay.
        getViewModel().setLatestVisitPending(getViewModel().supportsPeopleVisitFollow() && autoPlay);
        // With no extra, both times default to the current time from the GMT calendar for the time
        // zone.
        long time = getIntent().getLongExtra("extra_current_time", TPTimeUtils.getCalendarInGMTByTimeZone().getTimeInMillis());
        getViewModel().seekToDate(time);
        baseTimeMillis = getIntent().getLongExtra("extra_latest_time", TPTimeUtils.getCalendarInGMTByTimeZone().getTimeInMillis());
        // The speed adapter is set up only for album type 1 with at least one scale. Album type 0
        // instead marks visitor-album playback.
        if (albumType == 1) {
            ArrayList<PlaybackScaleBean> scales = getViewModel().getPlaybackScales();
            if (!scales.isEmpty()) {
                initPlaybackSpeedAdapter(scales);
            }
        } else if (albumType == 0) {
            isVisitorAlbumPlayback = true;
        }
    }

    @Override
    public void initView5(Bundle savedInstanceState) {
        super.initView5(savedInstanceState);
        // The chosen day's visits of the face load as the screen opens.
        getViewModel().refreshEvents();
    }

    @Override
    public FaceAlbumViewModel createViewModel() {
        // Creating the view model also assigns playbackPresenter, which initData2 then uses
        // through setFaceDev.
        playbackPresenter = new ThumbDownloadDelegate(this);
        return new ViewModelProvider(this).get(FaceAlbumViewModel.class);
    }

    @Override
    public boolean isSeekBarEnabled() {
        // Seeking is allowed only in album type 0, on devices not shared from others that are
        // battery doorbells or smart locks.
        return albumType == 0 && !getViewModel().getDeviceInfo().isShareFromOthers() && (getViewModel().getDeviceInfo().isBatteryDoorbell() || getViewModel().getDeviceInfo().isSmartLock());
    }

    @Override
    public void observeViewModel() {
        super.observeViewModel();
        getViewModel().getUploadStatusLive().observe(this, status -> {
            // Only statuses 1, 2, 5 and 6 are acted on. 2 and 5 mark the face as followed. 1 and 6
            // show the error toast, except while the ADD_FACE_TO_WATCH fragment is present.
            if (status == null || (status != 5 && status != 6 && status != 2 && status != 1)) {
                return;
            }
            dismissLoading();
            if (status == 2 || status == 5) {
                updateFollowStatus(true);
            } else if (getSupportFragmentManager().findFragmentByTag("ADD_FACE_TO_WATCH") == null) {
                showToast(getViewModel().getErrorMessage());
            }
        });
        getViewModel().getNewVisitAvailableLive().observe(this, isAvailable -> {
            if (isAvailable) {
                // Recorded so that a later header rebind can also re-show the reminder.
                followUpdated = true;
                showRemindIfNeeded();
            }
        });
        getViewModel().getFaceListStatusLive().observe(this, status -> {
            // Status 0 shows loading. Status 2 is the loaded followed list, which opens the
            // new-follow page unless the limit is reached. Any other status just dismisses
            // loading.
            switch (status) {
                case 0: {
                    showLoading("", 0);
                    break;
                }
                case 2: {
                    dismissLoading();
                    // The check is for exact equality with the limit: 20 for album type 0 and 10
                    // for other albums.
                    if (getViewModel().getFollowedListForMode().size() == getMaxFaceCount()) {
                        if (getViewModel().supportsPeopleVisitFollow()) {
                            showToast(getString(R.string.followed_visitor_count_limit));
                        } else {
                            showToast(getString(R.string.followed_face_count_limit));
                        }
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("setting_face_has_watched", false);
                    bundle.putParcelable("extra_new_follow_person_info", facePerson);
                    // The default name is the next index in two digits. For example, 3 followed
                    // entries give "04".
                    String defaultName = String.format(Locale.getDefault(), "%02d", getViewModel().getFollowedListForMode().size() + 1);
                    if (getViewModel().supportsPeopleVisitFollow()) {
                        bundle.putString("setting_face_info_comment", getString(R.string.followed_visitor_default_name, defaultName));
                    } else {
                        bundle.putString("setting_face_info_comment", getString(R.string.followed_face_default_name, defaultName));
                    }
                    FollowedPersonDetailActivity.open(SingleFaceAlbumPlaybackActivity.this, getViewModel().getDeviceId(), getViewModel().getChannelId(), getViewModel().getDeviceListType(), bundle);
                    break;
                }
                default: {
                    dismissLoading();
                    break;
                }
            }
        });
    }

    public final void showRemindIfNeeded() {
        CloudVisitorSimilarWatchedBean similarPerson = FaceVisitorRepository.INSTANCE.getSimilarWatchedBean();
        // A reminder is shown only when a similar followed person exists and has a non-null
        // feature count below 10.
        if (similarPerson != null && similarPerson.getFaceFeatureNum() != null && similarPerson.getFaceFeatureNum() < 10) {
            showSimilarRemind(similarPerson.getVisitorId(), similarPerson.getComment());
        }
    }

    public final int getMaxFaceCount() {
        return albumType == 0 ? 20 : 10;
    }

    /**
     * True while either the add-to-follow dialog or the similar-face dialog is attached under its
     * tag.
     */
    public final boolean hasDialogShown() {
        return getSupportFragmentManager().findFragmentByTag("ADD_FACE_TO_WATCH") != null || getSupportFragmentManager().findFragmentByTag("CHECK_IS_SAME_PERSON") != null;
    }

    public final void handleFaceEvent(DownloadBean2 downloadBean2) {
        // Results are dropped before the header is bound or while a dialog is open. Status 5
        // stores the cached path and loads the image without memory or disk caching.
        if (itemView != null && !hasDialogShown()) {
            if (downloadBean2.getStatus() == 5) {
                facePerson.setCachedImagePath(downloadBean2.getPath());
                itemView.findViewById(R.id.face_album_header_placeholder_iv).setVisibility(View.GONE);
                TPImageLoaderUtil.getInstance().loadImg(this, downloadBean2.getPath(),
                        itemView.findViewById(R.id.face_album_header_avatar_iv), new TPImageLoaderOptions().setDiskCache(false).setMemoryCache(false));
            } else if (downloadBean2.getStatus() == 6 && retryCount < 3) {
                // Status 6 starts a new download while retryCount is 0, 1 or 2. With the first
                // attempt from the bind, that makes at most four attempts.
                getViewModel().downloadFaceImage(facePerson, (status, errorCode, progress, path, reqId) -> handleFaceResult(status, errorCode, progress, path, reqId));
                retryCount++;
            }
        }
    }

    @Override
    public boolean isFullScreenEnabled() {
        return false;
    }

    @Override
    public void switchPlaybackMode(int playbackMode) {
        // Switching modes hands the device, channel, times, list type and album type to
        // FaceAlbumOperationActivity.
        FaceAlbumOperationActivity.launchFaceAlbum(this, playbackMode, deviceId, lastTouchTimeStamp,
                channelId, getViewModel().getCurrentTimeMillis(), currentTime, listType, albumType, true);
    }

    @Override
    public int getLoadingResId() {
        return albumType == 0 ? R.drawable.visitor_album_loading : R.drawable.face_album_loading;
    }

    @Override
    public void onPlaybackStopped() {
        // The album mode is applied again before the base class handles the stop.
        getViewModel().setMode(albumType, true);
        super.onPlaybackStopped();
    }

    @Override
    public boolean shouldShowTimeline() {
        return isVisitorAlbum;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch-down outside the visible tip hides it, cancels the pending hide and consumes the
        // event, so that tap reaches no other view.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && tipView != null && tipView.getVisibility() == View.VISIBLE) {
            if (!isTouchInside(tipView, ev)) {
                TPViewUtils.setVisibility(View.GONE, tipView);
                tipView.removeCallbacks(hideTipRunnable);
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public final void showTipView() {
        if (isFinishing()) return;
        if (tipView == null) {
            tipView = new ImageView(this);
            // The tip has a fixed 239 by 100 dp size and is added to the player's root
            // ConstraintLayout only once.
            tipView.setLayoutParams(new ViewGroup.LayoutParams(TPScreenUtils.dp2px(239), TPScreenUtils.dp2px(100)));
            tipView.setImageResource(R.drawable.face_album_similar_tip);
            ((ConstraintLayout) findViewById(R.id.playerRootLayout)).addView(tipView);
        }
        int[] loc = new int[2];
        remindView.getLocationInWindow(loc);
        // The tip is placed relative to the reminder icon: 108 dp to its left and 24 dp below it,
        // less the status bar height. For example, at density 3 an icon at x 500 puts the tip at x
        // 176.
        tipView.setX(loc[0] - TPScreenUtils.dp2px(108));
        tipView.setY(loc[1] + TPScreenUtils.dp2px(24) - TPScreenUtils.getStatusBarHeight(this));
        if (tipView.getVisibility() == View.GONE) {
            TPViewUtils.setVisibility(View.VISIBLE, tipView);
        }
    }

    /**
     * Compares the raw screen coordinates of the touch with the view's window location, and counts
     * the edges as inside. For example, a view at x 100 with width 50 accepts raw x values from
     * 100 to 150.
     */
    public final boolean isTouchInside(View view, MotionEvent event) {
        int[] loc = {0, 0};
        view.getLocationInWindow(loc);
        int viewStartX = loc[0];
        int viewStartY = loc[1];
        int viewEndX = viewStartX + view.getWidth();
        int viewEndY = viewStartY + view.getHeight();
        return event.getRawX() >= viewStartX && event.getRawX() <= viewEndX
                && event.getRawY() >= viewStartY && event.getRawY() <= viewEndY;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 做关注页设置结果返回本页，更新要查看的人脸信息
        boolean setResultOk = (requestCode == 1704 || requestCode == 2002) && resultCode == Activity.RESULT_OK && data != null;
        // 更新人脸信息
        if (resultCode == 90001) {
            // A 90001 result code re-reads the face from the view model, whatever the request
            // code.
            facePerson = getViewModel().resolveFaceInfo();
        } else if (setResultOk) {
            // A missing follow-status extra keeps the current follow state.
            boolean followStatus = data.getBooleanExtra("extra_update_person_follow_status", facePerson.isFollow());
            if (followStatus) {
                // 1.更新 follow ID
                String id = data.getStringExtra("extra_update_person_follow_id");
                // A missing id or name is stored as an empty string in both the view model's face
                // info and facePerson, so the two stay in step.
                if (id == null) id = "";
                getViewModel().requireFaceInfo().setFollowedID(id);
                facePerson.setFollowedID(id);
                // 2. 更新名称
                String name = data.getStringExtra("extra_update_person_follow_name");
                if (name == null) name = "";
                getViewModel().requireFaceInfo().setName(name);
                facePerson.setName(name);
                // 3. 更新封面
                String pic = data.getStringExtra("extra_update_person_follow_cover");
                // The cover path changes only when a non-empty path comes back.
                if (pic != null && !pic.isEmpty()) {
                    getViewModel().requireFaceInfo().setPath(pic);
                    facePerson.setPath(pic);
                }
                updateFollowStatus(true);
            } else {
                // 人脸未处于关注状态时结束本页
                setResult(android.app.Activity.RESULT_OK);
                // A face that is no longer followed closes this page and returns RESULT_OK to the
                // caller.
                finish();
            }
        }
    }

    public final void updateFollowStatus(boolean follow) {
        // facePerson is re-read after the view model's update so it reflects the new follow state,
        // and the caller gets RESULT_OK.
        getViewModel().updateFollowState(follow);
        facePerson = getViewModel().requireFaceInfo();
        setResult(android.app.Activity.RESULT_OK);
    }

    private void onAddToFollowedClick(CustomLayoutDialog dialog, View view) {
        dialog.dismiss();
        // The existing-person button opens the add-to-followed screen for the current face and
        // album type.
        SingleFaceAddToFollowedActivity.launch(this, getViewModel().getDeviceId(), getViewModel().getChannelId(), getViewModel().getDeviceListType(), albumType, facePerson);
    }

    private void onRemoveClick(CustomLayoutDialog dialog, View view) {
        dialog.dismiss();
        // The new-person button loads the followed list. The status 2 handler in observeViewModel
        // then checks the limit and opens the detail page.
        getViewModel().loadFaceData();
    }

    public final void showOptionsDialog() {
        CustomLayoutDialog dialog = CustomLayoutDialog.init();
        dialog.setLayoutId(R.layout.dialog_add_face_to_follow);
        // The dialog's views are filled in setupDialog when the dialog builds its view holder.
        dialog.setConvertViewHolder((viewHolder, baseCustomLayoutDialog) -> setupDialog(dialog, viewHolder, baseCustomLayoutDialog));
        dialog.setShowBottom(true);
        dialog.setDimAmount(0.3f);
        dialog.show(getSupportFragmentManager());
    }

    private void setupDialog(CustomLayoutDialog dialog, CustomLayoutDialogViewHolder viewHolder, BaseCustomLayoutDialog baseCustomLayoutDialog) {
        // When visitor following is supported, the title and message switch to the visitor
        // wording.
        if (getViewModel().supportsPeopleVisitFollow()) {
            TextView tvTitle = (TextView) viewHolder.getView(R.id.add_face_dialog_title_tv);
            TextView tvMessage = (TextView) viewHolder.getView(R.id.add_face_dialog_message_tv);
            tvTitle.setText(R.string.add_to_existing_visitor);
            tvMessage.setText(R.string.add_as_new_visitor);
        }
        viewHolder.setOnClickListener(R.id.add_face_dialog_existing_btn, v -> onAddToFollowedClick(dialog, v));
        viewHolder.setOnClickListener(R.id.add_face_dialog_new_btn, v -> onRemoveClick(dialog, v));
    }

    public final void showSimilarRemind(String personId, String name) {
        // 是否显示相似提醒
        boolean shouldRemind;
        String visitorId;
        // The reminder key uses the visitor id in album type 0 and the numeric face id otherwise.
        // SimilarFaceDialogCallback writes under the same key format.
        if (albumType == 0) {
            visitorId = facePerson.getVisitorId();
        } else {
            visitorId = String.valueOf(facePerson.getID());
        }
        // The flag defaults to true until the dialog's cancel stores false, and a followed face is
        // never reminded.
        shouldRemind = SPUtils.getBoolean(this, String.format("deviceID%s_should_remind_capture_face%s_similar_to_person%s", getViewModel().getDeviceId(), visitorId, personId), true) && !facePerson.isFollow();
        TPViewUtils.setVisibility(shouldRemind ? View.VISIBLE : View.GONE, remindView);
        // Before the header is bound there is no remind view yet; its bind shows the reminder then.
        if (shouldRemind && remindView != null) {
            // The listener carries the ids used for the key, so cancelling in the dialog silences
            // exactly this face and person pair.
            remindView.setOnClickListener(new SimilarFaceRemindClickListener(this, name, visitorId, personId));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When recovery takes over, onCreate returns before super.onCreate, and the flag is kept
        // for onDestroy.
        if (privacyChecked = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this)) return;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // The recovery helper can also end onDestroy early, using the flag saved in onCreate.
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, privacyChecked)) return;
        super.onDestroy();
        ArrayList<String> typeList = new ArrayList<>();
        // Pending downloads with these two tags are cancelled when the screen is destroyed.
        typeList.add("VisitorManager_cloudReqGetVisitHistoriesForSingle");
        typeList.add("VisitorManager_devReqGetFaceEvent");
        getViewModel().cancelTagDownloads(typeList);
        // The pending hide is removed here only when the tip is still visible.
        if (tipView != null && tipView.getVisibility() == View.VISIBLE) {
            tipView.removeCallbacks(hideTipRunnable);
        }
    }
}
