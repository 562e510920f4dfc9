/*
 * Shows one message inside MessageDetailActivity, either as a text description or as a downloaded
 * picture or video clip. loadMessageContent asks appContext for the download and stores the
 * request id as a tag on the image view. The handler registered in onCreate matches completion
 * events against that tag, then shows the cached file or an error with retry and cloud-storage
 * options. Clips play through a TPMediaPlayer whose view arrives via onVideoViewAdd. A second
 * request id tracks the disk-status check, which can open the device settings screen, and taps
 * toggle the activity's title, message text and operation bars.
 */
package com.jaltatia.ipc.ui.message;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.b.a.b.c_2;
import com.b.a.b.d_2;
import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.foundation.dialog.RoundProgressBar;
import com.jaltatia.ipc.bean.CloudStorageServiceInfo;
import com.jaltatia.ipc.bean.DeviceBean;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.bean.MessageBean;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.ipc.ui.deviceSetting.DeviceSettingModifyActivity;
import com.jaltatia.ipc.util.DateUtils;
import com.jaltatia.media.common.TPVideoView;
import com.jaltatia.media.jni.TPMediaPlayer;

public class MessageDetailImageFragment extends MessageDetailBaseFragment implements View.OnClickListener, TPMediaPlayer.OnSingleTapListener, TPMediaPlayer.OnVideoChangeListener {
    /**
     * These are view tag keys: the first holds the pending download request id and the second the
     * resource name chosen at load time.
     */
    private static final int TAG_KEY_REQUEST_ID = 0x6ffffff;
    private static final int TAG_KEY_RESOURCE_ID = 0x7ffffff;

    private View defaultLayout;
    private RoundProgressBar progressBar;
    private TextView errorText;
    private TextView openCloudStorageText;

    private MessageMatrixImageView imageView;
    private TPMediaPlayer mediaPlayer;
    private FrameLayout mediaContainer;

    private ImageView thumbnailView;

    private TextView messageContentText;
    private TextView diskStatusText;

    private View titleView;
    private View operationBar;
    private View messageTextLayout;

    /**
     * Id of the last disk-info request made in onClick, which the event handler matches against;
     * it is 0 until a request is made.
     */
    private int diskInfoRequestId;

    private final String logTag = getClass().getSimpleName();

    public static MessageDetailImageFragment newInstance(long deviceIdLong, String deviceId, int channelId,
                                                         boolean isVideo, boolean deviceIsOnline, MessageBean event, int position, boolean cloudStorage) {
        MessageDetailImageFragment fragment = new MessageDetailImageFragment();
        fragment.setArguments(MessageDetailBaseFragment.buildArguments(deviceIdLong, deviceId, channelId, isVideo, deviceIsOnline, event, position, cloudStorage));
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // super.onCreate has already run readArguments through initData. The handler registered
        // here stays registered until onDestroy, so it outlives onDestroyView.
        super.onCreate(savedInstanceState);
        createEventHandler();
        appContext.registerEventListener(eventHandler);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound during onCreateView, so content can only be filled in from here on.
        loadMessageContent();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        logMessage("onDestroyView");
        imageView.setImageBitmap(null);
        // Clearing the request tag makes any download event that arrives after the view is gone
        // fail the tag check in the event handler.
        imageView.setTag(TAG_KEY_REQUEST_ID, null);
        releasePlayer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appContext.unregisterEventListener(eventHandler);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_message_detail_matrix_image;
    }

    @Override
    public void initData() {
        readArguments();
    }

