/*
 * Inflates voice_control and binds its switch item and guide image into final fields through a
 * private constructor, so only bind creates instances. bind looks up the switch first, then the
 * image, and throws a NullPointerException naming the first one not found.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.SettingItemView;
import com.melsaro.ipc.R;

/**
 * Binding for the layout voice_control: the voice control switch and its guide picture.
 */
public final class VoiceControlBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final SettingItemView switchItem;

    @NonNull
    public final ImageView tipImage;

    private VoiceControlBinding(@NonNull LinearLayout rootView, @NonNull SettingItemView switchItem, @NonNull ImageView tipImage) {
        this.rootView = rootView;
        this.switchItem = switchItem;
        this.tipImage = tipImage;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VoiceControlBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VoiceControlBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the parent only supplies layout params; addView attaches it
        // afterwards and needs a non-null parent.
        View root = inflater.inflate(R.layout.voice_control, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VoiceControlBinding bind(@NonNull View rootView) {
        // Keeps the id of the current lookup so the message after a break names the missing view.
        int id;
        missingId:
        {
            id = R.id.switchItem;
            SettingItemView switchItem = ViewBindings.findChildViewById(rootView, id);
            if (switchItem == null) {
                break missingId;
            }
            id = R.id.tipImage;
            ImageView tipImage = ViewBindings.findChildViewById(rootView, id);
            if (tipImage == null) {
                break missingId;
            }
            // Both children exist; the root must be a LinearLayout or this cast throws
            // ClassCastException.
            return new VoiceControlBinding((LinearLayout) rootView, switchItem, tipImage);
        }
        // If both views are absent only switchItem is reported, because its failed lookup breaks
        // out before tipImage is tried.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
