/*
 * Binds fragment_security_tester_add_by_auto_discover, exposing its root LinearLayout and nine
 * child views under single-letter field names. bind looks up the nine ids one after another, c
 * first and m last. It throws a NullPointerException naming the first id it cannot find, and the
 * lookups after that one are skipped. Both inflate methods inflate the layout and pass its root to
 * bind, so every instance holds all nine views.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/**
 * Binding for fragment_security_tester_add_by_auto_discover (testers found on the network): c the retry button, e the help row and f its link, h the search picture's background, i its icon, j the searching text, k the result with its count l and list m.
 */
public final class FragmentSecurityTesterAddByAutoDiscoverBinding implements ViewBinding {
    /**
     * Private; only getRoot exposes it.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button c;

    @NonNull
    public final LinearLayout e;

    @NonNull
    public final TextView f;

    @NonNull
    public final FrameLayout h;

    @NonNull
    public final ImageView i;

    @NonNull
    public final LinearLayout j;

    @NonNull
    public final LinearLayout k;

    @NonNull
    public final TextView l;

    @NonNull
    public final RecyclerView m;

    /**
     * Private, so instances come only from bind after all lookups succeed; the arguments are
     * stored in parameter order, c to m.
     */
    private FragmentSecurityTesterAddByAutoDiscoverBinding(@NonNull LinearLayout rootView, @NonNull Button c, @NonNull LinearLayout e, @NonNull TextView f, @NonNull FrameLayout h, @NonNull ImageView i, @NonNull LinearLayout j, @NonNull LinearLayout k, @NonNull TextView l, @NonNull RecyclerView m) {
        this.rootView = rootView;
        this.c = c;
        this.e = e;
        this.f = f;
        this.h = h;
        this.i = i;
        this.j = j;
        this.k = k;
        this.l = l;
        this.m = m;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSecurityTesterAddByAutoDiscoverBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSecurityTesterAddByAutoDiscoverBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so that this call returns the root rather than the parent; the root
        // is added only when attachToParent is true, which requires a non-null parent.
        View root = inflater.inflate(R.layout.fragment_security_tester_add_by_auto_discover, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSecurityTesterAddByAutoDiscoverBinding bind(@NonNull View rootView) {
        // c is bound to securitytester_retry_btn. findChildViewById searches the root's
        // descendants, and a null result stops bind here, before e or any later view is looked up.
        Button c = ViewBindings.findChildViewById(rootView, R.id.securitytester_retry_btn);
        if (c == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.securitytester_retry_btn));
        }
        LinearLayout e = ViewBindings.findChildViewById(rootView, R.id.securitytester_help_layout);
        if (e == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.securitytester_help_layout));
        }
        TextView f = ViewBindings.findChildViewById(rootView, R.id.securitytester_help_tv);
        if (f == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.securitytester_help_tv));
        }
        // Several fields share a type: e, j and k are all LinearLayouts. Their ids, not their
        // types, decide which is which, so keep each lookup's id and its field together when
        // editing.
        FrameLayout h = ViewBindings.findChildViewById(rootView, R.id.securitytester_discover_bg);
        if (h == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.securitytester_discover_bg));
        }
        ImageView i = ViewBindings.findChildViewById(rootView, R.id.securitytester_discover_iv);
        if (i == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.securitytester_discover_iv));
        }
        LinearLayout j = ViewBindings.findChildViewById(rootView, R.id.securitytester_discovering_layout);
        if (j == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.securitytester_discovering_layout));
        }
        LinearLayout k = ViewBindings.findChildViewById(rootView, R.id.securitytester_result_layout);
        if (k == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.securitytester_result_layout));
        }
        // l and m, the last two lookups, are checked only once the seven before them are found.
        // Example: if securitytester_found_count_tv is missing, the exception message names that
        // id and m is never looked up.
        TextView l = ViewBindings.findChildViewById(rootView, R.id.securitytester_found_count_tv);
        if (l == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.securitytester_found_count_tv));
        }
        RecyclerView m = ViewBindings.findChildViewById(rootView, R.id.securitytester_device_rv);
        if (m == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.securitytester_device_rv));
        }
        // All nine views are non-null here; the root cast throws ClassCastException if rootView is
        // not a LinearLayout.
        return new FragmentSecurityTesterAddByAutoDiscoverBinding((LinearLayout) rootView, c, e, f, h, i, j, k, l, m);
    }
}
