/*
 * Inflates or binds the clean_log_fragment layout and exposes nine required child views as
 * non-null fields, with the LinearLayout root returned by getRoot. Both inflate overloads end in
 * bind. bind looks up each child by id in a fixed order and builds the binding only when every
 * lookup succeeds. The first id that is not found aborts with a NullPointerException naming that
 * resource. Instances only hold view references and set no text, listener or adapter on any view.
 */
package app.binding.device;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.ImageView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/** View binding of layout clean_log_fragment: the views its callers use. */
public final class CleanLogFragmentBinding implements ViewBinding {
    /**
     * The typed root is kept private and exposed through getRoot. bind casts the given view to
     * LinearLayout, so a layout whose root is another type fails with a ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView cleanLogLoadingView;

    @NonNull
    public final RecyclerView cleanLogRecyclerView;

    @NonNull
    public final SmartRefreshLayout cleanLogRefreshLayout;

    @NonNull
    public final LinearLayout cleanLogLoadFailedLayout;

    @NonNull
    public final LinearLayout cleanLogEmptyLayout;

    @NonNull
    public final TextView cleanLogTotalAreaTv;

    @NonNull
    public final TextView cleanLogTotalTimeTv;

    @NonNull
    public final TextView cleanLogTotalCountTv;

    @NonNull
    public final LinearLayout cleanLogSummaryLayout;

    /**
     * Private, so bind is the only source of instances, and every field was checked non-null
     * before construction.
     */
    private CleanLogFragmentBinding(@NonNull LinearLayout rootView, @NonNull ImageView cleanLogLoadingView, @NonNull RecyclerView cleanLogRecyclerView, @NonNull SmartRefreshLayout cleanLogRefreshLayout, @NonNull LinearLayout cleanLogLoadFailedLayout, @NonNull LinearLayout cleanLogEmptyLayout, @NonNull TextView cleanLogTotalAreaTv, @NonNull TextView cleanLogTotalTimeTv, @NonNull TextView cleanLogTotalCountTv, @NonNull LinearLayout cleanLogSummaryLayout) {
        this.rootView = rootView;
        this.cleanLogLoadingView = cleanLogLoadingView;
        this.cleanLogRecyclerView = cleanLogRecyclerView;
        this.cleanLogRefreshLayout = cleanLogRefreshLayout;
        this.cleanLogLoadFailedLayout = cleanLogLoadFailedLayout;
        this.cleanLogEmptyLayout = cleanLogEmptyLayout;
        this.cleanLogTotalAreaTv = cleanLogTotalAreaTv;
        this.cleanLogTotalTimeTv = cleanLogTotalTimeTv;
        this.cleanLogTotalCountTv = cleanLogTotalCountTv;
        this.cleanLogSummaryLayout = cleanLogSummaryLayout;
    }

    /**
     * Returns the root with its concrete LinearLayout type, so callers can use it without a cast.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CleanLogFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, nothing is attached and the root's layout_ attributes are not turned
        // into LayoutParams from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CleanLogFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false even when attaching is requested: the parent is used only to
        // build the root's layout params, and the addView below attaches it. That way bind always
        // receives the inflated root, not the parent. When attachToParent is true, parent must be
        // non-null because addView is called on it.
        View root = inflater.inflate(R.layout.clean_log_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CleanLogFragmentBinding bind(@NonNull View rootView) {
        // id always holds the id of the lookup in progress, so after a break it names exactly the
        // view that was missing.
        int id;
        // A break out of this labeled block skips the return and falls through to the exception.
        // Completing every lookup returns from inside the block.
        missingId:
        {
            id = R.id.clean_log_loading_view;
            // findChildViewById searches the views beneath rootView but not rootView itself, and
            // returns null instead of throwing when nothing matches.
            ImageView cleanLogLoadingView = ViewBindings.findChildViewById(rootView, id);
            if (cleanLogLoadingView == null) {
                break missingId;
            }
            id = R.id.clean_log_recycler_view;
            RecyclerView cleanLogRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (cleanLogRecyclerView == null) {
                break missingId;
            }
            id = R.id.clean_log_refresh_layout;
            SmartRefreshLayout cleanLogRefreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (cleanLogRefreshLayout == null) {
                break missingId;
            }
            id = R.id.clean_log_load_failed_layout;
            LinearLayout cleanLogLoadFailedLayout = ViewBindings.findChildViewById(rootView, id);
            if (cleanLogLoadFailedLayout == null) {
                break missingId;
            }
            id = R.id.clean_log_empty_layout;
            LinearLayout cleanLogEmptyLayout = ViewBindings.findChildViewById(rootView, id);
            if (cleanLogEmptyLayout == null) {
                break missingId;
            }
            id = R.id.clean_log_total_area_tv;
            TextView cleanLogTotalAreaTv = ViewBindings.findChildViewById(rootView, id);
            if (cleanLogTotalAreaTv == null) {
                break missingId;
            }
            id = R.id.clean_log_total_time_tv;
            TextView cleanLogTotalTimeTv = ViewBindings.findChildViewById(rootView, id);
            if (cleanLogTotalTimeTv == null) {
                break missingId;
            }
            id = R.id.clean_log_total_count_tv;
            TextView cleanLogTotalCountTv = ViewBindings.findChildViewById(rootView, id);
            if (cleanLogTotalCountTv == null) {
                break missingId;
            }
            id = R.id.clean_log_summary_layout;
            LinearLayout cleanLogSummaryLayout = ViewBindings.findChildViewById(rootView, id);
            if (cleanLogSummaryLayout == null) {
                break missingId;
            }
            // The cast to LinearLayout runs only after all lookups, so a missing child is reported
            // before a wrong root type would be.
            return new CleanLogFragmentBinding((LinearLayout) rootView, cleanLogLoadingView, cleanLogRecyclerView, cleanLogRefreshLayout, cleanLogLoadFailedLayout, cleanLogEmptyLayout, cleanLogTotalAreaTv, cleanLogTotalTimeTv, cleanLogTotalCountTv, cleanLogSummaryLayout);
        }
        // Example: if the loading view and recycler view are found but clean_log_refresh_layout is
        // not, id still holds the refresh layout id here. The message then ends with that view's
        // full resource name in package:id/entry form.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
