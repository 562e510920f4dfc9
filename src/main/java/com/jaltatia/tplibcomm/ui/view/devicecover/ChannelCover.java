package com.jaltatia.tplibcomm.ui.view.devicecover;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.jaltatia.tplibcomm.bean.ChannelForCover;
import com.jaltatia.util.TPViewUtils;
import com.melsaro.ipc.R;

/**
 * A channel's cover card (an NVR's or a multi-channel device's channel): the channel's picture and
 * a hint for an inactive, offline or sleeping channel or one in custody.
 */
public class ChannelCover extends BaseDeviceCover {
    protected ChannelForCover channel;

    public ChannelCover(Context context) {
        super(context);
    }

    public ChannelCover(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChannelCover(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Shows the channel; supportDeposit marks a device that can be in custody, sleep a sleeping
     * device.
     */
    public void updateChannel(ChannelForCover channelForCover, boolean supportDeposit, boolean sleep) {
        channel = channelForCover;
        resetViews();
        if (channelForCover == null) {
            showPicture(null, getDefaultIPCCoverResID());
            return;
        }
        showPicture(channelForCover.getCoverUri(), getDefaultIPCCoverResID());
        if (!channelForCover.isActive()) {
            showHint(getContext().getString(R.string.device_cover_inactive));
        } else if (!channelForCover.isOnline()) {
            showHint(getContext().getString(R.string.device_cover_offline));
        } else if (sleep) {
            showHint(getContext().getString(R.string.device_cover_sleep));
        } else {
            TPViewUtils.setVisibility(showPlayIcon ? View.VISIBLE : View.GONE, ivPlay);
        }
        TPViewUtils.setVisibility(showStatusIcon && supportDeposit && channelForCover.isSupportCloudStorage() ? View.VISIBLE : View.GONE, ivStatus);
    }

    public void updateCover(ChannelForCover channelForCover, boolean supportDeposit, boolean sleep) {
        updateChannel(channelForCover, supportDeposit, sleep);
    }

    public void setCover(ChannelForCover channelForCover, boolean supportDeposit, boolean sleep) {
        updateChannel(channelForCover, supportDeposit, sleep);
    }

    public void setHintSize(int sp) {
        if (tvHint != null) {
            tvHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        }
    }

    public void setPlayIconVisible(boolean visible) {
        setShowPlayIcon(visible);
        TPViewUtils.setVisibility(visible ? View.VISIBLE : View.GONE, ivPlay);
    }

    public void setStatusIconVisible(boolean visible) {
        setShowStatusIcon(visible);
        TPViewUtils.setVisibility(visible ? View.VISIBLE : View.GONE, ivStatus);
    }

    @Override
    public void refreshCover() {
        if (channel != null) {
            updateChannel(channel, false, false);
        } else {
            super.refreshCover();
        }
    }
}
