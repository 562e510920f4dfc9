/*
 * Gives typed access to the SD card capacity allocation screen: two ratio rows, two space rows, an
 * available-space label and a save label. inflate builds
 * fragment_setting_sd_card_allocate_capacity and hands the root to bind. bind resolves six
 * children by id, stops at the first one it cannot find and reports it by resource name. Only a
 * fully resolved set reaches the private constructor, so every field of a returned binding is
 * non-null.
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
import com.melsaro.ipc.R;

/**
 * Binding for the layout fragment_setting_sd_card_allocate_capacity: the picture and video shares of the card, their spaces and save.
 */
public final class FragmentSettingSdCardAllocateCapacityBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final SettingItemView pictureRatioItem;

    @NonNull
    public final SettingItemView videoRatioItem;

    @NonNull
    public final SettingItemView pictureSpaceItem;

    @NonNull
    public final SettingItemView videoSpaceItem;

    @NonNull
    public final TextView availableSpaceTv;

    @NonNull
    public final TextView saveTv;

    /**
     * Private, and in this class only bind calls it, after each view has passed its null check.
     */
    private FragmentSettingSdCardAllocateCapacityBinding(@NonNull LinearLayout rootView, @NonNull SettingItemView pictureRatioItem, @NonNull SettingItemView videoRatioItem, @NonNull SettingItemView pictureSpaceItem, @NonNull SettingItemView videoSpaceItem, @NonNull TextView availableSpaceTv, @NonNull TextView saveTv) {
        this.rootView = rootView;
        this.pictureRatioItem = pictureRatioItem;
        this.videoRatioItem = videoRatioItem;
        this.pictureSpaceItem = pictureSpaceItem;
        this.videoSpaceItem = videoSpaceItem;
        this.availableSpaceTv = availableSpaceTv;
        this.saveTv = saveTv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSettingSdCardAllocateCapacityBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflate(inflater, null, false): there is no parent and no attach, so the caller
        // places getRoot() itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSettingSdCardAllocateCapacityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach stays false so the inflater returns the layout's own root, which bind needs; with
        // attach true it would return the parent instead. A true attachToParent needs a non-null
        // parent for addView.
        View root = inflater.inflate(R.layout.fragment_setting_sd_card_allocate_capacity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSettingSdCardAllocateCapacityBinding bind(@NonNull View rootView) {
        // id is updated before each lookup, so the error path after the block can name whichever
        // view was missing.
        int id;
        missingId:
        {
            // The picture ratio row is checked first. If it and saveTv are both absent, only
            // pictureRatioItem is reported.
            id = R.id.pictureRatioItem;
            SettingItemView pictureRatioItem = ViewBindings.findChildViewById(rootView, id);
            if (pictureRatioItem == null) {
                break missingId;
            }
            id = R.id.videoRatioItem;
            SettingItemView videoRatioItem = ViewBindings.findChildViewById(rootView, id);
            if (videoRatioItem == null) {
                break missingId;
            }
            id = R.id.pictureSpaceItem;
            SettingItemView pictureSpaceItem = ViewBindings.findChildViewById(rootView, id);
            if (pictureSpaceItem == null) {
                break missingId;
            }
            id = R.id.videoSpaceItem;
            SettingItemView videoSpaceItem = ViewBindings.findChildViewById(rootView, id);
            if (videoSpaceItem == null) {
                break missingId;
            }
            id = R.id.availableSpaceTv;
            TextView availableSpaceTv = ViewBindings.findChildViewById(rootView, id);
            if (availableSpaceTv == null) {
                break missingId;
            }
            // saveTv is last in the order, so its absence is reported only when all five earlier
            // views were found.
            id = R.id.saveTv;
            TextView saveTv = ViewBindings.findChildViewById(rootView, id);
            if (saveTv == null) {
                break missingId;
            }
            // The root is cast to LinearLayout; any other root type throws ClassCastException here
            // rather than the missing-view error.
            return new FragmentSettingSdCardAllocateCapacityBinding((LinearLayout) rootView, pictureRatioItem, videoRatioItem, pictureSpaceItem, videoSpaceItem, availableSpaceTv, saveTv);
        }
        // Reached only through a break. getResourceName turns the numeric id into package:id/name
        // text, for example ending in id/videoSpaceItem.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
