/*
 * Binds the mode panel layout: a LinearLayout root holding twenty required views, eighteen
 * TextViews and two LinearLayouts. bind looks them up in a fixed order that follows groups of IDs.
 * First comes a warning text, then a block around map_clean_method_tv, then a block around the
 * suction title, text and layout, and last a block around the water title, text and layout. The
 * field letters do not follow that order, so the constructor's long positional parameter list is
 * the only place that ties each ID to its field.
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

/** View binding of layout map_clean_parameter_mode (the clean popup's method, suction and water rows), fields under the names its caller uses. */
public final class MapCleanParameterModeBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView d;

    @NonNull
    public final TextView b;

    @NonNull
    public final TextView c;

    @NonNull
    public final TextView g;

    @NonNull
    public final TextView e;

    @NonNull
    public final TextView h;

    @NonNull
    public final TextView f;

    @NonNull
    public final TextView o;

    @NonNull
    public final TextView s;

    /**
     * One of only two LinearLayout fields; it is bound to map_clean_suction_layout, and r to
     * map_clean_water_layout.
     */
    @NonNull
    public final LinearLayout i;

    @NonNull
    public final TextView p;

    @NonNull
    public final TextView t;

    @NonNull
    public final TextView u;

    @NonNull
    public final TextView q;

    @NonNull
    public final TextView v;

    @NonNull
    public final TextView j;

    @NonNull
    public final LinearLayout r;

    @NonNull
    public final TextView m;

    @NonNull
    public final TextView l;

    @NonNull
    public final TextView k;

    private MapCleanParameterModeBinding(@NonNull LinearLayout rootView, @NonNull TextView d, @NonNull TextView b, @NonNull TextView c, @NonNull TextView g, @NonNull TextView e, @NonNull TextView h, @NonNull TextView f, @NonNull TextView o, @NonNull TextView s, @NonNull LinearLayout i, @NonNull TextView p, @NonNull TextView t, @NonNull TextView u, @NonNull TextView q, @NonNull TextView v, @NonNull TextView j, @NonNull LinearLayout r, @NonNull TextView m, @NonNull TextView l, @NonNull TextView k) {
        this.rootView = rootView;
        this.d = d;
        this.b = b;
        this.c = c;
        this.g = g;
        this.e = e;
        this.h = h;
        this.f = f;
        this.o = o;
        this.s = s;
        this.i = i;
        this.p = p;
        this.t = t;
        this.u = u;
        this.q = q;
        this.v = v;
        this.j = j;
        this.r = r;
        this.m = m;
        this.l = l;
        this.k = k;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MapCleanParameterModeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MapCleanParameterModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params. Attaching is done by hand next, so
        // attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.map_clean_parameter_mode, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MapCleanParameterModeBinding bind(@NonNull View rootView) {
        int id;
        // The first lookup that returns null stops the rest. For example, if every view up to
        // map_clean_suction_layout is found but N6 is absent, the break leaves id equal to
        // R.id.N6. The exception names that entry, and the nine lookups after it, through A5,
        // never run.
        missingId:
        {
            id = R.id.map_clean_mode_warning_tv;
            TextView d = ViewBindings.findChildViewById(rootView, id);
            if (d == null) {
                break missingId;
            }
            // The five IDs from t5 to q5 surround map_clean_method_tv, and each must hold a
            // TextView. A different widget class fails with ClassCastException, not the
            // missing-view message.
            id = R.id.t5;
            TextView b = ViewBindings.findChildViewById(rootView, id);
            if (b == null) {
                break missingId;
            }
            id = R.id.map_clean_method_tv;
            TextView c = ViewBindings.findChildViewById(rootView, id);
            if (c == null) {
                break missingId;
            }
            id = R.id.r5;
            TextView g = ViewBindings.findChildViewById(rootView, id);
            if (g == null) {
                break missingId;
            }
            id = R.id.p5;
            TextView e = ViewBindings.findChildViewById(rootView, id);
            if (e == null) {
                break missingId;
            }
            id = R.id.s5;
            TextView h = ViewBindings.findChildViewById(rootView, id);
            if (h == null) {
                break missingId;
            }
            id = R.id.q5;
            TextView f = ViewBindings.findChildViewById(rootView, id);
            if (f == null) {
                break missingId;
            }
            id = R.id.map_clean_suction_title_tv;
            TextView o = ViewBindings.findChildViewById(rootView, id);
            if (o == null) {
                break missingId;
            }
            id = R.id.map_clean_suction_tv;
            TextView s = ViewBindings.findChildViewById(rootView, id);
            if (s == null) {
                break missingId;
            }
            // Here, and at map_clean_water_layout, the expected class is LinearLayout rather than
            // TextView, so a TextView placed under either ID would not pass.
            id = R.id.map_clean_suction_layout;
            LinearLayout i = ViewBindings.findChildViewById(rootView, id);
            if (i == null) {
                break missingId;
            }
            id = R.id.N6;
            TextView p = ViewBindings.findChildViewById(rootView, id);
            if (p == null) {
                break missingId;
            }
            id = R.id.R6;
            TextView t = ViewBindings.findChildViewById(rootView, id);
            if (t == null) {
                break missingId;
            }
            id = R.id.S6;
            TextView u = ViewBindings.findChildViewById(rootView, id);
            if (u == null) {
                break missingId;
            }
            id = R.id.O6;
            TextView q = ViewBindings.findChildViewById(rootView, id);
            if (q == null) {
                break missingId;
            }
            id = R.id.map_clean_water_title_tv;
            TextView v = ViewBindings.findChildViewById(rootView, id);
            if (v == null) {
                break missingId;
            }
            id = R.id.map_clean_water_tv;
            TextView j = ViewBindings.findChildViewById(rootView, id);
            if (j == null) {
                break missingId;
            }
            id = R.id.map_clean_water_layout;
            LinearLayout r = ViewBindings.findChildViewById(rootView, id);
            if (r == null) {
                break missingId;
            }
            id = R.id.C5;
            TextView m = ViewBindings.findChildViewById(rootView, id);
            if (m == null) {
                break missingId;
            }
            id = R.id.B5;
            TextView l = ViewBindings.findChildViewById(rootView, id);
            if (l == null) {
                break missingId;
            }
            id = R.id.A5;
            TextView k = ViewBindings.findChildViewById(rootView, id);
            if (k == null) {
                break missingId;
            }
            // Twenty positional arguments, eighteen of them TextViews. Any reordering here would
            // still compile but bind views to the wrong fields. The root cast needs a
            // LinearLayout.
            return new MapCleanParameterModeBinding((LinearLayout) rootView, d, b, c, g, e, h, f, o, s, i, p, t, u, q, v, j, r, m, l, k);
        }
        // getResourceName returns the package:type/entry form, and throws
        // Resources.NotFoundException itself for an ID these resources do not hold.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
