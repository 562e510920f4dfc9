/*
 * Holds only the root of the wifi_direct_wifi_list layout. Both inflate overloads end in bind,
 * which casts the inflated root to LinearLayout and wraps it, so a root of any other type fails
 * with ClassCastException.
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
 * Binding for wifi_direct_wifi_list (Wi-Fi direct: the device hotspots near the phone, the empty state's entries and help).
 */
public final class SwitchItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    private SwitchItemBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SwitchItemBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes are not resolved against any container,
        // and the view stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SwitchItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.wifi_direct_wifi_list, parent, false);
        // The view is added here rather than through inflate's attach flag, because that call
        // would return the parent instead of the layout root that bind casts.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SwitchItemBinding bind(@NonNull View rootView) {
        return new SwitchItemBinding((LinearLayout) rootView);
    }
}
