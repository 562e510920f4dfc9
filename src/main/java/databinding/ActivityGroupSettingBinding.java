/*
 * Wraps the inflated group settings layout and exposes eleven required child views as final
 * fields, with the root LinearLayout returned by getRoot. Both inflate overloads inflate the
 * layout without attaching it, then pass the result to bind. bind looks up each child by id in a
 * fixed order and builds the binding only when all of them exist. If one is absent, it throws a
 * NullPointerException naming the first missing id, so a caller gets either a complete binding or
 * an exception.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/**
 * Binding for the group settings screen.
 */
public final class ActivityGroupSettingBinding implements ViewBinding {
    /**
     * Same instance that getRoot returns; bind casts the view it receives to LinearLayout, so
     * binding a root of any other class throws ClassCastException at the final step.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TitleBar groupSettingTitleBar;

    @NonNull
    public final RelativeLayout groupSettingNameLayout;

    @NonNull
    public final TextView groupSettingNameTv;

    @NonNull
    public final ImageView groupSettingNameArrow;

    @NonNull
    public final ImageView groupSettingModeOneIv;

    @NonNull
    public final ImageView groupSettingModeTwoIv;

    @NonNull
    public final RelativeLayout groupSettingProtectModeLayout;

    @NonNull
    public final TextView groupSettingCameraCountTv;

    @NonNull
    public final TextView groupSettingEmptyTv;

    @NonNull
    public final RecyclerView groupSettingCameraRv;

    @NonNull
    public final TextView groupSettingDeleteBtn;

    /**
     * Private, so instances come only from bind, after every lookup has returned non-null; all
     * fields are final and never reassigned.
     */
    private ActivityGroupSettingBinding(@NonNull LinearLayout rootView, @NonNull TitleBar groupSettingTitleBar, @NonNull RelativeLayout groupSettingNameLayout, @NonNull TextView groupSettingNameTv, @NonNull ImageView groupSettingNameArrow, @NonNull ImageView groupSettingModeOneIv, @NonNull ImageView groupSettingModeTwoIv, @NonNull RelativeLayout groupSettingProtectModeLayout, @NonNull TextView groupSettingCameraCountTv, @NonNull TextView groupSettingEmptyTv, @NonNull RecyclerView groupSettingCameraRv, @NonNull TextView groupSettingDeleteBtn) {
        this.rootView = rootView;
        this.groupSettingTitleBar = groupSettingTitleBar;
        this.groupSettingNameLayout = groupSettingNameLayout;
        this.groupSettingNameTv = groupSettingNameTv;
        this.groupSettingNameArrow = groupSettingNameArrow;
        this.groupSettingModeOneIv = groupSettingModeOneIv;
        this.groupSettingModeTwoIv = groupSettingModeTwoIv;
        this.groupSettingProtectModeLayout = groupSettingProtectModeLayout;
        this.groupSettingCameraCountTv = groupSettingCameraCountTv;
        this.groupSettingEmptyTv = groupSettingEmptyTv;
        this.groupSettingCameraRv = groupSettingCameraRv;
        this.groupSettingDeleteBtn = groupSettingDeleteBtn;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityGroupSettingBinding inflate(@NonNull LayoutInflater inflater) {
        // Shorthand with no parent and no attaching: the root gets no layout params from a parent,
        // so its layout_ attributes are not applied, and the caller places getRoot() itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityGroupSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false even when a parent is given. The parent still supplies layout
        // params, and inflate returns the layout's own root instead of the parent, which is the
        // view bind casts to LinearLayout.
        View root = inflater.inflate(R.layout.activity_group_setting, parent, false);
        // Attaching happens here by hand; with attachToParent true, parent must be non-null
        // because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityGroupSettingBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress, so after a break it still names the view that
        // was not found.
        int id;
        // Labelled block giving all eleven checks one exit: a null result breaks to the throw
        // after the block, and reaching the return means nothing was missing.
        missingId:
        {
            id = R.id.group_setting_title_bar;
            // findChildViewById returns null when no view under rootView has this id. The
            // assignment also casts, so a view of the wrong class throws ClassCastException
            // instead of taking the missing-id path.
            TitleBar groupSettingTitleBar = ViewBindings.findChildViewById(rootView, id);
            if (groupSettingTitleBar == null) {
                break missingId;
            }

            id = R.id.group_setting_name_layout;
            RelativeLayout groupSettingNameLayout = ViewBindings.findChildViewById(rootView, id);
            if (groupSettingNameLayout == null) {
                break missingId;
            }

            id = R.id.group_setting_name_tv;
            TextView groupSettingNameTv = ViewBindings.findChildViewById(rootView, id);
            if (groupSettingNameTv == null) {
                break missingId;
            }

            id = R.id.group_setting_name_arrow;
            ImageView groupSettingNameArrow = ViewBindings.findChildViewById(rootView, id);
            if (groupSettingNameArrow == null) {
                break missingId;
            }

            id = R.id.group_setting_mode_one_iv;
            ImageView groupSettingModeOneIv = ViewBindings.findChildViewById(rootView, id);
            if (groupSettingModeOneIv == null) {
                break missingId;
            }

            id = R.id.group_setting_mode_two_iv;
            ImageView groupSettingModeTwoIv = ViewBindings.findChildViewById(rootView, id);
            if (groupSettingModeTwoIv == null) {
                break missingId;
            }

            id = R.id.group_setting_protect_mode_layout;
            RelativeLayout groupSettingProtectModeLayout = ViewBindings.findChildViewById(rootView, id);
            if (groupSettingProtectModeLayout == null) {
                break missingId;
            }

            id = R.id.group_setting_camera_count_tv;
            TextView groupSettingCameraCountTv = ViewBindings.findChildViewById(rootView, id);
            if (groupSettingCameraCountTv == null) {
                break missingId;
            }

            id = R.id.group_setting_empty_tv;
            TextView groupSettingEmptyTv = ViewBindings.findChildViewById(rootView, id);
            if (groupSettingEmptyTv == null) {
                break missingId;
            }

            id = R.id.group_setting_camera_rv;
            RecyclerView groupSettingCameraRv = ViewBindings.findChildViewById(rootView, id);
            if (groupSettingCameraRv == null) {
                break missingId;
            }

            id = R.id.group_setting_delete_btn;
            TextView groupSettingDeleteBtn = ViewBindings.findChildViewById(rootView, id);
            if (groupSettingDeleteBtn == null) {
                break missingId;
            }

            // Reached only when all lookups succeeded. The arguments follow the constructor's
            // parameter order, and several neighbours share a type (three TextViews, two
            // ImageViews), so a swap would still compile.
            return new ActivityGroupSettingBinding((LinearLayout) rootView, groupSettingTitleBar, groupSettingNameLayout, groupSettingNameTv, groupSettingNameArrow, groupSettingModeOneIv, groupSettingModeTwoIv, groupSettingProtectModeLayout, groupSettingCameraCountTv, groupSettingEmptyTv, groupSettingCameraRv, groupSettingDeleteBtn);
        }
        // Turns the failing id into its package:type/entry name. For example, a layout lacking the
        // delete button yields a message ending in id/group_setting_delete_btn. The checks run top
        // to bottom, so with several views missing only the first in that order is reported.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
