/*
 * Binds the switch_item layout: a LinearLayout root with three RelativeLayouts named
 * switch-button, top and bottom, two icons, a title and a description text, and an
 * AnimationSwitch. inflate builds the root without letting the inflater attach it, adds it to
 * parent when asked, then hands it to bind. bind resolves the eight children in a fixed order and
 * either builds the binding or throws, naming the first missing id.
 */
package app.binding5;

import com.melsaro.ipc.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;


import com.jaltatia.uifoundation.view.AnimationSwitch;

public final class SwitchItemBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final RelativeLayout clSwitchBtn;

    @NonNull
    public final ImageView ivSwitchIcon;

    @NonNull
    public final TextView tvSwitchTitle;

    @NonNull
    public final AnimationSwitch switchBtn;

    @NonNull
    public final RelativeLayout clBottom;

    @NonNull
    public final ImageView ivIrrIcon;

    @NonNull
    public final TextView tvSwitchDesc;

    @NonNull
    public final RelativeLayout clTop;

    /**
     * Parameter order follows bind's lookup order, so clBottom is passed before clTop. Swapping
     * the two RelativeLayout arguments would compile but bind the wrong views.
     */
    public SwitchItemBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout clSwitchBtn,
                             @NonNull ImageView ivSwitchIcon, @NonNull TextView tvSwitchTitle,
                             @NonNull AnimationSwitch switchBtn, @NonNull RelativeLayout clBottom,
                             @NonNull ImageView ivIrrIcon, @NonNull TextView tvSwitchDesc,
                             @NonNull RelativeLayout clTop) {
        this.rootView = rootView;
        this.clSwitchBtn = clSwitchBtn;
        this.ivSwitchIcon = ivSwitchIcon;
        this.tvSwitchTitle = tvSwitchTitle;
        this.switchBtn = switchBtn;
        this.clBottom = clBottom;
        this.ivIrrIcon = ivIrrIcon;
        this.tvSwitchDesc = tvSwitchDesc;
        this.clTop = clTop;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SwitchItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The false attach flag makes inflate return the layout root; parent, when present, only
        // supplies layout parameters.
        View root = inflater.inflate(R.layout.switch_item, parent, false);
        // parent must be non-null when attachToParent is true, since addView is called on it
        // without a check.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SwitchItemBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup, so the throw below reports the first missing view.
        // For example, with cl_switch_btn through switch_btn present and cl_bottom absent, id is
        // R.id.cl_bottom and the lookups from iv_irr_icon onward never run.
        int id = R.id.cl_switch_btn;
        RelativeLayout clSwitchBtn = ViewBindings.findChildViewById(rootView, id);
        if (clSwitchBtn != null) {
            id = R.id.iv_switch_icon;
            ImageView ivSwitchIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivSwitchIcon != null) {
                id = R.id.tv_switch_title;
                TextView tvSwitchTitle = ViewBindings.findChildViewById(rootView, id);
                if (tvSwitchTitle != null) {
                    id = R.id.switch_btn;
                    // switch_btn must be an AnimationSwitch, or the generic lookup's implicit cast
                    // throws ClassCastException instead of the missing-view error.
                    AnimationSwitch switchBtn = ViewBindings.findChildViewById(rootView, id);
                    if (switchBtn != null) {
                        id = R.id.cl_bottom;
                        RelativeLayout clBottom = ViewBindings.findChildViewById(rootView, id);
                        if (clBottom != null) {
                            id = R.id.iv_irr_icon;
                            ImageView ivIrrIcon = ViewBindings.findChildViewById(rootView, id);
                            if (ivIrrIcon != null) {
                                id = R.id.tv_switch_desc;
                                TextView tvSwitchDesc = ViewBindings.findChildViewById(rootView, id);
                                if (tvSwitchDesc != null) {
                                    id = R.id.cl_top;
                                    RelativeLayout clTop = ViewBindings.findChildViewById(rootView, id);
                                    if (clTop != null) {
                                        // Reached only when all eight lookups return non-null; the
                                        // root must be a LinearLayout for the cast.
                                        return new SwitchItemBinding((LinearLayout) rootView, clSwitchBtn,
                                                ivSwitchIcon, tvSwitchTitle, switchBtn, clBottom, ivIrrIcon,
                                                tvSwitchDesc, clTop);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName converts the failing id to its full package:id/name form for the
        // message.
        final String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
