/*
 * Wraps the share_start_sharing layout's root view: inflate builds the view tree, and bind casts
 * the root to LinearLayout, so getRoot and rootView hand back the same instance.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for the layout share_start_sharing (the start sharing screen); its callers look their views up by id, so it holds the root.
 */
public final class ShareStartSharingBinding implements ViewBinding {
    public final LinearLayout rootView;

    public ShareStartSharingBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ShareStartSharingBinding bind(View rootView) {
        return new ShareStartSharingBinding((LinearLayout) rootView);
    }

    public static ShareStartSharingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ShareStartSharingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is inflated without being attached, so the parent only supplies layout
        // params. The root is added below only when attachToParent is true, and that case needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.share_start_sharing, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
