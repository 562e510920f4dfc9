/*
 * Wraps the cloudsvc_order_receipt layout in a binding that holds only its root LinearLayout. No
 * child view is looked up or checked when binding, so callers find children themselves.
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
 * Binding for cloudsvc_order_receipt: the invoice request page (personal or company title, tax number, e-mail, title suggestions); the screen looks up its views by id.
 */
public final class ActivityOrderReceiptBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    private ActivityOrderReceiptBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityOrderReceiptBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attaching, so the root gets no parent-derived layout
        // params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityOrderReceiptBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent without attaching lets it shape the root's layout params. The view is
        // added below only when attachToParent is true, which then needs a non-null parent.
        View root = inflater.inflate(R.layout.cloudsvc_order_receipt, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityOrderReceiptBinding bind(@NonNull View rootView) {
        // The cast is the only check: a root that is not a LinearLayout throws ClassCastException,
        // and nothing else in the tree is validated.
        return new ActivityOrderReceiptBinding((LinearLayout) rootView);
    }
}
