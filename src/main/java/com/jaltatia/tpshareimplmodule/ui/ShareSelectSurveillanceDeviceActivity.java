/*
 * Lists surveillance devices and their channels for sharing, cancelling a share or linkage setup.
 * The entry type and the base share, add-device and multi-linkage flags choose the behaviour.
 * readIntentExtras filters the devices and builds the adapter. When an NVR is present outside
 * cancel mode, it shows loading until the share manager's check finishes, then refreshes the
 * adapter. A click on an LTE device first fetches flow-card info and may show a tip dialog instead
 * of selecting. Other clicks select at once, and every selection change relabels the title bar and
 * resyncs the sticky group header.
 */
package com.jaltatia.tpshareimplmodule.ui;

import kotlin.jvm.functions.Function0;

import com.melsaro.ipc.R;

import androidx.core.content.ContextCompat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltatia.tplibcomm.bean.DeviceForCover;
import com.jaltatia.tpserviceexportmodule.bean.FlowCardInfoBean;
import com.jaltatia.tpserviceexportmodule.service.ServiceService;
import com.jaltatia.tpshareexportmodule.bean.ChannelForShare;
import com.jaltatia.tpshareexportmodule.bean.DeviceForShare;
import com.jaltatia.tpshareimplmodule.core.ShareManagerImpl;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.list.adapter.CheckableExpandableRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import app.flowcard3.FlowCardKt;
import app.utils.AppRecoveryUtils;
import app.share.ui.ShareSelectAdapter;
import app.share.ui.StickyGroupHeader;
import app.resources.DeviceManagerAccessor;
import shareentry.ShareEntryType;
import kotlin.Unit;
import app.track.TrackProxy;

public class ShareSelectSurveillanceDeviceActivity extends BaseShareSelectDeviceActivity {

    /**
     * Created in initViews over the adapter and device list, and null before that. Its onScrolled
     * runs after scrolls, item selections and selection changes, so the sticky header follows the
     * visible group.
     */
    public StickyGroupHeader sharePanel;
    public boolean pluginIntercepted;

    /**
     * Callback for the flow-card request. Any non-zero errorCode skips the check and selects the
     * channel. On success the card is looked up by the device's cloud ID. Only a card that is a
     * landscape page and has an active app-specific package shows the tip dialog, and in that case
     * the channel is not selected.
     */
    private Unit handleFlowCardResult(ServiceService service,
                                     DeviceForShare device, ChannelForShare channel,
                                     Integer errorCode, ArrayList<?> flowCards) {
        dismissLoading();
        if (errorCode != 0) {
            selectChannelDirectly(device, channel);
            return Unit.INSTANCE;
        }
        FlowCardInfoBean flowCard = service.findFlowCardByDevId(device.getCloudDeviceID());
        if (FlowCardKt.isLandscapePage(flowCard) && FlowCardKt.hasActiveAppSpecificPackage(flowCard)) {
            TipsDialog.newInstance(getString(R.string.flowCardShareTip), "", false, false)
                .addButton(2, getString(R.string.gotIt))
                .setOnClickListener((button, dialog) -> dismissDialog(button, dialog))
                .show(getSupportFragmentManager());
        } else {
            selectChannelDirectly(device, channel);
        }
        return Unit.INSTANCE;
    }

    public static void dismissDialog(int button, TipsDialog dialog) {
        dialog.dismiss();
    }

    public final List<CheckableExpandableRecyclerViewAdapter.CheckedItem<DeviceForShare, ChannelForShare>> buildCheckedItems() {
        // With exactly one device, all of its channels are pre-added as linkage items. Otherwise
        // commonChannelItems is returned unchanged. Each call appends again.
        if (allDevices == null || allDevices.size() != 1) {
            return commonChannelItems;
        }

        DeviceForShare source = allDevices.iterator().next();
        for (ChannelForShare channel : source.getChildren()) {
            commonChannelItems.add(new CheckableExpandableRecyclerViewAdapter.CheckedItem<>(source, channel));
        }
        return commonChannelItems;
    }

