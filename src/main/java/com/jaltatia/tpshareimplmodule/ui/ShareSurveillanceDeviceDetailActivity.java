/*
 * Shows who a surveillance device is shared with, and how many share slots remain under the cloud
 * storage service that sets the quota. refreshDeviceData loads the share list. On success it calls
 * requestCloudServiceInfo. Its callback runs syncShareStateFromService to cache the service info,
 * then refreshShareInfo styles the screen and computes the counts. The service type (3 when cloud
 * storage is opened, otherwise 1) is set in initIntentExtras and refreshServiceType, and it
 * decides which request and which cached info are used. Several boolean fields carry state between
 * lifecycle callbacks, result handling and dialogs.
 */
package com.jaltatia.tpshareimplmodule.ui;

import com.melsaro.ipc.R;

import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jaltatia.tplibcomm.bean.DeviceForCover;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo;
import com.jaltatia.tpserviceexportmodule.bean.FlowCardInfoBean;
import com.jaltatia.tpserviceexportmodule.service.ServiceService;
import com.jaltatia.tpshareexportmodule.ShareReqCallback;
import com.jaltatia.tpshareexportmodule.bean.DeviceForShare;
import com.jaltatia.tpshareimplmodule.bean.ShareDeviceBean;
import com.jaltatia.tpshareimplmodule.core.ShareManagerImpl;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.util.TPViewUtils;

import java.util.ArrayList;

import app.resources.DeviceManagerAccessor;
import app.resources.ShareDeviceUtils;
import app.flowcard3.FlowCardKt;
import shareentry.ShareEntryType;
import app.track.TrackProxy;
import app.utils.AppMarketUtils;
import app.utils.AppRecoveryUtils;
import app.utils.CommonHelper;
import app.utils.MarketScoreScene;

import callbacks.ResponseHandler;

import kotlin.Unit;

public class ShareSurveillanceDeviceDetailActivity extends BaseShareDeviceDetailActivity {

    public static final String TAG = "ShareSurveillanceDeviceDetailActivity";

    /**
     * Filled by syncShareStateFromService; while it is null, refreshShareInfo shows only the retry
     * state.
     */
    public CloudStorageServiceInfo serviceInfo;
    /**
     * Set just before finishing on result 800/80001, so that the next refreshServiceType call
     * skips one reload and then clears the flag.
     */
    public boolean isSkipRefreshServiceType = false;
    /**
     * True only when the share flow was started from the Continue button of the unsupported
     * dialog; passed on to openShareSelection when request 205 returns.
     */
    public boolean tipsDialogHasOpened = false;
    /**
     * Keeps shareWithEntryCheck to a single request per instance, even though
     * requestCloudServiceInfo runs again from onRestart and onNewIntent.
     */
    public boolean hasReqOpenShare = false;
    /**
     * Remembers that AppRecoveryUtils took over in onCreate, so onDestroy can pass that to
     * restoreActivityState.
     */
    public boolean taskIdIntercepted;

