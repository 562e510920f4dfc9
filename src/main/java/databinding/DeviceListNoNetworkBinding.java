/*
 * Binds the device_list_no_network layout, whose LinearLayout root is the only view it holds. It
 * can be inflated on its own, or bind can wrap an included root, as DeviceListFragmentBinding
 * does.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/**
 * Binding for the no-network bar at the top of the home device list.
 */
public final class DeviceListNoNetworkBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Private; inflate and bind are the only ways to get an instance.
     */
    private DeviceListNoNetworkBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DeviceListNoNetworkBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DeviceListNoNetworkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToParent false so the returned view is this layout's root; parent
        // must be non-null if attachToParent is true.
        View root = inflater.inflate(R.layout.device_list_no_network, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DeviceListNoNetworkBinding bind(@NonNull View rootView) {
        // No child lookups are made, so this succeeds for any LinearLayout and throws
        // ClassCastException for any other view type.
        return new DeviceListNoNetworkBinding((LinearLayout) rootView);
    }
}
