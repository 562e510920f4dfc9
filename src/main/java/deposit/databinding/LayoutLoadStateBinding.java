/*
 * Wraps the load-state layout, a LinearLayout root holding an empty-state image, an empty-state
 * text and a round progress bar, so callers reach each child as a field instead of looking it up
 * by id. Both inflate overloads build the view tree and hand it to bind, which finds each child by
 * id, throws if one is absent, and casts the root to LinearLayout.
 */
package deposit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.progressbar.RoundProgressBar;
import com.melsaro.ipc.R;


/**
 * Binding for layout_load_state.xml.
 */
public final class LayoutLoadStateBinding implements ViewBinding {
    public final LinearLayout rootview;
    public final ImageView emptyImage;
    public final TextView emptyText;
    public final RoundProgressBar loadingProgress;

    public LayoutLoadStateBinding(LinearLayout rootview, ImageView emptyImage, TextView emptyText, RoundProgressBar loadingProgress) {
        this.rootview = rootview;
        this.emptyImage = emptyImage;
        this.emptyText = emptyText;
        this.loadingProgress = loadingProgress;
    }

    @Override
    public LinearLayout getRoot() {
        return rootview;
    }

    /**
     * Inflates with no parent and without attaching, so no container's layout params are applied
     * to the root.
     */
    public static LayoutLoadStateBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LayoutLoadStateBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attach) {
        // Inflation always passes false for attaching; when attach is true the view is added to
        // the container by hand below, so attach=true needs a non-null container.
        View inflaterView = inflater.inflate(R.layout.layout_load_state, container, false);
        if (attach) {
            container.addView(inflaterView);
        }
        return bind(inflaterView);
    }

    public static LayoutLoadStateBinding bind(View view) {
        // The same id variable is reused for each lookup so that the exception message names the
        // resource whose view was not found.
        int id_id;
        View child;
        id_id = R.id.empty_image;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        ImageView emptyImage = (ImageView) child;
        id_id = R.id.empty_text;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        TextView emptyText = (TextView) child;
        id_id = R.id.loading_progress;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        RoundProgressBar loadingProgress = (RoundProgressBar) child;
        // The passed view must be the layout's LinearLayout root; a view of another type makes
        // this cast throw ClassCastException.
        return new LayoutLoadStateBinding((LinearLayout) view, emptyImage, emptyText, loadingProgress);
    }
}
