package com.jaltatia.tplibcomm.ui.view.devicecover;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltatia.ipc.bean.ChannelBean;
import com.jaltatia.tplibcomm.bean.ChannelForCover;
import com.jaltatia.util.TPViewUtils;
import com.melsaro.ipc.R;

/**
 * A channel's cover card (an NVR's or a multi-channel device's channel): the channel's picture and
 * a hint for an inactive, offline or sleeping channel or one in custody.
 */
public class ChannelCover extends BaseDeviceCover {
    protected ChannelForCover channel;
    protected TextView tvBattery;
    protected ImageView ivSignal;
    private boolean lastSupportDeposit;
    private boolean lastSleep;

    public ChannelCover(Context context) {
        super(context);
    }

    public ChannelCover(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChannelCover(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getMergeLayoutResID() {
        return R.layout.channel_cover;
    }

    @Override
    public void setupLayout() {
        tvBattery = findViewById(R.id.channel_cover_battery);
        ivSignal = findViewById(R.id.channel_cover_signal);
    }

    /**
     * Shows the channel; supportDeposit marks a device that can be in custody, sleep a sleeping
     * device.
     */
    public void updateChannel(ChannelForCover channelForCover, boolean supportDeposit, boolean sleep) {
        channel = channelForCover;
        lastSupportDeposit = supportDeposit;
        lastSleep = sleep;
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
            updateChannel(channel, lastSupportDeposit, lastSleep);
        } else {
            super.refreshCover();
        }
    }

    /**
     * The device list's card for a channel (as updateChannel).
     */
    public void bindChannel(ChannelForCover channelForCover, boolean supportDeposit, boolean sleep) {
        updateChannel(channelForCover, supportDeposit, sleep);
    }

    /**
     * An empty card: no channel, the default picture, no icons.
     */
    public void reset() {
        channel = null;
        resetViews();
        TPViewUtils.setVisibility(View.GONE, tvBattery, ivSignal);
        showPicture(null, getDefaultIPCCoverResID());
    }

    /**
     * The own devices' list (the default list type) shows the play icon; other lists show the
     * picture and hints only.
     */
    public void applyListTypeStyle(boolean defaultListType) {
        setShowPlayIcon(defaultListType);
    }

    /**
     * The cloud-storage and message icons show in the default list type only.
     */
    public void applyListTypeIcons(boolean defaultListType) {
        setShowStatusIcon(defaultListType);
        setShowMessageButton(defaultListType);
    }

    public void setCloudStorageClickListener(View.OnClickListener listener) {
        if (ivStatus != null) {
            ivStatus.setOnClickListener(listener);
        }
    }

    /**
     * The cloud-storage icon: shown or not, selected while the plan is in use, activated once it
     * has expired.
     */
    public void setCloudStorageIcon(boolean show, boolean using, boolean expired) {
        TPViewUtils.setVisibility(showStatusIcon && show ? View.VISIBLE : View.GONE, ivStatus);
        if (ivStatus != null) {
            ivStatus.setSelected(using);
            ivStatus.setActivated(expired);
        }
    }

    /**
     * The message icon shows for a push status of 1 on the account's own devices.
     */
    public void setMessagePushStatus(int status, boolean others) {
        TPViewUtils.setVisibility(showMessageButton && status == 1 && !others ? View.VISIBLE : View.GONE, ivMessage);
    }

    /**
     * The battery level in percent, or no battery shown.
     */
    public void setBatteryState(boolean show, int percent) {
        TPViewUtils.setText(tvBattery, percent + "%");
        TPViewUtils.setVisibility(show ? View.VISIBLE : View.GONE, tvBattery);
    }

    /**
     * The Wi-Fi signal level (0 to 4), or no signal shown for a negative level.
     */
    public void setWifiSignal(int level) {
        if (ivSignal != null) {
            ivSignal.setImageLevel(Math.max(level, 0));
        }
        TPViewUtils.setVisibility(level >= 0 ? View.VISIBLE : View.GONE, ivSignal);
    }

    /**
     * The older covers' form: shows an ipc.bean channel. An inactive channel shows its picture and
     * the inactive hint whatever its online, share and alarm state.
     */
    public void updateChannel(ChannelBean channelBean) {
        channel = null;
        resetViews();
        if (!channelBean.isActive()) {
            showExceptionView();
            updateCoverState(true, true, true, channelBean.getCoverUri());
            TPViewUtils.setText(tvHint, showHint ? getContext().getString(R.string.devicelist_device_status_channel_inactive) : "");
            TPViewUtils.setVisibility(View.GONE, ivPlay);
        } else {
            updateCoverState(channelBean.isInSharePeriod(), channelBean.isOnline(), channelBean.isShareEnable(), channelBean.getCoverUri());
            updateAlarmIcon(channelBean.getMessagePushStatus(), channelBean.isOthers());
        }
    }
}
