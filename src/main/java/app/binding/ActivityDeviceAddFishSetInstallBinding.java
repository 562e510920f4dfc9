/*
 * Inflates or wraps the fisheye install mode layout and keeps only its LinearLayout root. Both
 * inflate overloads funnel into bind, which looks up no child views.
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
 * Binding for activity_device_add_fish_set_install (a fisheye camera's install mode page): its root; the screen
 * looks up its views by id.
 */
public final class ActivityDeviceAddFishSetInstallBinding implements ViewBinding {
    /**
     * Private here, so callers reach the root only through getRoot.
     */
    @NonNull
    private final LinearLayout rootView;

    private ActivityDeviceAddFishSetInstallBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityDeviceAddFishSetInstallBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDeviceAddFishSetInstallBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is told not to attach, and addView does it afterwards; parent may be null
        // only when attachToParent is false.
        View root = inflater.inflate(R.layout.activity_device_add_fish_set_install, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityDeviceAddFishSetInstallBinding bind(@NonNull View rootView) {
        // The cast throws ClassCastException if the layout's root is not a LinearLayout.
        return new ActivityDeviceAddFishSetInstallBinding((LinearLayout) rootView);
    }
}
