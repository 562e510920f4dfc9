/*
 * Binds cloudsvc_coupon_exchange_success, requiring four TextViews and a Button under a
 * LinearLayout root. inflate builds the tree and passes it to bind, which looks the views up in a
 * fixed order and returns a binding only when all five are found; otherwise it throws naming the
 * first missing one. The constructor is private, so bind is the only way to get an instance.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsaro.ipc.R;

/**
 * Binding for cloudsvc_coupon_exchange_success: the exchanged devices, the plan, the number of
 * coupons used, the order id and the confirm button.
 */
public final class CouponExchangeSuccessBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView deviceText;
    @NonNull
    public final TextView productText;
    @NonNull
    public final TextView couponCountText;
    @NonNull
    public final TextView orderIdText;
    @NonNull
    public final Button confirmButton;

    private CouponExchangeSuccessBinding(@NonNull LinearLayout rootView, @NonNull TextView deviceText,
                                         @NonNull TextView productText, @NonNull TextView couponCountText,
                                         @NonNull TextView orderIdText, @NonNull Button confirmButton) {
        this.rootView = rootView;
        this.deviceText = deviceText;
        this.productText = productText;
        this.couponCountText = couponCountText;
        this.orderIdText = orderIdText;
        this.confirmButton = confirmButton;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CouponExchangeSuccessBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CouponExchangeSuccessBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent gives layout params without attaching; attaching happens below only on request
        // and then needs a non-null parent.
        View root = inflater.inflate(R.layout.cloudsvc_coupon_exchange_success, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CouponExchangeSuccessBinding bind(@NonNull View rootView) {
        // id starts at the first lookup's id and is advanced before each later lookup, so after a
        // break it names the view that was not found.
        int id = R.id.coupon_exchange_device_text;
        // Any null lookup breaks out with id unchanged since its assignment; e.g. if deviceText
        // and productText are found but the coupon count text is not, id is
        // coupon_exchange_coupon_count_text when control reaches the throw.
        missingId:
        {
            TextView deviceText = ViewBindings.findChildViewById(rootView, id);
            if (deviceText == null) {
                break missingId;
            }
            id = R.id.coupon_exchange_product_text;
            TextView productText = ViewBindings.findChildViewById(rootView, id);
            if (productText == null) {
                break missingId;
            }
            id = R.id.coupon_exchange_coupon_count_text;
            TextView couponCountText = ViewBindings.findChildViewById(rootView, id);
            if (couponCountText == null) {
                break missingId;
            }
            id = R.id.coupon_exchange_order_id_text;
            TextView orderIdText = ViewBindings.findChildViewById(rootView, id);
            if (orderIdText == null) {
                break missingId;
            }
            id = R.id.coupon_exchange_confirm_button;
            // findChildViewById is generic, so the result is cast to Button on assignment; a view
            // with this id of another class fails here with ClassCastException.
            Button confirmButton = ViewBindings.findChildViewById(rootView, id);
            if (confirmButton == null) {
                break missingId;
            }
            return new CouponExchangeSuccessBinding((LinearLayout) rootView, deviceText, productText,
                    couponCountText, orderIdText, confirmButton);
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