    /**
     * True for a start-sharing or friend-detail entry in share mode, or for any multi-linkage
     * share. The button then reads done instead of next step.
     */
    public final boolean isConfirmActionAdd() {
        return ((entryType == ShareEntryType.SHARE_MYSHARE_START_SHARING ||
                 entryType == ShareEntryType.SHARE_FRIEND_DETAIL_ADD_SHARE) && isShareMode)
               || isMultiLinkageShare();
    }

    /**
     * Runs the base item-click selection, then resyncs the sticky header, because the check state
     * of the visible group may have changed.
     */
    public final void selectChannelDirectly(DeviceForShare device, ChannelForShare channel) {
        super.onItemClicked(device, channel);
        sharePanel.onScrolled(this, adapter, linearLayoutManager);
    }

    public final void checkFlowCardThenSelect(DeviceForShare device, ChannelForShare channel) {
        // The loading text stays up until handleFlowCardResult dismisses it, which it does on both
        // the error and the success path.
        showLoadingText("");
        ServiceService service = DeviceManagerAccessor.INSTANCE.serviceService();
        service.cloudReqGetFlowCardInfo(getScope(), device.getCloudDeviceID(),
            (errorCode, flowCards) -> handleFlowCardResult(service, device, channel, errorCode, flowCards));
    }

