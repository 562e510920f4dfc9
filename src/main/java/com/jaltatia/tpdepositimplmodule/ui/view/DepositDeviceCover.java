/*
 * A device cover view that uses one default drawable for both IPC and NVR covers and inflates its
 * own merge layout, leaving the rest of the cover behaviour to BaseDeviceCover.
 */
package com.jaltatia.tpdepositimplmodule.ui.view;

import com.melsaro.ipc.R;
import android.content.Context;
import android.util.AttributeSet;


import com.jaltatia.tplibcomm.bean.DeviceForCover;
import com.jaltatia.tplibcomm.ui.view.devicecover.BaseDeviceCover;

public class DepositDeviceCover extends BaseDeviceCover {
    public DepositDeviceCover(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public int getDefaultIPCCoverResID() {
        return R.drawable.default_device_cover;
    }

    @Override
    public int getDefaultNVRCoverResID() {
        return R.drawable.default_device_cover;
    }

    @Override
    public int getMergeLayoutResID() {
        return R.layout.deposit_device_cover;
    }

    @Override
    public boolean updateDevice(DeviceForCover deviceForCover) {
        // The base update still runs, but false is returned whatever it reports.
        super.updateDevice(deviceForCover);
        return false;
    }

    public DepositDeviceCover(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }
}
