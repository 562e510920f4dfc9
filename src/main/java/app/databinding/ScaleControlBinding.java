package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

/**
 * Binding for playback_scale_control: the timeline's scale controls.
 * Bound from the include's root; the playback screen reads only the root.
 */
public final class ScaleControlBinding implements ViewBinding {
    public final LinearLayout rootView;

    private ScaleControlBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ScaleControlBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new ScaleControlBinding((LinearLayout) rootView);
    }
}
