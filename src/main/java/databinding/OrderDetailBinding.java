/*
 * Wraps only the LinearLayout root of cloudsvc_order_detail. inflate produces that root and bind
 * casts it without looking up any child, so a layout missing some view still binds.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for cloudsvc_order_detail: one order's details and its pay, cancel and invoice actions; the screen looks up its views by id.
 */
public final class OrderDetailBinding implements ViewBinding {
    /**
     * Public and final: callers may read it directly or through getRoot.
     */
    @NonNull
    public final LinearLayout rootView;

    private OrderDetailBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static OrderDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OrderDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is passed as false here and applied by addView below, so the cast in bind
        // always sees the layout root.
        View root = inflater.inflate(R.layout.cloudsvc_order_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OrderDetailBinding bind(@NonNull View rootView) {
        return new OrderDetailBinding((LinearLayout) rootView);
    }
}
