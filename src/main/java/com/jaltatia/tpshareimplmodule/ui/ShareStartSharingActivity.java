/*
 * Lets the user choose cloud or local sharing for a device, then requires account security
 * verification and sends the user to the next share screen. For an LTE device shared locally, Next
 * first checks the flow card, which may stop the flow with a tip. confirmShare then runs
 * checkSecurityVerify directly for cloud, or after a confirmation dialog for local. Verification
 * leads to goToShareFlow either at once, after an async status query, or when a bind result of
 * type 3 arrives in onActivityResult. goToShareFlow and shareToTarget choose the next screen from
 * whether a device is present, LTE support, the checked option and the multi-linkage flag.
 */
package com.jaltatia.tpshareimplmodule.ui;

import com.melsaro.ipc.R;

import androidx.core.content.ContextCompat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import binding.ShareStartSharingBinding;
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList;
import com.jaltatia.tpaccountexportmodule.bean.SecurityVeriStatusResponseBean;
import com.jaltatia.tpaccountexportmodule.core.AccountService;
import com.jaltatia.tplibcomm.bean.DeviceForCover;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.tpserviceexportmodule.bean.FlowCardInfoBean;
import com.jaltatia.tpserviceexportmodule.service.ServiceService;
import com.jaltatia.tpshareexportmodule.bean.DeviceForShare;
import com.jaltatia.tpshareimplmodule.bean.ShareDeviceBean;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.view.TPSettingCheckBox;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.util.TPViewUtils;
import app.utils.AppRecoveryUtils;
import shareentry.ShareEntryType;
import app.flowcard3.FlowCardKt;
import app.resources.DeviceManagerAccessor;
import kotlin.Unit;
import app.track.TrackProxy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShareStartSharingActivity extends CommonBaseActivity<ShareStartSharingBinding> {

    public ShareDeviceBean device;
    public ShareEntryType entryType;
    public boolean isMultiLinkageShare;
    /**
     * Defaults to -1 when the extra is missing; it is passed on unchanged to the friends and NVR
     * channel screens.
     */
    public long deviceId;
    public boolean isIntercepted = false;

    /**
     * These four views are looked up in initViews; onClick and the share steps use them, so
     * onCreate must call initViews before any click can arrive.
     */
    public ConstraintLayout cloudLayout;
    public ConstraintLayout localLayout;
    public TPSettingCheckBox cloudCheckBox;
    public TPSettingCheckBox localCheckBox;

    public final void parseIntent() {
        entryType = (ShareEntryType) getIntent().getSerializableExtra("share_entry_type");
        device = getIntent().getParcelableExtra("share_common_device_bean");
        deviceId = getIntent().getLongExtra("share_device_id", -1L);
        isMultiLinkageShare = getIntent().getBooleanExtra("is_multi_linkage_share", false);
    }

    @Override
    public ShareStartSharingBinding createBinding() {
        return ShareStartSharingBinding.inflate(getLayoutInflater());
    }

    public final void initViews() {
        TitleBar titleBar = findViewById(R.id.startSharingTitleBar);
        int colorResId = R.color.confirmColor;
        // This activity is the listener for both title bar buttons; onClick recognises them by
        // title_bar_left_back_iv and title_bar_right_tv.
        titleBar.updateLeftImage(this).updateCenterText(getString(R.string.startSharingTitle), true, 0, null).updateRightText(getString(R.string.next), ContextCompat.getColor(this, colorResId), this);
        this.cloudLayout = (ConstraintLayout) findViewById(R.id.cloudShareLayout);
        this.localLayout = (ConstraintLayout) findViewById(R.id.localShareLayout);
        this.cloudCheckBox = (TPSettingCheckBox) findViewById(R.id.cloudShareCheckBox);
        this.localCheckBox = (TPSettingCheckBox) findViewById(R.id.localShareCheckBox);
        if (this.device != null) {
            DeviceForCover deviceForCover = DeviceManagerAccessor.INSTANCE.getDeviceManager().getDeviceForCover(device.getCloudDeviceID(), 0, device.getChannelID());
            FlowCardInfoBean flowCardInfo = DeviceManagerAccessor.INSTANCE.serviceService().findFlowCardByDevId(this.device.getCloudDeviceID());
            // Battery doorbells and devices with a lifetime flow card package hide the local row.
            // Cloud is checked by default below, so the hidden local option cannot be chosen by
            // tapping the row.
            if (deviceForCover.isBatteryDoorbell() || FlowCardKt.hasLifetimeCardPackage(flowCardInfo)) {
                TPViewUtils.setVisibility(View.GONE, this.localLayout);
            }
        }
        this.cloudCheckBox.setSrc(R.drawable.icon_checked, R.drawable.icon_unchecked, R.drawable.icon_disabled);
        this.localCheckBox.setSrc(R.drawable.icon_checked, R.drawable.icon_unchecked, R.drawable.icon_disabled);
        // The row and its checkbox share one handler so that tapping either selects the option.
        TPViewUtils.setOnClickListenerTo(this, this.cloudCheckBox, this.cloudLayout, this.localCheckBox, this.localLayout);
        this.cloudCheckBox.setChecked(true);
        this.localCheckBox.setChecked(false);
    }

    @Override
    public void initView() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 1 for request 205, with data and a verify type of 3, continues the flow; any
        // other verify type is ignored.
        if (resultCode == 1 && requestCode == 205 && data != null) {
            int intExtra = data.getIntExtra("extra_terminal_bind_verify_type", -1);
            if (intExtra == 3) {
                goToShareFlow();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Result code 80001 is set before super.onBackPressed so the caller receives it; the title
        // bar back button also goes through here.
        setResult(80001);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        TrackProxy.INSTANCE.trackClick(view);
        int i = view.getId();
        // Each row and checkbox branch checks its own option and clears the other, so exactly one
        // option is checked after any tap.
        if (i == R.id.cloudShareLayout) {
            this.cloudCheckBox.setChecked(true);
            this.localCheckBox.setChecked(false);
        } else if (i == R.id.localShareLayout) {
            this.localCheckBox.setChecked(true);
            this.cloudCheckBox.setChecked(false);
        } else if (i == R.id.cloudShareCheckBox) {
            this.cloudCheckBox.setChecked(true);
            this.localCheckBox.setChecked(false);
        } else if (i == R.id.localShareCheckBox) {
            this.localCheckBox.setChecked(true);
            this.cloudCheckBox.setChecked(false);
        } else if (i == R.id.title_bar_left_back_iv) {
            onBackPressed();
        } else if (i == R.id.title_bar_right_tv) {
            // The flow card check runs only for an LTE-capable device with local sharing selected;
            // with no device, confirmShare runs directly.
            if (this.device != null) {
                DeviceForShare deviceForShare = DeviceManagerAccessor.INSTANCE.getDeviceManager().getDeviceInfo(this.device.getCloudDeviceID(), 0);
                if (deviceForShare.isSupportLTE() && this.localCheckBox.isChecked()) {
                    checkFlowCardAndShare(deviceForShare);
                } else {
                    confirmShare();
                }
            } else {
                confirmShare();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Stops here when the recovery helper takes over this launch.
        isIntercepted = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (isIntercepted) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(getBinding().getRoot());

        this.parseIntent();
        this.initViews();
    }

    @Override
    public void onDestroy() {
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, isIntercepted)) {
            return;
        }
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only getIntent changes here; parseIntent runs only in onCreate, so the parsed fields
        // keep the values from the first intent.
        setIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Returns false at the first device that is online and not a doorbell; an empty list, or a
     * list of only doorbells or offline devices, gives true.
     */
    public final boolean isNoOnlineDevice() {
        List<DeviceForList> deviceList = DeviceManagerAccessor.INSTANCE.deviceListService().getDeviceList(0);
        Iterator<DeviceForList> it = deviceList.iterator();
        while (it.hasNext()) {
            DeviceForList next = it.next();
            if (!next.isDoorbellDevice() && next.isOnline()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Cloud goes straight to verification. Local first shows a tip dialog whose button 2 continues
     * to verification and whose button 1 only dismisses.
     */
    public final void confirmShare() {
        if (cloudCheckBox.isChecked()) {
            checkSecurityVerify();
        } else {
            TipsDialog.newInstance(getString(R.string.localShareTipTitle), getString(R.string.localShareTipContent), "", true,
                    false).addButton(2, getString(R.string.localShareTipConfirm), R.color.confirmColor).addButton(1, getString(R.string.localShareTipCancel), R.color.cancelColor).setOnClickListener(this::handleCancelDialogResult).show(getSupportFragmentManager(), TAG);
        }
    }

    private void handleCancelDialogResult(int which, TipsDialog dialog) {
        dialog.dismiss();
        if (which == 2) {
            checkSecurityVerify();
        }
    }

    public final void checkFlowCardAndShare(DeviceForShare deviceForShare) {
        // The loading text stays up until onFlowCardQueried dismisses it.
        showLoadingText("");
        ServiceService serviceService = DeviceManagerAccessor.INSTANCE.serviceService();
        serviceService.cloudReqGetFlowCardInfo(getScope(), deviceForShare.getCloudDeviceID(), (errorCode, flowCardInfos) -> onFlowCardQueried(serviceService, deviceForShare, errorCode, flowCardInfos));
    }

    private Unit onFlowCardQueried(ServiceService serviceService, DeviceForShare deviceForShare, Integer errorCode, ArrayList<FlowCardInfoBean> flowCardInfos) {
        dismissLoading();
        // If the query fails, the check is skipped and sharing continues through confirmShare.
        // Only a landscape-page card with an active app-specific package stops the flow, showing a
        // tip whose single button just dismisses it.
        if (errorCode.intValue() == 0) {
            FlowCardInfoBean flowCard = serviceService.findFlowCardByDevId(deviceForShare.getCloudDeviceID());
            if (FlowCardKt.isLandscapePage(flowCard) && FlowCardKt.hasActiveAppSpecificPackage(flowCard)) {
                TipsDialog.newInstance(getString(R.string.flowCardShareTip), "", false, false).addButton(2, getString(R.string.flowCardShareTipConfirm)).setOnClickListener(ShareStartSharingActivity::dismissDialog).show(getSupportFragmentManager());
                return Unit.INSTANCE;
            }
        }
        confirmShare();
        return Unit.INSTANCE;
    }

    public final void checkSecurityVerify() {
        AccountService accountService = DeviceManagerAccessor.INSTANCE.accountService();
        // An account already marked verified skips the network status request.
        if (accountService.isVerified()) {
            goToShareFlow();
        } else {
            showLoadingText("");
            accountService.requestVerificationStatus(getScope(), this, this::onSecurityStatusResult);
        }
    }

    private Unit onSecurityStatusResult(Integer errorCode, SecurityVeriStatusResponseBean statusBean) {
        dismissLoading();
        if (errorCode.intValue() == 0) {
            // A verified status continues the flow. Otherwise the account bind flow starts, and
            // goToShareFlow is not called from this callback. An error shows a toast and the flow
            // stops.
            if (statusBean.getHasVerified()) {
                goToShareFlow();
            } else {
                AccountService accountService = DeviceManagerAccessor.INSTANCE.accountService();
                accountService.bindAccountInActivity(getScope(), this, TAG);
            }
        } else {
            showToast(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
        }
        return Unit.INSTANCE;
    }

    public final void goToShareFlow() {
        // With a device, LTE support decides between the LTE dialog and shareToTarget. Without a
        // device, cloud opens the friends screen with a null device. Local first requires an
        // online non-doorbell device, then opens NVR channel selection for the NVR setting entry,
        // or the general device picker otherwise.
        if (this.device != null) {
            if (this.device.isSupportLTE()) {
                showLteDialog();
            } else {
                shareToTarget();
            }
        } else if (this.cloudCheckBox.isChecked()) {
            ShareToFriendsActivity.startShareToFriends(this, this.entryType, this.device, this.deviceId);
        } else if (isNoOnlineDevice()) {
            showToast(getString(R.string.noOnlineDevice));
        } else if (this.entryType == ShareEntryType.SHARE_NVR_SETTING) {
            ShareEntryType shareEntryType = this.entryType;
            ShareSelectNVRChannelActivity.start(this, shareEntryType, null, false, false, deviceId);
        } else {
            ShareEntryType entryType = this.entryType;
            BaseShareSelectDeviceActivity.startSelectDeviceActivity(this, entryType, false, null, false, 1);
        }
    }

    /**
     * Static helper used as the click listener for the flow card tip, which has only a dismiss
     * action.
     */
    public static void dismissDialog(int i, TipsDialog tipsDialog) {
        tipsDialog.dismiss();
    }

    public final void showLteDialog() {
        // Button 2 continues to shareToTarget, and button 1 (cancel) only dismisses, as in
        // handleLteDialogResult.
        TipsDialog.newInstance(getString(R.string.lteShareTipTitle), getString(R.string.lteShareTipContent), false, false).addButton(2, getString(R.string.lteShareTipConfirm)).addButton(1, getString(R.string.cancel)).setOnClickListener(this::handleLteDialogResult).show(getSupportFragmentManager(), TAG);
    }

    private void handleLteDialogResult(int which, TipsDialog dialog) {
        dialog.dismiss();
        if (which == 2) {
            shareToTarget();
        }
    }

    public final void shareToTarget() {
        ShareDeviceBean device = this.device;
        // Returns without doing anything when no device was passed in.
        if (device == null) {
            return;
        }
        if (this.cloudCheckBox.isChecked()) {
            ShareToFriendsActivity.startMultiLinkageShare(this, this.entryType, this.device, this.isMultiLinkageShare);
        } else if (this.isMultiLinkageShare) {
            // For multi-linkage local sharing, a channel of -1 is changed to 0 on the device
            // before it is handed to the device picker.
            if (device.getChannelID() == -1) {
                this.device.setChannelID(0);
            }
            BaseShareSelectDeviceActivity.startSelectDeviceActivityForResult(this, this.entryType, false, null, true, 1, this.device, true, true);
        } else {
            ShareDeviceBean shareDeviceBean = this.device;
            // Devices without channels are passed with channel -1; all others pass their own
            // channel ID.
            ShareSettingSocialShareActivity.startForModify(this, shareDeviceBean.getCloudDeviceID(), shareDeviceBean.isIPCWithoutChannel() ? -1 : shareDeviceBean.getChannelID(), shareDeviceBean.getName(), this.entryType);
        }
    }

    /**
     * Used as the fragment tag for the tip dialogs and passed to the account bind flow.
     */
    public static final String TAG = "ShareStartSharingActivity";
}
