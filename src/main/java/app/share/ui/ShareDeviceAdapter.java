/*
 * Binds one row per shared device: a cover picture, a cloud storage status icon, a display name, a
 * sharer count and a set of platform icons, with taps and long presses forwarded to the listener.
 * Each bind looks up the matching DeviceForShare through DeviceManagerAccessor by cloud device ID
 * and channel, and most layout choices branch on that device's type. Click, long-click and touch
 * listeners are replaced on every bind so they capture the current bean. The touch listener stores
 * the press point that the long press reports.
 */
package app.share.ui;

import com.melsaro.ipc.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo;
import com.jaltatia.tpshareexportmodule.DevInfoServiceForShare;
import com.jaltatia.tpshareexportmodule.bean.DeviceForShare;
import com.jaltatia.tpshareimplmodule.bean.ShareDeviceBean;
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerViewAdapter;

import java.util.List;

import app.resources.DeviceManagerAccessor;
import app.resources.ShareDeviceUtils;
import app.track.TrackProxy;
import app.utils.UtilsKt;

public class ShareDeviceAdapter extends BaseRecyclerViewAdapter<ShareDeviceAdapter.DeviceViewHolder> {

    public final Context context;
    /**
     * Replaced by setDevices without a refresh, so callers must notify after swapping; getCount
     * reads it directly.
     */
    public List<ShareDeviceBean> devices;

    public OnDeviceClickListener listener;

    public void setListener(OnDeviceClickListener listener) {
        this.listener = listener;
    }

    /**
     * Holds one row's views; the four platform icons map one to one to tested bits of the platform
     * value.
     */
    public static class DeviceViewHolder extends RecyclerView.ViewHolder {

        public ImageView coverView;
        public ImageView statusIcon;
        public TextView nameText;
        public TextView platformLabel;
        public ImageView platformIcon1;
        public ImageView platformIcon2;
        public ImageView platformIcon3;
        public ImageView platformIcon4;

        public TextView sharerCountText;

        /**
         * Raw screen point of the last finger-down on the row, sent with the long press truncated
         * to int.
         */
        public float touchRawX;
        public float touchRawY;

        public DeviceViewHolder(@NonNull View itemView) {
            super(itemView);

            coverView = itemView.findViewById(R.id.shareDeviceCover);
            statusIcon = itemView.findViewById(R.id.shareDeviceServiceIcon);
            nameText = itemView.findViewById(R.id.shareDeviceName);
            sharerCountText = itemView.findViewById(R.id.shareDeviceSharerCount);

            platformLabel = itemView.findViewById(R.id.shareDevicePlatformLabel);
            platformIcon1 = itemView.findViewById(R.id.shareDevicePlatformIcon1);
            platformIcon2 = itemView.findViewById(R.id.shareDevicePlatformIcon2);
            platformIcon3 = itemView.findViewById(R.id.shareDevicePlatformIcon3);
            platformIcon4 = itemView.findViewById(R.id.shareDevicePlatformIcon4);
        }
    }

    /**
     * context is kept for formatting strings; devices is stored as given.
     */
    public ShareDeviceAdapter(Context context, List<ShareDeviceBean> devices) {
        this.context = context;
        this.devices = devices;
    }

