/*
 * Binds the time_lapse_task_detail layout into typed views for its screen. inflate builds the tree
 * and calls bind, which looks up six views and two included sub-layouts by id in a fixed order.
 * Each included layout's root is handed to its own binding class, so the state and footer panels
 * are reached as nested bindings rather than as plain views. A missing view stops the lookup at
 * once and throws, so no binding is returned with a null field.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/**
 * Binding for time_lapse_task_detail: the time-lapse task's title bar, pull-to-refresh page with its state icon, texts and upload progress, and the running-task and not-started panels.
 */
public final class TimeLapseTaskDetailBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final SwipeRefreshLayout swipeRefresh;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final TextView hintText;

    @NonNull
    public final TextView messageText;

    @NonNull
    public final ProgressBar progressBar;

    /**
     * Nested binding whose root is the view found by time_lapse_task_state_layout; the panel's own
     * views are reached through it.
     */
    @NonNull
    public final TimeLapseTaskStateBinding stateLayout;

    /**
     * Nested binding built by TimeLapseTaskFooterBinding.bind from the view found by
     * time_lapse_task_footer_layout.
     */
    @NonNull
    public final TimeLapseTaskFooterBinding footerLayout;

    private TimeLapseTaskDetailBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull SwipeRefreshLayout swipeRefresh, @NonNull ImageView iconImage, @NonNull TextView hintText, @NonNull TextView messageText, @NonNull ProgressBar progressBar, @NonNull TimeLapseTaskStateBinding stateLayout, @NonNull TimeLapseTaskFooterBinding footerLayout) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.swipeRefresh = swipeRefresh;
        this.iconImage = iconImage;
        this.hintText = hintText;
        this.messageText = messageText;
        this.progressBar = progressBar;
        this.stateLayout = stateLayout;
        this.footerLayout = footerLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TimeLapseTaskDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TimeLapseTaskDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.time_lapse_task_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Looks up each view by its id; a missing one throws with the id's name. */
    @NonNull
    public static TimeLapseTaskDetailBinding bind(@NonNull View rootView) {
        int id;
        // id always holds the id of the lookup in progress, so a break leads to a message naming
        // the first absent view. For example, if the message text is missing, id is
        // time_lapse_task_message_tv, and the progress bar, state and footer are not looked up.
        missingId: {
            id = R.id.time_lapse_task_title_bar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }
            id = R.id.time_lapse_task_swipe_refresh;
            SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
            if (swipeRefresh == null) {
                break missingId;
            }
            id = R.id.time_lapse_task_icon_iv;
            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }
            id = R.id.time_lapse_task_hint_tv;
            TextView hintText = ViewBindings.findChildViewById(rootView, id);
            if (hintText == null) {
                break missingId;
            }
            id = R.id.time_lapse_task_message_tv;
            TextView messageText = ViewBindings.findChildViewById(rootView, id);
            if (messageText == null) {
                break missingId;
            }
            id = R.id.time_lapse_task_progress_bar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }
            id = R.id.time_lapse_task_state_layout;
            // Found as a plain View and typed by its binding class below. The id searched is the
            // include's id in this layout, not an id inside the sub-layout.
            View stateLayoutView = ViewBindings.findChildViewById(rootView, id);
            if (stateLayoutView == null) {
                break missingId;
            }
            TimeLapseTaskStateBinding stateLayout = TimeLapseTaskStateBinding.bind(stateLayoutView);
            id = R.id.time_lapse_task_footer_layout;
            View footerLayoutView = ViewBindings.findChildViewById(rootView, id);
            if (footerLayoutView == null) {
                break missingId;
            }
            // TimeLapseTaskFooterBinding.bind searches the footer's own children and throws its
            // own NullPointerException when one is missing, naming a footer id such as
            // time_lapse_footer_info_tv. That exception passes straight out of this method rather
            // than through the break.
            TimeLapseTaskFooterBinding footerLayout = TimeLapseTaskFooterBinding.bind(footerLayoutView);
            // The cast needs the layout's root to be a LinearLayout, and the arguments follow the
            // constructor's parameter order.
            return new TimeLapseTaskDetailBinding((LinearLayout) rootView, titleBar, swipeRefresh, iconImage, hintText, messageText, progressBar, stateLayout, footerLayout);
        }
        // Reached only through a break, with id set to the view that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
