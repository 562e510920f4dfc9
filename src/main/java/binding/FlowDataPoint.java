package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.melsaro.ipc.R;

/**
 * Binding for the layout activity_lan_video_list: the LAN video list (the day's recordings of a device on the phone's network, by tab, to select and download); its views are looked up by id, but for the channel filter row of the multi-sensor form.
 */
public final class FlowDataPoint implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final LinearLayout channelFilterLayout;
    @NonNull
    public final TextView channelFilterTv;

    private FlowDataPoint(@NonNull LinearLayout rootView, @NonNull LinearLayout channelFilterLayout,
                          @NonNull TextView channelFilterTv) {
        this.rootView = rootView;
        this.channelFilterLayout = channelFilterLayout;
        this.channelFilterTv = channelFilterTv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FlowDataPoint inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FlowDataPoint inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_lan_video_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FlowDataPoint bind(@NonNull View rootView) {
        return new FlowDataPoint((LinearLayout) rootView,
                (LinearLayout) rootView.findViewById(R.id.channel_filter_layout),
                (TextView) rootView.findViewById(R.id.channel_filter_tv));
    }
}
