/*
 * Holder for a sharer row that finds its check box, name, ID, time, permission and VMS tag views
 * by ID, like DeviceShareViewHolder. The check box gets checked, unchecked and part checked
 * drawables, in that order.
 */
package app.share.ui;

import com.melsaro.ipc.R;

import android.view.View;
import android.widget.TextView;


public class SharerViewHolder extends CheckableViewHolder {
    public TextView nameText;
    public TextView idText;
    public TextView timeText;
    public TextView permissionText;
    public TextView vmsTag;

    public SharerViewHolder(View itemView) {
        super(itemView);
        checkBox = itemView.findViewById(R.id.check_box);
        checkBox.setSrc(R.drawable.share_setting_checked, R.drawable.share_setting_unchecked, R.drawable.share_setting_part_checked);
        nameText = itemView.findViewById(R.id.tv_contact_name);
        idText = itemView.findViewById(R.id.tv_contact_id);
        timeText = itemView.findViewById(R.id.tv_time);
        permissionText = itemView.findViewById(R.id.tv_permission);
        vmsTag = itemView.findViewById(R.id.tv_with_channel);
    }
}
