/*
 * Binds the coupon history layout by finding four required child views in one loop over their ids
 * and failing on the first absent one. The load layout gets no binding class of its own. Its found
 * view is wrapped in a lambda that implements ViewBinding, so couponHistoryLoadLayout.getRoot()
 * returns that view.
 */
package app.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsaro.ipc.R;

/**
 * Binds the coupon-history page: the list, the empty state and the included loading layout (its
 * views are looked up by the page itself, so only its root is bound here).
 */
public final class FragmentCloudStorageCouponHistoryBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;
    @NonNull
    public final LinearLayout couponHistoryListLayout;
    @NonNull
    public final RecyclerView couponHistoryRv;
    @NonNull
    public final LinearLayout couponHistoryEmptyLayout;
    /**
     * Holds the lambda built in bind; getRoot is all it offers, so the load layout's own children
     * are not reachable through it.
     */
    @NonNull
    public final ViewBinding couponHistoryLoadLayout;

    private FragmentCloudStorageCouponHistoryBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout couponHistoryListLayout,
                                                     @NonNull RecyclerView couponHistoryRv, @NonNull LinearLayout couponHistoryEmptyLayout,
                                                     @NonNull ViewBinding couponHistoryLoadLayout) {
        this.rootView = rootView;
        this.couponHistoryListLayout = couponHistoryListLayout;
        this.couponHistoryRv = couponHistoryRv;
        this.couponHistoryEmptyLayout = couponHistoryEmptyLayout;
        this.couponHistoryLoadLayout = couponHistoryLoadLayout;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * The only inflate overload. Passing false to the inflater keeps the layout's own root as the
     * result, and parent must be non-null when attachToParent is true.
     */
    @NonNull
    public static FragmentCloudStorageCouponHistoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_cloud_storage_coupon_history, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentCloudStorageCouponHistoryBinding bind(@NonNull View rootView) {
        // The order of ids fixes the indexes used below: 0 is the list layout, 1 the list, 2 the
        // empty layout and 3 the load layout.
        int[] ids = {R.id.couponHistoryListLayout, R.id.couponHistoryRv, R.id.couponHistoryEmptyLayout, R.id.couponHistoryLoadLayout};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                // Throws on the first id not found, so later ids are not looked up; the message
                // carries that id's full resource name.
                throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(ids[i])));
            }
        }
        // Copied to a local so the lambda can capture it, since Java lambdas capture only
        // effectively final locals.
        View load = views[3];
        // Each cast throws ClassCastException if the view found under its id has another type, and
        // the root must be a FrameLayout.
        return new FragmentCloudStorageCouponHistoryBinding((FrameLayout) rootView, (LinearLayout) views[0],
                (RecyclerView) views[1], (LinearLayout) views[2], () -> load);
    }
}
