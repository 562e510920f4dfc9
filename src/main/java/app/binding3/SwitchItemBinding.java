package app.binding3;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of the included switch item layout: its callers only bind it and take its root, so it
 * holds the root view.
 */
public final class SwitchItemBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    private SwitchItemBinding(@NonNull View rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static SwitchItemBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new SwitchItemBinding(rootView);
    }
}
