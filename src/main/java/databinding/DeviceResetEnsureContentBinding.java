/*
 * Wraps the LinearLayout root of device_reset_ensure_content. It has no inflate, so it is built by
 * bind from a view found in an enclosing layout, as DeviceResetBinding.bind does.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for device_reset_ensure_content (the reset page's note for a base station).
 */
public final class DeviceResetEnsureContentBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    private DeviceResetEnsureContentBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DeviceResetEnsureContentBinding bind(@NonNull View rootView) {
        // Makes no lookups; a root that is not a LinearLayout throws ClassCastException.
        return new DeviceResetEnsureContentBinding((LinearLayout) rootView);
    }
}
