package app.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.viewbinding.ViewBinding;

/**
 * Binding for playback_progress_bar: the loading progress.
 * Bound from the include's root; the playback screen reads only the root.
 */
public final class ProgressBarBinding implements ViewBinding {
    public final ProgressBar rootView;

    private ProgressBarBinding(ProgressBar rootView) {
        this.rootView = rootView;
    }

    @Override
    public ProgressBar getRoot() {
        return rootView;
    }

    public static ProgressBarBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new ProgressBarBinding((ProgressBar) rootView);
    }
}
