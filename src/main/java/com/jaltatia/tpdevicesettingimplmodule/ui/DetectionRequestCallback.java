/*
 * Handles a device request for SettingDetectionFragment. It shows the fragment's loading indicator
 * when loading starts. On error code 0 it turns off detection for each listed event type, then
 * asks DeviceSettingHelper to set the detection mode to the stored value. That second request
 * reports to a ToggleResultCallback, which reads this object's fields. Any other error code
 * dismisses loading and shows a toast with the error message.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui;

import app.devicesetting.DeviceSettingHelper;
import app.devicesetting.DevCallback;

import com.jaltatia.deviceinfoliststorage.DevResponse;
import com.jaltatia.tpnetworkutil.TPNetworkContext;

import java.util.ArrayList;
import java.util.Iterator;

public class DetectionRequestCallback implements DevCallback {
    public final SettingDetectionFragment settingFragment;
    /**
     * Elements are cast to Integer in onResponse, so the list must hold only Integer values.
     */
    public final ArrayList eventTypes;
    public final String value;
    /**
     * Detection type that ToggleResultCallback enables once the mode change succeeds.
     */
    public final int type;

    public DetectionRequestCallback(SettingDetectionFragment settingDetectionFragment, ArrayList eventTypes, String value, int type) {
        this.settingFragment = settingDetectionFragment;
        this.eventTypes=eventTypes;
        this.value =value;
        this.type = type;
    }

    @Override
    public void onLoading() {
        this.settingFragment.showLoading("");
    }

    @Override
    public void onResponse(DevResponse devResponse) {
        if (devResponse.getError() == 0) {
            Iterator it = this.eventTypes.iterator();
            while (it.hasNext()) {
                // Each event type is converted to its protocol form and disabled for the
                // fragment's device, channel and list type, before the mode is set.
                DeviceSettingHelper.INSTANCE.setDetectionEnabled(DeviceSettingHelper.INSTANCE.toProtocolEventType(((Integer) it.next()).intValue()), false, this.settingFragment.deviceForSetting.getDevID(), this.settingFragment.channelId, this.settingFragment.listType);
            }
            DeviceSettingHelper.INSTANCE.setDetectionMode(this.settingFragment.getMainScope(), this.settingFragment.deviceForSetting.getCloudDeviceID(), this.settingFragment.channelId, this.settingFragment.listType, this.value, new ToggleResultCallback(this));
            // Returning here leaves the loading indicator up; ToggleResultCallback dismisses it.
            return;
        }
        this.settingFragment.dismissLoading();
        this.settingFragment.showToast(TPNetworkContext.INSTANCE.getErrorMessage(devResponse.getError()));
    }

}
