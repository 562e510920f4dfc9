/*
 * Lists devices for sharing, limited to smart locks, robots and charging stations, and keeps the
 * title bar in step with the selection. The base activity drives the flow. readIntentExtras builds
 * the adapter from the base device and checked-item fields and registers this activity as its
 * check listener. initViews attaches the adapter, and each check change calls onSelectionChanged,
 * which enables the right-hand button only while at least one device is selected. onCreate and
 * onDestroy first let the recovery helper take over, and skip the base lifecycle when it does.
 */
package com.jaltatia.tpshareimplmodule.ui;

import com.melsaro.ipc.R;

import androidx.core.content.ContextCompat;

import android.os.Bundle;
import android.view.View;

import com.jaltatia.tpshareexportmodule.bean.DeviceForShare;

import java.util.ArrayList;
import java.util.List;

import app.utils.AppRecoveryUtils;
import app.share.ui.ShareSelectAdapter;
import shareentry.ShareEntryType;
import app.track.TrackProxy;

public class ShareSelectSmartHomeDeviceActivity extends BaseShareSelectDeviceActivity {

    /**
     * Set in onCreate from the recovery helper and handed back to it in onDestroy, so both ends of
     * the lifecycle agree on whether the base activity ran.
     */
    public boolean pluginIntercepted;

    public final boolean isStartSharingMode() {
        // Both entry types make the button a final confirmation, so it reads done instead of next
        // step.
        return entryType == ShareEntryType.SHARE_MYSHARE_START_SHARING_SMART_HOME ||
               entryType == ShareEntryType.SHARE_FRIEND_DETAIL_ADD_SHARE;
    }

    @Override
    public void onSelectionChanged() {
        // With a selection the button gets the enabled colour and a click listener. With none it
        // is greyed and its listener is set to null, so a listener left from an earlier selection
        // cannot fire. Example: two checked devices put the count 2 into the center title.
        if (adapter.getSelectedCount() > 0) {
            int rightTextRes = isStartSharingMode()
                    ? R.string.done : R.string.nextStep;
            titleBar.updateRightText(getString(rightTextRes), ContextCompat.getColor(this, R.color.enabledText), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TrackProxy.INSTANCE.trackClick(view);
                    confirmAndShareDevices();
                }
            });
            titleBar.updateCenterText(getString(R.string.selectedDeviceCount, adapter.getSelectedCount()));
        } else {
            int rightTextRes = isStartSharingMode()
                    ? R.string.done : R.string.nextStep;
            titleBar.updateRightText(getString(rightTextRes), ContextCompat.getColor(this, R.color.disabledText), null);
            titleBar.updateCenterText(getString(R.string.selectDevice));
        }
    }

    @Override
    public List<DeviceForShare> getInitialDeviceList() {
        List<DeviceForShare> filtered = new ArrayList<>();
        for (DeviceForShare device : loadDeviceList()) {
            // A device that is none of the three kinds is dropped, so the list can end up empty.
            if (device.isSmartLock() || device.isRobot() || device.isChargingStation()) {
                filtered.add(device);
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
        // Built after super.readIntentExtras so allDevices, existingShareItems and checkedItems are
        // already filled. In add-device mode existingShareItems is handed over as a new list rather than
        // the field itself.
        adapter = ShareSelectAdapter.createSimple(
                true,
                allDevices,
                isAddDeviceMode ? new ArrayList<>(existingShareItems) : null,
                checkedItems
        );
        adapter.setCheckListener(this);
    }

    @Override
    public void initViews() {
        super.initViews();
        int rightTextRes = isStartSharingMode()
                ? R.string.done : R.string.nextStep;
        // Starts in the disabled colour to match an empty selection, until the first check change
        // calls onSelectionChanged.
        titleBar.updateRightText(getString(rightTextRes), ContextCompat.getColor(this, R.color.disabledText));
        recyclerView.setAdapter(adapter);
    }
}
