/*
 * Binds the form_rows layout. bind collects a header text, six included row views each wrapped in
 * an ItemRowBinding, a middle text between rows five and six, a footer LinearLayout and two footer
 * texts. Lookups run in that order, and the first missing id aborts with a NullPointerException
 * naming it, so an instance exists only when every piece was found. The root must be a
 * RelativeLayout for the final cast, and inflate creates the tree before calling bind.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsaro.ipc.R;

public final class FormRowsBinding implements ViewBinding {

    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final TextView headerText;

    /**
     * A nested binding rather than a View; the row's own views are reached through it, and its
     * root is the view found under R.id.error_item_1.
     */
    @NonNull
    public final ItemRowBinding row1;

    @NonNull
    public final ItemRowBinding row2;

    @NonNull
    public final ItemRowBinding row3;

    @NonNull
    public final ItemRowBinding row4;

    @NonNull
    public final ItemRowBinding row5;

    /**
     * Found under R.id.error_item_extra_tv; it sits between row5 and row6 in both the fields and
     * the lookup order.
     */
    @NonNull
    public final TextView middleText;

    @NonNull
    public final ItemRowBinding row6;

    /**
     * Found under R.id.error_item_extra_layout.
     */
    @NonNull
    public final LinearLayout footerContainer;

    @NonNull
    public final TextView leftText;

    /**
     * Looked up under R.id.help_btn; a Button there still matches this TextView field, since
     * Button extends TextView.
     */
    @NonNull
    public final TextView rightText;

    public FormRowsBinding(@NonNull RelativeLayout root, @NonNull TextView headerText, @NonNull ItemRowBinding row1, @NonNull ItemRowBinding row2, @NonNull ItemRowBinding row3, @NonNull ItemRowBinding row4, @NonNull ItemRowBinding row5, @NonNull TextView middleText, @NonNull ItemRowBinding row6, @NonNull LinearLayout footerContainer, @NonNull TextView leftText, @NonNull TextView rightText) {
        this.root = root;
        this.headerText = headerText;
        this.row1 = row1;
        this.row2 = row2;
        this.row3 = row3;
        this.row4 = row4;
        this.row5 = row5;
        this.middleText = middleText;
        this.row6 = row6;
        this.footerContainer = footerContainer;
        this.leftText = leftText;
        this.rightText = rightText;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    /**
     * Same attach pattern as the other bindings: parent supplies layout params only, and the root
     * is added by hand when attachToParent is true, so parent must then be non-null.
     */
    @NonNull
    public static FormRowsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.form_rows, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each row id is checked for null before ItemRowBinding.bind runs on it, so a missing row
     * reports the row's own id. Anything ItemRowBinding.bind throws propagates unchanged. Example:
     * with rows one to three present and error_item_4 absent, binding1 to binding3 are already
     * built, then the block is left with id set to R.id.error_item_4 and those bindings are
     * dropped.
     */
    @NonNull
    public static FormRowsBinding bind(@NonNull View rootView) {
        int id;
        // Leaves the block with the id of the first missing view.
        missingId: {
            id = R.id.formHeaderText;
            TextView headerText = ViewBindings.findChildViewById(rootView, id);
            if (headerText == null) {
                break missingId;
            }

            id = R.id.error_item_1;
            // Held as a plain View because only ItemRowBinding needs to look inside it.
            View row1 = ViewBindings.findChildViewById(rootView, id);
            if (row1 == null) {
                break missingId;
            }
            ItemRowBinding binding1 = ItemRowBinding.bind(row1);

            id = R.id.error_item_2;
            View row2 = ViewBindings.findChildViewById(rootView, id);
            if (row2 == null) {
                break missingId;
            }
            ItemRowBinding binding2 = ItemRowBinding.bind(row2);

            id = R.id.error_item_3;
            View row3 = ViewBindings.findChildViewById(rootView, id);
            if (row3 == null) {
                break missingId;
            }
            ItemRowBinding binding3 = ItemRowBinding.bind(row3);

            id = R.id.error_item_4;
            View row4 = ViewBindings.findChildViewById(rootView, id);
            if (row4 == null) {
                break missingId;
            }
            ItemRowBinding binding4 = ItemRowBinding.bind(row4);

            id = R.id.error_item_5;
            View row5 = ViewBindings.findChildViewById(rootView, id);
            if (row5 == null) {
                break missingId;
            }
            ItemRowBinding binding5 = ItemRowBinding.bind(row5);

            id = R.id.error_item_extra_tv;
            TextView middleText = ViewBindings.findChildViewById(rootView, id);
            if (middleText == null) {
                break missingId;
            }

            id = R.id.error_item_6;
            View row6 = ViewBindings.findChildViewById(rootView, id);
            if (row6 == null) {
                break missingId;
            }
            ItemRowBinding binding6 = ItemRowBinding.bind(row6);

            id = R.id.error_item_extra_layout;
            LinearLayout footerContainer = ViewBindings.findChildViewById(rootView, id);
            if (footerContainer == null) {
                break missingId;
            }

            id = R.id.error_tail_tv;
            TextView leftText = ViewBindings.findChildViewById(rootView, id);
            if (leftText == null) {
                break missingId;
            }

            id = R.id.help_btn;
            TextView rightText = ViewBindings.findChildViewById(rootView, id);
            if (rightText == null) {
                break missingId;
            }

            // Throws ClassCastException if the root is not a RelativeLayout.
            return new FormRowsBinding((RelativeLayout) rootView, headerText, binding1, binding2, binding3, binding4,
                    binding5, middleText, binding6, footerContainer, leftText, rightText);
        }
        // Turns whichever id failed into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
