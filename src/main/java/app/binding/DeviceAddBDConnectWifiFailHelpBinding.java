/*
 * Gives typed access to the help layout's one required view. inflate creates
 * device_add_bd_connect_wifi_fail_help and hands its root to bind, which checks for the title bar
 * with a single lookup instead of a labeled block. Failing that check throws before any instance
 * exists, so a binding always carries its title bar.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/**
 * Binding for device_add_bd_connect_wifi_fail_help (help when the battery doorbell can't join the
 * Wi-Fi): the title bar.
 */
public final class DeviceAddBDConnectWifiFailHelpBinding implements ViewBinding {
    /**
     * Private, unlike the title bar, so the root is reachable only through getRoot, typed as
     * LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TitleBar addBatteryTopTitle;

    private DeviceAddBDConnectWifiFailHelpBinding(@NonNull LinearLayout rootView, @NonNull TitleBar addBatteryTopTitle) {
        this.rootView = rootView;
        this.addBatteryTopTitle = addBatteryTopTitle;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DeviceAddBDConnectWifiFailHelpBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DeviceAddBDConnectWifiFailHelpBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching so that bind receives the layout root, not the parent;
        // addView below attaches it when asked, which needs a non-null parent.
        View root = inflater.inflate(R.layout.device_add_bd_connect_wifi_fail_help, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DeviceAddBDConnectWifiFailHelpBinding bind(@NonNull View rootView) {
        int id = R.id.add_battery_top_title;
        TitleBar addBatteryTopTitle = ViewBindings.findChildViewById(rootView, id);
        // Only a found title bar leads to an instance; otherwise control falls through to the
        // throw, which names add_battery_top_title by its full resource name.
        if (addBatteryTopTitle != null) {
            return new DeviceAddBDConnectWifiFailHelpBinding((LinearLayout) rootView, addBatteryTopTitle);
        }
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
