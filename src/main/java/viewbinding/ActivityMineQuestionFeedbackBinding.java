/*
 * Binds the question feedback layout by keeping only its root LinearLayout; no child views are
 * resolved, so bind cannot fail over a missing child.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsaro.ipc.R;

/**
 * Binding for activity_mine_question_feedback, the feedback form: the root alone; MineQuestionFeedbackActivity looks its views up by id.
 */
public final class ActivityMineQuestionFeedbackBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    public ActivityMineQuestionFeedbackBinding(
            @NonNull LinearLayout rootView
    ) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMineQuestionFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMineQuestionFeedbackBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is passed as false so the result is the layout's own root; when
        // attachToParent is true, parent must be non-null for the addView call.
        View root = inflater.inflate(R.layout.activity_mine_question_feedback, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMineQuestionFeedbackBinding bind(@NonNull View rootView) {
        // Only a cast is done here; a root that is not a LinearLayout throws ClassCastException.
        return new ActivityMineQuestionFeedbackBinding((LinearLayout) rootView);
    }
}
