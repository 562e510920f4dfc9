/*
 * Wraps the root of the share_setting_period layout without resolving any child view. As a result,
 * bind cannot fail on a missing view, only on a root that is not a LinearLayout. inflate creates
 * the layout and passes it to bind.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for the layout share_setting_period (the share period list); its callers look their views up by id, so it holds the root.
 */
public final class ShareSettingPeriodBinding implements ViewBinding {
    public final LinearLayout rootView;

    /**
     * The constructor is public and performs no checks, so any LinearLayout can be wrapped.
     */
    public ShareSettingPeriodBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ShareSettingPeriodBinding bind(View rootView) {
        return new ShareSettingPeriodBinding((LinearLayout) rootView);
    }

    public static ShareSettingPeriodBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ShareSettingPeriodBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attach is always false here. addView below attaches the view when asked to, and it needs
        // a non-null parent.
        View root = inflater.inflate(R.layout.share_setting_period, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
