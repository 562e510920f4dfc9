/*
 * Wraps the inflated fragment_wifi_security_choose tree. Both inflate overloads end in bind, which
 * only casts the root, so no child view is checked or cached here.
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
 * Binding for fragment_wifi_security_choose: its root; the screen looks up its views by id.
 */
public final class FragmentWifiSecurityChooseBinding implements ViewBinding {
    /**
     * Public and final; getRoot returns the same object.
     */
    @NonNull
    public final LinearLayout rootView;


    private FragmentWifiSecurityChooseBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentWifiSecurityChooseBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and no attach, the root gets default layout params and stays
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentWifiSecurityChooseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is never attached during inflation; addView below does that on request. A null
        // parent at that point throws NullPointerException.
        View root = inflater.inflate(R.layout.fragment_wifi_security_choose, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentWifiSecurityChooseBinding bind(@NonNull View rootView) {
        // The root must be a LinearLayout, or this cast throws ClassCastException.
        return new FragmentWifiSecurityChooseBinding((LinearLayout) rootView);
    }
}
