/*
 * Binds the custom-clean panel layout: a LinearLayout root holding six TextViews and one plain
 * View, all required. MapCleanParameterBinding.bind calls it with the view found under
 * map_clean_custom_include. The inflate overloads offer a standalone route to the same bind.
 * Either way, bind checks the seven views in a set order and fails on the first one that is
 * missing.
 */
package app.binding.device;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/** View binding of layout map_clean_parameter_custom (the clean popup's custom-clean panel), fields under the names its caller uses. */
public final class MapCleanParameterCustomBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView c;

    /**
     * Declared as plain View, so the lookup for map_clean_custom_space_view accepts any widget
     * class.
     */
    @NonNull
    public final View b;

    @NonNull
    public final TextView j;

    @NonNull
    public final TextView i;

    @NonNull
    public final TextView f;

    @NonNull
    public final TextView g;

    @NonNull
    public final TextView d;

    private MapCleanParameterCustomBinding(@NonNull LinearLayout rootView, @NonNull TextView c, @NonNull View b, @NonNull TextView j, @NonNull TextView i, @NonNull TextView f, @NonNull TextView g, @NonNull TextView d) {
        this.rootView = rootView;
        this.c = c;
        this.b = b;
        this.j = j;
        this.i = i;
        this.f = f;
        this.g = g;
        this.d = d;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MapCleanParameterCustomBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MapCleanParameterCustomBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params for the root; attaching happens in the next step
        // and needs a non-null parent.
        View root = inflater.inflate(R.layout.map_clean_parameter_custom, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MapCleanParameterCustomBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup sets id before searching, so a break leaves id naming the view that failed.
        // If map_clean_custom_order_unset_tv is absent, the four views before it have been found,
        // and A6 and v6 are never searched. The exception then names
        // map_clean_custom_order_unset_tv.
        missingId:
        {
            id = R.id.map_clean_custom_warning_tv;
            TextView c = ViewBindings.findChildViewById(rootView, id);
            if (c == null) {
                break missingId;
            }
            id = R.id.map_clean_custom_space_view;
            View b = ViewBindings.findChildViewById(rootView, id);
            if (b == null) {
                break missingId;
            }
            id = R.id.map_clean_custom_appointment_tv;
            TextView j = ViewBindings.findChildViewById(rootView, id);
            if (j == null) {
                break missingId;
            }
            id = R.id.map_clean_custom_forbid_unset_tv;
            TextView i = ViewBindings.findChildViewById(rootView, id);
            if (i == null) {
                break missingId;
            }
            id = R.id.map_clean_custom_order_unset_tv;
            TextView f = ViewBindings.findChildViewById(rootView, id);
            if (f == null) {
                break missingId;
            }
            id = R.id.A6;
            // A TextView is expected under A6 and v6 as for the other texts; another widget class
            // there fails with a ClassCastException rather than the missing-view message.
            TextView g = ViewBindings.findChildViewById(rootView, id);
            if (g == null) {
                break missingId;
            }
            id = R.id.v6;
            TextView d = ViewBindings.findChildViewById(rootView, id);
            if (d == null) {
                break missingId;
            }
            // Six of the seven arguments are TextViews in a non-alphabetical order, so a swapped
            // pair would compile and silently bind the wrong views. The cast needs a LinearLayout
            // root.
            return new MapCleanParameterCustomBinding((LinearLayout) rootView, c, b, j, i, f, g, d);
        }
        // getResourceName itself throws Resources.NotFoundException if the ID has no entry in
        // these resources, replacing the missing-view message.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
