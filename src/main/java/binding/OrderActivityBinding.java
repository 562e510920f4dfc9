/*
 * Inflates cloudsvc_order_page and wraps its LinearLayout root. Both inflate overloads end in
 * bind, which keeps only the root, with no child lookups or checks.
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
 * Binding for cloudsvc_order_page: the order list's title bar, three tabs and pager; the screen looks up its views by id.
 */
public final class OrderActivityBinding implements ViewBinding {
    /**
     * Public and final; getRoot returns this same view.
     */
    @NonNull
    public final LinearLayout rootView;

    private OrderActivityBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static OrderActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent: the root gets default layout params and stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OrderActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching happens only below, and only on request. A null parent with attachToParent
        // true throws NullPointerException at addView.
        View root = inflater.inflate(R.layout.cloudsvc_order_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OrderActivityBinding bind(@NonNull View rootView) {
        // ClassCastException if the root is not a LinearLayout.
        return new OrderActivityBinding((LinearLayout) rootView);
    }
}
