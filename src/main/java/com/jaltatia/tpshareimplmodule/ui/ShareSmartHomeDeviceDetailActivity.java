/*
 * Share detail screen for smart home, smart plug and smart lock devices, built on
 * BaseShareDeviceDetailActivity. refreshDeviceData fetches the share list. For some entry points
 * with no enabled shares it jumps straight to the smart-home permission screen; otherwise it calls
 * refreshShareInfo, which shows counts and progress against a fixed cap of 5. onActivityResult
 * handles the results of child screens and clears needRefresh so that coming back does not trigger
 * the automatic jump again.
 */
package com.jaltatia.tpshareimplmodule.ui;

import com.melsaro.ipc.R;

import androidx.core.content.ContextCompat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.tpshareexportmodule.ShareReqCallback;
import com.jaltatia.tpshareimplmodule.core.ShareManagerImpl;
import com.jaltatia.util.TPViewUtils;
import app.utils.AppRecoveryUtils;
import shareentry.ShareEntryType;
import app.resources.ShareDeviceUtils;
import app.track.TrackProxy;

public class ShareSmartHomeDeviceDetailActivity extends BaseShareDeviceDetailActivity {
    /**
     * Only refreshDeviceData reads this, to decide whether to launch the permission screen
     * automatically. It is cleared before a refresh that follows a successful child result and set
     * back to true for any other request code.
     */
    public boolean needRefresh = true;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A result of 1 for request 205 reopens share selection with the same arguments used
            // by the info click.
            case 205:
                if (resultCode == 1) {
                    openShareSelection(true, false);
                }
                break;
            // On success the data is reloaded without the automatic jump; any other result closes
            // this screen.
            case 827:
            case 828:
                if (resultCode == 1) {
                    needRefresh = false;
                    refreshDeviceData();
                } else {
                    finish();
                }
                break;
            // Unlike 827/828, a result other than 1 leaves the screen open and unchanged.
            case 816:
                if (resultCode == 1) {
                    needRefresh = false;
                    refreshDeviceData();
                }
                break;
            default: {
                needRefresh = true;
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        super.onClick(v);
        
        if (v.getId() == R.id.viewIdInfo) {
            // This 5 matches the serviceType cap set in refreshShareInfo; at 5 or more entries a
            // toast is shown and no share flow opens.
            if (shareInfoAdapter.getCount() >= 5) {
                showToast(getString(R.string.shareCountLimit));
            } else {
                checkAndOpenShare(true, false);
            }
        }
    }

    @Override
    public void onItemClick(int position) {}

    public boolean hasCheckedSecurity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Stops here when the recovery helper takes over this launch.
        hasCheckedSecurity = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (hasCheckedSecurity) {
            return;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, hasCheckedSecurity)) {
            return;
        }
        super.onDestroy();
    }

    @Override
    public void initViews() {
        super.initViews();
        // Smart home and lock devices are titled with getDeviceName; any other device, such as a
        // plug, uses getName.
        boolean isSH = ShareDeviceUtils.isSmartHomeDevice(deviceBean) || ShareDeviceUtils.isSmartLockDevice(deviceBean);
        String title = isSH ? deviceBean.getDeviceName() : deviceBean.getName();
        titleBar.updateCenterText(title, true, 0, null);
        TPViewUtils.setVisibility(View.GONE, footerLayout, actionText);
        infoText.setText(getString(R.string.smartHomeShareInfo));
    }

    @Override
    public void refreshDeviceData() {
        ShareManagerImpl.Companion.getInstance().getShareList(false, new ShareReqCallback() {
            @Override
            public void onFinish(int err_code) {
                if (err_code == 0) {
                    refreshShareInfoList();
                    // Opens the permission screen only when all three hold: the entry point is
                    // device-list select, preview or general setting; there are no enabled shares;
                    // and needRefresh is still true. With the hold animation the detail screen
                    // appears to stay in place.
                    if (((entryType == ShareEntryType.SHARE_DEVICE_LIST_SELECT
                            || entryType == ShareEntryType.SHARE_DEVICE_PREVIEW
                            || entryType == ShareEntryType.SHARE_GENERAL_SETTING)
                            && enabledShareInfos.isEmpty()
                            && needRefresh)) {

                        ShareSettingPermissionSmartHomeActivity.launchForResult(
                                ShareSmartHomeDeviceDetailActivity.this, entryType, deviceBean);
                        overridePendingTransition(R.anim.hold, R.anim.hold);
                    } else {
                        refreshShareInfo(false);
                    }
                } else {
                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(err_code));
                    // On failure the error text is shown and the screen switches to its retry
                    // state, without filling in content.
                    showRetryState();
                }
            }

            @Override
            public void onLoading() {
                showLoadingState();
            }
        });
    }

    @Override
    public void refreshShareInfo(boolean isRefreshActivity) {
        // When no device type matches, deviceNameText keeps its previous text.
        if (ShareDeviceUtils.isSmartHomeDevice(deviceBean)) {
            deviceNameText.setText(getString(R.string.smartHomeShareManage));
        } else if (ShareDeviceUtils.isSmartPlugDevice(deviceBean)) {
            deviceNameText.setText(getString(R.string.smartPlugShareManage));
        } else if (ShareDeviceUtils.isSmartLockDevice(deviceBean)) {
            deviceNameText.setText(getString(R.string.smartLockShareManage));
        }
        infoText.setBackground(ContextCompat.getDrawable(this, R.drawable.info_background));
        deviceImage.setImageResource(R.drawable.default_image);
        manageText.setTextColor(ContextCompat.getColorStateList(this, R.color.manageTextColor));
        shareProgressButton.setActiveColor(R.color.progressColor);
        titleBar.updateRightImage(R.drawable.more_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                morePopupWindow = new MoreMenuPopupWindow(v.getContext(), false);
                morePopupWindow.showAsDropDown(v);
            }
        });
        // Fixed cap of 5 shares, used as the denominator for the remaining count and the progress
        // below.
        serviceType = 5;

        int enabledCount = enabledShareInfos.size();
        int remainDeviceCount = serviceType - enabledCount;
        int disabledCount = disabledShareInfos.size();

        manageText.setText(String.valueOf(enabledCount));
        // Clamped at zero: with 7 enabled shares, 5 - 7 = -2, so 0 is shown.
        shareDetailsText.setText(String.valueOf(Math.max(remainDeviceCount, 0)));

        TPViewUtils.setVisibility(View.GONE, deviceIdText);
        // The disabled-share divider, count and subtitle appear only when at least one disabled
        // share exists.
        if (disabledCount > 0) {
            TPViewUtils.setVisibility(View.VISIBLE, dividerView, manageTitleText, subtitleText);
            manageTitleText.setText(String.valueOf(disabledCount));
        } else {
            TPViewUtils.setVisibility(View.GONE, dividerView, manageTitleText, subtitleText);
        }
        // The cast happens before the division, so 2 enabled gives 2 / 5 * 100 = 40.0 rather than
        // integer division down to 0.
        shareProgressButton.setProgress(
                (float) enabledCount / serviceType * 100.0F,
                true);

        shareInfoAdapter.setData(enabledShareInfos);
        shareInfoAdapter.notifyDataSetChanged();
        // Switches from loading to content only after the adapter has its new data.
        TPViewUtils.setVisibility(View.GONE, loadingLayout);
        TPViewUtils.setVisibility(View.VISIBLE, contentView);
    }
}
