/*
 * Abstract RecyclerView holder that looks up the title, divider and icon views shared by channel
 * rows, so subclasses only find their own extra views.
 */
package app.devicelist2;


import com.melsaro.ipc.R;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


public abstract class BaseChannelHolder extends RecyclerView.ViewHolder {
    public TextView titleText;
    public View bottomDivider;
    public ImageView iconView;

    /**
     * Each lookup yields null if the inflated layout has no view with that id.
     */
    public BaseChannelHolder(View itemView) {
        super(itemView);
        titleText = itemView.findViewById(R.id.channelTitle);
        bottomDivider = itemView.findViewById(R.id.channelDivider);
        iconView = itemView.findViewById(R.id.channelIcon);
    }
}
