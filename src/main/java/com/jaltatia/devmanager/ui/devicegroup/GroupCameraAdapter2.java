/*
 * Binds a list of group camera beans to recycler rows. Each row shows a name, a cover image and
 * icons for three features. onCreateCustomizeViewHolder inflates a row, and the holder caches its
 * child views along with the cover's initial scale type and background. onBindCustomizeViewHolder
 * then fills the row from the bean at that position, choosing an online or an offline layout.
 * Online rows take their cover from a remote URI or from a fixed drawable keyed by device subtype.
 * They become clickable only when at least one feature is supported and the device pair check
 * passes, and clicks go to OnItemClickListener with the bound position.
 */
package com.jaltatia.devmanager.ui.devicegroup;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltatia.devicelistmanagerexport.bean.DeviceForList;
import com.jaltatia.image.imageloader.TPImageLoaderOptions;
import com.jaltatia.image.imageloader.TPImageLoaderUtil;
import com.jaltatia.ipc.bean.GroupCameraBean;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerViewAdapter;

import java.util.List;

import devicelist.DeviceListManagerKt;
import app.utils.CommonHelper;
import resources.R;
import app.track.TrackProxy;

/**
 * The camera list is held by reference, so getCount and every bind read its current contents.
 */
public class GroupCameraAdapter2 extends BaseRecyclerViewAdapter<GroupCameraAdapter2.CameraViewHolder> {

    private final List<GroupCameraBean> cameras;
    private final OnItemClickListener itemClickListener;

    /**
     * Looks up each child view once per inflated row, so binds do not repeat findViewById.
     */
    public static class CameraViewHolder extends RecyclerView.ViewHolder {
        ImageView coverView;
        TextView nameView;
        ImageView alarmPushIcon;
        ImageView alarmIcon;
        ImageView lensMaskIcon;
        TextView offlineLabel;
        ImageView statusIcon;
        TextView unsupportedView;
        LinearLayout contentLayout;
        /**
         * Default cover styling is read from the layout once here and restored at the start of
         * each online bind.
         */
        ImageView.ScaleType defaultCoverScaleType;
        Drawable defaultCoverBackground;

        CameraViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.group_camera_item_cover_iv);
            nameView = itemView.findViewById(R.id.group_camera_item_name_tv);
            alarmPushIcon = itemView.findViewById(R.id.group_camera_item_alarm_push_iv);
            alarmIcon = itemView.findViewById(R.id.group_camera_item_alarm_iv);
            lensMaskIcon = itemView.findViewById(R.id.group_camera_item_lens_mask_iv);
            offlineLabel = itemView.findViewById(R.id.group_camera_item_offline_tv);
            statusIcon = itemView.findViewById(R.id.font_online_iv);
            unsupportedView = itemView.findViewById(R.id.group_sensor_item_unsupported_tv);
            contentLayout = itemView.findViewById(R.id.group_camera_item_content_ll);
            defaultCoverScaleType = coverView.getScaleType();
            defaultCoverBackground = coverView.getBackground();
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public GroupCameraAdapter2(List<GroupCameraBean> cameras, OnItemClickListener itemClickListener) {
        this.cameras = cameras;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindCustomizeViewHolder(CameraViewHolder holder, final int position) {
        // The position indexes cameras directly, so it must lie in 0..getCount()-1.
        GroupCameraBean camera = cameras.get(position);
        holder.nameView.setText(camera.getName());
        if (camera.isOnline()) {
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.unsupportedView.setVisibility(View.GONE);
            holder.offlineLabel.setVisibility(View.GONE);
            holder.statusIcon.setVisibility(View.VISIBLE);

            // The cover is reset first because rows are recycled; without this, a row could keep
            // the FIT_CENTER, CENTER_CROP or subtype 5 styling set for a previous camera.
            holder.coverView.setScaleType(holder.defaultCoverScaleType);
            holder.coverView.setBackground(holder.defaultCoverBackground);
            // A non-empty cover URI takes priority over every subtype image, and getCoverUri must
            // not return null because isEmpty is called on it.
            if (!camera.getCoverUri().isEmpty()) {
                // Fit-center wins if both flags are set. With neither flag set, the image is
                // stretched with FIT_XY but still uses the center-crop background.
                if (camera.isCoverFitCenter()) {
                    holder.coverView.setBackgroundResource(R.drawable.shape_camera_cover_bg_fit_center);
                    holder.coverView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                } else if (camera.isCoverCenterCrop()) {
                    holder.coverView.setBackgroundResource(R.drawable.shape_camera_cover_bg_center_crop);
                    holder.coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else {
                    holder.coverView.setBackgroundResource(R.drawable.shape_camera_cover_bg_center_crop);
                    holder.coverView.setScaleType(ImageView.ScaleType.FIT_XY);
                }
                // Memory and disk caching are both turned off, so each bind loads the cover again
                // instead of reusing a cached copy.
                TPImageLoaderUtil.getInstance().loadImg(BaseApplication.instance, camera.getCoverUri(), holder.coverView,
                        new TPImageLoaderOptions().setMemoryCache(false).setDiskCache(false));
            } else if (camera.getDeviceSubType() == 5) {
                holder.coverView.setBackgroundResource(R.drawable.shape_camera_cover_bg_3_1);
                holder.coverView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                holder.coverView.setImageResource(R.drawable.group_bg);
            } else if (camera.getDeviceSubType() == 13) {
                holder.coverView.setImageResource(R.drawable.group_dual);
            } else if (camera.getDeviceSubType() == 12) {
                holder.coverView.setImageResource(R.drawable.group_lightbulb);
            } else if (camera.getDeviceSubType() == 18) {
                // Subtypes 18 and 20 choose an on or off image from getSmartLightStatus.
                holder.coverView.setImageResource(camera.getSmartLightStatus() ? R.drawable.group_light_subtype18_on : R.drawable.group_light_subtype18_off);
            } else if (camera.getDeviceSubType() == 19) {
                holder.coverView.setImageResource(R.drawable.group_cover_subtype19);
            } else if (camera.getDeviceSubType() == 20) {
                holder.coverView.setImageResource(camera.getSmartLightStatus() ? R.drawable.group_light_subtype20_on : R.drawable.group_light_subtype20_off);
            } else if (camera.getDeviceSubType() == 21) {
                holder.coverView.setImageResource(R.drawable.group_camera_item_bg_light_strip);
            } else if (camera.getDeviceSubType() == 22) {
                // Subtype 22 leaves the image choice to CommonHelper, using the user icon and
                // relay status; the online flag passed is always true in this branch.
                holder.coverView.setImageResource(CommonHelper.getModelImageRes(camera.getUserIcon(), camera.getSmartRelayStatus(), camera.isOnline()));
            } else if (camera.getDeviceSubType() == 9) {
                holder.coverView.setImageResource(R.drawable.group_cover_subtype9);
            } else if (camera.getDeviceSubType() == 15 || camera.getDeviceSubType() == 14) {
                holder.coverView.setImageResource(R.drawable.group_cover_subtype14);
            } else if (CommonHelper.isSubType9Or14Or15(camera.getDeviceSubType())) {
                holder.coverView.setImageResource(R.drawable.group_cover_subtype9);
            } else if (camera.getDeviceSubType() == 23) {
                holder.coverView.setImageResource(R.drawable.group_server_chime);
            } else if (camera.getDeviceSubType() == 24) {
                holder.coverView.setImageResource(R.drawable.group_cover_subtype24);
            } else if (camera.getDeviceSubType() == 25) {
                holder.coverView.setImageResource(R.drawable.group_cover_subtype25);
            } else if (camera.getDeviceSubType() == 26) {
                holder.coverView.setImageResource(R.drawable.group_cover_subtype26);
            } else {
                holder.coverView.setImageResource(R.drawable.group_cover_default);
            }
            // Each feature icon is visible only when the feature is supported, and its image shows
            // the camera's current on or off state.
            holder.alarmPushIcon.setVisibility(camera.isSupportAlarmPush() ? View.VISIBLE : View.GONE);
            holder.alarmPushIcon.setImageResource(camera.isAlarmPush() ? R.drawable.topnav_icon_push
                    : R.drawable.topnav_icon_push_off);
            holder.alarmIcon.setVisibility(camera.isSupportAlarm() ? View.VISIBLE : View.GONE);
            holder.alarmIcon.setImageResource(camera.isAlarm() ? R.drawable.alarm_push_topnav_icon_notification_border_push
                    : R.drawable.group_alarm_off_icon);
            holder.lensMaskIcon.setVisibility(camera.isSupportLensMask() ? View.VISIBLE : View.GONE);
            holder.lensMaskIcon.setImageResource(camera.isLenMask() ? R.drawable.group_lens_mask_icon
                    : R.drawable.group_lens_mask_off_icon);


            // A row counts as unsupported when none of the three features is supported, or when
            // the device found by cloud id and channel fails isNotSpecialPair. For example, a
            // camera that supports only lens mask stays clickable unless its type/subtype pair
            // fails that check.
            boolean allUnsupported = !camera.isSupportAlarmPush() && !camera.isSupportAlarm()
                    && !camera.isSupportLensMask();
            // dev is dereferenced without a check, so the manager must find a device for this
            // cloud id and channel.
            DeviceForList dev = DeviceListManagerKt.getDeviceListManager().getDeviceByChannel(camera.getCloudDeviceId(), camera.getChannelId(), 0);
            if (!CommonHelper.isNotSpecialPair(dev.getType(), dev.getSubType())) {
                allUnsupported = true;
            }
            // Unsupported rows hide the feature icons and show the unsupported label in their
            // place.
            if (allUnsupported) {
                holder.contentLayout.setVisibility(View.GONE);
                holder.unsupportedView.setVisibility(View.VISIBLE);
                holder.itemView.setClickable(false);
            } else {
                // The listener keeps the position passed to this bind, and on click it records
                // tracking before reporting that position to itemClickListener.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TrackProxy.INSTANCE.trackClick(v);
                        itemClickListener.onItemClick(position);
                    }
                });
            }
        } else {
            // Offline rows show the offline label, blank the cover with a transparent color
            // resource, and hide the status icon, the feature icons and the unsupported label.
            holder.offlineLabel.setVisibility(View.VISIBLE);
            holder.coverView.setImageResource(R.color.cameraplayback_transparent);
            holder.statusIcon.setVisibility(View.GONE);
            holder.unsupportedView.setVisibility(View.GONE);
            holder.contentLayout.setVisibility(View.GONE);
            holder.itemView.setClickable(false);
        }
    }

    @Override
    public CameraViewHolder onCreateCustomizeViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_camera, parent,
                false);
        return new CameraViewHolder(view);
    }

    @Override
    public int getCount() {
        return cameras.size();
    }

    @Override
    public int getViewType(int position) {
        // Every row uses the same layout, so a single view type is returned.
        return 0;
    }
}
