/*
 * View binding for the device settings list layout. inflate inflates the layout unattached, adds
 * the root to the parent when asked, and wraps it through bind.
 */
package settingbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * The settings main list (device_settings_list): the screen looks its items up by id itself, so
 * the binding holds only the root.
 */
public final class DeviceSettingsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    private DeviceSettingsBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    public static DeviceSettingsBinding bind(@NonNull View view) {
        // Throws ClassCastException if the given view is not a LinearLayout.
        return new DeviceSettingsBinding((LinearLayout) view);
    }

    @NonNull
    public static DeviceSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the root is added exactly once, by addView below; parent must be
        // non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.device_settings_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
