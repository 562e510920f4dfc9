/*
 * Binds the device_list_fragment layout, whose FrameLayout root holds eleven required views. One
 * of them is an included no-network bar, wrapped in its own DeviceListNoNetworkBinding. inflate
 * creates the tree and delegates to bind, which looks each view up in a fixed order and either
 * returns a binding holding all of them or throws on the first one absent. The nested binding is
 * built partway through that order, so a wrong root type in the included layout surfaces as
 * ClassCastException before the later ids are checked.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.devmanager.ui.devicelist.InterceptViewPager;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/**
 * Binding for the home device list tab: title bar, no-network bar, group tabs, device pages, alarm toast and loading views.
 */
public final class DeviceListFragmentBinding implements ViewBinding {
    /**
     * The view passed to bind, cast to FrameLayout; getRoot returns it.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final TitleBar fragmentDeviceListTitlebar;

    /**
     * Wraps the included layout's root rather than holding a plain view, giving callers typed
     * access to that sub-layout.
     */
    @NonNull
    public final DeviceListNoNetworkBinding fragmentDeviceListNoNetworkLayout;

    @NonNull
    public final RecyclerView groupNameList;

    @NonNull
    public final ImageView groupMoreIcon;

    @NonNull
    public final InterceptViewPager viewPager;

    @NonNull
    public final FrameLayout alarmToastLayout;

    @NonNull
    public final TextView alarmToast;

    @NonNull
    public final FrameLayout loadingLayout;

    @NonNull
    public final ImageView loadingIv;

    @NonNull
    public final ImageView fragmentDeviceListLoginIv;

    /**
     * Private: instances exist only after bind has found all eleven views.
     */
    private DeviceListFragmentBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout contentLayout, @NonNull TitleBar fragmentDeviceListTitlebar, @NonNull DeviceListNoNetworkBinding fragmentDeviceListNoNetworkLayout, @NonNull RecyclerView groupNameList, @NonNull ImageView groupMoreIcon, @NonNull InterceptViewPager viewPager, @NonNull FrameLayout alarmToastLayout, @NonNull TextView alarmToast, @NonNull FrameLayout loadingLayout, @NonNull ImageView loadingIv, @NonNull ImageView fragmentDeviceListLoginIv) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.fragmentDeviceListTitlebar = fragmentDeviceListTitlebar;
        this.fragmentDeviceListNoNetworkLayout = fragmentDeviceListNoNetworkLayout;
        this.groupNameList = groupNameList;
        this.groupMoreIcon = groupMoreIcon;
        this.viewPager = viewPager;
        this.alarmToastLayout = alarmToastLayout;
        this.alarmToast = alarmToast;
        this.loadingLayout = loadingLayout;
        this.loadingIv = loadingIv;
        this.fragmentDeviceListLoginIv = fragmentDeviceListLoginIv;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DeviceListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DeviceListFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching, so the returned view is the layout's own root; parent, if
        // given, still supplies layout params, and it must be non-null when attachToParent is
        // true.
        View root = inflater.inflate(R.layout.device_list_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DeviceListFragmentBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup sets id before searching, so when a break leaves the block, id is the id of
        // the first missing view, which the throw below reports.
        missingId:
        {
            id = R.id.content_layout;
            // ViewBindings.findChildViewById searches the root's descendants but not the root
            // itself and returns null when nothing has the id; the generic result is cast to the
            // declared type on assignment, so a view of another type throws ClassCastException
            // here.
            LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.fragment_device_list_titlebar;
            TitleBar fragmentDeviceListTitlebar = ViewBindings.findChildViewById(rootView, id);
            if (fragmentDeviceListTitlebar == null) {
                break missingId;
            }

            id = R.id.fragment_device_list_no_network_layout;
            // Found as a plain View, because the include's root type is checked only when
            // DeviceListNoNetworkBinding.bind casts it.
            View fragmentDeviceListNoNetworkLayoutView = ViewBindings.findChildViewById(rootView, id);
            if (fragmentDeviceListNoNetworkLayoutView == null) {
                break missingId;
            }
            // That bind makes no lookups of its own, so the only failure here is a
            // ClassCastException if the included root is not a LinearLayout.
            DeviceListNoNetworkBinding fragmentDeviceListNoNetworkLayout = DeviceListNoNetworkBinding.bind(fragmentDeviceListNoNetworkLayoutView);

            id = R.id.group_name_list;
            RecyclerView groupNameList = ViewBindings.findChildViewById(rootView, id);
            if (groupNameList == null) {
                break missingId;
            }

            id = R.id.group_more_icon;
            ImageView groupMoreIcon = ViewBindings.findChildViewById(rootView, id);
            if (groupMoreIcon == null) {
                break missingId;
            }

            id = R.id.view_pager;
            InterceptViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            id = R.id.alarm_toast_layout;
            FrameLayout alarmToastLayout = ViewBindings.findChildViewById(rootView, id);
            if (alarmToastLayout == null) {
                break missingId;
            }

            id = R.id.alarm_toast;
            TextView alarmToast = ViewBindings.findChildViewById(rootView, id);
            if (alarmToast == null) {
                break missingId;
            }

            id = R.id.loading_layout;
            FrameLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
            if (loadingLayout == null) {
                break missingId;
            }

            id = R.id.loading_iv;
            ImageView loadingIv = ViewBindings.findChildViewById(rootView, id);
            if (loadingIv == null) {
                break missingId;
            }

            id = R.id.fragment_device_list_login_iv;
            ImageView fragmentDeviceListLoginIv = ViewBindings.findChildViewById(rootView, id);
            if (fragmentDeviceListLoginIv == null) {
                break missingId;
            }

            // Reached only when all eleven lookups returned non-null.
            return new DeviceListFragmentBinding((FrameLayout) rootView, contentLayout, fragmentDeviceListTitlebar, fragmentDeviceListNoNetworkLayout, groupNameList, groupMoreIcon, viewPager, alarmToastLayout, alarmToast, loadingLayout, loadingIv, fragmentDeviceListLoginIv);
        }
        // This local shares the label's name, which compiles because Java keeps labels and
        // variables in separate namespaces.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
