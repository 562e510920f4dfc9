/*
 * Specialises DeviceCover for one channel: it supplies the channel layout and cover drawables and
 * maps a ChannelBean onto the cover's label, state, hint and alarm icon.
 */
package com.jaltatia.ipc.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.bean.ChannelBean;
import com.jaltatia.ipc.util.DateUtils;

public class ChannelCover extends DeviceCover {

    public ChannelCover(Context context) {
        super(context);
    }

    public ChannelCover(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChannelCover(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getMergeLayoutResID() {
        return R.layout.view_device_cover_channel;
    }

    @Override
    protected int getDefaultNVRCoverResID() {
        // NVR and IPC defaults use the same drawable for a channel cover.
        return R.drawable.device_cover_m_light;
    }

    @Override
    protected int getDefaultIPCCoverResID() {
        return R.drawable.device_cover_m_light;
    }

    @Override
    protected DeviceCover newInstance() {
        return new ChannelCover(getContext());
    }

    public void updateChannel(ChannelBean channelBean) {
        // Starts from hidden views so nothing shown for an earlier channel remains.
        hideAllViews();

        setLabel(DateUtils.getChannelLabel(channelBean));

        if (!channelBean.isActive()) {
            this.showInactiveCover(channelBean.getCoverUri());
        } else {
            boolean isOnline = channelBean.isOnline();

            String coverUrl = channelBean.getCoverUri();
            updateCoverState(channelBean.isInSharePeriod(), isOnline, channelBean.isShareEnable(), coverUrl);

            updateAlarmIcon(channelBean.getMessagePushStatus(), channelBean.isOthers());

        }
    }

    protected void showInactiveCover(String coverUrl) {
        showExceptionView();

        // All three flags are passed as true, then the hint text is replaced and the play icon
        // hidden.
        updateCoverState(true, true, true, coverUrl);

        // With showHint off the text is emptied rather than the view hidden.
        exceptionText.setText(showHint ? getContext().getString(R.string.devicelist_device_status_channel_inactive) : "");
        playIcon.setVisibility(GONE);
    }

    public void setHintSize(int size) {
        // size is taken in dp.
        exceptionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }
}
