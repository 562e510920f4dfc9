/*
 * Binds the music_sheet_item layout to its LinearLayout root and three TextViews, one of which
 * serves as the action button. The constructor is private, so instances come only from bind. The
 * only inflate overload always takes a parent argument, which may be null.
 */
package app.binding5;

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

/**
 * Binding for the layout music_sheet_item: a playlist row: its name, its song count and its action button.
 */
public final class MusicSheetItemBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView summaryText;

    @NonNull
    public final TextView actionButton;

    private MusicSheetItemBinding(@NonNull LinearLayout rootView, @NonNull TextView titleText, @NonNull TextView summaryText, @NonNull TextView actionButton) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.summaryText = summaryText;
        this.actionButton = actionButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MusicSheetItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attach set to false gives the row the parent's layout params.
        // addView below does the attaching, so a true attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.music_sheet_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MusicSheetItemBinding bind(@NonNull View rootView) {
        int id;
        // Each id is stored before its lookup, so breaking out leaves the missing view's id. For
        // instance, a row without summary_text breaks at the second check, and the error names
        // summary_text.
        missingId:
        {
            id = R.id.title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }
            id = R.id.summary_text;
            TextView summaryText = ViewBindings.findChildViewById(rootView, id);
            if (summaryText == null) {
                break missingId;
            }
            id = R.id.action_button;
            TextView actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }
            // The root must be a LinearLayout, or this cast throws ClassCastException.
            return new MusicSheetItemBinding((LinearLayout) rootView, titleText, summaryText, actionButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
