/*
 * Binds the tester's change-network layout: a title bar and three TPCommonEditTextCombine fields,
 * with the root LinearLayout returned by getRoot. inflate creates the layout unattached and hands
 * it to bind. Unlike the labelled-block bindings, bind checks each id inline and throws a
 * NullPointerException at once with that id's resource name. The field names do not match the ids
 * they come from, so map them through bind.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombine;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/**
 * Binding for activity_ipc_tester_change_network (a camera's network on the tester): its title bar and the IP, gateway and subnet mask fields.
 */
public final class ActivityIpcTesterChangeNetworkBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Filled from R.id.ipc_tester_change_network_title_bar despite its name.
     */
    @NonNull
    public final TitleBar titleBarDelete;

    /**
     * Filled from R.id.ipc_tester_change_network_ip_item.
     */
    @NonNull
    public final TPCommonEditTextCombine etIp;

    /**
     * Filled from R.id.ipc_tester_change_network_gateway_item; the subnet mask field below comes
     * from ipc_tester_change_network_netmask_item.
     */
    @NonNull
    public final TPCommonEditTextCombine settingDeviceGatewayItem;

    @NonNull
    public final TPCommonEditTextCombine settingDeviceSubnetmaskItem;

    /**
     * The three edit fields share one type, so the constructor's parameter order alone decides
     * which view lands in which field.
     */
    private ActivityIpcTesterChangeNetworkBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBarDelete, @NonNull TPCommonEditTextCombine etIp, @NonNull TPCommonEditTextCombine settingDeviceGatewayItem, @NonNull TPCommonEditTextCombine settingDeviceSubnetmaskItem) {
        this.rootView = rootView;
        this.titleBarDelete = titleBarDelete;
        this.etIp = etIp;
        this.settingDeviceGatewayItem = settingDeviceGatewayItem;
        this.settingDeviceSubnetmaskItem = settingDeviceSubnetmaskItem;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityIpcTesterChangeNetworkBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityIpcTesterChangeNetworkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the returned view is the layout root that bind casts; the parent,
        // when given, still supplies layout params.
        View root = inflater.inflate(R.layout.activity_ipc_tester_change_network, parent, false);
        // With attachToParent true, parent must be non-null since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityIpcTesterChangeNetworkBinding bind(@NonNull View rootView) {
        // Checks run in this order: title bar, IP, gateway, netmask. The first missing one throws,
        // and later ones are not looked up.
        TitleBar titleBarDelete = ViewBindings.findChildViewById(rootView, R.id.ipc_tester_change_network_title_bar);
        if (titleBarDelete == null) {
            // The message names the id exactly, for example ending in
            // id/ipc_tester_change_network_title_bar.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.ipc_tester_change_network_title_bar));
        }
        TPCommonEditTextCombine etIp = ViewBindings.findChildViewById(rootView, R.id.ipc_tester_change_network_ip_item);
        if (etIp == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.ipc_tester_change_network_ip_item));
        }
        TPCommonEditTextCombine settingDeviceGatewayItem = ViewBindings.findChildViewById(rootView, R.id.ipc_tester_change_network_gateway_item);
        if (settingDeviceGatewayItem == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.ipc_tester_change_network_gateway_item));
        }
        TPCommonEditTextCombine settingDeviceSubnetmaskItem = ViewBindings.findChildViewById(rootView, R.id.ipc_tester_change_network_netmask_item);
        if (settingDeviceSubnetmaskItem == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.ipc_tester_change_network_netmask_item));
        }
        // Every lookup has succeeded by now; a root that is not a LinearLayout throws
        // ClassCastException here.
        return new ActivityIpcTesterChangeNetworkBinding((LinearLayout) rootView, titleBarDelete, etIp, settingDeviceGatewayItem, settingDeviceSubnetmaskItem);
    }
}
