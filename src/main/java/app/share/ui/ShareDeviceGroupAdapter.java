/*
 * Reuses ShareSelectAdapter's expandable checked list to show devices as group rows only; channel
 * rows are left unbound and no channel is locked. After the base bind, each group row is rebound
 * to show a type-based icon, the alias, a sharer count against a fixed 5 and the permission text.
 * That data comes from a ShareDeviceBean cached per device in deviceBeans.
 */
package app.share.ui;

import com.melsaro.ipc.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.tpshareexportmodule.bean.ChannelForShare;
import com.jaltatia.tpshareexportmodule.bean.DeviceForShare;
import com.jaltatia.tpshareimplmodule.bean.ShareDeviceBean;
import com.jaltatia.uifoundation.list.adapter.CheckableExpandableRecyclerViewAdapter;
import com.jaltatia.util.TPViewUtils;

import java.util.ArrayList;
import java.util.List;


public class ShareDeviceGroupAdapter extends ShareSelectAdapter {

    public ShareDeviceGroupAdapter(boolean order, List<DeviceForShare> devices, List<CheckableExpandableRecyclerViewAdapter.CheckedItem<DeviceForShare, ChannelForShare>> checkedItems, List<CheckableExpandableRecyclerViewAdapter.CheckedItem<DeviceForShare, ChannelForShare>> presetItems) {
        // presetItems goes to the base constructor and is then reassigned here so that it is never
        // null.
        super(true, order, devices, checkedItems, null, presetItems, false, Integer.MAX_VALUE, false, true, false);
        this.presetItems = presetItems == null ? new ArrayList<>() : presetItems;
    }

    @NonNull
    @Override
    public ShareSelectAdapter.DeviceViewHolder onCreateGroupViewHolder(@NonNull ViewGroup parent) {
        return new ShareSelectAdapter.DeviceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.share_device_group_item, parent, false));
    }

    @Override
    public void onBindGroupViewHolder(@NonNull ShareSelectAdapter.DeviceViewHolder viewHolder, DeviceForShare deviceForShare, boolean isExpanded) {
        // The base binding runs first, so the values set below override anything it wrote to the
        // same views.
        super.onBindGroupViewHolder(viewHolder, deviceForShare, isExpanded);
        if (deviceForShare.isSmartLock()) {
            viewHolder.statusIcon.setImageResource(R.drawable.smart_lock_cover);
        } else if (deviceForShare.isRobot()) {
            viewHolder.statusIcon.setImageResource(R.drawable.robot_cover);
        } else if (deviceForShare.isChargingStation()) {
            viewHolder.statusIcon.setImageResource(R.drawable.charging_station_cover);
        } else {
            viewHolder.statusIcon.setImageResource(R.drawable.default_cover);
        }
        viewHolder.nameText.setText(deviceForShare.getAlias());
        TPViewUtils.setVisibility(View.GONE, viewHolder.foldIcon, viewHolder.periodLayout);

        // Keyed by the device with a null channel. On a miss the bean is built from the device and
        // stored, so later binds reuse it.
        CheckableExpandableRecyclerViewAdapter.CheckedItem<DeviceForShare, ChannelForShare> key = new CheckableExpandableRecyclerViewAdapter.CheckedItem<>(deviceForShare, null);
        ShareDeviceBean shareDeviceBean = deviceBeans.get(key);
        if (shareDeviceBean == null) {
            shareDeviceBean = ShareDeviceBean.buildFrom(deviceForShare);
            deviceBeans.put(key, shareDeviceBean);
        }

        // Formats sharerCountOfMax with the bean's sharer count and a fixed maximum of 5.
        String alreadySharedText = BaseApplication.instance.getString(R.string.sharerCountOfMax, shareDeviceBean.getSharerCount(), 5);
        viewHolder.deviceNameText.setText(alreadySharedText);
        TPViewUtils.setVisibility(View.VISIBLE, viewHolder.deviceNameText);

        viewHolder.permissionText.setText(shareDeviceBean.getPermissionsString());
        // Compound drawables are cleared, and a click on the permission row goes to the empty
        // onEmptyClick, so tapping it does nothing.
        viewHolder.permissionText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        viewHolder.permissionLayout.setOnClickListener(v -> onEmptyClick(v));
        TPViewUtils.setVisibility(View.GONE, viewHolder.countText);
    }

    @Override
    public boolean isChannelLocked(ChannelForShare channel) {
        return false;
    }

    @Override
    public void onBindChildViewHolder(@NonNull ShareSelectAdapter.ChannelViewHolder viewHolder, DeviceForShare deviceForShare, int index) {
    }

    public static void onEmptyClick(View targetView) {
    }
}
