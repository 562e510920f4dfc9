/*
 * Binds the time_lapse_home layout's root FrameLayout to seven child views and two nested bindings
 * for the loading and hint panels. inflate builds the layout and hands its root to bind. bind
 * finds each view by id in order. For each nested panel, it first finds the container, then builds
 * that panel's binding from it. A missing container throws here, naming its id, while a missing
 * view inside a panel is reported by that panel's own bind.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/**
 * Binding for time_lapse_home: the time-lapse home's title bar over the mission grid, its sticky album title with the select button, the add-task button, and the loading and hint panels.
 */
public final class TimeLapseHomeBinding implements ViewBinding {
    /**
     * The root is a FrameLayout here, so getRoot returns that type.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final View titleBackground;

    @NonNull
    public final LinearLayout albumTitleBar;

    @NonNull
    public final TextView titleSelectButton;

    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView addTaskButton;

    /**
     * Built by TimeLapseHomeLoadingBinding.bind from the view with id
     * time_lapse_home_loading_layout, so its views are found inside that container.
     */
    @NonNull
    public final TimeLapseHomeLoadingBinding loadingLayout;

    @NonNull
    public final TimeLapseHomeHintBinding hintLayout;

    /**
     * Private; only bind creates instances, after every lookup and nested bind has succeeded.
     */
    private TimeLapseHomeBinding(@NonNull FrameLayout rootView, @NonNull TitleBar titleBar, @NonNull View titleBackground, @NonNull LinearLayout albumTitleBar, @NonNull TextView titleSelectButton, @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull RecyclerView recyclerView, @NonNull TextView addTaskButton, @NonNull TimeLapseHomeLoadingBinding loadingLayout, @NonNull TimeLapseHomeHintBinding hintLayout) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.titleBackground = titleBackground;
        this.albumTitleBar = albumTitleBar;
        this.titleSelectButton = titleSelectButton;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.recyclerView = recyclerView;
        this.addTaskButton = addTaskButton;
        this.loadingLayout = loadingLayout;
        this.hintLayout = hintLayout;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TimeLapseHomeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TimeLapseHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so root is the layout's own root; attaching requires a non-null
        // parent.
        View root = inflater.inflate(R.layout.time_lapse_home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Looks up each view by its id; a missing one throws with the id's name. */
    @NonNull
    public static TimeLapseHomeBinding bind(@NonNull View rootView) {
        // Holds the id being looked up, so a break reports the view that was missing.
        int id;
        missingId: {
            id = R.id.time_lapse_home_title_bar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }
            id = R.id.time_lapse_home_title_background;
            View titleBackground = ViewBindings.findChildViewById(rootView, id);
            if (titleBackground == null) {
                break missingId;
            }
            id = R.id.time_lapse_home_album_title_bar;
            LinearLayout albumTitleBar = ViewBindings.findChildViewById(rootView, id);
            if (albumTitleBar == null) {
                break missingId;
            }
            // Field names and ids differ here: titleSelectButton comes from
            // all_resource_select_empty and addTaskButton from task_album_create.
            id = R.id.all_resource_select_empty;
            TextView titleSelectButton = ViewBindings.findChildViewById(rootView, id);
            if (titleSelectButton == null) {
                break missingId;
            }
            id = R.id.time_lapse_home_swipe_refresh;
            SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (swipeRefreshLayout == null) {
                break missingId;
            }
            id = R.id.time_lapse_home_recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            id = R.id.task_album_create;
            TextView addTaskButton = ViewBindings.findChildViewById(rootView, id);
            if (addTaskButton == null) {
                break missingId;
            }
            id = R.id.time_lapse_home_loading_layout;
            View loadingLayoutView = ViewBindings.findChildViewById(rootView, id);
            if (loadingLayoutView == null) {
                break missingId;
            }
            // The loading binding is built before the hint container is searched, so a fault
            // inside the loading panel throws from its own bind before the hint lookup runs.
            TimeLapseHomeLoadingBinding loadingLayout = TimeLapseHomeLoadingBinding.bind(loadingLayoutView);
            id = R.id.time_lapse_home_hint_layout;
            View hintLayoutView = ViewBindings.findChildViewById(rootView, id);
            if (hintLayoutView == null) {
                break missingId;
            }
            TimeLapseHomeHintBinding hintLayout = TimeLapseHomeHintBinding.bind(hintLayoutView);
            // The root must be a FrameLayout; another type throws ClassCastException here.
            return new TimeLapseHomeBinding((FrameLayout) rootView, titleBar, titleBackground, albumTitleBar, titleSelectButton, swipeRefreshLayout, recyclerView, addTaskButton, loadingLayout, hintLayout);
        }
        // Reached only by a break, with id still set to the lookup that failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
