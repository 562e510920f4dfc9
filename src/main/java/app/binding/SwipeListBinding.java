/*
 * Binds the swipe_list layout, whose RelativeLayout root holds a loading container, an empty text,
 * a RecyclerView, a SwipeRefreshLayout, two texts and an included toolbar. inflate builds the tree
 * and calls bind, which checks each id in order. bind wraps the toolbar view in a ToolbarBinding,
 * so callers reach the toolbar's views through toolbarLayout. The first missing id aborts with a
 * NullPointerException naming it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsaro.ipc.R;

public final class SwipeListBinding implements ViewBinding {

    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final LinearLayout loadingContainer;

    @NonNull
    public final TextView emptyText;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final SwipeRefreshLayout refreshLayout;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    /**
     * A nested binding whose root is the view found under R.id.toolbarLayout.
     */
    @NonNull
    public final ToolbarBinding toolbarLayout;

    public SwipeListBinding(@NonNull RelativeLayout root, @NonNull LinearLayout loadingContainer, @NonNull TextView emptyText, @NonNull RecyclerView recyclerView, @NonNull SwipeRefreshLayout refreshLayout, @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull ToolbarBinding toolbarLayout) {
        this.root = root;
        this.loadingContainer = loadingContainer;
        this.emptyText = emptyText;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.toolbarLayout = toolbarLayout;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    /**
     * parent supplies layout params only; it must be non-null when attachToParent is true, since
     * the root is added to it by hand.
     */
    @NonNull
    public static SwipeListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.swipe_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The toolbar is looked up last, so ToolbarBinding.bind runs only after all six other views
     * were found. Example: if R.id.refreshLayout is missing, the three lookups before it pass, id
     * is set to it, and the texts and toolbar are never searched.
     */
    @NonNull
    public static SwipeListBinding bind(@NonNull View rootView) {
        int id;
        // Leaves the block with the id of the first missing view.
        missingId: {
            id = R.id.loadingContainer;
            LinearLayout loadingContainer = ViewBindings.findChildViewById(rootView, id);
            if (loadingContainer == null) {
                break missingId;
            }

            id = R.id.swipeEmptyText;
            TextView emptyText = ViewBindings.findChildViewById(rootView, id);
            if (emptyText == null) {
                break missingId;
            }

            id = R.id.swipeRecyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.refreshLayout;
            SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (refreshLayout == null) {
                break missingId;
            }

            id = R.id.swipeTitleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.swipeSubtitleText;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = R.id.toolbarLayout;
            // Kept as a plain View because only the nested binding needs its inner views.
            View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
            if (toolbarLayout == null) {
                break missingId;
            }
            // Anything ToolbarBinding.bind throws propagates out of this bind unchanged; the
            // missingId block does not catch it.
            ToolbarBinding binding4 = ToolbarBinding.bind(toolbarLayout);

            // The root must be a RelativeLayout for this cast to succeed.
            return new SwipeListBinding((RelativeLayout) rootView, loadingContainer, emptyText, recyclerView,
                    refreshLayout, titleText, subtitleText, binding4);
        }
        // Resolves the failing id to its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
