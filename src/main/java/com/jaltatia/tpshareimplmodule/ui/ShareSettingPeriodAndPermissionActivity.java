/*
 * Edits the time periods, weekdays and permission mask of one existing device share, or cancels
 * that share. launch starts this screen for a result with the share bean and a device-manage flag.
 * onCreate reads them in initData, builds the period and permission fragments, and then
 * initTitleBar wires the buttons and adds the fragments. Done copies the fragments' values into
 * the bean and sends a modify request, while the cancel-share button asks for confirmation and
 * sends a cancel request. Both requests end in handleShareResult, which on success posts a bus
 * event, opens the share detail and finishes with result 1, and otherwise shows the error as a
 * toast.
 */
package com.jaltatia.tpshareimplmodule.ui;

import com.melsaro.ipc.R;

import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import app.ui.binding3.ScrollTitleBinding;
import device3.NumericValue;
import app.utils.AppRecoveryUtils;
import app.resources.DeviceManagerAccessor;
import app.track.TrackProxy;

import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.tplibcomm.bean.DeviceForCover;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.tpshareexportmodule.ShareReqCallback;
import com.jaltatia.tpshareimplmodule.bean.ShareInfoDeviceBean;
import com.jaltatia.tpshareimplmodule.core.ShareManagerImpl;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.view.TitleBar;

public class ShareSettingPeriodAndPermissionActivity extends CommonBaseActivity<ScrollTitleBinding> {

    public TitleBar titleBar;
    public TextView cancelShareButton;
    public ShareSettingPeriodFragment periodFragment;
    public ShareSettingPermissionFragment permissionFragment;

    public ShareInfoDeviceBean shareInfo;
    public boolean isDeviceManage;
    public boolean pluginIntercepted;

    /**
     * The extra keys must match the ones initData reads. The request code is 817, and the
     * enter/stay animation pairs with the stay/exit animation in finish.
     */
    public static void launch(Activity activity, ShareInfoDeviceBean shareInfo, boolean deviceManage){
        Intent intent = new Intent(activity, ShareSettingPeriodAndPermissionActivity.class);
        intent.putExtra("share_common_share_info_bean", shareInfo);
        intent.putExtra("is_device_manage", deviceManage);
        activity.startActivityForResult(intent, 817);
        activity.overridePendingTransition(R.anim.enter, R.anim.stay);
    }

