package app.ui.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for the layout share_loading_state (the loading and retry state, included); its callers look their views up by id, so it holds the root.
 */
public final class EmptyStateBinding implements ViewBinding {
    public final ConstraintLayout rootView;

    public EmptyStateBinding(ConstraintLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static EmptyStateBinding bind(View rootView) {
        return new EmptyStateBinding((ConstraintLayout) rootView);
    }

    public static EmptyStateBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static EmptyStateBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.share_loading_state, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
