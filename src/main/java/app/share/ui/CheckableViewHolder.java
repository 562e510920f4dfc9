/*
 * Base RecyclerView holder for share rows that holds a check box, which subclasses assign, plus a
 * touch start point.
 */
package app.share.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltatia.uifoundation.view.TPSettingCheckBox;

public class CheckableViewHolder extends RecyclerView.ViewHolder {
    public float touchStartX;
    public float touchStartY;
    public TPSettingCheckBox checkBox;

    public CheckableViewHolder(View itemView) {
        super(itemView);
    }
}
