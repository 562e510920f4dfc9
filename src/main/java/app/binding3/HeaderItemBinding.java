package app.binding3;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of the included header item layout: its callers only bind it and take its root, so it
 * holds the root view.
 */
public final class HeaderItemBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    private HeaderItemBinding(@NonNull View rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static HeaderItemBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new HeaderItemBinding(rootView);
    }
}
