/*
 * Wraps the first add-device step layout as a binding that holds just its root LinearLayout. Every
 * path, whether inflating or binding an existing view, ends in the cast inside bind.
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
 * Binding for fragment_add_device_step_one: its root; the screen looks up its views by id.
 */
public final class FragmentAddDeviceStepOneBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    private FragmentAddDeviceStepOneBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentAddDeviceStepOneBinding inflate(@NonNull LayoutInflater inflater) {
        // A detached root with no parent means no parent-specific LayoutParams are applied to it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentAddDeviceStepOneBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent serves only for layout parameters during inflation. Adding to it happens on
        // the next lines and fails if parent is null while attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_add_device_step_one, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentAddDeviceStepOneBinding bind(@NonNull View rootView) {
        // Accepts only a LinearLayout root; anything else throws ClassCastException. Children are
        // not examined.
        return new FragmentAddDeviceStepOneBinding((LinearLayout) rootView);
    }
}
