/*
 * Binds the battery statistics layout: a ConstraintLayout root, a title bar, three tabs that each
 * pair a text with an indicator view, a content frame, an empty-state layout, a mask view and a
 * bottom popup frame. inflate builds the tree and hands its root to bind. bind looks up each of
 * the fifteen children in a fixed order and stops at the first one missing. That failure becomes a
 * NullPointerException naming the resource, so a binding that is returned always has every field
 * set.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.jaltatia.uifoundation.view.TitleBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/**
 * Binding for battery_statistics_details: the title bar, the status/data/flow card tabs, the content area with its fragment and date picker containers, the empty layout and the bottom popup with its mask.
 */
public final class AlarmPlanApi implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final LinearLayout tabLayout;

    @NonNull
    public final LinearLayout statusTabLayout;

    @NonNull
    public final TextView statusTabTv;

    @NonNull
    public final View statusTabIndicator;

    @NonNull
    public final LinearLayout dataTabLayout;

    @NonNull
    public final TextView dataTabTv;

    @NonNull
    public final View dataTabIndicator;

    @NonNull
    public final LinearLayout flowCardTabLayout;

    @NonNull
    public final TextView flowCardTabTv;

    @NonNull
    public final View flowCardTabIndicator;

    /**
     * Found under the id fragment_container, not under an id named after the field.
     */
    @NonNull
    public final FrameLayout contentLayout;

    @NonNull
    public final LinearLayout emptyLayout;

    @NonNull
    public final View popupMaskView;

    /**
     * Found under the id date_picker_container.
     */
    @NonNull
    public final FrameLayout bottomPopupLayout;

    /**
     * Reached only from bind after all fifteen lookups succeeded, which is what keeps these
     * non-null fields non-null.
     */
    private AlarmPlanApi(@NonNull ConstraintLayout rootView, @NonNull TitleBar titleBar, @NonNull LinearLayout tabLayout, @NonNull LinearLayout statusTabLayout, @NonNull TextView statusTabTv, @NonNull View statusTabIndicator, @NonNull LinearLayout dataTabLayout, @NonNull TextView dataTabTv, @NonNull View dataTabIndicator, @NonNull LinearLayout flowCardTabLayout, @NonNull TextView flowCardTabTv, @NonNull View flowCardTabIndicator, @NonNull FrameLayout contentLayout, @NonNull LinearLayout emptyLayout, @NonNull View popupMaskView, @NonNull FrameLayout bottomPopupLayout) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.tabLayout = tabLayout;
        this.statusTabLayout = statusTabLayout;
        this.statusTabTv = statusTabTv;
        this.statusTabIndicator = statusTabIndicator;
        this.dataTabLayout = dataTabLayout;
        this.dataTabTv = dataTabTv;
        this.dataTabIndicator = dataTabIndicator;
        this.flowCardTabLayout = flowCardTabLayout;
        this.flowCardTabTv = flowCardTabTv;
        this.flowCardTabIndicator = flowCardTabIndicator;
        this.contentLayout = contentLayout;
        this.emptyLayout = emptyLayout;
        this.popupMaskView = popupMaskView;
        this.bottomPopupLayout = bottomPopupLayout;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AlarmPlanApi inflate(@NonNull LayoutInflater inflater) {
        // A null parent means no layout params come from a container and nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AlarmPlanApi inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Never attaches during inflation, so the returned view is the layout root that bind
        // casts. When attachToParent is true, parent must be non-null or addView throws.
        View root = inflater.inflate(R.layout.battery_statistics_details, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AlarmPlanApi bind(@NonNull View rootView) {
        // Holds the id currently being looked up, so after any break it still names the view that
        // was not found.
        int id;
        // Each failed lookup breaks out of this labelled block to the throw below. The block's
        // only normal exit is the return, so reaching the code after it always means a child was
        // missing.
        missingId: {
            id = R.id.title_bar;
            // ViewBindings.findChildViewById searches the root's children and their subtrees, not
            // the root itself, and returns null when nothing has the id. A view of another type
            // under that id fails with a ClassCastException instead.
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }
            // Order matters only for the message: if both the title bar and this layout were
            // absent, the title bar's id would be reported.
            id = R.id.tab_layout;
            LinearLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }
            id = R.id.battery_statistics_status_tab;
            LinearLayout statusTabLayout = ViewBindings.findChildViewById(rootView, id);
            if (statusTabLayout == null) {
                break missingId;
            }
            id = R.id.battery_statistics_status_tab_tv;
            TextView statusTabTv = ViewBindings.findChildViewById(rootView, id);
            if (statusTabTv == null) {
                break missingId;
            }
            id = R.id.battery_statistics_status_tab_indicator;
            View statusTabIndicator = ViewBindings.findChildViewById(rootView, id);
            if (statusTabIndicator == null) {
                break missingId;
            }
            id = R.id.battery_statistics_data_tab;
            LinearLayout dataTabLayout = ViewBindings.findChildViewById(rootView, id);
            if (dataTabLayout == null) {
                break missingId;
            }
            id = R.id.battery_statistics_data_tab_tv;
            TextView dataTabTv = ViewBindings.findChildViewById(rootView, id);
            if (dataTabTv == null) {
                break missingId;
            }
            id = R.id.battery_statistics_data_tab_indicator;
            View dataTabIndicator = ViewBindings.findChildViewById(rootView, id);
            if (dataTabIndicator == null) {
                break missingId;
            }
            id = R.id.battery_statistics_flow_card_tab;
            LinearLayout flowCardTabLayout = ViewBindings.findChildViewById(rootView, id);
            if (flowCardTabLayout == null) {
                break missingId;
            }
            id = R.id.battery_statistics_flow_card_tab_tv;
            TextView flowCardTabTv = ViewBindings.findChildViewById(rootView, id);
            if (flowCardTabTv == null) {
                break missingId;
            }
            id = R.id.battery_statistics_flow_card_tab_indicator;
            View flowCardTabIndicator = ViewBindings.findChildViewById(rootView, id);
            if (flowCardTabIndicator == null) {
                break missingId;
            }
            id = R.id.fragment_container;
            FrameLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }
            id = R.id.battery_statistics_empty;
            LinearLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
            if (emptyLayout == null) {
                break missingId;
            }
            id = R.id.battery_statistics_popup_mask;
            View popupMaskView = ViewBindings.findChildViewById(rootView, id);
            if (popupMaskView == null) {
                break missingId;
            }
            id = R.id.date_picker_container;
            FrameLayout bottomPopupLayout = ViewBindings.findChildViewById(rootView, id);
            if (bottomPopupLayout == null) {
                break missingId;
            }
            // The root must be a ConstraintLayout, or this cast throws a ClassCastException.
            return new AlarmPlanApi((ConstraintLayout) rootView, titleBar, tabLayout, statusTabLayout, statusTabTv, statusTabIndicator, dataTabLayout, dataTabTv, dataTabIndicator, flowCardTabLayout, flowCardTabTv, flowCardTabIndicator, contentLayout, emptyLayout, popupMaskView, bottomPopupLayout);
        }
        // getResourceName gives the full package:type/entry name. For example, a missing
        // tab_layout yields "Missing required view with ID: " followed by the app's package and
        // ":id/tab_layout".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
