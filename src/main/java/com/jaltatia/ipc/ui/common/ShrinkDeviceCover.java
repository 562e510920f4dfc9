/*
 * Device-list cover variant that swaps in the small light cover drawable and leaves the play-icon
 * hook empty. The four-argument constructor is the only one that sets nvrMode and useNvrGridCover.
 * The other constructors leave useNvrGridCover false, so the IPC default there is always the small
 * light cover.
 */
package com.jaltatia.ipc.ui.common;

import android.content.Context;
import android.util.AttributeSet;

import com.melsaro.ipc.R;

public class ShrinkDeviceCover extends DeviceListCover {
    private boolean useNvrGridCover = false;

    public ShrinkDeviceCover(Context context) {
        super(context);
    }

    public ShrinkDeviceCover(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShrinkDeviceCover(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ShrinkDeviceCover(Context context, boolean nvrMode, boolean useNvrGridCover) {
        super(context);
        this.nvrMode = nvrMode;
        this.useNvrGridCover = useNvrGridCover;
    }

    @Override
    protected int getDefaultNVRCoverResID() {
        return R.drawable.device_cover_s_light;
    }

    /**
     * The empty body means nothing runs for this hook, whatever the base class does there.
     */
    @Override
    protected void showPlayIconIfEnabled() {
    }

    @Override
    protected int getDefaultIPCCoverResID() {
        // The grid cover needs both flags. For example, nvrMode true with useNvrGridCover false
        // still gives the small light cover.
        return this.nvrMode && this.useNvrGridCover ? R.drawable.nvr_default_channel_grid_cover : R.drawable.device_cover_s_light;
    }
}
