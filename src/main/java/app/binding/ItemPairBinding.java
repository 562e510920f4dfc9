/*
 * Binds the item_pair layout: a LinearLayout root with a title TextView, two included rows wrapped
 * as ItemRowBinding objects, and a footer TextView. inflate creates the tree detached, adds it to
 * the parent when asked, then calls bind. bind resolves each child by id and throws on the first
 * one that is missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsaro.ipc.R;

public final class ItemPairBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;

    /**
     * Found under label_text, the same id name ActionButtonBinding uses for its secondText; each
     * search is limited to its own root, so the two do not clash.
     */
    @NonNull
    public final TextView titleText;

    @NonNull
    public final ItemRowBinding leftItem;

    @NonNull
    public final ItemRowBinding rightItem;

    @NonNull
    public final TextView footerText;

    public ItemPairBinding(@NonNull LinearLayout rootLayout, @NonNull TextView titleText,
            @NonNull ItemRowBinding leftItem, @NonNull ItemRowBinding rightItem,
            @NonNull TextView footerText) {
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.leftItem = leftItem;
        this.rightItem = rightItem;
        this.footerText = footerText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ItemPairBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches, so bind always works on a root that has not yet been added.
        View root = inflater.inflate(R.layout.item_pair, parent, false);
        if (attachToParent) {
            // attachToParent set to true requires a non-null parent.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemPairBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by name.
        int id;
        missingId: {
            id = R.id.label_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.pair_left_item;
            // Plain View first, then ItemRowBinding.bind; the right row repeats the same steps
            // with pair_right_item.
            View leftItem = ViewBindings.findChildViewById(rootView, id);
            if (leftItem == null) {
                break missingId;
            }
            ItemRowBinding binding_leftItem = ItemRowBinding.bind(leftItem);

            id = R.id.pair_right_item;
            View rightItem = ViewBindings.findChildViewById(rootView, id);
            if (rightItem == null) {
                break missingId;
            }
            ItemRowBinding binding_rightItem = ItemRowBinding.bind(rightItem);

            id = R.id.pair_footer_text;
            TextView footerText = ViewBindings.findChildViewById(rootView, id);
            if (footerText == null) {
                break missingId;
            }

            // The root must be a LinearLayout for this cast to succeed.
            return new ItemPairBinding((LinearLayout) rootView, titleText, binding_leftItem,
                    binding_rightItem, footerText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
