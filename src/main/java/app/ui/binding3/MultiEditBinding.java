/*
 * Binds the share_import_id layout, whose root is a LinearLayout. bind fetches ten required
 * children by ID in a fixed order and throws a NullPointerException naming the first one that is
 * missing. It then passes them, with the root, to the constructor. root and content refer to the
 * same root LinearLayout. Several field names differ from their IDs, for example subtitleText is
 * the view at import_reset_button and editText is a TextView at import_or_text. The constructor's
 * parameter order also differs from the field order, so argument lists must be checked against the
 * constructor, not the fields.
 */
package app.ui.binding3;

import com.melsaro.ipc.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombine;
import com.jaltatia.uifoundation.view.TitleBar;


import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Editor panel with a TitleBar, a TPCommonEditTextCombine,
 * several TextViews and LinearLayouts, and a ConstraintLayout.
 */
public final class MultiEditBinding implements ViewBinding {

    /**
     * Holds the same object as content; both come from the cast rootView.
     */
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final TPCommonEditTextCombine editTextCombine;

    @NonNull
    public final TextView hintText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final View divider;

    @NonNull
    public final TextView editText;

    @NonNull
    public final ConstraintLayout panel;

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final LinearLayout firstContainer;

    @NonNull
    public final LinearLayout secondContainer;

    @NonNull
    public final LinearLayout content;

    @NonNull
    public final TitleBar titleBar;

    /**
     * Parameters are in a different order than the fields: container and firstContainer come
     * before hintText. bind passes them by position in this order.
     */
    public MultiEditBinding(@NonNull LinearLayout root,
                            @NonNull TPCommonEditTextCombine editTextCombine,
                            @NonNull LinearLayout container,
                            @NonNull LinearLayout firstContainer,
                            @NonNull TextView hintText,
                            @NonNull TextView subtitleText,
                            @NonNull View divider,
                            @NonNull TextView editText,
                            @NonNull ConstraintLayout panel,
                            @NonNull LinearLayout secondContainer,
                            @NonNull LinearLayout content,
                            @NonNull TitleBar titleBar) {
        this.root = root;
        this.editTextCombine = editTextCombine;
        this.hintText = hintText;
        this.subtitleText = subtitleText;
        this.divider = divider;
        this.editText = editText;
        this.panel = panel;
        this.container = container;
        this.firstContainer = firstContainer;
        this.secondContainer = secondContainer;
        this.content = content;
        this.titleBar = titleBar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static MultiEditBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent with attachToParent false returns a detached binding.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MultiEditBinding inflate(@NonNull LayoutInflater inflater,
                                           @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation is always unattached. A later addView happens only when attachToParent is true
        // and fails if parent is null.
        View root = inflater.inflate(R.layout.share_import_id, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MultiEditBinding bind(@NonNull View rootView) {
        int id;
        // The view at import_tplink_id_edit_text must be a TPCommonEditTextCombine. It is stored
        // as editTextCombine, separate from the editText field.
        id = R.id.import_tplink_id_edit_text;
        TPCommonEditTextCombine editTextCombine = (TPCommonEditTextCombine) ViewBindings.findChildViewById(rootView, id);
        if (editTextCombine == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        // The field named container holds import_collapsed_layout, not the root.
        id = R.id.import_collapsed_layout;
        LinearLayout container = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (container == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        // The view at import_import_contacts_layout becomes firstContainer.
        id = R.id.import_import_contacts_layout;
        LinearLayout firstContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (firstContainer == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        id = R.id.import_hint_text;
        TextView hintText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (hintText == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        // subtitleText is the TextView at import_reset_button.
        id = R.id.import_reset_button;
        TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (subtitleText == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        // import_options_view is kept as a plain View with no cast, so any view type there is
        // accepted.
        id = R.id.import_options_view;
        View divider = ViewBindings.findChildViewById(rootView, id);
        if (divider == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        // editText is a TextView, not an editable widget. It holds the view at import_or_text.
        id = R.id.import_or_text;
        TextView editText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (editText == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        // import_content_layout must be a ConstraintLayout, although the root is a LinearLayout.
        id = R.id.import_content_layout;
        ConstraintLayout panel = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
        if (panel == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        // The view at import_scan_qr_layout becomes secondContainer.
        id = R.id.import_scan_qr_layout;
        LinearLayout secondContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (secondContainer == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        // The root cast happens after the first eight lookups, so a root of the wrong type is
        // reported only if those views are all present.
        LinearLayout container_ = (LinearLayout) rootView;

        id = R.id.import_title_bar;
        TitleBar titleBar = (TitleBar) ViewBindings.findChildViewById(rootView, id);
        if (titleBar == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        // container_ is passed twice, as root and as content. Example: getRoot() == content is
        // always true for bindings built here.
        return new MultiEditBinding(container_,
                editTextCombine,
                container,
                firstContainer,
                hintText,
                subtitleText,
                divider,
                editText,
                panel,
                secondContainer,
                container_,
                titleBar);
    }
}
