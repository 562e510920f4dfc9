/*
 * Gives typed access to the views of one device row in a batch upgrade list. inflate builds the
 * row from its layout, attaches it to a parent if asked, and passes it to bind, which looks up the
 * two images and five texts by id under the root. Binding stops at the first missing child with a
 * NullPointerException naming that id, so a returned binding holds every view. The constructor
 * only stores what bind found.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;


/**
 * Binding for upgrade_device_item.xml.
 */
public final class UpgradeDeviceItemBinding implements ViewBinding {
    /**
     * The row's root view, returned by getRoot; bind casts the view it is given to this type.
     */
    public final LinearLayout rootview;
    public final ImageView batchUpgradeStatusIv;
    public final ImageView batchUpgradeDeviceIv;
    public final TextView batchUpgradeDeviceNameTv;
    public final TextView batchUpgradeDeviceIpTv;
    public final TextView batchUpgradeDeviceMacTv;
    public final TextView batchUpgradeDeviceVersionTv;
    public final TextView batchUpgradeDeviceUpgradeStatusTv;

    /**
     * Stores the views as given with no checks; bind is the path that makes sure each one is
     * non-null.
     */
    public UpgradeDeviceItemBinding(LinearLayout rootview, ImageView batchUpgradeStatusIv, ImageView batchUpgradeDeviceIv, TextView batchUpgradeDeviceNameTv, TextView batchUpgradeDeviceIpTv, TextView batchUpgradeDeviceMacTv, TextView batchUpgradeDeviceVersionTv, TextView batchUpgradeDeviceUpgradeStatusTv) {
        this.rootview = rootview;
        this.batchUpgradeStatusIv = batchUpgradeStatusIv;
        this.batchUpgradeDeviceIv = batchUpgradeDeviceIv;
        this.batchUpgradeDeviceNameTv = batchUpgradeDeviceNameTv;
        this.batchUpgradeDeviceIpTv = batchUpgradeDeviceIpTv;
        this.batchUpgradeDeviceMacTv = batchUpgradeDeviceMacTv;
        this.batchUpgradeDeviceVersionTv = batchUpgradeDeviceVersionTv;
        this.batchUpgradeDeviceUpgradeStatusTv = batchUpgradeDeviceUpgradeStatusTv;
    }

    @Override
    public LinearLayout getRoot() {
        return rootview;
    }

    /**
     * With no parent, the root's layout_ attributes are not resolved against any container, and
     * the row is not attached anywhere.
     */
    public static UpgradeDeviceItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates with attachToRoot false so that inflate returns the row itself rather than the
     * container, then attaches by hand. attach true therefore needs a non-null container, or the
     * addView call throws.
     */
    public static UpgradeDeviceItemBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attach) {
        View inflaterView = inflater.inflate(R.layout.upgrade_device_item, container, false);
        if (attach) {
            container.addView(inflaterView);
        }
        return bind(inflaterView);
    }

    /**
     * view must be the row's root LinearLayout. Each child is found by id under it in field order,
     * and the first absent one aborts with its resource name: a layout lacking
     * batchUpgradeDeviceMacTv fails after the name and IP views were found.
     */
    public static UpgradeDeviceItemBinding bind(View view) {
        // id_id and child are reused for every lookup, so the error message names the id that was
        // just searched.
        int id_id;
        View child;
        id_id = R.id.batchUpgradeStatusIv;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        // The cast assumes the id belongs to an ImageView; a view of another type under that id
        // throws ClassCastException.
        ImageView batchUpgradeStatusIv = (ImageView) child;
        id_id = R.id.batchUpgradeDeviceIv;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        ImageView batchUpgradeDeviceIv = (ImageView) child;
        id_id = R.id.batchUpgradeDeviceNameTv;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        TextView batchUpgradeDeviceNameTv = (TextView) child;
        id_id = R.id.batchUpgradeDeviceIpTv;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        TextView batchUpgradeDeviceIpTv = (TextView) child;
        id_id = R.id.batchUpgradeDeviceMacTv;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        TextView batchUpgradeDeviceMacTv = (TextView) child;
        id_id = R.id.batchUpgradeDeviceVersionTv;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        TextView batchUpgradeDeviceVersionTv = (TextView) child;
        id_id = R.id.batchUpgradeDeviceUpgradeStatusTv;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        TextView batchUpgradeDeviceUpgradeStatusTv = (TextView) child;
        // Casting view to LinearLayout throws ClassCastException if bind is handed a view other
        // than this layout's root.
        return new UpgradeDeviceItemBinding((LinearLayout) view, batchUpgradeStatusIv, batchUpgradeDeviceIv, batchUpgradeDeviceNameTv, batchUpgradeDeviceIpTv, batchUpgradeDeviceMacTv, batchUpgradeDeviceVersionTv, batchUpgradeDeviceUpgradeStatusTv);
    }
}
