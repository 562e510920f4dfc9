/*
 * Holds only the root of the batch invoice layout. inflate creates it and bind wraps it without
 * any child lookup, so nothing is checked beyond the root's type.
 */
package app.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for cloudsvc_order_batch_invoice: the batch invoice page (OrderBatchInvoiceActivity);
 * the screen looks up its views by id.
 */
public final class OrderBatchInvoiceBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    private OrderBatchInvoiceBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * No parent is given, so the root gets no layout parameters from a container and is not
     * attached.
     */
    @NonNull
    public static OrderBatchInvoiceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OrderBatchInvoiceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.cloudsvc_order_batch_invoice, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The cast throws ClassCastException when the root is not a LinearLayout; a null root passes
     * the cast and is stored as it is.
     */
    @NonNull
    public static OrderBatchInvoiceBinding bind(@NonNull View rootView) {
        return new OrderBatchInvoiceBinding((LinearLayout) rootView);
    }
}
