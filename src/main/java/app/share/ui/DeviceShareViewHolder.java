/*
 * Holder for a shared-device row that looks up its cover, status icon and three text views by ID.
 * The inherited check box is found here and given three drawables, in the order checked, unchecked
 * and part checked.
 */
package app.share.ui;

import com.melsaro.ipc.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


public class DeviceShareViewHolder extends CheckableViewHolder {
    public ImageView coverImage;
    public ImageView statusIcon;
    public TextView nameText;
    public TextView timeText;
    public TextView permissionText;

    public DeviceShareViewHolder(View itemView) {
        super(itemView);
        checkBox = itemView.findViewById(R.id.item_device_check);
        checkBox.setSrc(R.drawable.share_setting_checked, R.drawable.share_setting_unchecked, R.drawable.share_setting_part_checked);
        coverImage = itemView.findViewById(R.id.iv_device_image);
        statusIcon = itemView.findViewById(R.id.iv_share_icon);
        nameText = itemView.findViewById(R.id.tv_device_name);
        timeText = itemView.findViewById(R.id.tv_device_time);
        permissionText = itemView.findViewById(R.id.tv_device_permission);
    }
}
