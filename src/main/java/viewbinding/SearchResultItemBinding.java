/*
 * Binds mine_question_search_result_item: a LinearLayout root, an inner LinearLayout row and a
 * name TextView. inflate creates the tree and calls bind. bind looks up the row, then the name,
 * inside a labeled block. A missing view breaks out to a shared throw that names whichever id was
 * tried last.
 */
package viewbinding;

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
 * Binding for mine_question_search_result_item, one search result: its row and title.
 */
public final class SearchResultItemBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final LinearLayout listitemQuestionSearchResultContentLl;

    @NonNull
    public final TextView listitemQuestionSearchResultNameTv;

    public SearchResultItemBinding(
            @NonNull LinearLayout rootView,
            @NonNull LinearLayout listitemQuestionSearchResultContentLl,
            @NonNull TextView listitemQuestionSearchResultNameTv
    ) {
        this.rootView = rootView;
        this.listitemQuestionSearchResultContentLl = listitemQuestionSearchResultContentLl;
        this.listitemQuestionSearchResultNameTv = listitemQuestionSearchResultNameTv;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SearchResultItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SearchResultItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout parameters without attaching; the root is added only when
        // attachToParent is true, and then parent must be non-null.
        View root = inflater.inflate(R.layout.mine_question_search_result_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SearchResultItemBinding bind(@NonNull View rootView) {
        int id = R.id.listitem_question_search_result_content_ll;
        // id is updated before each lookup so the shared throw reports the right view. If the row
        // exists but the name is missing, id already equals
        // listitem_question_search_result_name_tv when the block is left.
        missingId:
        {
            LinearLayout listitemQuestionSearchResultContentLl = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (listitemQuestionSearchResultContentLl == null) {
                break missingId;
            }

            id = R.id.listitem_question_search_result_name_tv;
            TextView listitemQuestionSearchResultNameTv = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (listitemQuestionSearchResultNameTv == null) {
                break missingId;
            }

            // Reached only with both children found; only now is the root cast, so a root that is
            // not a LinearLayout throws a ClassCastException here.
            return new SearchResultItemBinding((LinearLayout) rootView, listitemQuestionSearchResultContentLl, listitemQuestionSearchResultNameTv);
        }
        // Both break statements land here, and the message takes the resource name of the id that
        // failed.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
