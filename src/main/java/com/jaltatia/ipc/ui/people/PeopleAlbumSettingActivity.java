/*
 * Shows one switch that turns a device's people gallery on or off and sends each change to the
 * device. A tap reads the current state from deviceBean and asks deviceManager for the opposite
 * state. The returned request id is kept in pendingRequestId. handleAppEvent waits for the event
 * with that id, then reloads the bean and updates the switch. Turning the gallery on also needs
 * canSwitchOn() and an enabled record plan; without the record plan, a dialog offers to enable it
 * instead.
 */
package com.jaltatia.ipc.ui.people;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.melsaro.ipc.R;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.DeviceBaseActivity;
import com.jaltatia.ipc.common.TitleBar;
import com.jaltatia.ipc.ui.deviceSetting.SettingItemView;

public class PeopleAlbumSettingActivity extends DeviceBaseActivity implements SettingItemView.OnSettingItemClickListener {

    private final String logTag = PeopleAlbumSettingActivity.class.getSimpleName();

    private TitleBar titleBar;
    private SettingItemView sdcardSwitchItem;

    /**
     * Holds the return value of the last devReqSetPeopleGalleryStatus call. A positive value is an
     * in-flight request that handleAppEvent matches against event ids; otherwise it is passed to
     * getErrorMessage as an error code.
     */
    private int pendingRequestId;

    public static void start(Activity activity, long deviceId, int channelId, int listType) {
        Intent intent = new Intent(activity, PeopleAlbumSettingActivity.class);
        intent.putExtra("extra_device_id", deviceId);
        intent.putExtra("extra_channel_id", channelId);
        intent.putExtra("extra_list_type", listType);
        // Request code 1902; the caller gets result 1 once any gallery status change has succeeded
        // on this screen.
        activity.startActivityForResult(intent, 1902);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_people_album_setting;
    }

    private void refreshSwitchState() {
        // Reloads the bean from deviceManager rather than flipping the switch locally, so the
        // switch shows the state the manager holds after the change.
        deviceBean = deviceManager.devGetDeviceBeanById(deviceId, listType, channelId);
        sdcardSwitchItem.updateSwitchState(deviceBean.isPeopleGalleryEnabled());
    }

    private void setPeopleGalleryEnabled(boolean enabled) {
        pendingRequestId = deviceManager.devReqSetPeopleGalleryStatus(deviceBean.getDeviceID(), channelId, listType, enabled);
        if (pendingRequestId > 0) {
            showProgressDialog("");
        } else {
            showErrorMessage(deviceManager.getErrorMessage(pendingRequestId));
        }
    }

    @Override
    public void onSettingItemClick(SettingItemView item) {
        if (item.getId() == R.id.people_album_sdcard_switch_item) {
            // The decision uses the bean's state, not the switch view's checked state. Turning off
            // has no preconditions; turning on needs canSwitchOn() and then an enabled record
            // plan.
            if (deviceBean.isPeopleGalleryEnabled()) {
                setPeopleGalleryEnabled(false);
            } else if (canSwitchOn()) {
                if (deviceBean.isRecordPlanEnable()) {
                    setPeopleGalleryEnabled(true);
                } else {
                    // With no record plan enabled, no request is sent; the user only sees the
                    // dialog.
                    showEnableRecordDialog();
                }
            }
        }
    }

    @Override
    public void onSettingItemLongClick(SettingItemView item) {

    }

    @Override
    protected void showEnableRecordDialog() {
        TipsDialog.newInstance(
                getString(R.string.people_album_sdcard_record_not_function_hint),
                "",
                false,
                false)
                .addButton(2, getString(R.string.common_to_open))
                .addButton(1, getString(R.string.common_cancel))
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int tag, TipsDialog dialog) {
                        // Tag 2 is the "to open" button added above; tag 1 (cancel) only
                        // dismisses.
                        if (tag == 2) {
                            enableRecordPlan();
                        }
                        dialog.dismiss();
                    }
                })
                .show(getFragmentManager(), logTag);
    }


    @Override
    protected void handleAppEvent(IPCAppEvent.AppEvent event) {
        // The base class handles every event first; only the event whose id equals
        // pendingRequestId ends the progress dialog here.
        super.handleAppEvent(event);
        if (event.id == pendingRequestId) {
            dismissProgressDialog();
            // param0 of 0 means the device accepted the change; otherwise param1 carries the error
            // code for the message.
            if (event.param0 == 0) {
                setResult(1);
                refreshSwitchState();
            } else {
                showErrorMessage(deviceManager.getErrorMessage(event.param1));
            }
        }

    }


    @Override
    protected void setupViews() {
        titleBar = (TitleBar) findViewById(R.id.people_album_setting_title);
        titleBar.setTitle(getString(R.string.common_set));
        titleBar.findViewById(R.id.title_bar_left_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        sdcardSwitchItem = (SettingItemView) findViewById(R.id.people_album_sdcard_switch_item);
        // deviceBean must already be non-null when setupViews runs, since the initial checked
        // state is read from it.
        sdcardSwitchItem.setSwitchChecked(deviceBean.isPeopleGalleryEnabled())
                .setOnSettingItemClickListener(this);
    }
}
