/*
 * Binds the swipe_list2 layout, a ConstraintLayout root containing a LinearLayout container, a
 * RecyclerView, a SwipeRefreshLayout, three TextViews and a TitleBar. Both inflate overloads lead
 * to bind. bind checks the seven children in turn and throws a NullPointerException naming the
 * first absent id, so only a complete binding is ever returned.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsaro.ipc.R;

import com.jaltatia.uifoundation.view.TitleBar;

/**
 * Typed references to the views of the swipe_list2 layout. All fields are final and set once, so a
 * binding stays tied to the view tree it was built from.
 */
public final class SwipeListBinding2 implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final LinearLayout listContainer;

    /**
     * Found by swipe_recycler_view anywhere below the root; nothing here ties it to the
     * SwipeRefreshLayout, so which view nests which is set by the layout file alone.
     */
    @NonNull
    public final RecyclerView recyclerView;

    /**
     * The AndroidX pull-to-refresh container under swipe_refresh.
     */
    @NonNull
    public final SwipeRefreshLayout swipeRefresh;

    @NonNull
    public final TextView hintText;

    @NonNull
    public final TextView countText;

    @NonNull
    public final TextView statusText;

    /**
     * The TitleBar view under swipe_title_bar, found in the same way as the plain views.
     */
    @NonNull
    public final TitleBar titleBar;

    public SwipeListBinding2(@NonNull ConstraintLayout rootLayout, @NonNull LinearLayout listContainer,
            @NonNull RecyclerView recyclerView, @NonNull SwipeRefreshLayout swipeRefresh,
            @NonNull TextView hintText, @NonNull TextView countText, @NonNull TextView statusText,
            @NonNull TitleBar titleBar) {
        this.rootLayout = rootLayout;
        this.listContainer = listContainer;
        this.recyclerView = recyclerView;
        this.swipeRefresh = swipeRefresh;
        this.hintText = hintText;
        this.countText = countText;
        this.statusText = statusText;
        this.titleBar = titleBar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static SwipeListBinding2 inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root is neither attached nor given layout parameters generated from
        // its layout_ attributes.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SwipeListBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflation never attaches; any attaching is done by the explicit addView below.
        View root = inflater.inflate(R.layout.swipe_list2, parent, false);
        if (attachToParent) {
            // attachToParent set to true requires a non-null parent.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SwipeListBinding2 bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by name.
        int id;
        missingId: {
            id = R.id.swipe_list_container;
            LinearLayout listContainer = ViewBindings.findChildViewById(rootView, id);
            if (listContainer == null) {
                break missingId;
            }

            id = R.id.swipe_recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.swipe_refresh;
            SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
            if (swipeRefresh == null) {
                break missingId;
            }

            id = R.id.swipe_hint_text;
            TextView hintText = ViewBindings.findChildViewById(rootView, id);
            if (hintText == null) {
                break missingId;
            }

            id = R.id.swipe_count_text;
            TextView countText = ViewBindings.findChildViewById(rootView, id);
            if (countText == null) {
                break missingId;
            }

            id = R.id.swipe_status_text;
            TextView statusText = ViewBindings.findChildViewById(rootView, id);
            if (statusText == null) {
                break missingId;
            }

            // Checked last, so with both swipe_hint_text and swipe_title_bar absent, the message
            // names swipe_hint_text.
            id = R.id.swipe_title_bar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            // The cast requires a ConstraintLayout at the top of swipe_list2.
            return new SwipeListBinding2((ConstraintLayout) rootView, listContainer, recyclerView,
                    swipeRefresh, hintText, countText, statusText, titleBar);
        }
        // id still holds the value tried last, which is the one that failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
