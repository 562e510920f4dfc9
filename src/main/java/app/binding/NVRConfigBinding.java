/*
 * Wraps the recorder wizard's adding page as a binding that holds only its root LinearLayout. The
 * inflate overloads inflate the layout and pass the view to bind, which casts it.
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
 * Binding for nvr_config (the recorder wizard's adding page: cameras added, then disks formatted):
 * its root; the screen looks up its views by id.
 */
public final class NVRConfigBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    private NVRConfigBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NVRConfigBinding inflate(@NonNull LayoutInflater inflater) {
        // Returns a detached root. With no parent, its layout attributes produce no LayoutParams.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NVRConfigBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation does not attach. A true attachToParent adds the root afterwards and needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.nvr_config, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NVRConfigBinding bind(@NonNull View rootView) {
        // The cast is the only check here; a root of another type throws ClassCastException.
        return new NVRConfigBinding((LinearLayout) rootView);
    }
}
