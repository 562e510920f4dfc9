/*
 * Binds the mop panel layout: a LinearLayout root with twelve required views. There are five
 * TextViews, five ImageViews, one LinearLayout and one plain View. After the first three come four
 * TextView and ImageView pairs, each text looked up just before its icon, with two pairs before
 * map_clean_mop_divider and two after. MapCleanParameterBinding.bind passes in the root it finds
 * under map_clean_mop_include. The inflate overloads reach the same bind from a new inflation.
 */
package app.binding.device;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/** View binding of layout map_clean_parameter_mop (the clean popup's mopping-mode and clean-times rows), fields under the names its caller uses. */
public final class MapCleanParameterMopBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView o;

    @NonNull
    public final ImageView l;

    @NonNull
    public final LinearLayout m;

    @NonNull
    public final TextView e;

    @NonNull
    public final ImageView d;

    @NonNull
    public final TextView c;

    @NonNull
    public final ImageView b;

    /**
     * Typed as plain View, so any widget class under map_clean_mop_divider satisfies the lookup.
     */
    @NonNull
    public final View n;

    @NonNull
    public final TextView g;

    @NonNull
    public final ImageView f;

    @NonNull
    public final TextView i;

    @NonNull
    public final ImageView h;

    private MapCleanParameterMopBinding(@NonNull LinearLayout rootView, @NonNull TextView o, @NonNull ImageView l, @NonNull LinearLayout m, @NonNull TextView e, @NonNull ImageView d, @NonNull TextView c, @NonNull ImageView b, @NonNull View n, @NonNull TextView g, @NonNull ImageView f, @NonNull TextView i, @NonNull ImageView h) {
        this.rootView = rootView;
        this.o = o;
        this.l = l;
        this.m = m;
        this.e = e;
        this.d = d;
        this.c = c;
        this.b = b;
        this.n = n;
        this.g = g;
        this.f = f;
        this.i = i;
        this.h = h;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MapCleanParameterMopBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MapCleanParameterMopBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used for layout params only, and attaching follows by hand. A null parent
        // with attachToParent true fails at addView.
        View root = inflater.inflate(R.layout.map_clean_parameter_mop, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MapCleanParameterMopBinding bind(@NonNull View rootView) {
        int id;
        // Lookups follow the field order above, and each sets id first. If map_clean_times_once_iv
        // is absent, id holds that ID at the break, so a3 and map_clean_times_twice_iv are never
        // searched and the exception names map_clean_times_once_iv.
        missingId:
        {
            id = R.id.map_clean_mop_mode_title_tv;
            TextView o = ViewBindings.findChildViewById(rootView, id);
            if (o == null) {
                break missingId;
            }
            id = R.id.A2;
            // ImageView lookups under A2 and the four pair icons expect that class; a TextView or
            // other widget there fails with ClassCastException instead of the missing-view
            // message.
            ImageView l = ViewBindings.findChildViewById(rootView, id);
            if (l == null) {
                break missingId;
            }
            id = R.id.map_clean_mop_mode_layout;
            LinearLayout m = ViewBindings.findChildViewById(rootView, id);
            if (m == null) {
                break missingId;
            }
            id = R.id.L2;
            TextView e = ViewBindings.findChildViewById(rootView, id);
            if (e == null) {
                break missingId;
            }
            id = R.id.map_clean_mop_regular_iv;
            ImageView d = ViewBindings.findChildViewById(rootView, id);
            if (d == null) {
                break missingId;
            }
            id = R.id.J2;
            TextView c = ViewBindings.findChildViewById(rootView, id);
            if (c == null) {
                break missingId;
            }
            id = R.id.map_clean_mop_careful_iv;
            ImageView b = ViewBindings.findChildViewById(rootView, id);
            if (b == null) {
                break missingId;
            }
            id = R.id.map_clean_mop_divider;
            View n = ViewBindings.findChildViewById(rootView, id);
            if (n == null) {
                break missingId;
            }
            id = R.id.Y2;
            TextView g = ViewBindings.findChildViewById(rootView, id);
            if (g == null) {
                break missingId;
            }
            id = R.id.map_clean_times_once_iv;
            ImageView f = ViewBindings.findChildViewById(rootView, id);
            if (f == null) {
                break missingId;
            }
            id = R.id.a3;
            TextView i = ViewBindings.findChildViewById(rootView, id);
            if (i == null) {
                break missingId;
            }
            id = R.id.map_clean_times_twice_iv;
            ImageView h = ViewBindings.findChildViewById(rootView, id);
            if (h == null) {
                break missingId;
            }
            // The arguments alternate between TextView and ImageView, so moving one pair member
            // breaks compilation. Swapping two texts or two icons, however, compiles and binds the
            // wrong views.
            return new MapCleanParameterMopBinding((LinearLayout) rootView, o, l, m, e, d, c, b, n, g, f, i, h);
        }
        // Resources.getResourceName throws NotFoundException itself if the ID has no entry, so the
        // message is built only for IDs these resources know.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
