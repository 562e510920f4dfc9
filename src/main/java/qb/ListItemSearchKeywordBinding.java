/*
 * Binds the list_item_search_keyword layout: a frame for the title row, a content layout and a
 * title text, all held as typed fields. inflate creates the layout and passes its root to bind,
 * and bind resolves the three children in order. The first id that cannot be found ends bind with
 * a NullPointerException naming it, and no binding is returned.
 */
package qb;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/**
 * Binding for a search keyword row (the first row is the search-for title).
 */
public final class ListItemSearchKeywordBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final FrameLayout listitemSearchKeywordTitleLl;

    @NonNull
    public final LinearLayout listitemSearchKeywordContentLl;

    @NonNull
    public final TextView listitemSearchKeywordTitleTv;

    private ListItemSearchKeywordBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout listitemSearchKeywordTitleLl, @NonNull LinearLayout listitemSearchKeywordContentLl, @NonNull TextView listitemSearchKeywordTitleTv) {
        this.rootView = rootView;
        this.listitemSearchKeywordTitleLl = listitemSearchKeywordTitleLl;
        this.listitemSearchKeywordContentLl = listitemSearchKeywordContentLl;
        this.listitemSearchKeywordTitleTv = listitemSearchKeywordTitleTv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ListItemSearchKeywordBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ListItemSearchKeywordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here; the row is added to it by addView, and only
        // when attachToParent is true.
        View root = inflater.inflate(R.layout.list_item_search_keyword, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListItemSearchKeywordBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each search, so a break out of this block carries the id of the view
        // that was missing. For example, a missing content layout leaves id =
        // R.id.listitem_search_keyword_content_ll, and the title text is not searched.
        missingId:
        {
            id = R.id.listitem_search_keyword_title_ll;
            FrameLayout listitemSearchKeywordTitleLl = ViewBindings.findChildViewById(rootView, id);
            if (listitemSearchKeywordTitleLl == null) {
                break missingId;
            }

            id = R.id.listitem_search_keyword_content_ll;
            LinearLayout listitemSearchKeywordContentLl = ViewBindings.findChildViewById(rootView, id);
            if (listitemSearchKeywordContentLl == null) {
                break missingId;
            }

            id = R.id.listitem_search_keyword_title_tv;
            TextView listitemSearchKeywordTitleTv = ViewBindings.findChildViewById(rootView, id);
            if (listitemSearchKeywordTitleTv == null) {
                break missingId;
            }

            // The root view itself must be a LinearLayout, or this cast throws a
            // ClassCastException.
            return new ListItemSearchKeywordBinding((LinearLayout) rootView, listitemSearchKeywordTitleLl, listitemSearchKeywordContentLl, listitemSearchKeywordTitleTv);
        }
        // Turns the numeric id into its full resource name so the exception message is readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
