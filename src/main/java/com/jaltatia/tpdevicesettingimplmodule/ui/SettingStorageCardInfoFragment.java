/*
 * Shows the state of one device's storage medium and lets the user format it, switch video and
 * picture loop recording, check how much life it has left and open a shop or a detail page.
 * onViewInit runs initData, then initView, then requestDevProperty; a successful fetch calls
 * updateStatus, whose mStorageStatusListener re-reads the device and redraws through
 * parseStorageStatus. The render methods share mSDCardInfo, the loop flags, percentNum and
 * usageText, and parseSdCardInfo rebuilds these from the SettingManagerContext cache. Formatting
 * goes through runAfterShadowCheck and showFormatDialog, then mFormatSDCardCallback, a progress
 * dialog and handleSetUserPasswordRsp.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import app.devicesetting.DevCallback;
import app.devicesetting.DeviceSettingManagerImpl;
import app.devicesetting.RequestCallback2;

import app.binding5.StorageCardInfoBinding;
import app.device.callback.StatusListener;
import app.filter.codes.R;
import app.filter.codes.ServiceLocator;
import app.track.TrackProxy;
import app.utils.CommonHelper;
import app.utils.UtilsKt;

import callbacks.ResponseHandler;

import com.jaltatia.deviceinfoliststorage.DevResponse;
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext;
import com.jaltatia.gson.TPGson;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.text.string.StringUtils;
import com.jaltatia.tpdeviceaddexportmodule.router.StartDeviceAddActivity;
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceStorageInfo;
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil;
import com.jaltatia.tpdevicesettingimplmodule.bean.DetectionInfoBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SuccessResponseBean;
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.tplibcomm.ui.dialog.FormatSDCardProgressDialog;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.uifoundation.button.ProgressButton;
import com.jaltatia.uifoundation.dialog.DialogManagerKt;
import com.jaltatia.uifoundation.dialog.SafeStateDialogFragment;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.view.AnimationSwitch;
import com.jaltatia.util.TPViewUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * desc for sd card info
 */
public class SettingStorageCardInfoFragment extends BaseModifyDeviceSettingInfoFragment<StorageCardInfoBinding> implements View.OnClickListener {

    /**
     * Used as the fragment-manager tag for the format, tips and wake-up dialogs, and as the prefix
     * of the work-next-time dialog tag.
     */
    public static final String TAG = "SettingStorageCardInfoFragment";

    /**
     * The view fields are filled only by initView and initDataLayout, so every render method below
     * needs initView to have run first or it dereferences null.
     */
    public TextView statusTitleTv, statusTextTv, hintTextTv, loopHintTextTV, actionButtonTv, depositTv;
    public ImageView titleIconIv, loopIconIv, expandIconIV, collapseIconIV, freeSpaceIconIV;
    public ProgressButton loopNormalProgressView, usageProgressView;
    public ConstraintLayout dataLayout;
    public TextView pictureSpaceTV, videoSpaceTV;
    public TextView totalTv, hintTV, warnTextTV, detailTextTV, freeSpaceTV, totalSpaceTV, descTv;
    public View simpleInfoView, hardDiskManagerView;
    public LinearLayout spaceInfoLayout;
    public RelativeLayout sdInfoLayout, pictureInfoLayout, videoInfoLayout, unavailableLayout, quotaLayout;
    public Space spacer;
    public View usageView;
    public ConstraintLayout hardDiskInfoLayout;
    public ImageView warningImageView, statusImageView;

    /**
     * The storage entry currently shown, taken from the SettingManagerContext cache by
     * parseSdCardInfo; it is null whenever that cached list is empty, which is why most render
     * paths test it before reading sizes.
     */
    public DeviceStorageInfo mSDCardInfo;
    /**
     * Index into the cached storage list. It is read from the arguments only when isSdCardDevice
     * is true; otherwise it stays 0. getEstimateMessage also passes it on, so it must match the
     * entry in mSDCardInfo.
     */
    public int mDiskIndex;
    /**
     * mIsLoop comes from the storage entry and mIsLoopEnable is derived from it, but the toggle
     * callbacks flip mIsLoopEnable before the device confirms. mIsTimeLapse is read from the
     * arguments; it sends rendering to parseTimeLapseStatus and skips the lifetime section.
     */
    public boolean mIsLoop, mIsLoopEnable, mIsTimeLapse;

    /**
     * Lets handleSetUserPasswordRsp act on only one response per format request: onRequest clears
     * it, and the first handled response sets it, so later calls return early.
     */
    public boolean mHasRequestFormat;

    /**
     * Video loop switch, bound to R.id.loop_switch; togglePlanEnable animates it to follow
     * mIsLoopEnable.
     */
    public AnimationSwitch mLoopEnableSw;

    /**
     * Picture loop switch, bound to R.id.picture_loop_switch; togglePicturePlan animates it, and
     * parseStorageStatus sets its state only when the device supports the picture quota.
     */
    public AnimationSwitch mPictureLoopEnableSw;

    /**
     * Both tags are attached to requests started in buySdCard and requestSdLifeTimeInfo, so
     * onDestroyView can cancel those by tag.
     */
    public static final String BUY_CD_CARD_REQ_TAG = SettingStorageCardInfoFragment.class.getSimpleName() + "req_buy_cd_card";
    public static final String ON_RESUME_REQ_TAG = SettingStorageCardInfoFragment.class.getSimpleName() + "_devReqGetSDLifeTimeInfo";

    /**
     * Receives the format request started from showFormatDialog: onRequest opens the progress
     * dialog, onErrorCode updates its percentage, and onResponse hands the final code to
     * handleSetUserPasswordRsp.
     */
    public RequestCallback2 mFormatSDCardCallback = new RequestCallback2() {
        @Override
        public void onResponse(DevResponse resp) {
            // The response can arrive after the screen is gone; touching dialogs or
            // settingActivity then would act on a dead activity.
            if (getActivity() == null || getActivity().isDestroyed()) {
                return;
            }
            // The result is handled before setResult, so the completed dialog and the delayed
            // finish are queued first; settingActivity then also gets result 1 for codes 0 and
            // 162.
            handleSetUserPasswordRsp(resp.getError());
            if (resp.getError() == 0 || resp.getError() == 162) {
                settingActivity.setResult(1);
            }
        }

        @Override
        public void onErrorCode(int responseCode) {
            if (getActivity() == null || getActivity().isDestroyed()) {
                return;
            }
            // The dialog is found by the same tag that onRequest used to show it, so a progress
            // update is dropped if that dialog has already been dismissed.
            SafeStateDialogFragment bottomDialog = DialogManagerKt.findDialog(getActivity(), getParentFragmentManager(), "Format_SDCard_Progress_Dialog_TAG");
            if (bottomDialog instanceof FormatSDCardProgressDialog) {
                ((FormatSDCardProgressDialog) bottomDialog).updateProgressWithTitle(isSdCardDevice()
                        ? getString(R.string.device_setting_sd_card_format_progress_dialog_title_sd)
                        : getString(R.string.device_setting_sd_card_format_progress_dialog_title_hdd),
                        responseCode + "%", responseCode);
            }
        }

        @Override
        public void onRequest() {

            if (getActivity() == null || getActivity().isDestroyed()) {
                return;
            }
            //show progress dialog
            DialogManagerKt.showByManager(FormatSDCardProgressDialog.newInstance(), getActivity(), getParentFragmentManager(), "Format_SDCard_Progress_Dialog_TAG", false);
            // Re-arms handleSetUserPasswordRsp so that it handles the first response to this
            // request.
            mHasRequestFormat = false;
        }
    };

    /**
     * Picture loop state from the storage entry; it is refreshed only on the non-SD branch of
     * parseSdCardInfo, and togglePicturePlan flips it before the device confirms.
     */
    public boolean mIsPictureLoop = false;

    /**
     * Fields of the hard-disk manager section that updateHardDiskView fills with record start
     * time, duration and the estimate text.
     */
    public TextView mRecordStatus, mRecordEndTime, mRecordDuration;

    @Override
    public StorageCardInfoBinding initVB(LayoutInflater inflater, ViewGroup container) {
        // attachToParent is false because the base fragment adds the inflated root view itself.
        return StorageCardInfoBinding.inflate(inflater, container, false);
    }


    @Override
    public void onViewInit(Bundle savedInstanceState) {
        super.onViewInit(savedInstanceState);

        // initData must come first, because initView reads mSDCardInfo and deviceForSetting while
        // building the layout.
        initData();
        initView(rootView);
        //request property to get storage config
        requestDevProperty(true);
    }

    @Override
    public void refreshData() {
        // A later refresh runs the same fetch chain as the first load, but without the loading
        // indicator.
        requestDevProperty(false);
    }

