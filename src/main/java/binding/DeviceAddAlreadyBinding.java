/*
 * Wraps the inflated device_add_already layout as a ViewBinding over its LinearLayout root;
 * inflate always ends in bind, which only casts the root and looks up no children.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for device_add_already (the already-added screen): its root; the screen looks up its views by id.
 */
public final class DeviceAddAlreadyBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    private DeviceAddAlreadyBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DeviceAddAlreadyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DeviceAddAlreadyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only provides layout params; adding to it is left to the next step, which
        // needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.device_add_already, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DeviceAddAlreadyBinding bind(@NonNull View rootView) {
        // Fails with ClassCastException if the root is not a LinearLayout.
        return new DeviceAddAlreadyBinding((LinearLayout) rootView);
    }
}
