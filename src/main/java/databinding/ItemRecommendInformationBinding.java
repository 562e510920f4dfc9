/*
 * Binds the item_recommend_information layout, a LinearLayout root holding two ImageViews, a
 * TextView and a nested LinearLayout, to typed final fields. bind checks the four ids in a fixed
 * order and writes each into id before its lookup. The first null breaks out of the labeled block,
 * and the shared tail throws a NullPointerException naming that id. Both inflate overloads build
 * the tree and pass it to bind, so every instance made here has all four views present.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/**
 * Binding for a popular article card: thumbnail, video mark, title and the loading placeholder.
 */
public final class ItemRecommendInformationBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView itemRecommendInformationIv;

    @NonNull
    public final ImageView itemRecommendInformationPlayIv;

    @NonNull
    public final TextView itemRecommendInformationTitleTv;

    @NonNull
    public final LinearLayout itemRecommendInformationDefaultLoadingLl;

    /**
     * Private, so the only way to get an instance is through bind, which has already checked every
     * view it passes in.
     */
    private ItemRecommendInformationBinding(@NonNull LinearLayout rootView, @NonNull ImageView itemRecommendInformationIv, @NonNull ImageView itemRecommendInformationPlayIv, @NonNull TextView itemRecommendInformationTitleTv, @NonNull LinearLayout itemRecommendInformationDefaultLoadingLl) {
        this.rootView = rootView;
        this.itemRecommendInformationIv = itemRecommendInformationIv;
        this.itemRecommendInformationPlayIv = itemRecommendInformationPlayIv;
        this.itemRecommendInformationTitleTv = itemRecommendInformationTitleTv;
        this.itemRecommendInformationDefaultLoadingLl = itemRecommendInformationDefaultLoadingLl;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemRecommendInformationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemRecommendInformationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching; addView below then attaches, and it needs a non-null parent
        // whenever attachToParent is true.
        View root = inflater.inflate(R.layout.item_recommend_information, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemRecommendInformationBinding bind(@NonNull View rootView) {
        int id;
        // id is reassigned before each lookup, which lets the single throw report whichever view
        // was missing; if only the title text is absent, id holds
        // item_recommend_information_title_tv when the break happens.
        missingId:
        {
            id = R.id.item_recommend_information_iv;
            ImageView itemRecommendInformationIv = ViewBindings.findChildViewById(rootView, id);
            if (itemRecommendInformationIv == null) {
                break missingId;
            }

            id = R.id.item_recommend_information_play_iv;
            ImageView itemRecommendInformationPlayIv = ViewBindings.findChildViewById(rootView, id);
            if (itemRecommendInformationPlayIv == null) {
                break missingId;
            }

            id = R.id.item_recommend_information_title_tv;
            TextView itemRecommendInformationTitleTv = ViewBindings.findChildViewById(rootView, id);
            if (itemRecommendInformationTitleTv == null) {
                break missingId;
            }

            id = R.id.item_recommend_information_default_loading_ll;
            LinearLayout itemRecommendInformationDefaultLoadingLl = ViewBindings.findChildViewById(rootView, id);
            if (itemRecommendInformationDefaultLoadingLl == null) {
                break missingId;
            }

            // The cast assumes the layout's root is a LinearLayout; any other root type fails here
            // with a ClassCastException.
            return new ItemRecommendInformationBinding((LinearLayout) rootView, itemRecommendInformationIv, itemRecommendInformationPlayIv, itemRecommendInformationTitleTv, itemRecommendInformationDefaultLoadingLl);
        }
        // Resolves the failing id to its full resource name so the exception message points at the
        // exact view absent from the layout.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
