/*
 * Binds the detail_scroll layout to typed fields. inflate builds the view tree and hands its root
 * to bind, which looks up fifteen child views by id in a fixed order. bind then passes them, with
 * the root cast to ConstraintLayout, to the constructor. Either every field is filled or bind
 * throws, so a caller never receives an instance with a missing view. The fields are final and
 * point into the same tree that root heads; no other state is kept.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsaro.ipc.R;

/**
 * Each public field holds a view from inside root; the constructor only assigns references, so
 * changes made through a field show in the displayed layout.
 */
public final class DetailScrollBinding implements ViewBinding {

    /**
     * The layout's top view, returned by getRoot; bind produces it by casting the very view it was
     * given.
     */
    @NonNull
    public final ConstraintLayout root;

    /**
     * Looked up in bind under R.id.layout_control_root, so layout edits must keep that id on this
     * TextView.
     */
    @NonNull
    public final TextView headerText;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final TextView dateText;

    @NonNull
    public final TextView statusText;

    @NonNull
    public final TextView valueText;

    @NonNull
    public final TextView labelText;

    @NonNull
    public final TextView summaryText;

    @NonNull
    public final TextView detailText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final ImageView avatarImage;

    @NonNull
    public final TextView footerText;

    @NonNull
    public final Button actionButton;

    @NonNull
    public final TextView noteText;

    @NonNull
    public final ImageView photoImage;

    /**
     * Looked up last and found among root's descendants, so it is a separate view below the
     * ConstraintLayout root.
     */
    @NonNull
    public final NestedScrollView scrollView;

    public DetailScrollBinding(@NonNull ConstraintLayout root, @NonNull TextView headerText, @NonNull TextView nameText, @NonNull TextView dateText, @NonNull TextView statusText, @NonNull TextView valueText, @NonNull TextView labelText, @NonNull TextView summaryText, @NonNull TextView detailText, @NonNull TextView subtitleText, @NonNull ImageView avatarImage, @NonNull TextView footerText, @NonNull Button actionButton, @NonNull TextView noteText, @NonNull ImageView photoImage, @NonNull NestedScrollView scrollView) {
        this.root = root;
        this.headerText = headerText;
        this.nameText = nameText;
        this.dateText = dateText;
        this.statusText = statusText;
        this.valueText = valueText;
        this.labelText = labelText;
        this.summaryText = summaryText;
        this.detailText = detailText;
        this.subtitleText = subtitleText;
        this.avatarImage = avatarImage;
        this.footerText = footerText;
        this.actionButton = actionButton;
        this.noteText = noteText;
        this.photoImage = photoImage;
        this.scrollView = scrollView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * The inflater is told never to attach, so parent only supplies layout params; the root is
     * added by hand when attachToParent is true, which requires a non-null parent then. Binding
     * runs after attaching, so a missing view throws with the root already added to parent.
     */
    @NonNull
    public static DetailScrollBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.detail_scroll, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Runs the lookups in field order and stops at the first null. Each failed check breaks to the
     * code after the block with id still holding the failing id; the return inside the block runs
     * only when all fifteen succeed. Example: if the first two lookups pass and date_text is
     * absent, id is R.id.date_text at the break, and the message names that resource.
     */
    @NonNull
    public static DetailScrollBinding bind(@NonNull View rootView) {
        // Set before every lookup so that, at any break, it names exactly the view that was not
        // found.
        int id;
        // Leaves the block with the id of the first missing view.
        missingId: {
            id = R.id.layout_control_root;
            TextView headerText = ViewBindings.findChildViewById(rootView, id);
            if (headerText == null) {
                break missingId;
            }

            id = R.id.name_text;
            TextView nameText = ViewBindings.findChildViewById(rootView, id);
            if (nameText == null) {
                break missingId;
            }

            id = R.id.date_text;
            TextView dateText = ViewBindings.findChildViewById(rootView, id);
            if (dateText == null) {
                break missingId;
            }

            id = R.id.status_text;
            TextView statusText = ViewBindings.findChildViewById(rootView, id);
            if (statusText == null) {
                break missingId;
            }

            id = R.id.value_text;
            TextView valueText = ViewBindings.findChildViewById(rootView, id);
            if (valueText == null) {
                break missingId;
            }

            id = R.id.label_text;
            TextView labelText = ViewBindings.findChildViewById(rootView, id);
            if (labelText == null) {
                break missingId;
            }

            id = R.id.summary_text;
            TextView summaryText = ViewBindings.findChildViewById(rootView, id);
            if (summaryText == null) {
                break missingId;
            }

            id = R.id.detail_text;
            TextView detailText = ViewBindings.findChildViewById(rootView, id);
            if (detailText == null) {
                break missingId;
            }

            id = R.id.subtitle_text;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = R.id.avatar_image;
            ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
            if (avatarImage == null) {
                break missingId;
            }

            id = R.id.footer_text;
            TextView footerText = ViewBindings.findChildViewById(rootView, id);
            if (footerText == null) {
                break missingId;
            }

            id = R.id.action_button;
            Button actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            id = R.id.note_text;
            TextView noteText = ViewBindings.findChildViewById(rootView, id);
            if (noteText == null) {
                break missingId;
            }

            id = R.id.photo_image;
            ImageView photoImage = ViewBindings.findChildViewById(rootView, id);
            if (photoImage == null) {
                break missingId;
            }

            id = R.id.scroll_view;
            NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            // Casts the given view to ConstraintLayout; a root of any other class throws
            // ClassCastException here, after all children were found.
            return new DetailScrollBinding((ConstraintLayout) rootView, headerText, nameText, dateText, statusText,
                    valueText, labelText, summaryText, detailText, subtitleText, avatarImage, footerText,
                    actionButton, noteText, photoImage, scrollView);
        }
        // Converts the int id to its package:type/entry resource name so the message names the
        // missing view instead of a number.
        String missingId = rootView.getResources().getResourceName(id);
        // Reports the absence as a NullPointerException, matching the @NonNull contract that the
        // field would otherwise break.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
