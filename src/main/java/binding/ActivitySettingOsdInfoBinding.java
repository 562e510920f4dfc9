/*
 * Binds activity_setting_osd_info, requiring five views under a LinearLayout root and exposing
 * each as a public field. Both inflate overloads build the tree and pass it to bind, which looks
 * the views up one by one and either returns a binding with all five set or throws naming the
 * first one missing. The public constructor lets a caller assemble a binding from views it already
 * holds, skipping those checks.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltatia.tpdevicesettingimplmodule.ui.SettingChannelTabSelectView;
import com.jaltatia.uifoundation.view.SettingItemView;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/**
 * Binding for activity_setting_osd_info: the OSD screen's title bar, channel tabs, swipe-refresh
 * layout and its edit item and button, all required.
 */
public final class ActivitySettingOsdInfoBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final SettingChannelTabSelectView settingOsdSelectChannelView;

    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;

    @NonNull
    public final SettingItemView editItemView;

    @NonNull
    public final TextView editButton;

    public ActivitySettingOsdInfoBinding(
            @NonNull LinearLayout rootView,
            @NonNull TitleBar titleBar,
            @NonNull SettingChannelTabSelectView settingOsdSelectChannelView,
            @NonNull SwipeRefreshLayout swipeRefreshLayout,
            @NonNull SettingItemView editItemView,
            @NonNull TextView editButton
    ) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.settingOsdSelectChannelView = settingOsdSelectChannelView;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.editItemView = editItemView;
        this.editButton = editButton;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySettingOsdInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySettingOsdInfoBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // parent supplies layout params only; attaching waits for the check below and needs a
        // non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_setting_osd_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySettingOsdInfoBinding bind(@NonNull View rootView) {
        // id is declared outside the labeled block so the throw after it can still read which
        // lookup failed.
        int id;
        // Each failed lookup breaks out of this block with id set to that view's id; for example,
        // a layout with the title bar and channel tabs but no setting_osd_swipe_refresh_layout
        // leaves id at that id and skips the return.
        missingId:
        {
            id = R.id.setting_osd_title_bar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }
            id = R.id.setting_osd_select_channel_view;
            SettingChannelTabSelectView settingOsdSelectChannelView = ViewBindings.findChildViewById(rootView, id);
            if (settingOsdSelectChannelView == null) {
                break missingId;
            }
            id = R.id.setting_osd_swipe_refresh_layout;
            SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (swipeRefreshLayout == null) {
                break missingId;
            }
            id = R.id.setting_osd_edit_item_view;
            SettingItemView editItemView = ViewBindings.findChildViewById(rootView, id);
            if (editItemView == null) {
                break missingId;
            }
            id = R.id.setting_osd_edit_button;
            TextView editButton = ViewBindings.findChildViewById(rootView, id);
            if (editButton == null) {
                break missingId;
            }

            // Only reached when all five lookups found a view, so on success the block ends in
            // this return and never falls through.
            return new ActivitySettingOsdInfoBinding((LinearLayout) rootView, titleBar, settingOsdSelectChannelView,
                    swipeRefreshLayout, editItemView, editButton);
        }
        // Runs only after a break; the numeric id is turned into its resource name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
