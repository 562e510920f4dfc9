/*
 * Wraps the root RelativeLayout of fragment_device_add_by_qrcode and exposes only that root, so
 * the screen finds child views by id itself. Both inflate methods inflate the layout and pass the
 * root to bind, which casts it and does no other checks.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for fragment_device_add_by_qrcode: its root; the screen looks up its views by id.
 */
public final class FragmentDeviceAddByQrcodeBinding implements ViewBinding {
    /**
     * Typed as RelativeLayout, so bind requires a root of that type and throws ClassCastException
     * for any other; getRoot returns it as is.
     */
    @NonNull
    public final RelativeLayout rootView;


    private FragmentDeviceAddByQrcodeBinding(@NonNull RelativeLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentDeviceAddByQrcodeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentDeviceAddByQrcodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so that the root itself is returned; it is added to parent only when
        // attachToParent is true, in which case parent must be non-null.
        View root = inflater.inflate(R.layout.fragment_device_add_by_qrcode, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentDeviceAddByQrcodeBinding bind(@NonNull View rootView) {
        return new FragmentDeviceAddByQrcodeBinding((RelativeLayout) rootView);
    }
}
