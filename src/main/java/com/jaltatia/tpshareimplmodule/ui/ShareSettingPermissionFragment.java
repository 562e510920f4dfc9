/*
 * Shows a non-scrolling checklist of share permissions, where each row is a label pair mapped to a
 * permission bit: view 1, operate 2, privacy 4, playback 8, snapshot 16, auth-required 2048. The
 * fragment converts between those permission bits and the adapter's row-position mask. The factory
 * arguments become the adapter's initial checked and disabled row masks, plus a third mask chosen
 * by device type. getPermissionMask converts the checked rows back into permission bits. Checking
 * the auth-required row first asks for confirmation in a dialog, while every other change toggles
 * straight away.
 */
package com.jaltatia.tpshareimplmodule.ui;

import com.melsaro.ipc.R;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.tplibcomm.ui.fragment.base.CommonBaseFragment;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.list.adapter.TextCheckRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;


import binding.ShareSettingPermissionFragmentBinding;

public class ShareSettingPermissionFragment extends CommonBaseFragment<ShareSettingPermissionFragmentBinding> implements TextCheckRecyclerViewAdapter.OnItemCheckedListener {
    private TextCheckRecyclerViewAdapter adapter;
    /**
     * Insertion order fixes the row order, so row i is the i-th put: view 0, operate 1, playback
     * 2, snapshot 3, privacy 4, auth-required 5. The labels are read from the application when the
     * fragment is constructed.
     */
    private final LinkedHashMap<Pair<String, String>, Integer> permissionBitMap = new LinkedHashMap<Pair<String, String>, Integer>(5) {{
        BaseApplication application = BaseApplication.instance;
        put(new Pair<>(application.getString(R.string.permissionView), ""), 1);
        put(new Pair<>(application.getString(R.string.permissionOperate), ""), 2);
        put(new Pair<>(application.getString(R.string.permissionPlayback), ""), 8);
        put(new Pair<>(application.getString(R.string.permissionSnapshot), ""), 16);
        put(new Pair<>(application.getString(R.string.permissionPrivacyMode), ""), 4);
        put(new Pair<>(application.getString(R.string.permissionAuthRequired), application.getString(R.string.permissionAuthRequiredHint)), 2048);
    }};
    /**
     * Row list whose index is the bit position used in the adapter's masks; it is filled from
     * permissionBitMap's keys in the constructor.
     */
    private final ArrayList<Pair<String, String>> permissionLabels;

    /**
     * Leaves the device type unset, which onCreateView reads as 0, the same as
     * PERMISSION_TYPE_NONE.
     */
    public static ShareSettingPermissionFragment newInstance(int permissionValue, int disablePermissionValue) {
        ShareSettingPermissionFragment fragment = new ShareSettingPermissionFragment();
        Bundle args = new Bundle();
        args.putInt("setting_permission_value", permissionValue);
        args.putInt("setting_permission_disable_value", disablePermissionValue);
        fragment.setArguments(args);
        return fragment;
    }

    public static ShareSettingPermissionFragment newInstanceWithDeviceType(int permissionValue, int disablePermissionValue, int shareDevicesType) {
        ShareSettingPermissionFragment fragment = new ShareSettingPermissionFragment();
        Bundle args = new Bundle();
        args.putInt("setting_permission_value", permissionValue);
        args.putInt("setting_permission_disable_value", disablePermissionValue);
        args.putInt("setting_permission_share_devices_type", shareDevicesType);
        fragment.setArguments(args);
        return fragment;
    }

    public ShareSettingPermissionFragment() {
        permissionLabels = new ArrayList<>(permissionBitMap.size());
        permissionLabels.addAll(permissionBitMap.keySet());
    }

