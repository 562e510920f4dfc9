/*
 * Binds the coupon select layout to its FrameLayout root and its one RecyclerView. inflate creates
 * the root and bind checks that the list is present before building the binding.
 */
package app.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsaro.ipc.R;

/** Binds the coupon-select page: the list of coupon groups to pick from. */
public final class FragmentCloudStorageCouponSelectBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;
    @NonNull
    public final RecyclerView couponSelectRv;

    private FragmentCloudStorageCouponSelectBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView couponSelectRv) {
        this.rootView = rootView;
        this.couponSelectRv = couponSelectRv;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * No one-argument overload exists here. A parent supplies only layout parameters, and
     * attachToParent may be true only when parent is non-null.
     */
    @NonNull
    public static FragmentCloudStorageCouponSelectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_cloud_storage_coupon_select, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentCloudStorageCouponSelectBinding bind(@NonNull View rootView) {
        // With a single required view there is no labeled block: the lookup is checked once and
        // the throw reports this id's full resource name.
        int id = R.id.couponSelectRv;
        RecyclerView couponSelectRv = ViewBindings.findChildViewById(rootView, id);
        if (couponSelectRv == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        // The root must be a FrameLayout or this cast throws ClassCastException.
        return new FragmentCloudStorageCouponSelectBinding((FrameLayout) rootView, couponSelectRv);
    }
}
