/*
 * Binds the Wi-Fi direct hotspot password layout, keeping only its root LinearLayout in a private
 * field exposed through getRoot. The inflate overloads inflate the layout and pass the view to
 * bind, which casts it.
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
 * Binding for wifi_direct_set_wifi_password (Wi-Fi direct: the device hotspot's name suffix and password, save and skip).
 */
public final class FooterItemBinding implements ViewBinding {
    /**
     * Private, unlike most roots in these bindings, so getRoot is the only way to reach it.
     */
    @NonNull
    private final LinearLayout rootView;

    private FooterItemBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FooterItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FooterItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here. Attachment, when requested, is done by addView and
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.wifi_direct_set_wifi_password, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FooterItemBinding bind(@NonNull View rootView) {
        // The only check is the cast, which throws ClassCastException for another root type.
        return new FooterItemBinding((LinearLayout) rootView);
    }
}
