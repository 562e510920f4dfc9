/*
 * Holds the views of the target tracking settings layout so a page can reach them without its own
 * lookups. inflate creates the tree and passes it to bind. bind looks up nine descendant views in
 * a fixed order and throws as soon as one is absent, so a returned binding always has every field
 * set. The two inner LinearLayouts group the target type and sound rows and the scale and time
 * rows. They are held alongside the items inside them.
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
 * Binding for setting_target_track: the tracking switch, target type, sound track, scale, time,
 * schedule and box display items.
 */
public final class SettingTargetTrackBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final SettingItemView targetTrackEnableItem;

    @NonNull
    public final LinearLayout targetTypeSoundLayout;

    @NonNull
    public final SettingItemView targetTypeItem;

    @NonNull
    public final SettingItemView soundTrackItem;

    @NonNull
    public final LinearLayout trackScaleTimeLayout;

    @NonNull
    public final SettingItemView trackScaleItem;

    @NonNull
    public final SettingItemView trackTimeItem;

    @NonNull
    public final SettingItemView armingScheduleItem;

    @NonNull
    public final SettingItemView backendBoxDisplayItem;

    public SettingTargetTrackBinding(
            @NonNull LinearLayout rootView,
            @NonNull SettingItemView targetTrackEnableItem,
            @NonNull LinearLayout targetTypeSoundLayout,
            @NonNull SettingItemView targetTypeItem,
            @NonNull SettingItemView soundTrackItem,
            @NonNull LinearLayout trackScaleTimeLayout,
            @NonNull SettingItemView trackScaleItem,
            @NonNull SettingItemView trackTimeItem,
            @NonNull SettingItemView armingScheduleItem,
            @NonNull SettingItemView backendBoxDisplayItem
    ) {
        this.rootView = rootView;
        this.targetTrackEnableItem = targetTrackEnableItem;
        this.targetTypeSoundLayout = targetTypeSoundLayout;
        this.targetTypeItem = targetTypeItem;
        this.soundTrackItem = soundTrackItem;
        this.trackScaleTimeLayout = trackScaleTimeLayout;
        this.trackScaleItem = trackScaleItem;
        this.trackTimeItem = trackTimeItem;
        this.armingScheduleItem = armingScheduleItem;
        this.backendBoxDisplayItem = backendBoxDisplayItem;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Shorthand for inflating with no parent: the root gets no layout params from a parent and is
     * not attached.
     */
    @NonNull
    public static SettingTargetTrackBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingTargetTrackBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach false supplies layout params for the root but returns the
        // root itself. Attaching is done below by addView, which needs a non-null parent.
        View root = inflater.inflate(R.layout.setting_target_track, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingTargetTrackBinding bind(@NonNull View rootView) {
        // ViewBindings.findChildViewById searches the whole subtree under rootView, so items
        // nested inside the two group layouts are found too. Each null result ends the bind with
        // the missing id's name.
        SettingItemView targetTrackEnableItem = ViewBindings.findChildViewById(rootView, R.id.target_track_enable_item);
        if (targetTrackEnableItem == null) {
            throw missingId(rootView, R.id.target_track_enable_item);
        }
        LinearLayout targetTypeSoundLayout = ViewBindings.findChildViewById(rootView, R.id.target_type_sound_layout);
        if (targetTypeSoundLayout == null) {
            throw missingId(rootView, R.id.target_type_sound_layout);
        }
        SettingItemView targetTypeItem = ViewBindings.findChildViewById(rootView, R.id.target_type_item);
        if (targetTypeItem == null) {
            throw missingId(rootView, R.id.target_type_item);
        }
        SettingItemView soundTrackItem = ViewBindings.findChildViewById(rootView, R.id.sound_track_item);
        if (soundTrackItem == null) {
            throw missingId(rootView, R.id.sound_track_item);
        }
        // This group and the two items after it are looked up separately. Removing either item
        // from the layout fails the bind even if the group is still there.
        LinearLayout trackScaleTimeLayout = ViewBindings.findChildViewById(rootView, R.id.track_scale_time_layout);
        if (trackScaleTimeLayout == null) {
            throw missingId(rootView, R.id.track_scale_time_layout);
        }
        SettingItemView trackScaleItem = ViewBindings.findChildViewById(rootView, R.id.track_scale_item);
        if (trackScaleItem == null) {
            throw missingId(rootView, R.id.track_scale_item);
        }
        SettingItemView trackTimeItem = ViewBindings.findChildViewById(rootView, R.id.track_time_item);
        if (trackTimeItem == null) {
            throw missingId(rootView, R.id.track_time_item);
        }
        SettingItemView armingScheduleItem = ViewBindings.findChildViewById(rootView, R.id.arming_schedule_item);
        if (armingScheduleItem == null) {
            throw missingId(rootView, R.id.arming_schedule_item);
        }
        SettingItemView backendBoxDisplayItem = ViewBindings.findChildViewById(rootView, R.id.backend_box_display_item);
        if (backendBoxDisplayItem == null) {
            throw missingId(rootView, R.id.backend_box_display_item);
        }
        // The root is cast without a check, so the layout's root element must stay a LinearLayout
        // or this throws ClassCastException.
        return new SettingTargetTrackBinding((LinearLayout) rootView, targetTrackEnableItem, targetTypeSoundLayout, targetTypeItem, soundTrackItem, trackScaleTimeLayout, trackScaleItem, trackTimeItem, armingScheduleItem, backendBoxDisplayItem);
    }

    /**
     * Builds the exception but does not throw it, so each caller writes throw and the compiler
     * sees the branch end. The message carries the resource name of id, for example the
     * package:id/track_time_item form for a missing time item.
     */
    @NonNull
    private static NullPointerException missingId(@NonNull View root, int id) {
        String name = root.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
