/*
 * Lets the user pick how a fisheye camera is mounted, saves that choice for the device, then
 * leaves through finishOrNavigate. The three mode layouts are shown according to the device's
 * reported support: top mode reveals the ceiling option, and wall mode reveals both the wall and
 * desktop options. Tapping a layout calls selectMode, which moves the check mark and enables Next.
 * Next maps the chosen index through modes and saves it via DeviceAddRepository. Back does nothing
 * and the title bar has no back image, so leaving goes through Next.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui;

import com.melsaro.ipc.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.binding.ActivityDeviceAddFishSetInstallBinding;
import app.deviceadd.DeviceAddRepository;
import app.deviceadd.ServiceLocator;
import app.track.TrackProxy;
import channel.adapter.DeviceCoverAdapter;
import app.utils.AppRecoveryUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.util.TPViewUtils;

import device4.Device;

@Route(path = "/DeviceAdd/DeviceAddFishSetInstallActivity")
public class DeviceAddFishSetInstallActivity extends BaseDeviceAddActivity<ActivityDeviceAddFishSetInstallBinding> {

    /**
     * Maps selectIndex to the saved mode value: index 0 (wall) saves 2, index 1 (ceiling) saves 0
     * and index 2 (desktop) saves 1.
     */
    public final int[] modes = new int[]{2, 0, 1};
    /**
     * Check-mark views in the same index order as modeLayouts: wall, ceiling, desktop.
     */
    public final int[] viewIds = new int[]{R.id.device_add_fisheye_wall_select_iv, R.id.device_add_fisheye_ceil_select_iv, R.id.device_add_fisheye_desktop_select_iv};
    /**
     * Starts at 0; selectMode sets it in the same call that enables Next.
     */
    public int selectIndex;
    public boolean toDeviceList;
    public Button nextBtn;
    public Device fishDevice;
    public long devId;
    public final LinearLayout[] modeLayouts = new LinearLayout[3];
    public boolean isInterrupted;

    /**
     * Opens the screen for request code 506 with the channel, device id and exit choice that
     * readIntentExtras reads back.
     */
    public static void startForResult(Activity activity, int channelIndex, long devId, boolean toDeviceList) {
        Intent intent = new Intent(activity, DeviceAddFishSetInstallActivity.class);
        intent.putExtra("extra_list_type", channelIndex);
        intent.putExtra("extra_device_id", devId);
        intent.putExtra("fish_to_device_list", toDeviceList);
        activity.startActivityForResult(intent, 506);
    }

    @Override
    public ActivityDeviceAddFishSetInstallBinding createBinding() {
        return ActivityDeviceAddFishSetInstallBinding.inflate(getLayoutInflater());
    }

    /**
     * The device id defaults to 0 and the channel to 1. fishDevice wraps the repository settings
     * for that id and channel, and it must exist before initViews asks it which modes are
     * supported.
     */
    public final void readIntentExtras() {
        channelIndex = getIntent().getIntExtra("extra_list_type", 1);
        toDeviceList = getIntent().getBooleanExtra("fish_to_device_list", false);
        devId = getIntent().getLongExtra("extra_device_id", 0);
        fishDevice = new DeviceCoverAdapter(DeviceAddRepository.INSTANCE.getSettings(devId, channelIndex), channelIndex);
    }

    /**
     * Passing 0 and null to updateLeftImage leaves the title bar without a back control, in line
     * with the empty onBackPressed.
     */
    public final void initViews() {
        TitleBar titleBar = findViewById(R.id.device_add_fisheye_mode_title_bar);
        titleBar.updateLeftImage(0, null);
        titleBar.updateDividerVisibility(View.INVISIBLE);
        TextView titleTextView = findViewById(R.id.device_add_fishset_install_topbar_title);
        titleTextView.setText(getString(R.string.device_add_installation));
        modeLayouts[0] = findViewById(R.id.device_add_fisheye_wall_install_layout);
        modeLayouts[1] = findViewById(R.id.device_add_fisheye_ceil_install_layout);
        modeLayouts[2] = findViewById(R.id.device_add_fisheye_desktop_install_layout);
        // Layouts start out as the XML declares them; these checks only make options visible. The
        // desktop option follows wall support, so a device with only top mode shows just the
        // ceiling choice.
        if (fishDevice.isFishEyeSupportTopMode()) {
            modeLayouts[1].setVisibility(View.VISIBLE);
            findViewById(R.id.device_add_fisheye_ceil_ensure_iv).setVisibility(View.VISIBLE);
        }
        if (fishDevice.isFishEyeSupportWallMode()) {
            modeLayouts[0].setVisibility(View.VISIBLE);
            findViewById(R.id.device_add_fisheye_wall_ensure_iv).setVisibility(View.VISIBLE);
            modeLayouts[2].setVisibility(View.VISIBLE);
            findViewById(R.id.device_add_fisheye_desktop_ensure_iv).setVisibility(View.VISIBLE);
        }
        nextBtn = findViewById(R.id.device_add_fisheye_next);
        TPViewUtils.setOnClickListenerTo(DeviceAddFishSetInstallActivity.this, modeLayouts[0], modeLayouts[1], modeLayouts[2], nextBtn);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (isInterrupted = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this)) {
            return;
        }
        super.onCreate(savedInstanceState);
        readIntentExtras();
        initViews();
    }

    @Override
    public void onDestroy() {
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, isInterrupted)) {
            return;
        }
        super.onDestroy();
    }

    /**
     * Left empty so system Back cannot skip the mode choice.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Shows only the check mark at index mode and hides the other two. For example, selectMode(1)
     * shows the ceiling mark and hides the wall and desktop marks. The loop bound 3 matches the
     * length of viewIds.
     */
    public final void selectMode(int mode) {
        for (int i = 0; i < 3; ++i) {
            if (i == mode) {
                findViewById(viewIds[i]).setVisibility(View.VISIBLE);
            } else {
                findViewById(viewIds[i]).setVisibility(View.GONE);
            }
        }
        nextBtn.setEnabled(true);
        selectIndex = mode;
    }

    @Override
    public boolean shouldFitsSystemWindows() {
        return true;
    }

    /**
     * There are three exits. With toDeviceList, pending dialogs are checked. On channel 2 (a Wi-Fi
     * direct device), the Wi-Fi direct device list opens without finishing here. Otherwise the screen returns result 1 and
     * finishes.
     */
    public final void finishOrNavigate() {
        if (toDeviceList) {
            checkPendingDialogs(devId, channelIndex);
        } else {
            if (channelIndex == 2) {
                ServiceLocator.INSTANCE.getDeviceListService().closeDeviceListPage(this);
            } else {
                setResult(1);
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        int id = v.getId();
        if (id == R.id.device_add_fisheye_wall_install_layout) {
            selectMode(0);

        } else if (id == R.id.device_add_fisheye_ceil_install_layout) {
            selectMode(1);
        } else if (id == R.id.device_add_fisheye_desktop_install_layout) {
            selectMode(2);
        } else if (id == R.id.device_add_fisheye_next) {
            // Saves the mapped value, so choosing ceiling stores 0. The save call comes before
            // finishOrNavigate, so the choice is stored on every exit path.
            DeviceAddRepository.INSTANCE.saveDeviceListInfo(DeviceAddFishSetInstallActivity.this, modes[selectIndex], devId, -1);
            finishOrNavigate();
        }
    }
}
