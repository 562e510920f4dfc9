/*
 * Binds the devset_power_internet_info layout: a LinearLayout root and four
 * TPCommonEditTextCombine fields for IP, subnet mask, gateway and DNS. inflate builds the tree and
 * hands it to bind, which looks the four fields up by their power_internet_info_ ids in that
 * order. The binding is created only when all four are present; otherwise bind throws
 * NullPointerException naming the first absent id.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombine;
import com.melsaro.ipc.R;

/**
 * Binding for the device internet info page: IP, subnet mask, gateway and DNS fields.
 */
public final class SettingDeviceInternetInfoBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TPCommonEditTextCombine settingDeviceIpItem;

    @NonNull
    public final TPCommonEditTextCombine settingDeviceSubnetmaskItem;

    @NonNull
    public final TPCommonEditTextCombine settingDeviceGatewayItem;

    @NonNull
    public final TPCommonEditTextCombine settingDeviceDnsItem;

    /**
     * Stores the given views with no lookup or check; only bind first confirms each view was found
     * in the layout.
     */
    public SettingDeviceInternetInfoBinding(
            @NonNull LinearLayout rootView,
            @NonNull TPCommonEditTextCombine settingDeviceIpItem,
            @NonNull TPCommonEditTextCombine settingDeviceSubnetmaskItem,
            @NonNull TPCommonEditTextCombine settingDeviceGatewayItem,
            @NonNull TPCommonEditTextCombine settingDeviceDnsItem) {
        this.rootView = rootView;
        this.settingDeviceIpItem = settingDeviceIpItem;
        this.settingDeviceSubnetmaskItem = settingDeviceSubnetmaskItem;
        this.settingDeviceGatewayItem = settingDeviceGatewayItem;
        this.settingDeviceDnsItem = settingDeviceDnsItem;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and without attaching, through the three-argument overload.
     */
    @NonNull
    public static SettingDeviceInternetInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingDeviceInternetInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout inflated is devset_power_internet_info, and attachToRoot is false so the
        // LinearLayout itself is returned; attachToParent true adds it with addView and needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.devset_power_internet_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingDeviceInternetInfoBinding bind(@NonNull View view) {
        // Set before each search so the failing id survives the break.
        int id;
        // A missing required view leaves the block and is reported below.
        missingId:
        {
            // Each field is searched by its power_internet_info_ id, and the first null result
            // skips the remaining searches.
            id = R.id.power_internet_info_ip;
            TPCommonEditTextCombine settingDeviceIpItem = ViewBindings.findChildViewById(view, id);
            if (settingDeviceIpItem == null) {
                break missingId;
            }

            id = R.id.power_internet_info_subnetmask;
            TPCommonEditTextCombine settingDeviceSubnetmaskItem = ViewBindings.findChildViewById(view, id);
            if (settingDeviceSubnetmaskItem == null) {
                break missingId;
            }

            id = R.id.power_internet_info_gateway;
            TPCommonEditTextCombine settingDeviceGatewayItem = ViewBindings.findChildViewById(view, id);
            if (settingDeviceGatewayItem == null) {
                break missingId;
            }

            id = R.id.power_internet_info_dns;
            TPCommonEditTextCombine settingDeviceDnsItem = ViewBindings.findChildViewById(view, id);
            if (settingDeviceDnsItem == null) {
                break missingId;
            }

            // Reached only after all four searches found a view; the root cast throws
            // ClassCastException for a root that is not a LinearLayout.
            return new SettingDeviceInternetInfoBinding((LinearLayout) view, settingDeviceIpItem, settingDeviceSubnetmaskItem, settingDeviceGatewayItem, settingDeviceDnsItem);
        }
        // The resource name, not the raw int, goes into the message so the missing view can be
        // identified.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
