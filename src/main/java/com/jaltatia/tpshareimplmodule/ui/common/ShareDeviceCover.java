package com.jaltatia.tpshareimplmodule.ui.common;

import android.content.Context;
import android.util.AttributeSet;

import com.jaltatia.tplibcomm.bean.DeviceForCover;
import com.jaltatia.tplibcomm.ui.view.devicecover.BaseDeviceCover;

/**
 * A device's picture in the share pickers: the device's cover, or, for a device shown through
 * its first channel (a two-lens doorbell), that channel's picture.
 */
public class ShareDeviceCover extends BaseDeviceCover {

    public ShareDeviceCover(Context context) {
        super(context);
    }

    public ShareDeviceCover(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShareDeviceCover(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bindDevice(DeviceForCover deviceForCover, boolean firstChannelCover) {
        setShowPlayIcon(false);
        setShowMessageButton(false);
        setShowDeviceInfo(false);
        updateDevice(deviceForCover);
        if (firstChannelCover && deviceForCover != null && deviceForCover.getChildCount() > 0) {
            showPicture(deviceForCover.getChannel(0).getCoverUri(), getDefaultIPCCoverResID());
        }
    }
}
