/*
 * Gives typed access to the three views of security_tester_device_list: the title bar, the
 * SmartRefreshLayout and the RecyclerView it holds. inflate builds the tree and delegates to bind,
 * which checks the three views in order, title bar first. bind throws with the resource name of
 * the first absent view, so a returned instance holds all three views. The root field is private
 * and is exposed only through getRoot.
 */
package databinding;

import com.melsaro.ipc.R;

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
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding for security_tester_device_list (the installer's tester list: title bar and the
 * pull-down list).
 */
public final class SecurityTesterDeviceListBinding implements ViewBinding {
    /**
     * Unlike the three view fields, this one is private, so callers reach the top-level
     * LinearLayout only through getRoot.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final SmartRefreshLayout refreshLayout;

    @NonNull
    public final RecyclerView deviceListRecyclerView;

    private SecurityTesterDeviceListBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar,
            @NonNull SmartRefreshLayout refreshLayout, @NonNull RecyclerView deviceListRecyclerView) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.refreshLayout = refreshLayout;
        this.deviceListRecyclerView = deviceListRecyclerView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SecurityTesterDeviceListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SecurityTesterDeviceListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is false here, so the parent affects only layout parameters. When
        // attachToParent is true, the addView below attaches the view and needs a non-null parent.
        View root = inflater.inflate(R.layout.security_tester_device_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SecurityTesterDeviceListBinding bind(@NonNull View rootView) {
        int id;
        // Each step stores the id before looking it up, so a break leaves id naming the view that
        // failed. The lookup order also decides which id is reported when several views are
        // absent.
        missingId: {
            id = R.id.security_tester_title_bar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.security_tester_refresh_layout;
            // The refresh layout and the RecyclerView are found independently from the root. A
            // RecyclerView nested inside the refresh layout is still reached, because the search
            // covers every descendant.
            SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (refreshLayout == null) {
                break missingId;
            }

            id = R.id.security_tester_device_list_rv;
            RecyclerView deviceListRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (deviceListRecyclerView == null) {
                break missingId;
            }

            // This line runs only when all three lookups succeed. Casting the root throws
            // ClassCastException if the tree's top view is not a LinearLayout.
            return new SecurityTesterDeviceListBinding((LinearLayout) rootView, titleBar, refreshLayout,
                    deviceListRecyclerView);
        }
        // getResourceName turns the numeric id into a readable name of the form package:id/entry.
        // For example, a missing refresh layout yields one ending in
        // id/security_tester_refresh_layout.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
