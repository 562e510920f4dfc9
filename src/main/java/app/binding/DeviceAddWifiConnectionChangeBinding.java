/*
 * Inflates device_add_wifi_connection_change, or wraps a tree that is already inflated, and holds
 * its root. Unlike most bindings here, the root is a ScrollView, and getRoot returns that type, so
 * callers get ScrollView members without a cast. bind looks up no children.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for device_add_wifi_connection_change: its root; the screen looks up its views by id.
 */
public final class DeviceAddWifiConnectionChangeBinding implements ViewBinding {
    @NonNull
    public final ScrollView rootView;

    private DeviceAddWifiConnectionChangeBinding(@NonNull ScrollView rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static DeviceAddWifiConnectionChangeBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attachment, so the ScrollView root comes back detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DeviceAddWifiConnectionChangeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach stays false so that inflate returns the ScrollView root itself; the addView
        // below, used only when asked, needs a non-null parent.
        View root = inflater.inflate(R.layout.device_add_wifi_connection_change, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DeviceAddWifiConnectionChangeBinding bind(@NonNull View rootView) {
        // The root must be a ScrollView; a LinearLayout or any other root throws
        // ClassCastException here.
        return new DeviceAddWifiConnectionChangeBinding((ScrollView) rootView);
    }
}
