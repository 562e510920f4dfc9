/*
 * Lets the user choose share permissions, either for one device that is handed back to the caller
 * as an activity result, or for a list of share entries that is sent to the share manager as an
 * add or modify request. onCreate reads the intent extras and classifies the devices as none,
 * doorbell, battery doorbell or mixed. It then merges their permission and disabled-permission
 * bits and hands them to a ShareSettingPermissionFragment placed in the container. Which title bar
 * layout and Done behaviour is used depends on the entry type and the multi-linkage flag. Done
 * reads the fragment's checked permissions back, and request results lead to toasts and detail
 * screens.
 */
package com.jaltatia.tpshareimplmodule.ui;

import com.melsaro.ipc.R;

import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.tplibcomm.bean.DeviceForCover;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.tpshareexportmodule.ShareReqCallback;
import com.jaltatia.tpshareimplmodule.bean.ShareDeviceBean;
import com.jaltatia.tpshareimplmodule.bean.ShareInfoDeviceBean;
import com.jaltatia.tpshareimplmodule.core.ShareManagerImpl;
import com.jaltatia.uifoundation.view.TitleBar;

import java.util.ArrayList;

import app.utils.AppMarketUtils;
import app.utils.AppRecoveryUtils;
import app.utils.MarketScoreScene;

import app.track.TrackProxy;
import app.resources.DeviceManagerAccessor;

import event.ShareAddSuccess;

import shareentry.ShareEntryType;


import binding.ShareSettingPermissionChooseBinding;

public class ShareSettingPermissionChooseActivity extends CommonBaseActivity<ShareSettingPermissionChooseBinding> {
    /**
     * Read from the intent; it decides whether permissions may change, whether Done sends a modify
     * or an add request, and which screen opens after success.
     */
    private ShareEntryType shareEntryType;
    private ShareDeviceBean shareDevice;
    private ArrayList<ShareInfoDeviceBean> shareInfoList;
    private ShareSettingPermissionFragment permissionFragment;
    /**
     * False for the my-share start-sharing, NVR setting and friend-detail add-share entries;
     * together with isMultiLinkageShare it selects the cancel/done title bar that returns the
     * single device as a result.
     */
    private boolean canChangePermission;
    /**
     * One of the PERMISSION_TYPE_* values, set in initDataFromIntent and passed to the fragment;
     * it stays NONE when neither a device nor a non-empty list is supplied.
     */
    private int permissionType = 0;
    private boolean isMultiLinkageShare;  //是否是联动分享
    /**
     * Set when AppRecoveryUtils redirected this activity in onCreate; onDestroy hands it to
     * restoreActivityState, and when that returns true super.onDestroy is skipped as well.
     */
    private boolean isRedirected;

    /**
     * NONE means no doorbells. BATTERY_DOORBELL and DOORBELL mean every device is of that kind.
     * MIXED covers any other combination that contains at least one doorbell.
     */
    public static final int PERMISSION_TYPE_NONE = 0;
    public static final int PERMISSION_TYPE_BATTERY_DOORBELL = 1;
    public static final int PERMISSION_TYPE_DOORBELL = 2;
    public static final int PERMISSION_TYPE_MIXED = 3;

    /**
     * List path: started without expecting a result, because Done sends the share request from
     * this screen.
     */
    public static void startWithShareInfoList(Activity activity, ShareEntryType entryType, ArrayList<ShareInfoDeviceBean> shareInfoList) {
        Intent intent = new Intent(activity, ShareSettingPermissionChooseActivity.class);
        intent.putExtra("share_entry_type", entryType);
        intent.putParcelableArrayListExtra("share_common_share_info_bean", shareInfoList);
        activity.startActivity(intent);
    }

    /**
     * Single-device path: started for result with request code 804; the cancel/done Done handler
     * replies with result code 1 and the updated device under the same extra key.
     */
    public static void startWithDevice(Activity activity, ShareEntryType entryType, ShareDeviceBean shareDevice, boolean isMultiLinkageShare) {
        Intent intent = new Intent(activity, ShareSettingPermissionChooseActivity.class);
        intent.putExtra("share_entry_type", entryType);
        intent.putExtra("share_common_device_bean", shareDevice);
        intent.putExtra("is_multi_linkage_share", isMultiLinkageShare);
        activity.startActivityForResult(intent, 804);
    }

    @Override
    public ShareSettingPermissionChooseBinding createBinding() {
        return ShareSettingPermissionChooseBinding.inflate(getLayoutInflater());
    }

