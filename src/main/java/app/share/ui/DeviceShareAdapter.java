/*
 * Binds shared-device rows, where each position in shareInfoList fills a holder with a name, a
 * cover image, a status icon, a time period and a permissions string. bindCommon from the base
 * adapter runs first. Then the share device's fields choose which name, placeholder cover and
 * status icon to show.
 */
package app.share.ui;

import com.melsaro.ipc.R;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaltatia.tpshareimplmodule.bean.ShareDeviceBean;
import com.jaltatia.tpshareimplmodule.bean.ShareInfoDeviceBean;

import java.util.List;

import app.resources.ShareDeviceUtils;

public class DeviceShareAdapter extends ShareBaseAdapter<DeviceShareViewHolder> {

    public DeviceShareAdapter(boolean deviceMode, List<ShareInfoDeviceBean> shareInfoList) {
        super(deviceMode, shareInfoList);
    }

    @Override
    public int getCount() {
        return shareInfoList.size();
    }

    @Override
    public int getViewType(int cellRow) {
        return 0;
    }

    @Override
    public void onBindCustomizeViewHolder(DeviceShareViewHolder holder, int position) {
        super.bindCommon(holder, position);
        ShareInfoDeviceBean bean = shareInfoList.get(position);
        ShareDeviceBean shareDevice = bean.getShareDevice();
        if (shareDevice != null) {
            // Hub, dual doorbell and gateway devices show getDeviceName; all others, chimes
            // included, show getName.
            boolean showDeviceName = ShareDeviceUtils.isHubDevice(shareDevice)
                    || shareDevice.isDoorbellDualDevice() || ShareDeviceUtils.isGatewayDevice(shareDevice);
            holder.nameText.setText(showDeviceName ? shareDevice.getDeviceName() : shareDevice.getName());
            // Hub, chime and gateway devices get a fixed placeholder and a blank statusIcon.
            holder.statusIcon.setImageResource(0);
            if (ShareDeviceUtils.isHubDevice(shareDevice)) {
                holder.coverImage.setImageResource(R.drawable.icon_hub_holder);
            } else if (ShareDeviceUtils.isChimeDevice(shareDevice)) {
                holder.coverImage.setImageResource(R.drawable.icon_chime_holder);
            } else if (ShareDeviceUtils.isGatewayDevice(shareDevice)) {
                holder.coverImage.setImageResource(R.drawable.icon_gateway_holder);
            } else {
                // Share state 1 picks an icon by service type: type 3 gives cloud_share_icon, and
                // any other type gives share_icon.
                if (shareDevice.getShareState() == 1) {
                    holder.statusIcon.setImageResource(shareDevice.getServiceType() == 3 ?
                            R.drawable.cloud_share_icon : R.drawable.share_icon);
                }
                else if (shareDevice.getServiceType() == 1 && shareDevice.getShareState() == 3
                            && ShareDeviceUtils.isShareAlertNeeded(shareDevice.getCloudDeviceID(), shareDevice.isIPCWithoutChannel() ? -1 : shareDevice.getChannelID())) {
                    // Service type 1 in share state 3 shows the channel icon only when the alert
                    // check passes; an IPC without channel is checked with channel -1 in place of
                    // its channel ID.
                    holder.statusIcon.setImageResource(R.drawable.channel_shared_icon);
                }
                else if (shareDevice.getServiceType() == 3 && shareDevice.getShareState() == 3 && ShareDeviceUtils.shouldShowType3ServiceIcon()) {
                    // Service type 3 in share state 3 depends on a check that takes no device
                    // argument.
                    holder.statusIcon.setImageResource(R.drawable.cloud_service_symbol_icon);
                }
                else {
                    holder.statusIcon.setImageResource(0);
                }

                // A cover URI sets both the scale type and the background before the image:
                // fish-eye covers are center-cropped and all others are stretched to fill.
                if (!TextUtils.isEmpty(shareDevice.getCoverUri())) {
                    if (shareDevice.isSupportFishEye()) {
                        holder.coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        holder.coverImage.setBackgroundResource(R.drawable.share_setting_image_fish_eye_bg);
                    } else {
                        holder.coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
                        holder.coverImage.setBackgroundResource(R.drawable.share_setting_image_other_bg);
                    }
                    holder.coverImage.setImageURI(Uri.parse(shareDevice.getCoverUri()));
                } else {
                    holder.coverImage.setImageResource(R.drawable.ipc_cover_default);
                }
            }
        } else {
            // A bean without a share device gets no status icon and the default cover.
            holder.statusIcon.setImageResource(0);
            holder.coverImage.setImageResource(R.drawable.ipc_cover_default);
        }
        // The icon view is made visible in every case; rows left with resource 0 simply show no
        // image.
        holder.statusIcon.setVisibility(View.VISIBLE);
        holder.timeText.setText(bean.getShareTimePeriodString());
        holder.permissionText.setText(bean.getPermissionsString());
    }

    @Override
    public DeviceShareViewHolder onCreateCustomizeViewHolder(ViewGroup parent, int viewType) {
        return new DeviceShareViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_device, parent, false));
    }
}
