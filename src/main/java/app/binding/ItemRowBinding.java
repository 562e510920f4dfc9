/*
 * Binds one numbered row that already sits inside a larger layout; with no inflate method, callers
 * pass an existing row view to bind. bind checks for the index text and then the content text,
 * throwing for the first one missing, and otherwise stores both with the RelativeLayout root.
 */
package app.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsaro.ipc.R;

/**
 * Binding for one numbered row of form_rows (included as error_item_1 to error_item_6), with its
 * index and its text.
 */
public final class ItemRowBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final TextView indexText;

    @NonNull
    public final TextView contentText;

    private ItemRowBinding(@NonNull RelativeLayout rootView, @NonNull TextView indexText, @NonNull TextView contentText) {
        this.rootView = rootView;
        this.indexText = indexText;
        this.contentText = contentText;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemRowBinding bind(@NonNull View rootView) {
        // Keeps the id being searched, so the error code after the block can name the missing
        // view.
        int id;
        missingId: {
            // The index text is checked first. A row lacking both TextViews therefore reports only
            // the index id.
            id = R.id.error_index_tv;
            TextView indexText = ViewBindings.findChildViewById(rootView, id);
            if (indexText == null) {
                break missingId;
            }

            id = R.id.error_content_tv;
            TextView contentText = ViewBindings.findChildViewById(rootView, id);
            if (contentText == null) {
                break missingId;
            }

            // The root is cast to RelativeLayout only after both lookups succeed. A root of
            // another type throws ClassCastException.
            return new ItemRowBinding((RelativeLayout) rootView, indexText, contentText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // The message carries the resource name of the missing id. bind never returns null.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