    @Override
    public ShareSettingPermissionFragmentBinding initVB(LayoutInflater inflater, ViewGroup container) {
        return ShareSettingPermissionFragmentBinding.inflate(inflater, container, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        int permissionValue, disablePermissionValue, shareDevicesType;
        // Missing arguments fall back to view-only (1) with nothing disabled and device type 0.
        permissionValue = args != null ? args.getInt("setting_permission_value", 1) : 1;
        disablePermissionValue = args != null ? args.getInt("setting_permission_disable_value", 0) : 0;
        shareDevicesType = args != null ? args.getInt("setting_permission_share_devices_type") : 0;
        View root = super.onCreateView(inflater, container, savedInstanceState);
        if (root == null) return null;
        RecyclerView rv = root.findViewById(R.id.rvShareSettingPermission);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rv.setLayoutManager(manager);
        // The device type selects the adapter's extra mask. Battery doorbells use 11 = 1|2|8
        // (view, operate and playback, rows 0 to 2, mask 7), doorbells use 9 (view and playback,
        // mask 5), and all others use 1 (view only, mask 1).
        if (shareDevicesType == ShareSettingPermissionChooseActivity.PERMISSION_TYPE_BATTERY_DOORBELL) {
            adapter = new TextCheckRecyclerViewAdapter(permissionLabels, inflater, permissionsToMask(permissionValue), permissionsToMask(11), permissionsToMask(disablePermissionValue));
        } else if (shareDevicesType == ShareSettingPermissionChooseActivity.PERMISSION_TYPE_DOORBELL) {
            adapter = new TextCheckRecyclerViewAdapter(permissionLabels, inflater, permissionsToMask(permissionValue), permissionsToMask(9), permissionsToMask(disablePermissionValue));
        } else {
            adapter = new TextCheckRecyclerViewAdapter(permissionLabels, inflater, permissionsToMask(permissionValue), permissionsToMask(1), permissionsToMask(disablePermissionValue));
        }
        adapter.setOnItemCheckedListener(this);
        rv.setAdapter(adapter);
        return root;
    }

    /**
     * Returns view-only (1) before onCreateView has created the adapter.
     */
    public int getPermissionMask() {
        if (adapter == null) {
            return 1;
        }
        return maskToPermissions(adapter.getCheckedMask());
    }

    /**
     * Each set row bit is mapped back to that row's permission bit, and row bits beyond the six
     * rows are ignored. Example: mask 0b100101 selects rows 0, 2 and 5, which gives 1|8|2048 =
     * 2057.
     */
    private int maskToPermissions(int mask) {
        int permissions = 0;
        for (int i = 0; i < permissionLabels.size(); i++) {
            if (((mask >> i) % 2) != 0) {
                Integer permission = permissionBitMap.get(permissionLabels.get(i));
                if (permission != null) {
                    permissions |= permission;
                }
            }
        }
        return permissions;
    }

    /**
     * Inverse of maskToPermissions; permission bits that match no row, such as 32, are dropped.
     * Example: 2059 = 2048+8+2+1 sets rows 0, 1, 2 and 5, giving mask 39.
     */
    private int permissionsToMask(int permissions) {
        int mask = 0;
        for (Map.Entry<Pair<String, String>, Integer> entry : permissionBitMap.entrySet()) {
            int index = permissionLabels.indexOf(entry.getKey());
            if (index >= 0 && (entry.getValue() & permissions) != 0) {
                mask |= 1 << index;
            }
        }
        return mask;
    }

    /**
     * Rows change only through switchBitmask here. Checking the auth-required row, matched by its
     * label text, waits for the dialog, while unchecking it or changing any other row toggles at
     * once.
     */
    @Override
    public void onItemChecked(int position, String item, boolean isChecked) {
        if (TextUtils.equals(item, getString(R.string.permissionAuthRequired))) {
            if (isChecked) {
                TipsDialog.newInstance(getString(R.string.authRequiredTip), "", false, false)
                        .addButton(1, getString(R.string.cancel))
                        .addButton(2, getString(R.string.confirm))
                        .setOnClickListener((which, dialog) -> onDialogButtonClicked(position, which, dialog))
                        .show(getChildFragmentManager());
                return;
            }
        }
        adapter.switchBitmask(position);
    }

    /**
     * The dialog is dismissed either way. Only button 2, added as confirm, toggles the row; cancel
     * (1) leaves it unchecked.
     */
    private void onDialogButtonClicked(int position, int which, TipsDialog dialog) {
        dialog.dismiss();
        if (which == 2) {
            adapter.switchBitmask(position);
        }
    }
}
