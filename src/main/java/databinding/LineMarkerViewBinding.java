/*
 * Holds the root and six child views of the line chart marker layout: a time text and a value text
 * for each side, plus each side's divider. inflate creates the view tree and passes it to bind.
 * bind looks each child up by id inside a labelled block and either builds the binding from all
 * six or leaves the block with the id that failed. The fields are final and set once in the
 * private constructor, so an instance can only come from bind.
 */
package databinding;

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
 * Binding for line_marker_view: the line chart marker's two time/value pairs and their dividers.
 */
public final class LineMarkerViewBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView lineMarkerViewLeftTimeTv;

    @NonNull
    public final TextView lineMarkerViewLeftValueTv;

    @NonNull
    public final View leftDivider;

    @NonNull
    public final TextView lineMarkerViewRightTimeTv;

    @NonNull
    public final TextView lineMarkerViewRightValueTv;

    @NonNull
    public final View rightDivider;

    private LineMarkerViewBinding(@NonNull LinearLayout rootView, @NonNull TextView lineMarkerViewLeftTimeTv, @NonNull TextView lineMarkerViewLeftValueTv, @NonNull View leftDivider, @NonNull TextView lineMarkerViewRightTimeTv, @NonNull TextView lineMarkerViewRightValueTv, @NonNull View rightDivider) {
        this.rootView = rootView;
        this.lineMarkerViewLeftTimeTv = lineMarkerViewLeftTimeTv;
        this.lineMarkerViewLeftValueTv = lineMarkerViewLeftValueTv;
        this.leftDivider = leftDivider;
        this.lineMarkerViewRightTimeTv = lineMarkerViewRightTimeTv;
        this.lineMarkerViewRightValueTv = lineMarkerViewRightValueTv;
        this.rightDivider = rightDivider;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Uses no parent, so the root is neither attached nor given layout parameters from a
     * container.
     */
    @NonNull
    public static LineMarkerViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LineMarkerViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent lets the inflater give the root layout parameters suited to that parent
        // while attachToRoot stays false. The explicit addView then attaches it, which needs a
        // non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.line_marker_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LineMarkerViewBinding bind(@NonNull View rootView) {
        int id;
        // id is reassigned before each lookup, so after a break it holds the id of the first view
        // that was not found. For example, if both left texts exist but the left divider is
        // missing, the error names line_marker_view_left_divider.
        missingId: {
            id = R.id.line_marker_view_left_time_tv;
            TextView lineMarkerViewLeftTimeTv = ViewBindings.findChildViewById(rootView, id);
            if (lineMarkerViewLeftTimeTv == null) {
                break missingId;
            }
            id = R.id.line_marker_view_left_value_tv;
            TextView lineMarkerViewLeftValueTv = ViewBindings.findChildViewById(rootView, id);
            if (lineMarkerViewLeftValueTv == null) {
                break missingId;
            }
            id = R.id.line_marker_view_left_divider;
            View leftDivider = ViewBindings.findChildViewById(rootView, id);
            if (leftDivider == null) {
                break missingId;
            }
            id = R.id.line_marker_view_right_time_tv;
            TextView lineMarkerViewRightTimeTv = ViewBindings.findChildViewById(rootView, id);
            if (lineMarkerViewRightTimeTv == null) {
                break missingId;
            }
            id = R.id.line_marker_view_right_value_tv;
            TextView lineMarkerViewRightValueTv = ViewBindings.findChildViewById(rootView, id);
            if (lineMarkerViewRightValueTv == null) {
                break missingId;
            }
            id = R.id.line_marker_view_right_divider;
            View rightDivider = ViewBindings.findChildViewById(rootView, id);
            if (rightDivider == null) {
                break missingId;
            }
            // Reached only when all six lookups succeed. The root must be a LinearLayout or the
            // cast throws ClassCastException.
            return new LineMarkerViewBinding((LinearLayout) rootView, lineMarkerViewLeftTimeTv, lineMarkerViewLeftValueTv, leftDivider, lineMarkerViewRightTimeTv, lineMarkerViewRightValueTv, rightDivider);
        }
        // Runs only after a break and turns the failed id into its resource name for the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
