/*
 * Binds the robot_capture_guide layout under this class name. inflate creates the tree, and bind
 * finds the agree and refuse buttons, the title bar and the upload-map privacy text under the
 * LinearLayout root, in that order. It returns a binding holding all four, or throws a
 * NullPointerException naming the first id it did not find. The fields are public and final, set
 * once by the private constructor.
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
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/** View binding of layout robot_capture_guide: the views its callers use. */
public final class DeviceWakeUpType implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button buttonAgree;

    @NonNull
    public final Button buttonRefuse;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final TextView textUploadMapPrivacyTips;

    /**
     * Private, so an instance is created only by bind, after all four lookups succeed.
     */
    private DeviceWakeUpType(@NonNull LinearLayout rootView, @NonNull Button buttonAgree, @NonNull Button buttonRefuse, @NonNull TitleBar titleBar, @NonNull TextView textUploadMapPrivacyTips) {
        this.rootView = rootView;
        this.buttonAgree = buttonAgree;
        this.buttonRefuse = buttonRefuse;
        this.titleBar = titleBar;
        this.textUploadMapPrivacyTips = textUploadMapPrivacyTips;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DeviceWakeUpType inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DeviceWakeUpType inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching so the inflated root is returned; parent must be non-null
        // when attachToParent is true.
        View root = inflater.inflate(R.layout.robot_capture_guide, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DeviceWakeUpType bind(@NonNull View rootView) {
        int id;
        // Each step sets id first, so a break carries the id of the first missing view: if
        // title_bar is absent, the privacy text is never searched and the message names title_bar.
        missingId:
        {
            id = R.id.button_agree;
            Button buttonAgree = ViewBindings.findChildViewById(rootView, id);
            if (buttonAgree == null) {
                break missingId;
            }
            id = R.id.button_refuse;
            Button buttonRefuse = ViewBindings.findChildViewById(rootView, id);
            if (buttonRefuse == null) {
                break missingId;
            }
            id = R.id.title_bar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }
            id = R.id.text_upload_map_privacy_tips;
            TextView textUploadMapPrivacyTips = ViewBindings.findChildViewById(rootView, id);
            if (textUploadMapPrivacyTips == null) {
                break missingId;
            }
            // Throws ClassCastException if the root is not a LinearLayout.
            return new DeviceWakeUpType((LinearLayout) rootView, buttonAgree, buttonRefuse, titleBar, textUploadMapPrivacyTips);
        }
        // Converts the int id into its package:id/entry name for the message.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
