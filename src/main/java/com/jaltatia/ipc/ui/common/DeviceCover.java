/*
 * Abstract scalable cover view that draws a device thumbnail with status overlays: an exception
 * text, alarm, Wi-Fi, cloud and play icons, and a 2×2 channel grid. The constructor reads four
 * icon flags from styled attributes, then initViews inflates the subclass's merge layout into this
 * view and looks up the children. bindDevice hides everything, then takes the NVR path (one
 * channel image or a grid of channel cells) or the IPC path. Both paths choose a cover image and
 * exception text and return true only for offline-but-otherwise-available cases. Subclasses supply
 * the layout and default drawables.
 */
package com.jaltatia.ipc.ui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.support.annotation.ad;
import android.support.v7.widget.GridLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.b.a.b.d_2;
import com.melsaro.ipc.R;
import com.jaltatia.foundation.ViewUtils;
import com.jaltatia.ipc.AppResources;
import com.jaltatia.ipc.bean.ChannelBean;
import com.jaltatia.ipc.bean.DeviceBean;
import com.jaltatia.ipc.ui.album.ScaledFrameLayout;
import com.jaltatia.ipc.util.DateUtils;

public abstract class DeviceCover extends ScaledFrameLayout {

    private static final String TAG = DeviceCover.class.getSimpleName();

