/*
 * Holds the root LinearLayout of edit_time_plan for a page that looks up its own views by id. bind
 * casts a given view, while the inflate methods first create that view from the layout and then
 * call bind.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding of the edit time plan page (edit_time_plan); its views are looked up by the page.
 */
public final class EditTimePlanBinding implements ViewBinding {
    public final LinearLayout rootView;

    /**
     * Public, so a caller can wrap a LinearLayout directly without going through bind.
     */
    public EditTimePlanBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static EditTimePlanBinding bind(View rootView) {
        return new EditTimePlanBinding((LinearLayout) rootView);
    }

    public static EditTimePlanBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static EditTimePlanBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so that the root itself is returned; it is added to parent only when
        // attachToParent is true, which then needs a non-null parent.
        View root = inflater.inflate(R.layout.edit_time_plan, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
