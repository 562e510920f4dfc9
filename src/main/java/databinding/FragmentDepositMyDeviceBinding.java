/*
 * Binds the deposit "my device" layout. It resolves a nested loading or reload binding, a device
 * list container with a swipe-to-refresh view and its RecyclerView, and a buy text view. The
 * inflate overloads inflate the layout unattached, attach it on request, and then call bind. bind
 * looks up each child in turn and stops at the first one missing.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;


/**
 * Binding for fragment_deposit_my_device.xml.
 */
public final class FragmentDepositMyDeviceBinding implements ViewBinding {
    public final LinearLayout rootview;
    /**
     * loadingLayout is a nested binding over an included layout rather than a plain view, so its
     * own child views come from LayoutLoadingReloadBinding.bind.
     */
    public final LayoutLoadingReloadBinding loadingLayout;
    public final LinearLayout deviceListLayout;
    public final SwipeRefreshLayout myDeviceSwipe;
    public final RecyclerView recyclerView;
    public final TextView tvBuy;

    public FragmentDepositMyDeviceBinding(LinearLayout rootview, LayoutLoadingReloadBinding loadingLayout, LinearLayout deviceListLayout, SwipeRefreshLayout myDeviceSwipe, RecyclerView recyclerView, TextView tvBuy) {
        this.rootview = rootview;
        this.loadingLayout = loadingLayout;
        this.deviceListLayout = deviceListLayout;
        this.myDeviceSwipe = myDeviceSwipe;
        this.recyclerView = recyclerView;
        this.tvBuy = tvBuy;
    }

    @Override
    public LinearLayout getRoot() {
        return rootview;
    }

    public static FragmentDepositMyDeviceBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentDepositMyDeviceBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attach) {
        // When attach is true, container must be non-null, or addView throws.
        View inflaterView = inflater.inflate(R.layout.fragment_deposit_my_device, container, false);
        if (attach) {
            container.addView(inflaterView);
        }
        return bind(inflaterView);
    }

    /**
     * Unlike a labeled-block style, each lookup throws on the spot. id_id and child are reused for
     * every step, so each message names the resource of the lookup that failed.
     */
    public static FragmentDepositMyDeviceBinding bind(View view) {
        int id_id;
        View child;
        id_id = R.id.loadingLayout;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        // The found child is handed to the nested binding's bind, which applies its own checks to
        // that included subtree.
        LayoutLoadingReloadBinding loadingLayout = LayoutLoadingReloadBinding.bind(child);
        id_id = R.id.deviceListLayout;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        // These casts are unchecked until run time; a view with the right id but another class
        // throws ClassCastException.
        LinearLayout deviceListLayout = (LinearLayout) child;
        id_id = R.id.myDeviceSwipe;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        SwipeRefreshLayout myDeviceSwipe = (SwipeRefreshLayout) child;
        id_id = R.id.recyclerView;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        RecyclerView recyclerView = (RecyclerView) child;
        id_id = R.id.tvBuy;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        TextView tvBuy = (TextView) child;
        // This is reached only when all five children have been found; the root itself must be a
        // LinearLayout.
        return new FragmentDepositMyDeviceBinding((LinearLayout) view, loadingLayout, deviceListLayout, myDeviceSwipe, recyclerView, tvBuy);
    }
}
