/*
 * Binds the scrollable_recycler layout: inflate creates its root detached, then bind looks up
 * twelve required children by ids from IdRes, in declaration order, and builds the binding only if
 * each is present. The child fl_basic_long_click is wrapped at once in an IncludedItemBinding, so
 * the binding exposes it through that nested binding rather than as a raw view. A missing child
 * stops the lookups and raises a NullPointerException carrying the resource name of that child's
 * id, and no later child is checked.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltatia.uifoundation.view.TitleBar;

import common.IncludedItemBinding;
import app.res.IdRes;
import app.res.LayoutRes;

public final class ScrollableRecyclerBinding implements ViewBinding {
    public final ConstraintLayout rootView;

    public final RecyclerView rvActivityMsg;

    public final LinearLayout llBasicGreetingFunctions;

    public final ConstraintLayout clBasicSilentTime;

    public final TextView tvBasicShowTime;

    public final TextView tvBasicBootInfo;

    public final LinearLayout llBasicBatteryLevel;

    public final TextView tvBasicBatteryLevel;

    public final TextView tvBasicSwitchStatus;

    public final TextView tvBasicBatterySave;

    /**
     * Holds the nested binding built from the view with id fl_basic_long_click, not that view
     * itself.
     */
    public final IncludedItemBinding flBasicLongClick;

    public final NestedScrollView nsvMainScrollView;

    public final TitleBar tbMainTitle;

    /**
     * Stores the twelve children and the root as given, with no null checks; only bind guarantees
     * that all are non-null.
     */
    public ScrollableRecyclerBinding(ConstraintLayout rootView, RecyclerView rvActivityMsg,
            LinearLayout llBasicGreetingFunctions, ConstraintLayout clBasicSilentTime,
            TextView tvBasicShowTime, TextView tvBasicBootInfo, LinearLayout llBasicBatteryLevel,
            TextView tvBasicBatteryLevel, TextView tvBasicSwitchStatus, TextView tvBasicBatterySave,
            IncludedItemBinding flBasicLongClick, NestedScrollView nsvMainScrollView,
            TitleBar tbMainTitle) {
        this.rootView = rootView;
        this.rvActivityMsg = rvActivityMsg;
        this.llBasicGreetingFunctions = llBasicGreetingFunctions;
        this.clBasicSilentTime = clBasicSilentTime;
        this.tvBasicShowTime = tvBasicShowTime;
        this.tvBasicBootInfo = tvBasicBootInfo;
        this.llBasicBatteryLevel = llBasicBatteryLevel;
        this.tvBasicBatteryLevel = tvBasicBatteryLevel;
        this.tvBasicSwitchStatus = tvBasicSwitchStatus;
        this.tvBasicBatterySave = tvBasicBatterySave;
        this.flBasicLongClick = flBasicLongClick;
        this.nsvMainScrollView = nsvMainScrollView;
        this.tbMainTitle = tbMainTitle;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Shortcut for a detached root: there is no parent, so no parent layout params are applied.
     */
    public static ScrollableRecyclerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ScrollableRecyclerBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attachToRoot false returns the layout root itself, which bind needs; the
        // optional parent only supplies layout params until addView. attachToParent true with a
        // null parent throws NullPointerException at addView.
        View root = inflater.inflate(LayoutRes.scrollable_recycler, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ScrollableRecyclerBinding bind(View rootView) {
        // Leaves the block with id set to the first view that is missing.
        int id;
        // The labelled block lets every failed lookup jump to one reporting path, with id
        // recording which child was missing.
        missingId: {
            id = IdRes.rv_activity_msg;
            RecyclerView rvActivityMsg = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (rvActivityMsg == null) {
                break missingId;
            }

            id = IdRes.ll_basic_greeting_functions;
            LinearLayout llBasicGreetingFunctions = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (llBasicGreetingFunctions == null) {
                break missingId;
            }

            id = IdRes.cl_basic_silent_time;
            // clBasicSilentTime is a ConstraintLayout nested under the root; the cast fails with
            // ClassCastException if the view with this id has another class.
            ConstraintLayout clBasicSilentTime = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (clBasicSilentTime == null) {
                break missingId;
            }

            id = IdRes.tv_basic_show_time;
            TextView tvBasicShowTime = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvBasicShowTime == null) {
                break missingId;
            }

            id = IdRes.tv_basic_boot_info;
            TextView tvBasicBootInfo = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvBasicBootInfo == null) {
                break missingId;
            }

            id = IdRes.ll_basic_battery_level;
            LinearLayout llBasicBatteryLevel = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (llBasicBatteryLevel == null) {
                break missingId;
            }

            id = IdRes.tv_basic_battery_level;
            TextView tvBasicBatteryLevel = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvBasicBatteryLevel == null) {
                break missingId;
            }

            id = IdRes.tv_basic_switch_status;
            TextView tvBasicSwitchStatus = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvBasicSwitchStatus == null) {
                break missingId;
            }

            id = IdRes.tv_basic_battery_save;
            TextView tvBasicBatterySave = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvBasicBatterySave == null) {
                break missingId;
            }

            id = IdRes.fl_basic_long_click;
            View flBasicLongClick = ViewBindings.findChildViewById(rootView, id);
            if (flBasicLongClick == null) {
                break missingId;
            }
            // The nested bind runs before nsv_main_scroll_view and tb_main_title are looked up, so
            // any failure inside it surfaces ahead of the checks for those two ids.
            IncludedItemBinding binding_flBasicLongClick = IncludedItemBinding.bind(flBasicLongClick);

            id = IdRes.nsv_main_scroll_view;
            NestedScrollView nsvMainScrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
            if (nsvMainScrollView == null) {
                break missingId;
            }

            id = IdRes.tb_main_title;
            TitleBar tbMainTitle = (TitleBar) ViewBindings.findChildViewById(rootView, id);
            if (tbMainTitle == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout; a root of any other class throws
            // ClassCastException here, after all twelve lookups have passed.
            return new ScrollableRecyclerBinding((ConstraintLayout) rootView, rvActivityMsg,
                    llBasicGreetingFunctions, clBasicSilentTime, tvBasicShowTime, tvBasicBootInfo,
                    llBasicBatteryLevel, tvBasicBatteryLevel, tvBasicSwitchStatus, tvBasicBatterySave,
                    binding_flBasicLongClick, nsvMainScrollView, tbMainTitle);
        }
        // getResourceName gives the full package:type/entry name of the failed id; with
        // tv_basic_boot_info absent, the message ends in id/tv_basic_boot_info.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
