/*
 * Concrete DeviceCover for list rows. It inflates the list cover layout and uses one medium light
 * drawable as the default for both NVR and IPC covers. newInstance builds another list cover on
 * the same context.
 */
package com.jaltatia.ipc.ui.common;

import android.content.Context;
import android.util.AttributeSet;

import com.melsaro.ipc.R;

public class DeviceListCover extends DeviceCover {

    public DeviceListCover(Context context) {
        super(context);
    }

    public DeviceListCover(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeviceListCover(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getMergeLayoutResID() {
        return R.layout.view_device_cover_list;
    }

    @Override
    protected int getDefaultNVRCoverResID() {
        return R.drawable.device_cover_m_light;
    }

    @Override
    protected int getDefaultIPCCoverResID() {
        return R.drawable.device_cover_m_light;
    }

    @Override
    protected DeviceCover newInstance() {
        return new DeviceListCover(getContext());
    }
}
