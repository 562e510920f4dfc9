/*
 * Inflates playback_no_stream_help and keeps only its LinearLayout root, exposed through getRoot.
 * There is no bind method, so a binding can only come from a fresh inflation.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for playback_no_stream_help: the no-recordings help page (its title bar and tips are
 * looked up by id).
 */
public final class ItemSeekBinding implements ViewBinding {
    /**
     * Private; getRoot is the only way to reach it.
     */
    @NonNull
    private final LinearLayout rootView;

    private ItemSeekBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSeekBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSeekBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.playback_no_stream_help, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The cast is done inline rather than in a bind method; a root that is not a LinearLayout
        // throws ClassCastException.
        return new ItemSeekBinding((LinearLayout) root);
    }
}
