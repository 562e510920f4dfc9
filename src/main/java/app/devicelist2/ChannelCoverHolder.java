package app.devicelist2;


import com.melsaro.ipc.R;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.tplibcomm.ui.view.devicecover.ChannelCover;


/**
 * Channel row with a cover and thumbnail, sized so that two fit across the screen.
 */
public class ChannelCoverHolder extends BaseChannelHolder{

    public ChannelCover channelCover;
    public ImageView thumbnail;

    public ChannelCoverHolder(View view) {
        super(view);
        channelCover = view.findViewById(R.id.channelCover);
        thumbnail = view.findViewById(R.id.channelThumbnail);
        // The item view must already have layout params, such as those set when it is inflated
        // against a parent.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Example at 3x density on a 1080 px screen: (1080 - 99) / 2 = 490 px, using integer
        // division.
        params.width = (TPScreenUtils.getScreenSize(view.getContext())[0] - TPScreenUtils.dp2px(33, view.getContext())) / 2;
        view.setLayoutParams(params);
    }
}
