/*
 * Inflates share_setting_time_choose and wraps its LinearLayout root. Both inflate overloads reach
 * bind, which casts the root and builds the binding with no further checks.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for the layout share_setting_time_choose (the share period screen); its callers look their views up by id, so it holds the root.
 */
public final class ShareSettingTimeChooseBinding implements ViewBinding {
    public final LinearLayout rootView;

    public ShareSettingTimeChooseBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ShareSettingTimeChooseBinding bind(View rootView) {
        // The cast is the single check; a root that is not a LinearLayout throws
        // ClassCastException.
        return new ShareSettingTimeChooseBinding((LinearLayout) rootView);
    }

    public static ShareSettingTimeChooseBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ShareSettingTimeChooseBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater runs unattached and returns the new root; it is added to parent only on
        // request, so a null parent needs attachToParent false.
        View root = inflater.inflate(R.layout.share_setting_time_choose, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
