/*
 * Binds the manager screen's layout: a title bar above a FrameLayout whose id is
 * tool_fragment_container. inflate creates the layout, and bind resolves both children, throwing
 * if either is absent. Callers therefore receive non-null fields for both views.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/**
 * Binding for activity_mira_rio_manager.xml.
 */
public final class ActivityMiraRioManagerBinding implements ViewBinding {
    public final LinearLayout rootview;
    public final TitleBar titleBar;
    /**
     * Its view id is tool_fragment_container, so a fragment transaction aimed at this view would
     * use R.id.tool_fragment_container as the container id.
     */
    public final FrameLayout toolFragmentContainer;

    public ActivityMiraRioManagerBinding(LinearLayout rootview, TitleBar titleBar, FrameLayout toolFragmentContainer) {
        this.rootview = rootview;
        this.titleBar = titleBar;
        this.toolFragmentContainer = toolFragmentContainer;
    }

    @Override
    public LinearLayout getRoot() {
        return rootview;
    }

    public static ActivityMiraRioManagerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attach true requires a non-null container; inflating with attachToRoot false keeps the
     * returned view as the layout root.
     */
    public static ActivityMiraRioManagerBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attach) {
        View inflaterView = inflater.inflate(R.layout.activity_mira_rio_manager, container, false);
        if (attach) {
            container.addView(inflaterView);
        }
        return bind(inflaterView);
    }

    public static ActivityMiraRioManagerBinding bind(View view) {
        int id_id;
        View child;
        id_id = R.id.titleBar;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        TitleBar titleBar = (TitleBar) child;
        id_id = R.id.tool_fragment_container;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        // Both lookups must succeed before the root is cast to LinearLayout and the binding is
        // built.
        FrameLayout toolFragmentContainer = (FrameLayout) child;
        return new ActivityMiraRioManagerBinding((LinearLayout) view, titleBar, toolFragmentContainer);
    }
}