    @Override
    public void bindViews(View root) {
        defaultLayout = root.findViewById(R.id.message_detail_item_default_layout);
        adjustLayoutHeight();
        errorText = (TextView) root.findViewById(R.id.message_detail_item_err_tv);
        errorText.setOnClickListener(this);
        progressBar = (RoundProgressBar) root.findViewById(R.id.message_detail_item_progress_iv);
        imageView = (MessageMatrixImageView) root.findViewById(R.id.message_detail_item_iv);
        imageView.setMessageDetailSingleTapListener(this);
        mediaContainer = (FrameLayout) root.findViewById(R.id.message_detail_item_media_container);

        operationBar = getActivity().findViewById(R.id.message_detail_operation_bar);
        messageTextLayout = getActivity().findViewById(R.id.message_detail_msg_text_layout);
        titleView = getActivity().findViewById(R.id.message_detail_title);
        messageContentText = (TextView) root.findViewById(R.id.message_detail_item_device_message_content_tv);
        diskStatusText = (TextView) root.findViewById(R.id.message_detail_disk_status_tv);
        diskStatusText.setOnClickListener(this);
        openCloudStorageText = ((TextView) root.findViewById(R.id.message_detail_item_open_cloud_storage_tv));
        openCloudStorageText.setOnClickListener(this);
    }

    @Override
    public void setPlaying(boolean playing) {
        // Only a clip that is already cached and has a player gets played or paused. The cache
        // lookup uses the same resource and type as the download, with the device time divided by
        // 1000.
        String filePath = appContext.downloaderGetCachedMessageImage(deviceIdLong, channelId,
                getResourceToPlay(), messageBean.getDevTime() / 1000L, getResourceType());
        if (playing && mediaPlayer != null && !TextUtils.isEmpty(filePath)) {
            logMessage("mPlayer.play()");
            mediaPlayer.play();
        } else if (!playing && mediaPlayer != null && !TextUtils.isEmpty(filePath)) {
            logMessage("mPlayer.pause()");
            mediaPlayer.pause();
        }
    }

    private void createEventHandler() {
        eventHandler = new IPCAppEvent.AppEventHandler() {
            @Override
            public void onEventMainThread(IPCAppEvent.AppEvent event) {
                // The two checks are independent: a match on the stored download id goes to
                // handleEvent, and a match on the disk request id ends the loading state.
                if (imageView.getTag(TAG_KEY_REQUEST_ID) != null && ((Integer) imageView.getTag(TAG_KEY_REQUEST_ID)) == event.id) {
                    handleEvent(event);
                }

                if (diskInfoRequestId == event.id) {
                    ((BaseActivity) getActivity()).hideLoading();
                    // A zero result opens the device settings modify screen for this device and
                    // channel; any other result only hides the loading indicator.
                    if (event.param0 == 0) {
                        DeviceSettingModifyActivity.startModifyActivity(getActivity(), deviceIdLong, 0, 9, channelId);
                    }
                }
            }
        };
    }

