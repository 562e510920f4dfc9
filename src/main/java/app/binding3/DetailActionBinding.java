/*
 * Binds the detail_action layout: a progress button, five text views, an arrow image and two
 * nested layouts under a root ConstraintLayout. inflate creates the tree from
 * R.layout.detail_action and hands its root to bind. bind resolves ten children by id, one after
 * another, and builds the holder only if every one is present. Otherwise it throws with the
 * resource name of the first missing id. Several ids (detail_bottom_text, detail_arrow_image,
 * detail_value_text) are also looked up by DetailInfoBinding.
 */
package app.binding3;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jaltatia.uifoundation.button.ProgressButton;

public final class DetailActionBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ProgressButton actionButton;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final TextView statusText;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final TextView bottomText;

    @NonNull
    public final ImageView arrowImage;

    @NonNull
    public final TextView hintText;

    @NonNull
    public final TextView valueText;

    @NonNull
    public final TextView tipText;

    @NonNull
    public final RelativeLayout actionLayout;

    /**
     * Only stores the given views. bind is the one caller here that guarantees they come from the
     * same detail_action tree.
     */
    public DetailActionBinding(@NonNull ConstraintLayout rootView, @NonNull ProgressButton actionButton, @NonNull TextView nameText, @NonNull TextView statusText, @NonNull ConstraintLayout contentLayout, @NonNull TextView bottomText, @NonNull ImageView arrowImage, @NonNull TextView hintText, @NonNull TextView valueText, @NonNull TextView tipText, @NonNull RelativeLayout actionLayout) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.nameText = nameText;
        this.statusText = statusText;
        this.contentLayout = contentLayout;
        this.bottomText = bottomText;
        this.arrowImage = arrowImage;
        this.hintText = hintText;
        this.valueText = valueText;
        this.tipText = tipText;
        this.actionLayout = actionLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DetailActionBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress, so after a failure it identifies the missing
        // view for the message.
        int id;
        missingId:
        {
            id = R.id.detail_action_button;
            // Returns null if no view below rootView has this id. A view with the id but of
            // another type makes the cast throw ClassCastException rather than reach the null
            // check.
            ProgressButton actionButton = (ProgressButton) ViewBindings.findChildViewById(rootView, id);
            if (actionButton != null) {
                id = R.id.detail_name_text;
                TextView nameText = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (nameText != null) {
                    id = R.id.detail_status_text;
                    TextView statusText = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (statusText != null) {
                        id = R.id.detail_content_layout;
                        ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                        if (contentLayout != null) {
                            id = R.id.detail_bottom_text;
                            TextView bottomText = (TextView) ViewBindings.findChildViewById(rootView, id);
                            if (bottomText != null) {
                                id = R.id.detail_arrow_image;
                                ImageView arrowImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                if (arrowImage != null) {
                                    id = R.id.detail_hint_text;
                                    TextView hintText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                    if (hintText != null) {
                                        id = R.id.detail_value_text;
                                        TextView valueText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                        if (valueText != null) {
                                            id = R.id.detail_tip_text;
                                            TextView tipText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                            if (tipText != null) {
                                                id = R.id.detail_action_layout;
                                                RelativeLayout actionLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                                                if (actionLayout != null) {
                                                    // Runs only after all ten checks pass. The root
                                                    // itself must be a ConstraintLayout for this cast to
                                                    // succeed.
                                                    return new DetailActionBinding((ConstraintLayout) rootView, actionButton, nameText, statusText, contentLayout, bottomText, arrowImage, hintText, valueText, tipText, actionLayout);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Every failed check falls through to this break. If only detail_tip_text were
            // missing, the first eight lookups succeed and id holds R.id.detail_tip_text here.
            break missingId;
        }
        // The numeric id is turned into its resource name so the exception names the view, not a
        // bare number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static DetailActionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated unattached so it gets parent's layout params, then added by hand if
        // requested. A null parent with attachToParent true fails at addView.
        View root = inflater.inflate(R.layout.detail_action, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
