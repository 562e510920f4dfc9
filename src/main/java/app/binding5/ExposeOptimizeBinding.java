/*
 * Holds the views of the expose_optimize layout so callers reach them as typed fields instead of
 * repeated lookups. Callers either inflate the layout through inflate or pass an already inflated
 * root to bind, and both paths end in bind. bind looks up each of the nine child views by id in a
 * fixed order. It either builds the binding or throws, naming the first id it could not find. The
 * root itself is kept as a LinearLayout and returned by getRoot.
 */
package app.binding5;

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

import com.jaltatia.uifoundation.view.SettingItemView;
import com.melsaro.ipc.R;

/**
 * Binding for expose_optimize: the exposure optimization switch, its tip, and the two modes (smart
 * face with its level, HDR), each with a check mark; the ids the page's click handlers compare
 * stand on the switch, the two mode rows and the level item.
 */
public final class ExposeOptimizeBinding implements ViewBinding {
    /**
     * The layout's root, cast from the inflated view; getRoot returns this same object.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final SettingItemView exposeOptimizeSwitchItem;

    @NonNull
    public final TextView exposeOptimizeTipTv;

    @NonNull
    public final TextView exposeModeTitleTv;

    @NonNull
    public final LinearLayout exposeModeLayout;

    /**
     * Bound from the id expose_smart_face_layout, whose name differs from this field's, so search
     * by that id when tracing it in the layout.
     */
    @NonNull
    public final RelativeLayout smartFaceModeLayout;

    @NonNull
    public final ImageView smartFaceModeCheckIv;

    /**
     * Bound from expose_hdr_layout, not from an id named after this field.
     */
    @NonNull
    public final RelativeLayout hdrModeLayout;

    @NonNull
    public final ImageView hdrModeCheckIv;

    @NonNull
    public final SettingItemView smartFaceLevelItem;

    /**
     * Stores the views as given and checks nothing, so a caller that skips bind must pass non-null
     * views of this layout itself.
     */
    public ExposeOptimizeBinding(
            @NonNull LinearLayout rootView,
            @NonNull SettingItemView exposeOptimizeSwitchItem,
            @NonNull TextView exposeOptimizeTipTv,
            @NonNull TextView exposeModeTitleTv,
            @NonNull LinearLayout exposeModeLayout,
            @NonNull RelativeLayout smartFaceModeLayout,
            @NonNull ImageView smartFaceModeCheckIv,
            @NonNull RelativeLayout hdrModeLayout,
            @NonNull ImageView hdrModeCheckIv,
            @NonNull SettingItemView smartFaceLevelItem
    ) {
        this.rootView = rootView;
        this.exposeOptimizeSwitchItem = exposeOptimizeSwitchItem;
        this.exposeOptimizeTipTv = exposeOptimizeTipTv;
        this.exposeModeTitleTv = exposeModeTitleTv;
        this.exposeModeLayout = exposeModeLayout;
        this.smartFaceModeLayout = smartFaceModeLayout;
        this.smartFaceModeCheckIv = smartFaceModeCheckIv;
        this.hdrModeLayout = hdrModeLayout;
        this.hdrModeCheckIv = hdrModeCheckIv;
        this.smartFaceLevelItem = smartFaceLevelItem;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ExposeOptimizeBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root gets no layout params from a container and stays
        // detached for the caller to add.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ExposeOptimizeBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Passing the parent with attachToRoot false lets the inflater build layout params for the
        // root from that parent, while addView below does the attaching; when attachToParent is
        // true, parent must be non-null or addView throws.
        View root = inflater.inflate(R.layout.expose_optimize, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ExposeOptimizeBinding bind(@NonNull View rootView) {
        // Holds the id of the view being looked up, so that on failure the code after the block
        // can report exactly which one was missing.
        int id;
        // Breaking out of this labeled block skips the return and falls through to the exception,
        // so finding all nine views is the only way to return normally.
        missingId:
        {
            // Lookups run in this order, so when several views are missing, the error names the
            // first missing one in this sequence, starting with the switch item.
            id = R.id.expose_optimize_switch_item;
            SettingItemView exposeOptimizeSwitchItem = ViewBindings.findChildViewById(rootView, id);
            if (exposeOptimizeSwitchItem == null) {
                break missingId;
            }
            id = R.id.expose_optimize_tip_tv;
            TextView exposeOptimizeTipTv = ViewBindings.findChildViewById(rootView, id);
            if (exposeOptimizeTipTv == null) {
                break missingId;
            }
            id = R.id.expose_mode_title_tv;
            TextView exposeModeTitleTv = ViewBindings.findChildViewById(rootView, id);
            if (exposeModeTitleTv == null) {
                break missingId;
            }
            id = R.id.expose_mode_layout;
            LinearLayout exposeModeLayout = ViewBindings.findChildViewById(rootView, id);
            if (exposeModeLayout == null) {
                break missingId;
            }
            id = R.id.expose_smart_face_layout;
            RelativeLayout smartFaceModeLayout = ViewBindings.findChildViewById(rootView, id);
            if (smartFaceModeLayout == null) {
                break missingId;
            }
            id = R.id.smart_face_mode_check_iv;
            ImageView smartFaceModeCheckIv = ViewBindings.findChildViewById(rootView, id);
            if (smartFaceModeCheckIv == null) {
                break missingId;
            }
            id = R.id.expose_hdr_layout;
            RelativeLayout hdrModeLayout = ViewBindings.findChildViewById(rootView, id);
            if (hdrModeLayout == null) {
                break missingId;
            }
            id = R.id.hdr_mode_check_iv;
            ImageView hdrModeCheckIv = ViewBindings.findChildViewById(rootView, id);
            if (hdrModeCheckIv == null) {
                break missingId;
            }
            id = R.id.expose_smart_face_level_item;
            SettingItemView smartFaceLevelItem = ViewBindings.findChildViewById(rootView, id);
            if (smartFaceLevelItem == null) {
                break missingId;
            }
            // The root cast is not checked like the children; it throws ClassCastException if the
            // layout's root element is not a LinearLayout.
            return new ExposeOptimizeBinding((LinearLayout) rootView, exposeOptimizeSwitchItem, exposeOptimizeTipTv, exposeModeTitleTv, exposeModeLayout, smartFaceModeLayout, smartFaceModeCheckIv, hdrModeLayout, hdrModeCheckIv, smartFaceLevelItem);
        }
        // Turns the numeric id into its full resource name, for example a message ending in
        // id/hdr_mode_check_iv when that check mark is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
