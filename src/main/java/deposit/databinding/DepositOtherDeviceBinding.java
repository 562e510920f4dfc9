/*
 * Binds the deposit_other_device layout: a LinearLayout root holding an included load-state
 * layout, an empty-state LinearLayout, a SwipeRefreshLayout, the device RecyclerView and a
 * TextView used as a button. inflate builds the tree and bind checks each child in turn, throwing
 * at once with the resource name of the first id not found. The included load-state view is
 * wrapped by LayoutLoadStateBinding.bind, so this binding nests a second one. Its constructor is
 * public, so a binding can also be assembled from views a caller already holds, without any of
 * bind's checks.
 */
package deposit.databinding;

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
 * Binding for deposit_other_device.xml.
 */
public final class DepositOtherDeviceBinding implements ViewBinding {
    public final LinearLayout rootview;
    /**
     * A nested binding over the included layout, not a view; its children are reached through its
     * own fields.
     */
    public final LayoutLoadStateBinding loadStateLayout;
    public final LinearLayout emptyLayout;
    public final SwipeRefreshLayout refreshLayout;
    public final RecyclerView deviceRecyclerView;
    public final TextView inputCodeButton;

    public DepositOtherDeviceBinding(LinearLayout rootview, LayoutLoadStateBinding loadStateLayout, LinearLayout emptyLayout, SwipeRefreshLayout refreshLayout, RecyclerView deviceRecyclerView, TextView inputCodeButton) {
        this.rootview = rootview;
        this.loadStateLayout = loadStateLayout;
        this.emptyLayout = emptyLayout;
        this.refreshLayout = refreshLayout;
        this.deviceRecyclerView = deviceRecyclerView;
        this.inputCodeButton = inputCodeButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootview;
    }

    public static DepositOtherDeviceBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * container gives the root its layout params; it must be non-null when attach is true, since
     * addView is called on it.
     */
    public static DepositOtherDeviceBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attach) {
        View inflaterView = inflater.inflate(R.layout.deposit_other_device, container, false);
        if (attach) {
            container.addView(inflaterView);
        }
        return bind(inflaterView);
    }

    public static DepositOtherDeviceBinding bind(View view) {
        // Reused for each lookup; child holds the plain View found. The explicit casts after each
        // null check fail with ClassCastException if a view has another class.
        int id_id;
        View child;
        id_id = R.id.loadStateLayout;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        // The load-state binding is built before the remaining lookups, so a failure inside it
        // ends bind before the other ids are checked.
        LayoutLoadStateBinding loadStateLayout = LayoutLoadStateBinding.bind(child);
        id_id = R.id.emptyLayout;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        LinearLayout emptyLayout = (LinearLayout) child;
        id_id = R.id.refreshLayout;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) child;
        id_id = R.id.deviceRecyclerView;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        RecyclerView deviceRecyclerView = (RecyclerView) child;
        id_id = R.id.inputCodeButton;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        TextView inputCodeButton = (TextView) child;
        return new DepositOtherDeviceBinding((LinearLayout) view, loadStateLayout, emptyLayout, refreshLayout, deviceRecyclerView, inputCodeButton);
    }
}
