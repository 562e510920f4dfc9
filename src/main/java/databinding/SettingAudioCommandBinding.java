/*
 * Exposes the audio command switch and image of the setting_audio_command layout, inflated here or
 * already built. Inflation always goes through bind, which looks both views up among the root's
 * descendants, switch first, and throws naming the first absent one.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.AnimationSwitch;
import com.melsaro.ipc.R;

/**
 * Binding for the layout setting_audio_command: the audio command switch and its guide picture.
 */
public final class SettingAudioCommandBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final AnimationSwitch audioCommandSwitch;

    @NonNull
    public final ImageView audioCommandImage;

    private SettingAudioCommandBinding(@NonNull LinearLayout rootView, @NonNull AnimationSwitch audioCommandSwitch, @NonNull ImageView audioCommandImage) {
        this.rootView = rootView;
        this.audioCommandSwitch = audioCommandSwitch;
        this.audioCommandImage = audioCommandImage;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingAudioCommandBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingAudioCommandBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only guides layout params during inflation. Attachment is done by addView, so
        // it happens at most once, and it needs a non-null parent.
        View root = inflater.inflate(R.layout.setting_audio_command, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingAudioCommandBinding bind(@NonNull View rootView) {
        int id;
        // findChildViewById searches the root's children and their subtrees but not the root
        // itself. id tracks the view being looked up so the throw below can name it, e.g.
        // audioCommandImage when only the switch is found.
        missingId:
        {
            id = R.id.audioCommandSwitch;
            AnimationSwitch audioCommandSwitch = ViewBindings.findChildViewById(rootView, id);
            if (audioCommandSwitch == null) {
                break missingId;
            }
            id = R.id.audioCommandImage;
            ImageView audioCommandImage = ViewBindings.findChildViewById(rootView, id);
            if (audioCommandImage == null) {
                break missingId;
            }
            // Reached only when both lookups succeed; a root that is not a LinearLayout throws
            // ClassCastException.
            return new SettingAudioCommandBinding((LinearLayout) rootView, audioCommandSwitch, audioCommandImage);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
