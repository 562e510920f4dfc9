/*
 * Turns the Wi-Fi connection failure layout into a binding that keeps just its LinearLayout root.
 * Inflation always goes through bind, which casts without checking any child id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for activity_device_connect_wifi_fail: its root; the screen looks up its views by id.
 */
public final class DeviceConnectWifiFailBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    private DeviceConnectWifiFailBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DeviceConnectWifiFailBinding inflate(@NonNull LayoutInflater inflater) {
        // Passing a null parent means the root's layout attributes get no parent-generated
        // LayoutParams, and nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DeviceConnectWifiFailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is fixed to false here. Attaching is done below with addView, so a caller
        // asking to attach must pass a real parent.
        View root = inflater.inflate(R.layout.activity_device_connect_wifi_fail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DeviceConnectWifiFailBinding bind(@NonNull View rootView) {
        // A root of any other type throws ClassCastException.
        return new DeviceConnectWifiFailBinding((LinearLayout) rootView);
    }
}
