/*
 * Wraps the fragment_device_add_by_type layout, whose root is a SmartRefreshLayout, as a binding
 * that keeps only that root. The inflate overloads create the view unattached, optionally add it
 * to the parent, and then call bind. getRoot returns the refresh layout itself, so callers can set
 * up refreshing on it directly.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.melsaro.ipc.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding for fragment_device_add_by_type (the device type list with the devices found nearby):
 * its root, the pull-to-refresh layout; the fragment looks up its views by id.
 */
public final class FragmentDeviceAddByTypeBinding implements ViewBinding {
    @NonNull
    public final SmartRefreshLayout rootView;

    private FragmentDeviceAddByTypeBinding(@NonNull SmartRefreshLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public SmartRefreshLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentDeviceAddByTypeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentDeviceAddByTypeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is done by hand after inflating; a true attachToParent with a null parent
        // throws NullPointerException.
        View root = inflater.inflate(R.layout.fragment_device_add_by_type, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentDeviceAddByTypeBinding bind(@NonNull View rootView) {
        // No children are checked; the root must be a SmartRefreshLayout, or the cast throws
        // ClassCastException.
        return new FragmentDeviceAddByTypeBinding((SmartRefreshLayout) rootView);
    }
}
