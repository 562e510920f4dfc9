/*
 * Binds layout activity_robot_preview_privacy_policy to its agree button, disagree button and
 * title bar. Both inflate overloads end in bind. bind resolves the three ids in order and
 * constructs an instance only when all are present; otherwise it throws a NullPointerException
 * naming the first id it could not find.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/** View binding of layout activity_robot_preview_privacy_policy: the views its callers use. */
public final class ActivityRobotPreviewPrivacyPolicyBinding implements ViewBinding {
    /**
     * This is the layout root; bind's cast requires it to be a LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button agreeButton;

    @NonNull
    public final Button disagreeButton;

    @NonNull
    public final TitleBar titleBar;

    /**
     * Private; only bind calls it, once each lookup has succeeded.
     */
    private ActivityRobotPreviewPrivacyPolicyBinding(@NonNull LinearLayout rootView, @NonNull Button agreeButton, @NonNull Button disagreeButton, @NonNull TitleBar titleBar) {
        this.rootView = rootView;
        this.agreeButton = agreeButton;
        this.disagreeButton = disagreeButton;
        this.titleBar = titleBar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityRobotPreviewPrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityRobotPreviewPrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is given false, so parent only supplies layout params. The addView below
        // attaches, and it needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_robot_preview_privacy_policy, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityRobotPreviewPrivacyPolicyBinding bind(@NonNull View rootView) {
        int id;
        // The block exits early on the first null. For example, if disagree_button is missing, id
        // holds R.id.disagree_button at the break and title_bar is never searched.
        missingId:
        {
            id = R.id.agree_button;
            Button agreeButton = ViewBindings.findChildViewById(rootView, id);
            if (agreeButton == null) {
                break missingId;
            }
            id = R.id.disagree_button;
            Button disagreeButton = ViewBindings.findChildViewById(rootView, id);
            if (disagreeButton == null) {
                break missingId;
            }
            id = R.id.title_bar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }
            // This cast throws ClassCastException if the root is not a LinearLayout.
            return new ActivityRobotPreviewPrivacyPolicyBinding((LinearLayout) rootView, agreeButton, disagreeButton, titleBar);
        }
        // The int id is turned into a resource name so the message shows which id was absent.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
