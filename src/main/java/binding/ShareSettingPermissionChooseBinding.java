/*
 * Inflates share_setting_permission_choose and wraps its LinearLayout root. The one-argument
 * inflate passes a null parent and false, and all paths end in bind, which casts the root.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for the layout share_setting_permission_choose (the permission choice screen); its callers look their views up by id, so it holds the root.
 */
public final class ShareSettingPermissionChooseBinding implements ViewBinding {
    public final LinearLayout rootView;

    public ShareSettingPermissionChooseBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ShareSettingPermissionChooseBinding bind(View rootView) {
        // Only the root's type is checked, by this cast, which throws ClassCastException for
        // anything but a LinearLayout.
        return new ShareSettingPermissionChooseBinding((LinearLayout) rootView);
    }

    public static ShareSettingPermissionChooseBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ShareSettingPermissionChooseBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the returned view is the new root; a true attachToParent adds it
        // and requires a non-null parent.
        View root = inflater.inflate(R.layout.share_setting_permission_choose, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
