/*
 * Binds the battery doorbell ring settings layout, resolving twelve child views into final fields
 * once, at bind time. The inflate overloads create the view hierarchy and always end in bind, and
 * bind can also be called on an existing view. bind looks each child up in a fixed order. It
 * builds the binding only when every lookup succeeds. Otherwise it throws with the resource name
 * of the first id it could not find.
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
import androidx.viewbinding.ViewBindings;

import com.jaltatia.uifoundation.view.SettingItemView;
import com.jaltatia.uifoundation.view.seekbar.VolumeSeekBar;
import com.melsaro.ipc.R;

/**
 * Binding for fragment_battery_doorbell_ring: the indoor chime block (ring type, ring schedule,
 * volume) and the outdoor (doorbell) block (ring type, volume).
 */
public final class FragmentBatteryDoorbellRingBinding implements ViewBinding {
    /**
     * The layout's own root view, returned by getRoot; bind requires it to be a LinearLayout.
     */
    @NonNull
    public final LinearLayout rootView;

    /**
     * The indoor group: a container, the ring type and schedule rows, and a volume row made of its
     * own layout, a label and a seek bar.
     */
    @NonNull
    public final LinearLayout indoorSettingLayout;

    @NonNull
    public final SettingItemView indoorRingTypeItem;

    @NonNull
    public final SettingItemView ringScheduleItem;

    @NonNull
    public final LinearLayout indoorVolumeLayout;

    @NonNull
    public final TextView indoorVolumeTv;

    @NonNull
    public final VolumeSeekBar indoorVolumeSeekBar;

    /**
     * The outdoor group mirrors the indoor one but has no schedule row, and it adds a separate
     * title text view above its volume value.
     */
    @NonNull
    public final LinearLayout outdoorSettingLayout;

    @NonNull
    public final SettingItemView outdoorRingTypeItem;

    @NonNull
    public final LinearLayout outdoorVolumeLayout;

    @NonNull
    public final TextView outdoorVolumeTitleTv;

    @NonNull
    public final TextView outdoorVolumeTv;

    @NonNull
    public final VolumeSeekBar outdoorVolumeSeekBar;

