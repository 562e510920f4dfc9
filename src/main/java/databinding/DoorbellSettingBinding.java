/*
 * Binds doorbell_setting. bind finds the ring type and ring schedule items, the ring volume
 * layout, its text and the volume seek bar under the LinearLayout root, in that order, and throws
 * for the first id absent. Every lookup starts at the root, and findChildViewById searches all
 * descendants, so views are found at any depth below it. inflate creates the tree and delegates to
 * bind.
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
 * Binding for doorbell_setting: the doorbell's ring type and ring schedule items and its ring
 * volume block.
 */
public final class DoorbellSettingBinding implements ViewBinding {
    /**
     * Public as well as returned by getRoot.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final SettingItemView ringTypeItem;

    @NonNull
    public final SettingItemView ringScheduleItem;

    @NonNull
    public final LinearLayout ringVolumeLayout;

    @NonNull
    public final TextView ringVolumeTv;

    @NonNull
    public final VolumeSeekBar ringVolumeSeekBar;

    /**
     * Public, unlike the private constructors of the other bindings here; bind calls it once all
     * five views are found.
     */
    public DoorbellSettingBinding(
            @NonNull LinearLayout rootView,
            @NonNull SettingItemView ringTypeItem,
            @NonNull SettingItemView ringScheduleItem,
            @NonNull LinearLayout ringVolumeLayout,
            @NonNull TextView ringVolumeTv,
            @NonNull VolumeSeekBar ringVolumeSeekBar
    ) {
        this.rootView = rootView;
        this.ringTypeItem = ringTypeItem;
        this.ringScheduleItem = ringScheduleItem;
        this.ringVolumeLayout = ringVolumeLayout;
        this.ringVolumeTv = ringVolumeTv;
        this.ringVolumeSeekBar = ringVolumeSeekBar;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DoorbellSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DoorbellSettingBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Inflated without attaching so the returned view is this layout's root; parent must be
        // non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.doorbell_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DoorbellSettingBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup sets id first: with only the seek bar absent, the four earlier views are
        // found, the last break leaves id equal to R.id.ring_volume_seek_bar, and that name goes
        // into the message.
        missingId:
        {
            id = R.id.ring_type_item;
            SettingItemView ringTypeItem = ViewBindings.findChildViewById(rootView, id);
            if (ringTypeItem == null) {
                break missingId;
            }
            id = R.id.ring_schedule_item;
            SettingItemView ringScheduleItem = ViewBindings.findChildViewById(rootView, id);
            if (ringScheduleItem == null) {
                break missingId;
            }
            id = R.id.ring_volume_layout;
            LinearLayout ringVolumeLayout = ViewBindings.findChildViewById(rootView, id);
            if (ringVolumeLayout == null) {
                break missingId;
            }
            id = R.id.ring_volume_tv;
            TextView ringVolumeTv = ViewBindings.findChildViewById(rootView, id);
            if (ringVolumeTv == null) {
                break missingId;
            }
            id = R.id.ring_volume_seek_bar;
            VolumeSeekBar ringVolumeSeekBar = ViewBindings.findChildViewById(rootView, id);
            if (ringVolumeSeekBar == null) {
                break missingId;
            }
            // Throws ClassCastException if the root is not a LinearLayout.
            return new DoorbellSettingBinding((LinearLayout) rootView, ringTypeItem, ringScheduleItem, ringVolumeLayout, ringVolumeTv, ringVolumeSeekBar);
        }
        // getResourceName yields the id's package:id/entry name for the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
