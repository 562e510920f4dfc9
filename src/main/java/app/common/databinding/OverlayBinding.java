package app.common.databinding;

import android.view.View;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

/**
 * Binding for playback_overlay: the layer over the playing video.
 * Bound from the include's root; the playback screen reads only the root.
 */
public final class OverlayBinding implements ViewBinding {
    public final ConstraintLayout rootView;

    private OverlayBinding(ConstraintLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static OverlayBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new OverlayBinding((ConstraintLayout) rootView);
    }
}
