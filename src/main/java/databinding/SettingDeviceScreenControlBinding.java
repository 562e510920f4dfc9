/*
 * Exposes four selectable rows of setting_device_screen_control, each a RelativeLayout paired with
 * its ImageView check mark, from a view inflated here or passed in. bind looks up all eight views
 * in row order, layout before image, and constructs the binding only when every lookup succeeds. A
 * failed lookup leaves the labelled block and throws an exception naming that view's id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/**
 * Binding for the layout setting_device_screen_control: the normal, flip and corridor rotations, each with its check mark.
 */
public final class SettingDeviceScreenControlBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final RelativeLayout normalLayout;

    @NonNull
    public final ImageView ivNormal;

    @NonNull
    public final RelativeLayout upDownFlipLayout;

    @NonNull
    public final ImageView ivUpDownFlip;

    @NonNull
    public final RelativeLayout corridorLeftRotate;

    @NonNull
    public final ImageView ivCorridorLeft;

    @NonNull
    public final RelativeLayout corridorRightRotate;

    @NonNull
    public final ImageView ivCorridorRight;

    /**
     * Private, so instances come only from bind after all eight views were found.
     */
    private SettingDeviceScreenControlBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout normalLayout, @NonNull ImageView ivNormal, @NonNull RelativeLayout upDownFlipLayout, @NonNull ImageView ivUpDownFlip, @NonNull RelativeLayout corridorLeftRotate, @NonNull ImageView ivCorridorLeft, @NonNull RelativeLayout corridorRightRotate, @NonNull ImageView ivCorridorRight) {
        this.rootView = rootView;
        this.normalLayout = normalLayout;
        this.ivNormal = ivNormal;
        this.upDownFlipLayout = upDownFlipLayout;
        this.ivUpDownFlip = ivUpDownFlip;
        this.corridorLeftRotate = corridorLeftRotate;
        this.ivCorridorLeft = ivCorridorLeft;
        this.corridorRightRotate = corridorRightRotate;
        this.ivCorridorRight = ivCorridorRight;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingDeviceScreenControlBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingDeviceScreenControlBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent shapes only the root's layout params here. addView below is the sole
        // attachment and needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.setting_device_screen_control, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingDeviceScreenControlBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each lookup, so breaking out of this block leaves it naming the first
        // view not found. For example, if the first four views are found but corridorLeftRotate is
        // not, id is R.id.corridorLeftRotate and the last three lookups are skipped.
        missingId:
        {
            id = R.id.normalLayout;
            // findChildViewById searches the root's descendants, not the root itself. It returns
            // null when the root is not a ViewGroup or the id is absent.
            RelativeLayout normalLayout = ViewBindings.findChildViewById(rootView, id);
            if (normalLayout == null) {
                break missingId;
            }
            id = R.id.ivNormal;
            ImageView ivNormal = ViewBindings.findChildViewById(rootView, id);
            if (ivNormal == null) {
                break missingId;
            }
            id = R.id.upDownFlipLayout;
            RelativeLayout upDownFlipLayout = ViewBindings.findChildViewById(rootView, id);
            if (upDownFlipLayout == null) {
                break missingId;
            }
            id = R.id.ivUpDownFlip;
            ImageView ivUpDownFlip = ViewBindings.findChildViewById(rootView, id);
            if (ivUpDownFlip == null) {
                break missingId;
            }
            id = R.id.corridorLeftRotate;
            RelativeLayout corridorLeftRotate = ViewBindings.findChildViewById(rootView, id);
            if (corridorLeftRotate == null) {
                break missingId;
            }
            id = R.id.ivCorridorLeft;
            ImageView ivCorridorLeft = ViewBindings.findChildViewById(rootView, id);
            if (ivCorridorLeft == null) {
                break missingId;
            }
            id = R.id.corridorRightRotate;
            RelativeLayout corridorRightRotate = ViewBindings.findChildViewById(rootView, id);
            if (corridorRightRotate == null) {
                break missingId;
            }
            id = R.id.ivCorridorRight;
            ImageView ivCorridorRight = ViewBindings.findChildViewById(rootView, id);
            if (ivCorridorRight == null) {
                break missingId;
            }
            // The root is cast to LinearLayout, so a layout whose root has another type throws
            // ClassCastException even after every lookup succeeds.
            return new SettingDeviceScreenControlBinding((LinearLayout) rootView, normalLayout, ivNormal, upDownFlipLayout, ivUpDownFlip, corridorLeftRotate, ivCorridorLeft, corridorRightRotate, ivCorridorRight);
        }
        // Reached only through a break. getResourceName gives the id's package:id/name string and
        // throws Resources.NotFoundException for an unknown id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
