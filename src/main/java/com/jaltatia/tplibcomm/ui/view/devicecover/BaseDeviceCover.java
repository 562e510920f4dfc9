package com.jaltatia.tplibcomm.ui.view.devicecover;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltatia.image.imageloader.TPImageLoaderOptions;
import com.jaltatia.ipc.bean.ChannelBean;
import com.jaltatia.ipc.bean.DeviceBean;
import com.jaltatia.ipc.util.DateUtils;
import com.jaltatia.image.imageloader.TPImageLoaderUtil;
import com.jaltatia.tplibcomm.bean.DeviceForCover;
import com.jaltatia.tplibcomm.player.IPCPlayerManager;
import com.jaltatia.util.TPViewUtils;
import com.melsaro.ipc.R;

/**
 * A device's cover card: the last picture saved for the device (its default picture when there is
 * none), its name, a play icon, a status icon, a message button and a hint for an offline or
 * sleeping device. Subclasses give their own merge layout (with the views they have under these
 * ids) and default pictures.
 */
public class BaseDeviceCover extends FrameLayout {
    public boolean defaultOn;
    protected ImageView ivCover;
    protected TextView tvInfo;
    protected TextView tvHint;
    protected ImageView ivPlay;
    protected ImageView ivStatus;
    protected ImageView ivMessage;
    protected DeviceForCover device;
    protected boolean showIntroAnimation = true;
    protected boolean showPlayIcon = true;
    protected boolean showMessageButton = true;
    protected boolean showDeviceInfo = true;
    protected boolean showStatusIcon = true;
    protected String offlineHint;
    /**
     * The older covers' hint switch: when false, a failed state shows the hint view without text.
     */
    protected boolean showHint = true;
    /**
     * The ipc.bean device the card stands for (older covers), redrawn by refreshCover.
     */
    protected DeviceBean deviceBean;

    public BaseDeviceCover(Context context) {
        this(context, null);
    }