    public final void initData() {
        // The cast expects the host to be a DeviceSettingModifyActivity; with no activity, the
        // device comes from deviceSettingApi and listType falls back to -1.
        DeviceSettingModifyActivity activity = (DeviceSettingModifyActivity) getActivity();
        settingActivity = activity;
        if (activity != null) {
            deviceForSetting = activity.getDeviceForSetting();
            listType = settingActivity.getListType();
        } else {
            deviceForSetting = deviceSettingApi.getCurrentDeviceSetting();
            listType = -1;
        }
        // Missing arguments mean the normal storage view: time-lapse mode is off unless the flag
        // is present and true.
        if (getArguments() != null) {
            mIsTimeLapse = getArguments().getBoolean("setting_is_show_time_lapse_sd_info", false);
        } else {
            mIsTimeLapse = false;
        }
        // Only SD-card devices use the disk index from the arguments; every other device always
        // shows entry 0 of the list.
        if (isSdCardDevice()) {
            if (getArguments() != null) {
                mDiskIndex = getArguments().getInt("setting_device_setting_hard_disk_item_detail", 0);
            } else {
                mDiskIndex = 0;
            }
        } else {
            mDiskIndex = 0;
        }
        // This runs last because parseSdCardInfo reads deviceForSetting, listType and mDiskIndex,
        // all set just above.
        parseSdCardInfo();
    }

    /**
     * True only when there is a storage entry that supports the hard-disk manager and the device
     * is not an SD-card device. parseTimeLapseStatus uses this test to hide the space and lifetime
     * sections.
     */
    public final boolean mIsSupportHardDiskManager() {
        return mSDCardInfo != null && mSDCardInfo.isSupportHardDiskManager() && !isSdCardDevice();
    }

    /**
     * Both device flags must hold; the result decides whether usable space is shown as separate
     * video and picture totals.
     */
    public final boolean mIsSdAllocatePicture() {
        return this.deviceForSetting.isSupportSdAllocatePicture() && this.deviceForSetting.isIPC();
    }

    public final void initView(View view) {

        // status module
        statusTitleTv = view.findViewById(R.id.status_title);
        // The title and the icon below it are chosen once here from the device type;
        // updateProgressButton later rewrites the title for non-SD devices.
        statusTitleTv.setText(!isSdCardDevice() ? getString(R.string.device_setting_storage_card_hdd_title) : getString(R.string.device_setting_storage_card_sd_title));

        titleIconIv = view.findViewById(R.id.title_icon);
        titleIconIv.setImageResource(!isSdCardDevice() ? R.drawable.common_ic_hdd : R.drawable.common_ic_sdcard);


        actionButtonTv = view.findViewById(R.id.action_button);
        actionButtonTv.setOnClickListener(this);
        depositTv = view.findViewById(R.id.device_setting_no_vas_deposit_tv);

        // When the device is deposited from another account, the format button is hidden and the
        // deposit notice is shown instead, so only one of the two is ever visible.
        actionButtonTv.setVisibility(deviceForSetting.isDepositFromOthers() ? View.GONE : View.VISIBLE);
        actionButtonTv.setText(getString(R.string.common_formatting));
        depositTv.setVisibility(deviceForSetting.isDepositFromOthers() ? View.VISIBLE : View.GONE);
        statusTextTv = view.findViewById(R.id.status_text);
        hintTextTv = view.findViewById(R.id.hint_text);
        loopHintTextTV = view.findViewById(R.id.loop_hint_text);
        loopIconIv = view.findViewById(R.id.loop_icon);
        loopNormalProgressView = view.findViewById(R.id.loop_normal_progress);

        // hard disk manager layout
        sdInfoLayout = view.findViewById(R.id.sd_info_layout);
        pictureInfoLayout = view.findViewById(R.id.picture_info_layout);
        videoInfoLayout = view.findViewById(R.id.video_info_layout);
        mRecordStatus = view.findViewById(R.id.record_status);
        mRecordEndTime = view.findViewById(R.id.record_end_time);
        mRecordDuration = view.findViewById(R.id.record_duration);

        // sd card manager layout
        simpleInfoView = view.findViewById(R.id.simple_info_view);
        hardDiskManagerView = view.findViewById(R.id.hard_disk_manager_view);

        // The opposite of mIsSupportHardDiskManager, written out in full: only one of the simple
        // view and the hard-disk manager view is visible.
        if (mSDCardInfo == null || !mSDCardInfo.isSupportHardDiskManager() || isSdCardDevice()) {
            simpleInfoView.setVisibility(View.VISIBLE);
            hardDiskManagerView.setVisibility(View.GONE);
        } else {
            simpleInfoView.setVisibility(View.GONE);
            hardDiskManagerView.setVisibility(View.VISIBLE);
        }

        spaceInfoLayout = view.findViewById(R.id.space_info_layout);
        unavailableLayout = view.findViewById(R.id.unavailable_layout);
        usageView = view.findViewById(R.id.usage_view);
        usageProgressView = view.findViewById(R.id.usage_progress);

        warningImageView = view.findViewById(R.id.warning_icon);

        mLoopEnableSw = view.findViewById(R.id.loop_switch);
        mLoopEnableSw.setOnClickListener(this);

        quotaLayout = view.findViewById(R.id.quota_layout);
        mPictureLoopEnableSw = view.findViewById(R.id.picture_loop_switch);
        mPictureLoopEnableSw.setOnClickListener(this);

        hardDiskInfoLayout = view.findViewById(R.id.hard_disk_info_layout);
        totalSpaceTV = view.findViewById(R.id.total_space_text);
        freeSpaceTV = view.findViewById(R.id.free_space_text);

        statusImageView = view.findViewById(R.id.status_icon);
        freeSpaceIconIV = view.findViewById(R.id.free_space_icon);
        hintTV = view.findViewById(R.id.picture_loop_hint_text);
        // Picture-loop hint text is fixed at init from mIsSdAllocatePicture; a later change of
        // device flags does not update it.
        hintTV.setText(getString(mIsSdAllocatePicture()
                ? R.string.device_setting_storage_picture_loop_hint_sd : R.string.device_setting_storage_picture_not_support_hint));
        expandIconIV = view.findViewById(R.id.expand_icon);
        collapseIconIV = view.findViewById(R.id.collapse_icon);
        spacer = view.findViewById(R.id.spacer);
        // The expand icon opens an overlay (collapseIconIV raised by 2dp so it sits above its
        // neighbours), and the spacer catches the tap that closes it again; see onClick.
        TPViewUtils.setOnClickListenerTo(this, expandIconIV, spacer);
        TPViewUtils.setTranslationZ(collapseIconIV, TPScreenUtils.dp2px(2));
        // INVISIBLE rather than GONE keeps the icon's space in the layout, so nearby views do not
        // shift when it appears.
        TPViewUtils.setVisibility(!isSdCardDevice() && mIsSdAllocatePicture() ? View.VISIBLE : View.INVISIBLE, expandIconIV);
        TPViewUtils.setVisibility(View.GONE, collapseIconIV, spacer);
        initDataLayout(view);
        descTv = view.findViewById(R.id.desc_text);
        // Runs after every view lookup above, because parseStorageStatus and resolveTitle write
        // into these views and into titleBar.
        parseStorageStatus();
        resolveTitle();

        if (!mIsTimeLapse) {
            // The lifetime section is built only outside time-lapse mode, so requestSdLifeTimeInfo
            // later has its layout to fill.
            initLifeTimeView();
        }
    }

    public final void initDataLayout(View view) {
        dataLayout = view.findViewById(R.id.data_layout);
        totalTv = view.findViewById(R.id.total_text);
        videoSpaceTV = view.findViewById(R.id.video_space_text);
        pictureSpaceTV = view.findViewById(R.id.picture_space_text);
        detailTextTV = view.findViewById(R.id.detail_text);
        warnTextTV = view.findViewById(R.id.warn_text);
        // detailTextTV is the only clickable view here; it opens openDetailPage through onClick.
        TPViewUtils.setOnClickListenerTo(this, detailTextTV);
    }