    /**
     * Loading is dismissed first on both outcomes, and only errorCode 0 counts as success. On
     * failure the screen stays open with the edits still in the fragments.
     */
    public final void handleShareResult(int errorCode) {
        dismissLoading();
        if (errorCode == 0) {
            BaseApplication.Companion.getBusManager().postEvent(new NumericValue(0));
            BaseShareDeviceDetailActivity.startDetail(this, shareInfo.getShareDevice());
            setResult(1);
            finish();
        } else {
            showToast(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
        }
    }

    public final void initData(){
        shareInfo = getIntent().getParcelableExtra("share_common_share_info_bean");
        // A missing device-manage extra defaults to true, so the title then shows the device name.
        isDeviceManage = getIntent().getBooleanExtra("is_device_manage", true);
        periodFragment = ShareSettingPeriodFragment.newInstance(shareInfo.getPeriods(), shareInfo.getWeekdays());
        DeviceForCover cloudDeviceBean = DeviceManagerAccessor.INSTANCE.getDeviceManager().getDeviceForCover(shareInfo.getShareDevice().getCloudDeviceID(),
                0, shareInfo.getShareDevice().getChannelID());
        // When bit 0x800 is set in the enabled mask, that bit is cleared from the disabled mask
        // given to the fragment. Example: enabled 0x801 and disabled 0x810 give a disabled mask of
        // 0x010.
        int shareMaskEnable = shareInfo.getPermissions();
        int shareMaskDisable = shareInfo.getShareDevice().getDisabledPermissions();
        boolean videoEnable = (shareMaskEnable & 0x800) == 2048;
        if (videoEnable){
            shareMaskDisable &= ~(0x800);
        }
        // The battery-doorbell test comes before the doorbell test, so a device matching both gets
        // the battery-doorbell permission type.
        if (cloudDeviceBean.isBatteryDoorbell()) {
            permissionFragment = ShareSettingPermissionFragment.newInstanceWithDeviceType(shareMaskEnable, shareMaskDisable,
                    ShareSettingPermissionChooseActivity.PERMISSION_TYPE_BATTERY_DOORBELL);
        } else if(cloudDeviceBean.isDoorbell()){
            permissionFragment = ShareSettingPermissionFragment.newInstanceWithDeviceType(shareMaskEnable, shareMaskDisable,
                    ShareSettingPermissionChooseActivity.PERMISSION_TYPE_DOORBELL);
        }else{
            permissionFragment = ShareSettingPermissionFragment.newInstance(shareMaskEnable, shareMaskDisable);
        }
    }

    @Override
    public void initView() {
    }

    @Override
    public ScrollTitleBinding createBinding() {
        return ScrollTitleBinding.inflate(getLayoutInflater());
    }

    public final void initTitleBar(){
        titleBar = findViewById(R.id.titleBar);
        String shareDeviceName = shareInfo.getShareDevice().getName();
        // Device-manage mode titles the screen with the device name. Otherwise it uses the
        // sharer's contact name, falling back to the sharer's ID when the name is empty or the
        // share goes to VMS.
        String centerTitle = isDeviceManage ? shareDeviceName :
                (TextUtils.isEmpty(shareInfo.getSharer().getContactName()) || shareInfo.isShareToVMS()) ?
                        shareInfo.getSharer().getTPLinkID() :
                        shareInfo.getSharer().getContactName();
        // The left text, the right text and the cancel-share button all route to this activity's
        // onClick, which tells them apart by view ID.
        titleBar.updateLeftImage(0, null)
                .updateLeftText(getString(R.string.cancel), this)
                .updateCenterText(centerTitle, true, 0, null)
                .updateRightText(getString(R.string.done), ContextCompat.getColor(this, R.color.enabledText), this);
        cancelShareButton = findViewById(R.id.cancelShareButton);
        cancelShareButton.setOnClickListener(this);
        // The fragments are added only after initData has created them, so these calls depend on
        // initData running first.
        addPeriodFragment();
        addPermissionFragment();
    }

    /**
     * The contact name falls back to the sharer's ID when empty. Device-manage mode names the
     * friend in the message; otherwise it names the device.
     */
    public final void showCancelShareDialog() {
        String contactName = TextUtils.isEmpty(shareInfo.getSharer().getContactName()) ? shareInfo.getSharer().getTPLinkID() : shareInfo.getSharer().getContactName();
        String content = isDeviceManage ? getString(R.string.cancelShareToFriendTip, contactName) :
                getString(R.string.cancelShareDeviceTip, shareInfo.getShareDevice().getName());
        TipsDialog.newInstance(content, null, false, false)
                .addButton(1, getString(R.string.cancel))
                .addButton(2, getString(R.string.cancelShareConfirm), R.color.warning)
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int id, TipsDialog tipsDialog) {
                        tipsDialog.dismiss();
                        // Button 2 is the confirm button; button 1 only closes the dialog.
                        if (id == 2) {
                            saveShareInfo();
                        }
                    }
                })
                .show(getSupportFragmentManager(), "cancel_share_info_tag");
    }

    /**
     * Reached only from the confirm dialog, and does nothing when shareInfo is null. It copies the
     * current fragment values into the bean, then calls the share manager's cancel method with
     * true and the single bean. onLoading shows the spinner and onFinish leads to
     * handleShareResult.
     */
    public final void saveShareInfo() {
        if (shareInfo != null) {
            shareInfo.setPeriods(periodFragment.getPeriods());
            shareInfo.setWeekdays(periodFragment.getWeekdayMask());
            shareInfo.setPermissions(permissionFragment.getPermissionMask());
            ShareManagerImpl.Companion.getInstance().cancelDeviceShareInfo(true, new ShareInfoDeviceBean[]{shareInfo}, new ShareReqCallback() {
                @Override
                public void onFinish(int errorCode) {
                    handleShareResult(errorCode);
                }

                @Override
                public void onLoading() {
                    showLoadingText(null);
                }
            });
        }
    }

    /**
     * Makes the same copy as saveShareInfo but sends a modify request, so Done keeps the share
     * with its new periods, weekdays and permissions.
     */
    public final void saveShareInfoDirect() {
        if (shareInfo != null) {
            shareInfo.setPeriods(periodFragment.getPeriods());
            shareInfo.setWeekdays(periodFragment.getWeekdayMask());
            shareInfo.setPermissions(permissionFragment.getPermissionMask());
            ShareManagerImpl.Companion.getInstance().modifyDeviceShareInfo(new ShareInfoDeviceBean[]{shareInfo}, new ShareReqCallback() {
                @Override
                public void onFinish(int errorCode) {
                    handleShareResult(errorCode);
                }

                @Override
                public void onLoading() {
                    showLoadingText(null);
                }
            });
        }
    }
    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);

        // super.onClick runs before the ID dispatch. The left text leaves through onBackPressed
        // without saving anything.
        super.onClick(v);
        if (v.getId() == R.id.title_bar_left_tv) {
            onBackPressed();
        } else if (v.getId() == R.id.title_bar_right_tv) {
            saveShareInfoDirect();
        } else if (v.getId() == R.id.cancelShareButton) {
            showCancelShareDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        pluginIntercepted = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        // When the recovery helper takes over, neither the base onCreate nor the content and
        // fragment setup run. onDestroy then hands the same flag back to the helper.
        if (pluginIntercepted) return;
        super.onCreate(savedInstanceState);
        // The content view must be set before initTitleBar, whose findViewById calls and fragment
        // containers need the inflated layout.
        setContentView(getBinding().getRoot());

        initData();
        initTitleBar();
    }

    @Override
    public void onDestroy() {
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, pluginIntercepted)) return;
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.stay, R.anim.exit);
    }

    public final void addPeriodFragment(){
        // After recreation the fragment manager already holds the tagged fragment, which replaces
        // the fresh instance from initData. getPeriods and getWeekdayMask then read from the
        // fragment actually on screen.
        if (getSupportFragmentManager().findFragmentByTag("period_tag") != null) {
            periodFragment = (ShareSettingPeriodFragment) getSupportFragmentManager().findFragmentByTag("period_tag");
            return;
        }
        FragmentTransaction fragmentSupport = getSupportFragmentManager().beginTransaction();
        fragmentSupport.add(R.id.periodContainer, periodFragment, "period_tag");
        fragmentSupport.commit();
    }

    public final void addPermissionFragment() {
        // Same lookup-or-add as addPeriodFragment, under its own tag.
        if (getSupportFragmentManager().findFragmentByTag("permission_tag") != null) {
            permissionFragment = (ShareSettingPermissionFragment) getSupportFragmentManager().findFragmentByTag("permission_tag");
            return;
        }
        FragmentTransaction fragmentSupport = getSupportFragmentManager().beginTransaction();
        fragmentSupport.add(R.id.permissionContainer, permissionFragment, "permission_tag");
        fragmentSupport.commit();
    }
}