    public BaseDeviceCover(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseDeviceCover(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(getMergeLayoutResID(), this, true);
        ivCover = findViewById(R.id.device_cover_image);
        tvInfo = findViewById(R.id.device_cover_info);
        tvHint = findViewById(R.id.device_cover_hint);
        ivPlay = findViewById(R.id.device_cover_play);
        ivStatus = findViewById(R.id.device_cover_status);
        ivMessage = findViewById(R.id.device_cover_message);
        setupLayout();
        resetViews();
    }

    public int getMergeLayoutResID() {
        return R.layout.device_cover;
    }

    public int getDefaultIPCCoverResID() {
        return R.drawable.default_cover;
    }

    public int getDefaultNVRCoverResID() {
        return R.drawable.default_cover;
    }

    /**
     * Called once the layout is inflated, for subclasses that arrange it further.
     */
    public void setupLayout() {
    }

    /**
     * Only the cover picture stays; every other view is hidden.
     */
    public void resetViews() {
        TPViewUtils.setVisibility(View.GONE, tvInfo, tvHint, ivPlay, ivStatus, ivMessage);
    }

    public void setShowIntroAnimation(boolean show) {
        showIntroAnimation = show;
    }

    public void setShowPlayIcon(boolean show) {
        showPlayIcon = show;
    }

    public void setShowMessageButton(boolean show) {
        showMessageButton = show;
    }

    public void setShowDeviceInfo(boolean show) {
        showDeviceInfo = show;
    }

    public void setShowStatusIcon(boolean show) {
        showStatusIcon = show;
    }

    /**
     * The hint shown over an offline device's cover (a default text when never set).
     */
    public void setOfflineHint(String hint) {
        offlineHint = hint;
        if (device != null) {
            updateDevice(device);
        }
    }

    /**
     * Shows the device; true when its own picture (not the default) is shown.
     */
    public boolean updateDevice(DeviceForCover deviceForCover) {
        device = deviceForCover;
        resetViews();
        if (deviceForCover == null) {
            return false;
        }
        boolean hasPicture = updateDeviceCover(deviceForCover);
        if (showDeviceInfo) {
            TPViewUtils.setText(tvInfo, deviceForCover.getAlias());
            TPViewUtils.setVisibility(View.VISIBLE, tvInfo);
        }
        if (!deviceForCover.isOnline()) {
            showHint(TextUtils.isEmpty(offlineHint) ? getContext().getString(R.string.device_cover_offline) : offlineHint);
        } else if (deviceForCover.isSleep()) {
            showHint(getContext().getString(R.string.device_cover_sleep));
        } else {
            TPViewUtils.setVisibility(showPlayIcon ? View.VISIBLE : View.GONE, ivPlay);
        }
        TPViewUtils.setVisibility(showStatusIcon && deviceForCover.needShowCloudStorageIcon() ? View.VISIBLE : View.GONE, ivStatus);
        TPViewUtils.setVisibility(showMessageButton && deviceForCover.getMessagePushStatus() == 1 ? View.VISIBLE : View.GONE, ivMessage);
        return hasPicture;
    }

    /**
     * Puts the device's last saved picture on the cover, or its default picture; true for the
     * device's own.
     */
    public boolean updateDeviceCover(DeviceForCover deviceForCover) {
        String coverPath = IPCPlayerManager.INSTANCE.getDeviceCover(deviceForCover.getDevID(), deviceForCover.getChannelID());
        return showPicture(coverPath, deviceForCover.isNVR() ? getDefaultNVRCoverResID() : getDefaultIPCCoverResID());
    }

    public void updateCover(DeviceForCover deviceForCover) {
        updateDevice(deviceForCover);
    }

    public void setDevice(DeviceForCover deviceForCover) {
        updateDevice(deviceForCover);
    }

    public void bindDevice(DeviceForCover deviceForCover) {
        updateDevice(deviceForCover);
    }

    /**
     * A device shown through the camera it belongs to (e.g. a doorbell's indoor unit): the camera's
     * picture, when it has one, replaces the device's own.
     */
    public void setIpcDevice(DeviceForCover deviceForCover, DeviceForCover ipcDevice) {
        if (device != deviceForCover) {
            return;
        }
        if (ipcDevice != null && !TextUtils.isEmpty(IPCPlayerManager.INSTANCE.getDeviceCover(ipcDevice.getDevID(), ipcDevice.getChannelID()))) {
            updateDeviceCover(ipcDevice);
        }
    }

    /**
     * A smart lock shows the default IPC picture; online and ready locks show their play icon
     * when asked to.
     */
    public void updateSmartLockCover(DeviceForCover deviceForCover, boolean showPlay, boolean showInfo) {
        device = deviceForCover;
        resetViews();
        TPViewUtils.setImageSource(ivCover, getDefaultIPCCoverResID());
        if (showInfo && deviceForCover != null) {
            TPViewUtils.setText(tvInfo, deviceForCover.getAlias());
            TPViewUtils.setVisibility(View.VISIBLE, tvInfo);
        }
        TPViewUtils.setVisibility(showPlay && deviceForCover != null && deviceForCover.isOnline() ? View.VISIBLE : View.GONE, ivPlay);
    }

    /**
     * Shows the current device again (after its picture changed).
     */
    public void refreshCover() {
        if (device != null) {
            updateDevice(device);
        } else if (deviceBean != null) {
            bindDevice(deviceBean);
        }
    }

    protected void showHint(String hint) {
        TPViewUtils.setText(tvHint, hint);
        TPViewUtils.setVisibility(View.VISIBLE, tvHint);
        TPViewUtils.setVisibility(View.GONE, ivPlay);
    }

    /**
     * Loads the picture at path, or shows the default picture when there is none.
     */
    protected boolean showPicture(String path, int defaultResId) {
        if (ivCover == null) {
            return false;
        }
        if (TextUtils.isEmpty(path)) {
            TPViewUtils.setImageSource(ivCover, defaultResId);
            return false;
        }
        TPImageLoaderUtil.getInstance().loadImg(getContext(), path, ivCover, new TPImageLoaderOptions());
        return true;
    }

    // The members below are the older covers' (ipc.ui.common.DeviceCover, whose role this class
    // holds): the legacy covers bind the older app's ipc.bean devices through them.

    /**
     * The older covers' form of setDevice: keeps the ipc.bean device the card stands for.
     */
    public void setDevice(DeviceBean deviceBean) {
        this.deviceBean = deviceBean;
    }

    public void setShowHint(boolean showHint) {
        this.showHint = showHint;
    }

    /**
     * Shows an ipc.bean device. True only when the hint is shown and the device is just offline
     * (shared and inside its share period). An NVR shows one picture (its only channel's, else
     * its default); an offline NVR or one without channels gets the reason as hint.
     */
    public boolean bindDevice(DeviceBean deviceBean) {
        device = null;
        resetViews();
        if (!deviceBean.isNVR()) {
            updateAlarmIcon(deviceBean.getMessagePushStatus(), deviceBean.isOthers());
            updateCloudIcon(DateUtils.isCloudServiceEnabled(deviceBean));
            return updateCoverState(deviceBean.isInSharePeriod(), deviceBean.isOnline(),
                    deviceBean.isIsShareEnable(), deviceBean.getCoverUri());
        }
        boolean isOnline = deviceBean.isOnline();
        if (isOnline && deviceBean.getChildCount() > 0) {
            ChannelBean channelBean = deviceBean.getChildCount() == 1 ? deviceBean.getChildren().get(0) : null;
            showPicture(channelBean == null ? null : channelBean.getCoverUri(),
                    channelBean == null ? getDefaultNVRCoverResID() : getDefaultIPCCoverResID());
            return false;
        }
        showPicture(null, getDefaultNVRCoverResID());
        showExceptionView();
        if (!showHint) {
            TPViewUtils.setText(tvHint, "");
            return false;
        }
        // Online here means the NVR has no channels to show.
        boolean isInSharePeriod = deviceBean.isInSharePeriod();
        TPViewUtils.setText(tvHint, getContext().getString(isOnline
                ? R.string.video_status_fail_device_channel_hidden
                : isInSharePeriod ? R.string.video_status_fail_device_offline
                : R.string.devicelist_device_status_not_in_share_period));
        return !isOnline && isInSharePeriod;
    }

    /**
     * The picture (or the default IPC picture), and the play icon or the reason it can't play:
     * the later reason wins (offline, then not in the share period, then sharing off). True only
     * when the hint is shown and being offline is the only reason.
     */
    protected boolean updateCoverState(boolean isInSharePeriod, boolean isOnline, boolean isShared, String coverUri) {
        boolean hasContent = showPicture(coverUri, getDefaultIPCCoverResID());
        if (isOnline && isInSharePeriod && isShared) {
            // The play icon shows over the default picture only.
            TPViewUtils.setVisibility(showPlayIcon && !hasContent ? View.VISIBLE : View.GONE, ivPlay);
            return false;
        }
        showExceptionView();
        if (!showHint) {
            TPViewUtils.setText(tvHint, "");
            return false;
        }
        if (!isOnline) {
            TPViewUtils.setText(tvHint, getContext().getString(R.string.video_status_fail_device_offline));
        }
        if (!isInSharePeriod) {
            TPViewUtils.setText(tvHint, getContext().getString(R.string.devicelist_device_status_not_in_share_period));
        }
        if (!isShared) {
            TPViewUtils.setText(tvHint, getContext().getString(R.string.devicelist_device_status_share_unable));
            return false;
        }
        return !isOnline && isInSharePeriod;
    }

    protected void showExceptionView() {
        TPViewUtils.setVisibility(View.VISIBLE, tvHint);
        TPViewUtils.setVisibility(View.GONE, ivPlay);
    }

    /**
     * The cloud-storage (status) icon for a plan in use.
     */
    public void updateCloudIcon(boolean isChecked) {
        TPViewUtils.setVisibility(showStatusIcon && isChecked ? View.VISIBLE : View.GONE, ivStatus);
    }

    /**
     * The message icon for a push status of 1, never on others' devices.
     */
    protected void updateAlarmIcon(int messagePushStatus, boolean isOthers) {
        TPViewUtils.setVisibility(showMessageButton && !isOthers && messagePushStatus == 1 ? View.VISIBLE : View.GONE, ivMessage);
    }
}
