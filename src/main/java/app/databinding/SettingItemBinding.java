package app.databinding;

import android.view.View;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

/**
 * Binding for playback_setting_item: one playback setting row (settings, rate).
 * Bound from the include's root; the playback screen reads only the root.
 */
public final class SettingItemBinding implements ViewBinding {
    public final ConstraintLayout rootView;

    private SettingItemBinding(ConstraintLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static SettingItemBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new SettingItemBinding((ConstraintLayout) rootView);
    }
}
