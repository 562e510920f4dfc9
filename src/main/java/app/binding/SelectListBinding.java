/*
 * Binds the select_list layout to twelve typed fields, eleven children plus the ConstraintLayout
 * root. inflate creates the tree and hands the root to bind. bind searches each child by id in
 * declaration order; at the first absent one it leaves the lookup block and throws a
 * NullPointerException naming that id. A SelectListBinding is therefore built only when every
 * child exists, and its final fields point into the inflated tree.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsaro.ipc.R;

import com.jaltatia.uifoundation.view.TitleBar;

public final class SelectListBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout root;

    /**
     * Looked up before leftContainer, so if both are missing the button's id is the one reported.
     */
    @NonNull
    public final Button leftButton;

    @NonNull
    public final LinearLayout leftContainer;

    @NonNull
    public final Button rightButton;

    @NonNull
    public final LinearLayout rightContainer;

    @NonNull
    public final TextView emptyText;

    /**
     * A separate ConstraintLayout found among root's descendants, not the root itself.
     */
    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final CheckBox selectCheckBox;

    @NonNull
    public final TextView primaryText;

    @NonNull
    public final TextView secondaryText;

    @NonNull
    public final RecyclerView listView;

    @NonNull
    public final TitleBar titleBar;

    /**
     * Assigns without checks; only bind guarantees that every argument is non-null.
     */
    public SelectListBinding(@NonNull ConstraintLayout root, @NonNull Button leftButton, @NonNull LinearLayout leftContainer, @NonNull Button rightButton, @NonNull LinearLayout rightContainer, @NonNull TextView emptyText, @NonNull ConstraintLayout contentLayout, @NonNull CheckBox selectCheckBox, @NonNull TextView primaryText, @NonNull TextView secondaryText, @NonNull RecyclerView listView, @NonNull TitleBar titleBar) {
        this.root = root;
        this.leftButton = leftButton;
        this.leftContainer = leftContainer;
        this.rightButton = rightButton;
        this.rightContainer = rightContainer;
        this.emptyText = emptyText;
        this.contentLayout = contentLayout;
        this.selectCheckBox = selectCheckBox;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.listView = listView;
        this.titleBar = titleBar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * No-parent form: inflates detached and never attaches.
     */
    @NonNull
    public static SelectListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent supplies layout params only; it must be non-null when attachToParent is true, since
     * the root is added to it by hand.
     */
    @NonNull
    public static SelectListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.select_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Ids mostly match the field names, so a failure message points to the field. Example: with
     * the two buttons and two containers found and R.id.selectEmptyText absent, the block is left
     * with id equal to that id; contentLayout and later views are never searched.
     */
    @NonNull
    public static SelectListBinding bind(@NonNull View rootView) {
        int id;
        // Leaves the block with the id of the first missing view.
        missingId: {
            id = R.id.leftButton;
            Button leftButton = ViewBindings.findChildViewById(rootView, id);
            if (leftButton == null) {
                break missingId;
            }

            id = R.id.leftContainer;
            LinearLayout leftContainer = ViewBindings.findChildViewById(rootView, id);
            if (leftContainer == null) {
                break missingId;
            }

            id = R.id.rightButton;
            Button rightButton = ViewBindings.findChildViewById(rootView, id);
            if (rightButton == null) {
                break missingId;
            }

            id = R.id.rightContainer;
            LinearLayout rightContainer = ViewBindings.findChildViewById(rootView, id);
            if (rightContainer == null) {
                break missingId;
            }

            id = R.id.selectEmptyText;
            TextView emptyText = ViewBindings.findChildViewById(rootView, id);
            if (emptyText == null) {
                break missingId;
            }

            id = R.id.contentLayout;
            ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.selectCheckBox;
            CheckBox selectCheckBox = ViewBindings.findChildViewById(rootView, id);
            if (selectCheckBox == null) {
                break missingId;
            }

            id = R.id.primaryText;
            TextView primaryText = ViewBindings.findChildViewById(rootView, id);
            if (primaryText == null) {
                break missingId;
            }

            id = R.id.secondaryText;
            TextView secondaryText = ViewBindings.findChildViewById(rootView, id);
            if (secondaryText == null) {
                break missingId;
            }

            id = R.id.listView;
            RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
            if (listView == null) {
                break missingId;
            }

            id = R.id.titleBar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout for this cast to succeed.
            return new SelectListBinding((ConstraintLayout) rootView, leftButton, leftContainer, rightButton,
                    rightContainer, emptyText, contentLayout, selectCheckBox, primaryText, secondaryText, listView,
                    titleBar);
        }
        // Resolves the failing id to its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
