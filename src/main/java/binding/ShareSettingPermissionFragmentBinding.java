/*
 * Inflates share_setting_permission and holds its LinearLayout root. inflate delegates to bind
 * after an optional addView, and bind wraps the root without looking up any child views.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for the layout share_setting_permission (the permission list); its callers look their views up by id, so it holds the root.
 */
public final class ShareSettingPermissionFragmentBinding implements ViewBinding {
    public final LinearLayout rootView;

    public ShareSettingPermissionFragmentBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ShareSettingPermissionFragmentBinding bind(View rootView) {
        // A root of any type other than LinearLayout makes this cast throw ClassCastException.
        return new ShareSettingPermissionFragmentBinding((LinearLayout) rootView);
    }

    public static ShareSettingPermissionFragmentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ShareSettingPermissionFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot false keeps the inflater's result as the inflated root; parent must be
        // non-null when attachToParent is true, as addView is then called on it.
        View root = inflater.inflate(R.layout.share_setting_permission, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
