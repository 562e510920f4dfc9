/*
 * Wraps the view_model_utils layout's root and nothing else. inflate creates the root detached and
 * optionally adds it to the parent; bind casts it to LinearLayout.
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
 * Binding for view_model_utils (the device-add voice page): its root; the page looks up its views by
 * id.
 */
public final class ViewModelUtils implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    private ViewModelUtils(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewModelUtils inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewModelUtils inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so that inflate returns the layout's own root rather than the
        // parent, which bind needs for its cast. The parent still lends its layout params.
        View root = inflater.inflate(R.layout.view_model_utils, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewModelUtils bind(@NonNull View rootView) {
        return new ViewModelUtils((LinearLayout) rootView);
    }
}