    /**
     * Sends the bean under "share_common_device_bean" with mode 3; CLEAR_TOP together with
     * SINGLE_TOP delivers the intent to an existing instance through onNewIntent instead of
     * stacking a new one.
     */
    public static void launch(Activity activity, ShareDeviceBean shareDeviceBean) {
        Intent intent = new Intent(activity, ShareSurveillanceDeviceDetailActivity.class);
        intent.putExtra("share_common_device_bean", shareDeviceBean);
        intent.putExtra("modify_or_add", 3);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When recovery handles the activity, onCreate returns without calling super.onCreate, so
        // the base class sets up no views.
        if (AppRecoveryUtils.INSTANCE.tryRecoverActivity(this)) {
            taskIdIntercepted = true;
            return;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Intent thisIntent = getIntent();
        // The score-dialog flag is read from getIntent(), not from the incoming intent argument.
        boolean shouldShowAppMarketScoreDialog = thisIntent.getBooleanExtra("is_show_app_market_socre_dialog", false);
        // With a device-level share, three cases apply. A bean plus multi-channel success returns
        // result 1 with the score flag and finishes. A bean alone replaces deviceBean and rebuilds
        // the screen. No bean only re-derives the service type.
        if (isDeviceLevelShare) {
            ShareDeviceBean shareDeviceBean = intent.getParcelableExtra("share_common_device_bean");
            boolean isMultiLinkageShareSuccess = intent.getBooleanExtra("is_multi_channel_share_success", false);
            if (shareDeviceBean != null) {
                if (isMultiLinkageShareSuccess) {
                    Intent data = new Intent();
                    data.putExtra("is_show_app_market_socre_dialog", shouldShowAppMarketScoreDialog);
                    setResult(1, data);
                    finish();
                } else {
                    deviceBean = shareDeviceBean;
                    initViews();
                    refreshDeviceData();
                    showShareSuccessDialog();
                }
            } else {
                refreshServiceType();
                showShareSuccessDialog();
            }
        } else if (shouldShowAppMarketScoreDialog) {
            showShareSuccessDialog();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Only account-level shares recheck cloud storage when returning to this screen; the skip
        // flag can suppress one of these checks.
        if (!isDeviceLevelShare) {
            refreshServiceType();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 800/80001 finishes and sets the skip flag. Result 205/1 reopens share selection.
        // Result 827/1 with the multi-linkage extra passes the score flag up as result 1.
        if (requestCode == 800
                && resultCode == 80001) {
            isSkipRefreshServiceType = true;
            finish();
        } else if (requestCode == 205 &&
                resultCode == 1) {
            openShareSelection(false, tipsDialogHasOpened);
        } else if (requestCode == 827
                && resultCode == 1 && data != null && data.getBooleanExtra("is_multi_linkage_share", false)) {
            Intent intent = new Intent();
            intent.putExtra("is_show_app_market_socre_dialog", data.getBooleanExtra("is_show_app_market_socre_dialog", false));
            setResult(1, intent);
            finish();
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        DeviceForCover deviceForCover = DeviceManagerAccessor.INSTANCE.getDeviceManager().getDeviceInfo(deviceBean.getCloudDeviceID(), 0);
        FlowCardInfoBean flowCardInfoBean = DeviceManagerAccessor.INSTANCE.serviceService().findFlowCardByDevId(deviceBean.getCloudDeviceID());
        // The footer is hidden for battery doorbells, or when the device's flow card has a
        // lifetime package.
        boolean isDisableOnHubAndLifeTimeBatteryCamera = deviceForCover.isBatteryDoorbell() || FlowCardKt.hasLifetimeCardPackage(flowCardInfoBean);
        if (isDisableOnHubAndLifeTimeBatteryCamera) {
            TPViewUtils.setVisibility(View.GONE, footerLayout);
        }
    }

    @Override
    public void initIntentExtras() {
        super.initIntentExtras();
        // Service type 3 makes requestCloudServiceInfo use the account-wide service; type 1 makes
        // it query the suspend status of this device and channel.
        if (DeviceManagerAccessor.INSTANCE.serviceService().isCloudStorageOpened(
                deviceBean.getCloudDeviceID(), deviceBean.getChannelID())) {
            deviceBean.setServiceType(3);
        } else {
            deviceBean.setServiceType(1);
        }
    }

    @Override
    public void refreshDeviceData() {
        // A retCode of 0 chains into requestCloudServiceInfo; any other code shows its network
        // error message and the retry state.
        ShareManagerImpl.Companion.getInstance().getShareList(false, new ShareReqCallback() {
            @Override
            public void onLoading() {
                showLoadingState();
            }

            @Override
            public void onFinish(int retCode) {
                if (retCode == 0) {
                    requestCloudServiceInfo();
                } else {
                    showToast2(TPNetworkContext.INSTANCE.getErrorMessage(retCode));
                    showRetryState();
                }
            }
        });
    }

    @Override
    public void refreshShareInfo(boolean isPackageRefresh) {
        if (serviceInfo == null) {
            showRetryState();
            return;
        }
        // Type 3 uses the cloud package styling and always shows the advanced action. Other types
        // choose normal or other styling by state 1.
        if (serviceInfo.getServiceType() == 3) {
            deviceNameText.setText(getString(R.string.cloudPackageTitle));
            deviceImage.setImageResource(R.drawable.cloud_package_image);
            infoText.setBackground(ContextCompat.getDrawable(this, R.drawable.cloud_package_info_bg));
            manageText.setTextColor(ContextCompat.getColor(this, R.color.cloudPackageManageColor));
            shareProgressButton.setActiveColor(R.color.cloudPackageProgressColor);
            actionText.setBackground(ContextCompat.getDrawable(this, R.drawable.cloud_package_action_bg));
            actionText.setTextColor(ContextCompat.getColor(this, R.color.cloudPackageActionColor));
            actionText.setText(getString(R.string.shareActionAdvanced));
            // serviceType holds the maximum sharer count (shareUserNum), not the service kind, and
            // it is later used as the quota.
            serviceType = serviceInfo.getShareUserNum();
        } else {
            if (serviceInfo.getState() == 1) {
                deviceNameText.setText(getString(R.string.serviceStateNormalTitle));
                infoText.setBackground(ContextCompat.getDrawable(this, R.drawable.state_normal_info_bg));
                deviceImage.setImageResource(R.drawable.state_normal_image);
                manageText.setTextColor(ContextCompat.getColor(this, R.color.stateNormalManageColor));
                shareProgressButton.setActiveColor(R.color.stateNormalProgressColor);
                actionText.setBackground(ContextCompat.getDrawable(this, R.drawable.state_normal_action_bg));
                actionText.setTextColor(ContextCompat.getColor(this, R.color.stateNormalActionColor));
            } else {
                deviceNameText.setText(getString(R.string.serviceStateOtherTitle));
                infoText.setBackground(ContextCompat.getDrawable(this, R.drawable.state_other_info_bg));
                deviceImage.setImageResource(R.drawable.state_other_image);
                manageText.setTextColor(ContextCompat.getColor(this, R.color.stateOtherManageColor));
                shareProgressButton.setActiveColor(R.color.stateOtherProgressColor);
                actionText.setBackground(ContextCompat.getDrawable(this, R.drawable.state_other_action_bg));
                actionText.setTextColor(ContextCompat.getColor(this, R.color.stateOtherActionColor));
            }
            serviceType = serviceInfo.getShareUserNum();
            // A quota of 100 maps to the advanced label, 5 to the basic label, and anything else
            // to the default label.
            if (serviceType == 100) {
                actionText.setText(getString(R.string.shareActionAdvanced));
            } else if (serviceType == 5) {
                actionText.setText(getString(R.string.shareActionBasic));
            } else {
                actionText.setText(getString(R.string.shareActionDefault));
            }
            // Dual doorbell devices, or a helper-wide setting, hide the action button entirely.
            if (deviceBean.isDoorbellDualDevice() || CommonHelper.shouldHideShareAction()) {
                TPViewUtils.setVisibility(View.GONE, actionText);
            }
        }
        titleBar.updateRightImage(R.drawable.title_more_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                morePopupWindow = new MoreMenuPopupWindow(v.getContext(), true);
                morePopupWindow.showAsDropDown(v);
            }
        });
        int deviceCount = enabledShareInfos.size();
        // Remaining slots are the quota minus the enabled shares, clamped at zero. For example,
        // quota 5 with 7 enabled gives -2, which is shown as 0.
        int shareLast = serviceType - deviceCount;
        int sharePendingCount = disabledShareInfos.size();
        manageText.setText(String.valueOf(deviceCount));
        shareLast = shareLast < 0 ? 0 : shareLast;
        shareDetailsText.setText(String.valueOf(shareLast));
        // The suspended hint can appear only for a non-package refresh of a type 1 service in
        // state 3; otherwise it stays hidden.
        if (isPackageRefresh || serviceInfo.getState() != 3
                || serviceInfo.getServiceType() != 1) {
            deviceIdText.setVisibility(View.GONE);
        } else {
            // Channel -1 keys the stored alert flag for an IPC without channels; the same key is
            // used when clearing the flag below.
            if (CommonHelper.isSuspendedAlertEnabled() &&
                    ShareDeviceUtils.isShareAlertNeeded(deviceBean.getCloudDeviceID(), deviceBean.isIPCWithoutChannel() ? -1 : deviceBean.getChannelID())) {
                actionText.setText(getString(R.string.shareActionAdvanced));
                deviceIdText.setText(getString(R.string.suspendedHint));
                deviceIdText.setVisibility(View.VISIBLE);
                // One-time alert: the flag is cleared once any button is tapped
                TipsDialog suspendedTipsDialog = TipsDialog.newInstance(
                        (sharePendingCount > 0 ? getString(R.string.suspendedTipsWithPending, serviceInfo.getShareUserNum()) : getString(R.string.suspendedTips)),
                        "",
                        true,
                        false)
                        .addButton(2, getString(R.string.suspendedTipsDetail))
                        .addButton(1, getString(R.string.suspendedTipsConfirm));
                suspendedTipsDialog.setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int which, TipsDialog tipsDialog) {
                        // Button 1 switches back to the basic label and hides the hint. Button 2
                        // opens the cloud storage detail. Both then clear the flag and dismiss the
                        // dialog.
                        switch (which) {
                            case 1:
                                actionText.setText(getString(R.string.shareActionBasic));
                                deviceIdText.setVisibility(View.GONE);
                                break;
                            case 2:
                                DeviceManagerAccessor.INSTANCE.serviceService().gotoCloudStorageDetail(ShareSurveillanceDeviceDetailActivity.this,
                                        deviceBean.getCloudDeviceID(), deviceBean.getChannelID(), true);
                                break;
                            default:
                                break;
                        }
                        ShareDeviceUtils.setShareAlertNeeded(deviceBean.getCloudDeviceID(), deviceBean.isIPCWithoutChannel() ? -1 : deviceBean.getChannelID(), false);
                        tipsDialog.dismiss();
                    }
                }).show(getSupportFragmentManager(), "delete_device_share");
            }
        }
        // Disabled shares count as pending, and their row is shown only when there is at least
        // one.
        if (sharePendingCount > 0) {
            TPViewUtils.setVisibility(View.VISIBLE, dividerView, manageTitleText, subtitleText);
            manageTitleText.setText(String.valueOf(sharePendingCount));
        } else {
            TPViewUtils.setVisibility(View.GONE, dividerView, manageTitleText, subtitleText);
        }
        // The float cast keeps the fraction. For example, 2 of 5 gives 40 rather than 0, while 7
        // of 5 gives 140.
        shareProgressButton.setProgress((float) deviceCount / serviceType * 100, true);
        shareInfoAdapter.setData(enabledShareInfos);
        shareInfoAdapter.notifyDataSetChanged();
        // The footer art depends only on whether any social shares exist.
        if (socialShareInfos.isEmpty()) {
            footerImage.setImageResource(R.drawable.footer_empty_image);
            footerText.setText(getString(R.string.footerEmptyText));
        } else {
            footerImage.setImageResource(R.drawable.footer_social_image);
            footerText.setText(getString(R.string.footerSocialText));
        }
        // The content replaces the loading layout only at this point, after every view above is
        // set.
        TPViewUtils.setVisibility(View.GONE, loadingLayout);
        TPViewUtils.setVisibility(View.VISIBLE, contentView);
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.viewIdInfo) {
            // A direct tap resets the flag, so a later result 205 reopens selection as not coming
            // from the tips dialog.
            tipsDialogHasOpened = false;
            checkAndOpenShare(false, false);
        } else if (id == R.id.viewIdShareSetting) {
            // morePopupWindow exists here because this item lives in the popup built by the title
            // bar's more button.
            ShareDetailsManageActivity.launchWithMaxCount(this, deviceShareInfos, false, serviceType);
            morePopupWindow.dismiss();
        } else if (id == R.id.viewIdFooter) {
            DeviceForShare deviceForShare = DeviceManagerAccessor.INSTANCE.getDeviceManager().getDeviceInfo(deviceBean.getCloudDeviceID(), 0);
            // Only LTE-capable devices go on to the flow card check; others get the unsupported
            // dialog at once.
            if (deviceForShare.isSupportLTE()) {
                requestLteShare(deviceForShare);
            } else {
                showUnsupportedDialog();
            }
        } else if (id == R.id.viewIdAction) {
            // The purchase page receives the current service type (3 or 1) from deviceBean.
            DeviceManagerAccessor.INSTANCE.serviceService()
                    .gotoCloudStorageBuy(this, deviceBean.getCloudDeviceID(), deviceBean.getChannelID(), deviceBean.getServiceType(), false);
        }
    }

    public final void requestCloudServiceInfo() {
        ResponseHandler<CloudStorageServiceInfo> responseHandler = new ResponseHandler<CloudStorageServiceInfo>() {
            @Override
            public void onResponse(int errorCode, CloudStorageServiceInfo info, String msg) {
                if (errorCode == 0) {
                    refreshShareInfoList();
                    syncShareStateFromService();
                    // Because && binds tighter than ||, this reads as (entry given, no enabled and
                    // no social shares) or device-level share locked. For example, an entry type
                    // with empty lists gives true.
                    boolean isNoDeviceLevelShare = entryType != null && enabledShareInfos.isEmpty() && socialShareInfos.isEmpty() || isDeviceLevelShareLocked();
                    // The else branch also runs when the condition holds but the request was
                    // already made. It clears device-level mode and drops every entry type except
                    // SHARE_NVR_SETTING.
                    if (isNoDeviceLevelShare && !hasReqOpenShare) {
                        hasReqOpenShare = true;
                        ShareManagerImpl.Companion.getInstance().shareWithEntryCheck(getScope(), entryType, ShareSurveillanceDeviceDetailActivity.this,
                                null, deviceBean, isDeviceLevelShare, -1L);
                    } else {
                        isDeviceLevelShare = false;
                        if (entryType != ShareEntryType.SHARE_NVR_SETTING) {
                            entryType = null;
                        }
                    }
                    // Passing true here keeps the suspended hint and its dialog from showing while
                    // the share entry flow is pending.
                    refreshShareInfo(isNoDeviceLevelShare);
                } else {
                    showToast2(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
                    showRetryState();
                }
            }

            @Override
            public void onRequest() {
                showLoadingState();
            }
        };
        // Type 3 asks for the account-wide service info, tagged with TAG; other types ask for the
        // suspend status of this device and channel. Both share one handler.
        if (deviceBean.getServiceType() == 3) {
            DeviceManagerAccessor.INSTANCE.serviceService().cloudReqCloudServiceInfo(responseHandler, TAG + "_companyShareReqGetCurService");
        } else {
            DeviceManagerAccessor.INSTANCE.serviceService().cloudReqSuspendStatus(getScope(), deviceBean.getCloudDeviceID(),
                    deviceBean.getChannelID(), responseHandler);
        }
    }

    /**
     * Reads the values just fetched from serviceService, using the same type 3 split as the
     * request, and copies state and quota into deviceBean.
     */
    public final void syncShareStateFromService() {
        if (deviceBean.getServiceType() == 3) {
            serviceInfo = DeviceManagerAccessor.INSTANCE.serviceService().getCloudStorageServiceInfo();
        } else {
            serviceInfo = DeviceManagerAccessor.INSTANCE.serviceService().getCloudStorageInfo(deviceBean.getCloudDeviceID(), deviceBean.getChannelID());
        }
        // When no cached info exists, deviceBean keeps its earlier state and count, and
        // refreshShareInfo will show the retry state.
        if (serviceInfo != null) {
            deviceBean.setShareState(serviceInfo.getState());
            deviceBean.setMaxSharerCount(serviceInfo.getShareUserNum());
        }
    }

    public final void requestLteShare(DeviceForShare deviceForShare) {
        // The loading text stays until onShareCheckResult dismisses it, on both the error and
        // success paths.
        showLoadingText("");
        ServiceService serviceService = DeviceManagerAccessor.INSTANCE.serviceService();
        // The callback is a Kotlin function type, so the lambda returns the Unit that
        // onShareCheckResult produces.
        serviceService.cloudReqGetFlowCardInfo(getScope(), deviceForShare.getCloudDeviceID(), ((errorCode, bean) -> {
            return onShareCheckResult(serviceService, deviceForShare, errorCode, bean);
        }));

    }

    private Unit onShareCheckResult(ServiceService serviceService, DeviceForShare deviceForShare, Integer errorCode, ArrayList<FlowCardInfoBean> bean) {
        dismissLoading();
        if (errorCode != 0) {
            showUnsupportedDialog();
        } else {
            // The card is looked up again through serviceService by device ID, rather than taken
            // from the returned list.
            FlowCardInfoBean flowCardInfoBean = serviceService.findFlowCardByDevId(deviceForShare.getCloudDeviceID());
            boolean isLTEDevice = FlowCardKt.isLandscapePage(flowCardInfoBean);
            // The confirmation dialog appears only when the card reports a landscape page and an
            // active app-specific package; every other outcome, errors included, shows the
            // unsupported dialog.
            if (isLTEDevice && FlowCardKt.hasActiveAppSpecificPackage(flowCardInfoBean)) {
                TipsDialog tipsDialog = TipsDialog.newInstance(getString(R.string.lteShareTipsTitle), "", false, false)
                        .addButton(2, getString(R.string.lteShareTipsConfirm));
                tipsDialog.setOnClickListener((buttonType, dialog) -> dialog.dismiss()).show(getSupportFragmentManager());
            } else {
                showUnsupportedDialog();
            }
        }
        // Returning Unit.INSTANCE satisfies the Kotlin callback's return type.
        return Unit.INSTANCE;
    }

    public final void showUnsupportedDialog() {
        TipsDialog tipsDialog = TipsDialog.newInstance(getString(R.string.shareTipsTitle), getString(R.string.shareTipsContent),
                        "", true, false)
                .addButton(2, getString(R.string.shareTipsContinue), R.color.tipsContinueColor)
                .addButton(1, getString(R.string.shareTipsCancel), R.color.tipsCancelColor);
        // Button 2 is Continue and button 1 is Cancel; onTipsDialogConfirm acts only on 2.
        tipsDialog.setOnClickListener((buttonType, dialog) -> onTipsDialogConfirm(buttonType, dialog))
                .show(getSupportFragmentManager(), TAG);
    }

    private void onTipsDialogConfirm(int buttonType, TipsDialog dialog) {
        // The dialog is dismissed for either button, before any share flow starts.
        dialog.dismiss();
        if (buttonType == 2) {
            tipsDialogHasOpened = true;
            checkAndOpenShare(false, true);
        }
    }

    @Override
    public void onItemClick(int position) {
        // The position indexes enabledShareInfos, the same list refreshShareInfo hands to the
        // adapter.
        ShareSettingPeriodAndPermissionActivity.launch(this, enabledShareInfos.get(position), false);
    }

    public final void showShareSuccessDialog() {
        // Shown after a successful share; AppMarketUtils decides on its own whether the score
        // dialog actually appears.
        AppMarketUtils.INSTANCE.showMarketScoreDialog(this, getSupportFragmentManager(), MarketScoreScene.SHARE_IPC_SUCCESS);
    }

    public final void refreshServiceType() {
        // This repeats initIntentExtras' type choice and then reloads, unless the skip flag is
        // set; in that case the flag is consumed and nothing reloads.
        if (!isSkipRefreshServiceType) {
            if (DeviceManagerAccessor.INSTANCE.serviceService().isCloudStorageOpened(deviceBean.getCloudDeviceID(), deviceBean.getChannelID())) {
                deviceBean.setServiceType(3);
            } else {
                deviceBean.setServiceType(1);
            }
            refreshDeviceData();
        } else {
            isSkipRefreshServiceType = false;
        }
    }

    @Override
    public void onDestroy() {
        // When restoreActivityState reports that it handled the activity, super.onDestroy is not
        // called.
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, taskIdIntercepted)) {
            return;
        }
        super.onDestroy();
    }
}
