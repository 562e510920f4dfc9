/*
 * Wraps the empty tester list layout in a binding that exposes only its root. Both inflate
 * overloads inflate the layout detached and hand the root to bind, which does no child lookups.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/**
 * Binding for tester_ipc_empty_item (the tester list with no cameras): its root; the add button is looked up by id.
 */
public final class EmptyItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Private, so instances come only from inflate or bind.
     */
    private EmptyItemBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EmptyItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EmptyItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Detached inflation lets bind receive the layout's own root. The parent, which must be
        // non-null when attaching, is added to below.
        View root = inflater.inflate(R.layout.tester_ipc_empty_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EmptyItemBinding bind(@NonNull View rootView) {
        // Since no child is looked up, missing views never make this fail; only the cast can, with
        // ClassCastException for a root that is not a LinearLayout.
        return new EmptyItemBinding((LinearLayout) rootView);
    }
}
