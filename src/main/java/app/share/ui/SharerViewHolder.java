package app.share.ui;

import android.view.View;
import android.widget.TextView;

import app.resources.DrawableRes;
import app.resources.ViewIds;

/**
 * One sharer row; SharerAdapter shows or hides idText and vmsTag per item.
 */
public class SharerViewHolder extends CheckableViewHolder {
    public TextView nameText;
    public TextView idText;
    public TextView timeText;
    public TextView permissionText;
    public TextView vmsTag;

    public SharerViewHolder(View itemView) {
        super(itemView);
        checkBox = itemView.findViewById(ViewIds.check_box);
        // Images are checked, unchecked and part-checked, so a row can show partial selection.
        checkBox.setSrc(DrawableRes.share_setting_checked, DrawableRes.share_setting_unchecked, DrawableRes.share_setting_part_checked);
        nameText = itemView.findViewById(ViewIds.tv_contact_name);
        idText = itemView.findViewById(ViewIds.tv_contact_id);
        timeText = itemView.findViewById(ViewIds.tv_time);
        permissionText = itemView.findViewById(ViewIds.tv_permission);
        vmsTag = itemView.findViewById(ViewIds.tv_with_channel);
    }
}
