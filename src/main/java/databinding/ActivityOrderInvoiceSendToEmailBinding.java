/*
 * Wraps the cloudsvc_invoice_send_to_email layout: the root LinearLayout stays private behind
 * getRoot, while the title bar and the e-mail input are public fields. The one-argument inflate
 * delegates to the three-argument form with no parent. That form inflates the layout and hands the
 * view to bind, which requires both child views and throws if either is absent.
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
import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombine;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/**
 * Binding for the screen that sends an order's invoice to an e-mail address (title bar and the
 * address input).
 */
public final class ActivityOrderInvoiceSendToEmailBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final TPCommonEditTextCombine orderInvoiceSendToEmailEt;

    private ActivityOrderInvoiceSendToEmailBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull TPCommonEditTextCombine orderInvoiceSendToEmailEt) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.orderInvoiceSendToEmailEt = orderInvoiceSendToEmailEt;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityOrderInvoiceSendToEmailBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attaching, so the root keeps default layout params until the caller
        // adds it somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityOrderInvoiceSendToEmailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent true requires a non-null parent, since addView is then called on it.
        View root = inflater.inflate(R.layout.cloudsvc_invoice_send_to_email, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityOrderInvoiceSendToEmailBinding bind(@NonNull View rootView) {
        int id;
        // Labeled block: each break skips the return and falls through to the throw, with id still
        // holding the view that was not found.
        missingId:
        {
            id = R.id.order_invoice_send_to_email_title_bar;
            // findChildViewById searches below the root, so the root view itself is never returned
            // as a match.
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.order_invoice_send_to_email_et;
            TPCommonEditTextCombine orderInvoiceSendToEmailEt = ViewBindings.findChildViewById(rootView, id);
            if (orderInvoiceSendToEmailEt == null) {
                break missingId;
            }

            return new ActivityOrderInvoiceSendToEmailBinding((LinearLayout) rootView, titleBar, orderInvoiceSendToEmailEt);
        }
        // getResourceName turns the numeric id into its full package:type/entry name, so the
        // message is readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
