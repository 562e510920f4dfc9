/*
 * Binds the e0 layout: a FrameLayout root with eight directly found views and four included
 * sub-layouts, each wrapped in its own binding class from this package. bind looks up the direct
 * views first. Then, for each include, it finds the root view by the include's ID and hands it to
 * the matching nested bind, so one call yields the whole tree of bindings. A missing view
 * anywhere, at this level or inside an include, makes the call throw before this binding is
 * constructed.
 */
package app.binding.device;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/** View binding of layout e0 (the map clean-settings popup), fields under the names its caller uses. */
public final class MapCleanParameterBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final View n;

    @NonNull
    public final LinearLayout m;

    @NonNull
    public final ImageView k;

    @NonNull
    public final TextView j;

    @NonNull
    public final LinearLayout g;

    @NonNull
    public final TextView h;

    @NonNull
    public final TextView f;

    @NonNull
    public final LinearLayout e;

    /**
     * Built by MapCleanParameterModeBinding.bind from the view found under map_clean_mode_include.
     * That bind casts the view to LinearLayout and requires all twenty of its own views.
     */
    @NonNull
    public final MapCleanParameterModeBinding d;

    @NonNull
    public final MapCleanParameterMopBinding i;

    @NonNull
    public final MapCleanParameterCustomBinding c;

    @NonNull
    public final MapCleanParameterSweepMopBinding b;

    private MapCleanParameterBinding(@NonNull FrameLayout rootView, @NonNull View n, @NonNull LinearLayout m, @NonNull ImageView k, @NonNull TextView j, @NonNull LinearLayout g, @NonNull TextView h, @NonNull TextView f, @NonNull LinearLayout e, @NonNull MapCleanParameterModeBinding d, @NonNull MapCleanParameterMopBinding i, @NonNull MapCleanParameterCustomBinding c, @NonNull MapCleanParameterSweepMopBinding b) {
        this.rootView = rootView;
        this.n = n;
        this.m = m;
        this.k = k;
        this.j = j;
        this.g = g;
        this.h = h;
        this.f = f;
        this.e = e;
        this.d = d;
        this.i = i;
        this.c = c;
        this.b = b;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MapCleanParameterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MapCleanParameterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params; attaching is done manually below and needs a
        // non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.e0, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MapCleanParameterBinding bind(@NonNull View rootView) {
        int id;
        // Direct views are checked first, in field order. For example, if map_clean_tab_layout is
        // absent, id equals R.id.map_clean_tab_layout at the break, so no include is searched or
        // bound and the message names that entry.
        missingId:
        {
            id = R.id.O3;
            View n = ViewBindings.findChildViewById(rootView, id);
            if (n == null) {
                break missingId;
            }
            id = R.id.map_clean_menu_layout;
            LinearLayout m = ViewBindings.findChildViewById(rootView, id);
            if (m == null) {
                break missingId;
            }
            id = R.id.z6;
            ImageView k = ViewBindings.findChildViewById(rootView, id);
            if (k == null) {
                break missingId;
            }
            id = R.id.map_clean_normal_title_tv;
            TextView j = ViewBindings.findChildViewById(rootView, id);
            if (j == null) {
                break missingId;
            }
            id = R.id.map_clean_tab_layout;
            LinearLayout g = ViewBindings.findChildViewById(rootView, id);
            if (g == null) {
                break missingId;
            }
            id = R.id.H2;
            TextView h = ViewBindings.findChildViewById(rootView, id);
            if (h == null) {
                break missingId;
            }
            id = R.id.F2;
            TextView f = ViewBindings.findChildViewById(rootView, id);
            if (f == null) {
                break missingId;
            }
            id = R.id.map_clean_normal_layout;
            LinearLayout e = ViewBindings.findChildViewById(rootView, id);
            if (e == null) {
                break missingId;
            }
            id = R.id.map_clean_mode_include;
            // An include root is found like any other view, then passed whole to the nested bind,
            // which treats it as that layout's root.
            View dView = ViewBindings.findChildViewById(rootView, id);
            if (dView == null) {
                break missingId;
            }
            // The nested bind runs its own lookups and throws with its own message if one fails. A
            // missing inner view is therefore reported under the inner ID, not under
            // map_clean_mode_include.
            MapCleanParameterModeBinding d = MapCleanParameterModeBinding.bind(dView);
            id = R.id.map_clean_mop_include;
            View iView = ViewBindings.findChildViewById(rootView, id);
            if (iView == null) {
                break missingId;
            }
            MapCleanParameterMopBinding i = MapCleanParameterMopBinding.bind(iView);
            id = R.id.map_clean_custom_include;
            View cView = ViewBindings.findChildViewById(rootView, id);
            if (cView == null) {
                break missingId;
            }
            // The custom panel's bind needs seven views under this root, so a present include with
            // an incomplete inner layout still throws here.
            MapCleanParameterCustomBinding c = MapCleanParameterCustomBinding.bind(cView);
            id = R.id.map_clean_sweep_mop_include;
            View bView = ViewBindings.findChildViewById(rootView, id);
            if (bView == null) {
                break missingId;
            }
            // The sweep-mop bind looks up no children and only casts the root, so this step fails
            // only if that root is not a LinearLayout.
            MapCleanParameterSweepMopBinding b = MapCleanParameterSweepMopBinding.bind(bView);
            // Arguments are positional and several share a type. Swapping h and f, or m and g,
            // would still compile but bind each field to the other view.
            return new MapCleanParameterBinding((FrameLayout) rootView, n, m, k, j, g, h, f, e, d, i, c, b);
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
