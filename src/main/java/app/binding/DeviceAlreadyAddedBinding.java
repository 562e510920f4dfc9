/*
 * Wraps the already-added page as a binding that holds only its root LinearLayout. Both inflate
 * overloads end in bind, and bind does nothing but cast the root.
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
 * Binding for device_already_added (the already-added page): its root; the page looks up its views by id.
 */
public final class DeviceAlreadyAddedBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    private DeviceAlreadyAddedBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DeviceAlreadyAddedBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates with attachToRoot false, so parent only supplies layout parameters. The root is
     * added by hand when attachToParent is true, and that path needs a non-null parent.
     */
    @NonNull
    public static DeviceAlreadyAddedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.device_already_added, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DeviceAlreadyAddedBinding bind(@NonNull View rootView) {
        // Throws ClassCastException if the view is not a LinearLayout. No child views are looked
        // up, so any layout with a LinearLayout root passes.
        return new DeviceAlreadyAddedBinding((LinearLayout) rootView);
    }
}
