/*
 * Binds the robot_setting_steer layout, holding its root LinearLayout privately and nine child
 * views publicly: a content container, title text, two tab labels, a share tip, two panels,
 * privacy text and a reset button. Instances come only from bind, called directly or through
 * either inflate overload, and bind finds the children by id in order, stopping with a
 * NullPointerException that names the first missing one.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/** View binding of layout robot_setting_steer: the views its callers use. */
public final class SettingRebootViewModel implements ViewBinding {
    /**
     * Private, unlike the child fields; callers reach the root only through getRoot.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView steerTabView;

    @NonNull
    public final TextView controlTabView;

    @NonNull
    public final TextView shareTipView;

    @NonNull
    public final LinearLayout steerPanel;

    @NonNull
    public final LinearLayout controlPanel;

    @NonNull
    public final TextView privacyText;

    @NonNull
    public final Button resetButton;

    /**
     * Private constructor, so bind is the only way to build an instance and every field is checked
     * non-null first.
     */
    private SettingRebootViewModel(@NonNull LinearLayout rootView, @NonNull LinearLayout contentLayout, @NonNull TextView titleText, @NonNull TextView steerTabView, @NonNull TextView controlTabView, @NonNull TextView shareTipView, @NonNull LinearLayout steerPanel, @NonNull LinearLayout controlPanel, @NonNull TextView privacyText, @NonNull Button resetButton) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.titleText = titleText;
        this.steerTabView = steerTabView;
        this.controlTabView = controlTabView;
        this.shareTipView = shareTipView;
        this.steerPanel = steerPanel;
        this.controlPanel = controlPanel;
        this.privacyText = privacyText;
        this.resetButton = resetButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingRebootViewModel inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingRebootViewModel inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params during inflation; attaching is done by the
        // addView below, which with attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.robot_setting_steer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingRebootViewModel bind(@NonNull View rootView) {
        int id;
        // Each null lookup breaks to the error code after this block, while success returns from
        // inside it, so falling out of the block always means a view was missing.
        missingId:
        {
            id = R.id.content_layout;
            LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }
            id = R.id.title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }
            id = R.id.steer_tab_view;
            TextView steerTabView = ViewBindings.findChildViewById(rootView, id);
            if (steerTabView == null) {
                break missingId;
            }
            id = R.id.control_tab_view;
            TextView controlTabView = ViewBindings.findChildViewById(rootView, id);
            if (controlTabView == null) {
                break missingId;
            }
            id = R.id.share_tip_view;
            TextView shareTipView = ViewBindings.findChildViewById(rootView, id);
            if (shareTipView == null) {
                break missingId;
            }
            id = R.id.steer_panel;
            LinearLayout steerPanel = ViewBindings.findChildViewById(rootView, id);
            if (steerPanel == null) {
                break missingId;
            }
            id = R.id.control_panel;
            LinearLayout controlPanel = ViewBindings.findChildViewById(rootView, id);
            if (controlPanel == null) {
                break missingId;
            }
            id = R.id.privacy_text;
            TextView privacyText = ViewBindings.findChildViewById(rootView, id);
            if (privacyText == null) {
                break missingId;
            }
            id = R.id.reset_button;
            // resetButton must be a Button or a subclass of it; a view of another class under this
            // id throws ClassCastException from the generic lookup instead of reaching the break.
            Button resetButton = ViewBindings.findChildViewById(rootView, id);
            if (resetButton == null) {
                break missingId;
            }
            return new SettingRebootViewModel((LinearLayout) rootView, contentLayout, titleText, steerTabView, controlTabView, shareTipView, steerPanel, controlPanel, privacyText, resetButton);
        }
        // id still holds the failed lookup; for example, with steer_panel absent, five views were
        // found first and the message gives steer_panel's full resource name.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
