/*
 * Binds the Wi-Fi failure fragment layout, whose root is a ScrollView rather than a LinearLayout.
 * Only the three-argument inflate exists here, so callers always choose a parent and an attach
 * flag.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for fragment_device_connect_wifi_failure: its root; the fragment looks up its views by id.
 */
public final class FragmentBinding implements ViewBinding {
    @NonNull
    public final ScrollView rootView;

    private FragmentBinding(@NonNull ScrollView rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used for layout parameters only. A true attachToParent requires a non-null
        // parent for the addView that follows.
        View root = inflater.inflate(R.layout.fragment_device_connect_wifi_failure, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentBinding bind(@NonNull View rootView) {
        // Throws ClassCastException if the root is not a ScrollView.
        return new FragmentBinding((ScrollView) rootView);
    }
}
