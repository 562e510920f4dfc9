package com.jaltatia.ipc.ui.common;

import android.content.Context;
import android.support.annotation.ad;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ViewUtils;
import com.jaltatia.ipc.app.IPCApplication;
import com.jaltatia.ipc.bean.ChannelBean;
import com.jaltatia.ipc.bean.DeviceBean;
import com.jaltatia.ipc.util.DateUtils;

/**
 * Large cover used in grid mode. It adds an exception layout, a help link and an offline-time
 * line.
 */
public class DeviceGridCover extends DeviceCover {

    /**
     * These fields are assigned in initViews, which runs from the base constructor. They must keep
     * having no initializer.
     */
    protected View exceptionLayout;
    protected TextView helpText;
    protected TextView offlineTimeText;

    public DeviceGridCover(Context context) {
        super(context);
    }

    public DeviceGridCover(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeviceGridCover(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHelpViewOnClickListener(View.OnClickListener listener) {
        helpText.setOnClickListener(listener);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // gridMode is set here because the base field initializer has already run by the time
        // initViews is called.
        gridMode = true;
        exceptionLayout = findViewById(R.id.media_cover_exception_layout);
        helpText = (TextView) findViewById(R.id.media_cover_help_tv);
        offlineTimeText = (TextView) findViewById(R.id.media_cover_offline_time_tv);
    }

    @Override
    protected void hideAllViews() {
        super.hideAllViews();
        ViewUtils.setVisibility(GONE, new View[]{helpText, exceptionLayout, offlineTimeText});
    }

    @Override
    public boolean bindDevice(DeviceBean deviceBean) {
        // Offline time applies only to offline devices whose sharing is enabled.
        boolean isOffline = !deviceBean.isOnline() && deviceBean.isIsShareEnable();
        String offlineTimeString = "";
        if (isOffline) {
            // The text is set before the base bind, but visibility is set afterwards, because the
            // base bind's hideAllViews hides offlineTimeText.
            offlineTimeString = IPCApplication.instance.getAppContext().devGetDeviceOfflineTime(deviceBean.getDeviceID(), 0);
            offlineTimeText.setText(getResources().getString(R.string.devicelist_device_cover_offline_time_text, offlineTimeString));
        }
        // The help link is shown only when the base bind reports success and the device is not
        // someone else's.
        if (super.bindDevice(deviceBean)) {
            if (!deviceBean.isOthers()) {
                helpText.setVisibility(VISIBLE);
                // An empty offline-time string keeps the line hidden.
                offlineTimeText.setVisibility(((!offlineTimeString.isEmpty()) && isOffline) ? VISIBLE : GONE);
                return true;
            }
        }
        helpText.setVisibility(GONE);
        offlineTimeText.setVisibility(((!offlineTimeString.isEmpty()) && isOffline) ? VISIBLE : GONE);
        return false;
    }

    /**
     * Always returns false, so channels never show the help link.
     */
    public boolean bindChannel(ChannelBean channelBean) {
        hideAllViews();
        updateCloudIcon(DateUtils.isCloudServiceEnabled(channelBean));
        if (!channelBean.isActive()) {
            showExceptionView();
            // An inactive channel is passed as online so the offline text is not chosen. The
            // message is then replaced, and the play icon is hidden after updateCoverState may
            // have shown it.
            updateCoverState(channelBean.isInSharePeriod(), true, channelBean.isShareEnable(), channelBean.getCoverUri());
            exceptionText.setText(showHint
                    ? getContext().getString(R.string.devicelist_device_status_channel_inactive)
                    : "");
            playIcon.setVisibility(GONE);
        } else {
            boolean isOnline = channelBean.isOnline();
            String coverUri = channelBean.getCoverUri();
            updateCoverState(channelBean.isInSharePeriod(), isOnline, channelBean.isShareEnable(), coverUri);
            updateAlarmIcon(channelBean.getMessagePushStatus(), channelBean.isOthers());
        }

        return false;
    }

    @Override
    protected int getMergeLayoutResID() {
        return R.layout.view_device_cover;
    }

    @Override
    protected int getDefaultNVRCoverResID() {
        return R.drawable.device_cover_xl_light;
    }

    @Override
    protected int getDefaultIPCCoverResID() {
        return R.drawable.device_cover_xl_light;
    }

    @Override
    protected DeviceCover newInstance() {
        return new DeviceGridCover(getContext());
    }

    @Override
    protected void showExceptionView() {
        // The enclosing exception layout must be shown along with the text, or the text stays
        // invisible.
        super.showExceptionView();
        exceptionLayout.setVisibility(VISIBLE);
    }

    @ad
    protected ChannelCover newChannelCover() {
        return new ChannelCover(getContext());
    }
}
