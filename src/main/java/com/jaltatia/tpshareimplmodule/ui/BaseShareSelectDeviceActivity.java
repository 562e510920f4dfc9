/*
 * Hosts the share flow's device-picker screen, where the user chooses devices or channels to share
 * with contacts, or to stop sharing. A subclass supplies the device list, and the static starters
 * pick the surveillance or smart-home subclass. On create, the intent extras are read,
 * already-shared and at-limit items are worked out from ShareManagerImpl data, and the title bar
 * and list are set up. Checking or removing an item opens a permission or schedule screen, whose
 * result is written back into the adapter through currentItem. The share button then runs the
 * deposit-conflict check and the apply-to-all prompt before calling addDeviceShare, or confirms
 * and calls the cancel request.
 */
package com.jaltatia.tpshareimplmodule.ui;

import com.melsaro.ipc.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jaltatia.devicelistmanagerexport.service.DeviceListService;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.tplibcomm.bean.DepositDeviceBean;
import com.jaltatia.tplibcomm.bean.DeviceForCover;
import com.jaltatia.tplibcomm.bean.ShareContactsBean;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo;
import com.jaltatia.tpshareexportmodule.ShareReqCallback;
import com.jaltatia.tpshareexportmodule.bean.ChannelForShare;
import com.jaltatia.tpshareexportmodule.bean.DeviceForShare;
import com.jaltatia.tpshareimplmodule.bean.BaseShareInfoBean;
import com.jaltatia.tpshareimplmodule.bean.ShareDeviceBean;
import com.jaltatia.tpshareimplmodule.bean.ShareInfoDeviceBean;
import com.jaltatia.tpshareimplmodule.core.ShareManagerImpl;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.list.adapter.CheckableExpandableRecyclerViewAdapter;
import com.jaltatia.uifoundation.list.itemdecoration.TPDividerItemDecoration;
import com.jaltatia.uifoundation.view.TitleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.utils.AppMarketUtils;
import app.utils.MarketScoreScene;

import app.resources.DeviceManagerAccessor;

import app.ui.binding3.RecyclerTitleBinding;

import app.share.ui.ShareSelectAdapter;

import app.track.TrackProxy;

import device3.NumericValue;

import shareentry.ShareEntryType;

/**
 * 分享设置-选择共享设备Activity抽象类
 */
