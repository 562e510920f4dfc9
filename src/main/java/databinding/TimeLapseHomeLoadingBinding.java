/*
 * Gives typed access to the time-lapse home's loading layout: a round progress bar and a retry
 * row. inflate builds the tree and routes it through bind. bind resolves both views or throws, so
 * every instance holds non-null views beside the LinearLayout root that getRoot returns.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.progressbar.RoundProgressBar;
import com.melsaro.ipc.R;

/**
 * Binding for time_lapse_home_loading: the time-lapse home's loading spinner and its tap-to-retry row.
 */
public final class TimeLapseHomeLoadingBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RoundProgressBar progressBar;

    @NonNull
    public final LinearLayout retryLayout;

    private TimeLapseHomeLoadingBinding(@NonNull LinearLayout rootView, @NonNull RoundProgressBar progressBar, @NonNull LinearLayout retryLayout) {
        this.rootView = rootView;
        this.progressBar = progressBar;
        this.retryLayout = retryLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TimeLapseHomeLoadingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TimeLapseHomeLoadingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated detached and added by hand only when asked, so the returned binding
        // is the same either way. A true attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.time_lapse_home_loading, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Looks up each view by its id; a missing one throws with the id's name. */
    @NonNull
    public static TimeLapseHomeLoadingBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.time_lapse_loading_progress_bar;
            RoundProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }
            // The retry row is found under the id title_big_right. The layout must keep that id on
            // the row, or bind throws and names it.
            id = R.id.title_big_right;
            LinearLayout retryLayout = ViewBindings.findChildViewById(rootView, id);
            if (retryLayout == null) {
                break missingId;
            }
            // Reached only when both lookups returned non-null. The root must itself be a
            // LinearLayout for the cast.
            return new TimeLapseHomeLoadingBinding((LinearLayout) rootView, progressBar, retryLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