    public void loadMessageContent() {
        Logger.debug(logTag, messageBean.toResourcesString() + "; ActualResId = " + getResourceToPlay());

        // The pending id is reset first so that an event for an earlier request no longer matches.
        imageView.setTag(TAG_KEY_REQUEST_ID, null);
        imageView.setTag(TAG_KEY_RESOURCE_ID, getResourceToPlay());

        // Types 1 and 2 read the first subtype, so the subtype array must then have at least one
        // element. Type 2, or type 1 with first subtype 19, shows text only. Other type-1 messages
        // start a download, and any other type leaves the views as they were.
        if (messageBean.getMessageType() == 2 || (messageBean.getMessageType() == 1 && messageBean.getMessageSubType()[0] == 19)) {
            hideAllViews();
            messageContentText.setVisibility(View.VISIBLE);
            messageContentText.setText(DateUtils.getMessageText(messageBean.getMessageType(), messageBean.getMessageSubType(), messageBean.getTime(), messageBean.getDisk(), getActivity()));

            // Type-2 subtypes 3, 4 and 7 add the clickable disk-status line, which onClick
            // handles.
            if (messageBean.getMessageType() == 2 && (messageBean.getMessageSubType()[0] == 3 || messageBean.getMessageSubType()[0] == 4 || messageBean.getMessageSubType()[0] == 7)) {
                diskStatusText.setVisibility(View.VISIBLE);
                diskStatusText.setText(R.string.message_type_check_disk_status);
            }
        } else if (messageBean.getMessageType() == 1) {
            hideAllViews();
            defaultLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);

            // The type is 2 for images and 1 for videos, matching getResourceType.
            int requestId = appContext.msgDownloadResource(deviceIdLong, 0, channelId, messageBean.getDevTime(), !isVideo ? 2 : 1);
            logMessage("download resource: requestId = " + requestId);

            // A negative id means no request was started, so the error shows at once; the negative
            // id is still stored as the tag below.
            if (requestId < 0) {
                showLoadError(-25);
            }
            imageView.setTag(TAG_KEY_REQUEST_ID, requestId);
        }

    }

    private void hideAllViews() {
        // openCloudStorageText is left alone here because showLoadError sets it on every call.
        messageContentText.setVisibility(View.GONE);
        diskStatusText.setVisibility(View.GONE);
        defaultLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);
        mediaContainer.setVisibility(View.GONE);
    }

    private void handleEvent(IPCAppEvent.AppEvent event) {
        if (event.param0 == 0) {
            // On success the buffer holds the cached file path, decoded with the platform default
            // charset, and lparam carries the file type, where 1 means video.
            showLoadedFile(new String(event.buffer), event.lparam);
        } else {
            showLoadError(event.param0);
        }
    }

    private void showLoadError(int failReason) {
        logMessage("onLoadFail # failReason: " + failReason);

        hideAllViews();
        defaultLayout.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.VISIBLE);
        // The reason is kept as the tag so onClick can decide whether a tap on the error retries.
        errorText.setTag(failReason);
        errorText.setText(DateUtils.getErrorText(failReason, getActivity(), isVideo));

        // Offer to open cloud storage when a picture failed with -24 on a device that supports it but has no active service
        DeviceBean deviceBean = appContext.devGetDeviceBeanById(deviceIdLong, 0);
        // A negative device channel is queried as channel 0. A current service in state 1 sets
        // cloudStorage, and nothing here sets it back to false.
        CloudStorageServiceInfo cloudStorageServiceInfo = appContext.cloudStorageGetCurServiceInfo(deviceBean.getCloudDeviceID(), deviceBean.getChannelID() < 0 ? 0 : deviceBean.getChannelID());
        if (null != cloudStorageServiceInfo && cloudStorageServiceInfo.getState() == 1) {
            cloudStorage = true;
        }

        // Example: an image page failing with -24 on a cloud-capable device, with cloudStorage
        // still false, shows the offer; a video page never does.
        if (!isVideo && failReason == -24 && deviceBean.isSupportCloudStorage() && !cloudStorage) {
            openCloudStorageText.setVisibility(View.VISIBLE);
        } else {
            openCloudStorageText.setVisibility(View.GONE);
        }
    }

    private void showLoadedFile(String filePath, long videoType) {
        logMessage("onLoadSuccess # filePath: " + filePath);
        showCachedFile(filePath, videoType == 1L, true);
        ((MessageDetailActivity) getActivity()).updateBottomButton(position);
    }

    /**
     * The isVideo parameter shadows the field and comes from the event's file type, not from the
     * page arguments.
     */
    private void showCachedFile(String filePath, boolean isVideo, boolean autoPlay) {
        logMessage("showCachedFile # filePath: " + filePath);

        hideAllViews();

        if (isVideo) {
            mediaContainer.setVisibility(View.VISIBLE);

            // The player is created once and reused. Its view is attached later in onVideoViewAdd,
            // and play starts only if this page is foreground and autoPlay is set.
            if (mediaPlayer == null) {
                mediaPlayer = new TPMediaPlayer(this, getContext(), filePath, 1);
                mediaPlayer.setRepeatMode(true, 1000);
                mediaPlayer.setOnSingleTabListener(this);
            }

            if (isActive() && autoPlay) {
                logMessage("showCachedFile: mPlayer.play()");
                mediaPlayer.play();
            }
        } else {
            imageView.setVisibility(View.VISIBLE);
            d_2.a().a(com.b.a.b.d.b.a.FILE.b(filePath), imageView, buildDisplayOptions());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.message_detail_item_err_tv:
                // Only reason -15 reloads; a tap on any other error does nothing.
                if (((Integer) errorText.getTag()) == -15) {
                    loadMessageContent();
                }
                break;
            case R.id.message_detail_item_open_cloud_storage_tv:
                ((MessageDetailActivity) getActivity()).openCloudStorage(deviceIdLong);
                break;
            case R.id.message_detail_disk_status_tv:
                // A negative id is an immediate failure and is shown as a toast. Otherwise the
                // loading indicator stays until the event handler sees this id.
                diskInfoRequestId = appContext.devReqGetHardDiskInfo(deviceIdLong, 0);
                if (diskInfoRequestId < 0) {
                    ((BaseActivity) getActivity()).showToast(appContext.getErrorMessage(diskInfoRequestId));
                } else {
                    ((BaseActivity) getActivity()).showLoading("");
                }
                break;
        }
    }

    @Override
    public void onVideoViewAdd(TPVideoView videoView, TPMediaPlayer mediaPlayer) {
        // Views from any player other than the current one are ignored, so a released player
        // cannot attach its view.
        if (mediaPlayer != null && this.mediaPlayer == mediaPlayer) {
            videoView.setScaleMode(1);
            videoView.start();
            mediaContainer.addView(videoView);
        }
    }

    @Override
    public void onVideoViewRemove() {
        releaseVideoView();
    }

    @Override
    public void onVideoProgressUpdate(int progress) {
    }

    @Override
    public void onVideoUTCTimeUpdate(long utcTime) {

    }

    @Override
    public void onVideoFinished() {
        // Releasing clears the reference, so setPlaying then does nothing, and a later
        // showCachedFile builds a new player.
        releasePlayer();
    }

    @Override
    public int getFragmentType() {
        return TYPE_IMAGE;
    }

    @Override
    public void onSingleTapEvent() {
        setControlsHidden(controlsHidden);
    }

    @Override
    public void setControlsHidden(boolean hidden) {
        // Same toggle rule as the base class: the stored flag becomes the inverse of the state
        // just applied.
        if (hidden) {
            hideOperationBars();
        } else {
            showOperationBars();
        }
        controlsHidden = !hidden;
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void releaseVideoView() {
        if (mediaContainer.getChildAt(0) != null) {
            ((TPVideoView) mediaContainer.getChildAt(0)).release(mediaContainer);
        }
    }

    private void adjustLayoutHeight() {
        int screenWidth = ((MessageDetailActivity) getActivity()).getScreenWidth();
        int screenHeight = ((MessageDetailActivity) getActivity()).getScreenHeight();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) defaultLayout.getLayoutParams();
        // Height is three quarters of the width, centered vertically
        params.height = (int) ((float) screenWidth * 3f / 4f);
        // Example: a 1080 by 1920 screen gives a height of 810 and a top margin of 960 - 405 =
        // 555.
        params.setMargins(params.leftMargin, (int) (screenHeight * 0.5f - params.height * 0.5f), params.rightMargin, params.bottomMargin);
        defaultLayout.setLayoutParams(params);
    }

    private c_2 buildDisplayOptions() {
        c_2 displayOptions = new c_2.a()
                .b(false)
                .d(false).e(true)
                .a(true)
                .a(com.b.a.b.a.d.NONE_SAFE)
                .a((Drawable) null)
                .d();

        return displayOptions;
    }

    private void hideOperationBars() {
        operationBar.setVisibility(View.GONE);
        messageTextLayout.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
    }

    private void showOperationBars() {
        // The operation bar appears only for type 1, or for type 2 with subtype 8 anywhere in its
        // list, while hideOperationBars always removes it.
        if ((messageBean.getMessageType() == 2 && containsSubType(messageBean.getMessageSubType(), 8)) || messageBean.getMessageType() == 1) {
            operationBar.setVisibility(View.VISIBLE);
        }
        messageTextLayout.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
    }
}
