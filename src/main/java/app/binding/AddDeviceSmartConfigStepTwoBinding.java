/*
 * Binds add_device_smart_config_step_two by holding its RelativeLayout root alone; inflate
 * produces the tree and bind wraps it without looking up any children.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for add_device_smart_config_step_two: its root; the screen looks up its views by id.
 */
public final class AddDeviceSmartConfigStepTwoBinding implements ViewBinding {
    /**
     * Public as well as returned by getRoot; both give the same RelativeLayout, assigned once in
     * the constructor.
     */
    @NonNull
    public final RelativeLayout rootView;

    private AddDeviceSmartConfigStepTwoBinding(@NonNull RelativeLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AddDeviceSmartConfigStepTwoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AddDeviceSmartConfigStepTwoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with false gives the root layout params from it without attaching;
        // addView below attaches only on request and needs a non-null parent.
        View root = inflater.inflate(R.layout.add_device_smart_config_step_two, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AddDeviceSmartConfigStepTwoBinding bind(@NonNull View rootView) {
        // Requires a RelativeLayout root; any other root type throws ClassCastException.
        return new AddDeviceSmartConfigStepTwoBinding((RelativeLayout) rootView);
    }
}
