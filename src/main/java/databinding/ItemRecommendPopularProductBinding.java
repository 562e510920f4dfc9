/*
 * Binds the item_recommend_popular_product layout, a FrameLayout root with one ImageView, to typed
 * fields. Both inflate overloads build the tree and pass it to bind. bind finds the image view by
 * id or throws a NullPointerException that names the id, so a returned binding always holds the
 * image.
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
import com.melsaro.ipc.R;

/**
 * Binding for a popular product carousel card.
 */
public final class ItemRecommendPopularProductBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView itemRecommendPopularProductIv;

    /**
     * Private, so instances come only from bind, after the image view has been found.
     */
    private ItemRecommendPopularProductBinding(@NonNull FrameLayout rootView, @NonNull ImageView itemRecommendPopularProductIv) {
        this.rootView = rootView;
        this.itemRecommendPopularProductIv = itemRecommendPopularProductIv;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemRecommendPopularProductBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemRecommendPopularProductBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching; addView below then attaches, and it needs a non-null parent
        // whenever attachToParent is true.
        View root = inflater.inflate(R.layout.item_recommend_popular_product, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemRecommendPopularProductBinding bind(@NonNull View rootView) {
        int id;
        // Leaving this block by break is the only route to the throw, and id then names the image
        // view that was not found.
        missingId:
        {
            id = R.id.item_recommend_popular_product_iv;
            ImageView itemRecommendPopularProductIv = ViewBindings.findChildViewById(rootView, id);
            if (itemRecommendPopularProductIv == null) {
                break missingId;
            }

            // The cast assumes the layout's root is a FrameLayout; any other root type fails here
            // with a ClassCastException.
            return new ItemRecommendPopularProductBinding((FrameLayout) rootView, itemRecommendPopularProductIv);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
