/*
 * Holds typed references to the firmware batch upgrade screen's views: title bar, progress button,
 * scroll hint, device list, success layout and retry button. inflate builds the layout from its
 * resource and passes the root to bind, which resolves each child once and throws if any is
 * absent. As a result, every field is non-null after construction through bind.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.button.ProgressButton;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;


/**
 * Binding for activity_mine_batch_upgrade_firmware.xml.
 */
public final class ActivityMineBatchUpgradeFirmwareBinding implements ViewBinding {
    public final LinearLayout rootview;
    public final TitleBar titleBar;
    public final ProgressButton progressButton;
    public final TextView scrollHint;
    public final RecyclerView deviceList;
    public final LinearLayout successLayout;
    public final Button retryButton;

    /**
     * Assigns fields with no validation; instances built here directly skip the presence and type
     * checks that bind performs.
     */
    public ActivityMineBatchUpgradeFirmwareBinding(LinearLayout rootview, TitleBar titleBar, ProgressButton progressButton, TextView scrollHint, RecyclerView deviceList, LinearLayout successLayout, Button retryButton) {
        this.rootview = rootview;
        this.titleBar = titleBar;
        this.progressButton = progressButton;
        this.scrollHint = scrollHint;
        this.deviceList = deviceList;
        this.successLayout = successLayout;
        this.retryButton = retryButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootview;
    }

    public static ActivityMineBatchUpgradeFirmwareBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attach true requires a non-null container, since addView is called on it.
     */
    public static ActivityMineBatchUpgradeFirmwareBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attach) {
        // attachToRoot is false, so the call returns the inflated root itself rather than
        // container, while the container, if given, still supplies layout params.
        View inflaterView = inflater.inflate(R.layout.activity_mine_batch_upgrade_firmware, container, false);
        if (attach) {
            container.addView(inflaterView);
        }
        return bind(inflaterView);
    }

    /**
     * Resolves the six children in declaration order. A missing id throws NullPointerException
     * with the resource name; for example, a layout lacking retryButton fails on the last lookup
     * after the other five succeed.
     */
    public static ActivityMineBatchUpgradeFirmwareBinding bind(View view) {
        int id_id;
        View child;
        id_id = R.id.titleBar;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        TitleBar titleBar = (TitleBar) child;
        id_id = R.id.progressButton;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        ProgressButton progressButton = (ProgressButton) child;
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
        id_id = R.id.successLayout;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        LinearLayout successLayout = (LinearLayout) child;
        id_id = R.id.retryButton;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        Button retryButton = (Button) child;
        // view itself is the root and must be a LinearLayout, or this cast throws
        // ClassCastException.
        return new ActivityMineBatchUpgradeFirmwareBinding((LinearLayout) view, titleBar, progressButton, scrollHint, deviceList, successLayout, retryButton);
    }
}
