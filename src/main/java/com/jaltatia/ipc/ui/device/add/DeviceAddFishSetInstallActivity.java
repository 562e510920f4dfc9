/*
 * Lets the user pick how a fisheye camera is mounted (desktop, ceiling or wall) at the end of
 * adding a device, then stores the choice and leaves the add flow. onCreate reads the intent
 * extras and looks up the device bean before the views are built, because which options are shown
 * depends on what that bean reports the device supports. Each option click moves a single check
 * mark and records the option's index. The confirm button saves the style value mapped from that
 * index, and finishSetup decides where to go next from the extras passed to start.
 */
package com.jaltatia.ipc.ui.device.add;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ViewUtils;
import com.jaltatia.ipc.bean.DeviceBean;
import com.jaltatia.ipc.common.TitleBar;
import com.jaltatia.ipc.ui.wifidirect.WiFiDirectDeviceListActivity;

@SuppressWarnings("unused")
public class DeviceAddFishSetInstallActivity extends DeviceAddBaseActivity {
    public final static String TAG = DeviceAddFishSetInstallActivity.class.getSimpleName();

    // Install style values, indexed by the desktop / ceiling / wall options
    private static final int[] installStyles = new int[] {2, 0, 1};
    /**
     * Check-mark view ids in the same desktop, ceiling, wall order as installStyles, so one index
     * addresses both arrays.
     */
    private static final int[] checkIconIds = new int[] {R.id.device_add_fish_check_desktop_iv,
            R.id.device_add_fish_check_cell_iv, R.id.device_add_fish_check_wall_iv};

    /**
     * Slot 0 is desktop, 1 is ceiling and 2 is wall, matching the index onClick passes to
     * selectInstallStyle.
     */
    private LinearLayout[] installLayouts = new LinearLayout[3];
    private ImageView[] installImages = new ImageView[3];
    private Button toDeviceListButton;
    private DeviceBean deviceBean;

    private long deviceId;
    private int listType;
    /**
     * Holds the option index (0 to 2), not the stored style value; it is translated through
     * installStyles only when saving.
     */
    private int selectedInstallStyle;
    private boolean fishToDeviceList;
    private boolean addFromSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_add_fish_set_install);

        // Must run before initViews, which reads deviceBean to decide which options to show.
        finishAddFlow();
        initViews();
    }

    /**
     * Back is swallowed without calling super, so the only way forward from this screen is the
     * confirm button.
     */
    @Override
    public void onBackPressed() {
        return;
    }

    @Override
    protected boolean isTitleBarEnabled() {
        return true;
    }

    private void finishAddFlow() {
        // Missing extras fall back to list type 1, no device-list jump, device id 0 and not
        // started from settings.
        listType = getIntent().getIntExtra("extra_list_type", 1);
        fishToDeviceList = getIntent().getBooleanExtra("fish_to_device_list", false);
        deviceId = getIntent().getLongExtra("extra_device_id", 0);
        addFromSetting = getIntent().getBooleanExtra("device_add_from_setting", false);

        deviceBean = appContext.devGetDeviceBeanById(deviceId, listType);
    }

    private void initViews() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.device_enter_password_bar);
        titleBar.setLeftImage(0, null);
        titleBar.setDividerVisible(View.INVISIBLE);

        ((TextView) findViewById(R.id.device_add_fish_install_guide_title_tv)).setText(getString(R.string.device_add_fish_install_guide_title));
        installLayouts[0] = (LinearLayout) findViewById(R.id.device_add_fish_install_desktop_layout);
        installLayouts[1] = (LinearLayout) findViewById(R.id.device_add_fish_install_cell_layout);
        installLayouts[2] = (LinearLayout) findViewById(R.id.device_add_fish_install_wall_layout);
        installImages[0] = (ImageView) findViewById(R.id.device_add_fish_install_desktop_iv);
        installImages[1] = (ImageView) findViewById(R.id.device_add_fish_install_cell_iv);
        installImages[2] = (ImageView) findViewById(R.id.device_add_fish_install_wall_iv);
        // Top-mode support reveals only the ceiling option; wall-mode support reveals both the
        // desktop and the wall options together.
        if (deviceBean.isFishEyeSupportTopMode()) {
            installLayouts[1].setVisibility(View.VISIBLE);
            findViewById(R.id.device_add_fish_install_cell_view).setVisibility(View.VISIBLE);
        }
        if (deviceBean.isFishEyeSupportWallMode()) {
            installLayouts[0].setVisibility(View.VISIBLE);
            findViewById(R.id.device_add_fish_install_desktop_view).setVisibility(View.VISIBLE);
            installLayouts[2].setVisibility(View.VISIBLE);
            findViewById(R.id.device_add_fish_install_wall_view).setVisibility(View.VISIBLE);
        }
        toDeviceListButton = (Button) findViewById(R.id.device_add_fish_to_device_list_btn);

        // Only the three option rows and the confirm button get click handling; the option images
        // are not registered.
        ViewUtils.setOnClickListener(this, new View[] {installLayouts[0], installLayouts[1], installLayouts[2], toDeviceListButton});
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.device_add_fish_install_desktop_layout:
                selectInstallStyle(0);
                break;
            case R.id.device_add_fish_install_cell_layout:
                selectInstallStyle(1);
                break;
            case R.id.device_add_fish_install_wall_layout:
                selectInstallStyle(2);
                break;
            case R.id.device_add_fish_to_device_list_btn:
                // The chosen index is mapped before saving; for example, tapping the wall row sets
                // index 2, and installStyles[2] sends 1 for this deviceId.
                appContext.AppConfigUpdateFishEyeIPCInstallStyle(installStyles[selectedInstallStyle], deviceId);
                finishSetup();
                break;
            default:
                break;
        }
    }

    private void selectInstallStyle(int selection) {
        // Shows the check mark for the chosen index and hides the other two, so exactly one mark
        // is visible after any pick.
        for (int i = 0; i < 3; ++i) {
            if (i == selection) {
                findViewById(checkIconIds[i]).setVisibility(View.VISIBLE);
            } else {
                findViewById(checkIconIds[i]).setVisibility(View.GONE);
            }
        }
        // The confirm button is enabled here once an option has been chosen.
        toDeviceListButton.setEnabled(true);
        selectedInstallStyle = selection;
    }

    /**
     * With fishToDeviceList set, the base class handles the add result; otherwise list type 2
     * opens the Wi-Fi Direct device list, and any other type returns result code 1 to the caller
     * and closes.
     */
    private void finishSetup() {
        if (fishToDeviceList) {
            handleDeviceAddResult(deviceId, listType, addFromSetting);
        } else {
            if (listType == 2) {
                WiFiDirectDeviceListActivity.launch(this);
            } else {
                setResult(1);
                finish();
            }
        }
    }

    public static void start(Activity from, int listType, long deviceId, boolean fishToDeviceList, boolean addFromSetting) {
        Intent intent = new Intent(from, DeviceAddFishSetInstallActivity.class);
        intent.putExtra("extra_list_type", listType);
        intent.putExtra("extra_device_id", deviceId);
        intent.putExtra("fish_to_device_list", fishToDeviceList);
        intent.putExtra("device_add_from_setting", addFromSetting);
        // Started for a result with request code 506, so the caller can react to the result code 1
        // set in finishSetup.
        from.startActivityForResult(intent, 506);
    }
}
