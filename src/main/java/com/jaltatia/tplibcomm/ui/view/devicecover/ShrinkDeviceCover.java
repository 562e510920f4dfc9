/*
 * Picks the default cover drawables for a device list cover. The IPC default becomes the shrink
 * image only when both defaultOn and shrinkMode are true, and the NVR default is always the plain
 * default cover. setupLayout is overridden with an empty body.
 */
package com.jaltatia.tplibcomm.ui.view.devicecover;


import com.melsaro.ipc.R;
import android.content.Context;
import android.util.AttributeSet;

import app.ids.ResIds;

public class ShrinkDeviceCover extends DeviceListCover {
    /**
     * Only the three-argument constructor sets this, so covers inflated from XML attributes keep
     * false unless the public field is assigned afterwards.
     */
    public boolean shrinkMode = false;

    public ShrinkDeviceCover(Context context, boolean defaultOn, boolean shrink) {
        super(context);
        this.defaultOn = defaultOn;
        this.shrinkMode = shrink;
    }

    public ShrinkDeviceCover(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShrinkDeviceCover(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getDefaultIPCCoverResID() {
        // Both flags must be true: defaultOn=true with shrinkMode=false still yields
        // default_cover.
        return (defaultOn && shrinkMode) ?
                R.drawable.shrink_ipc_cover : R.drawable.default_cover;
    }

    @Override
    public int getDefaultNVRCoverResID() {
        return R.drawable.default_cover;
    }

    @Override
    public void setupLayout() {

    }
}
