/*
 * Exposes the two setting items of setting_display_stretch, from a view inflated here or passed
 * in. bind finds the stretch item and then the fish-eye item below the root and builds the binding
 * only when both exist.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.SettingItemView;
import com.melsaro.ipc.R;

/**
 * Binding for the layout setting_display_stretch: the stretch and fish-eye display modes.
 */
public final class SettingDisplayStretchBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final SettingItemView stretchItem;

    @NonNull
    public final SettingItemView fishEyeItem;

    private SettingDisplayStretchBinding(@NonNull LinearLayout rootView, @NonNull SettingItemView stretchItem, @NonNull SettingItemView fishEyeItem) {
        this.rootView = rootView;
        this.stretchItem = stretchItem;
        this.fishEyeItem = fishEyeItem;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingDisplayStretchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingDisplayStretchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, if given, only supplies layout params. addView attaches the root once and
        // needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.setting_display_stretch, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingDisplayStretchBinding bind(@NonNull View rootView) {
        int id;
        // id holds the id of the lookup in progress, so a break lands at the throw with the first
        // missing view. If stretchModeItem is found but fishEyeModeItem is not, the message names
        // fishEyeModeItem.
        missingId:
        {
            id = R.id.stretchModeItem;
            SettingItemView stretchItem = ViewBindings.findChildViewById(rootView, id);
            if (stretchItem == null) {
                break missingId;
            }
            id = R.id.fishEyeModeItem;
            SettingItemView fishEyeItem = ViewBindings.findChildViewById(rootView, id);
            if (fishEyeItem == null) {
                break missingId;
            }
            // The cast throws ClassCastException for a root that is not a LinearLayout.
            return new SettingDisplayStretchBinding((LinearLayout) rootView, stretchItem, fishEyeItem);
        }
        // getResourceName gives the package:id/name form and throws Resources.NotFoundException if
        // the id is unknown.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
