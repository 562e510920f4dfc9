/*
 * Wraps the root of the share_details_manage layout without resolving any child view. As a result,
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
 * Binding for the layout share_details_manage (the share management screen); its callers look their views up by id, so it holds the root.
 */
public final class ShareDetailsManageBinding implements ViewBinding {
    public final LinearLayout rootView;

    /**
     * The constructor is public and performs no checks, so any LinearLayout can be wrapped.
     */
    public ShareDetailsManageBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ShareDetailsManageBinding bind(View rootView) {
        return new ShareDetailsManageBinding((LinearLayout) rootView);
    }

    public static ShareDetailsManageBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ShareDetailsManageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attach is always false here. addView below attaches the view when asked to, and it needs
        // a non-null parent.
        View root = inflater.inflate(R.layout.share_details_manage, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
