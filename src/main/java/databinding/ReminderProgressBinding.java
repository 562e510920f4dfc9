/*
 * Binds the reminder_progress layout, which has a LinearLayout root holding a setting item, a
 * volume label and a volume seek bar. inflate builds the tree and passes it to bind. bind fetches
 * the three children in a fixed order and throws NullPointerException with the resource name of
 * the first one it cannot find. The bound references are final, so callers read them directly for
 * the lifetime of the binding.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.jaltatia.uifoundation.view.seekbar.VolumeSeekBar;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.SettingItemView;
import com.melsaro.ipc.R;

/** View binding of layout reminder_progress: the views its callers use. */
public final class ReminderProgressBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final SettingItemView settingItem;

    @NonNull
    public final TextView volumeText;

    /**
     * Typed as the custom seek bar from the UI library, so the layout must declare volume_seek_bar
     * on that class or a subclass, or the assignment in bind throws ClassCastException.
     */
    @NonNull
    public final VolumeSeekBar volumeSeekBar;

    private ReminderProgressBinding(@NonNull LinearLayout rootView, @NonNull SettingItemView settingItem, @NonNull TextView volumeText, @NonNull VolumeSeekBar volumeSeekBar) {
        this.rootView = rootView;
        this.settingItem = settingItem;
        this.volumeText = volumeText;
        this.volumeSeekBar = volumeSeekBar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ReminderProgressBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ReminderProgressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout params; attachment, if asked for, happens through
        // addView, which needs a non-null parent.
        View root = inflater.inflate(R.layout.reminder_progress, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ReminderProgressBinding bind(@NonNull View rootView) {
        // Tracks the id being searched so the throw after the block can name it.
        int id;
        missingId:
        {
            id = R.id.setting_item;
            // Lookups stop at the first null. For example, with setting_item present but
            // volume_text absent, volume_seek_bar is never searched and the message names
            // volume_text.
            SettingItemView settingItem = ViewBindings.findChildViewById(rootView, id);
            if (settingItem == null) {
                break missingId;
            }
            id = R.id.volume_text;
            TextView volumeText = ViewBindings.findChildViewById(rootView, id);
            if (volumeText == null) {
                break missingId;
            }
            id = R.id.volume_seek_bar;
            VolumeSeekBar volumeSeekBar = ViewBindings.findChildViewById(rootView, id);
            if (volumeSeekBar == null) {
                break missingId;
            }
            return new ReminderProgressBinding((LinearLayout) rootView, settingItem, volumeText, volumeSeekBar);
        }
        // Only reached through a break, when id still holds the id of the view that was not found.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
