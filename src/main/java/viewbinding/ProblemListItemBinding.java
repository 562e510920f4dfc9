/*
 * Binds mine_question_page, a FrameLayout root with one RecyclerView
 * (mine_question_page_recycler_view) held as recyclerView. inflate creates the tree from the
 * layout, and bind finds the list. bind throws a NullPointerException with the id's resource name
 * when the layout lacks that view.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.recyclerview.widget.RecyclerView;
import com.melsaro.ipc.R;

/**
 * Binding for mine_question_page, one FAQ page: its question list.
 */
public final class ProblemListItemBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final RecyclerView recyclerView;

    public ProblemListItemBinding(
            @NonNull FrameLayout rootView,
            @NonNull RecyclerView recyclerView
    ) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProblemListItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ProblemListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Layout parameters come from parent; the root joins parent only when attachToParent is
        // true, which requires parent to be non-null.
        View root = inflater.inflate(R.layout.mine_question_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProblemListItemBinding bind(@NonNull View rootView) {
        int id = R.id.mine_question_page_recycler_view;
        // A null lookup breaks out of this block to the throw below; a found list returns from
        // inside it.
        missingId:
        {
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // Unlike the item bindings, this root must be a FrameLayout; a view from another
            // layout throws a ClassCastException at this cast.
            return new ProblemListItemBinding((FrameLayout) rootView, recyclerView);
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