    /**
     * Left empty; the views are set up by initViews, called from onCreate.
     */
    @Override
    public void initView() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Recovery is tried before super.onCreate; when it redirects, the method returns at once,
        // so no layout, intent data or fragment is set up.
        isRedirected = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (isRedirected) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(getBinding().getRoot());
        // Must run before initViews, which reads canChangePermission and adds the
        // permissionFragment created here.
        initDataFromIntent();
        initViews();
    }

    @Override
    public void onDestroy() {
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, isRedirected)) {
            return;
        }
        super.onDestroy();
    }

    private void initDataFromIntent() {
        this.shareDevice = (ShareDeviceBean) getIntent().getParcelableExtra("share_common_device_bean");

        ArrayList<ShareInfoDeviceBean> shareInfoList = getIntent().getParcelableArrayListExtra("share_common_share_info_bean");
        this.shareInfoList = shareInfoList;

        ShareEntryType shareEntryType = (ShareEntryType) getIntent().getSerializableExtra("share_entry_type");
        this.shareEntryType = shareEntryType;
        this.canChangePermission = shareEntryType != ShareEntryType.SHARE_MYSHARE_START_SHARING
                && shareEntryType != ShareEntryType.SHARE_NVR_SETTING
                && shareEntryType != ShareEntryType.SHARE_FRIEND_DETAIL_ADD_SHARE;
        //是否是多联动分享
        this.isMultiLinkageShare = getIntent().getBooleanExtra("is_multi_linkage_share", false);

        // The list is classified only when no single device was passed. A battery doorbell is
        // counted only as a battery doorbell because of the else-if. Example: three devices made
        // of two battery doorbells and one camera give counts 2 and 0, which match neither "all"
        // test, so the type is MIXED; three plain doorbells give DOORBELL.
        if (shareDevice == null && shareInfoList != null && !shareInfoList.isEmpty()) {
            int batteryDoorbellCount = 0;
            int doorbellCount = 0;
            for (ShareInfoDeviceBean bean : shareInfoList) {
                DeviceForCover deviceForCover = DeviceManagerAccessor.INSTANCE.getDeviceManager().getDeviceForCover(bean.getShareDevice().getCloudDeviceID(), 0, bean.getShareDevice().getChannelID());
                if (deviceForCover.isBatteryDoorbell()) {
                    batteryDoorbellCount++;
                } else if (deviceForCover.isDoorbell()) {
                    doorbellCount++;
                }
            }
            if (batteryDoorbellCount == 0 && doorbellCount == 0) {
                permissionType = PERMISSION_TYPE_NONE;
            } else if (batteryDoorbellCount == shareInfoList.size()) {
                permissionType = PERMISSION_TYPE_BATTERY_DOORBELL;
            } else if (doorbellCount == shareInfoList.size()) {
                permissionType = PERMISSION_TYPE_DOORBELL;
            } else {
                permissionType = PERMISSION_TYPE_MIXED;
            }
        } else if (shareDevice != null) {
            DeviceForCover deviceForCover = DeviceManagerAccessor.INSTANCE.getDeviceManager().getDeviceForCover(shareDevice.getCloudDeviceID(), 0, shareDevice.getChannelID());
            if (deviceForCover.isBatteryDoorbell()) {
                permissionType = PERMISSION_TYPE_BATTERY_DOORBELL;
            } else if (deviceForCover.isDoorbell()) {
                permissionType = PERMISSION_TYPE_DOORBELL;
            } else {
                permissionType = PERMISSION_TYPE_NONE;
            }
        }

        // These defaults (view only, nothing disabled) reach the fragment when there is neither a
        // device nor a non-empty list.
        int permissionValue = 1;
        int disablePermissionValue = 0;
        if (shareDevice != null) {
            disablePermissionValue = shareDevice.getDisabledPermissions();
            permissionValue = shareDevice.getPermissions();
        }

        // For a list, the disabled bits start all set and are ANDed, so a permission is disabled
        // only if every device disables it. Permission bits are ORed onto the starting value, so a
        // bit is checked if any device has it. Example: disabled 0x8 and 0xC give 0x8; permissions
        // 0x1 and 0x3, starting from 1, give 0x3.
        if (shareInfoList != null && !shareInfoList.isEmpty()) {
            disablePermissionValue = Integer.MAX_VALUE;
            boolean isAuthenticationRequired = false;
            for (ShareInfoDeviceBean bean : shareInfoList) {
                isAuthenticationRequired |= bean.getShareDevice().isAuthenticationRequired();
                disablePermissionValue &= bean.getShareDevice().getDisabledPermissions();
                permissionValue |= bean.getShareDevice().getPermissions();
            }
            // If any device requires authentication, bit 0x800 (the fragment's auth-required row,
            // 2048) is disabled for the whole batch.
            if (isAuthenticationRequired) {
                disablePermissionValue |= 0x800;
            }
        }



        permissionFragment = ShareSettingPermissionFragment.newInstanceWithDeviceType(permissionValue, disablePermissionValue, permissionType);
    }

    private void initViews() {
        TitleBar titleBar = findViewById(R.id.vTitleBar);
        titleBar.updateCenterText(getString(R.string.permissionSettingTitle), true, 0, null);
        // In this layout Done writes the fragment's permissions into shareDevice and returns it,
        // so it depends on the single-device extra being present.
        if (!canChangePermission || isMultiLinkageShare) {
            titleBar.updateLeftImage(0, null)
                    .updateLeftText(getString(R.string.cancel), v -> {
                        TrackProxy.INSTANCE.trackClick(v);
                        finish();
                    })
                    .updateRightText(getString(R.string.done),
                            ContextCompat.getColor(this, R.color.colorPrimary), v -> {
                                TrackProxy.INSTANCE.trackClick(v);
                                Intent intent = new Intent();
                                shareDevice.setPermissions(permissionFragment.getPermissionMask());
                                intent.putExtra("share_common_device_bean", shareDevice);
                                setResult(1, intent);
                                finish();
                            });
        } else {
            // Editable layout: the back image only finishes, and Done builds the request from
            // shareInfoList.
            titleBar.updateLeftImage(v -> {
                        TrackProxy.INSTANCE.trackClick(v);
                        finish();
                    })
                    .updateRightText(getString(R.string.done),
                            ContextCompat.getColor(this, R.color.colorPrimary), v -> {
                                TrackProxy.INSTANCE.trackClick(v);
                                ShareInfoDeviceBean[] shareInfoArray = new ShareInfoDeviceBean[shareInfoList.size()];
                                for (int i = 0; i < shareInfoList.size(); i++) {
                                    ShareDeviceBean shareDevice = shareInfoList.get(i).getShareDevice();
                                    // Each entry gets only the selected bits that its device
                                    // supports. For a MIXED batch, battery doorbells then also get
                                    // 2 and 8 and doorbells get 8, added after the support mask.
                                    // Example: selection 1 on a battery doorbell that supports
                                    // 0x1F gives 1, then 1|2|8 = 11.
                                    int permissions = shareDevice.getSupportPermissions() & permissionFragment.getPermissionMask();
                                    if (permissionType == PERMISSION_TYPE_MIXED) {
                                        DeviceForCover deviceForCover = DeviceManagerAccessor.INSTANCE.getDeviceManager().getDeviceForCover(shareDevice.getCloudDeviceID(), 0, shareDevice.getChannelID());
                                        if (deviceForCover.isBatteryDoorbell()) {
                                            permissions |= 2;
                                            permissions |= 8;
                                        } else if (deviceForCover.isDoorbell()) {
                                            permissions |= 8;
                                        }
                                    }
                                    shareInfoList.get(i).setPermissions(permissions);
                                    shareInfoArray[i] = shareInfoList.get(i);
                                }
                                // The two setting entry types modify existing shares and route
                                // results through handleShareResult; every other entry type adds
                                // new shares.
                                if (shareEntryType == ShareEntryType.SHARE_DEVICE_DETAIL_SETTING_SHARE_INFO) {
                                    ShareManagerImpl.Companion.getInstance().modifyDeviceShareInfo(shareInfoArray, new ShareReqCallback() {
                                        @Override
                                        public void onLoading() {
                                            showLoadingText("");
                                        }

                                        @Override
                                        public void onFinish(int errorCode) {
                                            handleShareResult(errorCode);
                                        }
                                    });
                                } else if (shareEntryType == ShareEntryType.SHARE_FRIEND_DETAIL_SETTING_SHARE_INFO) {
                                    ShareManagerImpl.Companion.getInstance().modifyDeviceShareInfo(shareInfoArray, new ShareReqCallback() {
                                        @Override
                                        public void onLoading() {
                                            showLoadingText("");
                                        }
                                        @Override
                                        public void onFinish(int errorCode) {
                                            handleShareResult(errorCode);
                                        }
                                    });
                                } else {
                                    ShareManagerImpl.Companion.getInstance().addDeviceShare(shareInfoArray, new ShareReqCallback() {
                                        @Override
                                        public void onLoading() {
                                            showLoadingText("");
                                        }
                                        @Override
                                        public void onFinish(int errorCode) {
                                            dismissLoading();
                                            // Only negative codes are failures on the add path.
                                            // Code -20600 gets its own message, and other negative
                                            // codes use the network layer's message.
                                            if (errorCode < 0) {
                                                if (errorCode == -20600) {
                                                    showToast2(getString(R.string.shareErrorTip));
                                                } else {
                                                    showToast2(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
                                                }
                                            } else {
                                                showToast2(getString(R.string.shareSuccessTip));
                                                // The add-success event is posted before any
                                                // navigation, even when no detail screen is opened
                                                // afterwards.
                                                BaseApplication.instance.getBusManager().postEvent(new ShareAddSuccess(0));
                                                if (shareInfoList == null || shareInfoList.isEmpty()) {
                                                    return;
                                                }
                                                // Navigation uses the first entry's device or
                                                // sharer; entry types not listed here stay on this
                                                // screen.
                                                switch (shareEntryType) {
                                                    case SHARE_DEVICE_LIST_SELECT:
                                                    case SHARE_GENERAL_SETTING:
                                                    case SHARE_DEVICE_PREVIEW:
                                                    case SHARE_DEVICE_DETAIL_ADD_SHARE:
                                                        // The score dialog is requested only when the first
                                                        // device is a strict IPC device and the market
                                                        // utility allows it for the share-IPC-success scene.
                                                        boolean shouldShowScore = shareInfoList.get(0).getShareDevice().isStrictIPCDevice() && AppMarketUtils.INSTANCE.shouldShowScoreDialog(MarketScoreScene.SHARE_IPC_SUCCESS);
                                                        BaseShareDeviceDetailActivity.startDetailWithSuccessFlags(ShareSettingPermissionChooseActivity.this, shareInfoList.get(0).getShareDevice(), false, shouldShowScore);
                                                        break;
                                                    case SHARE_FRIEND_DETAIL_ADD_SHARE:
                                                        ShareFriendDetailActivity.startModify(ShareSettingPermissionChooseActivity.this, shareInfoList.get(0).getSharer());
                                                        break;
                                                    case SHARE_DEVICE_DETAIL_SETTING_SHARE_INFO:
                                                        BaseShareDeviceDetailActivity.startDetail(ShareSettingPermissionChooseActivity.this, shareInfoList.get(0).getShareDevice());
                                                        break;
                                                    case SHARE_FRIEND_DETAIL_SETTING_SHARE_INFO:
                                                        ShareFriendDetailActivity.startAdd(ShareSettingPermissionChooseActivity.this, shareInfoList.get(0).getSharer());
                                                        break;
                                                }
                                            }
                                        }
                                    });
                                }
                            });

        }
        // Added after the title bar is configured, once per onCreate that was not redirected.
        showPermissionFragment();
    }

    /**
     * commit() runs asynchronously, so the fragment's adapter may not exist immediately
     * afterwards; until it does, getPermissionMask returns 1.
     */
    private void showPermissionFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.flShareSettingPermissionContainer, permissionFragment, "setting_permission_fragment_tag");
        ft.commit();
    }

    /**
     * Unlike the add path, only exactly 0 counts as success here, so any other code, positive ones
     * included, shows an error message. On success it opens the matching detail screen without
     * finishing this activity.
     */
    private void handleShareResult(int errorCode) {
        dismissLoading();
        if (errorCode == 0) {
            switch (shareEntryType) {
                case SHARE_DEVICE_DETAIL_SETTING_SHARE_INFO:
                    if (shareInfoList == null || shareInfoList.isEmpty()) {
                        return;
                    }
                    BaseShareDeviceDetailActivity.startDetail(this, shareInfoList.get(0).getShareDevice());
                    break;
                case SHARE_FRIEND_DETAIL_SETTING_SHARE_INFO:
                    if (shareInfoList == null || shareInfoList.isEmpty()) {
                        return;
                    }
                    ShareFriendDetailActivity.startAdd(this, shareInfoList.get(0).getSharer());
                    break;
            }
        } else {
            showToast2(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
        }
    }

    /**
     * Only records the click with the tracker; no view id is handled.
     */
    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        v.getId();
    }
}
