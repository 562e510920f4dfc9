/*
 * Binds the map home layout: a title bar, thirty views found directly by id, and three included
 * layouts bound by their own classes. Both inflate overloads build the tree and pass its root to
 * bind. bind looks up the 33 ids of this layout in field order and hands the roots of the idle
 * bar, cleaning bar and banner includes to their own bind methods. It builds the binding only when
 * every lookup succeeds. The first missing view ends the pass with a NullPointerException that
 * carries that view's resource name, and no binding is returned.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/** View binding of layout robot_map_home (the robot's map home screen): the views its callers use. */
public final class RobotMapHomeBinding implements ViewBinding {
    /**
     * The same object getRoot returns; bind casts its argument to LinearLayout only after all 33
     * lookups succeed, so a wrongly typed root surfaces as ClassCastException rather than as a
     * missing-view error.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final TextView robotTempHumidityTv;

    /**
     * Typed as plain View, as are robotPreviewEntranceView and robotMapEditAnchorView, so any view
     * class under that id satisfies the lookup, and callers get only the View API without a cast.
     */
    @NonNull
    public final View guideAnchorView;

    @NonNull
    public final View robotPreviewEntranceView;

    @NonNull
    public final FrameLayout robotMapContentLayout;

    /**
     * Found in the same pass as every other view, so it must exist in the inflated tree even while
     * it is hidden; views that are GONE or INVISIBLE are still found, and only views absent from
     * the tree fail.
     */
    @NonNull
    public final LinearLayout robotMapEmptyLayout;

    /**
     * A Button, as is robotMapReconnectBtn; the view under this id must be a Button or a subclass,
     * or the assignment in bind throws ClassCastException.
     */
    @NonNull
    public final Button robotMapCreateBtn;

    @NonNull
    public final FrameLayout robotMapStateLayout;

    @NonNull
    public final LinearLayout robotMapLoadingLayout;

    @NonNull
    public final ImageView robotMapLoadingIv;

    /**
     * Declared TextView although named a layout, like robotMapUpgradeLayout,
     * robotMapShutdownLayout, robotMapRefreshLayout, robotMapEditLayout, robotBaseStationLayout
     * and robotMoreFunctionLayout; the views under these ids must be TextViews or subclasses, or
     * bind throws ClassCastException.
     */
    @NonNull
    public final TextView robotMapLoadFailLayout;

    @NonNull
    public final LinearLayout robotMapOfflineLayout;

    @NonNull
    public final TextView robotMapOfflineHelpTv;

    @NonNull
    public final Button robotMapReconnectBtn;

    @NonNull
    public final TextView robotMapUpgradeLayout;

    @NonNull
    public final TextView robotMapShutdownLayout;

    @NonNull
    public final TextView robotMapRefreshLayout;

    /**
     * Share, recharge and clean setting each appear as a LinearLayout plus an ImageView and a
     * TextView, all found by separate ids; bind does not check that the image and text sit inside
     * their LinearLayout, only that each exists below the root.
     */
    @NonNull
    public final LinearLayout robotShareLayout;

    @NonNull
    public final ImageView robotShareIv;

    @NonNull
    public final TextView robotShareTv;

    @NonNull
    public final TextView robotMapEditLayout;

    @NonNull
    public final View robotMapEditAnchorView;

    @NonNull
    public final TextView robotBaseStationLayout;

    @NonNull
    public final TextView robotMoreFunctionLayout;

    @NonNull
    public final LinearLayout robotRechargeLayout;

    @NonNull
    public final ImageView robotRechargeIv;

    @NonNull
    public final TextView robotRechargeTv;

    @NonNull
    public final LinearLayout robotMapCleanSettingLayout;

    @NonNull
    public final ImageView robotMapCleanMethodIv;

    @NonNull
    public final TextView robotMapCleanMethodTv;

    /**
     * A whole binding rather than a view: its getRoot is the view found under robot_map_idle_bar,
     * and its own fields were looked up only inside that view.
     */
    @NonNull
    public final RobotMapHomeIdleBarBinding robotMapIdleBar;

    /**
     * Bound the same way from the view under robot_map_cleaning_bar, so its eleven views come from
     * that subtree only.
     */
    @NonNull
    public final RobotMapHomeCleaningBarBinding robotMapCleaningBar;

    /**
     * Bound from the view under robot_map_bottom_banner_layout; its two banners are found inside
     * that view, not across the whole screen.
     */
    @NonNull
    public final RobotMapHomeBannerBinding robotMapBottomBannerLayout;

