/*
 * Binds the item_recommend_popular_more layout, a FrameLayout root holding an ImageView, a
 * TPLoadingView and a second ImageView, to typed final fields. Both inflate overloads build the
 * tree and pass it to bind. bind looks up the three ids in order, storing each in id first, and
 * the first one not found breaks to a throw naming it. A binding is built only when all three
 * views are present.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.tpdiscover.ui.widget.TPLoadingView;
import com.melsaro.ipc.R;

/**
 * Binding for a popular product page: picture, loading view and retry mark.
 */
public final class ItemRecommendPopularMoreBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView itemRecommendPopularMoreIv;

    @NonNull
    public final TPLoadingView itemRecommendPopularMoreLoadingView;

    @NonNull
    public final ImageView itemRecommendPopularMoreErrorContainer;

    /**
     * Private, so every instance comes from bind with views that were already checked.
     */
    private ItemRecommendPopularMoreBinding(@NonNull FrameLayout rootView, @NonNull ImageView itemRecommendPopularMoreIv, @NonNull TPLoadingView itemRecommendPopularMoreLoadingView, @NonNull ImageView itemRecommendPopularMoreErrorContainer) {
        this.rootView = rootView;
        this.itemRecommendPopularMoreIv = itemRecommendPopularMoreIv;
        this.itemRecommendPopularMoreLoadingView = itemRecommendPopularMoreLoadingView;
        this.itemRecommendPopularMoreErrorContainer = itemRecommendPopularMoreErrorContainer;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemRecommendPopularMoreBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemRecommendPopularMoreBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching; addView below then attaches, and it needs a non-null parent
        // whenever attachToParent is true.
        View root = inflater.inflate(R.layout.item_recommend_popular_more, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemRecommendPopularMoreBinding bind(@NonNull View rootView) {
        int id;
        // A single exit handles all three lookups: whichever one returns null breaks here with its
        // own id still in id.
        missingId:
        {
            id = R.id.item_recommend_popular_more_iv;
            ImageView itemRecommendPopularMoreIv = ViewBindings.findChildViewById(rootView, id);
            if (itemRecommendPopularMoreIv == null) {
                break missingId;
            }

            id = R.id.item_recommend_popular_more_loading_view;
            // findChildViewById is generic, so the cast to TPLoadingView happens at this
            // assignment; a view with this id but of another type fails with a ClassCastException,
            // not the missing-view error.
            TPLoadingView itemRecommendPopularMoreLoadingView = ViewBindings.findChildViewById(rootView, id);
            if (itemRecommendPopularMoreLoadingView == null) {
                break missingId;
            }

            id = R.id.item_recommend_popular_more_error_container;
            ImageView itemRecommendPopularMoreErrorContainer = ViewBindings.findChildViewById(rootView, id);
            if (itemRecommendPopularMoreErrorContainer == null) {
                break missingId;
            }

            // The cast assumes the layout's root is a FrameLayout; any other root type fails here
            // with a ClassCastException.
            return new ItemRecommendPopularMoreBinding((FrameLayout) rootView, itemRecommendPopularMoreIv, itemRecommendPopularMoreLoadingView, itemRecommendPopularMoreErrorContainer);
        }
        // With the loading view missing, the message ends in the full name of
        // item_recommend_popular_more_loading_view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
