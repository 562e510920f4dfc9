/*
 * Shows the detail page for one device message or one call record, picking an icon with text, a
 * still image, a frame animation or a looping video from the message type and the result of a
 * download. loadMessageContent is the entry point: it hides every view, starts a download and
 * stores the request id both in downloadRequestIds and as a tag on matrixImageView. Download
 * callbacks are posted to handler and ignored unless that tag still matches, then end in
 * showLoadFailure, or in showDownloadedFile, onLoadSuccess and showCachedFile. initData has to run
 * before loading, because it creates the handler, the two request maps and the GIF decode queue;
 * onDestroy cancels what is still pending. Full-screen state lives in static fields of
 * MessageDetailActivity, which the tap callbacks from the player and the matrix image flip.
 */
package com.jaltatia.tpmsgimplmodule.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import app.plugin.DeviceSetupParams;
import app.plugin.PluginLauncher;

import com.jaltatia.gson.TPGson;
import com.jaltatia.image.imageloader.TPImageLoaderOptions;
import com.jaltatia.image.imageloader.TPImageLoaderUtil;
import com.jaltatia.ipc.bean.MessageBean;
import com.jaltatia.ipc.bean.UndefinedMsgBean;
import com.jaltatia.log.TPLog;
import com.jaltatia.media.common.TPTextureVideoView;
import com.jaltatia.media.jni.TPMediaPlayer;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.text.encrypt.TPEncryptUtils;
import com.jaltatia.text.keyword.KeyWordUtils;
import com.jaltatia.text.string.StringUtils;
import com.jaltatia.tpdownloader.DownloadCallback;
import com.jaltatia.tpdownloader.DownloadResponseBean;
import com.jaltatia.tpdownloader.MsgResourceDownloadCallback;
import com.jaltatia.tpdownloader.TPDownloadManager;
import com.jaltatia.tpfilelistplaybackexport.bean.CallRecordBean;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.tplibcomm.bean.BatteryResponseBean;
import com.jaltatia.tplibcomm.bean.GifDecodeBean;
import com.jaltatia.tplibcomm.bean.GifDecodeEvent;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.tplibcomm.ui.dialog.CommonWithPicEditTextDialog;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo;
import com.jaltatia.uifoundation.dialog.PicEditTextDialog;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.imageview.MatrixImageView;
import com.jaltatia.uifoundation.progressbar.RoundProgressBar;
import com.jaltatia.util.TPViewUtils;
import com.jaltatia.util.queue.TPLIFOBlockingDeque;

import app.home.DownloadIdsViewModel;

import com.melsaro.ipc.R;
import app.res2.ServiceLocator;

import app.device.callback.StatusListener;

import app.gif.GifDecodeCallback;
import app.gif.GifDecoder;
import app.gif.GifQueueKt;

import app.track.TrackProxy;

import app.message.text.MessageTextHelper;

import state.StateHelper;

import app.utils.CommonHelper;
import app.utils.DeviceWakeUpType;
import app.utils.UtilsKt;

import device.ChannelBean2;
import device.DeviceBean2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function4;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.UUID;

import kotlin.Pair;

import kotlin.Unit;
import androidx.core.content.ContextCompat;

/**
 * One page of the message detail pager. It receives taps from the zoomable image and the video
 * player, video view add and remove events, and decoded animations from GifDecoder, and turns each
 * of them into full-screen changes or view updates.
 */
public class MessageDetailImageFragment extends BaseMessageDetailFragment implements View.OnClickListener, MatrixImageView.MatrixSingleTapListener, MatrixImageView.MatrixDoubleTapListener, TPMediaPlayer.OnVideoChangeListener, TPMediaPlayer.OnSingleTapListener, TPMediaPlayer.OnDoubleTapListener, GifDecodeCallback {

    /**
     * Used as the log tag and as the fragment-manager tag for the confirm, password and wake-up
     * dialogs shown from this page.
     */
    public static final String TAG = "MessageDetailImageFragment";

    /**
     * Request tag passed with every channel password update sent through sendAlarmRequest.
     */
    public static final String channelPwdUpdateTag = MessageDetailImageFragment.class.getSimpleName() + "_devReqUpdateRemoteChannelPwd";
    /**
     * Job tag for the cloud query of undefined message content; onDestroy cancels jobs by this
     * tag.
     */
    public static final String undefinedMsgRequestTag = MessageDetailImageFragment.class.getSimpleName() + "_cloudReqUndefinedMessage";

    /**
     * Set only in onVideoViewAdd, and only when the reporting player is the current mediaPlayer.
     */
    public TPTextureVideoView textureVideoView;
    public MatrixImageView matrixImageView;
    public FrameLayout videoContainer;
    public LinearLayout timeMiniatureLayout;
    public ImageView mainImageView;
    public RoundProgressBar progressBar;
    public LinearLayout loadingLayout;
    public TextView messageTextView;
    public TextView secondaryTextView;
    public TextView hintTextView;
    public TextView channelPwdButton;
    /**
     * Created on demand by showCachedFile for video results and set back to null by
     * releaseMediaPlayer, so the next video load builds a fresh player.
     */
    public TPMediaPlayer mediaPlayer;
    /**
     * Decoder that consumes gifDecodeQueue and reports finished animations through onGifDecoded.
     */
    public GifDecoder mediaPlayerHelper;

    /**
     * Frame-decode jobs for animated results. Created in initData and set to null in onDestroy;
     * showCachedFile enqueues nothing while it is null.
     */
    public TPLIFOBlockingDeque<GifDecodeEvent> gifDecodeQueue;

    public TextView primaryActionText;
    public TextView secondaryActionText;
    /**
     * The channel password dialog that was open when the user jumped to the password reset screen;
     * onActivityResult dismisses it on request 407 with result 1.
     */
    public PicEditTextDialog editTextDialog;
    /**
     * Request ids of downloads still in flight, each mapped to 0. Entries leave the map when their
     * callback arrives, and onDestroy cancels whatever is left.
     */
    public Map<Long, Integer> downloadRequestIds;
    /**
     * Image downloads for undefined messages, keyed by the UUID tagged on mainImageView and
     * holding the download manager's request id, which onDestroy uses to cancel them.
     */
    public Map<String, Long> cacheRequestIds;
    /**
     * Path of the last media file loaded; getDisplayName returns it, and play or pause is skipped
     * while it is empty.
     */
    public String filePath;
    public DownloadIdsViewModel viewModel;
    /**
     * -1 after initData; set to 1 when a hint tap starts a wake-up retry, so refreshGuide can run
     * the guide afterwards.
     */
    public int pendingGuideType;

    /**
     * Media type of the last successful load, cast to int from the long argument; stays 2 until
     * the first load.
     */
    public int resultType = 2;
    /**
     * Resource sub type of the last successful load, reported by getSourceType.
     */
    public int displayType = 0;
    /**
     * Flipped on every video double tap; only the flip that sets it to true can enter full screen.
     */
    public boolean zoomBoolean = false;
    /**
     * Set while the page shows a load failure instead of the message's media.
     */
    public boolean isMediaUnavailable = false;

