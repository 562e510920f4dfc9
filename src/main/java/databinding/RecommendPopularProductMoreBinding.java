/*
 * Binds the popular products page to its back button, list, and empty, error and loading views.
 * Both inflate overloads end in bind, which looks the five views up below a LinearLayout root in a
 * fixed order and throws a NullPointerException naming the first id it cannot find. The returned
 * binding holds only non-null final fields. It does not show or hide the empty, error and loading
 * views itself.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.tpdiscover.ui.widget.TPLoadingView;
import com.melsaro.ipc.R;

/**
 * Binding for the popular products page: back button, list, and empty, error and loading views.
 */
public final class RecommendPopularProductMoreBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView backButton;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView emptyView;

    @NonNull
    public final TextView errorView;

    @NonNull
    public final TPLoadingView loadingView;

    private RecommendPopularProductMoreBinding(@NonNull LinearLayout rootView, @NonNull ImageView backButton, @NonNull RecyclerView recyclerView, @NonNull TextView emptyView, @NonNull TextView errorView, @NonNull TPLoadingView loadingView) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.recyclerView = recyclerView;
        this.emptyView = emptyView;
        this.errorView = errorView;
        this.loadingView = loadingView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RecommendPopularProductMoreBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent the root gets no layout params from a container; use the three-argument
        // overload when the view will be placed inside one.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RecommendPopularProductMoreBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent lends layout params without the view being added; the manual addView below
        // runs only for true and needs a non-null parent.
        View root = inflater.inflate(R.layout.recommend_popular_product_more, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RecommendPopularProductMoreBinding bind(@NonNull View rootView) {
        // Holds the id in progress; for example, if empty_view is missing, the back button and
        // list already found are dropped and id still holds empty_view for the message.
        int id;
        missingId:
        {
            id = R.id.back_button;
            ImageView backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.empty_view;
            TextView emptyView = ViewBindings.findChildViewById(rootView, id);
            if (emptyView == null) {
                break missingId;
            }

            id = R.id.error_view;
            TextView errorView = ViewBindings.findChildViewById(rootView, id);
            if (errorView == null) {
                break missingId;
            }

            id = R.id.loading_view;
            TPLoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
            if (loadingView == null) {
                break missingId;
            }

            // The cast requires a LinearLayout root, or it throws ClassCastException after all
            // lookups have passed.
            return new RecommendPopularProductMoreBinding((LinearLayout) rootView, backButton, recyclerView, emptyView, errorView, loadingView);
        }
        // getResourceName turns the int id into its package:type/entry name for the exception
        // text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