    @NonNull
    @Override
    public DeviceViewHolder onCreateCustomizeViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DeviceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.share_device_item, parent, false));
    }

    @Override
    public void onBindCustomizeViewHolder(@NonNull DeviceViewHolder holder, int position) {
        ShareDeviceBean shareDeviceBean = devices.get(position);
        holder.itemView.setTag(context.getString(R.string.deviceItemTag));
        // Returns false so that recording the press point never blocks the click and long-click
        // listeners below.
        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    holder.touchRawX = event.getRawX();
                    holder.touchRawY = event.getRawY();
                }
                return false;
            }
        });
        // A new listener per bind captures this row's bean, so a recycled holder never reports a
        // previous device.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                if (listener != null) {
                    listener.onDeviceClick(shareDeviceBean);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                TrackProxy.INSTANCE.trackLongClick(v);
                if (listener != null) {
                    listener.onDeviceLongClick(shareDeviceBean, v, (int) holder.touchRawX, (int) holder.touchRawY);
                }
                // Returning true consumes the long press, so lifting the finger afterwards
                // delivers no click.
                return true;
            }
        });

        DevInfoServiceForShare devInfoService = DeviceManagerAccessor.INSTANCE.devInfoService();
        // Looks up by the bean's cloud device ID and channel ID, with 0 as the middle argument.
        DeviceForShare deviceForShare = devInfoService.findShareDevice(shareDeviceBean.getCloudDeviceID(), 0, shareDeviceBean.getChannelID());
        // Smart locks, robots and charging stations get a fixed cover and skip both the cover URI
        // and the service status icon. Their status icon stays cleared.
        holder.statusIcon.setImageResource(0);
        if (deviceForShare.isSmartLock()) {
            holder.coverView.setImageResource(R.drawable.smart_lock_cover);
        } else if (deviceForShare.isRobot()) {
            holder.coverView.setImageResource(R.drawable.robot_cover);
        } else if (deviceForShare.isChargingStation()) {
            holder.coverView.setImageResource(R.drawable.charging_station_cover);
        } else {
            if (!TextUtils.isEmpty(shareDeviceBean.getCoverUri())) {
                // Corridor-capable devices fit the whole picture; others take a scale type derived
                // from the player's height to width ratio. The background follows the scale type,
                // with a separate drawable for FIT_XY.
                ImageView.ScaleType scaleType = deviceForShare.isSupportCorridor() ? ImageView.ScaleType.FIT_CENTER : UtilsKt.getScaleTypeForRatio(deviceForShare.getPlayerHeightWidthRatio());
                int resId = scaleType == ImageView.ScaleType.FIT_XY ? R.drawable.cover_background_fit_xy : R.drawable.cover_background;
                holder.coverView.setScaleType(scaleType);
                holder.coverView.setBackgroundResource(resId);
                holder.coverView.setImageURI(Uri.parse(shareDeviceBean.getCoverUri()));
            } else {
                holder.coverView.setImageResource(R.drawable.default_cover);
            }

            // An active service uses the cloud storage manager's default service info. Otherwise
            // the device and channel's own record is fetched, which the check below allows to be
            // null.
            CloudStorageServiceInfo serviceInfo = null;
            if (DeviceManagerAccessor.INSTANCE.getCloudStorageManager().isCloudStorageServiceActive(shareDeviceBean.getCloudDeviceID(), shareDeviceBean.getChannelID())) {
                serviceInfo = DeviceManagerAccessor.INSTANCE.getCloudStorageManager().getDefaultCloudStorageServiceInfo();
            } else {
                serviceInfo = DeviceManagerAccessor.INSTANCE.getCloudStorageManager().getCloudStorageServiceInfo(shareDeviceBean.getCloudDeviceID(), shareDeviceBean.getChannelID());
            }
            // With null service info the status icon stays cleared.
            if (serviceInfo != null) {
                // State 1 shows the active icon, with its own drawable for service type 3. In
                // state 3, the type 1 icon needs ShareDeviceUtils to report an alert, passing
                // channel -1 for an IPC without a channel, and the type 3 icon needs
                // shouldShowType3ServiceIcon. Any other combination clears the icon.
                if (serviceInfo.getState() == 1) {
                    holder.statusIcon.setImageResource(serviceInfo.getServiceType() == 3 ? R.drawable.type3_service_active_icon : R.drawable.service_active_icon);
                } else if (serviceInfo.getServiceType() == 1 && serviceInfo.getState() == 3 && ShareDeviceUtils.isShareAlertNeeded(shareDeviceBean.getCloudDeviceID(), shareDeviceBean.isIPCWithoutChannel() ? -1 : shareDeviceBean.getChannelID())) {
                    holder.statusIcon.setImageResource(R.drawable.cloud_storage_state3_icon);
                } else if (serviceInfo.getServiceType() == 3 && serviceInfo.getState() == 3 && ShareDeviceUtils.shouldShowType3ServiceIcon()) {
                    holder.statusIcon.setImageResource(R.drawable.type3_service_state3_icon);
                } else {
                    holder.statusIcon.setImageResource(0);
                }
            }
        }
        // Multi-sensor IPCs take precedence and get their per-sensor name from the device manager.
        // Locks, dual doorbell devices and charging stations show the device name, and everything
        // else uses the bean's name.
        boolean useDeviceNameWithDevAndLock = deviceForShare.isSmartLock() || deviceForShare.isDoorbellDualDevice() || deviceForShare.isChargingStation();
        String name;
        if (deviceForShare.isMultiSensorStrictIPC()) {
            name = DeviceManagerAccessor.INSTANCE.getDeviceManager().getMultiSensorName(deviceForShare.getCloudDeviceID(), shareDeviceBean.getChannelID(), 0);
        } else {
            name = useDeviceNameWithDevAndLock ? shareDeviceBean.getDeviceName() : shareDeviceBean.getName();
        }
        holder.nameText.setText(name);
        // A zero count hides the line. Locks, robots and charging stations use a separate format
        // string.
        if (shareDeviceBean.getSharerCount() > 0) {
            boolean showWideIconForSharerCount = deviceForShare.isSmartLock() || deviceForShare.isRobot() || deviceForShare.isChargingStation();
            holder.sharerCountText.setText(showWideIconForSharerCount ? context.getString(R.string.sharerCountSpecialDevice, shareDeviceBean.getSharerCount()) : context.getString(R.string.sharerCountDefault, shareDeviceBean.getSharerCount()));
            holder.sharerCountText.setVisibility(View.VISIBLE);
        } else {
            holder.sharerCountText.setVisibility(View.GONE);
        }

        int platform = shareDeviceBean.getPlatform();
        // Platform 0 hides the label and all four icons. Any other value shows the label, even
        // when none of the tested bits is set.
        if (platform == 0) {
            holder.platformLabel.setVisibility(View.GONE);
            holder.platformIcon1.setVisibility(View.GONE);
            holder.platformIcon2.setVisibility(View.GONE);
            holder.platformIcon3.setVisibility(View.GONE);
            holder.platformIcon4.setVisibility(View.GONE);
        } else {
            holder.platformLabel.setVisibility(View.VISIBLE);

            // Each platform bit controls one of the platform icons
            boolean showPlatformIcon1 = (platform & 1) != 0;
            boolean showPlatformIcon2 = (platform & 2) != 0;
            boolean showPlatformIcon3 = (platform & 4) != 0;
            // Bit 0x8 is not tested. Example: platform 0x13 sets bits 0x1, 0x2 and 0x10, so icons
            // 1, 2 and 4 show and icon 3 is hidden.
            boolean showPlatformIcon4 = (platform & 0x10) != 0;

            holder.platformIcon1.setVisibility(showPlatformIcon1 ? View.VISIBLE : View.GONE);
            holder.platformIcon2.setVisibility(showPlatformIcon2 ? View.VISIBLE : View.GONE);
            holder.platformIcon3.setVisibility(showPlatformIcon3 ? View.VISIBLE : View.GONE);
            holder.platformIcon4.setVisibility(showPlatformIcon4 ? View.VISIBLE : View.GONE);
        }
    }

    public interface OnDeviceClickListener {
        void onDeviceClick(ShareDeviceBean device);
        void onDeviceLongClick(ShareDeviceBean device, View view, int x, int y);
    }

    public void setDevices(List<ShareDeviceBean> devices) {
        this.devices = devices;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public int getViewType(int position) {
        return 0;
    }
}
