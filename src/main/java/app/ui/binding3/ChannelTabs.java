package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for the layout share_device_detail_content (the device share details, included); its callers look their views up by id, so it holds the root.
 */
public final class ChannelTabs implements ViewBinding {
    public final ConstraintLayout rootView;

    public ChannelTabs(ConstraintLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ChannelTabs bind(View rootView) {
        return new ChannelTabs((ConstraintLayout) rootView);
    }

    public static ChannelTabs inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ChannelTabs inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.share_device_detail_content, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