    @Override
    public void onSelectionChanged() {
        int rightTextRes = isConfirmActionAdd()
                ? R.string.done : R.string.nextStep;
        int centerZeroRes = R.string.selectDevice;
        int centerNonZeroRes = R.string.selectedDeviceCount;

        // The cancel-share entry swaps the button text for owner or member wording. It switches
        // the center text to channel wording when the common device supports multiple sensors or
        // its cached record is an NVR. A null record from getDeviceInfo keeps device wording
        // unless the device is multi-sensor.
        if (entryType == ShareEntryType.SHARE_DEVICE_SETTING_CANCEL_SHARE) {
            rightTextRes = isOwner ? R.string.cancelShareAsOwner : R.string.cancelShareAsMember;
            DeviceForCover targetDevice = DeviceManagerAccessor.INSTANCE.getDeviceManager().getDeviceInfo(commonDevice.getCloudDeviceID(), 0);
            if (commonDevice.isSupportMultiSensor() || (targetDevice != null && targetDevice.isNVR())) {
                centerZeroRes = R.string.selectChannel;
                centerNonZeroRes = R.string.selectedChannelCount;
            }
        }

        // The button is enabled with a click listener only while something is checked. Otherwise
        // it is greyed and its listener is cleared.
        if (adapter.getSelectedCount() > 0) {
            titleBar.updateRightText(getString(rightTextRes), ContextCompat.getColor(this, R.color.enabledText), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TrackProxy.INSTANCE.trackClick(view);
                    onShareButtonClick();
                }
            });
            titleBar.updateCenterText(getString(centerNonZeroRes, adapter.getSelectedCount()));
        } else {
            titleBar.updateRightText(getString(rightTextRes), ContextCompat.getColor(this, R.color.disabledText), null);
            titleBar.updateCenterText(getString(centerZeroRes));
        }
        sharePanel.onScrolled(this, adapter, linearLayoutManager);
    }

    @Override
    public void onItemUnchecked(CheckableExpandableRecyclerViewAdapter.CheckedItem<DeviceForShare, ChannelForShare> item) {
        // A checked item without a child channel passes -1 as the channel ID.
        int channelId = (item.getChildItem() != null) ? item.getChildItem().getChannelID() : -1;
        DeviceForShare groupItem = item.getGroupItem();
        DeviceManagerAccessor.INSTANCE.serviceService()
            .gotoCloudStorageDetail(this, groupItem.getCloudDeviceID(), channelId, false);
    }

    @Override
    public void onItemClicked(DeviceForShare device, ChannelForShare channel) {
        // LTE devices go through the asynchronous flow-card check before selection; all others are
        // selected immediately.
        if (device.isSupportLTE()) {
            checkFlowCardThenSelect(device, channel);
        } else {
            selectChannelDirectly(device, channel);
        }
    }

    @Override
    public List<DeviceForShare> getInitialDeviceList() {
        List<DeviceForShare> filtered = new ArrayList<>();
        for (DeviceForShare device : loadDeviceList()) {
            // In multi-linkage mode only entries whose cloud ID equals commonDevice's are kept.
            // Otherwise smart locks, robots and charging stations are dropped. A device whose flow
            // card has a lifetime package is kept only in share mode. Example: a camera with a
            // lifetime card is listed when isShareMode is true and hidden when it is false.
            if (isMultiLinkage) {
                if (TextUtils.equals(device.getCloudDeviceID(), commonDevice.getCloudDeviceID())) {
                    filtered.add(device);
                }
            } else {
                FlowCardInfoBean flowCard = DeviceManagerAccessor.INSTANCE.serviceService()
                        .findFlowCardByDevId(device.getCloudDeviceID());
                boolean isLifetimeCard = FlowCardKt.hasLifetimeCardPackage(flowCard);
                boolean canShare = !isLifetimeCard || isShareMode;
                if (!(device.isSmartLock() || device.isRobot() || device.isChargingStation()) && canShare) {
                    filtered.add(device);
                }
            }
        }
        return filtered;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        pluginIntercepted = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (pluginIntercepted) {
            return;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, pluginIntercepted)) {
            return;
        }
        super.onDestroy();
    }

    @Override
    public void readIntentExtras() {
        super.readIntentExtras();
        // Battery doorbells are removed only when the screen is neither adding devices nor in
        // share mode.
        if (!isAddDeviceMode && !isShareMode && allDevices != null) {
            allDevices.removeIf(DeviceForCover::isBatteryDoorbell);
        }

        // Checkboxes appear only in share mode and never for the cancel-share entry.
        boolean hasCheckboxes = entryType != ShareEntryType.SHARE_DEVICE_SETTING_CANCEL_SHARE && isShareMode;
        boolean isCancelMode = entryType == ShareEntryType.SHARE_DEVICE_SETTING_CANCEL_SHARE;

        // Must run before createFull, so the NVR-setting entry hands the adapter a
        // commonChannelItems list already filled with the single device's channels.
        if (entryType == ShareEntryType.SHARE_NVR_SETTING) {
            buildCheckedItems();
        }

        adapter = ShareSelectAdapter.createFull(
                isShareMode,
                hasCheckboxes,
                allDevices,
                isAddDeviceMode ? new ArrayList<>(existingShareItems) : null,
                checkedItems,
                commonChannelItems,
                isMultiLinkage,
                isShareMode ? Integer.MAX_VALUE : 1,
                isMultiLinkageOrNvrSetting(),
                isOwner && isShareMode,
                isCancelMode
        );
        adapter.setCheckListener(this);

        // Outside cancel mode, a single NVR anywhere in allDevices triggers the share check, and
        // the loop stops at the first one found. The callback hides loading and passes the device
        // list to the adapter again, so the list is redrawn after the check.
        if (!isCancelMode) {
            boolean hasNvr = false;
            for (DeviceForShare device : allDevices) {
                if (device.isNVR()) {
                    hasNvr = true;
                    break;
                }
            }
            if (hasNvr) {
                showLoadingText(null);
                ShareManagerImpl.Companion.getInstance().runDeviceShareCheck(getScope(), allDevices, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        dismissLoading();
                        adapter.setDeviceList(allDevices);
                        return Unit.INSTANCE;
                    }
                });
            }
        }
    }

    @Override
    public void initViews() {
        super.initViews();

        // The disabled initial button is set only in share mode. The onSelectionChanged call at
        // the end then sets the real state for every mode.
        if (isShareMode) {
            int rightTextRes = isConfirmActionAdd()
                    ? R.string.done : R.string.nextStep;
            titleBar.updateRightText(getString(rightTextRes), ContextCompat.getColor(this, R.color.disabledText));
        }

        recyclerView.setAdapter(adapter);
        // Built after the adapter is attached and before the scroll listener, which calls it on
        // every scroll.
        sharePanel = new StickyGroupHeader(this, (ViewGroup) findViewById(R.id.stickyHeaderLayout), adapter, allDevices);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                sharePanel.onScrolled(ShareSelectSurveillanceDeviceActivity.this, adapter, linearLayoutManager);
            }
        });
        // Called once here, so the title bar and sticky header reflect any items pre-checked from
        // the intent or from buildCheckedItems before the first user action.
        onSelectionChanged();
    }
}
