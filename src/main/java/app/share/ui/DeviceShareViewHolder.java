package app.share.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.resources.DrawableRes;
import app.resources.ViewIds;

/**
 * One shared-device row; DeviceShareAdapter may clear statusIcon by setting image 0.
 */
public class DeviceShareViewHolder extends CheckableViewHolder {
    public ImageView coverImage;
    public ImageView statusIcon;
    public TextView nameText;
    public TextView timeText;
    public TextView permissionText;

    public DeviceShareViewHolder(View itemView) {
        super(itemView);
        checkBox = itemView.findViewById(ViewIds.item_device_check);
        // Same three check images as sharer rows, so both lists draw checks alike.
        checkBox.setSrc(DrawableRes.share_setting_checked, DrawableRes.share_setting_unchecked, DrawableRes.share_setting_part_checked);
        coverImage = itemView.findViewById(ViewIds.iv_device_image);
        statusIcon = itemView.findViewById(ViewIds.iv_share_icon);
        nameText = itemView.findViewById(ViewIds.tv_device_name);
        timeText = itemView.findViewById(ViewIds.tv_device_time);
        permissionText = itemView.findViewById(ViewIds.tv_device_permission);
    }
}
