/*
 * Holds direct references to the views of the robot_map_help layout: a LinearLayout root, a
 * TitleBar and six TextViews. Callers either inflate, which builds the tree and passes its root to
 * bind, or call bind on a root that is already inflated. bind looks up each child id in a fixed
 * order and stops at the first one it cannot find. It then throws a NullPointerException naming
 * that id's resource, so a constructed binding never holds a null view.
 */
package app.binding.device;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/** View binding of layout robot_map_help: the views its callers use. */
public final class RobotMapHelpBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvHelp6;

    @NonNull
    public final TextView tvHelp5;

    @NonNull
    public final TextView tvHelp4;

    @NonNull
    public final TextView tvHelp3;

    @NonNull
    public final TextView tvHelp2;

    @NonNull
    public final TextView tvHelp1;

    @NonNull
    public final TitleBar titleBar;

    /**
     * Reached only from bind, which has already checked every argument for null; the order of the
     * assignments below has no effect.
     */
    private RobotMapHelpBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull TextView tvHelp1, @NonNull TextView tvHelp2, @NonNull TextView tvHelp3, @NonNull TextView tvHelp4, @NonNull TextView tvHelp5, @NonNull TextView tvHelp6) {
        this.tvHelp6 = tvHelp6;
        this.tvHelp5 = tvHelp5;
        this.tvHelp4 = tvHelp4;
        this.tvHelp3 = tvHelp3;
        this.tvHelp2 = tvHelp2;
        this.tvHelp1 = tvHelp1;
        this.rootView = rootView;
        this.titleBar = titleBar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RobotMapHelpBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the XML root's layout parameters are dropped and the view is attached
        // nowhere, so the caller must add getRoot() to a container itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RobotMapHelpBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.robot_map_help, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RobotMapHelpBinding bind(@NonNull View rootView) {
        // id always holds the id being looked up, so when a lookup breaks out of the block it
        // still names the missing view for the message below.
        int id;
        missingId:
        {
            id = R.id.title_bar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }
            id = R.id.tv_help1;
            TextView tvHelp1 = ViewBindings.findChildViewById(rootView, id);
            if (tvHelp1 == null) {
                break missingId;
            }
            id = R.id.tv_help2;
            TextView tvHelp2 = ViewBindings.findChildViewById(rootView, id);
            if (tvHelp2 == null) {
                break missingId;
            }
            id = R.id.tv_help3;
            TextView tvHelp3 = ViewBindings.findChildViewById(rootView, id);
            if (tvHelp3 == null) {
                break missingId;
            }
            id = R.id.tv_help4;
            TextView tvHelp4 = ViewBindings.findChildViewById(rootView, id);
            if (tvHelp4 == null) {
                break missingId;
            }
            id = R.id.tv_help5;
            TextView tvHelp5 = ViewBindings.findChildViewById(rootView, id);
            if (tvHelp5 == null) {
                break missingId;
            }
            id = R.id.tv_help6;
            TextView tvHelp6 = ViewBindings.findChildViewById(rootView, id);
            if (tvHelp6 == null) {
                break missingId;
            }
            return new RobotMapHelpBinding((LinearLayout) rootView, titleBar, tvHelp1, tvHelp2, tvHelp3, tvHelp4, tvHelp5, tvHelp6);
        }
        // Reached only through a break. For example, if both title_bar and tv_help3 are absent,
        // the first check fails and the message names title_bar, so only the earliest missing id
        // in lookup order is ever reported.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
