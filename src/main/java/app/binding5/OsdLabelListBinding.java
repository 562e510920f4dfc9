/*
 * Wraps the osd_label_list layout, exposing its LinearLayout root and one RecyclerView. Both
 * inflate overloads reach bind, the only place the child is checked; the public constructor skips
 * that check.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/**
 * Binding for osd_label_list: the list of OSD labels.
 */
public final class OsdLabelListBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final RecyclerView recyclerView;

    public OsdLabelListBinding(
            @NonNull LinearLayout rootView,
            @NonNull RecyclerView recyclerView
    ) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static OsdLabelListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OsdLabelListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params while inflating. addView below attaches the root
        // and needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.osd_label_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OsdLabelListBinding bind(@NonNull View rootView) {
        RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, R.id.recycler_view);
        if (recyclerView == null) {
            // missingId only builds the exception, so this throw is what stops bind. The message
            // carries the resource name of R.id.recycler_view.
            throw missingId(rootView, R.id.recycler_view);
        }
        // The cast needs a LinearLayout root; another type throws ClassCastException.
        return new OsdLabelListBinding((LinearLayout) rootView, recyclerView);
    }

    @NonNull
    private static NullPointerException missingId(@NonNull View root, int id) {
        String name = root.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
