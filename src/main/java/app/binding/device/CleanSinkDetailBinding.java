/*
 * Inflates or binds the clean_sink_detail layout and holds seven required child views plus the
 * LinearLayout root. The inflate overloads delegate to bind. bind resolves title_bar,
 * layout_remind, btn_reset, layout_guide, layout_light_title, layout_light and iv_light_switch in
 * that order, and throws a NullPointerException naming the first absent one. Three of the fields
 * are typed only as View, so callers get just the View API for them without a cast.
 */
package app.binding.device;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/** View binding of layout clean_sink_detail: the views its callers use. */
public final class CleanSinkDetailBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final TextView layoutRemind;

    @NonNull
    public final TextView btnReset;

    /**
     * layoutGuide is held as a plain View, so bind accepts any view class under layout_guide; the
     * same holds for layoutLightTitle and layoutLight.
     */
    @NonNull
    public final View layoutGuide;

    @NonNull
    public final View layoutLightTitle;

    @NonNull
    public final View layoutLight;

    @NonNull
    public final ImageView ivLightSwitch;

    /**
     * Private; only bind builds instances, and only after every lookup has returned non-null.
     */
    private CleanSinkDetailBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull TextView layoutRemind, @NonNull TextView btnReset, @NonNull View layoutGuide, @NonNull View layoutLightTitle, @NonNull View layoutLight, @NonNull ImageView ivLightSwitch) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.layoutRemind = layoutRemind;
        this.btnReset = btnReset;
        this.layoutGuide = layoutGuide;
        this.layoutLightTitle = layoutLightTitle;
        this.layoutLight = layoutLight;
        this.ivLightSwitch = ivLightSwitch;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CleanSinkDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent, when given, only supplies the root's layout params; addView does the attaching, so
     * bind gets the inflated view. parent must be non-null when attachToParent is true.
     */
    @NonNull
    public static CleanSinkDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.clean_sink_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CleanSinkDetailBinding bind(@NonNull View rootView) {
        // Rewritten before each lookup, so the exception after the block names the view that was
        // not found.
        int id;
        missingId:
        {
            id = R.id.title_bar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }
            id = R.id.layout_remind;
            TextView layoutRemind = ViewBindings.findChildViewById(rootView, id);
            if (layoutRemind == null) {
                break missingId;
            }
            id = R.id.btn_reset;
            TextView btnReset = ViewBindings.findChildViewById(rootView, id);
            if (btnReset == null) {
                break missingId;
            }
            id = R.id.layout_guide;
            View layoutGuide = ViewBindings.findChildViewById(rootView, id);
            if (layoutGuide == null) {
                break missingId;
            }
            id = R.id.layout_light_title;
            View layoutLightTitle = ViewBindings.findChildViewById(rootView, id);
            if (layoutLightTitle == null) {
                break missingId;
            }
            id = R.id.layout_light;
            View layoutLight = ViewBindings.findChildViewById(rootView, id);
            if (layoutLight == null) {
                break missingId;
            }
            id = R.id.iv_light_switch;
            ImageView ivLightSwitch = ViewBindings.findChildViewById(rootView, id);
            if (ivLightSwitch == null) {
                break missingId;
            }
            // Reached only when all seven lookups succeeded. The root cast fails with a
            // ClassCastException if the layout root is not a LinearLayout.
            return new CleanSinkDetailBinding((LinearLayout) rootView, titleBar, layoutRemind, btnReset, layoutGuide, layoutLightTitle, layoutLight, ivLightSwitch);
        }
        // Example: if title_bar, layout_remind and btn_reset resolve but layout_guide does not, id
        // holds layout_guide here. The message names that resource, and the later ids are never
        // looked up.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
