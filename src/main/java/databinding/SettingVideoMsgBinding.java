/*
 * Binds the video message settings layout, which holds a switch, an image and a low power tip.
 * bind looks up the three children in turn, and the first one missing aborts it with a
 * NullPointerException that names that id. Otherwise bind wraps the children with the root, which
 * must be a LinearLayout. Inflation always goes through bind, so a returned binding never holds a
 * null view.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.AnimationSwitch;
import com.melsaro.ipc.R;

/**
 * Binding for the layout setting_video_msg: the video message switch, its picture and the low power tip.
 */
public final class SettingVideoMsgBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final AnimationSwitch animationSwitch;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final TextView lowPowerTip;

    /**
     * The constructor is private, so the only way to get an instance is through bind, after every
     * lookup has succeeded.
     */
    private SettingVideoMsgBinding(@NonNull LinearLayout rootView, @NonNull AnimationSwitch animationSwitch, @NonNull ImageView imageView, @NonNull TextView lowPowerTip) {
        this.rootView = rootView;
        this.animationSwitch = animationSwitch;
        this.imageView = imageView;
        this.lowPowerTip = lowPowerTip;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingVideoMsgBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingVideoMsgBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches the view here. When attachToParent is true, addView does it,
        // and parent must then be non-null.
        View root = inflater.inflate(R.layout.setting_video_msg, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingVideoMsgBinding bind(@NonNull View rootView) {
        // id is updated before each lookup, so the error message below names the view that failed.
        int id;
        missingId:
        {
            id = R.id.animationSwitch;
            AnimationSwitch animationSwitch = ViewBindings.findChildViewById(rootView, id);
            if (animationSwitch == null) {
                break missingId;
            }
            id = R.id.imageView;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }
            id = R.id.lowPowerTip;
            TextView lowPowerTip = ViewBindings.findChildViewById(rootView, id);
            if (lowPowerTip == null) {
                break missingId;
            }
            return new SettingVideoMsgBinding((LinearLayout) rootView, animationSwitch, imageView, lowPowerTip);
        }
        // Example: if imageView is missing, animationSwitch has already been found, id holds
        // R.id.imageView, and lowPowerTip is never looked up. The message ends in id/imageView.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
