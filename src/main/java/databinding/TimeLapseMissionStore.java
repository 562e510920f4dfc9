/*
 * Loads the tester_ipc_list layout and resolves eleven ids into final fields beside the root: ten
 * views, plus one binding for an included power-info layout. inflate produces the tree and calls
 * bind. bind checks each id in turn and throws as soon as one is absent; only after every check
 * passes does it call the private constructor. The nested binding is created inside bind, so its
 * own work runs in the middle of this sequence, between the refresh layout and the RecyclerView.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * Binding for tester_ipc_list (the installer tester's list): its title bar, the power and camera tabs with their indicators, the pull-to-refresh layout holding the power readings and the camera list, and the camera tab's add and edit bar.
 */
public final class TimeLapseMissionStore implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final TextView powerTab;

    /**
     * Declared as a plain View, so it is reached only by id and offers no type-specific API. The
     * same holds for the channel tab's indicator.
     */
    @NonNull
    public final View powerTabIndicator;

    @NonNull
    public final TextView channelTab;

    @NonNull
    public final View channelTabIndicator;

    @NonNull
    public final SmartRefreshLayout refreshLayout;

    /**
     * A child binding rather than a view. It is built from the view found under
     * tester_power_info_layout.
     */
    @NonNull
    public final TesterPowerInfoBinding powerInfoLayout;

    @NonNull
    public final RecyclerView channelRecyclerView;

    @NonNull
    public final LinearLayout channelOperateLayout;

    @NonNull
    public final TextView addChannelBtn;

    @NonNull
    public final TextView editChannelBtn;

    private TimeLapseMissionStore(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull TextView powerTab, @NonNull View powerTabIndicator, @NonNull TextView channelTab, @NonNull View channelTabIndicator, @NonNull SmartRefreshLayout refreshLayout, @NonNull TesterPowerInfoBinding powerInfoLayout, @NonNull RecyclerView channelRecyclerView, @NonNull LinearLayout channelOperateLayout, @NonNull TextView addChannelBtn, @NonNull TextView editChannelBtn) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.powerTab = powerTab;
        this.powerTabIndicator = powerTabIndicator;
        this.channelTab = channelTab;
        this.channelTabIndicator = channelTabIndicator;
        this.refreshLayout = refreshLayout;
        this.powerInfoLayout = powerInfoLayout;
        this.channelRecyclerView = channelRecyclerView;
        this.channelOperateLayout = channelOperateLayout;
        this.addChannelBtn = addChannelBtn;
        this.editChannelBtn = editChannelBtn;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TimeLapseMissionStore inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TimeLapseMissionStore inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching lets the root's layout params resolve, while
        // the return value stays the inflated root. A true attachToParent with a null parent fails
        // at addView.
        View root = inflater.inflate(R.layout.tester_ipc_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each lookup here throws on its own, with the message built by string concatenation, instead
     * of breaking out of a labeled block. The result is the same: the first absent id in order is
     * the one reported. rootView must be a ViewGroup: findChildViewById searches only its
     * children, so a plain view would make the first check throw.
     */
    @NonNull
    public static TimeLapseMissionStore bind(@NonNull View rootView) {
        // The lookups start with the title bar, so a tree with several absent views reports this
        // one first.
        TitleBar titleBar = ViewBindings.findChildViewById(rootView, R.id.tester_ipc_list_title);
        if (titleBar == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tester_ipc_list_title));
        }
        TextView powerTab = ViewBindings.findChildViewById(rootView, R.id.tester_power_tab);
        if (powerTab == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tester_power_tab));
        }
        View powerTabIndicator = ViewBindings.findChildViewById(rootView, R.id.tester_power_tab_indicator);
        if (powerTabIndicator == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tester_power_tab_indicator));
        }
        TextView channelTab = ViewBindings.findChildViewById(rootView, R.id.tester_channel_tab);
        if (channelTab == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tester_channel_tab));
        }
        View channelTabIndicator = ViewBindings.findChildViewById(rootView, R.id.tester_channel_tab_indicator);
        if (channelTabIndicator == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tester_channel_tab_indicator));
        }
        SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, R.id.tester_ipc_refresh_layout);
        if (refreshLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tester_ipc_refresh_layout));
        }
        // Only presence is checked here. The view is then handed to TesterPowerInfoBinding.bind,
        // and anything that call throws leaves this method before the RecyclerView is searched.
        View powerInfoLayoutView = ViewBindings.findChildViewById(rootView, R.id.tester_power_info_layout);
        if (powerInfoLayoutView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tester_power_info_layout));
        }
        TesterPowerInfoBinding powerInfoLayout = TesterPowerInfoBinding.bind(powerInfoLayoutView);
        RecyclerView channelRecyclerView = ViewBindings.findChildViewById(rootView, R.id.tester_ipc_recycler_view);
        if (channelRecyclerView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tester_ipc_recycler_view));
        }
        LinearLayout channelOperateLayout = ViewBindings.findChildViewById(rootView, R.id.tester_ipc_operate_layout);
        if (channelOperateLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tester_ipc_operate_layout));
        }
        TextView addChannelBtn = ViewBindings.findChildViewById(rootView, R.id.tester_ipc_add_btn);
        if (addChannelBtn == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tester_ipc_add_btn));
        }
        TextView editChannelBtn = ViewBindings.findChildViewById(rootView, R.id.tester_ipc_edit_btn);
        if (editChannelBtn == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tester_ipc_edit_btn));
        }
        // All twelve references are non-null by now. The cast requires the root itself to be a
        // LinearLayout.
        return new TimeLapseMissionStore((LinearLayout) rootView, titleBar, powerTab, powerTabIndicator, channelTab, channelTabIndicator, refreshLayout, powerInfoLayout, channelRecyclerView, channelOperateLayout, addChannelBtn, editChannelBtn);
    }
}
