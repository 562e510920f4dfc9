/*
 * Device cover for grid layouts that adds a help label, an offline-time label and an exception
 * layout to the shared cover base. setupLayout looks these views up, and resetViews hides them
 * again after the base reset. bindDevice fills in the offline-time text before the base bind and
 * sets the labels' visibility after it. It returns true only when the base bind succeeds for a
 * device that is not isOthers(). bindChannel draws a channel through a separate path for inactive
 * channels and always returns false.
 */
package com.jaltatia.devmanager.ui.common;

import android.content.Context;
import androidx.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ViewUtils;
import com.jaltatia.superapp.app.IPCApplication;
import com.jaltatia.ipc.bean.ChannelBean;
import com.jaltatia.ipc.bean.DeviceBean;
import com.jaltatia.ipc.util.DateUtils;
import com.jaltatia.tplibcomm.ui.view.devicecover.BaseDeviceCover;
import com.jaltatia.tplibcomm.ui.view.devicecover.ChannelCover;

public class DeviceGridCover extends BaseDeviceCover {

    /**
     * These fields are assigned in setupLayout, which runs from the base constructor. They must keep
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

    /**
     * Only works once setupLayout has assigned helpText; the listener goes on the help label
     * itself.
     */
    public void setHelpViewOnClickListener(View.OnClickListener listener) {
        helpText.setOnClickListener(listener);
    }

    @Override
    public void setupLayout() {
        exceptionLayout = findViewById(R.id.media_cover_exception_layout);
        helpText = (TextView) findViewById(R.id.media_cover_help_tv);
        offlineTimeText = (TextView) findViewById(R.id.media_cover_offline_time_tv);
    }

    @Override
    public void resetViews() {
        super.resetViews();
        ViewUtils.setVisibility(GONE, new View[]{helpText, exceptionLayout, offlineTimeText});
    }

    @Override
    public boolean bindDevice(DeviceBean deviceBean) {
        // The offline time is looked up only for a device that is offline but has sharing enabled.
        // For any other device offlineTimeString stays empty, so the label ends up hidden.
        boolean isOffline = !deviceBean.isOnline() && deviceBean.isIsShareEnable();
        String offlineTimeString = "";
        if (isOffline) {
            // The text is set before the base bind, but visibility is set afterwards, because the
            // base bind's resetViews hides offlineTimeText.
            offlineTimeString = IPCApplication.instance.getAppContext().devGetDeviceOfflineTime(deviceBean.getDeviceID(), 0);
            offlineTimeText.setText(getResources().getString(R.string.devicelist_device_cover_offline_time_text, offlineTimeString));
        }
        if (super.bindDevice(deviceBean)) {
            // The help label is shown only for devices that are not isOthers(), and only then does
            // the method return true; every other case falls through and returns false.
            if (!deviceBean.isOthers()) {
                helpText.setVisibility(VISIBLE);
                offlineTimeText.setVisibility(((!offlineTimeString.isEmpty()) && isOffline) ? VISIBLE : GONE);
                return true;
            }
        }
        // Both exits set the offline-time label the same way: it is visible only for an offline
        // device with sharing enabled whose looked-up string is non-empty. For example, an online
        // device always leaves it GONE.
        helpText.setVisibility(GONE);
        offlineTimeText.setVisibility(((!offlineTimeString.isEmpty()) && isOffline) ? VISIBLE : GONE);
        return false;
    }

    public boolean bindChannel(ChannelBean channelBean) {
        // Clears the previous bind first; the cloud icon is then set from the channel's cloud
        // service state.
        resetViews();
        updateCloudIcon(DateUtils.isCloudServiceEnabled(channelBean));
        if (!channelBean.isActive()) {
            showExceptionView();
            // For an inactive channel the online flag is forced to true. The hint then states that
            // the channel is inactive, and the play icon is hidden.
            updateCoverState(channelBean.isInSharePeriod(), true, channelBean.isShareEnable(), channelBean.getCoverUri());
            tvHint.setText(showHint
                    ? getContext().getString(R.string.devicelist_device_status_channel_inactive)
                    : "");
            ivPlay.setVisibility(GONE);
        } else {
            boolean isOnline = channelBean.isOnline();
            String coverUri = channelBean.getCoverUri();
            updateCoverState(channelBean.isInSharePeriod(), isOnline, channelBean.isShareEnable(), coverUri);
            updateAlarmIcon(channelBean.getMessagePushStatus(), channelBean.isOthers());
        }

        // Always false, whichever branch ran.
        return false;
    }

    @Override
    public int getMergeLayoutResID() {
        return R.layout.view_device_cover;
    }

    @Override
    public int getDefaultNVRCoverResID() {
        return R.drawable.device_cover_xl_light;
    }

    @Override
    public int getDefaultIPCCoverResID() {
        return R.drawable.device_cover_xl_light;
    }

    protected BaseDeviceCover newInstance() {
        return new DeviceGridCover(getContext());
    }

    @Override
    protected void showExceptionView() {
        super.showExceptionView();
        // The exception layout is shown in addition to the base's own exception view.
        exceptionLayout.setVisibility(VISIBLE);
    }

    @NonNull
    protected ChannelCover newChannelCover() {
        // Each call builds a new ChannelCover on this view's context.
        return new ChannelCover(getContext());
    }
}
