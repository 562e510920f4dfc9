/*
 * Wraps the inflated device-selection layout for batch upgrade, holding direct references to its
 * title bar, loading indicator, scroll hint, device list, select-all bar with its checkbox, and
 * the upgrade button. Callers get an instance through inflate, which inflates the layout and hands
 * the root to bind, or they call bind on a root they already hold. bind resolves every required
 * child once, so the fields stay fixed for the binding's lifetime, and a missing or mistyped child
 * fails at bind time rather than on first use.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;


/**
 * Binding for activity_mine_batch_upgrade_device_select.xml.
 */
public final class ActivityMineBatchUpgradeDeviceSelectBinding implements ViewBinding {
    /**
     * Root of the inflated layout; bind fills it by casting the view it receives to LinearLayout,
     * and getRoot returns it.
     */
    public final LinearLayout rootview;
    public final TitleBar titleBar;
    public final LinearLayout loadingLayout;
    public final ImageView loadingIcon;
    public final TextView scrollHint;
    public final RecyclerView deviceList;
    public final LinearLayout selectAllBar;
    public final LinearLayout selectAllButton;
    public final ImageView selectAllCheckbox;
    public final Button upgradeButton;

    /**
     * Stores the given views as they are, with no checks; bind is the path that ensures every
     * argument is a located view of the right type.
     */
    public ActivityMineBatchUpgradeDeviceSelectBinding(LinearLayout rootview, TitleBar titleBar, LinearLayout loadingLayout, ImageView loadingIcon, TextView scrollHint, RecyclerView deviceList, LinearLayout selectAllBar, LinearLayout selectAllButton, ImageView selectAllCheckbox, Button upgradeButton) {
        this.rootview = rootview;
        this.titleBar = titleBar;
        this.loadingLayout = loadingLayout;
        this.loadingIcon = loadingIcon;
        this.scrollHint = scrollHint;
        this.deviceList = deviceList;
        this.selectAllBar = selectAllBar;
        this.selectAllButton = selectAllButton;
        this.selectAllCheckbox = selectAllCheckbox;
        this.upgradeButton = upgradeButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootview;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container and is not
     * attached anywhere.
     */
    public static ActivityMineBatchUpgradeDeviceSelectBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attach is true, container must be non-null, because addView is called on it.
     */
    public static ActivityMineBatchUpgradeDeviceSelectBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attach) {
        // attachToRoot is passed as false and the view is added by hand, so the inflater still
        // builds layout params from the container but returns the layout's own root rather than
        // the container, which bind needs to cast.
        View inflaterView = inflater.inflate(R.layout.activity_mine_batch_upgrade_device_select, container, false);
        if (attach) {
            container.addView(inflaterView);
        }
        return bind(inflaterView);
    }

    /**
     * Looks up each required child below view in a fixed order, from titleBar to upgradeButton.
     * The first id not found throws NullPointerException naming its resource, and a child of the
     * wrong class throws ClassCastException at its cast.
     */
    public static ActivityMineBatchUpgradeDeviceSelectBinding bind(View view) {
        // id_id is reused across lookups, so each failure message reports the id that was just
        // searched for.
        int id_id;
        View child;
        id_id = R.id.titleBar;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        TitleBar titleBar = (TitleBar) child;
        id_id = R.id.loadingLayout;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        LinearLayout loadingLayout = (LinearLayout) child;
        id_id = R.id.loadingIcon;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        ImageView loadingIcon = (ImageView) child;
        id_id = R.id.scrollHint;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        TextView scrollHint = (TextView) child;
        id_id = R.id.deviceList;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        RecyclerView deviceList = (RecyclerView) child;
        id_id = R.id.selectAllBar;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        LinearLayout selectAllBar = (LinearLayout) child;
        id_id = R.id.selectAllButton;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        LinearLayout selectAllButton = (LinearLayout) child;
        id_id = R.id.selectAllCheckbox;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        ImageView selectAllCheckbox = (ImageView) child;
        id_id = R.id.upgradeButton;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        Button upgradeButton = (Button) child;
        // The root is cast only after all children are found, so a root that is not a LinearLayout
        // fails here with ClassCastException.
        return new ActivityMineBatchUpgradeDeviceSelectBinding((LinearLayout) view, titleBar, loadingLayout, loadingIcon, scrollHint, deviceList, selectAllBar, selectAllButton, selectAllCheckbox, upgradeButton);
    }
}
