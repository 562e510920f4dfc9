/*
 * Inflates the fragment_device_add_by_id_input layout or wraps an existing root, and keeps that
 * root cast to LinearLayout with no child lookups, so bind cannot fail on a missing view.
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
 * Binding for fragment_device_add_by_id_input (the four device ID fields and the confirm button):
 * its root; the fragment looks up its views by id.
 */
public final class SettingRebootBinding implements ViewBinding {
    /**
     * The only field; getRoot returns this same reference.
     */
    @NonNull
    public final LinearLayout rootView;

    private SettingRebootBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingRebootBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingRebootBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the new root as the return value; addView below does the attaching and needs
        // a non-null parent.
        View root = inflater.inflate(R.layout.fragment_device_add_by_id_input, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingRebootBinding bind(@NonNull View rootView) {
        // Throws ClassCastException if the root is not a LinearLayout.
        return new SettingRebootBinding((LinearLayout) rootView);
    }
}
