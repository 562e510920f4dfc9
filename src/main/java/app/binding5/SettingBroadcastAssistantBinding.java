/*
 * Binds the setting_broadcast_assistant layout: a LinearLayout root, four SettingItemView rows,
 * and a TextView above a VolumeSeekBar. Its inflate method builds the tree from the resource and
 * passes the root to bind, which resolves six child ids in order and builds the binding only once
 * all are found. If any is absent, bind throws NullPointerException with that id's resource name
 * and no binding is made.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltatia.uifoundation.view.SettingItemView;
import com.jaltatia.uifoundation.view.seekbar.VolumeSeekBar;
import com.melsaro.ipc.R;

/**
 * Binding for setting_broadcast_assistant: the broadcast assistant page's switch, volume, audio,
 * play interval and plan.
 */
public final class SettingBroadcastAssistantBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final SettingItemView enableItem;

    @NonNull
    public final TextView volumeTitle;

    @NonNull
    public final VolumeSeekBar volumeBar;

    @NonNull
    public final SettingItemView audioItem;

    @NonNull
    public final SettingItemView loopItem;

    @NonNull
    public final SettingItemView planItem;

    /**
     * Takes views that were already found; unlike bind it checks nothing, so it depends on callers
     * passing the layout's real views.
     */
    public SettingBroadcastAssistantBinding(
            @NonNull LinearLayout rootView,
            @NonNull SettingItemView enableItem,
            @NonNull TextView volumeTitle,
            @NonNull VolumeSeekBar volumeBar,
            @NonNull SettingItemView audioItem,
            @NonNull SettingItemView loopItem,
            @NonNull SettingItemView planItem
    ) {
        this.rootView = rootView;
        this.enableItem = enableItem;
        this.volumeTitle = volumeTitle;
        this.volumeBar = volumeBar;
        this.audioItem = audioItem;
        this.loopItem = loopItem;
        this.planItem = planItem;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Requires all three arguments; the parent supplies layout parameters, and when attachToParent
     * is true it must be non-null because addView is called on it.
     */
    @NonNull
    public static SettingBroadcastAssistantBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // attachToRoot is false here even when attaching, so the returned view is the inflated
        // LinearLayout and not the parent, which bind needs for its cast.
        View root = inflater.inflate(R.layout.setting_broadcast_assistant, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingBroadcastAssistantBinding bind(@NonNull View rootView) {
        // Updated before every lookup, so after a break it still equals the id that was not found.
        int id;
        missingId:
        {
            // The broadcast_assistant_ ids are resolved in the order the fields are declared; a
            // null result breaks out at once.
            id = R.id.broadcast_assistant_enable_item;
            SettingItemView enableItem = ViewBindings.findChildViewById(rootView, id);
            if (enableItem == null) {
                break missingId;
            }
            id = R.id.broadcast_assistant_volume_tv;
            TextView volumeTitle = ViewBindings.findChildViewById(rootView, id);
            if (volumeTitle == null) {
                break missingId;
            }
            id = R.id.broadcast_assistant_volume_bar;
            VolumeSeekBar volumeBar = ViewBindings.findChildViewById(rootView, id);
            if (volumeBar == null) {
                break missingId;
            }
            id = R.id.broadcast_assistant_audio_item;
            SettingItemView audioItem = ViewBindings.findChildViewById(rootView, id);
            if (audioItem == null) {
                break missingId;
            }
            id = R.id.broadcast_assistant_loop_item;
            SettingItemView loopItem = ViewBindings.findChildViewById(rootView, id);
            if (loopItem == null) {
                break missingId;
            }
            id = R.id.broadcast_assistant_plan_item;
            SettingItemView planItem = ViewBindings.findChildViewById(rootView, id);
            if (planItem == null) {
                break missingId;
            }

            // Only reached when all six lookups returned views.
            return new SettingBroadcastAssistantBinding((LinearLayout) rootView, enableItem, volumeTitle, volumeBar, audioItem, loopItem, planItem);
        }
        // getResourceName turns the int id into a package:type/entry string for the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
