/*
 * Binds the fragment_battery_doorbell_voice_message layout, a LinearLayout root with one
 * SettingItemView. inflate creates the tree, and bind finds that row or throws a
 * NullPointerException naming its id.
 */
package app.binding5;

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
 * Binding for fragment_battery_doorbell_voice_message: the voice message switch.
 */
public final class FragmentBatteryDoorbellVoiceMessageBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    /**
     * The one row this layout must contain; bind fails without it.
     */
    @NonNull
    public final SettingItemView voiceMessageItem;

    public FragmentBatteryDoorbellVoiceMessageBinding(
            @NonNull LinearLayout rootView,
            @NonNull SettingItemView voiceMessageItem
    ) {
        this.rootView = rootView;
        this.voiceMessageItem = voiceMessageItem;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentBatteryDoorbellVoiceMessageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentBatteryDoorbellVoiceMessageBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // The parent only shapes layout params during inflation; attaching is done by addView,
        // which needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_battery_doorbell_voice_message, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentBatteryDoorbellVoiceMessageBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // The id is still kept in a variable for the shared throw path, though only this
            // lookup can fail.
            id = R.id.voice_message_item;
            SettingItemView voiceMessageItem = ViewBindings.findChildViewById(rootView, id);
            if (voiceMessageItem == null) {
                break missingId;
            }
            return new FragmentBatteryDoorbellVoiceMessageBinding((LinearLayout) rootView, voiceMessageItem);
        }
        // Yields a message ending in id/voice_message_item, the only id that can reach this point.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
