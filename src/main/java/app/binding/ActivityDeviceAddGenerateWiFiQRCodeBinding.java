/*
 * Inflates or wraps the Wi-Fi QR code layout and keeps only its LinearLayout root. Both inflate
 * overloads funnel into bind, which does no lookups, so nothing fails here when a child view is
 * absent.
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
 * Binding for activity_device_add_generate_wifi_qr_code: its root; the screen looks up its title bar and fragment container by id.
 */
public final class ActivityDeviceAddGenerateWiFiQRCodeBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    /**
     * Private, so a binding is only made through bind or inflate.
     */
    private ActivityDeviceAddGenerateWiFiQRCodeBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityDeviceAddGenerateWiFiQRCodeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDeviceAddGenerateWiFiQRCodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is told not to attach, and addView does it afterwards; parent may be null
        // only when attachToParent is false.
        View root = inflater.inflate(R.layout.activity_device_add_generate_wifi_qr_code, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityDeviceAddGenerateWiFiQRCodeBinding bind(@NonNull View rootView) {
        // The cast throws ClassCastException if the layout's root is not a LinearLayout.
        return new ActivityDeviceAddGenerateWiFiQRCodeBinding((LinearLayout) rootView);
    }
}
