/*
 * Binds the wifi_direct_device_list layout: a LinearLayout root with a TitleBar, a
 * SmartRefreshLayout, a RecyclerView for devices and a loading ImageView. Both inflate overloads
 * funnel into bind, which finds the four children in a fixed order and throws with the resource
 * name of the first one absent. A binding that is returned therefore has every field set.
 */
package databinding;

import com.melsaro.ipc.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltatia.uifoundation.view.TitleBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding for wifi_direct_device_list (the Wi-Fi direct device list: title bar, the pull-down
 * list and its loading spinner).
 */
public final class WifiDirectDeviceListBinding implements ViewBinding {
    /**
     * Returned by getRoot as a LinearLayout; bind makes this cast only after all four children are
     * found.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final SmartRefreshLayout refreshDeviceListDl;

    @NonNull
    public final RecyclerView deviceListRv;

    @NonNull
    public final ImageView loadingIv;

    private WifiDirectDeviceListBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar,
            @NonNull SmartRefreshLayout refreshDeviceListDl, @NonNull RecyclerView deviceListRv,
            @NonNull ImageView loadingIv) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.refreshDeviceListDl = refreshDeviceListDl;
        this.deviceListRv = deviceListRv;
        this.loadingIv = loadingIv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WifiDirectDeviceListBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root is neither attached nor given layout params from a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WifiDirectDeviceListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.wifi_direct_device_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WifiDirectDeviceListBinding bind(@NonNull View rootView) {
        int id;
        // A failed lookup breaks out of this block to the shared throw below; id is assigned
        // before each lookup so the message names the view that was not found.
        missingId: {
            id = R.id.wifi_direct_title_bar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.refresh_device_list_dl;
            SmartRefreshLayout refreshDeviceListDl = ViewBindings.findChildViewById(rootView, id);
            if (refreshDeviceListDl == null) {
                break missingId;
            }

            id = R.id.wifi_direct_device_list_rv;
            RecyclerView deviceListRv = ViewBindings.findChildViewById(rootView, id);
            if (deviceListRv == null) {
                break missingId;
            }

            // Looked up by the id loading_iv, which carries no wifi_direct prefix; the search
            // covers only views under rootView.
            id = R.id.loading_iv;
            ImageView loadingIv = ViewBindings.findChildViewById(rootView, id);
            if (loadingIv == null) {
                break missingId;
            }

            return new WifiDirectDeviceListBinding((LinearLayout) rootView, titleBar, refreshDeviceListDl,
                    deviceListRv, loadingIv);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