    public final void resolveTitle() {
        // With no storage entry, the title bar keeps whatever title it already had.
        if (mSDCardInfo == null) {
            return;
        }
        // Non-SD devices get a generic title; SD-card devices get the hard-disk title with the
        // disk name appended.
        String title = !isSdCardDevice() ? getString(R.string.titlebar_storage_info)
                : getString(R.string.device_setting_storage_hard_disk_title) + mSDCardInfo.getDiskName();

        // The back arrow goes through onBackPressed, which also sets result 1 and finishes the
        // activity.
        titleBar.updateCenterText(title)
                .updateDividerVisibility(View.VISIBLE)
                .updateLeftImage(R.drawable.ic_common_back, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TrackProxy.INSTANCE.trackClick(v);
                        onBackPressed();
                    }
                });
    }

    /**
     * Redraws the whole status area from the cache. It first rebuilds the flags with
     * parseSdCardInfo, resets to the plain text layout with updateSpaceView(false), then picks
     * text by status code. Later blocks may override that text: the detect-status check, the
     * hard-disk manager update and the final "full" rule.
     */
    public final void parseStorageStatus() {
        parseSdCardInfo();
        updateSpaceView(false);
        // Time-lapse mode has its own status rules, so none of the checks below apply to it.
        if (mIsTimeLapse) {
            parseTimeLapseStatus();
            return;
        }
        // With no storage entry the status is 0, so it takes the same branch as codes 5 and 8.
        int status = mSDCardInfo == null ? 0 : mSDCardInfo.getStatus();
        switch (status) {
            case 0:
            case 5:
            case 8:
                setStatusStrings(status, !isSdCardDevice() ? getString(R.string.device_setting_storage_no_sd_card_text)
                                : getString(R.string.device_setting_storage_no_sd_card_sd), "", R.color.common_normal,
                        getString(R.string.device_setting_storage_empty_space_text), getString(R.string.device_setting_storage_empty_estimate_text));
                break;
            case 1:
                setStatusStrings(status, getString(R.string.device_setting_storage_formatting_text),
                        !isSdCardDevice() ? getString(R.string.device_setting_storage_please_wait_text)
                                : getString(R.string.device_setting_storage_formatting_text_sd), R.color.common_normal,
                        getString(R.string.device_setting_storage_empty_space_text), getString(R.string.device_setting_storage_empty_estimate_text));
                break;
            case 2:
            case 4:
            case 10: {
                // When space is split between pictures and video, the data layout from
                // updateSpaceView(true) replaces the status strings, so setStatusStrings is
                // skipped.
                if (mIsSdAllocatePicture()) {
                    updateSpaceView(true);
                    break;
                }
                // mIsLowSpace is false for status 4, so only codes 2 and 10 can reach this
                // low-space text.
                if (mIsLowSpace()) {
                    setStatusStrings(status, getString(R.string.device_setting_storage_in_use_text),
                            getString(R.string.device_setting_storage_in_use_hint_text),
                            R.color.common_normal, SettingUtil.INSTANCE.getStorageSizeString(mSDCardInfo.getTotalSpace()), getEstimateMessage());
                    break;
                }
                // Non-SD devices show the total size as the status text; SD-card devices show a
                // fixed string. mSDCardInfo is non-null here because the status came from it.
                String statusText = !isSdCardDevice() && mSDCardInfo != null ? SettingUtil.INSTANCE.getStorageSizeString(mSDCardInfo.getTotalSpace())
                        : getString(R.string.device_setting_storage_total_status_text);
                setStatusStrings(status, statusText, "",
                        R.color.common_normal, SettingUtil.INSTANCE.getStorageSizeString(mSDCardInfo.getTotalSpace()), getEstimateMessage());
                break;
            }
            case 3:
                setStatusStrings(status, getString(R.string.device_setting_storage_in_use_text),
                        !isSdCardDevice() ? getString(R.string.device_setting_storage_in_use_hint_text)
                                : getString(R.string.device_setting_in_use_hint_sd), R.color.common_normal,
                        SettingUtil.INSTANCE.getStorageSizeString(mSDCardInfo.getTotalSpace()), getEstimateMessage());
                break;
            case 6:
                setStatusStrings(status, getString(R.string.device_setting_storage_error_text),
                        !isSdCardDevice() ? getString(R.string.device_setting_storage_error_hint_text)
                                : getString(R.string.device_setting_error_hint_sd), R.color.common_normal,
                        getString(R.string.device_setting_storage_empty_space_text), getString(R.string.device_setting_storage_empty_estimate_text));
                break;
            // For status 7 without split allocation, the text depends on video looping. For
            // example, a non-SD disk with looping off shows "full" and the low-space hint; with
            // looping on it shows its total size and no hint. SD-card devices always show "full",
            // with the free-status hint only when looping is off.
            case 7: {
                if (mIsSdAllocatePicture()) {
                    updateSpaceView(true);
                    break;
                }
                String storageSize = !isSdCardDevice() && mSDCardInfo != null ? SettingUtil.INSTANCE.getStorageSizeString(mSDCardInfo.getTotalSpace())
                        : getString(R.string.device_setting_storage_total_status_text);
                String fullText = !mIsLoopEnable ? getString(R.string.common_full) : storageSize;
                String hintStr = mIsLoopEnable ? "" : getString(R.string.device_setting_storage_space_low_text);
                String hintSD = !mIsLoopEnable ? getString(R.string.device_setting_storage_free_status_text) : "";
                setStatusStrings(status, isSdCardDevice() ? getString(R.string.common_full) : fullText,
                        !isSdCardDevice() ? hintStr : hintSD, R.color.common_normal, SettingUtil.INSTANCE.getStorageSizeString(mSDCardInfo.getTotalSpace()), getEstimateMessage());
                break;
            }
            case 9:
                setStatusStrings(status, getString(R.string.device_setting_storage_write_protected_text),
                        !isSdCardDevice() ? getString(R.string.device_setting_storage_write_protected_hint_text)
                                : getString(R.string.device_setting_write_protected_hint_sd), R.color.common_normal,
                        getString(R.string.device_setting_storage_empty_space_text), getString(R.string.device_setting_storage_empty_estimate_text));
                break;
            default:
                setStatusStrings(status, getString(R.string.device_setting_storage_error_text),
                        !isSdCardDevice() ? getString(R.string.device_setting_storage_error_hint_text)
                                : getString(R.string.device_setting_error_hint_sd), R.color.common_normal,
                        getString(R.string.device_setting_storage_empty_space_text), getString(R.string.device_setting_storage_empty_estimate_text));
                break;
        }
        // For non-SD devices a detected fault replaces everything set above: zero progress,
        // unknown sizes and hidden space layouts. It then returns before the hard-disk manager
        // update can re-show them.
        if (!isSdCardDevice() && parseDetectStatus(mSDCardInfo)) {
            usageProgressView.setProgress(0.0F, true);
            totalSpaceTV.setText(getString(R.string.device_setting_storage_unknown_total_status_text));
            freeSpaceTV.setText(getString(R.string.device_setting_storage_unknown_free_status_text));
            statusImageView.setImageResource(R.drawable.ic_common_hard_disk_2);
            TPViewUtils.setVisibility(View.GONE, spaceInfoLayout, usageView, unavailableLayout, warningImageView, quotaLayout);
            return;
        }
        if (mSDCardInfo != null && mSDCardInfo.isSupportHardDiskManager() && !isSdCardDevice()) {
            String estimate = getEstimateMessage();
            // Before updateHardDiskView, the switches are set to the freshly parsed flags without
            // animation; the picture switch is set only when the device supports the picture
            // quota.
            mLoopEnableSw.initAnimationSwitch(mIsLoopEnable);
            if (deviceForSetting.isSupportSdQuotaPicture()) {
                mPictureLoopEnableSw.initAnimationSwitch(mIsPictureLoop);
            }
            updateHardDiskView(status, mSDCardInfo.getRecordStartTime(), mSDCardInfo.getRecordDurationTime(), estimate);
        } else if (isSdCardDevice()) {
            // An SD card that does not loop and reports almost full gets both a hint and a toast,
            // which happens again on every redraw while that holds.
            if (mSDCardInfo != null && !mIsLoop && mSDCardInfo.isAlmostFull()) {
                hintTextTv.setText(getString(R.string.device_setting_storage_almost_full_hint_text));
                showToast(getString(R.string.device_setting_storage_almost_full_hint_text));
            }
        }

        // Last override: a hard-disk-manager entry in a formatted status, without split
        // allocation, not looping and with zero free space, is always shown as full, whatever the
        // switch above chose. Only the hint text differs by device type.
        if (mSDCardInfo != null && mSDCardInfo.isSupportHardDiskManager() && !mIsSdAllocatePicture()
                && (status == 2 || status == 10 || status == 4 || status == 3 || status == 7)
                && !mIsLoop && (mSDCardInfo.getFreeSpace() == 0L)) {
            if (!isSdCardDevice()) {
                statusTextTv.setText(getString(R.string.common_full));
                hintTextTv.setText(getString(R.string.device_setting_storage_space_low_text));
            } else {
                statusTextTv.setText(getString(R.string.common_full));
                hintTextTv.setText(getString(R.string.device_setting_storage_free_status_text));
            }
        }
    }

    /**
     * With show false, or with no storage entry, this resets to the plain status and hint texts
     * and hides the data layout and detail link. With show true, it fills the video, picture and
     * total figures and marks any full area in the warning colour.
     */
    public final void updateSpaceView(boolean show) {
        if (show && mSDCardInfo != null) {
            // Low space switches to the text layout only if something is still usable: free space
            // left, or loop recording that overwrites old data. For example, a small disk that is
            // full with both loops off still shows the data layout with its "full" warnings.
            boolean isLowSpace = mIsLowSpace() && (mSDCardInfo.getFreeSpace() != 0L || mIsLoopEnable
                    || deviceForSetting.isSupportSdQuotaPicture() && mIsPictureLoop);
            if (isLowSpace) {
                statusTextTv.setText(getString(R.string.device_setting_storage_in_use_text));
                hintTextTv.setText(getString(R.string.device_setting_storage_in_use_hint_text));
                hintTextTv.setTextColor(ContextCompat.getColor(requireContext(), R.color.common_normal));
                TPViewUtils.setVisibility(View.VISIBLE, statusTextTv, hintTextTv);
                TPViewUtils.setVisibility(View.GONE, dataLayout);
                TPViewUtils.setVisibility(View.INVISIBLE, expandIconIV);
            } else {
                TPViewUtils.setVisibility(View.GONE, statusTextTv, hintTextTv);
                TPViewUtils.setVisibility(View.VISIBLE, dataLayout);
                TPViewUtils.setVisibility(View.VISIBLE, expandIconIV);
            }
            // The title is set on both layouts, so the card title reads as normal whenever split
            // allocation is shown.
            TPViewUtils.setText(statusTitleTv, getString(R.string.device_setting_storage_card_normal_title));
            SettingUtil settingUtil = SettingUtil.INSTANCE;
            String pictureSpace = settingUtil.getStorageSizeString(mSDCardInfo.getPictureTotalSpace());
            String videoSpace = settingUtil.getStorageSizeString(mSDCardInfo.getVideoTotalSpace());
            String totalSpace = settingUtil.getStorageSizeString(mSDCardInfo.getTotalSpace());
            Context context = requireContext();
            int textColor = R.color.common_text_primary;
            // Both texts start in the primary colour; each warning branch below recolours only the
            // area it marks as full.
            TPViewUtils.setTextColor(videoSpaceTV, ContextCompat.getColor(context, textColor));
            TPViewUtils.setTextColor(pictureSpaceTV, ContextCompat.getColor(requireContext(), textColor));
            // Without video looping, the checks go from the most specific case down: picture
            // looping with the quota, then everything full, then only video full, then only
            // pictures full.
            if (!mIsLoop) {
                if (deviceForSetting.isSupportSdQuotaPicture() && mIsPictureLoop) {
                    // Picture looping frees picture space, so only a full video area is flagged
                    // here; for example, video total 0 means no video area and no warning.
                    if (mSDCardInfo.getVideoTotalSpace() != 0L && mSDCardInfo.getVideoFreeSpace() == 0L) {
                        videoSpace = getString(R.string.common_full);
                        TPViewUtils.setTextColor(videoSpaceTV, ContextCompat.getColor(requireContext(), R.color.common_warning));
                        warnTextTV.setText(getString(R.string.device_setting_storage_video_full_warn_text));
                        TPViewUtils.setVisibility(View.VISIBLE, warnTextTV);
                    } else {
                        TPViewUtils.setVisibility(View.GONE, warnTextTV);
                    }
                } else if (mSDCardInfo.getVideoFreeSpace() + mSDCardInfo.getPictureFreeSpace() == 0L) {
                    if (mSDCardInfo.getVideoTotalSpace() != 0L) {
                        videoSpace = getString(R.string.common_full);
                        TPViewUtils.setTextColor(videoSpaceTV, ContextCompat.getColor(requireContext(), R.color.common_warning));
                    }
                    if (mSDCardInfo.getPictureTotalSpace() != 0L) {
                        pictureSpace = getString(R.string.common_full);
                        TPViewUtils.setTextColor(pictureSpaceTV, ContextCompat.getColor(requireContext(), R.color.common_warning));
                    }
                    warnTextTV.setText(getString(R.string.device_setting_storage_full_warn_text));
                    TPViewUtils.setVisibility(View.VISIBLE, warnTextTV);
                } else if (mSDCardInfo.getVideoTotalSpace() != 0L && mSDCardInfo.getVideoFreeSpace() == 0L) {
                    videoSpace = getString(R.string.common_full);
                    TPViewUtils.setTextColor(videoSpaceTV, ContextCompat.getColor(requireContext(), R.color.common_warning));
                    warnTextTV.setText(getString(R.string.device_setting_storage_video_full_warn_text));
                    TPViewUtils.setVisibility(View.VISIBLE, warnTextTV);
                } else if (mSDCardInfo.getPictureTotalSpace() != 0L && mSDCardInfo.getPictureFreeSpace() == 0L) {
                    pictureSpace = getString(R.string.common_full);
                    TPViewUtils.setTextColor(pictureSpaceTV, ContextCompat.getColor(requireContext(), R.color.common_warning));
                    // A full picture area gets a warning line only when the device supports the
                    // picture quota; otherwise only the label turns red.
                    if (deviceForSetting.isSupportSdQuotaPicture()) {
                        warnTextTV.setText(getString(R.string.device_setting_storage_picture_full_warn_text));
                        TPViewUtils.setVisibility(View.VISIBLE, warnTextTV);
                    } else {
                        TPViewUtils.setVisibility(View.GONE, warnTextTV);
                    }
                } else {
                    TPViewUtils.setVisibility(View.GONE, warnTextTV);
                }
            } else if (deviceForSetting.isSupportSdQuotaPicture() && mIsPictureLoop) {
                TPViewUtils.setVisibility(View.GONE, warnTextTV);
            } else if (mSDCardInfo.getPictureTotalSpace() != 0L && mSDCardInfo.getPictureFreeSpace() == 0L) {
                pictureSpace = getString(R.string.common_full);
                TPViewUtils.setTextColor(pictureSpaceTV, ContextCompat.getColor(requireContext(), R.color.common_warning));
                if (deviceForSetting.isSupportSdQuotaPicture()) {
                    warnTextTV.setText(getString(R.string.device_setting_storage_picture_full_warn_text));
                    TPViewUtils.setVisibility(View.VISIBLE, warnTextTV);
                } else {
                    TPViewUtils.setVisibility(View.GONE, warnTextTV);
                }
            } else {
                TPViewUtils.setVisibility(View.GONE, warnTextTV);
            }
            // place the detail text below the hint text or the data layout
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) detailTextTV.getLayoutParams();
            // The detail link moves: 20dp under the hint text in the low-space layout, flush under
            // the data layout otherwise, because the other anchor is hidden in each case.
            layoutParams.topToBottom = isLowSpace ? R.id.hint_text : R.id.data_layout;
            layoutParams.topMargin = isLowSpace ? TPScreenUtils.dp2px(20, BaseApplication.instance) : 0;
            TPViewUtils.setVisibility(View.VISIBLE, detailTextTV);
            // Texts are written last, so the "full" labels chosen above replace the formatted
            // sizes.
            TPViewUtils.setText(totalTv, totalSpace);
            TPViewUtils.setText(videoSpaceTV, videoSpace);
            TPViewUtils.setText(pictureSpaceTV, pictureSpace);
        } else {
            TPViewUtils.setVisibility(View.VISIBLE, statusTextTv, hintTextTv);
            TPViewUtils.setVisibility(View.GONE, dataLayout);
            TPViewUtils.setVisibility(View.GONE, detailTextTV);
        }
    }

    /**
     * Only non-SD devices whose status is not 4 can be low on space. The integer division
     * truncates, so 7.9 × 1073741824 gives 7, which is low, while exactly 8 × 1073741824 gives 8,
     * which is not.
     */
    public final boolean mIsLowSpace() {
        if (!isSdCardDevice() && mSDCardInfo != null && mSDCardInfo.getStatus() != 4) {
            if (mSDCardInfo.getTotalSpace() / 1073741824L < 8L) {
                return true;
            }
        }
        return false;
    }

    public final void updateHardDiskView(int status, String startTime, String duration, String estimateMessage) {
        // The same formatted codes as mIsFormattedStatus; any other code shows unknown sizes and
        // hides the usage sections.
        if (status == 2 || status == 10 || status == 3 || status == 7 || status == 4) {
            if (mSDCardInfo == null) {
                return;
            }
            // Record start time and duration are shown only when the entry supports the extra
            // info; otherwise both detail rows are hidden.
            if (mSDCardInfo.isSupportMoreSDInfo()) {
                TPViewUtils.setVisibility(View.VISIBLE, pictureInfoLayout, videoInfoLayout);
                mRecordEndTime.setText(startTime);
                mRecordDuration.setText(duration);
            } else {
                TPViewUtils.setVisibility(View.GONE, pictureInfoLayout, videoInfoLayout);
            }
            mRecordStatus.setText(estimateMessage);

            // Everything is made visible first, and then split allocation and the quota flag
            // adjust it, so the order of these lines decides the final visibility.
            TPViewUtils.setVisibility(View.VISIBLE, sdInfoLayout, spaceInfoLayout, usageView, unavailableLayout, hardDiskInfoLayout);
            if (mIsSdAllocatePicture()) {
                TPViewUtils.setVisibility(View.GONE, spaceInfoLayout, usageView);
            }
            if (deviceForSetting.isSupportSdQuotaPicture()) {
                TPViewUtils.setVisibility(View.VISIBLE, quotaLayout);
            }
            SettingUtil settingUtil = SettingUtil.INSTANCE;
            String totalSize = settingUtil.getStorageSizeString(mSDCardInfo.getTotalSpace());
            String usedSize = settingUtil.getStorageSizeString(mSDCardInfo.getTotalSpace() - mSDCardInfo.getFreeSpace());

            // Used percentage from free and total; for example, free 250 of total 1000 gives 100 −
            // 25 = 75. percentNum and usageText are shared with resolveUsageView and
            // updateProgressButton.
            percentNum = 100.0F - (float) mSDCardInfo.getFreeSpace() / mSDCardInfo.getTotalSpace() * 100.0F;
            usageText = usedSize.concat("/").concat(totalSize);

            resolveUsageView();
        } else {
            usageProgressView.setProgress(0.0F, true);
            totalSpaceTV.setText(getString(R.string.device_setting_storage_unknown_total_status_text));
            freeSpaceTV.setText(getString(R.string.device_setting_storage_unknown_free_status_text));
            statusImageView.setImageResource(R.drawable.ic_common_hard_disk_2);
            TPViewUtils.setVisibility(View.GONE, spaceInfoLayout, usageView, unavailableLayout, warningImageView, quotaLayout);
        }
    }


    //percent number
    public float percentNum;
    //progress text
    public String usageText;

    /**
     * Draws the usage bar from percentNum. When a loop is on, the warning icon replaces the space
     * section; the extra-info rows come back only if the entry supports them, and split allocation
     * hides the space rows again last.
     */
    public final void resolveUsageView() {
        TPViewUtils.setVisibility(mIsLoopFull() ? View.VISIBLE : View.GONE, warningImageView);
        TPViewUtils.setVisibility(mIsLoopFull() ? View.GONE : View.VISIBLE, spaceInfoLayout, usageView, sdInfoLayout, usageProgressView);

        usageProgressView.setProgress(percentNum, true);
        // Below 100 the bar uses the normal colour and the first disk icon; at 100 or more it
        // switches to the warning colour and the other icon.
        usageProgressView.setActiveColor(percentNum < 100.0F ? R.color.common_progress_normal : R.color.common_warning);
        statusImageView.setImageResource(percentNum < 100.0F ? R.drawable.ic_common_hard_disk_2 : R.drawable.ic_common_hard_disk_1);

        TPViewUtils.setVisibility(mSDCardInfo != null ? View.VISIBLE : View.GONE, freeSpaceTV, totalSpaceTV);
        if (mSDCardInfo != null) {
            SettingUtil settingUtil = SettingUtil.INSTANCE;
            String used = settingUtil.getStorageSizeString(mSDCardInfo.getTotalSpace() - mSDCardInfo.getFreeSpace());
            String free = settingUtil.getStorageSizeString(mSDCardInfo.getFreeSpace());
            totalSpaceTV.setText(getString(R.string.device_setting_storage_used_space_text, used));
            freeSpaceTV.setText(getString(R.string.device_setting_storage_free_space_text, free));
        }
        // Loop mode always uses the first disk icon, overriding the one picked from percentNum
        // above.
        if (mIsLoopFull()) {
            statusImageView.setImageResource(R.drawable.ic_common_hard_disk_2);
            if (mSDCardInfo == null) {
                return;
            }
            if (mSDCardInfo.isSupportMoreSDInfo()) {
                TPViewUtils.setVisibility(View.VISIBLE, spaceInfoLayout, usageView, videoInfoLayout, pictureInfoLayout);
            }

        }
        if (mIsSdAllocatePicture()) {
            TPViewUtils.setVisibility(View.GONE, spaceInfoLayout, usageView);
        }
    }

    /**
     * First step of each refresh: fetches storage info from the device. A failure ends the chain
     * with a toast; success goes on to updateStatus, which leaves the loading indicator up until
     * mStorageStatusListener finishes.
     */
    public final void requestDevProperty(boolean showLoading) {
        deviceSettingApi.requestStorageInfo(getMainScope(), deviceForSetting.getCloudDeviceID(), channelId, listType, new DevCallback() {
            @Override
            public void onResponse(DevResponse response) {
                if (getActivity() == null || getActivity().isDestroyed()) {
                    return;
                }
                if (response.getError() < 0) {
                    // Only the first load showed a dialog in onLoading, so only that call
                    // dismisses one here; the activity-level loading flag is cleared in both
                    // cases.
                    if (showLoading) {
                        dismissLoading();
                    }
                    setActivityLoading(false);
                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(response.getError()));
                } else {
                    updateStatus();
                }
            }

            @Override
            public void onLoading() {
                if (showLoading) {
                    showLoading("");
                }
            }
        });
    }

    /**
     * IPC devices query the disk list for this channel; other devices pass -1 instead of
     * channelId.
     */
    public final void updateStatus() {
        if (deviceForSetting.isIPC()) {
            deviceSettingApi.queryDiskList(getMainScope(), deviceForSetting.getCloudDeviceID(), channelId,
                    mStorageStatusListener);
        } else {
            deviceSettingApi.queryDiskList(getMainScope(), deviceForSetting.getCloudDeviceID(), -1,
                    mStorageStatusListener);
        }
    }

    /**
     * Ends every refresh: it clears both loading indicators, then either shows the error or
     * redraws from the device, fetches lifetime data where supported and may prompt for a format.
     */
    public StatusListener mStorageStatusListener = new StatusListener() {
        @Override
        public void onLoading() {
            // do nothing
        }

        @Override
        public void onFinish(int errorCode) {
            if (getActivity() == null || getActivity().isDestroyed()) {
                return;
            }
            dismissLoading();
            setActivityLoading(false);
            if (errorCode < 0) {
                showToast(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
            } else {
                // Redraws before the lifetime request and the format prompt, so both see the new
                // mSDCardInfo.
                refreshStorageInfo();
                if (deviceForSetting.isSupportCheckSdLifeTime() && deviceForSetting.isIPC()) {
                    requestSdLifeTimeInfo();
                }
                // A refreshed status of 4 opens the format confirmation dialog once the shadow
                // check passes. If the device stays offline, the retry action reruns updateStatus
                // rather than the format.
                if (mSDCardInfo != null && mSDCardInfo.getStatus() == 4) {
                    runAfterShadowCheck(() -> {
                        showFormatDialog();
                        return Unit.INSTANCE;
                    }, () -> {
                        updateStatus();
                        return Unit.INSTANCE;
                    });
                }
            }
        }
    };

    /**
     * Loads lifetime data for the lifetime section. Its tag lets onDestroyView cancel it, and
     * updateLifeTimeView runs even on error so the section always leaves the detecting state.
     */
    public final void requestSdLifeTimeInfo() {
        deviceSettingApi.loadDeviceSetting(deviceForSetting.getCloudDeviceID(), channelId, listType,
                new StatusListener() {

                    @Override
                    public void onLoading() {
                        // While loading, the status line shows the detecting text in the highlight
                        // colour, and the buy link is hidden until the result is known.
                        setStatusTextString(getString(R.string.device_setting_sd_life_time_hint_detecting), R.color.common_highlight);
                        TPViewUtils.setVisibility(View.GONE, rootView.findViewById(R.id.life_time_hint_click_tv));

                    }

                    @Override
                    public void onFinish(int errorCode) {
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            return;
                        }
                        dismissLoading();
                        setActivityLoading(false);
                        updateLifeTimeView();
                        // Code 0 means no toast; any other code still redraws first and then
                        // reports the error.
                        if (errorCode == 0) {
                            return;
                        }
                        showToast(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
                    }
                }, ON_RESUME_REQ_TAG);


    }

    /**
     * Rebuilds the shared flags from the cached list. SD-card devices take the entry at
     * mDiskIndex; other devices take entry 0 and choose video loop or plain loop by quota support.
     * An empty list sets mSDCardInfo to null, which forces mIsLoopEnable to false.
     */
    public final void parseSdCardInfo() {
        if (isSdCardDevice()) {
            ArrayList<DeviceStorageInfo> storageList = SettingManagerContext.INSTANCE.getStorageList(deviceForSetting.getCloudDeviceID(), listType, channelId);
            if (!storageList.isEmpty()) {
                mSDCardInfo = storageList.get(mDiskIndex);
                mIsLoop = mSDCardInfo.isLoop();
            } else {
                mSDCardInfo = null;
            }
        } else if (!isSdCardDevice()) {
            ArrayList<DeviceStorageInfo> storageList = SettingManagerContext.INSTANCE.getStorageList(deviceForSetting.getCloudDeviceID(), listType, channelId);
            if (!storageList.isEmpty()) {
                mSDCardInfo = storageList.get(0);
                // With SD quota support the video-loop flag is used; otherwise the single loop
                // flag is used.
                mIsLoop = mSDCardInfo != null && (deviceForSetting.isSupportSdQuota() ? mSDCardInfo.isVideoLoop() : mSDCardInfo.isLoop());
                mIsPictureLoop = mSDCardInfo != null && mSDCardInfo.isPictureLoop();
            } else {
                mSDCardInfo = null;
            }
        }
        // mIsLoopEnable always follows the cache after this call, which is why the toggles write
        // the cache before calling parseStorageStatus.
        mIsLoopEnable = mSDCardInfo != null && (mIsLoop);
    }

    public final void refreshStorageInfo() {
        // The device is fetched again so that flags such as quota support match the latest status
        // before redrawing.
        deviceForSetting = settingActivity.refreshDeviceForSetting();
        parseStorageStatus();
    }

    public final void parseTimeLapseStatus() {
        // A guard only: parseStorageStatus calls this only when mIsTimeLapse is true.
        if (!mIsTimeLapse) {
            return;
        }
        // A missing entry counts as status 0, the no-card text. Formatted codes show the total
        // size and the estimate, and any other code shows an access-failed hint.
        int storageStatus = mSDCardInfo == null ? 0 : mSDCardInfo.getStatus();
        switch (storageStatus) {
            case 0:
            case 5:
            case 8:
                setStatusStrings(storageStatus, getString(R.string.device_setting_storage_no_sd_card_text), "", R.color.common_normal,
                        getString(R.string.device_setting_storage_empty_space_text), getString(R.string.device_setting_storage_empty_estimate_text));
                break;
            case 1:
                setStatusStrings(storageStatus, getString(R.string.device_setting_storage_formatting_text),
                        getString(R.string.device_setting_storage_please_wait_text), R.color.common_normal,
                        getString(R.string.device_setting_storage_empty_space_text), getString(R.string.device_setting_storage_empty_estimate_text));
                break;
            case 2:
            case 3:
            case 4:
            case 7:
            case 10:
                setStatusStrings(storageStatus, getString(R.string.device_setting_storage_total_status_text), "", R.color.common_normal,
                        SettingUtil.INSTANCE.getStorageSizeString(mSDCardInfo.getTotalSpace()), getEstimateMessage());
                break;
            default:
                setStatusStrings(storageStatus, getString(R.string.device_setting_storage_error_text),
                        getString(R.string.device_setting_storage_detect_hdd_access_failed), R.color.common_normal,
                        getString(R.string.device_setting_storage_empty_space_text), getString(R.string.device_setting_storage_empty_estimate_text));
                break;
        }
        if (mIsFormattedStatus(storageStatus) && mSDCardInfo != null) {
            SettingUtil settingUtil = SettingUtil.INSTANCE;
            String totalSpace = settingUtil.getStorageSizeString(mSDCardInfo.getTotalSpace());
            // A null name falls back to the default cloud disk name, and that name is used in both
            // the total label and the description.
            String cloudStorageNameText = SettingManagerContext.INSTANCE.getStorageName();
            if (cloudStorageNameText == null) {
                cloudStorageNameText = getString(R.string.device_setting_storage_cloud_default_disk_name_conclude);
            }
            TPViewUtils.setVisibility(View.GONE, freeSpaceTV, freeSpaceIconIV);
            TPViewUtils.setText(totalSpaceTV, getString(R.string.device_setting_storage_total_prefix_text, cloudStorageNameText));
            TPViewUtils.setText(descTv, getString(R.string.device_setting_storage_card_detail, totalSpace, cloudStorageNameText, cloudStorageNameText));
        } else {
            usageProgressView.setProgress(0.0F, true);
            TPViewUtils.setVisibility(View.VISIBLE, freeSpaceTV, freeSpaceIconIV);
            TPViewUtils.setText(totalSpaceTV, getString(R.string.device_setting_storage_unknown_total_status_text));
            TPViewUtils.setText(freeSpaceTV, getString(R.string.device_setting_storage_unknown_free_status_text));
        }
        // With the hard-disk manager, the space and lifetime sections are hidden and the warning
        // icon marks formatted states; otherwise the loop icon and hint do that.
        if (mIsSupportHardDiskManager()) {
            TPViewUtils.setVisibility(View.GONE, spaceInfoLayout, unavailableLayout, rootView.findViewById(R.id.sd_life_time_layout));
            TPViewUtils.setVisibility(mIsFormattedStatus(storageStatus) ? View.VISIBLE : View.GONE, warningImageView);
        } else {
            TPViewUtils.setVisibility(mIsFormattedStatus(storageStatus) ? View.VISIBLE : View.GONE, loopIconIv, loopHintTextTV);
        }
        TPViewUtils.setVisibility(mIsFormattedStatus(storageStatus) ? View.VISIBLE : View.GONE, descTv);
        // The action button stays only while the status is 1; every other time-lapse state hides
        // it.
        if (storageStatus != 1) {
            TPViewUtils.setVisibility(View.GONE, actionButtonTv);
        }
    }

    /**
     * Returns true and shows the fault when the entry is valid, not in status 1, and reports a
     * known fault. The checks run in order: write-protected first, then read-only, then detect
     * codes 2, 3, 4, 7 and 8. Any other case returns false and leaves the views as they are.
     */
    public final boolean parseDetectStatus(DeviceStorageInfo sdCardInfo) {
        if (sdCardInfo != null && !sdCardInfo.isStorageInvalid() && sdCardInfo.getStatus() != 1) {
            int detectStatus;
            if (sdCardInfo.isWriteProtect()) {
                hintTextTv.setText(R.string.device_setting_storage_detect_hdd_write_protect);
            } else if (sdCardInfo.isReadOnly()) {
                hintTextTv.setText(R.string.device_setting_storage_detect_hdd_read_only);
            } else if ((detectStatus = sdCardInfo.getDetectStatus()) == 2) {
                hintTextTv.setText(R.string.device_setting_storage_detect_hdd_destroyed);
            } else if (detectStatus == 3) {
                hintTextTv.setText(R.string.device_setting_storage_detect_hdd_incompatible);
            } else if (detectStatus == 4) {
                hintTextTv.setText(R.string.device_setting_storage_detect_hdd_need_reset);
            } else if (detectStatus == 7) {
                hintTextTv.setText(R.string.device_setting_storage_detect_hdd_need_repair);
            } else if (detectStatus == 8) {
                hintTextTv.setText(R.string.device_setting_storage_detect_hdd_access_failed);
            } else {
                return false;
            }
            statusTextTv.setText(getString(R.string.device_setting_storage_error_text));
            hintTextTv.setTextColor(ContextCompat.getColor(requireContext(), R.color.common_normal));
            // A detected fault also resets the progress button to its empty action state.
            updateProgressButton(false);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Codes 2, 3, 4, 7 and 10 count as formatted and in use; they switch both the progress button
     * and the hard-disk view to their normal layout.
     */
    public final boolean mIsFormattedStatus(int status) {
        return status == 4 || status == 2 || status == 10 || status == 3 || status == 7;

    }

    /**
     * Reads the list fresh from the cache rather than from mSDCardInfo, and uses mDiskIndex to
     * pick the entry.
     */
    public final String getEstimateMessage() {
        ArrayList<DeviceStorageInfo> storageList = SettingManagerContext.INSTANCE.getStorageList(deviceForSetting.getCloudDeviceID(), listType, channelId);
        return SettingUtil.INSTANCE.getStorageEstimateText(storageList, mDiskIndex);
    }

    public final void setStatusStrings(int status, String alarmText, String hintText, int hintTextColor, String disCountText, String hardDiskManagerText) {
        statusTextTv.setText(alarmText);
        hintTextTv.setText(hintText);
        hintTextTv.setTextColor(ContextCompat.getColor(requireContext(), hintTextColor));
        if (!mIsTimeLapse) {
            // Time-lapse mode keeps its own progress views, so the loop progress button changes
            // only in the normal view.
            updateProgressButton(mIsFormattedStatus(status));
        }
    }

    /**
     * Sets the loop progress button. Non-formatted states show an empty bar with the action text.
     * Formatted states show either the loop icon and hint, when a loop is on, or a "used/total"
     * bar. Non-SD devices also get a title that follows the state.
     */
    public final void updateProgressButton(boolean showNormalUI) {
        if (!isSdCardDevice()) {
            TPViewUtils.setText(statusTitleTv, getString(showNormalUI
                    ? R.string.device_setting_storage_card_normal_title : R.string.device_setting_storage_card_hdd_title));
            // The expand icon appears only in the normal state with split allocation and enough
            // space; INVISIBLE keeps its space.
            TPViewUtils.setVisibility(showNormalUI && mIsSdAllocatePicture()
                    && !mIsLowSpace() ? View.VISIBLE : View.INVISIBLE, expandIconIV);
        }
        if (!showNormalUI) {
            TPViewUtils.setVisibility(View.GONE, loopIconIv, loopHintTextTV);
            TPViewUtils.setVisibility(View.VISIBLE, loopNormalProgressView);
            loopNormalProgressView.setProgress(0.0F, true);
            loopNormalProgressView.setText(getString(R.string.common_action));
        } else {
            TPViewUtils.setVisibility(mIsLoopFull() ? View.VISIBLE : View.GONE, loopIconIv, loopHintTextTV);
            TPViewUtils.setVisibility(!mIsLoopFull() ? View.VISIBLE : View.GONE, loopNormalProgressView);
            // hard disk loop progress
            if (mSDCardInfo == null) {
                return;
            }
            SettingUtil settingUtil = SettingUtil.INSTANCE;
            String totalSpace = settingUtil.getStorageSizeString(mSDCardInfo.getTotalSpace());
            String usedSpace = settingUtil.getStorageSizeString(mSDCardInfo.getTotalSpace() - mSDCardInfo.getFreeSpace());
            // Same percentage as in updateHardDiskView; for example, free 10 of total 40 gives 75
            // and the label "used/total", such as 30/40 in formatted units.
            percentNum = 100.0F - (float) mSDCardInfo.getFreeSpace() / mSDCardInfo.getTotalSpace() * 100.0F;
            usageText = usedSpace.concat("/").concat(totalSpace);
            loopNormalProgressView.setProgress(percentNum, true);
            loopNormalProgressView.setActiveColor(percentNum < 100.0F ? R.color.common_progress_normal : R.color.common_warning);
            loopNormalProgressView.setText(usageText);
            // With video looping on, the loop hint shows the loop text followed by "/" and the
            // total size.
            if (mIsLoopEnable) {
                loopHintTextTV.setText(getString(R.string.device_setting_storage_card_hard_disk_loop_sd).concat("/").concat(settingUtil.getStorageSizeString(mSDCardInfo.getTotalSpace())));
            }
        }
    }

    /**
     * Writes the lifetime status line; both the detecting and the result states go through here.
     */
    public final void setStatusTextString(String resString, int color) {
        TextView statusTextView = rootView.findViewById(R.id.life_time_hint_status_tv);
        TPViewUtils.setText(statusTextView, resString);
        TPViewUtils.setTextColor(statusTextView, ContextCompat.getColor(requireContext(), color));
    }

    /**
     * Hides the lifetime section when there is no storage, or when the first entry is null.
     * Otherwise it shows it and picks the hint by days left: more than 60 is long, 11 to 60 is
     * medium, and 10 or fewer is short, in the error colour with the buy link. For example, 60
     * gives medium and 10 gives short.
     */
    public final void updateLifeTimeView() {
        SettingManagerContext settingManagerContext = SettingManagerContext.INSTANCE;
        ArrayList<DeviceStorageInfo> storageList = settingManagerContext.getStorageList(deviceForSetting.getCloudDeviceID(), listType, channelId);
        if (storageList.isEmpty() || storageList.get(0) == null || !settingManagerContext.hasStorage()) {
            TPViewUtils.setVisibility(View.GONE, rootView.findViewById(R.id.sd_life_time_layout));
            return;
        }
        TPViewUtils.setVisibility(View.VISIBLE, rootView.findViewById(R.id.sd_life_time_layout));
        String hintText;
        int hintTextColor = R.color.common_normal;
        boolean isShowClick = false;
        int lifeDay = settingManagerContext.getLifeTimeDays();
        if (lifeDay > 60) {
            hintText = getString(R.string.device_setting_sd_life_time_hint_long);
        } else if (lifeDay <= 10) {
            hintText = getString(R.string.device_setting_sd_life_time_hint_short);
            hintTextColor = R.color.common_error;
            isShowClick = true;
        } else {
            hintText = getString(R.string.device_setting_sd_life_time_hint_medium);
        }

        setStatusTextString(hintText, hintTextColor);
        TPViewUtils.setVisibility(isShowClick ? View.VISIBLE : View.GONE, rootView.findViewById(R.id.life_time_hint_click_tv));
    }

    /**
     * The section exists only for devices of type 0 that support lifetime checks. The tips icon
     * and the buy link are wired here, but the link opens the shop only while the SD-card guide is
     * enabled.
     */
    public final void initLifeTimeView() {
        // do not has sd card
        if (!deviceForSetting.isSupportCheckSdLifeTime() || deviceForSetting.getType() != 0) {
            TPViewUtils.setVisibility(View.GONE, rootView.findViewById(R.id.sd_life_time_layout));
            return;
        }

        SettingManagerContext settingManagerContext = SettingManagerContext.INSTANCE;
        ArrayList<DeviceStorageInfo> storageList = settingManagerContext.getStorageList(deviceForSetting.getCloudDeviceID(), listType, channelId);
        if (storageList.isEmpty() || storageList.get(0) == null || !settingManagerContext.hasStorage()) {
            TPViewUtils.setVisibility(View.GONE, rootView.findViewById(R.id.sd_life_time_layout));
        } else {
            TPViewUtils.setVisibility(View.VISIBLE, rootView.findViewById(R.id.sd_life_time_layout));
        }
        TPViewUtils.setOnClickListenerTo(v -> showLifeTimeTipsDialog(), rootView.findViewById(R.id.life_time_hint_tips_iv));
        TextView hintTv = rootView.findViewById(R.id.life_time_hint_click_tv);
        hintTv.setText(StringUtils.setClickString(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (CommonHelper.isSdcardGuideEnabled()) {
                    buySdCard();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // The clickable part keeps its link colour but loses the underline.
                ds.setUnderlineText(false);
            }
        }, R.string.device_setting_sd_life_time_hint_click_prefix_text,
                R.string.device_setting_sd_life_time_hint_click_middle_text,
                settingActivity,
                R.color.common_link, null));
        // Without LinkMovementMethod the ClickableSpan in hintTv would not get taps.
        hintTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public final void buySdCard() {
        // Asks for product type 0; a success response is passed on as the shop target, and an
        // error becomes a toast. The tag lets onDestroyView cancel the request.
        DeviceSettingManagerImpl.INSTANCE.reportProductTypes(new int[]{0}, new ResponseHandler<String>() {
            @Override
            public void onResponse(int error, String response, String func) {
                dismissLoading();
                if (error == 0) {
                    CommonHelper.jumpToShopIfDefaultBrand(getActivity(), response);
                } else {
                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(error, 4));
                }
            }

            @Override
            public void onRequest() {
                showLoading("");
            }
        }, BUY_CD_CARD_REQ_TAG);
    }

    /**
     * Shows the lifetime explanation with one confirm button (id 2) that only closes it.
     */
    public final void showLifeTimeTipsDialog() {
        TipsDialog dialog = TipsDialog.newInstance(getString(R.string.device_setting_sd_life_time_tips_title),
                getString(R.string.device_setting_sd_life_time_tips_message), false, false)
                .addButton(2, getString(R.string.common_confirm), R.color.common_highlight)
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int id, TipsDialog dialog) {
                        dialog.dismiss();
                    }
                });
        dialog.show(getParentFragmentManager(), TAG);
    }

    /**
     * Opens the detail page with the current entry as a parcelable and request code 65; its result
     * comes back through onActivityResult.
     */
    public final void openDetailPage() {
        Bundle args = new Bundle();
        args.putParcelable("setting_sdcard_info_bean", mSDCardInfo);
        DeviceSettingModifyActivity.startFromFragmentWithBundle(settingActivity, this, deviceForSetting.getDeviceID(), channelId, listType,
                65, args);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 1 from the detail page is passed up and triggers a new disk query; result 40201
        // is passed up and closes this screen.
        if (resultCode == 1) {
            settingActivity.setResult(1);
            updateStatus();
        } else if (resultCode == 40201) {
            settingActivity.setResult(40201);
            settingActivity.finish();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back always reports result 1 to the caller before finishing, so the previous screen can
        // refresh.
        settingActivity.setResult(1);
        settingActivity.finish();
        return super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);

        int id = v.getId();
        if (id == R.id.action_button) {
            // The action button shows the format text, so this runs the format flow through the
            // shadow check, not a purchase.
            onBuyClick();
        } else if (id == R.id.loop_switch) {
            togglePlanEnable();
        } else if (id == R.id.expand_icon) {
            // The expand icon toggles the overlay, showing or hiding the collapse icon and the
            // spacer together.
            boolean visibility = collapseIconIV.getVisibility() != View.VISIBLE;
            TPViewUtils.setVisibility(!visibility ? View.GONE : View.VISIBLE, collapseIconIV, spacer);
        } else if (id == R.id.spacer) {
            // A tap on the spacer outside the overlay always closes it.
            TPViewUtils.setVisibility(View.GONE, collapseIconIV, spacer);
        } else if (id == R.id.detail_text) {
            openDetailPage();
        } else if (id == R.id.picture_loop_switch) {
            togglePicturePlan();
        }
    }

    /**
     * Switches video looping to the opposite of mIsLoopEnable. onLoading flips the flag and switch
     * before the device answers, and an error flips them back. On success the new value is written
     * to the cache before parseStorageStatus, since parseSdCardInfo would otherwise restore the
     * old value.
     */
    public final void togglePlanEnable() {
        deviceSettingApi.setSdLoopRecord(getMainScope(), deviceForSetting.getCloudDeviceID(), channelId, !mIsLoopEnable, listType, new DevCallback() {
            @Override
            public void onResponse(DevResponse response) {
                if (getActivity() == null || getActivity().isDestroyed()) {
                    return;
                }
                dismissLoading();
                if (response.getError() < 0) {
                    mIsLoopEnable = !mIsLoopEnable;
                    mLoopEnableSw.startSwitchAnimation(mIsLoopEnable);
                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(response.getError()));
                } else {
                    SuccessResponseBean bean = TPGson.fromJson(response.getData(), SuccessResponseBean.class);
                    // A missing bean, result or online field counts as online, so the
                    // sleeping-doorbell tip is skipped.
                    boolean online = bean != null && bean.getResult() != null && bean.getResult().getOnline() != null
                            ? bean.getResult().getOnline().booleanValue() : true;
                    if (UtilsKt.isDryDoorbellSleeping(online, deviceForSetting.isSupportShadow(), deviceForSetting.getSubType())) {
                        DetectionInfoBean detectionInfo = SettingManagerContext.INSTANCE.getDetectionInfo(deviceForSetting.getCloudDeviceID(), channelId, listType);
                        UtilsKt.showPirDetectTips(getParentFragmentManager(), TAG + "_work_next_time_dialog",
                                detectionInfo != null && detectionInfo.isSupportPirDet(), null);
                    }
                    // Quota devices keep video looping in the quota field and others in the plain
                    // loop field, matching how parseSdCardInfo reads mIsLoop back.
                    if (deviceForSetting.isSupportSdQuota()) {
                        SettingManagerContext.INSTANCE.updateSdQuotaVideoLoop(mIsLoopEnable, deviceForSetting.getCloudDeviceID(), channelId, listType);
                    } else {
                        SettingManagerContext.INSTANCE.updateSdLoopRecord(mIsLoopEnable, deviceForSetting.getCloudDeviceID(), listType, channelId);
                    }
                    parseStorageStatus();
                }
            }

            @Override
            public void onLoading() {
                showLoading("");
                mIsLoopEnable = !mIsLoopEnable;
                mLoopEnableSw.startSwitchAnimation(mIsLoopEnable);
            }
        });
    }

    /**
     * Same optimistic pattern as togglePlanEnable, for picture looping: the flag flips on loading,
     * is restored on error, and is saved to the cache before the redraw on success.
     */
    public final void togglePicturePlan() {
        DeviceSettingManagerImpl.INSTANCE.setSdQuotaPicture(getMainScope(), this.deviceForSetting.getCloudDeviceID(), this.deviceForSetting.getChannelID(), listType, !mIsPictureLoop, new DevCallback() {
            @Override
            public void onResponse(DevResponse response) {
                dismissLoading();
                if (response.getError() < 0) {
                    mIsPictureLoop = !mIsPictureLoop;
                    mPictureLoopEnableSw.startSwitchAnimation(mIsPictureLoop);
                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(response.getError()));
                } else {
                    SettingManagerContext.INSTANCE.updateSdPictureLoop(mIsPictureLoop, deviceForSetting.getCloudDeviceID(), channelId, listType);
                    parseStorageStatus();
                }
            }

            @Override
            public void onLoading() {
                showLoading("");
                mIsPictureLoop = !mIsPictureLoop;
                mPictureLoopEnableSw.startSwitchAnimation(mIsPictureLoop);
            }
        });
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        // Only the tagged lifetime and shop requests are cancelled here; the other requests rely
        // on their own checks for a missing activity.
        List<String> pendingRequests = new ArrayList<>();
        pendingRequests.add(BUY_CD_CARD_REQ_TAG);
        pendingRequests.add(ON_RESUME_REQ_TAG);
        DeviceSettingManagerImpl.INSTANCE.cancelJobs(pendingRequests);
    }

    /**
     * True when video looping is on, or picture looping is on for a device with the picture quota;
     * several render paths then show the loop icon instead of the usage bar.
     */
    public final boolean mIsLoopFull() {
        return this.mIsLoopEnable || (this.deviceForSetting.isSupportSdQuotaPicture() && this.mIsPictureLoop);
    }

    /**
     * Does nothing without a storage entry. If the device is offline, the retry action calls
     * onBuyClick again, so the online check is repeated before the dialog appears.
     */
    public final void onBuyClick() {
        if (mSDCardInfo == null) {
            return;
        }
        runAfterShadowCheck(() -> {
            showFormatDialog();
            return Unit.INSTANCE;
        }, () -> {
            onBuyClick();
            return Unit.INSTANCE;
        });
    }

    /**
     * Runs the action directly, or after checking that a shadow-supporting device is online.
     * @param inShadowAction action run when the device is online or does not support shadow
     * @param onFailedAction action passed to the wake-up dialog when the device is offline
     */
    public final void runAfterShadowCheck(Function0<Unit> inShadowAction, Function0<Unit> onFailedAction) {
        // Devices without shadow support run the action at once. The others first query online
        // status and, if offline, show the wake-up dialog; its last action restarts the device-add
        // flow for this fragment.
        if (deviceForSetting.isSupportShadow()) {
            TPDeviceInfoStorageContext.INSTANCE.cloudGetDeviceOnlineStatus(getMainScope(), deviceForSetting.getCloudDeviceID(),
                    new ResponseHandler<Boolean>() {
                        @Override
                        public void onRequest() {
                            showLoading("");
                        }

                        @Override
                        public void onResponse(int error, Boolean data, String func) {
                            dismissLoading();
                            if (data) {
                                inShadowAction.invoke();
                            } else {
                                UtilsKt.showWakeUpDialog(getParentFragmentManager(),
                                        TAG, deviceForSetting,
                                        onFailedAction, null, () -> {
                                            StartDeviceAddActivity activity = ServiceLocator.INSTANCE.getStartDeviceAddActivity();
                                            activity.startDeviceAddForFragment(SettingStorageCardInfoFragment.this, listType, deviceForSetting.getDeviceID());
                                            return Unit.INSTANCE;
                                        });
                            }
                        }
                    });
        } else {
            inShadowAction.invoke();
        }
    }

    public final void showFormatDialog() {
        // Only button 2 starts the format; button 1 just closes the dialog. The request is sent
        // through setChannelName with the disk name and mFormatSDCardCallback.
        TipsDialog dialog = TipsDialog.newInstance(getString(!isSdCardDevice() ? R.string.device_setting_sd_format_warn : R.string.device_setting_sd_format_warn_sd), "", false, false)
                .addButton(1, getString(R.string.common_cancel))
                .addButton(2, getString(R.string.common_formatting), R.color.common_format_warning)
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int id, TipsDialog dialog) {
                        dialog.dismiss();
                        if (id == 2 && mSDCardInfo != null) {
                            deviceSettingApi.setChannelName(getMainScope(), deviceForSetting.getCloudDeviceID(),
                                    channelId, mSDCardInfo.getDiskName(), listType, mFormatSDCardCallback);
                        }
                    }
                });
        dialog.show(getParentFragmentManager(), TAG);
    }

    /**
     * 更新存储卡状态
     *
     * @param responseCode Response Code
     */
    public final void handleSetUserPasswordRsp(int responseCode) {
        // Skipped when a response for this format request was already handled; onRequest clears
        // the flag for each new request.
        if (mHasRequestFormat) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        mHasRequestFormat = true;
        // Codes 0 and 162 lead to the completed state: the dialog text depends on device type or
        // camera display, the bar is set to 100, and the dialog closes and the activity finishes
        // one second later. Any other code closes the progress dialog and shows the failure
        // dialog.
        if (responseCode == 0 || responseCode == 162) {
            boolean isClearAll = (deviceForSetting.getType() == 0 || deviceForSetting.isCameraDisplay());
            SafeStateDialogFragment fragment = DialogManagerKt.findDialog(getActivity(), getParentFragmentManager(), "Format_SDCard_Progress_Dialog_TAG");
            if (fragment instanceof FormatSDCardProgressDialog) {
                ((FormatSDCardProgressDialog) fragment).updateProgressWithTitle(isClearAll ? getString(R.string.device_setting_storage_format_completed) :
                                getString(R.string.device_setting_sd_card_format_completed_sd),
                        null, 100);
            }
            // The one-second delay leaves the completed text visible before the dialog is
            // dismissed and finishWithResult runs.
            actionButtonTv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //dismiss format progress dialog
                    if (fragment != null) {
                        fragment.dismiss();
                    }
                    settingActivity.finishWithResult(null);
                }
            }, 1000L);
        } else {
            DialogManagerKt.dismissDialog(getActivity(), getParentFragmentManager(), "Format_SDCard_Progress_Dialog_TAG");
            showFormatFailDialog(responseCode);
        }
        // Runs on both success and failure, so the status area shows the state after the format
        // attempt.
        updateStatus();
    }

    public final void showFormatFailDialog(int errorCode) {
        if (getActivity() == null) {
            return;
        }
        String title;
        String description;

        // Non-SD devices get a generic error unless the code is -40209, which gets a not-supported
        // title and closes the screen once confirmed; SD-card devices always get their own error
        // text.
        if (!isSdCardDevice() && errorCode != -40209) {
            title = getString(R.string.device_setting_sd_card_format_dialog_error_title);
            description = getString(R.string.device_setting_sd_card_format_dialog_error_message);
        } else if (!isSdCardDevice() && errorCode == -40209) {
            title = getString(R.string.device_setting_sd_card_format_function_no_support_title);
            description = "";
        } else {
            title = getString(R.string.device_setting_format_error_title_sd);
            description = getString(R.string.device_setting_format_error_message_sd);
        }
        TipsDialog tipsDialog = TipsDialog.newInstance(title, description,
                false, false).addButton(2, getString(R.string.common_confirm))
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int i, TipsDialog dialog) {
                        dialog.dismiss();
                        if (!isSdCardDevice() && errorCode == -40209) {
                            onBackPressed();
                        }
                    }
                });
        DialogManagerKt.showByManager(tipsDialog, getActivity(), getParentFragmentManager(), "Format_SDCard_Failed_Dialog_TAG", false);
    }

    /**
     * Type 1 with subtype 1 is the only pair that counts; this test drives every SD-card versus
     * hard-disk choice of strings, indexes and layouts above.
     */
    public final boolean isSdCardDevice() {
        return deviceForSetting.getType() == 1 && deviceForSetting.getSubType() == 1;
    }

    @Override
    public void onFirstShow() {
        // Each first display starts a disk query, which redraws through mStorageStatusListener
        // without the loading dialog.
        updateStatus();
    }
}
