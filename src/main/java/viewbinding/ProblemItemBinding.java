/*
 * Binds the mine_question_problem_item layout: a LinearLayout root and the title TextView inside
 * it. inflate builds the view and calls bind. bind returns from inside a labeled block when the
 * title is found and falls through to a throw otherwise.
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
 * Binding for mine_question_problem_item, one question of an FAQ page: its title.
 */
public final class ProblemItemBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView listitemQuestionTitleTv;

    public ProblemItemBinding(
            @NonNull LinearLayout rootView,
            @NonNull TextView listitemQuestionTitleTv
    ) {
        this.rootView = rootView;
        this.listitemQuestionTitleTv = listitemQuestionTitleTv;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProblemItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflating against parent with false gives the root the parent's layout parameters. addView
     * attaches the root only when attachToParent is true, and then parent must be non-null.
     */
    @NonNull
    public static ProblemItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.mine_question_problem_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProblemItemBinding bind(@NonNull View rootView) {
        int id = R.id.listitem_question_title_tv;
        // Breaking out of missingId skips the return and reaches the throw below, which names the
        // id held in id.
        missingId:
        {
            TextView listitemQuestionTitleTv = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (listitemQuestionTitleTv == null) {
                break missingId;
            }

            // This point is reached only with the title found; the root cast can still throw a
            // ClassCastException if the root is not a LinearLayout.
            return new ProblemItemBinding((LinearLayout) rootView, listitemQuestionTitleTv);
        }
        String resourceName = rootView.getResources().getResourceName(id);
        // The message is the fixed prefix followed by the resource name of the missing id.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