    /**
     * Span on the smart-lock tip text for sub type 42; a tap opens the dialer with the number from
     * stringServicePhoneUri, and updateDrawState removes the underline.
     */
    public final ClickableSpan dialSpan = new ClickableSpan() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent("android.intent.action.DIAL");
            intent.setData(Uri.parse(getString(R.string.stringServicePhoneUri)));
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setUnderlineText(false);
        }
    };

    /**
     * Wraps requestUpdateChannelPwd in a Unit-returning call so it can be handed to
     * checkDoorbellAndRun as a Kotlin Function0 action.
     */
    private Unit updateChannelPwd(String samePwd, DeviceBean2 device) {
        requestUpdateChannelPwd(samePwd, device);
        return Unit.INSTANCE;
    }

    /**
     * Applies a call-record snapshot download result on the main thread. Statuses 5 and 6 carry a
     * result and touch the views only if the activity is still alive and requestId equals the id
     * tagged on matrixImageView; status 7 only drops the id from downloadRequestIds. For example,
     * after a retry tags id 42, a late callback for id 41 is ignored.
     */
    private void onDownloadResult(int status, long requestId, int errorCode, String path) {
        if (status == 5 || status == 6) {
            Activity currentActivity = getActivity();
            if (currentActivity == null || currentActivity.isDestroyed()) {
                return;
            }
            // A missing tag reads as 0, so after loadMessageContent or onDestroyView clears the
            // tag, no real request id matches.
            long requestIdentifier = matrixImageView.getTag(117440511) != null ? (Long) (matrixImageView.getTag(117440511)) : 0;
            if (requestIdentifier == requestId) {
                // A negative error code or status 6 shows the failure layout with that code;
                // otherwise the file is shown as media type 2.
                if (errorCode < 0 || status == 6) {
                    showLoadFailure(errorCode);
                    return;
                }
                showDownloadedFile(path, 2, 0);
            }
        } else if (status == 7) {
            downloadRequestIds.remove(Long.valueOf(requestId));
        }
    }

    /**
     * Its parameter order matches the photo download callback, so loadMessageContent can pass it
     * as a method reference; size is not used.
     */
    private void postDownloadResult(int status, int errorCode, long size, String path, long requestId) {
        // Download callbacks are posted to handler, which initData binds to the main looper. The
        // tag check and the view updates therefore run on the UI thread, after the id has been
        // stored by the caller.
        handler.post(() -> onDownloadResult(status, requestId, errorCode, path));
    }

    /**
     * Given as the last callback to showWakeUpDialogByType. With no doorbell-mate channel it opens
     * the device-add route for the page's device; otherwise, if the channel exists, a smart lock
     * opens its plugin page with guide 2 and any other device opens the device-add route with
     * device2's id. A missing channel bean does nothing.
     */
    private Unit requestDoorbellSettings(DeviceBean2 device2) {
        if (!deviceInfo.isDoorbellMate() || channelId == -1) {
            ServiceLocator.INSTANCE.getStartDeviceAddRouter().startDeviceAddForFragment(this, 0, deviceInfo.getDeviceID());
        } else {
            ChannelBean2 channelBean = deviceInfo.getChannelBeanByID(channelId);
            if (channelBean != null) {
                if (device2.isSmartLock()) {
                    DeviceSetupParams deviceSetupParams = new DeviceSetupParams();
                    deviceSetupParams.setDevModel(device2.getDeviceModel());
                    deviceSetupParams.setEnterInfo(true, device2.getMac(), 2);
                    deviceSetupParams.setHomeId(ServiceLocator.INSTANCE.getDeviceListService().getHomeId());
                    PluginLauncher.openSmartLockFragment(this, deviceSetupParams);
                } else {
                    ServiceLocator.INSTANCE.getStartDeviceAddRouter().startDeviceAddForFragment(this, 0, device2.getDeviceID());
                }
            }
        }
        return Unit.INSTANCE;
    }

    /**
     * Result of msgQueryUndefinedMsg. The text is shown at once; isSuccess is not consulted. With
     * an image URL the image is downloaded and shown later, and without one the loading layout is
     * replaced by the default drawable.
     */
    private Unit showUndefinedMessage(Boolean isSuccess, UndefinedMsgBean bean) {
        messageTextView.setText(bean.getContent());
        String path = bean.getImageUrl();
        if (!path.isEmpty()) {
            // A fresh UUID is tagged on mainImageView, so only the latest request's callback
            // updates the view; loadMessageContent clears this tag, which also drops results from
            // before a reload.
            String uuid = UUID.randomUUID().toString();
            mainImageView.setTag(150994943, uuid);
            DownloadResponseBean responseData = TPDownloadManager.INSTANCE.downloadReqAnyFile(path, new DownloadCallback() {
                private void handleDownloadResult(String requestUuid, int status, String filePath) {
                    Object currentTag = mainImageView.getTag(150994943);
                    Activity currentActivity = getActivity();
                    // Returns on a missing activity or on a tag that no longer matches this
                    // request's UUID.
                    if (currentActivity == null || currentTag == null
                            || !TextUtils.equals(currentTag.toString(), requestUuid)) {
                        return;
                    }
                    // This swap from loading layout to image and text happens for every matching
                    // callback, before the status is checked.
                    TPViewUtils.setVisibility(View.GONE, loadingLayout);
                    TPViewUtils.setVisibility(View.VISIBLE, mainImageView, messageTextView, primaryActionText);
                    // Status 5 loads the file with the default drawable as the error image, using
                    // memory cache only; status 6 shows the error image; status 7 only forgets the
                    // UUID entry.
                    if (status == 5) {
                        TPImageLoaderUtil.getInstance().loadImg(BaseApplication.Companion.getApplication(), filePath,
                                mainImageView, new TPImageLoaderOptions().setErrPic(ContextCompat.getDrawable(BaseApplication.Companion.getApplication(), R.drawable.drawableMessageDefault))
                                        .setMemoryCache(true).setDiskCache(false));
                    } else if (status == 6) {
                        mainImageView.setImageResource(R.drawable.drawableImageError);
                    } else if (status == 7) {
                        cacheRequestIds.remove(requestUuid);
                    }
                }

                @Override
                public void onCallback(int status, int errorCode, long requestId, String filePath) {
                    // The download manager's callback thread is not relied on; the work is posted
                    // to handler, which runs on the main looper.
                    handler.post(() -> handleDownloadResult(uuid, status, filePath));
                }
            });
            long requestId = responseData.getReqId();
            logDebug("download resource: requestId = " + requestId);
            // Only live, uncached requests are recorded, because cached ones finish right away and
            // negative ids were never started, so onDestroy has nothing to cancel for them.
            if (responseData.getReqId() >= 0 && !responseData.isExistInCache()) {
                cacheRequestIds.put(uuid, requestId);
            }
        } else {
            // No image URL: skip the download and show the default message drawable right away.
            TPViewUtils.setVisibility(View.GONE, loadingLayout);
            TPViewUtils.setVisibility(View.VISIBLE, mainImageView, messageTextView, primaryActionText);
            mainImageView.setImageResource(R.drawable.drawableMessageDefault);
        }
        return Unit.INSTANCE;
    }

    /**
     * Fills the bundle by hand instead of through createArguments: the call record goes under
     * "event", "is_video" is false and "type" is 1, which this fragment checks as type == 1 for
     * call-record handling.
     */
    public static MessageDetailImageFragment newInstanceForCallRecord(long deviceIdLong, String bindDeviceID, int channelID,
                                                                      CallRecordBean callRecord, int mPosition) {
        MessageDetailImageFragment fragment = new MessageDetailImageFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("deviceIdLong", deviceIdLong);
        bundle.putString("deviceId", bindDeviceID);
        bundle.putInt("channelId", channelID);
        bundle.putBoolean("is_video", false);
        bundle.putParcelable("event", callRecord);
        bundle.putInt("position", mPosition);
        bundle.putInt("type", 1);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Argument layout is left to BaseMessageDetailFragment.createArguments, so message pages and
     * call-record pages share the reading side.
     */
    public static MessageDetailImageFragment newInstance(long deviceIdLong, String deviceId, int channelId, boolean isTimeMiniature, boolean isCloudStorage, MessageBean messageBean, int mPosition, boolean isFullScreen) {

        MessageDetailImageFragment fragment = new MessageDetailImageFragment();

        Bundle bundle = BaseMessageDetailFragment.createArguments(deviceIdLong, deviceId, channelId, isTimeMiniature, isCloudStorage, messageBean, mPosition, isFullScreen);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public String getDisplayName() {
        // Null until the first successful load.
        return filePath;
    }

    /**
     * Opens the smart-lock plugin at the given guide; hint taps pass 12 for sub types 42 and 43
     * and 4 for the other power sub types.
     */
    public final void openSmartLockSettings(DeviceBean2 deviceBean, int guideType) {
        DeviceSetupParams deviceSetupParams = new DeviceSetupParams();
        deviceSetupParams.setEnterInfo(true, deviceBean.getMac(), guideType);
        PluginLauncher.openSmartLock(getActivity(), deviceSetupParams);
    }

    @Override
    public int getMaxCount() {
        return 1;
    }

    /**
     * Opens the battery statistics details with request code 0, telling the screen whether the
     * device is a solar controller; does nothing while the fragment is detached.
     */
    public final void openDeviceSettings() {
        if (getActivity() != null) {
            ServiceLocator.INSTANCE.getDeviceSettingService().startBatteryStatisticsDetailsFromFragment(getActivity(), this, 0, deviceIdLong, channelId, 0, deviceInfo.isSolarController());
        }
    }

    /**
     * Video pages ask the player, which must report zoom status 2; image pages with no player ask
     * whether the zoomable image sits at its left edge.
     */
    @Override
    public boolean hasCloudStorage() {
        if (mediaPlayer != null && mediaPlayer.getZoomStatus() == 2 ||
                mediaPlayer == null && matrixImageView.isLeftMost()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isPlaying() {
        // Same split as hasCloudStorage: player zoom status 3 for video, the image's right edge
        // otherwise.
        if (mediaPlayer != null && mediaPlayer.getZoomStatus() == 3 ||
                mediaPlayer == null && matrixImageView.isRightMost()) {
            return true;
        }
        return false;
    }

    /**
     * Result of a channel password update. Error 0 reloads the device, marks it authorized and
     * refreshes the password button. Error -20571 on a doorbell-mate channel whose underlying
     * device supports shadow shows the wake-up dialog, which retries the same password. Every
     * other error asks for confirmation and then reopens the password dialog.
     */
    public final void handleChannelPwdResult(String samePwd, DeviceBean2 device, int error) {
        if (getActivity() instanceof CommonBaseActivity) {
            ((CommonBaseActivity) getActivity()).dismissLoading();
        }
        if (error == 0) {
            // Reloaded so that updateActionButton reads the channel's current password-error flag
            // instead of the stale one.
            deviceInfo = devInfoService.queryMessageCount(deviceIdLong, channelId, 0);
            ServiceLocator.INSTANCE.getDeviceSettingService().setDeviceAuthorized(true, deviceInfo.getDevID());
            updateActionButton();
        } else {
            if (deviceInfo.isDoorbellMate() && channelId != -1 && error == -20571) {
                ChannelBean2 channelBean = deviceInfo.getChannelBeanByID(channelId);
                if (channelBean != null) {
                    DeviceBean2 deviceInfo2 = devInfoService.queryMessageCount(channelBean.getDeviceIdUnderChannel(), channelId, 0);
                    if (deviceInfo2.isSupportShadow()) {
                        // The retry reuses samePwd and the original device, so the user does not
                        // retype the password after waking the doorbell.
                        checkDoorbellAndRun(deviceInfo2, () -> updateChannelPwd(samePwd, device));
                        return;
                    }
                }
            }
            showConfirmDialog();
        }
    }

    @Override
    public boolean isZoomNormal() {
        if (mediaPlayer != null && mediaPlayer.getZoomStatus() == 0 ||
                mediaPlayer == null && !matrixImageView.isZoomed()) {
            return true;
        }
        return false;
    }

    /**
     * Call-record pages always render as media type 2 with sub type 0, whatever the caller passes.
     */
    public final void showDownloadedFile(String path, int mediaType, int subType) {
        if (type == 1) {
            showFileLoaded(path, 2L, 0);
        } else {
            showFileLoaded(path, mediaType, subType);
        }
    }

    /**
     * Replaces the page with the failure layout. The error code is kept as messageTextView's tag
     * so a tap can retry code -15, and the buttons depend on the code: -19, -15 and -24 on an NVR
     * get Retry; other codes may add cloud-storage hints. Call-record pages get only the title and
     * image.
     */
    public final void showLoadFailure(int errorCode) {
        isMediaUnavailable = true;
        // A failure on the visible page leaves full screen so the buttons and text can be seen.
        if (isFragmentVisible()) {
            MessageDetailActivity.isFullScreen = false;
            refreshView();
        }

        logDebug("onLoadFail # failReason: " + errorCode);

        hideAllViews();
        messageTextView.setVisibility(View.VISIBLE);
        messageTextView.setTag(errorCode);

        // Looked up with channel -1 instead of channelId, so the NVR and online checks below use
        // that entry.
        DeviceBean2 deviceChecked = devInfoService.queryMessageCount(deviceIdLong, -1, 0);

        // Call-record pages title the failure from the code alone; message pages also take NVR and
        // online state into account.
        messageTextView.setText(type == 1 ? MessageTextHelper.getTitleByCode(errorCode, getActivity()) : MessageTextHelper.getStatusTitle(errorCode, getActivity(), deviceChecked.isNVR(), deviceChecked.isOnline()));

        mainImageView.setVisibility(View.VISIBLE);
        mainImageView.setImageResource(R.drawable.drawableLoadFailed);
        if (type != 1) {
            // These codes get a Retry button and return here, before the cloud checks and before
            // updateBottomIfCurrent is called.
            if (errorCode == -19
                    || (errorCode == -24 && deviceChecked.isNVR())
                    || errorCode == -15) {
                primaryActionText.setVisibility(View.VISIBLE);
                primaryActionText.setText(getString(R.string.stringRetry));
                // An NVR -24 also offers Settings unless isCloudStorageEnabled is true; a -15 on
                // an online device swaps in the error image.
                if (errorCode == -24 && deviceChecked.isNVR() && !isCloudStorageEnabled()) {
                    secondaryActionText.setVisibility(View.VISIBLE);
                    secondaryActionText.setText(getString(R.string.stringSetting));
                } else if (errorCode == -15 && deviceChecked.isOnline()) {
                    mainImageView.setImageResource(R.drawable.drawableImageError);
                }
                return;
            }
            // Service state 1 sets isCloudStorage to true; this method never sets it back to
            // false.
            CloudStorageServiceInfo cloudStorageServiceInfo = ServiceLocator.INSTANCE.getServiceService().getCloudStorageInfo(deviceChecked.getCloudDeviceID(), deviceChecked.getChannelID());
            if (cloudStorageServiceInfo != null && cloudStorageServiceInfo.getState() == 1) {
                isCloudStorage = true;
            }
            // -25 on a cloud device explains why: cloud storage is either not supported or not
            // enabled, and the second case adds the hint buttons unless isCloudStorageEnabled is
            // true.
            if (errorCode == -25 && ServiceLocator.INSTANCE.getServiceService().isCloudDevice(deviceInfo.getCloudDeviceID())) {
                if (!deviceInfo.isSupportCloudStorage()) {
                    messageTextView.setText(getString(R.string.stringCloudNotSupported));
                } else if (!isCloudStorage) {
                    messageTextView.setText(getString(R.string.stringCloudNotEnabled));
                    if (!isCloudStorageEnabled()) {
                        showCloudStorageHint();
                    }
                }
            }
            // Non-NVR -24: a device that supports cloud storage without having it gets the hint
            // buttons; otherwise the text says cloud storage is not supported and a Known button
            // is added unless isCloudStorageEnabled is true.
            if (!deviceChecked.isNVR() && errorCode == -24) {
                if (deviceChecked.isSupportCloudStorage() && !isCloudStorage) {
                    if (!isCloudStorageEnabled()) {
                        showCloudStorageHint();
                    }
                } else {
                    messageTextView.setText(getString(R.string.stringCloudNotSupported));
                    if (!isCloudStorageEnabled()) {
                        primaryActionText.setVisibility(View.VISIBLE);
                        primaryActionText.setText(getString(R.string.stringKnown));
                    }
                }
            }
        }
        if (getActivity() != null) {
            // Casts the host to MessageDetailActivity, so this page expects no other host
            // activity.
            MessageDetailActivity messageDetailActivity = (MessageDetailActivity) getActivity();
            messageDetailActivity.updateBottomIfCurrent(position);
        }
    }

    /**
     * Passes no frame list, so a type-4 result reaching showCachedFile this way queues its decode
     * with a null list.
     */
    public final void showFileLoaded(String resultPath, long mediaType, int resourceSubType) {
        onLoadSuccess(resultPath, mediaType, resourceSubType, null);
    }

    /**
     * Stores the result's type, sub type and path before rendering, so getResultType,
     * getSourceType and getDisplayName already reflect this result while the views update; the
     * file starts playing if it is a video and the page is visible.
     */
    public final void onLoadSuccess(String resultPath, long mediaType, int resourceSubType, ArrayList<String> paths) {
        isMediaUnavailable = false;
        resultType = (int) mediaType;
        displayType = resourceSubType;
        this.filePath = resultPath;

        logDebug("onLoadSuccess # filePath: " + resultPath);

        showCachedFile(resultPath, paths, mediaType, true);

        if (getActivity() != null) {
            MessageDetailActivity messageDetailActivity = (MessageDetailActivity) getActivity();
            messageDetailActivity.updateBottomIfCurrent(position);
        }
    }

    /**
     * Takes the current state and flips the shared static flag. For example, false becomes true
     * and enterFullScreen runs, while true becomes false and refreshView runs; the two differ only
     * in their last listener call.
     */
    public void toggleFullScreen(boolean isCurrentFullScreen) {
        MessageDetailActivity.isFullScreen = !isCurrentFullScreen;
        if (MessageDetailActivity.isFullScreen) {
            enterFullScreen();
        } else {
            refreshView();
        }
    }

    /**
     * Leaves full screen: notifies the listener, recolors the video background and reports
     * playback as off.
     */
    @Override
    public void refreshView() {
        detailListener.onDetailLoaded();
        releaseResources();
        detailListener.onPlaybackChanged(false);
    }

    /**
     * Starts or restarts loading. It runs from onViewCreated, the Retry button, a tap on -15
     * failure text and the delayed retry below. Both request tags are cleared first, so callbacks
     * from earlier attempts no longer match any view.
     */
    public void loadMessageContent() {
        matrixImageView.setTag(117440511, null);
        mainImageView.setTag(150994943, null);
        // Time-miniature videos wait while the host activity's player is ready: only a loading
        // text is shown and no download starts.
        if (isTimeMiniatureVideo && isDetailActivityFlagSet()) {
            hideAllViews();
            TPViewUtils.setVisibility(View.VISIBLE, messageTextView);
            TPViewUtils.setText(messageTextView, getString(R.string.stringLoading));
            return;
        }
        // call record detail: download the snapshot directly
        if (type == 1 && this.callRecord != null) {
            hideAllViews();
            loadingLayout.setVisibility(View.VISIBLE);

            // The returned id decides the path: a negative id is treated as the error code, a
            // cached file is shown right away, and anything else is tagged and tracked until its
            // callback arrives.
            DownloadResponseBean downloadResponseData = TPDownloadManager.INSTANCE.downloadPhoto(callRecord.getPath(), this::postDownloadResult);

            long requestId = downloadResponseData.getReqId();

            logDebug("download resource: requestId = " + requestId);

            if (downloadResponseData.getReqId() < 0) {
                showLoadFailure((int) downloadResponseData.getReqId());
            } else if (downloadResponseData.isExistInCache()) {
                showDownloadedFile(downloadResponseData.getCachePath(), 2, 0);
            } else {
                matrixImageView.setTag(117440511, Long.valueOf(requestId));
                downloadRequestIds.put(requestId, 0);
            }
            return;
        }
        if (messageBean == null) {
            return;
        }
        TPLog.d(TAG, messageBean.toResourcesString() + "; ActualResId = " + getPlayableResource());
        // The playable resource is stored on the zoomable image under its own key, separate from
        // the request-id key.
        matrixImageView.setTag(134217727, getPlayableResource());
        // These types have no downloadable media; their page is built from the message itself by
        // showMessageDetails.
        if (messageBean.getMessageType() == 2 ||
                messageBean.getMessageType() == 16 ||
                MessageTextHelper.isRemindType(messageBean.getMessageType(), messageBean.getMessageSubType()) ||
                MessageTextHelper.isNormalAlertType(deviceInfo.isSmartLock(), messageBean.getMessageType(), messageBean.getMessageSubType()) ||
                messageBean.getMessageType() == 11 ||
                messageBean.getMessageType() == 13 ||
                messageBean.getMessageType() == 22) {
            hideAllViews();
            showMessageDetails();
        } else if (messageBean.getMessageType() == 1 ||
                messageBean.getMessageType() == 12) {

            hideAllViews();
            loadingLayout.setVisibility(View.VISIBLE);

            // The result is posted to handler, so when this runs on the main thread the callback
            // can only run after the tag and map entry below are set.
            long requestId = messageManager.msgDownloadResource(deviceIdLong, 0, channelId, messageBean, getNonTsResource(), getTsResource(),
                    new MsgResourceDownloadCallback() {
                        @Override
                        public void onDownload(final int errorCode, final String path, final int mediaType, final int subType, final long requestId) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The id is untracked and its download state released for any
                                    // result, even a stale one, before the staleness check.
                                    if (MessageDetailImageFragment.this.downloadRequestIds.containsKey(requestId)) {
                                        MessageDetailImageFragment.this.downloadRequestIds.remove(Long.valueOf(requestId));
                                        TPDownloadManager.INSTANCE.deInitMsgDownload(requestId);
                                    }
                                    long boundRequestId = 0;
                                    Activity currentActivity = MessageDetailImageFragment.this.getActivity();
                                    if (currentActivity == null || currentActivity.isDestroyed()) {
                                        return;
                                    }
                                    if (MessageDetailImageFragment.this.matrixImageView.getTag(117440511) != null) {
                                        boundRequestId = (Long) MessageDetailImageFragment.this.matrixImageView.getTag(117440511);
                                    }
                                    if (boundRequestId == requestId) {
                                        if (errorCode >= 0) {
                                            MessageDetailImageFragment.this.showDownloadedFile(path, mediaType, subType);
                                        } else {
                                            // -24 and -19 fail at once. Other errors retry every 2
                                            // s while the message's devTime is under 60 s old: for
                                            // example, with 45,000 ms elapsed, loadMessageContent
                                            // runs again after 2,000 ms, and once 60,000 ms have
                                            // passed the failure is shown. With no messageBean
                                            // nothing is shown.
                                            if (errorCode == -24 || errorCode == -19) {
                                                MessageDetailImageFragment.this.showLoadFailure(errorCode);
                                            } else if (MessageDetailImageFragment.this.messageBean != null) {
                                                long timeElapsed = System.currentTimeMillis() - messageBean.devTime;
                                                // retry shortly while the message is still recent
                                                if (timeElapsed < 60000L) {
                                                    handler.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            MessageDetailImageFragment.this.loadMessageContent();
                                                        }
                                                    }, 2000L);
                                                } else {
                                                    MessageDetailImageFragment.this.showLoadFailure(errorCode);
                                                }
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    });
            logDebug("download resource: requestId = " + requestId);
            matrixImageView.setTag(117440511, Long.valueOf(requestId));
            downloadRequestIds.put(requestId, 0);
        }
    }

    /**
     * Ignored on call-record pages, and whenever there is no player or no loaded file.
     */
    @Override
    public void setPlaybackState(boolean isPlaying) {
        if (type == 1) {
            return;
        }
        if (isPlaying && mediaPlayer != null && !TextUtils.isEmpty(filePath)) {
            logDebug("mPlayer.play()");
            mediaPlayer.play();
        } else if (!isPlaying && mediaPlayer != null && !TextUtils.isEmpty(filePath)) {
            logDebug("mPlayer.pause()");
            mediaPlayer.pause();
        }
    }

    /**
     * Clearing the field makes the next video result build a new player rather than reuse the
     * released one.
     */
    public final void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Detaches the view from videoContainer; the field keeps pointing at it until onVideoViewAdd
     * replaces it.
     */
    public final void releaseVideoView() {
        if (textureVideoView != null) {
            textureVideoView.release(videoContainer);
        }
    }

    /**
     * Recolors the video background dark or light from MessageDetailActivity.isDarkBackground;
     * skipped while there is no activity, no video view, or the fragment is detached.
     */
    @Override
    public void releaseResources() {
        Activity activity = getActivity();
        if (activity != null) {
            boolean isFullScreen = MessageDetailActivity.isDarkBackground;
            if (null != textureVideoView && !isDetached()) {
                textureVideoView.setVideoBackgroundColor(ContextCompat.getColor(activity, isFullScreen ? R.color.colorDarkBackground : R.color.colorLightBackground));
            }
        }
    }

    /**
     * Sends the new password for channelId on the device's cloud id. The loading dialog appears in
     * onLoading, and every outcome goes to handleChannelPwdResult with the same password and
     * device, so they can be retried.
     */
    public final void requestUpdateChannelPwd(String channelPwd, DeviceBean2 device) {
        ServiceLocator.INSTANCE.getDeviceSettingService()
                .sendAlarmRequest(device.getCloudDeviceID(), 0, channelId,
                        channelPwd, new StatusListener() {
                            @Override
                            public void onFinish(int errCode) {
                                handleChannelPwdResult(channelPwd, device, errCode);
                            }

                            @Override
                            public void onLoading() {
                                if (getActivity() instanceof CommonBaseActivity) {
                                    ((CommonBaseActivity) getActivity()).showLoadingText("");
                                }
                            }
                        }, channelPwdUpdateTag);
    }

    /**
     * Resets the page before each new state. secondaryTextView and hintTextView are not in the
     * list and keep whatever was last set on them.
     */
    public final void hideAllViews() {
        TPViewUtils.setVisibility(View.GONE, primaryActionText, messageTextView, secondaryActionText, channelPwdButton, loadingLayout, mainImageView, matrixImageView, videoContainer, timeMiniatureLayout);
    }

    /**
     * Renders a ready file by media type: 1 plays a video, 3 and 4 show an animation, and any
     * other type is loaded as a still image into the zoomable view. For animations an already
     * decoded GIF, found by the MD5 of cachePath, is shown directly; otherwise the frames are
     * queued for GifDecoder, which calls back onGifDecoded.
     */
    public final void showCachedFile(String cachePath, ArrayList<String> paths, long mediaType, boolean autoPlay) {
        logDebug("showCachedFile # filePath: " + cachePath);
        hideAllViews();
        if (mediaType == 1L) {
            TPViewUtils.setVisibility(View.VISIBLE, videoContainer);
            // An existing player is kept, so cachePath only takes effect when a new player is
            // built here.
            if (mediaPlayer == null) {
                mediaPlayer = new TPMediaPlayer(this, getContext(), cachePath, 1);
                mediaPlayer.setRepeatMode(true, 1000);
                mediaPlayer.setZoomFinalTypeByDoubleClick(0);
                mediaPlayer.setOnSingleTabListener(this);
                mediaPlayer.setOnDoubleTabListener(this);
                mediaPlayer.setDecodeMode(1);
            }
            // Autoplay happens only on the visible page; other pages wait for setPlaybackState.
            if (isFragmentVisible() && autoPlay) {
                logDebug("showCachedFile: mPlayer.play()");
                mediaPlayer.play();
            }
            // Time-miniature messages also show the layout that opens the file list at the message
            // time.
            if (messageBean != null && messageBean.isTimeMiniatureMessage()) {
                TPViewUtils.setVisibility(View.VISIBLE, timeMiniatureLayout);
            } else {
                TPViewUtils.setVisibility(View.GONE, timeMiniatureLayout);
            }
        } else if (mediaType == 3L) {
            matrixImageView.setVisibility(View.VISIBLE);
            String ifDecodePath = CommonHelper.getGifPath(TPEncryptUtils.getMD5Str(cachePath));
            if (ifDecodePath != null && !ifDecodePath.isEmpty()) {
                TPImageLoaderUtil.getInstance().loadImg(BaseApplication.Companion.getApplication(), ifDecodePath, matrixImageView, new TPImageLoaderOptions().setMemoryCache(false).setDiskCache(false).setGif(true));
            } else {
                // frame files are stored next to the cached file with numbered suffixes
                ArrayList<String> framePaths = new ArrayList<>();
                // Frame names are derived from the path: "/c/a.jpg" yields "/c/a.jpg_1" through
                // "/c/a.jpg_5".
                framePaths.add(cachePath + "_1");
                framePaths.add(cachePath + "_2");
                framePaths.add(cachePath + "_3");
                framePaths.add(cachePath + "_4");
                framePaths.add(cachePath + "_5");
                // A null queue means onDestroy already ran; the zoomable view is left empty.
                if (this.gifDecodeQueue == null) {
                    return;
                }
                GifQueueKt.enqueueDecode(this.gifDecodeQueue, new GifDecodeBean(cachePath, "", -1, 2, framePaths));
            }
        } else if (mediaType == 4L) {
            matrixImageView.setVisibility(View.VISIBLE);
            String ifDecodePath = CommonHelper.getGifPath(TPEncryptUtils.getMD5Str(cachePath));
            if (ifDecodePath != null && !ifDecodePath.isEmpty()) {
                TPImageLoaderUtil.getInstance().loadImg(BaseApplication.Companion.getApplication(), ifDecodePath, matrixImageView, new TPImageLoaderOptions().setMemoryCache(false).setDiskCache(false).setGif(true));
            } else {
                if (this.gifDecodeQueue == null) {
                    return;
                }
                // Type 4 uses the caller's frame list, which is null when the result came through
                // showFileLoaded.
                GifQueueKt.enqueueDecode(this.gifDecodeQueue, new GifDecodeBean(cachePath, "", -1, 2, paths));
            }
        } else {
            matrixImageView.setVisibility(View.VISIBLE);
            TPImageLoaderUtil.getInstance().loadImg(BaseApplication.Companion.getApplication(), cachePath, matrixImageView, new TPImageLoaderOptions().setDiskCache(false).setMemoryCache(false));
        }
    }

    /**
     * Both labels are read back by onClick, which compares the button text with these strings to
     * pick the action.
     */
    public final void showCloudStorageHint() {
        primaryActionText.setVisibility(View.VISIBLE);
        primaryActionText.setText(getString(R.string.stringCloudTip));
        secondaryActionText.setVisibility(View.VISIBLE);
        secondaryActionText.setText(getString(R.string.stringKnown));
    }

    /**
     * Button 2 opens the password dialog; button 1 only closes the prompt. Nothing is shown once
     * the activity is gone.
     */
    public final void showConfirmDialog() {
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }
        final TipsDialog tipsDialog =
                TipsDialog.newInstance(getString(R.string.stringConfirmPrompt),
                        null, true, false)
                        .addButton(1, getString(R.string.stringCancel))
                        .addButton(2, getString(R.string.stringConfirm))
                        .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                            @Override
                            public void onButtonClickListener(int which, TipsDialog tipsDialog) {
                                tipsDialog.dismiss();
                                if (which == 2) {
                                    showChannelPwdDialog();
                                }
                            }
                        });
        tipsDialog.show(getActivity().getSupportFragmentManager(), TAG);
    }

    /**
     * Asks for a new channel password. The help link is enabled only when the channel's underlying
     * device supports verified password change and the page's device is not isOthers. Confirm
     * sends the typed text through requestUpdateChannelPwd; the link opens password reset for that
     * underlying device.
     */
    public final void showChannelPwdDialog() {
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }
        DeviceBean2 firstStage = null;
        ChannelBean2 channelBean = deviceInfo.getChannelBeanByID(channelId);
        if (channelBean != null) {
            // The underlying device is looked up with channel -1; with no channel bean it stays
            // null, which also disables the link.
            firstStage = devInfoService.queryMessageCount(channelBean.getDeviceIdUnderChannel(), -1, 0);
        }
        final DeviceBean2 device2 = firstStage;

        DeviceBean2 device = devInfoService.queryMessageCount(deviceIdLong, channelId, 0);

        final CommonWithPicEditTextDialog dialog =
                CommonWithPicEditTextDialog.newWithHelpText(getString(R.string.stringChannelPwdTitle), true, false,
                        4, getString(R.string.stringChannelPwdTitle),
                        getString(R.string.stringJumpLabel),
                        device2 != null && device2.isSupportVerificationChangePwd() && !device.isOthers()
                );
        dialog.setOnConfirmClickListener(new PicEditTextDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick(PicEditTextDialog picEditTextDialog) {
                picEditTextDialog.dismiss();
                requestUpdateChannelPwd(dialog.getEditText().getText(), device);
            }
        })
                .setOnJumpClickListener(new PicEditTextDialog.OnJumpClickListener() {
                    @Override
                    public void onJumpClick(PicEditTextDialog dialog) {
                        if (getActivity() != null && !getActivity().isDestroyed() && device2 != null) {
                            ServiceLocator.INSTANCE.getDeviceSettingService().startResetDevicePwd(getActivity(), device2.getCloudDeviceID(), -1, 0);
                            // Kept so onActivityResult can dismiss the dialog once the reset
                            // screen returns result 1.
                            editTextDialog = dialog;
                        }
                    }
                })
                .show(getActivity().getSupportFragmentManager(), TAG);

    }

    /**
     * Shows the wake-up dialog before running action. The wake-up type comes from the field
     * this.deviceInfo: spyhole doorbell, sub type 11 or sub type 12; any other device returns
     * without running action. The parameter of the same name is only handed to
     * requestDoorbellSettings.
     */
    public final void checkDoorbellAndRun(DeviceBean2 deviceInfo, Function0<Unit> action) {
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }
        DeviceWakeUpType doorDeviceType;
        if (this.deviceInfo.isSpyholeDoorbell()) {
            doorDeviceType = DeviceWakeUpType.SPYHOLE_DOORBELL;
        } else if (this.deviceInfo.getSubType() == 11) {
            doorDeviceType = DeviceWakeUpType.DRY_DOORBELL;
        } else if (this.deviceInfo.getSubType() == 12) {
            doorDeviceType = DeviceWakeUpType.SMART_LOCK;
        } else {
            return;
        }
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        UtilsKt.showWakeUpDialogByType(fragmentManager, TAG, doorDeviceType, action, null, () -> requestDoorbellSettings(deviceInfo));

    }

    /**
     * A channel flagged with a password error gets the "fix password" style and a click handler;
     * otherwise the button reads "verify password" and its click handler is removed. The
     * background is left unchanged without a context.
     */
    public final void updateActionButton() {
        ChannelBean2 channelBean = deviceInfo.getChannelBeanByID(channelId);

        boolean error = channelBean != null && channelBean.isChannelPwdError();

        Context context = getContext();

        if (error) {
            if (context != null) {
                channelPwdButton.setBackground(ContextCompat.getDrawable(context, R.drawable.drawablePwdErrorButtonBg));
            }
            channelPwdButton.setText(R.string.stringFixPassword);
            channelPwdButton.setOnClickListener(this);
        } else {
            if (context != null) {
                channelPwdButton.setBackground(ContextCompat.getDrawable(context, R.drawable.drawablePwdNormalButtonBg));
            }
            channelPwdButton.setText(R.string.stringVerifyPassword);
            channelPwdButton.setOnClickListener(null);
        }
    }

    /**
     * For type 11 whose first sub type is in the list, the icon is resized to a 240 dp square;
     * other messages keep the layout params they already have. Returns when there is no image
     * view, no message or no sub type.
     */
    public final void adjustImageSize() {
        if (mainImageView == null || messageBean == null || messageBean.getMessageSubType().length <= 0) {
            return;
        }
        int subType = messageBean.getMessageSubType()[0];
        boolean isLargeImageType = messageBean.getMessageType() == 11 &&
                (subType == 18 || subType == 19 ||
                        subType == 20 || subType == 21 ||
                        subType == 6 || subType == 33 ||
                        subType == 34 || subType == 16 ||
                        subType == 32 || subType == 61 ||
                        subType == 36 || subType == 72 ||
                        subType == 73);
        if (isLargeImageType) {
            final int largeImageSizePixel = TPScreenUtils.dp2px(240);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainImageView.getLayoutParams();
            layoutParams.width = largeImageSizePixel;
            layoutParams.height = largeImageSizePixel;
            mainImageView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Builds the page for messages without downloadable media: an icon chosen from a device-type
     * code, text from the message, and action buttons that depend on type and first sub type.
     * Cloud-fetched content replaces the icon with a loading state. Most paths end by hiding every
     * action button when isCloudStorageEnabled is true.
     */
    public final void showMessageDetails() {
        isMediaUnavailable = true;
        messageTextView.setVisibility(View.VISIBLE);
        mainImageView.setVisibility(View.VISIBLE);
        DeviceBean2 deviceBeanForType = devInfoService.queryMessageCount(deviceIdLong, channelId, 0);
        int deviceType;
        // Only pages without a channel distinguish device kinds; channel pages always pass code 2
        // to getIconResId.
        if (channelId == -1) {
            if (deviceBeanForType.isSolarController()) {
                deviceType = 5;
            } else if (deviceBeanForType.isCameraDisplay()) {
                deviceType = 4;
            } else if (deviceBeanForType.isNVR()) {
                deviceType = 3;
            } else if (deviceBeanForType.isChargingStation()) {
                deviceType = 26;
            } else {
                deviceType = 2;
            }
        } else {
            deviceType = 2;
        }
        // These early returns leave the text and image views visible with whatever they showed
        // before.
        if (messageBean == null) {
            return;
        }
        int messageType = messageBean.getMessageType();
        int[] messageSubTypeArray = messageBean.getMessageSubType();
        if (messageSubTypeArray.length == 0) {
            return;
        }
        int messageSubType = messageSubTypeArray[0];
        int iconResourceId = MessageTextHelper.getIconResId(messageType, messageSubTypeArray, 1, deviceType);

        // Extended messages show the loading layout and wait for showUndefinedMessage; the text
        // built below is then not applied, so the cloud content is not overwritten.
        boolean extendMessage = messageManager.msgCheckExtend(messageType, messageSubType, messageBean.getMessageExtend());
        // messages whose content has to be requested from the cloud
        if (extendMessage) {
            hideAllViews();
            TPViewUtils.setVisibility(View.VISIBLE, loadingLayout);
            messageManager.msgQueryUndefinedMsg(messageType, messageSubType, undefinedMsgRequestTag, this::showUndefinedMessage);
        } else {
            mainImageView.setImageResource(iconResourceId);
        }

        adjustImageSize();

        // True for a device of type 1 viewed through a channel; sub type 5 uses it to hide the
        // View Device button.
        boolean isNVRChannel = deviceBeanForType.getType() == 1 &&
                channelId != -1;
        // Pushable type-1 alerts get a fixed title per sub type and return early, skipping the
        // isCloudStorageEnabled hiding at the end.
        if (MessageTextHelper.isPushableAlert(deviceBeanForType.isSmartLock(), messageBean.getMessageType(), messageBean.getMessageSubType()) &&
                messageBean.getMessageType() == 1) {
            String title;
            switch (messageSubType) {
                case 42:
                    title = requireContext().getString(R.string.stringSmartLockTip);
                    // Builds the link text with dialSpan, so tapping it opens the dialer.
                    SpannableString phoneNumberSpan = StringUtils.setClickString(dialSpan, R.string.stringLinkText, R.string.stringLinkSuffix, requireContext(), R.color.colorLink, null);
                    secondaryTextView.setVisibility(View.VISIBLE);
                    secondaryTextView.setText(phoneNumberSpan);
                    break;
                case 43:
                    title = requireContext().getString(R.string.stringDoorbellHint);
                    String subTitle = requireContext().getString(R.string.stringDoorbellHintSub);
                    secondaryTextView.setVisibility(View.VISIBLE);
                    secondaryTextView.setText(subTitle);
                    break;
                case 48:
                    title = messageBean.getContent();
                    primaryActionText.setVisibility(View.VISIBLE);
                    primaryActionText.setText(getString(R.string.stringOpenSettingA));
                    break;
                case 53:
                    title = messageBean.getContent();
                    primaryActionText.setVisibility(View.VISIBLE);
                    primaryActionText.setText(getString(R.string.stringOpenSettingB));
                    break;
                case 56:
                    title = requireContext().getString(R.string.stringLockTip56);
                    break;
                case 57:
                    title = requireContext().getString(R.string.stringLockTip57);
                    break;
                case 67:
                    title = requireContext().getString(R.string.stringLockTip67);
                    break;
                case 68:
                    title = requireContext().getString(R.string.stringLockTip68);
                    break;
                default:
                    title = messageBean.getContent();
                    break;
            }
            messageTextView.setText(title);
            // Without a movement method the spans set above would not react to taps.
            messageTextView.setMovementMethod(LinkMovementMethod.getInstance());
            secondaryTextView.setMovementMethod(LinkMovementMethod.getInstance());
            return;
        }
        String messageContentString = MessageTextHelper.buildMessageContent(messageType, messageSubTypeArray, messageBean.getTime(), messageBean.getDisk(), getActivity(), isNVRChannel, messageBean.getMsgComment(), deviceBeanForType, channelId, messageBean.getMessageExtend());
        if (!extendMessage) {
            messageTextView.setText(messageContentString);
        }
        // The labels set here are matched again by onClick, so a new label needs a matching branch
        // there.
        if (messageBean.getMessageType() == 2) {
            switch (messageSubType) {
                case 25:
                case 1:
                case 6:
                    primaryActionText.setVisibility(View.VISIBLE);
                    primaryActionText.setText(getString(R.string.stringKnown));
                    break;
                case 41:
                    primaryActionText.setVisibility(View.VISIBLE);
                    primaryActionText.setText(getString(R.string.stringServiceSetting));
                    break;
                case 2:
                    if (getActivity() != null) {
                        // Sub types 2 and 4 recolor the keyword inside the built text with the
                        // highlight color.
                        messageTextView.setText(KeyWordUtils.matcherSearchKeyWord(ContextCompat.getColor(getActivity(), R.color.colorHighlight), messageContentString,
                                getString(R.string.stringHighlightKeyword)));
                    }
                    primaryActionText.setVisibility(View.VISIBLE);
                    primaryActionText.setText(getString(R.string.stringViewDetail));
                    secondaryActionText.setVisibility(View.VISIBLE);
                    secondaryActionText.setText(getString(R.string.stringKnown));
                    break;
                case 3:
                case 7:
                    primaryActionText.setVisibility(View.VISIBLE);
                    primaryActionText.setText(getString(R.string.stringSetting));
                    break;
                case 4:
                    if (getActivity() != null) {
                        messageTextView.setText(KeyWordUtils.matcherSearchKeyWord(ContextCompat.getColor(getActivity(), R.color.colorHighlight), messageContentString,
                                getString(R.string.stringHighlightKeyword)));
                    }
                    primaryActionText.setVisibility(View.VISIBLE);
                    primaryActionText.setText(getString(R.string.stringViewDetail));
                    secondaryActionText.setVisibility(View.VISIBLE);
                    secondaryActionText.setText(getString(R.string.stringSetting));
                    break;
                case 5:
                    if (!isNVRChannel && deviceBeanForType.getType() != 26) {
                        primaryActionText.setVisibility(View.VISIBLE);
                        primaryActionText.setText(getString(R.string.stringViewDevice));
                    }
                    break;
                case 13:
                    channelPwdButton.setVisibility(View.VISIBLE);
                    updateActionButton();
                    break;
                case 14:
                case 15:
                    primaryActionText.setVisibility(View.VISIBLE);
                    primaryActionText.setText(getString(R.string.stringViewSetting));
                    break;
                default:
                    break;
            }
            // Power-related sub types get a guide hint. The default text comes from the device
            // kind, and a guide type of 1 to 5 overrides it. For example, a smart lock with sub
            // type 31 and guide type 0 shows the lock-power text, while guide type 2 shows the
            // charge text. An empty result hides the hint.
            if (messageSubType == 26 || messageSubType == 27 || messageSubType == 28 ||
                    messageSubType == 30 || messageSubType == 31 || messageSubType == 32 ||
                    messageSubType == 33 || messageSubType == 42 || messageSubType == 43) {
                String guideText;
                if (deviceBeanForType.isBatteryDoorbell()) {
                    guideText = getString(R.string.stringGuideBattery);
                } else if (deviceBeanForType.isSmartLock()) {
                    boolean isPowerLossEvent = messageSubType == 42 || messageSubType == 43;
                    if (messageSubType == 30 || messageSubType == 31 || messageSubType == 32 || messageSubType == 33) {
                        guideText = getString(R.string.stringGuideLockPower);
                    } else if (isPowerLossEvent) {
                        guideText = getString(R.string.stringGuideBattery);
                    } else {
                        guideText = getString(R.string.stringGuideSmartLock);
                    }
                } else {
                    guideText = "";
                }
                switch (messageBean.getGuideType()) {
                    case 1:
                    case 5:
                        guideText = getString(R.string.stringGuideBattery);
                        break;
                    case 2:
                    case 4:
                        guideText = getString(R.string.stringGuideCharge);
                        break;
                    case 3:
                        guideText = getString(R.string.stringGuideBatteryLevel);
                        break;
                    default:
                        break;
                }
                if (guideText.isEmpty()) {
                    hintTextView.setVisibility(View.GONE);
                } else {
                    hintTextView.setVisibility(View.VISIBLE);
                    hintTextView.setText(guideText);
                }
            }
        } else if (messageBean.getMessageType() == 11) {
            primaryActionText.setVisibility(View.VISIBLE);
            boolean isEventType = MessageTextHelper.isSpecialEvent(messageBean.getMessageType(), messageSubType);
            boolean isAlarmType = MessageTextHelper.isSpecialAlert(messageBean.getMessageType(), messageSubType);
            if (isEventType) {
                primaryActionText.setText(getString(R.string.stringSpecialEventAction));
            } else if (isAlarmType) {
                primaryActionText.setText(getString(R.string.stringSpecialAlertAction));
            } else {
                primaryActionText.setText(getString(R.string.stringEventAction));
            }
            int detailActionResId;
            switch (messageSubType) {
                case 6:
                case 18:
                    detailActionResId = R.string.stringSecond6;
                    break;
                case 10:
                    detailActionResId = R.string.stringSecond10;
                    break;
                case 12:
                    detailActionResId = R.string.stringSecond12;
                    break;
                case 49:
                    detailActionResId = R.string.stringSecond49;
                    break;
                case 52:
                case 54:
                    detailActionResId = R.string.stringSecond52;
                    break;
                case 57:
                case 68:
                case 69:
                case 71:
                    detailActionResId = R.string.stringSecond57;
                    break;
                case 40:
                    detailActionResId = R.string.stringSecond40;
                    break;
                case 41:
                    detailActionResId = R.string.stringSecond41;
                    break;
                case 46:
                    detailActionResId = R.string.stringSecond46;
                    break;
                case 47:
                    detailActionResId = R.string.stringSecond47;
                    break;
                case 19:
                    detailActionResId = R.string.stringSecond19;
                    break;
                case 20:
                    detailActionResId = R.string.stringSecond20;
                    break;
                case 21:
                    detailActionResId = R.string.stringSecond21;
                    break;
                case 29:
                case 82:
                    detailActionResId = R.string.stringSecond82;
                    break;
                case 30:
                case 31:
                    detailActionResId = R.string.stringSecond30;
                    break;
                case 33:
                    detailActionResId = R.string.stringSecond33;
                    break;
                case 34:
                    detailActionResId = R.string.stringSecond34;
                    break;
                case 35:
                    detailActionResId = R.string.stringSecond35;
                    break;
                case 36:
                    detailActionResId = R.string.stringSecond36;
                    break;
                case 72:
                    detailActionResId = R.string.stringSecond72;
                    break;
                case 73:
                    detailActionResId = R.string.stringSecond73;
                    break;
                case 77:
                case 78:
                case 79:
                case 80:
                case 81:
                    detailActionResId = R.string.stringSecond77;
                    break;
                case 83:
                case 84:
                case 85:
                case 86:
                    detailActionResId = R.string.stringSecond83;
                    break;
                default:
                    detailActionResId = 0;
                    break;
            }
            // 0 marks a sub type with no secondary action, so that button stays hidden.
            if (detailActionResId != 0) {
                secondaryActionText.setVisibility(View.VISIBLE);
                secondaryActionText.setText(getString(detailActionResId));
            }
            // these sub types show a clickable link in the message text
            boolean isLinkMessage = messageSubType == 13 ||
                    messageSubType == 14 ||
                    messageSubType == 15 ||
                    messageSubType == 16 ||
                    messageSubType == 32 ||
                    messageSubType == 48 ||
                    messageSubType == 58 ||
                    messageSubType == 59 ||
                    messageSubType == 60 ||
                    messageSubType == 61 ||
                    messageSubType == 70;
            if (isLinkMessage) {
                // Tapping the link only shows an error text in the host activity.
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Activity activity = getActivity();
                        if (activity instanceof MessageDetailActivity) {
                            ((MessageDetailActivity) activity).showErrorText(getString(R.string.stringErrorLink));
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                    }
                };
                int linkResId;
                switch (messageSubType) {
                    case 13:
                        linkResId = R.string.stringLink13;
                        break;
                    case 14:
                        linkResId = R.string.stringLink14;
                        break;
                    case 15:
                        linkResId = R.string.stringLink15;
                        break;
                    case 16:
                        linkResId = R.string.stringLink16;
                        break;
                    case 32:
                        linkResId = R.string.stringLink32;
                        break;
                    case 48:
                        linkResId = R.string.stringLink48;
                        break;
                    case 58:
                        linkResId = R.string.stringLink58;
                        break;
                    case 59:
                        linkResId = R.string.stringLink59;
                        break;
                    case 60:
                        linkResId = R.string.stringLink60;
                        break;
                    case 61:
                        linkResId = R.string.stringLink61;
                        break;
                    case 70:
                        linkResId = R.string.stringLink70;
                        break;
                    default:
                        linkResId = 0;
                        break;
                }
                // Replaces the message text with the link text when an activity is present.
                if (getActivity() != null) {
                    SpannableString spannableString = StringUtils.setClickString(clickableSpan, linkResId, R.string.stringLinkSuffixAlt, getActivity(), R.color.colorHighlight, null);
                    messageTextView.setText(spannableString);
                    messageTextView.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
        } else if (messageBean.getMessageType() == 22) {
            int subType = messageBean.getMessageSubType()[0];
            if (subType == 1 ||
                    subType == 2 ||
                    subType == 3) {
                if (!TextUtils.isEmpty(messageBean.getMessageExtend().getUserName())) {
                    primaryActionText.setVisibility(View.VISIBLE);
                    primaryActionText.setText(getString(R.string.stringUserName));
                }
            }
        }

        // Runs after all the buttons above have been set and hides them again, together with the
        // hint.
        if (isCloudStorageEnabled()) {
            TPViewUtils.setVisibility(View.GONE, primaryActionText, secondaryActionText, hintTextView);
        }
    }

    /**
     * Builds this page's state, which later steps depend on: the decode queue and decoder, the
     * request maps, and the main-looper handler that every download callback posts to.
     */
    @Override
    public void initData() {
        // The queue must exist before it is handed to GifDecoder.
        gifDecodeQueue = new TPLIFOBlockingDeque<>();
        mediaPlayerHelper = new GifDecoder(gifDecodeQueue, this, deviceInfo.isSupportPrivacyCover());

        // The decoder is started with the host activity's scope, and only when the host is a
        // MessageDetailActivity.
        MessageDetailActivity activity = (MessageDetailActivity) getActivity();
        if (activity != null) {
            mediaPlayerHelper.start(activity.getScope());
        }
        downloadRequestIds = new HashMap<>();
        cacheRequestIds = new HashMap<>();
        handler = new Handler(Looper.getMainLooper());
        viewModel = new ViewModelProvider(this).get(DownloadIdsViewModel.class);
        pendingGuideType = -1;
    }

    @Override
    public int intLayoutId() {
        return R.layout.layout_message_image;
    }

    /**
     * Runs the pending guide after a wake-up retry; pendingGuideType is not reset here, so later
     * calls repeat it.
     */
    public void refreshGuide() {
        if (pendingGuideType == 1 && messageBean != null) {
            handleGuideType(messageBean.getGuideType());
        }
    }

    /**
     * A double tap inside the video area is left to the player; anywhere else it toggles full
     * screen instead.
     */
    @Override
    public boolean needHandleDoubleTap(float x, float y) {
        if (textureVideoView != null && textureVideoView.isInVideoArea(x, y)) {
            return true;
        }
        toggleFullScreen(MessageDetailActivity.isFullScreen);
        return false;
    }

    /**
     * Same rule for the zoomable image: inside the image it zooms, outside it toggles full screen.
     */
    @Override
    public boolean needHandleMatrixDoubleTap(float x, float y) {
        if (matrixImageView.isInImageArea(x, y)) {
            return true;
        }
        toggleFullScreen(MessageDetailActivity.isFullScreen);
        return false;
    }

    public int getResultType() {
        return resultType;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 407 is the request code checked for the password reset screen; result 1 closes the
        // password dialog left open behind it.
        if (requestCode == 407) {
            if (resultCode == 1 && editTextDialog != null) {
                editTextDialog.dismiss();
            }
        }
    }

    /**
     * Routes clicks by view id. The two action buttons are then routed by their current label,
     * compared with getString values, and only when no label matches do they fall back to message
     * type and first sub type. For example, a secondary button reading Known opens the
     * storage-record dialog whatever the message is.
     */
    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        int id = v.getId();
        if (R.id.idMessageText == id) {
            // The tag is the error code stored by showLoadFailure; only -15 reloads.
            Object errorCodeObject = messageTextView.getTag();
            if (errorCodeObject != null && (Integer) errorCodeObject == -15) {
                loadMessageContent();
            }
        } else if (R.id.idSecondaryAction == id) {
            String btnText = secondaryActionText.getText().toString();
            if (getString(R.string.stringKnown).equals(btnText)) {
                openDeviceSettingsDialog();
            } else if (getString(R.string.stringSetting).equals(btnText)) {
                openStorageSettings();
            } else {
                // Fallback for type-2 messages: sub type 2 opens the storage-record dialog and sub
                // type 4 opens storage settings.
                if (messageBean != null && messageBean.getMessageSubType().length > 0 &&
                        messageBean.getMessageType() == 2) {
                    int event = messageBean.getMessageSubType()[0];
                    if (event == 2) {
                        openDeviceSettingsDialog();
                    } else if (event == 4) {
                        openStorageSettings();
                    }
                } else if (messageBean != null && messageBean.getMessageSubType().length > 0 &&
                        messageBean.getMessageType() == 11) {
                    // Maps type-11 sub types to a state pair, mirroring the secondary-label table
                    // in showMessageDetails.
                    Pair<Integer, String> pair = StateHelper.getDefaultPair();
                    int event = messageBean.getMessageSubType()[0];
                    switch (event) {
                        case 6:
                        case 18:
                            pair = StateHelper.getStateFor6();
                            break;
                        case 10:
                            pair = StateHelper.getStateFor10();
                            break;
                        case 12:
                            pair = StateHelper.getStateFor12();
                            break;
                        case 49:
                            pair = StateHelper.getStateFor49();
                            break;
                        case 52:
                        case 54:
                            pair = StateHelper.getStateFor52();
                            break;
                        case 57:
                        case 68:
                        case 69:
                        case 71:
                            pair = StateHelper.getStateFor57();
                            break;
                        case 40:
                            pair = StateHelper.getStateFor40();
                            break;
                        case 41:
                            pair = StateHelper.getStateFor41();
                            break;
                        case 46:
                            pair = StateHelper.getStateFor46();
                            break;
                        case 47:
                            pair = StateHelper.getStateFor47();
                            break;
                        case 19:
                            pair = StateHelper.getStateFor19();
                            break;
                        case 20:
                            pair = StateHelper.getStateFor20();
                            break;
                        case 21:
                            pair = StateHelper.getStateFor21();
                            break;
                        case 29:
                        case 82:
                            pair = StateHelper.getStateFor82();
                            break;
                        case 30:
                        case 31:
                            pair = StateHelper.getStateFor30();
                            break;
                        case 33:
                            pair = StateHelper.getStateFor33();
                            break;
                        case 34:
                            pair = StateHelper.getStateFor34();
                            break;
                        case 35:
                            pair = StateHelper.getStateFor35();
                            break;
                        case 36:
                            pair = StateHelper.getStateFor36();
                            break;
                        case 72:
                            pair = StateHelper.getStateFor72();
                            break;
                        case 73:
                            pair = StateHelper.getStateFor73();
                            break;
                        case 77:
                        case 78:
                        case 79:
                        case 80:
                        case 81:
                            pair = StateHelper.getStateFor77();
                            break;
                        case 83:
                        case 84:
                        case 85:
                        case 86:
                            pair = StateHelper.getStateFor83();
                            break;
                        default:
                            break;
                    }
                    if (pair != StateHelper.getDefaultPair()) {
                        openPairSettings(pair);
                    }
                }
            }
        } else if (R.id.idPrimaryAction == id) {
            String btnText = primaryActionText.getText().toString();
            if (getString(R.string.stringRetry).equals(btnText)) {
                loadMessageContent();
            } else if (getString(R.string.stringViewDevice).equals(btnText)) {
                ServiceLocator.INSTANCE.getStartDeviceAddRouter().startDeviceAddForFragment(this, 0, deviceIdLong);
            } else if (getString(R.string.stringCloudTip).equals(btnText)) {
                if (getActivity() instanceof MessageDetailActivity) {
                    MessageDetailActivity messageDetailActivity = (MessageDetailActivity) getActivity();
                    messageDetailActivity.checkCloudStorage(deviceIdLong);
                }
            } else if (getString(R.string.stringKnown).equals(btnText)) {
                openDeviceSettingsDialog();
            } else if (getString(R.string.stringSetting).equals(btnText)) {
                openStorageSettings();
            } else {
                // Type-2 fallback, grouped by sub type: device dialog, storage settings, battery
                // settings or cloud settings.
                if (messageBean != null && messageBean.getMessageSubType().length > 0 &&
                        messageBean.getMessageType() == 2) {
                    int event = messageBean.getMessageSubType()[0];
                    if (event == 1 || event == 6 || event == 2 || event == 25) {
                        openDeviceSettingsDialog();
                    } else if (event == 7 || event == 4 || event == 3) {
                        openStorageSettings();
                    } else if (event == 14 || event == 15) {
                        openDeviceSettings();
                    } else if (event == 41) {
                        openCloudSettings();
                    }
                } else if (messageBean != null && messageBean.getMessageSubType().length > 0 && messageBean.getMessageType() == 11) {
                    int event = messageBean.getMessageSubType()[0];
                    boolean isEventType = MessageTextHelper.isSpecialEvent(messageBean.getMessageType(), event);
                    boolean isAlarmType = MessageTextHelper.isSpecialAlert(messageBean.getMessageType(), event);
                    if (isEventType) {
                        openVideoSettings(2);
                    } else if (isAlarmType) {
                        openDevicePlayback();
                    } else {
                        openDevicePlaybackAlt();
                    }
                } else if (getString(R.string.stringOpenSettingA).equals(btnText)) {
                    DeviceBean2 deviceBean = devInfoService.queryMessageCount(deviceIdLong, channelId, 0);
                    DeviceSetupParams deviceSetupParams = new DeviceSetupParams();
                    deviceSetupParams.setEnterInfo(true, deviceBean.getMac(), 3);
                    PluginLauncher.openSmartLock(getActivity(), deviceSetupParams);
                } else if (getString(R.string.stringOpenSettingB).equals(btnText)) {
                    DeviceBean2 deviceBean = devInfoService.queryMessageCount(deviceIdLong, channelId, 0);
                    DeviceSetupParams deviceSetupParams = new DeviceSetupParams();
                    deviceSetupParams.setEnterInfo(true, deviceBean.getMac(), 6);
                    PluginLauncher.openSmartLock(getActivity(), deviceSetupParams);
                } else if (getString(R.string.stringUserName).equals(btnText)) {
                    String userName = messageBean.getMessageExtend().getUserName();
                    if (!TextUtils.isEmpty(userName)) {
                        DeviceSetupParams deviceSetupParams = new DeviceSetupParams();
                        deviceSetupParams.setDevModel(deviceInfo.getDeviceModel());
                        deviceSetupParams.setEnterInfo(true, deviceInfo.getMac(), 21);
                        deviceSetupParams.setRoleName(userName);
                        PluginLauncher.openRouterIndexFragment(this, deviceSetupParams);
                    }
                }
            }
        } else if (R.id.idChannelPwdButton == id) {
            showChannelPwdDialog();
        } else if (R.id.idHintText == id) {
            // Power guide hints: smart locks open their guide, wake-up devices first retry through
            // the activity and defer the guide to refreshGuide, and other devices run
            // handleGuideType at once.
            if (messageBean != null &&
                    messageBean.getMessageSubType().length > 0 &&
                    messageBean.getMessageType() == 2) {
                int event = messageBean.getMessageSubType()[0];
                if (event == 26 || event == 27 || event == 28 || event == 30 || event == 31 ||
                        event == 32 || event == 33 || event == 42 || event == 43) {
                    DeviceBean2 deviceBean = devInfoService.queryMessageCount(deviceIdLong, channelId, 0);
                    if (deviceBean.isSmartLock()) {
                        if (event == 42 || event == 43) {
                            openSmartLockSettings(deviceBean, 12);
                        } else {
                            openSmartLockSettings(deviceBean, 4);
                        }
                    } else if (deviceBean.isDeviceWakeUpEnable()) {
                        if (getActivity() instanceof MessageDetailActivity) {
                            pendingGuideType = 1;
                            MessageDetailActivity messageDetailActivity = (MessageDetailActivity) getActivity();
                            messageDetailActivity.onWakeUpRetry(true);
                        }
                    } else {
                        handleGuideType(messageBean.getGuideType());
                    }
                }
            }
        } else if (R.id.idTimeMiniatureLayout == id && getActivity() != null && messageBean != null) {
            ServiceLocator.INSTANCE.getFileListService().startSytaTo(getActivity(),
                    deviceInfo.getCloudDeviceID(), channelId, messageBean.getDevTime(), 0, true, 5);
        }
    }

    /**
     * Cancels decoding and every pending download: call-record ids through the HTTP and thumbnail
     * cancel, message ids through the message cancel, undefined-message images by their request
     * ids, and the undefined query by its tag. Removing the handler's callbacks also drops queued
     * results and any pending 2-second retry.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.mediaPlayerHelper != null) {
            mediaPlayerHelper.cancelDecoding();
            mediaPlayerHelper = null;
        }
        if (this.gifDecodeQueue != null) {
            gifDecodeQueue = null;
        }
        if (type == 1) {
            // A copy of the key set is passed, so clearing the map afterwards does not change what
            // is cancelled.
            TPDownloadManager.INSTANCE.cancelHttpAndPlaybackThumbs(new HashSet<>(downloadRequestIds.keySet()));
        } else {
            TPDownloadManager.INSTANCE.cancelMsgDownloads(downloadRequestIds);
        }
        if (!cacheRequestIds.isEmpty()) {
            TPDownloadManager.INSTANCE.cancelHttpDownloads(new HashSet<>(cacheRequestIds.values()));
        }
        messageManager.cancelJobs(Collections.singletonList(undefinedMsgRequestTag));
        handler.removeCallbacksAndMessages(null);
        downloadRequestIds.clear();
        cacheRequestIds.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        logDebug("onDestroyView");
        // The bitmap is released along with the view. The player is rebuilt on the next video
        // load; clearing the request tag keeps a late download result from building one now.
        matrixImageView.setImageBitmap(null);
        matrixImageView.setTag(117440511, null);
        releaseMediaPlayer();
    }

    /**
     * Full screen is entered on the double taps that set zoomBoolean to true while the page is not
     * already full screen; no double tap leaves full screen here.
     */
    @Override
    public void onDoubleTapEvent() {
        zoomBoolean = !zoomBoolean;
        if (MessageDetailActivity.isFullScreen == false && zoomBoolean) {
            MessageDetailActivity.isFullScreen = true;
            enterFullScreen();
        }
    }

    /**
     * A pinch or double-touch zoom on the video always enters full screen.
     */
    @Override
    public void onDoubleTouchZoom() {
        MessageDetailActivity.isFullScreen = true;
        enterFullScreen();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        TrackProxy.INSTANCE.trackFragmentVisibility(this, hidden);
        super.onHiddenChanged(hidden);
    }

    /**
     * Enters full screen only when the callback reports the image as not zoomed in.
     */
    @Override
    public void onMatrixDoubleTap(boolean isZoomedIn) {
        if (!isZoomedIn) {
            MessageDetailActivity.isFullScreen = true;
            enterFullScreen();
        }
    }

    @Override
    public void onMatrixSingleTap() {
        toggleFullScreen(MessageDetailActivity.isFullScreen);
    }

    /**
     * Any touch on the zoomable image enters full screen.
     */
    @Override
    public void onMatrixTouch() {
        MessageDetailActivity.isFullScreen = true;
        enterFullScreen();
    }

    @Override
    public void onPause() {
        TrackProxy.INSTANCE.hideFragment(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        TrackProxy.INSTANCE.showFragment(this);
        super.onResume();
    }

    /**
     * Single taps on the video toggle full screen, as taps on the image do.
     */
    @Override
    public void onSingleTapEvent() {
        toggleFullScreen(MessageDetailActivity.isFullScreen);
    }

    @Override
    public void onVideoFinished() {
        // Releasing here means the next video result builds a new player.
        releaseMediaPlayer();
    }

    @Override
    public void onVideoProgressUpdate(int progress) {

    }

    @Override
    public void onVideoUTCTimeUpdate(long utcTime) {

    }

    @Override
    public void onVideoViewAdd(TPTextureVideoView videoView, TPMediaPlayer player) {
        // Ignores views from a player that is no longer current, for example one already released.
        if (mediaPlayer == null || mediaPlayer != player) {
            return;
        }
        textureVideoView = videoView;
        textureVideoView.setScaleMode(1);
        if (getActivity() != null) {
            textureVideoView.setVideoBackgroundColor(ContextCompat.getColor(getActivity(),
                    MessageDetailActivity.isDarkBackground ? R.color.colorDarkBackground : R.color.colorLightBackground));
        }
        textureVideoView.start();
        // Added only when the view has no parent, so a repeated callback does not add it twice.
        if (textureVideoView.getParent() == null) {
            videoContainer.addView(textureVideoView);
        }
    }

    @Override
    public void onVideoViewRemove() {
        // The player removed its view, so it is detached from the container.
        releaseVideoView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts loading each time a view is created, so a recreated view loads its content again.
        loadMessageContent();
    }

    /**
     * Asks the share service about this device id and channel.
     */
    public final boolean isCloudStorageEnabled() {
        return ServiceLocator.INSTANCE.getShareService().isShareEnabled(deviceId, channelId);
    }

    /**
     * False when the host is not a MessageDetailActivity.
     */
    public final boolean isDetailActivityFlagSet() {
        if (getActivity() instanceof MessageDetailActivity) {
            MessageDetailActivity messageDetailActivity = (MessageDetailActivity) getActivity();
            return messageDetailActivity.isPlayerReady();
        }
        return false;
    }

    /**
     * Guide type 3 needs a battery-capable, online device: it fetches battery info and opens the
     * battery statistics when the battery type is 1, or the battery page otherwise, and shows a
     * toast on failure. Offline devices get an offline toast. Every other guide type opens the
     * charge help page with that type.
     */
    public final void handleGuideType(int guideType) {
        if (guideType == 3) {
            if (deviceInfo.isSupportBatteryCapability() && deviceInfo.isOnline()) {
                if (getActivity() instanceof MessageDetailActivity) {
                    MessageDetailActivity messageDetailActivity = (MessageDetailActivity) getActivity();
                    messageDetailActivity.showLoading("");
                    ServiceLocator.INSTANCE.getDeviceSettingService()
                            .reqBatteryInfo(messageDetailActivity.getScope(), deviceId, channelId, 0, new Function4<Integer, String, String, Boolean, Unit>() {
                                @Override
                                public Unit invoke(Integer state, String response, String errorMsg, Boolean isFirstLoading) {
                                    // The reply may arrive after the page has left its activity;
                                    // it is then dropped.
                                    if (getActivity() == null || getActivity().isDestroyed() || !(getActivity() instanceof MessageDetailActivity)) {
                                        return Unit.INSTANCE;
                                    }
                                    MessageDetailActivity messageDetailActivity1 = (MessageDetailActivity) getActivity();
                                    messageDetailActivity1.dismissLoading();
                                    if (state == 0) {
                                        BatteryResponseBean batteryResponseBean = TPGson.fromJson(response, BatteryResponseBean.class);
                                        // Any missing level of the parsed reply counts as a
                                        // failure and shows the toast for error -1.
                                        boolean successful = batteryResponseBean != null && batteryResponseBean.getBattery() != null && batteryResponseBean.getBattery().getBatteryInfo() != null;
                                        if (successful) {
                                            Integer type = batteryResponseBean.getBattery().getBatteryInfo().getType();
                                            if (type != null && type == 1) {
                                                openDeviceSettings();
                                            } else {
                                                ServiceLocator.INSTANCE.getDeviceSettingService().startBatteryDoorbellBattery(requireActivity(), deviceIdLong, channelId, 0);
                                            }
                                        } else {
                                            messageDetailActivity1.showToast(TPNetworkContext.INSTANCE.getErrorMessage(-1));
                                        }
                                    } else {
                                        messageDetailActivity1.showToast(TPNetworkContext.INSTANCE.getErrorMessage(state));
                                    }
                                    return Unit.INSTANCE;
                                }
                            });
                }
            } else {
                if (getActivity() instanceof CommonBaseActivity) {
                    CommonBaseActivity commonBaseActivity = (CommonBaseActivity) getActivity();
                    commonBaseActivity.showToast2(getString(R.string.stringOffline));
                }

            }
        } else {
            ServiceLocator.INSTANCE.getDeviceSettingService().startBatteryDoorbellChargeHelp(this, deviceIdLong, channelId, 0, guideType);
        }
    }

    /**
     * Binds the views and their click handling. The password button gets its handler only from
     * updateActionButton. Line heights are fixed at 24 dp for the main text and 22 dp for the
     * secondary text.
     */
    @Override
    public void initView(View view) {
        mainImageView = view.findViewById(R.id.idMessageImage);
        progressBar = view.findViewById(R.id.idProgressBar);
        loadingLayout = view.findViewById(R.id.idLoadingLayout);
        matrixImageView = view.findViewById(R.id.idMatrixImage);
        matrixImageView.setMatrixSingleTapListener(this);
        matrixImageView.setMatrixDoubleTapListener(this);
        videoContainer = view.findViewById(R.id.idVideoContainer);
        timeMiniatureLayout = view.findViewById(R.id.idTimeMiniatureLayout);
        timeMiniatureLayout.setOnClickListener(this);
        messageTextView = view.findViewById(R.id.idMessageText);
        messageTextView.setOnClickListener(this);
        secondaryTextView = view.findViewById(R.id.idSecondaryText);
        secondaryTextView.setOnClickListener(this);
        hintTextView = view.findViewById(R.id.idHintText);
        hintTextView.setOnClickListener(this);
        secondaryActionText = view.findViewById(R.id.idSecondaryAction);
        secondaryActionText.setOnClickListener(this);
        channelPwdButton = view.findViewById(R.id.idChannelPwdButton);
        primaryActionText = view.findViewById(R.id.idPrimaryAction);
        primaryActionText.setOnClickListener(this);

        TPViewUtils.setLineHeight(TPScreenUtils.dp2px(24), messageTextView);
        TPViewUtils.setLineHeight(TPScreenUtils.dp2px(22), secondaryTextView);
    }

    /**
     * Chooses the settings screen by device kind: robot, cloud or SMB router, smart lock, charging
     * station, or the cross-settings screen for any other device, whose page code depends on
     * whether the sub type is 7. Nothing opens while detached.
     */
    public final void openCloudSettings() {
        if (getActivity() != null) {
            if (deviceInfo.isRobot()) {
                ServiceLocator.INSTANCE.getRobotService().
                        startSettingBaseFromFragment(getActivity(), this, 13, deviceInfo.getDevID(), deviceInfo.getChannelID(), 0);
            } else if (deviceInfo.isCloudRouter() || deviceInfo.isSmbRouter()) {
                DeviceSetupParams deviceSetupParams = new DeviceSetupParams();
                deviceSetupParams.setDevModel(deviceInfo.getDeviceModel());
                deviceSetupParams.setEnterInfo(true, deviceInfo.getMac(), 9);
                PluginLauncher.openRouterIndexFragment(this, deviceSetupParams);
            } else if (deviceInfo.isSmartLock()) {
                DeviceSetupParams deviceSetupParams = new DeviceSetupParams();
                deviceSetupParams.setEnterInfo(true, deviceInfo.getMac(), 11);
                PluginLauncher.openSmartLockFragment(this, deviceSetupParams);
            } else if (deviceInfo.isChargingStation()) {
                DeviceSetupParams deviceSetupParams = new DeviceSetupParams();
                deviceSetupParams.setEnterInfo(true, deviceInfo.getMac(), 11);
                PluginLauncher.openChargeFragment(this, deviceSetupParams);
            } else {
                int type = deviceInfo.getSubType() == 7 ? 1402 : 14;
                ServiceLocator.INSTANCE.getDeviceSettingService().openCrossSettings(getActivity(), this, deviceInfo.getDeviceID(), channelId, 0, type, null);
            }

        }
    }

    /**
     * Enters full screen: notifies the listener, recolors the video background and reports the
     * selection change as false.
     */
    @Override
    public void enterFullScreen() {
        detailListener.onDetailLoaded();
        releaseResources();
        detailListener.onSelectionChanged(false);
    }

    public final void openStorageSettings() {
        // requireActivity throws when the fragment is not attached, and the cast expects a
        // MessageDetailActivity host.
        MessageDetailActivity messageDetailActivity = (MessageDetailActivity) requireActivity();
        messageDetailActivity.openDeviceSetting(deviceIdLong, channelId);
    }

    public final void openDevicePlayback() {
        if (getActivity() != null) {
            ServiceLocator.INSTANCE.getRobotService()
                    .startBaseStationActivity(getActivity(), this, deviceInfo.getDevID(), channelId, 0);
        }
    }

    public final void openDevicePlaybackAlt() {
        ServiceLocator.INSTANCE.getRobotService()
                .startMapHomeOrCaptureGuideFromFragment(this, deviceInfo.getCloudDeviceID(), deviceInfo.getDevID(), channelId,
                        0, null, deviceInfo.isOnline());
    }

    /**
     * Decoding can finish off the main thread, so the result is posted to the UI thread; nothing
     * is shown once the page has no activity.
     */
    @Override
    public void onGifDecoded(GifDecodeBean bean) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TPImageLoaderUtil.getInstance().loadImg(BaseApplication.Companion.getApplication(), bean.getResultGifPath(), matrixImageView, new TPImageLoaderOptions().setMemoryCache(false).setDiskCache(false).setGif(true));
                }
            });
        }
    }

    /**
     * Opens the banner detail screen with the state pair chosen by onClick.
     */
    public final void openPairSettings(Pair<Integer, String> stateInfo) {
        if (getActivity() != null) {
            ServiceLocator.INSTANCE.getRobotService()
                    .startMapBannerDetailActivity(getActivity(), this, deviceInfo.getDevID(), channelId, 0, stateInfo);
        }
    }

    @Override
    public int getSourceType() {
        return displayType;
    }

    /**
     * The request code comes from the caller; onClick passes 2 for special events.
     */
    public final void openVideoSettings(int playbackRequestCode) {
        if (getActivity() != null) {
            ServiceLocator.INSTANCE.getRobotService()
                    .startSettingBaseFromFragment(getActivity(), this, playbackRequestCode, deviceInfo.getDevID(), channelId, 0);
        }
    }

    public final void openDeviceSettingsDialog() {
        // Dual doorbell devices use channel -1; the storage availability comes from the host
        // activity.
        int channelIdentifier = deviceInfo.isDoorbellDualDevice() ? -1 : channelId;
        MessageDetailActivity messageDetailActivity = (MessageDetailActivity) requireActivity();
        messageDetailActivity.enableSdcardRecord(deviceIdLong, channelIdentifier, ((MessageDetailActivity) requireActivity()).isStorageAvailable());
    }
}
