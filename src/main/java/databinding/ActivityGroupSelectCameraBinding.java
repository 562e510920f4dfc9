/*
 * Binds the group camera picker root to its title bar, group list and group pager. Both inflate
 * methods lead to bind, which finds the three views in that order and throws naming the first one
 * missing.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/**
 * Binding for the group camera picker (title bar, group tabs and the camera pages).
 */
public final class ActivityGroupSelectCameraBinding implements ViewBinding {
    /**
     * Exposed only through getRoot.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final RecyclerView groupList;

    @NonNull
    public final ViewPager groupPager;

    /**
     * Called only by bind, once all three views have been found.
     */
    private ActivityGroupSelectCameraBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull RecyclerView groupList, @NonNull ViewPager groupPager) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.groupList = groupList;
        this.groupPager = groupPager;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityGroupSelectCameraBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityGroupSelectCameraBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false returns the new root for bind. When attachToParent is true
        // it is then added to parent, which must be non-null.
        View root = inflater.inflate(R.layout.activity_group_select_camera, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityGroupSelectCameraBinding bind(@NonNull View rootView) {
        // Keeps the id of the lookup in progress, so a break from the labelled block reports the
        // right view.
        int id;
        missingId:
        {
            id = R.id.title_bar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.group_list;
            RecyclerView groupList = ViewBindings.findChildViewById(rootView, id);
            if (groupList == null) {
                break missingId;
            }

            id = R.id.group_pager;
            ViewPager groupPager = ViewBindings.findChildViewById(rootView, id);
            if (groupPager == null) {
                break missingId;
            }

            // Besides the three lookups, the root itself must be a LinearLayout or this cast
            // throws ClassCastException.
            return new ActivityGroupSelectCameraBinding((LinearLayout) rootView, titleBar, groupList, groupPager);
        }
        // For example, a layout without group_pager yields the fixed message followed by the full
        // resource name of R.id.group_pager.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
