/*
 * Wraps the time_plan_list root as a ViewBinding with no child fields: inflate creates the tree,
 * attaches it if asked, and bind casts the root to LinearLayout.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding of the time plan list page (time_plan_list); its views are looked up by the page.
 */
public final class TimePlanListBinding implements ViewBinding {
    public final LinearLayout rootView;

    public TimePlanListBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * A root of any other type fails this cast with ClassCastException.
     */
    public static TimePlanListBinding bind(View rootView) {
        return new TimePlanListBinding((LinearLayout) rootView);
    }

    public static TimePlanListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static TimePlanListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.time_plan_list, parent, false);
        // addView is called on parent directly, so attachToParent true requires a non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