    /**
     * The constructor stores the references exactly as given, without checks; bind is the path
     * that guarantees they are all non-null.
     */
    public FragmentBatteryDoorbellRingBinding(
            @NonNull LinearLayout rootView,
            @NonNull LinearLayout indoorSettingLayout,
            @NonNull SettingItemView indoorRingTypeItem,
            @NonNull SettingItemView ringScheduleItem,
            @NonNull LinearLayout indoorVolumeLayout,
            @NonNull TextView indoorVolumeTv,
            @NonNull VolumeSeekBar indoorVolumeSeekBar,
            @NonNull LinearLayout outdoorSettingLayout,
            @NonNull SettingItemView outdoorRingTypeItem,
            @NonNull LinearLayout outdoorVolumeLayout,
            @NonNull TextView outdoorVolumeTitleTv,
            @NonNull TextView outdoorVolumeTv,
            @NonNull VolumeSeekBar outdoorVolumeSeekBar
    ) {
        this.rootView = rootView;
        this.indoorSettingLayout = indoorSettingLayout;
        this.indoorRingTypeItem = indoorRingTypeItem;
        this.ringScheduleItem = ringScheduleItem;
        this.indoorVolumeLayout = indoorVolumeLayout;
        this.indoorVolumeTv = indoorVolumeTv;
        this.indoorVolumeSeekBar = indoorVolumeSeekBar;
        this.outdoorSettingLayout = outdoorSettingLayout;
        this.outdoorRingTypeItem = outdoorRingTypeItem;
        this.outdoorVolumeLayout = outdoorVolumeLayout;
        this.outdoorVolumeTitleTv = outdoorVolumeTitleTv;
        this.outdoorVolumeTv = outdoorVolumeTv;
        this.outdoorVolumeSeekBar = outdoorVolumeSeekBar;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentBatteryDoorbellRingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentBatteryDoorbellRingBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // With attachToParent true, parent must be non-null, since addView is called on it
        // directly.
        View root = inflater.inflate(R.layout.fragment_battery_doorbell_ring, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentBatteryDoorbellRingBinding bind(@NonNull View rootView) {
        // id always holds the last id looked up, so after a break it names the view that was
        // missing.
        int id;
        // Each null lookup breaks out of this labeled block, which skips the return and falls
        // through to the throw below. For example, if ring_schedule_item is absent, the first two
        // lookups succeed and the third breaks with id set to R.id.ring_schedule_item, so the
        // message names that view.
        missingId:
        {
            id = R.id.indoor_setting_layout;
            // findChildViewById searches the root's descendants by id; the result is cast to the
            // declared type, so a view with this id but another class throws ClassCastException.
            LinearLayout indoorSettingLayout = ViewBindings.findChildViewById(rootView, id);
            if (indoorSettingLayout == null) {
                break missingId;
            }
            id = R.id.indoor_ring_type_item;
            SettingItemView indoorRingTypeItem = ViewBindings.findChildViewById(rootView, id);
            if (indoorRingTypeItem == null) {
                break missingId;
            }
            id = R.id.ring_schedule_item;
            SettingItemView ringScheduleItem = ViewBindings.findChildViewById(rootView, id);
            if (ringScheduleItem == null) {
                break missingId;
            }
            id = R.id.indoor_volume_layout;
            LinearLayout indoorVolumeLayout = ViewBindings.findChildViewById(rootView, id);
            if (indoorVolumeLayout == null) {
                break missingId;
            }
            id = R.id.indoor_volume_tv;
            TextView indoorVolumeTv = ViewBindings.findChildViewById(rootView, id);
            if (indoorVolumeTv == null) {
                break missingId;
            }
            id = R.id.indoor_volume_seek_bar;
            VolumeSeekBar indoorVolumeSeekBar = ViewBindings.findChildViewById(rootView, id);
            if (indoorVolumeSeekBar == null) {
                break missingId;
            }
            id = R.id.outdoor_setting_layout;
            LinearLayout outdoorSettingLayout = ViewBindings.findChildViewById(rootView, id);
            if (outdoorSettingLayout == null) {
                break missingId;
            }
            id = R.id.outdoor_ring_type_item;
            SettingItemView outdoorRingTypeItem = ViewBindings.findChildViewById(rootView, id);
            if (outdoorRingTypeItem == null) {
                break missingId;
            }
            id = R.id.outdoor_volume_layout;
            LinearLayout outdoorVolumeLayout = ViewBindings.findChildViewById(rootView, id);
            if (outdoorVolumeLayout == null) {
                break missingId;
            }
            id = R.id.outdoor_volume_title_tv;
            TextView outdoorVolumeTitleTv = ViewBindings.findChildViewById(rootView, id);
            if (outdoorVolumeTitleTv == null) {
                break missingId;
            }
            id = R.id.outdoor_volume_tv;
            TextView outdoorVolumeTv = ViewBindings.findChildViewById(rootView, id);
            if (outdoorVolumeTv == null) {
                break missingId;
            }
            id = R.id.outdoor_volume_seek_bar;
            VolumeSeekBar outdoorVolumeSeekBar = ViewBindings.findChildViewById(rootView, id);
            if (outdoorVolumeSeekBar == null) {
                break missingId;
            }
            // This is reached only after all twelve lookups have returned non-null views; the root
            // itself must be a LinearLayout.
            return new FragmentBatteryDoorbellRingBinding((LinearLayout) rootView, indoorSettingLayout, indoorRingTypeItem, ringScheduleItem, indoorVolumeLayout, indoorVolumeTv, indoorVolumeSeekBar, outdoorSettingLayout, outdoorRingTypeItem, outdoorVolumeLayout, outdoorVolumeTitleTv, outdoorVolumeTv, outdoorVolumeSeekBar);
        }
        // getResourceName turns the numeric id into its full resource name, so the exception
        // reports a readable id rather than a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
