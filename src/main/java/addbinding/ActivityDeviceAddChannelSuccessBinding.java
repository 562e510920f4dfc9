/*
 * Inflates or wraps the channel success layout and keeps typed references to its LinearLayout
 * root, the channel panel and the nested bottom bar. Both inflate overloads end in bind. bind
 * casts the root and finds the two children by id. It wraps the bar in its own binding class, not
 * a bare view.
 */
package addbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for activity_device_add_channel_success (a camera added to a channel of the
 * device): its root, the channel panel and the bottom buttons; the screen and its base look up
 * their other views by id.
 */
public final class ActivityDeviceAddChannelSuccessBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ConstraintLayout channelPanel;

    @NonNull
    public final DeviceAddSuccessBottomBarBinding bottomBar;

    /**
     * Private, so instances come only from bind, after the views have been resolved.
     */
    private ActivityDeviceAddChannelSuccessBinding(@NonNull LinearLayout rootView, @NonNull ConstraintLayout channelPanel,
            @NonNull DeviceAddSuccessBottomBarBinding bottomBar) {
        this.rootView = rootView;
        this.channelPanel = channelPanel;
        this.bottomBar = bottomBar;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityDeviceAddChannelSuccessBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDeviceAddChannelSuccessBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater gets false so the parent only supplies layout parameters; the root is then
        // added by hand, which needs a non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.activity_device_add_channel_success, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityDeviceAddChannelSuccessBinding bind(@NonNull View rootView) {
        // The bottomBar id marks the bar's root view, which is handed to
        // DeviceAddSuccessBottomBarBinding.bind to resolve the two buttons beneath it.
        return new ActivityDeviceAddChannelSuccessBinding((LinearLayout) rootView, rootView.findViewById(R.id.channelPanel),
                DeviceAddSuccessBottomBarBinding.bind(rootView.findViewById(R.id.bottomBar)));
    }
}
