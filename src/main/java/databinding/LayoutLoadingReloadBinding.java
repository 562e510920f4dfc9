/*
 * Wraps an inflated loading/reload layout whose root is a LinearLayout and exposes its icon, text
 * and round progress bar as final fields. An instance comes from inflate, which inflates the
 * layout and passes the result to bind, or from bind called directly on a view that is already
 * inflated. bind resolves each child by id in a fixed order and fails on the first one it cannot
 * find.
 */
package databinding;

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
 * Binding for layout_loading_reload.xml.
 */
public final class LayoutLoadingReloadBinding implements ViewBinding {
    public final LinearLayout rootview;
    public final ImageView reloadIcon;
    public final TextView reloadText;
    public final RoundProgressBar loadingProgress;

    public LayoutLoadingReloadBinding(LinearLayout rootview, ImageView reloadIcon, TextView reloadText, RoundProgressBar loadingProgress) {
        this.rootview = rootview;
        this.reloadIcon = reloadIcon;
        this.reloadText = reloadText;
        this.loadingProgress = loadingProgress;
    }

    @Override
    public LinearLayout getRoot() {
        return rootview;
    }

    /**
     * Inflates with no container, so the root is not attached and gets no layout parameters from a
     * parent.
     */
    public static LayoutLoadingReloadBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The container goes to the inflater only so the root gets suitable layout parameters.
     * Attaching is done afterwards by addView, so when attach is true the container must not be
     * null.
     */
    public static LayoutLoadingReloadBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attach) {
        View inflaterView = inflater.inflate(R.layout.layout_loading_reload, container, false);
        if (attach) {
            container.addView(inflaterView);
        }
        return bind(inflaterView);
    }

    public static LayoutLoadingReloadBinding bind(View view) {
        int id_id;
        View child;
        id_id = R.id.reload_icon;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            // The message carries the missing id's resource name. A layout that lacks reload_icon
            // fails here, before reload_text is ever looked up.
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        ImageView reloadIcon = (ImageView) child;
        id_id = R.id.reload_text;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        TextView reloadText = (TextView) child;
        id_id = R.id.loading_progress;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        RoundProgressBar loadingProgress = (RoundProgressBar) child;
        // The root itself is cast, so bind accepts only a view whose root is a LinearLayout; any
        // other root throws ClassCastException.
        return new LayoutLoadingReloadBinding((LinearLayout) view, reloadIcon, reloadText, loadingProgress);
    }
}
