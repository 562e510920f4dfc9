/*
 * Holds the wifi_check_begin layout's root as a LinearLayout and does no child lookups. bind
 * therefore succeeds for any view of that type and throws ClassCastException for any other.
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
 * Binding for wifi_check_begin: its root; the screen looks up its views by id.
 */
public final class WifiCheckBeginBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    private WifiCheckBeginBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WifiCheckBeginBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the root's layout_width and layout_height get no container to
        // resolve against, and the view is returned unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WifiCheckBeginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.wifi_check_begin, parent, false);
        if (attachToParent) {
            // This is only reached when attachToParent is true, which requires a non-null parent.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WifiCheckBeginBinding bind(@NonNull View rootView) {
        return new WifiCheckBeginBinding((LinearLayout) rootView);
    }
}
