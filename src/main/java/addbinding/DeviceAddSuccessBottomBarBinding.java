/*
 * Binds the bottom bar layout, holding its LinearLayout root and two text buttons. It is either
 * inflated on its own or handed an existing bar root, as
 * ActivityDeviceAddChannelSuccessBinding.bind does. Either way bind resolves optionalButton and
 * actionButton by id under that root.
 */
package addbinding;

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
 * Binding for device_add_success_bottom_bar (the channel success page's buttons): the optional button and the action button.
 */
public final class DeviceAddSuccessBottomBarBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView optionalButton;

    @NonNull
    public final TextView actionButton;

    /**
     * Private, so the two buttons are always resolved by bind before a binding exists.
     */
    private DeviceAddSuccessBottomBarBinding(@NonNull LinearLayout rootView, @NonNull TextView optionalButton, @NonNull TextView actionButton) {
        this.rootView = rootView;
        this.optionalButton = optionalButton;
        this.actionButton = actionButton;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DeviceAddSuccessBottomBarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DeviceAddSuccessBottomBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached and added by hand; a non-null parent is needed when attachToParent
        // is true.
        View root = inflater.inflate(R.layout.device_add_success_bottom_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DeviceAddSuccessBottomBarBinding bind(@NonNull View rootView) {
        // findViewById searches only this root and its descendants, so the button ids need to be
        // unique just within the bar's subtree.
        return new DeviceAddSuccessBottomBarBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.optionalButton),
                rootView.findViewById(R.id.actionButton));
    }
}
