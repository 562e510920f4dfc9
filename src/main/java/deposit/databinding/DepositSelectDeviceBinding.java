/*
 * Binds the deposit_select_device layout, a LinearLayout root with a TitleBar and a device
 * RecyclerView. inflate builds the tree and hands it to bind, which checks the title bar first and
 * the list second and throws with the first missing id's resource name.
 */
package deposit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;


/**
 * Binding for deposit_select_device.xml.
 */
public final class DepositSelectDeviceBinding implements ViewBinding {
    /**
     * Public and final like the child fields; getRoot returns the same LinearLayout.
     */
    public final LinearLayout rootview;
    public final TitleBar titleBar;
    public final RecyclerView deviceRecyclerView;

    public DepositSelectDeviceBinding(LinearLayout rootview, TitleBar titleBar, RecyclerView deviceRecyclerView) {
        this.rootview = rootview;
        this.titleBar = titleBar;
        this.deviceRecyclerView = deviceRecyclerView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootview;
    }

    public static DepositSelectDeviceBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attach true needs a non-null container, since the root is added to it only after inflation.
     */
    public static DepositSelectDeviceBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attach) {
        View inflaterView = inflater.inflate(R.layout.deposit_select_device, container, false);
        if (attach) {
            container.addView(inflaterView);
        }
        return bind(inflaterView);
    }

    public static DepositSelectDeviceBinding bind(View view) {
        int id_id;
        View child;
        id_id = R.id.titleBar;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        TitleBar titleBar = (TitleBar) child;
        id_id = R.id.deviceRecyclerView;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        RecyclerView deviceRecyclerView = (RecyclerView) child;
        // Both children are found before the root is cast, so a root of another class fails with
        // ClassCastException only when the layout's ids are all present.
        return new DepositSelectDeviceBinding((LinearLayout) view, titleBar, deviceRecyclerView);
    }
}
