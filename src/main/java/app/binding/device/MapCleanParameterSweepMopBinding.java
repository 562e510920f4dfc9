/*
 * Wraps the sweep-and-mop panel layout by its root alone. bind looks up no child views, so it has
 * no missing-view exception like its sibling bindings; it only requires the root to be a
 * LinearLayout. MapCleanParameterBinding.bind reaches it through the view found under
 * map_clean_sweep_mop_include. The inflate overloads reach it from a new inflation.
 */
package app.binding.device;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/** View binding of layout map_clean_parameter_sweep_mop (the clean popup's panel for a sweep-and-mop task). */
public final class MapCleanParameterSweepMopBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    private MapCleanParameterSweepMopBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MapCleanParameterSweepMopBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MapCleanParameterSweepMopBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params only; attaching is done next and needs a non-null
        // parent when attachToParent is true.
        View root = inflater.inflate(R.layout.map_clean_parameter_sweep_mop, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MapCleanParameterSweepMopBinding bind(@NonNull View rootView) {
        // With no IDs to check, any view tree passes as long as its root is a LinearLayout.
        // Otherwise the cast throws a ClassCastException.
        return new MapCleanParameterSweepMopBinding((LinearLayout) rootView);
    }
}
