package common;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of the included empty-state layout: its callers only bind it and take its root, so it
 * holds the root view.
 */
public final class EmptyStateBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    private EmptyStateBinding(@NonNull View rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static EmptyStateBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new EmptyStateBinding(rootView);
    }
}
