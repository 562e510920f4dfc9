/*
 * Wraps the recorder local-add failure layout as a binding holding only its root LinearLayout.
 * Both inflate overloads pass the inflated view to bind, which casts it without checking any child
 * id, so any LinearLayout-rooted layout binds successfully.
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
 * Binding for fragment_device_add_nvr_local_fail (a recorder added on the local network: the tip,
 * its picture and the two actions): its root; the fragment looks up its views by id.
 */
public final class FragmentDeviceAddNVRLocalFailBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    private FragmentDeviceAddNVRLocalFailBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentDeviceAddNVRLocalFailBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and no attach, the caller gets a detached root and must add it to a
        // hierarchy itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentDeviceAddNVRLocalFailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout parameters here. A true attachToParent adds the root
        // afterwards and needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_device_add_nvr_local_fail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentDeviceAddNVRLocalFailBinding bind(@NonNull View rootView) {
        // Throws ClassCastException if the root is not a LinearLayout.
        return new FragmentDeviceAddNVRLocalFailBinding((LinearLayout) rootView);
    }
}
