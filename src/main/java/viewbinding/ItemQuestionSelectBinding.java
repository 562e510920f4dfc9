/*
 * Binds the item_question_select row: a LinearLayout root with a TextView and an ImageView found
 * under question_select_tv and question_select_iv. inflate builds the row, and bind looks up both
 * ids, text first, throwing NullPointerException for the first absent one.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/**
 * Binding for item_question_select.xml, a question row with its tick.
 */
public final class ItemQuestionSelectBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final TextView questionSelectTv;
    public final ImageView questionSelectIv;

    public ItemQuestionSelectBinding(LinearLayout rootView, TextView questionSelectTv, ImageView questionSelectIv) {
        this.rootView = rootView;
        this.questionSelectTv = questionSelectTv;
        this.questionSelectIv = questionSelectIv;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ItemQuestionSelectBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passing the parent with attach false gives the row the parent's layout params without adding
     * it; attach true calls addView and so needs a non-null container.
     */
    public static ItemQuestionSelectBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attach) {
        View inflaterView = inflater.inflate(R.layout.item_question_select, container, false);
        if (attach) {
            container.addView(inflaterView);
        }
        return bind(inflaterView);
    }

    public static ItemQuestionSelectBinding bind(View view) {
        int id_id;
        View child;
        id_id = R.id.question_select_tv;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        // A view of another class under question_select_tv throws ClassCastException at this cast.
        TextView questionSelectTv = (TextView) child;
        id_id = R.id.question_select_iv;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        ImageView questionSelectIv = (ImageView) child;
        // Both children were found before this cast; a root other than LinearLayout throws
        // ClassCastException here.
        return new ItemQuestionSelectBinding((LinearLayout) view, questionSelectTv, questionSelectIv);
    }
}
