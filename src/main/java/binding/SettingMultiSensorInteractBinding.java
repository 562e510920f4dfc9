/*
 * Inflates setting_multi_sensor_interact and stores its ScrollView root. Both inflate overloads
 * pass the inflated root to bind, which casts and wraps it with no child lookups, so a layout
 * whose root is not a ScrollView fails there with ClassCastException.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for setting_multi_sensor_interact: the page looks its views up by id on the root, so the
 * binding holds the root alone.
 */
public final class SettingMultiSensorInteractBinding implements ViewBinding {
    @NonNull
    public final ScrollView rootView;

    public SettingMultiSensorInteractBinding(@NonNull ScrollView rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingMultiSensorInteractBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingMultiSensorInteractBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params during inflation; addView happens afterwards and
        // only when attachToParent is true, when a null parent would throw.
        View root = inflater.inflate(R.layout.setting_multi_sensor_interact, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingMultiSensorInteractBinding bind(@NonNull View rootView) {
        return new SettingMultiSensorInteractBinding((ScrollView) rootView);
    }
}
