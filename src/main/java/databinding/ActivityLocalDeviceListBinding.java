/*
 * Binds the local device list layout: a title bar, a refresh layout, the list, the included empty
 * view wrapped in its own binding, and a loading image. inflate creates the layout unattached and
 * passes it to bind. Unlike the other bindings, bind uses plain findViewById on the root, with no
 * per-id check or missing-id message.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding for activity_local_device_list (the LAN list): its title bar, the pull-to-refresh layout
 * with the device cards, the view shown while no device is found, and the loading image.
 */
public final class ActivityLocalDeviceListBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final SmartRefreshLayout refreshLayout;

    @NonNull
    public final RecyclerView rvList;

    /**
     * A nested binding object, not a View; it is built from the view with id empty_view, and the
     * views inside it are reached through it.
     */
    @NonNull
    public final LocalDeviceListEmptyBinding emptyView;

    @NonNull
    public final ImageView localDeviceListLoading;

    /**
     * Private; instances come only from bind.
     */
    private ActivityLocalDeviceListBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull SmartRefreshLayout refreshLayout, @NonNull RecyclerView rvList, @NonNull LocalDeviceListEmptyBinding emptyView, @NonNull ImageView localDeviceListLoading) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.refreshLayout = refreshLayout;
        this.rvList = rvList;
        this.emptyView = emptyView;
        this.localDeviceListLoading = localDeviceListLoading;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityLocalDeviceListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityLocalDeviceListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so bind gets the layout root itself; with attachToParent true,
        // parent must be non-null for addView.
        View root = inflater.inflate(R.layout.activity_local_device_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityLocalDeviceListBinding bind(@NonNull View rootView) {
        // Arguments are passed by position, so their order must match the constructor's
        // parameters. The empty view is passed through LocalDeviceListEmptyBinding.bind before
        // construction.
        return new ActivityLocalDeviceListBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.title_bar),
                rootView.findViewById(R.id.refresh_layout),
                rootView.findViewById(R.id.rv_list),
                LocalDeviceListEmptyBinding.bind(rootView.findViewById(R.id.empty_view)),
                rootView.findViewById(R.id.local_device_list_loading));
    }
}
