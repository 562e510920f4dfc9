/*
 * Turns an item_frame_picture view tree into typed references to its four child views. inflate
 * builds the tree from the layout and passes its root to bind, which looks the views up by id in a
 * fixed order. The first view not found stops the lookup and throws a NullPointerException naming
 * that id, so a returned binding has no null field.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.jaltatia.filelistplaybackimpl.common.PictureTimeAxisRoundImageView;
import com.melsaro.ipc.R;

/**
 * Binding for item_frame_picture, one frame of the picture timeline: its time, its picture, the
 * way to the cloud video and the divider, all required.
 */
public final class ItemFramePictureBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final TextView listitemCurrentTimeTextview;
    @NonNull
    public final PictureTimeAxisRoundImageView listitemPictureImageview;
    @NonNull
    public final TextView listitemJumpToCloudStroageTextview;
    @NonNull
    public final View listitemVerticalDividerView;

    private ItemFramePictureBinding(@NonNull ConstraintLayout rootView, @NonNull TextView listitemCurrentTimeTextview,
            @NonNull PictureTimeAxisRoundImageView listitemPictureImageview,
            @NonNull TextView listitemJumpToCloudStroageTextview, @NonNull View listitemVerticalDividerView) {
        this.rootView = rootView;
        this.listitemCurrentTimeTextview = listitemCurrentTimeTextview;
        this.listitemPictureImageview = listitemPictureImageview;
        this.listitemJumpToCloudStroageTextview = listitemJumpToCloudStroageTextview;
        this.listitemVerticalDividerView = listitemVerticalDividerView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemFramePictureBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false keeps the returned view as the layout's own root.
        // With true, LayoutInflater would return parent instead. parent can still supply layout
        // params, and the add is done explicitly below.
        View root = inflater.inflate(R.layout.item_frame_picture, parent, false);
        if (attachToParent) {
            // attachToParent true needs a non-null parent here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemFramePictureBinding bind(@NonNull View rootView) {
        // id is reassigned before every lookup so the throw below names exactly the view that
        // failed. For example, a missing picture view leaves id at listitem_picture_imageview, and
        // the jump text and divider are never searched.
        int id = R.id.listitem_current_time_textview;
        TextView time = rootView.findViewById(id);
        if (time != null) {
            id = R.id.listitem_picture_imageview;
            PictureTimeAxisRoundImageView picture = rootView.findViewById(id);
            if (picture != null) {
                id = R.id.listitem_jump_to_cloud_stroage_textview;
                TextView jump = rootView.findViewById(id);
                if (jump != null) {
                    id = R.id.listitem_vertical_divider_view;
                    View divider = rootView.findViewById(id);
                    if (divider != null) {
                        // The cast needs the layout's root to be a ConstraintLayout; any other
                        // root type throws ClassCastException.
                        return new ItemFramePictureBinding((ConstraintLayout) rootView, time, picture, jump, divider);
                    }
                }
            }
        }
        // Reached only when one of the four lookups returned null.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
