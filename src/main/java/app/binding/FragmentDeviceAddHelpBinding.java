/*
 * Wraps the add-device help layout as a binding holding only its root LinearLayout. The inflate
 * overloads create the view and hand it to bind, which casts it and verifies no children.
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
 * Binding for fragment_device_add_help: its root; the screen looks up its views by id.
 */
public final class FragmentDeviceAddHelpBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    private FragmentDeviceAddHelpBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentDeviceAddHelpBinding inflate(@NonNull LayoutInflater inflater) {
        // Gives a root inflated with no parent and left detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentDeviceAddHelpBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation is never attached directly. When attachToParent is true, the parent must be
        // non-null for addView to succeed.
        View root = inflater.inflate(R.layout.fragment_device_add_help, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentDeviceAddHelpBinding bind(@NonNull View rootView) {
        // The cast is the only check: a root of another type throws ClassCastException.
        return new FragmentDeviceAddHelpBinding((LinearLayout) rootView);
    }
}