    protected ImageView coverImage;
    protected GridLayout gridLayout;
    /**
     * Set by the field initializer, after the super constructor returns and before initViews runs.
     * It is applied to every side of each grid cell, so neighbouring cells sit two margins apart.
     */
    protected final int gridMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.device_cover_grid_margin);
    protected TextView exceptionText;
    protected ImageView alarmIcon;
    protected ImageView wifiIcon;
    protected ImageView cloudIcon;
    protected ImageView playIcon;
    /**
     * Both flags are read at bind time. With showHint false the exception text is cleared instead
     * of explaining the state. gridMode has no setter here and stays false unless a subclass
     * assigns it.
     */
    protected boolean showHint = true;
    protected boolean gridMode = false;

    /**
     * The icon flags come from the styled attributes and default to true. The setters only affect
     * later binds, because nothing is redrawn when they change.
     */
    protected boolean showPlayIcon;
    protected boolean showAlarmIcon;
    protected boolean showWifiIcon;
    protected boolean showCloudIcon;

    public DeviceCover(Context context) {
        this(context, null);
    }

    public DeviceCover(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeviceCover(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by index into the DeviceCover styleable array. The array is recycled
        // before the views are inflated.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResources.ChartStyleables.DeviceCover);
        showPlayIcon = typedArray.getBoolean(0, true);
        showAlarmIcon = typedArray.getBoolean(1, true);
        showWifiIcon = typedArray.getBoolean(2, true);
        showCloudIcon = typedArray.getBoolean(3, true);
        typedArray.recycle();
        initViews();
    }

    public void setShowHint(boolean showHint) {
        this.showHint = showHint;
    }

    public void setShowPlayIcon(boolean showPlayIcon) {
        this.showPlayIcon = showPlayIcon;
    }

    public void setShowAlarmIcon(boolean showAlarmIcon) {
        this.showAlarmIcon = showAlarmIcon;
    }

    public void setShowCloudIcon(boolean showCloudIcon) {
        this.showCloudIcon = showCloudIcon;
    }

    protected void initViews() {
        // The subclass layout is inflated with this view as its parent, so every id looked up
        // below must exist in it.
        LayoutInflater.from(getContext()).inflate(getMergeLayoutResID(), this);
        coverImage = (ImageView) findViewById(R.id.media_cover_iv);
        gridLayout = (GridLayout) findViewById(R.id.media_cover_grid_layout);
        exceptionText = (TextView) findViewById(R.id.media_cover_exception_tv);
        alarmIcon = (ImageView) findViewById(R.id.media_cover_alarm_iv);
        wifiIcon = (ImageView) findViewById(R.id.media_cover_wifi_iv);
        cloudIcon = (ImageView) findViewById(R.id.media_cover_cloud_iv);
        playIcon = (ImageView) findViewById(R.id.media_cover_play_iv);
    }

    public boolean bindDevice(DeviceBean deviceBean){
        // Hiding everything first, including removing grid cells, keeps a rebind from showing
        // overlays or cells left over from the previous device.
        hideAllViews();
        return deviceBean.isNVR()
                ? bindMultiChannelDevice(deviceBean)
                : bindIpcDevice(deviceBean);
    }

    protected boolean bindIpcDevice(DeviceBean deviceBean) {
        boolean isOnline = deviceBean.isOnline();
        boolean isShared = deviceBean.isIsShareEnable();
        boolean isInSharePeriod = deviceBean.isInSharePeriod();
        String coverUri = deviceBean.getCoverUri();

        updateAlarmIcon(deviceBean.getMessagePushStatus(), deviceBean.isOthers());
        // With no cover URI, or without fish-eye support, the image is stretched to fill. A
        // fish-eye device with a cover is centred on a black background.
        if (TextUtils.isEmpty(coverUri) || !deviceBean.isSupportFishEye()) {
            coverImage.setBackgroundResource(R.drawable.shape_device_cover_with_corner);
            coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            coverImage.setBackgroundResource(R.drawable.shape_device_cover_black_with_corner);
            coverImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        updateCloudIcon(DateUtils.isCloudServiceEnabled(deviceBean));
        return updateCoverState(isInSharePeriod, isOnline, isShared, coverUri);
    }

    /**
     * Returns true only when the hint is shown and the device is offline while sharing is otherwise available.
     */
    protected boolean updateCoverState(boolean isInSharePeriod, boolean isOnline, boolean isShared, String coverUri) {
        boolean onlyOffline = true;
        boolean bindSuccess = false;
        coverImage.setVisibility(VISIBLE);
        boolean hasContent;
        // With no URI the default IPC drawable is used, and the play icon may appear over it;
        // otherwise the image loader fetches the URI into coverImage.
        if (TextUtils.isEmpty(coverUri)) {
            coverImage.setImageResource(getDefaultIPCCoverResID());
            hasContent = false;
        } else {
            d_2.a().a(coverUri, coverImage, DateUtils.getCoverDisplayOptions(true, false));
            hasContent = true;
        }

        // A fully available device (online, in its share period and shared) gets no exception
        // text, and the play icon appears only over the default picture.
        if (isOnline && isInSharePeriod && isShared) {
            if (!hasContent) {
                showPlayIconIfEnabled();
            }
        } else {
            showExceptionView();
            // Each check below overwrites the text, so the last failing check wins: not shared
            // beats not in period, which beats offline. For example, offline + in period + shared
            // keeps onlyOffline true and returns true. Offline but not in period returns false.
            // Online but not shared shows share-unable and returns false.
            if (showHint) {
                if (!isOnline) {
                    exceptionText.setText(coverImage.getContext().getString(R.string.video_status_fail_device_offline));
                } else {
                    onlyOffline = false;
                }
                if (!isInSharePeriod) {
                    exceptionText.setText(coverImage.getContext().getString(R.string.devicelist_device_status_not_in_share_period));
                    onlyOffline = false;
                }
                if (!isShared) {
                    exceptionText.setText(coverImage.getContext().getString(R.string.devicelist_device_status_share_unable));
                } else {
                    bindSuccess = onlyOffline;
                }
            } else {
                exceptionText.setText("");
            }
        }
        return bindSuccess;
    }

    protected void showPlayIconIfEnabled() {
        if (showPlayIcon) {
            playIcon.setVisibility(VISIBLE);
        }
    }

    public void updateWifiIcon(boolean isWifi, int intensity) {
        // The icon is shown only when the flag allows it and the connection is Wi-Fi; the drawable
        // then depends on the intensity.
        if (!showWifiIcon || !isWifi){
            wifiIcon.setVisibility(GONE);
        } else {
            wifiIcon.setVisibility(VISIBLE);
            wifiIcon.setImageResource(getWifiIconResId(intensity));
        }
    }

    @DrawableRes
    public int getWifiIconResId(int wifiIntensity) {
        // Looks up a drawable named after the intensity, so 3 gives device_wifi_3. getIdentifier
        // returns 0 when no such drawable exists.
        return getResources().getIdentifier("device_wifi_" + wifiIntensity, "drawable", getContext().getPackageName());
    }

    protected boolean bindMultiChannelDevice(DeviceBean deviceBean) {
        boolean bindSuccess = false;
        coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
        // && binds tighter than ||, so the plain NVR cover is used when in grid mode and offline,
        // or whenever the device has no channels, whatever gridMode is.
        if (gridMode && !deviceBean.isOnline() || deviceBean.getChildCount() == 0) {
            showNvrCover();
            showExceptionView();
            boolean isOnline = deviceBean.isOnline();
            boolean isInSharePeriod = deviceBean.isInSharePeriod();
            Context context = coverImage.getContext();
            if(showHint){
                // If the device is online here, it has no channels, so the hidden-channel text is
                // shown. An offline device shows offline text inside its share period and
                // not-in-period text outside it. Only offline within the period returns true.
                exceptionText.setText(isOnline
                        ? context.getString(R.string.video_status_fail_device_channel_hidden)
                        : context.getString(isInSharePeriod
                                ? R.string.video_status_fail_device_offline
                                : R.string.devicelist_device_status_not_in_share_period));
                if (!isOnline) {
                    bindSuccess = isInSharePeriod;
                }
            } else {
                exceptionText.setText("");
            }
        } else {
            // A single channel fills the whole cover with its own cover image, or with the default
            // IPC drawable.
            if(deviceBean.getChildCount() == 1){
                ChannelBean channelBean = (ChannelBean) deviceBean.getChildren().get(0);
                coverImage.setVisibility(VISIBLE);
                String coverUri = channelBean.getCoverUri();
                if (TextUtils.isEmpty(coverUri)) {
                    coverImage.setImageResource(getDefaultIPCCoverResID());
                } else {
                    d_2.a().a(coverUri, coverImage, DateUtils.getCoverDisplayOptions(true, false));
                }
            } else {
                gridLayout.setRowCount(2);
                gridLayout.setColumnCount(2);
                gridLayout.setOrientation(GridLayout.VERTICAL);
                gridLayout.setVisibility(View.VISIBLE);
                // Always four cells. The row is i / 2 and the column i % 2, so i = 0..3 maps to
                // (0,0), (0,1), (1,0), (1,1). Zero width and height with weight 1 make the cells
                // split the grid evenly. Channels past the fourth are not drawn.
                for (int i = 0; i < 4; i++) {
                    ChannelCover cover;
                    GridLayout.Spec rowSpec = GridLayout.spec(i / gridLayout.getColumnCount(), 1.0F);
                    GridLayout.Spec columnSpec = GridLayout.spec(i % gridLayout.getRowCount(), 1.0F);
                    GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, columnSpec);
                    params.width = 0;
                    params.height = 0;
                    params.setMargins(gridMargin, gridMargin, gridMargin, gridMargin);
                    // Cells with no channel get an empty cover marked unavailable. A filled cell
                    // counts as available only when its channel is active, online and in its share
                    // period. Every cell has its alarm icon, cloud icon and hint turned off.
                    if(i >= deviceBean.getChildCount()){
                        cover = createChannelCover(showPlayIcon, false);
                        cover.setShowAlarmIcon(false);
                        cover.setShowCloudIcon(false);
                        cover.setShowHint(false);
                        cover.showEmptyCover();
                    } else {
                        ChannelBean channelBean = (ChannelBean) deviceBean.getChildren().get(i);
                        cover = createChannelCover(showPlayIcon, channelBean.isActive() && channelBean.isOnline() && channelBean.isInSharePeriod());
                        cover.setShowAlarmIcon(false);
                        cover.setShowCloudIcon(false);
                        cover.setShowHint(false);
                        cover.updateChannel(channelBean);
                    }
                    gridLayout.addView(cover, params);
                }
            }
            // After the image or grid is drawn, an offline device adds the exception text on top.
            // With hints shown, bindSuccess is then the share-period flag.
            if (!deviceBean.isOnline()) {
                showExceptionView();
                boolean isInSharePeriod = deviceBean.isInSharePeriod();
                Context context = coverImage.getContext();
                if(showHint){
                    exceptionText.setText(context.getString(isInSharePeriod
                            ? R.string.video_status_fail_device_offline
                            : R.string.devicelist_device_status_not_in_share_period));
                    bindSuccess = isInSharePeriod;
                } else {
                    exceptionText.setText("");
                }
            }
        }
        return bindSuccess;
    }

    @ad
    protected ChannelCover createChannelCover(boolean showPlay, boolean isAvailable) {
        // Each grid cell gets a fresh cover; hideAllViews removes the cells again on the next
        // bind.
        return new ShrinkChannelCover(getContext(), showPlay, isAvailable);
    }

    protected DeviceListCover createDeviceCover(boolean showPlay, boolean isAvailable) {
        return new ShrinkDeviceCover(getContext(), showPlay, isAvailable);
    }

    protected void showNvrCover() {
        coverImage.setVisibility(VISIBLE);
        coverImage.setImageResource(getDefaultNVRCoverResID());
    }

    protected abstract int getMergeLayoutResID();

    protected abstract int getDefaultNVRCoverResID();

    protected abstract int getDefaultIPCCoverResID();

    protected abstract DeviceCover newInstance();

    protected void showExceptionView(){
        exceptionText.setVisibility(VISIBLE);
    }

    protected void hideAllViews(){
        // Cells are removed, not just hidden, because bindMultiChannelDevice adds four new ones on
        // each grid bind.
        gridLayout.removeAllViews();
        ViewUtils.setVisibility(View.GONE, new View[]{gridLayout, alarmIcon, exceptionText,
                coverImage, playIcon, wifiIcon, cloudIcon});
    }

    public void showEmptyCover(){
        // Used for placeholder grid cells: hides every overlay and shows only the empty-cover
        // drawable.
        hideAllViews();
        coverImage.setVisibility(VISIBLE);
        coverImage.setImageResource(R.drawable.device_cover_empty);
    }

    protected void updateAlarmIcon(int messagePushStatus, boolean isOthers) {
        if (!showAlarmIcon || isOthers) {
            alarmIcon.setVisibility(GONE);
            return;
        }
        // 0 hides the icon, 1 shows alarm-on and 2 shows alarm-off. Any other value leaves the
        // icon as it was, which after hideAllViews means hidden.
        switch (messagePushStatus) {
            case 0:
                alarmIcon.setVisibility(GONE);
                break;
            case 1:
                alarmIcon.setVisibility(VISIBLE);
                alarmIcon.setImageResource(R.drawable.device_alarm_on);
                break;
            case 2:
                alarmIcon.setVisibility(VISIBLE);
                alarmIcon.setImageResource(R.drawable.device_alarm_off_white);
                break;
            default:
                break;
        }
    }

    public void updateCloudIcon(boolean isChecked) {
        // The flag overrides isChecked: with the cloud icon disabled it stays hidden even when the
        // service is on.
        if (!showCloudIcon) {
            cloudIcon.setVisibility(GONE);
        } else {
            cloudIcon.setVisibility(isChecked ? VISIBLE : GONE);
        }
    }
}