    /**
     * Private, so every instance comes from bind with all 34 references non-null. The argument
     * order must match the return call in bind, and since many neighbors share a type, such as the
     * TextViews, a swap still compiles and silently binds the wrong view to a field.
     */
    private RobotMapHomeBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull TextView robotTempHumidityTv, @NonNull View guideAnchorView, @NonNull View robotPreviewEntranceView, @NonNull FrameLayout robotMapContentLayout, @NonNull LinearLayout robotMapEmptyLayout, @NonNull Button robotMapCreateBtn, @NonNull FrameLayout robotMapStateLayout, @NonNull LinearLayout robotMapLoadingLayout, @NonNull ImageView robotMapLoadingIv, @NonNull TextView robotMapLoadFailLayout, @NonNull LinearLayout robotMapOfflineLayout, @NonNull TextView robotMapOfflineHelpTv, @NonNull Button robotMapReconnectBtn, @NonNull TextView robotMapUpgradeLayout, @NonNull TextView robotMapShutdownLayout, @NonNull TextView robotMapRefreshLayout, @NonNull LinearLayout robotShareLayout, @NonNull ImageView robotShareIv, @NonNull TextView robotShareTv, @NonNull TextView robotMapEditLayout, @NonNull View robotMapEditAnchorView, @NonNull TextView robotBaseStationLayout, @NonNull TextView robotMoreFunctionLayout, @NonNull LinearLayout robotRechargeLayout, @NonNull ImageView robotRechargeIv, @NonNull TextView robotRechargeTv, @NonNull LinearLayout robotMapCleanSettingLayout, @NonNull ImageView robotMapCleanMethodIv, @NonNull TextView robotMapCleanMethodTv, @NonNull RobotMapHomeIdleBarBinding robotMapIdleBar, @NonNull RobotMapHomeCleaningBarBinding robotMapCleaningBar, @NonNull RobotMapHomeBannerBinding robotMapBottomBannerLayout) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.robotTempHumidityTv = robotTempHumidityTv;
        this.guideAnchorView = guideAnchorView;
        this.robotPreviewEntranceView = robotPreviewEntranceView;
        this.robotMapContentLayout = robotMapContentLayout;
        this.robotMapEmptyLayout = robotMapEmptyLayout;
        this.robotMapCreateBtn = robotMapCreateBtn;
        this.robotMapStateLayout = robotMapStateLayout;
        this.robotMapLoadingLayout = robotMapLoadingLayout;
        this.robotMapLoadingIv = robotMapLoadingIv;
        this.robotMapLoadFailLayout = robotMapLoadFailLayout;
        this.robotMapOfflineLayout = robotMapOfflineLayout;
        this.robotMapOfflineHelpTv = robotMapOfflineHelpTv;
        this.robotMapReconnectBtn = robotMapReconnectBtn;
        this.robotMapUpgradeLayout = robotMapUpgradeLayout;
        this.robotMapShutdownLayout = robotMapShutdownLayout;
        this.robotMapRefreshLayout = robotMapRefreshLayout;
        this.robotShareLayout = robotShareLayout;
        this.robotShareIv = robotShareIv;
        this.robotShareTv = robotShareTv;
        this.robotMapEditLayout = robotMapEditLayout;
        this.robotMapEditAnchorView = robotMapEditAnchorView;
        this.robotBaseStationLayout = robotBaseStationLayout;
        this.robotMoreFunctionLayout = robotMoreFunctionLayout;
        this.robotRechargeLayout = robotRechargeLayout;
        this.robotRechargeIv = robotRechargeIv;
        this.robotRechargeTv = robotRechargeTv;
        this.robotMapCleanSettingLayout = robotMapCleanSettingLayout;
        this.robotMapCleanMethodIv = robotMapCleanMethodIv;
        this.robotMapCleanMethodTv = robotMapCleanMethodTv;
        this.robotMapIdleBar = robotMapIdleBar;
        this.robotMapCleaningBar = robotMapCleaningBar;
        this.robotMapBottomBannerLayout = robotMapBottomBannerLayout;
    }

    /**
     * Narrows ViewBinding's View return type to LinearLayout so callers need no cast; it returns
     * the same object bind received, not a new view.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Without a parent, LayoutInflater builds no LayoutParams from the root's layout attributes,
     * and the view is left unattached for the caller to add.
     */
    @NonNull
    public static RobotMapHomeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RobotMapHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the inflater from returning the parent, which bind would otherwise
        // search and cast; the parent is used only to build LayoutParams for the new root.
        View root = inflater.inflate(R.layout.robot_map_home, parent, false);
        // A true value needs a non-null parent. The root is added before bind runs, so if a view
        // is missing the exception is thrown while the tree is already attached to the parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RobotMapHomeBinding bind(@NonNull View rootView) {
        // Each step overwrites this before its search, so at a break it still holds the id that
        // failed and the throw below can report it.
        int id;
        // Labeled block: every failed lookup breaks out to the single throw after it, and only a
        // full pass reaches the return inside.
        missingId:
        {
            id = R.id.title_bar;
            // findChildViewById searches only below rootView and infers its result type from the
            // variable, so a view of another class under title_bar throws ClassCastException at
            // this assignment instead of breaking out.
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }
            id = R.id.robot_temp_humidity_tv;
            TextView robotTempHumidityTv = ViewBindings.findChildViewById(rootView, id);
            if (robotTempHumidityTv == null) {
                break missingId;
            }
            id = R.id.guide_anchor_view;
            View guideAnchorView = ViewBindings.findChildViewById(rootView, id);
            if (guideAnchorView == null) {
                break missingId;
            }
            id = R.id.robot_preview_entrance_view;
            View robotPreviewEntranceView = ViewBindings.findChildViewById(rootView, id);
            if (robotPreviewEntranceView == null) {
                break missingId;
            }
            id = R.id.robot_map_content_layout;
            FrameLayout robotMapContentLayout = ViewBindings.findChildViewById(rootView, id);
            if (robotMapContentLayout == null) {
                break missingId;
            }
            // The lookup order follows the fields, not the layout tree. Because the pass stops at
            // the first miss, only one id is reported even when several are absent.
            id = R.id.robot_map_empty_layout;
            LinearLayout robotMapEmptyLayout = ViewBindings.findChildViewById(rootView, id);
            if (robotMapEmptyLayout == null) {
                break missingId;
            }
            id = R.id.robot_map_create_btn;
            Button robotMapCreateBtn = ViewBindings.findChildViewById(rootView, id);
            if (robotMapCreateBtn == null) {
                break missingId;
            }
            id = R.id.robot_map_state_layout;
            FrameLayout robotMapStateLayout = ViewBindings.findChildViewById(rootView, id);
            if (robotMapStateLayout == null) {
                break missingId;
            }
            id = R.id.robot_map_loading_layout;
            LinearLayout robotMapLoadingLayout = ViewBindings.findChildViewById(rootView, id);
            if (robotMapLoadingLayout == null) {
                break missingId;
            }
            id = R.id.robot_map_loading_iv;
            ImageView robotMapLoadingIv = ViewBindings.findChildViewById(rootView, id);
            if (robotMapLoadingIv == null) {
                break missingId;
            }
            id = R.id.robot_map_load_fail_layout;
            TextView robotMapLoadFailLayout = ViewBindings.findChildViewById(rootView, id);
            if (robotMapLoadFailLayout == null) {
                break missingId;
            }
            id = R.id.robot_map_offline_layout;
            LinearLayout robotMapOfflineLayout = ViewBindings.findChildViewById(rootView, id);
            if (robotMapOfflineLayout == null) {
                break missingId;
            }
            id = R.id.robot_map_offline_help_tv;
            TextView robotMapOfflineHelpTv = ViewBindings.findChildViewById(rootView, id);
            if (robotMapOfflineHelpTv == null) {
                break missingId;
            }
            id = R.id.robot_map_reconnect_btn;
            Button robotMapReconnectBtn = ViewBindings.findChildViewById(rootView, id);
            if (robotMapReconnectBtn == null) {
                break missingId;
            }
            id = R.id.robot_map_upgrade_layout;
            TextView robotMapUpgradeLayout = ViewBindings.findChildViewById(rootView, id);
            if (robotMapUpgradeLayout == null) {
                break missingId;
            }
            id = R.id.robot_map_shutdown_layout;
            TextView robotMapShutdownLayout = ViewBindings.findChildViewById(rootView, id);
            if (robotMapShutdownLayout == null) {
                break missingId;
            }
            id = R.id.robot_map_refresh_layout;
            TextView robotMapRefreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (robotMapRefreshLayout == null) {
                break missingId;
            }
            id = R.id.robot_share_layout;
            LinearLayout robotShareLayout = ViewBindings.findChildViewById(rootView, id);
            if (robotShareLayout == null) {
                break missingId;
            }
            id = R.id.robot_share_iv;
            ImageView robotShareIv = ViewBindings.findChildViewById(rootView, id);
            if (robotShareIv == null) {
                break missingId;
            }
            id = R.id.robot_share_tv;
            TextView robotShareTv = ViewBindings.findChildViewById(rootView, id);
            if (robotShareTv == null) {
                break missingId;
            }
            id = R.id.robot_map_edit_layout;
            TextView robotMapEditLayout = ViewBindings.findChildViewById(rootView, id);
            if (robotMapEditLayout == null) {
                break missingId;
            }
            id = R.id.robot_map_edit_anchor_view;
            View robotMapEditAnchorView = ViewBindings.findChildViewById(rootView, id);
            if (robotMapEditAnchorView == null) {
                break missingId;
            }
            id = R.id.robot_base_station_layout;
            TextView robotBaseStationLayout = ViewBindings.findChildViewById(rootView, id);
            if (robotBaseStationLayout == null) {
                break missingId;
            }
            id = R.id.robot_more_function_layout;
            TextView robotMoreFunctionLayout = ViewBindings.findChildViewById(rootView, id);
            if (robotMoreFunctionLayout == null) {
                break missingId;
            }
            id = R.id.robot_recharge_layout;
            LinearLayout robotRechargeLayout = ViewBindings.findChildViewById(rootView, id);
            if (robotRechargeLayout == null) {
                break missingId;
            }
            id = R.id.robot_recharge_iv;
            ImageView robotRechargeIv = ViewBindings.findChildViewById(rootView, id);
            if (robotRechargeIv == null) {
                break missingId;
            }
            id = R.id.robot_recharge_tv;
            TextView robotRechargeTv = ViewBindings.findChildViewById(rootView, id);
            if (robotRechargeTv == null) {
                break missingId;
            }
            id = R.id.robot_map_clean_setting_layout;
            LinearLayout robotMapCleanSettingLayout = ViewBindings.findChildViewById(rootView, id);
            if (robotMapCleanSettingLayout == null) {
                break missingId;
            }
            id = R.id.robot_map_clean_method_iv;
            ImageView robotMapCleanMethodIv = ViewBindings.findChildViewById(rootView, id);
            if (robotMapCleanMethodIv == null) {
                break missingId;
            }
            id = R.id.robot_map_clean_method_tv;
            TextView robotMapCleanMethodTv = ViewBindings.findChildViewById(rootView, id);
            if (robotMapCleanMethodTv == null) {
                break missingId;
            }
            // For an include, the view under the include's id is the included layout's root. This
            // lookup only checks that it exists, and its typed children are looked up by the
            // nested bind.
            id = R.id.robot_map_idle_bar;
            View robotMapIdleBarView = ViewBindings.findChildViewById(rootView, id);
            if (robotMapIdleBarView == null) {
                break missingId;
            }
            // The nested bind searches within robotMapIdleBarView and throws its own
            // NullPointerException, naming the inner id, if one of its eight views is missing;
            // that exception passes straight out of this method rather than through the labeled
            // break.
            RobotMapHomeIdleBarBinding robotMapIdleBar = RobotMapHomeIdleBarBinding.bind(robotMapIdleBarView);
            id = R.id.robot_map_cleaning_bar;
            View robotMapCleaningBarView = ViewBindings.findChildViewById(rootView, id);
            if (robotMapCleaningBarView == null) {
                break missingId;
            }
            // Same pattern as the idle bar: the cleaning bar's bind requires a LinearLayout root
            // and all eleven of its own views.
            RobotMapHomeCleaningBarBinding robotMapCleaningBar = RobotMapHomeCleaningBarBinding.bind(robotMapCleaningBarView);
            id = R.id.robot_map_bottom_banner_layout;
            View robotMapBottomBannerLayoutView = ViewBindings.findChildViewById(rootView, id);
            if (robotMapBottomBannerLayoutView == null) {
                break missingId;
            }
            // The banner's bind requires both banner children and a LinearLayout root under
            // robot_map_bottom_banner_layout.
            RobotMapHomeBannerBinding robotMapBottomBannerLayout = RobotMapHomeBannerBinding.bind(robotMapBottomBannerLayoutView);
            // Reached only when all 33 lookups and the three nested binds have succeeded; the cast
            // of rootView happens here, last.
            return new RobotMapHomeBinding((LinearLayout) rootView, titleBar, robotTempHumidityTv, guideAnchorView, robotPreviewEntranceView, robotMapContentLayout, robotMapEmptyLayout, robotMapCreateBtn, robotMapStateLayout, robotMapLoadingLayout, robotMapLoadingIv, robotMapLoadFailLayout, robotMapOfflineLayout, robotMapOfflineHelpTv, robotMapReconnectBtn, robotMapUpgradeLayout, robotMapShutdownLayout, robotMapRefreshLayout, robotShareLayout, robotShareIv, robotShareTv, robotMapEditLayout, robotMapEditAnchorView, robotBaseStationLayout, robotMoreFunctionLayout, robotRechargeLayout, robotRechargeIv, robotRechargeTv, robotMapCleanSettingLayout, robotMapCleanMethodIv, robotMapCleanMethodTv, robotMapIdleBar, robotMapCleaningBar, robotMapBottomBannerLayout);
        }
        // getResourceName turns the integer id into the form package:id/entry, so a missing
        // robot_map_reconnect_btn gives a message ending in id/robot_map_reconnect_btn.
        String resourceName = rootView.getResources().getResourceName(id);
        // Unchecked, so callers need no try block, and it propagates through both inflate
        // overloads. A layout that lacks a view fails at bind time, before any field can be used.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
