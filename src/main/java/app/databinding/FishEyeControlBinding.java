package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

/**
 * Binding for playback_fish_eye_control: the fish-eye view controls.
 * Bound from the include's root; the playback screen reads only the root.
 */
public final class FishEyeControlBinding implements ViewBinding {
    public final LinearLayout rootView;

    private FishEyeControlBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FishEyeControlBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new FishEyeControlBinding((LinearLayout) rootView);
    }
}
