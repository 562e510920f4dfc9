package app.binding3;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of the included empty view layout: its callers only bind it and take its root, so it
 * holds the root view.
 */
public final class EmptyBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    private EmptyBinding(@NonNull View rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static EmptyBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new EmptyBinding(rootView);
    }
}
