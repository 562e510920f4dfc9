/*
 * A contact-picking screen for sharing a device: it hosts a ShareSelectFriendFragment as the
 * checkable friend list and uses the title bar's right action to move on. The static starters pack
 * the entry type, device bean, device id and multi-linkage flag into an Intent, and onCreate reads
 * them before initViews, because the title label, the fragment arguments and the sharer limit all
 * depend on them. The right action branches. A contact matching the device's deposit account gets
 * a confirm dialog first. An NVR device is shared at once through ShareManagerImpl, a
 * multi-linkage share goes to device selection, and other devices go to share-period setting. With
 * no device bean it opens a channel or device picker instead. Results from the screens it opens
 * arrive in onActivityResult. The sharer limit is refreshed from cloud storage service info at
 * creation, after request 823 and on restart.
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.tplibcomm.bean.DepositDeviceBean;
import com.jaltatia.tplibcomm.bean.DeviceForCover;
import com.jaltatia.tplibcomm.bean.ShareContactsBean;
import com.jaltatia.tplibcomm.bean.SharePeriodBean;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo;
import com.jaltatia.tpserviceexportmodule.service.ServiceService;
import com.jaltatia.tpshareexportmodule.ShareReqCallback;
import com.jaltatia.tpshareimplmodule.bean.ShareDeviceBean;
import com.jaltatia.tpshareimplmodule.bean.ShareInfoDeviceBean;
import com.jaltatia.tpshareimplmodule.core.ShareManagerImpl;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.util.TPViewUtils;

import app.share.ui.ShareContactsAdapter;
import databinding.MineToolUnbindDeviceViewModel;
import device3.NumericValue;
import app.resources.DeviceManagerAccessor;
import app.resources.ShareDeviceUtils;
import shareentry.ShareEntryType;
import app.track.TrackProxy;
import app.utils.AppRecoveryUtils;
import androidx.core.view.ViewCompat;

import java.util.ArrayList;

public class ShareToFriendsActivity extends CommonBaseActivity<MineToolUnbindDeviceViewModel> implements ShareContactsAdapter.OnSelectionChangeListener {

    /**
     * Read from the "share_common_device_bean" extra and null when the launcher passed none; null
     * sends the right action to channel or device selection instead of sharing this device.
     */
    public ShareDeviceBean  deviceBean;
    /**
     * Is -1 when the "share_device_id" extra is absent, as with the for-result and multi-linkage
     * starters; it is only forwarded to the NVR channel picker.
     */
    public long             deviceId;
    public ShareEntryType   entryType;

    public TitleBar               titleBar;
    public TextView               importTextView;
    public ShareSelectFriendFragment selectFriendFragment;
    /**
     * Read from the intent, passed to the fragment in its arguments, and checked in onClick to
     * send a non-NVR share to device selection instead of period setting.
     */
    public boolean                isMultiLinkageShare;

    /**
     * True when AppRecoveryUtils took over creation; onCreate then returns early, and onDestroy
     * hands the flag back to restoreActivityState.
     */
    public boolean pluginHandled;
    /**
     * Set when request 823 returns; the next onRestart skips its own refresh and clears the flag.
     */
    public boolean pendingRefresh = false;

    public static final String TAG = "ShareToFriendsActivity";

    // 获得当前选中的好友sharecontact
    public final ArrayList<ShareContactsBean> getSelectedContacts(){
        // Needs initViews to have created the fragment first; callers in onClick and
        // onItemCheckChanged still check the list for null or empty.
        return selectFriendFragment.getSelectedContacts();
    }

    /**
     * Uses plain startActivity, so no result returns to the caller; this starter and the fragment
     * variant are the only ones that set "share_device_id".
     */
    public static void startShareToFriends(Activity activity, ShareEntryType entryType, ShareDeviceBean device, long deviceId) {
        Intent intent = new Intent(activity, ShareToFriendsActivity.class);
        intent.putExtra("share_entry_type", entryType);
        intent.putExtra("share_device_id", deviceId);
        if (device != null) {
            intent.putExtra("share_common_device_bean", device);
        }
        activity.startActivity(intent);
    }


    /**
     * Launches with request code 827 and no device id, so deviceId reads back as -1.
     */
    public static void startShareToFriendsForResult(Activity activity, ShareEntryType entryType, ShareDeviceBean device) {
        Intent intent = new Intent(activity, ShareToFriendsActivity.class);
        intent.putExtra("share_entry_type", entryType);
        if (device != null) {
            intent.putExtra("share_common_device_bean", device);
        }
        activity.startActivityForResult(intent, 827);
    }

    /**
     * Like the for-result starter, plus the multi-linkage flag that readIntentExtras picks up.
     */
    public static void startMultiLinkageShare(Activity activity, ShareEntryType shareEntryType, ShareDeviceBean multiLinkageBeans, boolean isMultiLinkageShare) {
        Intent intent = new Intent(activity, ShareToFriendsActivity.class);
        intent.putExtra("share_entry_type", shareEntryType);
        if (multiLinkageBeans != null) {
            intent.putExtra("share_common_device_bean", multiLinkageBeans);
        }
        intent.putExtra("is_multi_linkage_share", isMultiLinkageShare);
        activity.startActivityForResult(intent, 827);
    }




    /**
     * Does nothing when the fragment is null or detached; starting through the fragment delivers
     * the 827 result to that fragment rather than to its activity.
     */
    public static void startShareToFriendsFromFragment(Fragment fragment, ShareEntryType entryType, ShareDeviceBean device, long deviceId) {
        if (fragment == null || fragment.getActivity() == null) return;
        Intent intent = new Intent(fragment.getActivity(), ShareToFriendsActivity.class);
        intent.putExtra("share_entry_type", entryType);
        intent.putExtra("share_device_id", deviceId);
        if (device != null) {
            intent.putExtra("share_common_device_bean", device);
        }
        fragment.startActivityForResult(intent, 827);
    }

    public static void startMultiLinkageShareFromFragment(Fragment fragment, ShareEntryType entryType, ShareDeviceBean device, boolean isMultiLinkageShare) {
        if (fragment == null || fragment.getActivity() == null) return;
        Intent intent = new Intent(fragment.getActivity(), ShareToFriendsActivity.class);
        intent.putExtra("share_entry_type", entryType);
        if (device != null) {
            intent.putExtra("share_common_device_bean", device);
        }
        intent.putExtra("is_multi_linkage_share", isMultiLinkageShare);
        fragment.startActivityForResult(intent, 827);
    }

    @Override
    public void initView() {
    }

    /**
     * Must run before initViews, which reads deviceBean and isMultiLinkageShare; missing extras
     * default to null, -1 and false.
     */
    public final void readIntentExtras() {
        this.entryType = (ShareEntryType) getIntent().getSerializableExtra("share_entry_type");
        this.deviceBean = getIntent().getParcelableExtra("share_common_device_bean");
        this.deviceId = getIntent().getLongExtra("share_device_id", -1);
        this.isMultiLinkageShare = getIntent().getBooleanExtra("is_multi_linkage_share", false);
    }

    @Override
    public MineToolUnbindDeviceViewModel createBinding() {
        return MineToolUnbindDeviceViewModel.inflate(getLayoutInflater());
    }

    public final void initViews() {
        // The right text starts gray with no listener, so the action stays inert until
        // onItemCheckChanged enables it.
        titleBar = findViewById(R.id.titleBar);
        // Starts gray with no click listener. onItemCheckChanged attaches this class as listener only
        // once contacts are selected.
        titleBar.updateCenterText(getString(R.string.shareToFriendsTitle), true, 0, null)
                .updateLeftImage(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TrackProxy.INSTANCE.trackClick(v);
                        finish();
                    }
                })
                .updateRightText(getString(ShareDeviceUtils.isNvrDevice(deviceBean) ? R.string.actionShare : R.string.actionNext), ContextCompat.getColor(this, R.color.colorGray))
                .updateDividerVisibility(View.INVISIBLE);


        importTextView = findViewById(R.id.importTplinkIdText);
        ViewCompat.setElevation(importTextView, getResources().getDimensionPixelSize(R.dimen.marginSmall));
        // Clicks on the import text and the quota-tip close button both go to this class's
        // onClick.
        importTextView.setOnClickListener(this);
        TPViewUtils.setOnClickListenerTo(this,
                findViewById(R.id.quotaTipClose));


        // The fragment is not created yet here, so the selected-contact loop is skipped and the
        // tip shows only when the remaining quota alone is 0 or less.
        updateShareButtonVisibility(false);

        // 下层好友列表
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        selectFriendFragment = new ShareSelectFriendFragment();
        Bundle bundle = new Bundle();
        // Lets rows be checked, which drives the onItemCheckChanged callbacks.
        bundle.putBoolean("checkable", true);
        // 是否可以下拉刷新
        bundle.putBoolean("pull refresh enable", false);
        bundle.putBoolean("is_multi_linkage_share", isMultiLinkageShare);
        // The fragment object already exists, so a changed limit is pushed to it before the
        // transaction commits; resolveServiceType also stores the type on deviceBean for
        // onRestart.
        refreshMaxSharerCount(resolveServiceType());
        if (this.deviceBean != null) {
            bundle.putParcelable("selected_device", this.deviceBean);
        }
        selectFriendFragment.setArguments(bundle);
        transaction.replace(R.id.friendListContainer,
                selectFriendFragment, "SELECT_FRIEND_TAG");
        transaction.commit();

    }

    /**
     * Request 823 is handled whatever the result code; the others need result code 1, which is
     * Activity.RESULT_FIRST_USER, not RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 823) {
            pendingRefresh = true;
            refreshMaxSharerCount(resolveServiceType());
        }
        if (resultCode == 1) {

            if (requestCode == 812) {
                // Reloads the friend list so contacts added on that screen appear.
                selectFriendFragment.loadContacts(true);
            } else if (requestCode == 825) {
                ShareContactsBean contactsBean = data.getParcelableExtra("checked_contact_bean_index");
                selectFriendFragment.selectContact(contactsBean);
            } else if ( requestCode == 418 && null != data) {
                Intent intent = new Intent();
                boolean isShowAppmarketSoreDialog = data.getBooleanExtra("is_show_app_market_socre_dialog", false);
                boolean isMultiLinkageShare = data.getBooleanExtra("is_multi_linkage_share", false);
                intent.putExtra("is_show_app_market_socre_dialog", isShowAppmarketSoreDialog);
                intent.putExtra("is_multi_linkage_share", isMultiLinkageShare);
                setResult(1, intent);
                finish();
            }

        }
    }


    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        super.onClick(v);
        int id = v.getId();
        // The right text only has this listener once contacts are selected, so this branch runs
        // with a non-empty selection.
        if (id == R.id.title_bar_right_tv) {
            if (this.deviceBean != null) {

                ArrayList<ShareContactsBean> contactBeans = getSelectedContacts();
                DeviceForCover coverDevice = DeviceManagerAccessor.INSTANCE.getDeviceManager().getDeviceInfo(deviceBean.getCloudDeviceID(), 0);
                DepositDeviceBean depositDeviceBean = DeviceManagerAccessor.INSTANCE.depositService().getDepositDevice(deviceBean.getCloudDeviceID());
                boolean isDepositSharedAccount = false;
                String depositSharedAccount = "";
                // A null selection does nothing at all.
                if (contactBeans != null) {
                    for (ShareContactsBean contactsBean : contactBeans) {
                        // The loop stops at the first selected contact whose ID equals the
                        // device's deposit account, and only when the device has a deposit.
                        if (DeviceManagerAccessor.INSTANCE.depositService().hasDeposit(coverDevice.getCloudDeviceID()) && depositDeviceBean != null
                                && TextUtils.equals(contactsBean.getTPLinkID(), depositDeviceBean.getDepositAccount())) {
                            isDepositSharedAccount = true;
                            depositSharedAccount = depositDeviceBean.getDepositAccount();
                            break;
                        }
                    }

                    // Button 1 is cancel and button 2 continue. Continuing always leads to period
                    // setting through president, even for NVR or multi-linkage shares.
                    if (isDepositSharedAccount) {
                        TipsDialog.newInstance(getString(R.string.depositAccountShareTip, depositSharedAccount), "", false, false)
                                .addButton(1, getString(R.string.dialogCancel))
                                .addButton(2, getString(R.string.dialogContinue))
                                .setOnClickListener((tag, dialog) -> {
                                    president(contactBeans, tag, dialog);
                                })
                                .show(getSupportFragmentManager(), TAG);
                        // Returns so that no share proceeds until the dialog is answered.
                        return;
                    }

                    // An NVR device is shared at once with default periods, so the label read
                    // "share" rather than "next".
                    if (ShareDeviceUtils.isNvrDevice(deviceBean)) {
                        shareDirectlyToContacts(contactBeans);
                    } else {
                        if(isMultiLinkageShare){
                            openShareSelectDevice(true);
                            return;
                        }
                        openSharePeriodSetting(contactBeans);
                    }
                }

            }
            else {
                // Without a device, the NVR-setting entry picks channels for deviceId; every other
                // entry picks devices.
                if (this.entryType == ShareEntryType.SHARE_NVR_SETTING) {
                    ShareSelectNVRChannelActivity.start(ShareToFriendsActivity.this, ShareEntryType.SHARE_NVR_SETTING, getSelectedContacts(), true, false, this.deviceId);
                } else {
                    openShareSelectDevice(false);
                }
            }
        } else if (id == R.id.importTplinkIdText) { //导入好友的TP_link ID
            ShareImportTPLinkIDActivity.startForResult(ShareToFriendsActivity.this, null);
        } else if (id == R.id.quotaTipClose) {
            // Passing true forces the quota tip hidden whatever the quota.
            updateShareButtonVisibility(true);
        }
    }

    /**
     * Builds one ShareInfoDeviceBean per contact with default periods and weekdays but the
     * device's own permissions, unlike openSharePeriodSetting. A negative error code shows its
     * message and keeps the screen open. Success posts NumericValue(0) on the bus, sets result 1
     * and finishes.
     */
    public final void shareDirectlyToContacts(ArrayList<ShareContactsBean> contactsBeans) {

        ShareInfoDeviceBean[] shareInfoDeviceBeans = new ShareInfoDeviceBean[contactsBeans.size()];
        for (int index = 0; index < shareInfoDeviceBeans.length; index++) {
            shareInfoDeviceBeans[index] = ShareInfoDeviceBean.buildLocalBean(deviceBean, contactsBeans.get(index), SharePeriodBean.getDefaultSharePeriodList(), ShareInfoDeviceBean.getDefaultWeekday(), deviceBean.getPermissions());
        }
        ShareManagerImpl.Companion.getInstance().addDeviceShare(shareInfoDeviceBeans, new ShareReqCallback() {
            @Override
            public void onLoading() {
                showLoadingText("");
            }

            @Override
            public void onFinish(int errorCode) {
                dismissLoading();
                if (errorCode < 0) {
                    showToast2(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
                } else {
                    showToast2(getString(R.string.shareSuccess));
                    BaseApplication.Companion.getBusManager().postEvent(new NumericValue(0));
                    setResult(1);
                    finish();
                }
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Recovery is tried before super.onCreate; when it handles the activity, no view is built
        // and no extras are read.
        pluginHandled = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (pluginHandled) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(getBinding().getRoot());
        // Extras first, since initViews reads deviceBean and isMultiLinkageShare.
        readIntentExtras();
        initViews();
    }

    @Override
    public void onDestroy() {
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, pluginHandled)) {
            return;
        }
        super.onDestroy();
    }

    /**
     * The smart-home start-sharing entry uses share type 2 and every other entry uses 1. The
     * multi-linkage path passes the device and waits for a result, while the other path starts the
     * picker without a result.
     */
    public final void openShareSelectDevice(boolean isMultiLinkageShare) {
        ShareEntryType entryType = this.entryType;
        int shareType;
        if (entryType == ShareEntryType.SHARE_MYSHARE_START_SHARING_SMART_HOME) {
            shareType = 2;
        } else {
            shareType = 1;
        }

        if (isMultiLinkageShare) {
            BaseShareSelectDeviceActivity.startSelectDeviceActivityForResult(this, entryType, true, getSelectedContacts(), false, shareType, deviceBean, true, true);
        } else {
            BaseShareSelectDeviceActivity.startSelectDeviceActivity(this, entryType, true, getSelectedContacts(), false, shareType);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Reuses the service type stored on the bean by resolveServiceType rather than asking the
        // service again.
        if (deviceBean != null && !pendingRefresh) {
            refreshMaxSharerCount(((ShareDeviceBean)deviceBean).getServiceType());
        } else {
            pendingRefresh = false;
        }
    }

    // 显示已选好友数
    @Override
    public void onItemCheckChanged(int selectedNum, boolean deleteMode) {
        // With no selection, the right text goes gray with a null listener, which disables the
        // action; with a selection, it turns accent-colored with this class as listener and the
        // title shows the count. NVR devices read "share" because they are shared directly. The
        // deleteMode argument is unused, and false is always passed on.
        if (getSelectedContacts() == null || getSelectedContacts().isEmpty()) {
            titleBar.updateRightText(getString(ShareDeviceUtils.isNvrDevice(deviceBean) ?
                            R.string.actionShare : R.string.actionNext),
                    ContextCompat.getColor(this, R.color.colorGray), null);
            titleBar.updateCenterText(getString(R.string.shareToFriendsTitle));
        } else {
            titleBar.updateRightText(getString(ShareDeviceUtils.isNvrDevice(deviceBean) ?
                            R.string.actionShare : R.string.actionNext),
                    ContextCompat.getColor(this, R.color.colorAccent), this);
            titleBar.updateCenterText(this.getString(R.string.selectedFriendsCount, getSelectedContacts().size()));
        }
        updateShareButtonVisibility(false);
    }

    /**
     * Starts from the account's remaining friend quota and subtracts one for each selected contact
     * not already inside the quota. For example, a quota of 2 with three selected contacts, two of
     * them outside the quota, gives 0, so the tip shows unless deleteMode is true.
     */
    public final void updateShareButtonVisibility(boolean deleteMode) {
        int canShareFriendSize = ShareManagerImpl.Companion.getInstance().getFriendRemainShareQuota();
        if (selectFriendFragment != null){
            for (ShareContactsBean checkedContacts : getSelectedContacts()) {
                if (!checkedContacts.isInShareQuota()) {
                    canShareFriendSize--;
                }
            }
        }
        boolean overquota = !deleteMode && canShareFriendSize <= 0;
        int visibility = overquota ? View.VISIBLE : View.GONE;
        TPViewUtils.setVisibility(visibility, findViewById(R.id.quotaTipLayout));
    }

    /**
     * Each contact gets the default periods, weekdays and permission; the time-choose screen
     * receives the whole list.
     */
    public final void openSharePeriodSetting(ArrayList<ShareContactsBean> contactBeans) {
        ArrayList<ShareInfoDeviceBean> shareInfoDeviceBeanList = new ArrayList<>();
        for (ShareContactsBean contactsBean : contactBeans) {
            shareInfoDeviceBeanList.add(ShareInfoDeviceBean.buildLocalBean(deviceBean, contactsBean, SharePeriodBean.getDefaultSharePeriodList(), ShareInfoDeviceBean.getDefaultWeekday(), ShareInfoDeviceBean.getDefaultPermission()));
        }
        ShareSettingTimeChooseActivity.startWithShareInfoList(this, entryType, shareInfoDeviceBeanList);

    }

    @Override
    public void onSelectionLimitChanged(boolean defaultSelect) {
        // The buy prompt appears only when defaultSelect is false and the device is neither an NVR
        // nor a dual doorbell device; otherwise only the limit-reached toast shows.
        if (!defaultSelect && !ShareDeviceUtils.isNvrDevice(deviceBean) && !deviceBean.isDoorbellDualDevice()) {
            TipsDialog dialog = TipsDialog.newInstance(getResources().getString(R.string.shareLimitBuyTip),  "", true,true)
                    .addButton(1, getString(R.string.cancel))
                    .addButton(2, getString(R.string.buyNow));
            dialog.setOnClickListener((tag, dialogFragment) -> {
                // Button 2 opens cloud storage purchase for this device and channel. Either button
                // dismisses the dialog.
                if (tag == 2) {
                    ServiceService serviceService = DeviceManagerAccessor.INSTANCE.serviceService();
                    serviceService.gotoCloudStorageBuy(ShareToFriendsActivity.this, deviceBean.getCloudDeviceID(), deviceBean.getChannelID(), -1, false);
                }
                dialogFragment.dismiss();
            }).show(getSupportFragmentManager(), TAG);

        } else {
            showToast2(getString(R.string.shareLimitReached));
        }
    }

    /**
     * Handles the deposit-account dialog. Tag 2 (continue) goes on to period setting, while cancel
     * only dismisses the dialog.
     */
    private void president(ArrayList<ShareContactsBean> contactsBeans, int tag, TipsDialog dialog) {
        dialog.dismiss();
        if (tag == 2) {
            openSharePeriodSetting(contactsBeans);
        }
    }

    /**
     * Service type 3 reads the account-level cloud storage info; any other type reads this device
     * and channel's info. The bean and the fragment are updated only when the info is non-null and
     * its share-user count differs. For example, a bean limit of 2 and an info value of 5 set both
     * to 5.
     */
    public final void refreshMaxSharerCount(int serviceType) {
        if (deviceBean == null) return;
        CloudStorageServiceInfo serviceInfo;
        if (serviceType == 3) {
            serviceInfo = DeviceManagerAccessor.INSTANCE.serviceService().getCloudStorageServiceInfo();
        } else {
            serviceInfo = DeviceManagerAccessor.INSTANCE.serviceService().getCloudStorageInfo(deviceBean.getCloudDeviceID(), deviceBean.getChannelID());
        }
        if (serviceInfo != null && serviceInfo.getShareUserNum() != deviceBean.getMaxSharerCount()) {
            deviceBean.setMaxSharerCount(serviceInfo.getShareUserNum());
            if (selectFriendFragment != null) {
                selectFriendFragment.setMaxCount(serviceInfo.getShareUserNum());
            }
        }
    }

    /**
     * Returns 3 when cloud storage is opened for the device's channel and 1 otherwise, or 1 with
     * no device; it also stores the value on deviceBean as a side effect.
     */
    public final int resolveServiceType() {
        if (deviceBean == null) return 1;
        int serviceType = DeviceManagerAccessor.INSTANCE.serviceService().isCloudStorageOpened(deviceBean.getCloudDeviceID(), deviceBean.getChannelID()) ? 3 : 1;
        deviceBean.setServiceType(serviceType);
        return serviceType;
    }

}
