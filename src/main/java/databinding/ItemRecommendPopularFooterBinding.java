/*
 * Binds the item_recommend_popular_footer layout, a FrameLayout root with a single TextView, to
 * typed fields. Both inflate overloads create the tree and pass it to bind. bind finds the text
 * view by id or throws a NullPointerException naming the id, so a returned binding always holds a
 * non-null text view.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/**
 * Binding for the view-more footer of the popular products.
 */
public final class ItemRecommendPopularFooterBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView itemRecommendPopularFooterTv;

    /**
     * Private, so instances exist only after bind has found the text view.
     */
    private ItemRecommendPopularFooterBinding(@NonNull FrameLayout rootView, @NonNull TextView itemRecommendPopularFooterTv) {
        this.rootView = rootView;
        this.itemRecommendPopularFooterTv = itemRecommendPopularFooterTv;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemRecommendPopularFooterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemRecommendPopularFooterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching; addView below then attaches, and it needs a non-null parent
        // whenever attachToParent is true.
        View root = inflater.inflate(R.layout.item_recommend_popular_footer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemRecommendPopularFooterBinding bind(@NonNull View rootView) {
        int id;
        // The break skips the return and lands on the throw, with id still set to the text view's
        // id for the message.
        missingId:
        {
            id = R.id.item_recommend_popular_footer_tv;
            TextView itemRecommendPopularFooterTv = ViewBindings.findChildViewById(rootView, id);
            if (itemRecommendPopularFooterTv == null) {
                break missingId;
            }

            // The cast assumes the layout's root is a FrameLayout; any other root type fails here
            // with a ClassCastException.
            return new ItemRecommendPopularFooterBinding((FrameLayout) rootView, itemRecommendPopularFooterTv);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
