/*
 * Binds the group transfer-device layout, exposing its title bar and list, with the LinearLayout
 * root returned by getRoot. inflate creates the layout unattached and passes it to bind. bind
 * requires both ids and throws a NullPointerException naming the first absent one.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/**
 * Binding for the screen that moves devices to other groups or homes.
 */
public final class ActivityGroupTransferDeviceBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TitleBar transferDeviceTitlebar;

    @NonNull
    public final RecyclerView rvGroupList;

    /**
     * Private; instances come only from bind once both views are found.
     */
    private ActivityGroupTransferDeviceBinding(@NonNull LinearLayout rootView, @NonNull TitleBar transferDeviceTitlebar, @NonNull RecyclerView rvGroupList) {
        this.rootView = rootView;
        this.transferDeviceTitlebar = transferDeviceTitlebar;
        this.rvGroupList = rvGroupList;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityGroupTransferDeviceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityGroupTransferDeviceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so inflate returns the layout root, not the parent; that root is
        // what bind casts to LinearLayout. With attachToParent true the parent must be non-null
        // for addView.
        View root = inflater.inflate(R.layout.activity_group_transfer_device, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityGroupTransferDeviceBinding bind(@NonNull View rootView) {
        // Keeps the last looked-up id so the throw below can name it.
        int id;
        missingId:
        {
            id = R.id.transfer_device_titlebar;
            TitleBar transferDeviceTitlebar = ViewBindings.findChildViewById(rootView, id);
            if (transferDeviceTitlebar == null) {
                break missingId;
            }

            id = R.id.rv_group_list;
            RecyclerView rvGroupList = ViewBindings.findChildViewById(rootView, id);
            if (rvGroupList == null) {
                break missingId;
            }

            // Reached only when both lookups succeeded; a root that is not a LinearLayout throws
            // ClassCastException here.
            return new ActivityGroupTransferDeviceBinding((LinearLayout) rootView, transferDeviceTitlebar, rvGroupList);
        }
        // Example: a layout without rv_group_list gives a message ending in id/rv_group_list,
        // since the title bar check passed first.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