public abstract class BaseShareSelectDeviceActivity extends CommonBaseActivity<RecyclerTitleBinding>
        implements ShareSelectAdapter.ShareCheckListener,
        ShareSelectAdapter.ShareItemClickListener {
    public static final String TAG = "BaseShareSelectDeviceActivity";
    public TitleBar titleBar;
    public RecyclerView recyclerView;
    public LinearLayoutManager linearLayoutManager;
    public ShareSelectAdapter adapter;
    /**
     * Items whose share-user limit is already reached, as computed by getCheckedItems; onRestart
     * compares against this list to decide whether the adapter's preset items need rebuilding.
     */
    public ArrayList<CheckableExpandableRecyclerViewAdapter.CheckedItem<DeviceForShare, ChannelForShare>> checkedItems;
    public List<DeviceForShare> allDevices;
    /**
     * The item whose permission or schedule screen was opened last; onActivityResult applies the
     * returned bean to it, so it must be set before those screens start.
     */
    public CheckableExpandableRecyclerViewAdapter.CheckedItem<DeviceForShare, ChannelForShare> currentItem;
    /**
     * Entry point read from the intent; many branches below (cancel mode, NVR setting, friend
     * detail, start-sharing filters) switch on it.
     */
    public ShareEntryType entryType;
    public boolean isShareMode;
    public boolean isAddDeviceMode;
    public boolean isOwner;
    public ArrayList<ShareContactsBean> contacts;

    @Override
    public RecyclerTitleBinding createBinding() {
        return RecyclerTitleBinding.inflate(getLayoutInflater());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getBinding().getRoot());
        // Extras must be read before the views are set up, because initViews reads isShareMode to
        // decide whether the title bar shows the share text.
        readIntentExtras();
        initViews();
    }

    @Override
    public void initView() {
    }

    /**
     * A source of 2 opens the smart-home subclass and any other value the surveillance one. The
     * owner flag, common device and multi-linkage extras are not put here, so readIntentExtras
     * falls back to its defaults (owner true, multi-linkage false, no common device).
     */
    public static void startSelectDeviceActivity(Activity activity, ShareEntryType entryType, boolean isShareMode, ArrayList<ShareContactsBean> contacts, boolean isAddDeviceMode, int source) {
        Class<?> targetClass = (source == 2) ?
                ShareSelectSmartHomeDeviceActivity.class : ShareSelectSurveillanceDeviceActivity.class;

        final Intent intent = new Intent(activity, targetClass);
        intent.putExtra("share_entry_type", entryType);
        intent.putExtra("share_type", isShareMode);
        intent.putExtra("share_select_is_add_device", isAddDeviceMode);
        // The extra keys here must match the keys read back in readIntentExtras; a mismatch
        // silently yields the default values there.
        intent.putParcelableArrayListExtra("share_contacts_list", contacts);
        activity.startActivity(intent);
    }

    public static void startSelectDeviceActivityForResult(Activity activity, ShareEntryType entryType, boolean isShareMode, ArrayList<ShareContactsBean> contacts, boolean isAddDeviceMode, int deviceListSource, ShareDeviceBean commonDevice, boolean isMultiLinkage, boolean isOwner) {
        Class<?> targetClass = (deviceListSource == 2) ?
                ShareSelectSmartHomeDeviceActivity.class : ShareSelectSurveillanceDeviceActivity.class;
        Intent intent = new Intent(activity, targetClass);
        intent.putExtra("share_entry_type", entryType);
        intent.putExtra("share_type", isShareMode);
        intent.putExtra("share_select_is_add_device", isAddDeviceMode);
        intent.putExtra("share_select_is_owner", isOwner);
        intent.putParcelableArrayListExtra("share_contacts_list", contacts);
        // The common device extra is only added when present; readIntentExtras then gets null for
        // it.
        if (commonDevice != null) {
            intent.putExtra("share_common_device_bean", commonDevice);
        }
        intent.putExtra("is_multi_linkage_share", isMultiLinkage);
        // Started with REQUEST_CODE_SHARE_SELECT_DEVICE_SCREEN so the caller can read the result
        // that finishWithResult or cancelShareDevices sets with result code 1.
        activity.startActivityForResult(intent, REQUEST_CODE_SHARE_SELECT_DEVICE_SCREEN);
    }

    private static final int REQUEST_CODE_SHARE_PERMISSION_MODIFY = 804;
    private static final int REQUEST_CODE_SCHEDULE_MODIFY = 803;
    private static final int REQUEST_CODE_SHARE_SELECT_DEVICE_SCREEN = 418;
    public boolean isMultiLinkage;
    public ShareDeviceBean commonDevice;
    /**
     * Items under the common device that pass the share-limit filter in addCheckedItem; filled
     * only in multi-linkage mode.
     */
    public List<CheckableExpandableRecyclerViewAdapter.CheckedItem<DeviceForShare, ChannelForShare>> commonChannelItems;
    /**
     * Device or channel items that are already shared, through an enabled share, with at least one
     * of the chosen contacts; confirmAndShareDevices uses it to decide whether to ask before
     * re-applying settings.
     */
    public Set<CheckableExpandableRecyclerViewAdapter.CheckedItem<DeviceForShare, ChannelForShare>> existingShareItems;

    /**
     * True when either multi-linkage sharing was requested or the screen was entered from NVR
     * settings.
     */
    public boolean isMultiLinkageOrNvrSetting() {
        return isMultiLinkage || isNvrSetting();
    }

    public boolean isNvrSetting() {
        return entryType == ShareEntryType.SHARE_NVR_SETTING;
    }

    /**
     * Multi-linkage only counts as a share operation when share mode is on as well; it is passed
     * to the follow-up screens and decides the post-share navigation in doShareDevices.
     */
    public boolean isMultiLinkageShare() {
        return isMultiLinkage && isShareMode;
    }

    public void readIntentExtras() {
        // Missing boolean extras default to share mode on, add-device off, owner on and
        // multi-linkage off.
        entryType = (ShareEntryType) getIntent().getSerializableExtra("share_entry_type");
        isShareMode = getIntent().getBooleanExtra("share_type", true);
        isAddDeviceMode = getIntent().getBooleanExtra("share_select_is_add_device", false);
        isOwner = getIntent().getBooleanExtra("share_select_is_owner", true);
        contacts = getIntent().getParcelableArrayListExtra("share_contacts_list");
        commonDevice = getIntent().getParcelableExtra("share_common_device_bean");
        isMultiLinkage = getIntent().getBooleanExtra("is_multi_linkage_share", false);
        // The device list has to be loaded before the loops below, since findCheckedItem and
        // getCheckedItems search allDevices.
        allDevices = getInitialDeviceList();
        existingShareItems = new HashSet<>();
        commonChannelItems = new ArrayList<>();
        if (contacts != null) {
            for (ShareContactsBean contact : contacts) {
                // For every chosen contact, their enabled device shares are looked up. Each maps
                // to an item in allDevices, with channel -1 for an IPC without channels or a
                // smart-home device so the whole-device item is matched, and is collected into
                // existingShareItems.
                List<ShareInfoDeviceBean> shareInfoDeviceBeans = ShareManagerImpl.Companion.getInstance().getShareInfoBySharerId(contact.getTPLinkID());
                for (ShareInfoDeviceBean shareInfoDeviceBean : shareInfoDeviceBeans) {
                    if (shareInfoDeviceBean.isEnable()) {
                        ShareDeviceBean shareDeviceBean = shareInfoDeviceBean.getShareDevice();
                        if (shareDeviceBean != null) {
                            int channelId = shareDeviceBean.isIPCWithoutChannel() || shareDeviceBean.isSmartHomeDevice() ? -1 : shareDeviceBean.getChannelID();
                            CheckableExpandableRecyclerViewAdapter.CheckedItem<DeviceForShare, ChannelForShare> checkedItem = findCheckedItem(shareDeviceBean.getDeviceID(), channelId);
                            // Shares whose device or channel is not in the current list give null
                            // and are skipped.
                            if (checkedItem != null) {
                                existingShareItems.add(checkedItem);
                            }
                        }
                    }
                }
            }
        }

        // Reads commonDevice directly, so multi-linkage mode relies on the caller having passed
        // the common device extra.
        if (isMultiLinkage) {
            commonChannelItems.addAll(getCommonChannelItems(commonDevice.getDeviceID(), commonDevice.getChannelID()));
        }

        checkedItems = new ArrayList<>();
        // At-limit items are only computed when both the device list and the contact list exist;
        // otherwise checkedItems stays empty.
        if (allDevices != null && contacts != null) {
            checkedItems.addAll(getCheckedItems(allDevices));
        }
    }

    public void initViews() {
        titleBar = findViewById(R.id.app_title_bar);
        titleBar.updateLeftImage(this)
                .updateCenterText(getString(R.string.share_select_device_title), true, 0, null);
        if (isShareMode) {
            // In share mode the share text first appears in the hint color with no click handler;
            // onSelectionChanged turns it active once at least one item is selected.
            titleBar.updateRightText(getString(R.string.share_share), ContextCompat.getColor(this, R.color.share_alias_hint_color));
        }
        recyclerView = findViewById(R.id.recycler_view);
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new TPDividerItemDecoration(this, DividerItemDecoration.VERTICAL, ContextCompat.getDrawable(this, R.drawable.bg_item_divider)));
        // Binds the adapter the field holds when this runs; the selection callbacks and share
        // actions below all go through that same adapter.
        recyclerView.setAdapter(adapter);
    }

    /**
     * Subclass hook that supplies the devices for the list; readIntentExtras calls it once and
     * stores the result in allDevices.
     */
    public abstract List<DeviceForShare> getInitialDeviceList();

    /**
     * In share mode a channel is only added when its share-user limit is not yet reached, so full
     * channels are left out of the common-channel list; outside share mode every channel is added.
     */
    public final void addCheckedItem(DeviceForShare device, ChannelForShare channel, List<CheckableExpandableRecyclerViewAdapter.CheckedItem<DeviceForShare, ChannelForShare>> list) {
        if (isShareMode) {
            if (!isShareUserLimitReached(device, channel.getChannelID())) {
                list.add(new CheckableExpandableRecyclerViewAdapter.CheckedItem<>(device, channel));
            }
        } else {
            list.add(new CheckableExpandableRecyclerViewAdapter.CheckedItem<>(device, channel));
        }
    }

    /**
     * Collects the items that are already at their share-user limit. Expandable devices are
     * checked per channel. Any other device is checked with channel 0 but looked up with channel
     * -1, giving its whole-device item. The result can hold null when the lookup finds no match.
     */
    public final List<CheckableExpandableRecyclerViewAdapter.CheckedItem<DeviceForShare, ChannelForShare>> getCheckedItems(List<DeviceForShare> devices) {
        List<CheckableExpandableRecyclerViewAdapter.CheckedItem<DeviceForShare, ChannelForShare>> checkedItems = new ArrayList<>();
        for (DeviceForShare device : devices) {
            if (device.isExpandable()) {
                for (ChannelForShare channel : device.getChannelList()) {
                    if (isShareUserLimitReached(device, channel.getChannelID())) {
                        checkedItems.add(findCheckedItem(device.getDeviceID(), channel.getChannelID()));
                    }
                }
            } else {
                if (isShareUserLimitReached(device, 0)) {
                    checkedItems.add(findCheckedItem(device.getDeviceID(), -1));
                }
            }
        }
        return checkedItems;
    }

    /**
     * Counts distinct sharer IDs from enabled device shares of share type 0, plus every chosen
     * contact, and compares the count with the cloud-storage share-user number. The check is
     * strictly greater-than. Example: a limit of 3 with 2 existing users and 2 new contacts gives
     * 4 > 3, so the limit is reached. A contact already sharing is counted once because of the
     * set.
     */
    public boolean isShareUserLimitReached(DeviceForShare device, int channelId) {
        // Cancel mode never treats an item as full, so nothing is preset or filtered out when
        // stopping shares.
        if (entryType == ShareEntryType.SHARE_DEVICE_SETTING_CANCEL_SHARE) {
            return false;
        }
        List<BaseShareInfoBean> shareInfoBeans = ShareManagerImpl.Companion.getInstance().getShareInfoByDeviceId(device.getCloudDeviceID(), channelId, true);
        Set<String> sharedUserIds = new HashSet<>();
        for (BaseShareInfoBean shareInfoBean : shareInfoBeans) {
            if (shareInfoBean.getShareType() == 0) {
                if (shareInfoBean instanceof ShareInfoDeviceBean) {
                    ShareInfoDeviceBean shareInfoDeviceBean = (ShareInfoDeviceBean) shareInfoBean;
                    if (shareInfoDeviceBean.isEnable() && shareInfoDeviceBean.getSharer() != null && !TextUtils.isEmpty(shareInfoDeviceBean.getSharer().getTPLinkID())) {
                        sharedUserIds.add(shareInfoDeviceBean.getSharer().getTPLinkID());
                    }
                }
            }
        }
        if (contacts != null) {
            for (ShareContactsBean contact : contacts) {
                if (!TextUtils.isEmpty(contact.getTPLinkID())) sharedUserIds.add(contact.getTPLinkID());
            }
        }
        // With an active cloud-storage service the default service info supplies the limit;
        // otherwise the device's own service info is used.
        CloudStorageServiceInfo info = DeviceManagerAccessor.INSTANCE.getCloudStorageManager().isCloudStorageServiceActive(device.getCloudDeviceID(), channelId)
                ? DeviceManagerAccessor.INSTANCE.getCloudStorageManager().getDefaultCloudStorageServiceInfo()
                : DeviceManagerAccessor.INSTANCE.getCloudStorageManager().getCloudStorageServiceInfo(device.getCloudDeviceID(), channelId);

        // A missing service info gives a limit of 0, so any single sharer or contact already
        // counts as over the limit.
        int limitCount = (info != null) ? info.getShareUserNum() : 0;
        return sharedUserIds.size() > limitCount;
    }

    /**
     * Only the first device with a matching ID is examined. A channelId of 0 or more must match
     * one of its children, otherwise null is returned without looking further. A negative
     * channelId yields the whole-device item with a null channel. A new CheckedItem is built on
     * every call, so set and list lookups with it depend on CheckedItem's equality.
     */
    public CheckableExpandableRecyclerViewAdapter.CheckedItem<DeviceForShare, ChannelForShare> findCheckedItem(long deviceId, int channelId) {
        if (allDevices != null) {
            for (DeviceForShare device : allDevices) {
                if (device.getDeviceID() == deviceId) {
                    if (channelId >= 0) {
                        for (ChannelForShare channel : device.getChildren()) {
                            if (channel.getChannelID() == channelId) {
                                return new CheckableExpandableRecyclerViewAdapter.CheckedItem<>(device, channel);
                            }
                        }
                        return null;
                    } else {
                        return new CheckableExpandableRecyclerViewAdapter.CheckedItem<>(device, null);
                    }
                }
            }
        }
        return null;
    }

    /**
     * A channelId of 0 or more is used as a position in the device's child list, not matched
     * against channel IDs. A negative channelId adds all children. Either way, addCheckedItem
     * applies the share-limit filter. Example: channelId 2 with three children takes the third
     * child; with two children nothing is added.
     */
    public final List<CheckableExpandableRecyclerViewAdapter.CheckedItem<DeviceForShare, ChannelForShare>> getCommonChannelItems(long deviceId, int channelId) {
        List<CheckableExpandableRecyclerViewAdapter.CheckedItem<DeviceForShare, ChannelForShare>> commonChannelItems = new ArrayList<>();
        if (allDevices == null || allDevices.isEmpty()) {
            return commonChannelItems;
        }
        for (DeviceForShare device : allDevices) {
            if (device.getDeviceID() == deviceId) {
                if (channelId >= 0) {
                    if (device.getChildren().size() > channelId) {
                        addCheckedItem(device, device.getChildren().get(channelId), commonChannelItems);
                    }
                } else {
                    for (ChannelForShare channel : device.getChildren()) {
                        addCheckedItem(device, channel, commonChannelItems);
                    }
                }
            }
        }
        return commonChannelItems;
    }

    @Override
    public void onSelectionChanged() {
        // The right text gets the active color and a click handler only while at least one item is
        // selected, and the title shows that count; at zero it falls back to the hint color and
        // plain title.
        if (adapter.getSelectedCount() > 0) {
            titleBar.updateRightText(getString(R.string.share_share), ContextCompat.getColor(this, R.color.share_select_list_share_text_color), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackProxy.INSTANCE.trackClick(v);
                    onShareButtonClick();

                }
            });
            titleBar.updateCenterText(getString(R.string.share_select_device_count, adapter.getSelectedCount()));
        } else {
            titleBar.updateRightText(getString(R.string.share_share), ContextCompat.getColor(this, R.color.share_alias_hint_color));
            titleBar.updateCenterText(getString(R.string.share_select_device_title));
        }
    }

    @Override
    public void onItemChecked(CheckableExpandableRecyclerViewAdapter.CheckedItem<DeviceForShare, ChannelForShare> checkedItem) {
        // Stored so the permission chosen on the next screen can be written back to this item in
        // onActivityResult.
        currentItem = checkedItem;
        ShareSettingPermissionChooseActivity.startWithDevice(this, entryType, adapter.getBean(checkedItem), isMultiLinkageShare());
    }

    @Override
    public void onItemUnchecked(CheckableExpandableRecyclerViewAdapter.CheckedItem<DeviceForShare, ChannelForShare> checkedItem) {
    }

    @Override
    public void onItemClicked(DeviceForShare device, ChannelForShare channel) {
        // A channel row opens the modify screen for that channel; a device row with no channel
        // passes -1 and the device alias.
        if (channel != null) {
            ShareSettingSocialShareActivity.startForModify(this, device.getCloudDeviceID(),
                    channel.getChannelID(), channel.getAlias(), entryType);
        } else {
            ShareSettingSocialShareActivity.startForModify(this, device.getCloudDeviceID(),
                    -1, device.getAlias(), entryType);
        }
    }

    @Override
    public void onItemRemoved(CheckableExpandableRecyclerViewAdapter.CheckedItem<DeviceForShare, ChannelForShare> checkedItem) {
        // Removing an item opens the schedule screen instead; the returned periods and weekdays go
        // back to this item through currentItem.
        currentItem = checkedItem;
        ShareSettingTimeChooseActivity.startWithDevice(this, entryType, adapter.getBean(checkedItem), isMultiLinkageShare());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 1 carrying a common-device bean is applied; any other result, or a
        // missing bean, leaves the adapter unchanged.
        if (resultCode == 1) {
            ShareDeviceBean bean = data.getParcelableExtra("share_common_device_bean");
            if (bean == null) return;
            switch (requestCode) {
                case REQUEST_CODE_SCHEDULE_MODIFY:
                    adapter.updateSchedule(currentItem, bean.getPeriods(), bean.getWeekdays());
                    break;
                case REQUEST_CODE_SHARE_PERMISSION_MODIFY:
                    adapter.updatePermission(currentItem, bean.getPermissions());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        super.onClick(v);
        int viewId = v.getId();
        // Only the title bar's back icon is handled here; other clicks are left to the superclass.
        if (viewId == R.id.title_bar_left_back_iv) {
            onBackPressed();
        }
    }

    /**
     * Outside share mode only the first selected bean is used, to open its modify screen. In
     * cancel mode a confirm dialog is shown, and otherwise the deposit-conflict check runs before
     * sharing.
     */
    public void onShareButtonClick() {
        ArrayList<ShareDeviceBean> shareDeviceBeans = adapter.buildShareBeans();
        if (!isShareMode) {
            if (!shareDeviceBeans.isEmpty()) {
                ShareDeviceBean deviceBean = shareDeviceBeans.get(0);
                ShareSettingSocialShareActivity.startForModify(this, deviceBean.getCloudDeviceID(), deviceBean.getChannelID(), deviceBean.getName(), entryType);
            }
        } else if (entryType == ShareEntryType.SHARE_DEVICE_SETTING_CANCEL_SHARE) {
            showCancelShareDialog();
        } else {
            checkConflictAndShare();
        }
    }

    public final void showCancelShareDialog() {
        // Owners get the cancel-to-friend texts and a confirm button; non-owners get the quit
        // texts and a cancel button.
        int titleRes = isOwner ? R.string.share_cancel_to_friend_dialog_title : R.string.share_quit_dialog_title;
        int contentRes = isOwner ? R.string.share_cancel_to_friend_dialog_content : R.string.share_not_share_dialog_title;
        int btnRes = isOwner ? R.string.common_confirm : R.string.common_cancel;

        TipsDialog tipsDialog = TipsDialog.newInstance(
                        getString(titleRes), getString(contentRes), false, false)
                .addButton(1, getString(btnRes))
                .addButton(2, getString(titleRes), R.color.share_cancel);
        tipsDialog.setOnClickListener(this::onCancelShareConfirmed);
        tipsDialog.show(getSupportFragmentManager(), TAG);
    }

    private void onCancelShareConfirmed(int which, TipsDialog tipsDialog) {
        tipsDialog.dismiss();
        if (which == 2) {
            cancelShareDevices();
        }
    }

    /**
     * All selected beans are sent under the cloud device ID of the first bean, with their channel
     * IDs collected in selection order. Example: three beans with channels 0, 2 and 5 send that
     * one device ID and [0, 2, 5]. An empty selection sends nothing.
     */
    public final void cancelShareDevices() {
        ArrayList<ShareDeviceBean> shareDeviceBeans = adapter.buildShareBeans();
        if (shareDeviceBeans.isEmpty()) {
            return;
        }
        String deviceId = shareDeviceBeans.get(0).getCloudDeviceID();
        int[] channelIds = new int[shareDeviceBeans.size()];
        for (int i = 0; i < channelIds.length; i++) {
            channelIds[i] = shareDeviceBeans.get(i).getChannelID();
        }
        ShareManagerImpl.Companion.getInstance().cancelShareInfoByDevice(isOwner, deviceId, channelIds, new ShareReqCallback() {
            @Override
            public void onFinish(int error) {
                dismissLoading();
                // Error 0 returns result code 1 with the delete-success and owner flags and closes
                // the screen; any other code shows the network error message and stays open.
                if (error == 0) {
                    Intent intent = new Intent();
                    intent.putExtra("setting_delete_success", true);
                    intent.putExtra("share_select_is_owner", isOwner);
                    setResult(1, intent);
                    showToast2(getString(isOwner ? R.string.share_cancel_all_shares_successful :
                            R.string.share_cancel_friend_shares_successful));
                    finish();
                } else {
                    showToast2(TPNetworkContext.INSTANCE.getErrorMessage(error));
                }
            }

            @Override
            public void onLoading() {
                showLoadingText("");
            }
        });
    }

    /**
     * A selected device conflicts when it has a deposit and a chosen contact's ID equals its
     * deposit account. The sets collect those devices and contacts, and without conflicts sharing
     * goes straight on.
     */
    public final void checkConflictAndShare() {
        Set<Long> alreadySharedDepositDevices = new HashSet<>();
        Set<String> alreadySharedDepositFriends = new HashSet<>();
        ArrayList<ShareDeviceBean> shareDeviceBeans = adapter.buildShareBeans();
        for (ShareDeviceBean deviceBean : shareDeviceBeans) {
            DeviceForCover deviceForCover = DeviceManagerAccessor.INSTANCE.getDeviceManager().getDeviceInfo(deviceBean.getCloudDeviceID(), 0);
            DepositDeviceBean depositDeviceBean = DeviceManagerAccessor.INSTANCE.depositService().getDepositDevice(deviceBean.getCloudDeviceID());
            // Iterates contacts without a null check, so this path relies on the contact list
            // having been passed in.
            for (ShareContactsBean contact : contacts) {
                if (DeviceManagerAccessor.INSTANCE.depositService().hasDeposit(deviceForCover.getCloudDeviceID()) && depositDeviceBean != null && TextUtils.equals(contact.getTPLinkID(), depositDeviceBean.getDepositAccount())) {
                    alreadySharedDepositDevices.add(deviceBean.getDeviceID());
                    alreadySharedDepositFriends.add(contact.getTPLinkID());
                }
            }
        }
        if (alreadySharedDepositDevices.isEmpty() || alreadySharedDepositFriends.isEmpty()) {
            confirmAndShareDevices();
            return;
        }

        String title;
        // The title is picked from counts. One selected device with one conflicting friend gets
        // the single-device text. Several selected devices with one friend get the multi-device
        // text with the conflicting-device count, for example 3 selected, 2 conflicting gives
        // count 2. Several conflicting friends get the multi-friend text.
        if (shareDeviceBeans.size() == 1 && alreadySharedDepositFriends.size() == 1) {
            // 分享一个设备给一个已经分享云存储的好友
            title = getString(R.string.share_other_share_video_collection_one_device_to_conflict_one_friend, alreadySharedDepositFriends.iterator().next());
        } else if (shareDeviceBeans.size() > 1 && alreadySharedDepositFriends.size() == 1) {
            // 分享多个设备给一个已经分享云存储的好友
            title = getString(R.string.share_other_share_video_collection_multi_device_to_conflict_one_friend, alreadySharedDepositDevices.size(), alreadySharedDepositFriends.iterator().next());
        } else {
            // 分享设备给多个已经分享云存储的好友
            title = getString(R.string.share_other_share_video_collection_multi_device_to_conflict_multi_friend, alreadySharedDepositDevices.size());
        }
        TipsDialog tipsDialog = TipsDialog.newInstance(
                        title, "", false, false)
                .addButton(1, getString(R.string.common_cancel))
                .addButton(2, getString(R.string.common_confirm));
        // Only button id 2 (confirm) continues to confirmAndShareDevices; cancel just closes the
        // dialog.
        tipsDialog.setOnClickListener(this::onShareConflictConfirmed);
        tipsDialog.show(getSupportFragmentManager(), TAG);
    }

    private void onShareConflictConfirmed(int which, TipsDialog tipsDialog) {
        tipsDialog.dismiss();
        if (which == 2) {
            confirmAndShareDevices();
        }
    }

    /**
     * Builds one share record per contact and selected device, contact by contact. Example: 2
     * contacts and 3 devices give 6 records, and contact i with device j lands at index i*3+j.
     * Each record takes its periods, weekdays and permissions from the selected bean.
     */
    public void confirmAndShareDevices() {
        ArrayList<ShareDeviceBean> shareDeviceBeans = adapter.buildShareBeans();
        final ShareInfoDeviceBean[] shareInfos = new ShareInfoDeviceBean[shareDeviceBeans.size() * contacts.size()];
        int shareInfoIndex = 0;
        boolean hasShared = false;
        for (ShareContactsBean contact : contacts) {
            for (ShareDeviceBean shareDeviceBean : shareDeviceBeans) {
                // The flag turns on once any selected item is in existingShareItems, which holds
                // items already shared with any of the chosen contacts; after that the check is
                // skipped for the remaining pairs.
                if (!hasShared && existingShareItems.contains(findCheckedItem(shareDeviceBean.getDeviceID(),
                        shareDeviceBean.isIPCWithoutChannel() || shareDeviceBean.isSmartHomeDevice() ? -1 : shareDeviceBean.getChannelID()))) {
                    hasShared = true;
                }
                ShareInfoDeviceBean infoDeviceBean = ShareInfoDeviceBean.buildLocalBean(
                        shareDeviceBean,
                        contact,
                        shareDeviceBean.getPeriods(),
                        shareDeviceBean.getWeekdays(),
                        shareDeviceBean.getPermissions());
                shareInfos[shareInfoIndex] = infoDeviceBean;
                shareInfoIndex++;
            }
        }
        // When something is already shared the user must confirm the apply-to-all button (id 2)
        // before the same array is sent; otherwise it is sent at once.
        if (hasShared) {
            TipsDialog tipsDialog = TipsDialog.newInstance(
                            getString(R.string.share_apply_all_msg), "", false, false)
                    .addButton(1, getString(R.string.common_cancel))
                    .addButton(2, getString(R.string.share_apply_share_all));
            tipsDialog.setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                @Override
                public void onButtonClickListener(int id, TipsDialog dialog) {
                    dialog.dismiss();
                    if (id == 2) {
                        doShareDevices(shareInfos);
                    }
                }
            });
            tipsDialog.show(getSupportFragmentManager(), TAG);
        } else {
            doShareDevices(shareInfos);
        }
    }

    public final void doShareDevices(ShareInfoDeviceBean[] shareInfos) {
        ShareManagerImpl.Companion.getInstance().addDeviceShare(shareInfos, new ShareReqCallback() {
            @Override
            public void onFinish(int error) {
                // Negative codes are failures; zero or more counts as success, shows the success
                // toast and posts NumericValue(0) on the app bus before navigating.
                if (error < 0) {
                    dismissLoading();
                    showToast2(TPNetworkContext.INSTANCE.getErrorMessage(error));
                } else {
                    showToast2(getString(R.string.share_successful));
                    BaseApplication.Companion.getBusManager().postEvent(new NumericValue(0));
                    if (isMultiLinkageShare()) {
                        // The loading view is not dismissed on this branch;
                        // shareWithoutChannelSelect dismisses it when its refresh finishes.
                        if (shareInfos.length > 1 && adapter.getSelectedCount() > 1) {
                            shareWithoutChannelSelect();
                        } else if (shareInfos.length > 0) {
                            dismissLoading();
                            // A single multi-linkage share opens the detail screen for the first
                            // record's device, with a flag telling whether a store-rating prompt
                            // applies, then finishes with the non-iterated result.
                            BaseShareDeviceDetailActivity.startDetailWithSuccessFlags(BaseShareSelectDeviceActivity.this,
                                    shareInfos[0].getShareDevice(),
                                    false,
                                    isStrictIpcShareable(shareInfos[0].getShareDevice()));
                            finishWithResult(false);
                        } else {
                            dismissLoading();
                        }
                    } else {
                        // From NVR settings, several records go through the refresh-then-settings
                        // path, while one record opens its device detail for a result.
                        if (entryType == ShareEntryType.SHARE_NVR_SETTING) {
                            if (shareInfos.length > 1) {
                                shareWithoutChannelSelect();
                            } else if (shareInfos.length == 1) {
                                dismissLoading();
                                ShareDeviceBean shareDeviceBean = shareInfos[0].getShareDevice();
                                BaseShareDeviceDetailActivity.startDetailForResultWithEntry(BaseShareSelectDeviceActivity.this, entryType, shareDeviceBean);
                            }
                        } else if (entryType == ShareEntryType.SHARE_FRIEND_DETAIL_ADD_SHARE) {
                            dismissLoading();
                            if (shareInfos.length > 0) {
                                // From a friend's detail page, that friend's modify screen is
                                // reopened using the sharer of the first record.
                                ShareFriendDetailActivity.startModify(BaseShareSelectDeviceActivity.this, shareInfos[0].getSharer());
                            }
                        } else {
                            dismissLoading();
                            ShareMainActivity.launchWithRefresh(BaseShareSelectDeviceActivity.this);
                        }
                    }
                }
            }

            @Override
            public void onLoading() {
                showLoadingText(null);
            }
        });
    }

    public final void shareWithoutChannelSelect() {
        // Refreshes the share list and, whatever the error code, dismisses loading. NVR setting
        // entry then opens the device settings screen; every other entry finishes with the
        // iterated result.
        ShareManagerImpl.Companion.getInstance().getShareList(false, new ShareReqCallback() {
            @Override
            public void onFinish(int error) {
                dismissLoading();
                if (entryType == ShareEntryType.SHARE_NVR_SETTING) {
                    DeviceManagerAccessor.INSTANCE.deviceSettingService().startSettingActivity(BaseShareSelectDeviceActivity.this);
                } else {
                    finishWithResult(true);
                }
            }

            @Override
            public void onLoading() {
            }
        });
    }

    /**
     * True only for a non-null strict IPC device, when the rating prompt is due for the
     * share-IPC-success scene, and when the entry is device-list select, device preview or general
     * setting.
     */
    public final boolean isStrictIpcShareable(ShareDeviceBean deviceBean) {
        if (deviceBean == null) {
            return false;
        }
        if (!deviceBean.isStrictIPCDevice()) {
            return false;
        }
        if (!AppMarketUtils.INSTANCE.shouldShowScoreDialog(MarketScoreScene.SHARE_IPC_SUCCESS)) {
            return false;
        }
        if (entryType != ShareEntryType.SHARE_DEVICE_LIST_SELECT
                && entryType != ShareEntryType.SHARE_DEVICE_PREVIEW
                && entryType != ShareEntryType.SHARE_GENERAL_SETTING) {
            return false;
        }
        return true;
    }

    /**
     * Always marks the result as a multi-linkage share. Only the iterated path adds the
     * rating-prompt flag, worked out for commonDevice rather than for the shared records.
     */
    public final void finishWithResult(boolean iterated) {
        Intent intent = new Intent();
        intent.putExtra("is_multi_linkage_share", true);
        if (iterated)
            intent.putExtra("is_show_app_market_socre_dialog", isStrictIpcShareable(commonDevice));
        setResult(1, intent);
        finish();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Only share mode refreshes, because share counts may have changed while another screen
        // was on top.
        if (!isShareMode) {
            return;
        }
        final List<CheckableExpandableRecyclerViewAdapter.CheckedItem<DeviceForShare, ChannelForShare>>
                checkedItems = getCheckedItems(allDevices);
        // The lists are compared element by element in order; on a difference the old preset items
        // are removed from the adapter, the new at-limit items are stored and preset, and the list
        // is redrawn.
        if (!this.checkedItems.equals(new ArrayList<>(checkedItems))) {
            for (CheckableExpandableRecyclerViewAdapter.CheckedItem<DeviceForShare, ChannelForShare> checkedItem : this.checkedItems) {
                adapter.removeBean(checkedItem);
            }
            this.checkedItems = new ArrayList<>(checkedItems);
            adapter.setPresetItems(this.checkedItems);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Cancel mode returns a one-element list with the common device's channel device, so
     * commonDevice must be present there. Otherwise the device list service is fetched through
     * ARouter and converted into share devices.
     */
    public List<DeviceForShare> loadDeviceList() {
        if (entryType == ShareEntryType.SHARE_DEVICE_SETTING_CANCEL_SHARE) {
            return Collections.singletonList(
                    DeviceManagerAccessor.INSTANCE.getDeviceManager().getChannelDevice(commonDevice.getCloudDeviceID(), 0, commonDevice.getChannelID()));
        }
        DeviceListService service = (DeviceListService) ARouter.getInstance()
                .build("/DeviceListManager/ServicePath").navigation();
        final List<DeviceForShare> deviceForShareList = DeviceManagerAccessor.INSTANCE.devInfoService().toShareDevices(service.getDeviceList(0));
        // Both start-sharing entries keep only the online devices; all other entries get the full
        // converted list.
        if (entryType == ShareEntryType.SHARE_MYSHARE_START_SHARING ||
                entryType == ShareEntryType.SHARE_MYSHARE_START_SHARING_SMART_HOME) {
            List<DeviceForShare> onlineDevices = new ArrayList<>();
            for (DeviceForShare dev : deviceForShareList) {
                if (dev.isOnline()) {
                    onlineDevices.add(dev);
                }
            }
            return onlineDevices;
        }
        return deviceForShareList;
    }
}
