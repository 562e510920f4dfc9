/*
 * Collects the views of the security_tester_add_by_wifi_direct layout. These are a LinearLayout
 * root with a title bar, a content area, a tip text, a SmartRefreshLayout with a RecyclerView, a
 * loading area with an image, and an included empty-state block. bind resolves each child through
 * the private required helper. It hands the included block to SecurityTesterWifiEmptyBinding.bind,
 * so that nested binding points into the same tree. The constructor is private, so inflate and
 * bind are the only ways to get an instance.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding for security_tester_add_by_wifi_direct (installer mode's adding over Wi-Fi direct): the title bar, the
 * testers' hotspots in a pull-to-refresh list with its search tip, the searching indicator and the empty state.
 */
public final class RobotMapBinding implements ViewBinding {
    /**
     * Unlike the other fields this one is private, so callers reach the root only through getRoot.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final TextView searchTipTv;

    @NonNull
    public final SmartRefreshLayout refreshLayout;

    @NonNull
    public final RecyclerView wifiRecyclerView;

    @NonNull
    public final LinearLayout loadingLayout;

    @NonNull
    public final ImageView wifidirectSecuritytesterlistLoadImg;

    /**
     * This field holds a nested binding, not a view. Its root is the view with id
     * securitytester_wifi_empty, and its own fields point into that subtree.
     */
    @NonNull
    public final SecurityTesterWifiEmptyBinding emptyLayout;

    private RobotMapBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull LinearLayout contentLayout,
            @NonNull TextView searchTipTv, @NonNull SmartRefreshLayout refreshLayout, @NonNull RecyclerView wifiRecyclerView,
            @NonNull LinearLayout loadingLayout, @NonNull ImageView wifidirectSecuritytesterlistLoadImg,
            @NonNull SecurityTesterWifiEmptyBinding emptyLayout) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.contentLayout = contentLayout;
        this.searchTipTv = searchTipTv;
        this.refreshLayout = refreshLayout;
        this.wifiRecyclerView = wifiRecyclerView;
        this.loadingLayout = loadingLayout;
        this.wifidirectSecuritytesterlistLoadImg = wifidirectSecuritytesterlistLoadImg;
        this.emptyLayout = emptyLayout;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RobotMapBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Layout parameters come from parent; addView runs only when attachToParent is true, which
     * requires a non-null parent.
     */
    @NonNull
    public static RobotMapBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.security_tester_add_by_wifi_direct, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RobotMapBinding bind(@NonNull View rootView) {
        // Arguments run left to right. The root is cast to LinearLayout before any lookup, and the
        // first missing id in this list throws so the later lookups never run.
        return new RobotMapBinding((LinearLayout) rootView,
                required(rootView, R.id.securitytester_wifi_title_bar), required(rootView, R.id.securitytester_wifi_content),
                required(rootView, R.id.securitytester_wifi_search_tip), required(rootView, R.id.securitytester_wifi_refresh),
                required(rootView, R.id.securitytester_wifi_list), required(rootView, R.id.securitytester_wifi_loading),
                required(rootView, R.id.wifidirect_securitytesterlist_load_img),
                SecurityTesterWifiEmptyBinding.bind(required(rootView, R.id.securitytester_wifi_empty)));
    }

    /**
     * T is inferred from where the result is used, here each constructor parameter, so one helper
     * serves every view type. A view of the wrong type surfaces as a ClassCastException at that
     * argument.
     */
    private static <T extends View> T required(View rootView, int id) {
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
