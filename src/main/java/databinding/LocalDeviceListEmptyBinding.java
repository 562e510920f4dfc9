/*
 * Wraps the local_device_list_empty layout, treating it as having no child views to look up, so
 * bind only casts the root. Unlike the other bindings here, there is no inflate overload without a
 * parent; callers always pass a parent and an attach flag.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.melsaro.ipc.R;

/**
 * Binding for local_device_list_empty: what the LAN list shows while no device is found.
 */
public final class LocalDeviceListEmptyBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    private LocalDeviceListEmptyBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LocalDeviceListEmptyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // A null parent is allowed only with attachToParent false, because addView is called on
        // the parent otherwise.
        View root = inflater.inflate(R.layout.local_device_list_empty, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LocalDeviceListEmptyBinding bind(@NonNull View rootView) {
        // No child ids are checked, so there is no missing-view error. A root that is not a
        // LinearLayout throws ClassCastException.
        return new LocalDeviceListEmptyBinding((LinearLayout) rootView);
    }
}
