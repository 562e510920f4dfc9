package app.common.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

/**
 * Binding for playback_speed_control: the playback speed controls.
 * Bound from the include's root; the playback screen reads only the root.
 */
public final class SpeedControlBinding implements ViewBinding {
    public final LinearLayout rootView;

    private SpeedControlBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static SpeedControlBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new SpeedControlBinding((LinearLayout) rootView);
    }
}
