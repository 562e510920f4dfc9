/*
 * Binds the nvr_capacity_expand layout: a title bar, an AnimationSwitch and a RelativeLayout, plus
 * four parallel sets numbered 1 to 4. Each set holds an option view, a LinearLayout, a check
 * ImageView and a days TextView. inflate builds the view tree and passes it to bind, which looks
 * up all nineteen children by id inside a labelled block. The private constructor stores them in
 * final fields only when every lookup succeeds; otherwise the first missing id is reported. The
 * numbered views are separate fields, not an array, so code that treats the four sets alike must
 * name each one.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.AnimationSwitch;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/**
 * Binding for layout nvr_capacity_expand (the views its screen uses).
 */
public final class NVRCapacityExpandBinding implements ViewBinding {
    /**
     * Private, so the root is reached through getRoot only.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final AnimationSwitch expandSwitch;

    @NonNull
    public final RelativeLayout expandLayout;

    /**
     * Typed as plain View, so bind accepts a view of any type under mode1Option to mode4Option;
     * for these four only a missing view can fail.
     */
    @NonNull
    public final View mode1Option;

    @NonNull
    public final View mode2Option;

    @NonNull
    public final View mode3Option;

    @NonNull
    public final View mode4Option;

    /**
     * mode1Layout to mode4Layout must be LinearLayouts, or the typed lookup throws
     * ClassCastException.
     */
    @NonNull
    public final LinearLayout mode1Layout;

    @NonNull
    public final LinearLayout mode2Layout;

    @NonNull
    public final LinearLayout mode3Layout;

    @NonNull
    public final LinearLayout mode4Layout;

    /**
     * The check views must be ImageViews, one per mode.
     */
    @NonNull
    public final ImageView mode1Check;

    @NonNull
    public final ImageView mode2Check;

    @NonNull
    public final ImageView mode3Check;

    @NonNull
    public final ImageView mode4Check;

    /**
     * The days views must be TextViews, one per mode.
     */
    @NonNull
    public final TextView mode1Days;

    @NonNull
    public final TextView mode2Days;

    @NonNull
    public final TextView mode3Days;

    @NonNull
    public final TextView mode4Days;

    private NVRCapacityExpandBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull AnimationSwitch expandSwitch, @NonNull RelativeLayout expandLayout, @NonNull View mode1Option, @NonNull View mode2Option, @NonNull View mode3Option, @NonNull View mode4Option, @NonNull LinearLayout mode1Layout, @NonNull LinearLayout mode2Layout, @NonNull LinearLayout mode3Layout, @NonNull LinearLayout mode4Layout, @NonNull ImageView mode1Check, @NonNull ImageView mode2Check, @NonNull ImageView mode3Check, @NonNull ImageView mode4Check, @NonNull TextView mode1Days, @NonNull TextView mode2Days, @NonNull TextView mode3Days, @NonNull TextView mode4Days) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.expandSwitch = expandSwitch;
        this.expandLayout = expandLayout;
        this.mode1Option = mode1Option;
        this.mode2Option = mode2Option;
        this.mode3Option = mode3Option;
        this.mode4Option = mode4Option;
        this.mode1Layout = mode1Layout;
        this.mode2Layout = mode2Layout;
        this.mode3Layout = mode3Layout;
        this.mode4Layout = mode4Layout;
        this.mode1Check = mode1Check;
        this.mode2Check = mode2Check;
        this.mode3Check = mode3Check;
        this.mode4Check = mode4Check;
        this.mode1Days = mode1Days;
        this.mode2Days = mode2Days;
        this.mode3Days = mode3Days;
        this.mode4Days = mode4Days;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and does not attach.
     */
    @NonNull
    public static NVRCapacityExpandBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NVRCapacityExpandBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used for the root's layout parameters. addView then attaches it, which
        // throws on a null parent.
        View root = inflater.inflate(R.layout.nvr_capacity_expand, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NVRCapacityExpandBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in this order: titleBar, expandSwitch, expandLayout, then the numbered views
        // grouped by kind (all options, all layouts, all checks, all days) rather than by number.
        // So with mode2Layout and mode1Check both missing, the message names mode2Layout.
        missingId:
        {
            id = R.id.titleBar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.expandSwitch;
            AnimationSwitch expandSwitch = ViewBindings.findChildViewById(rootView, id);
            if (expandSwitch == null) {
                break missingId;
            }

            id = R.id.expandLayout;
            RelativeLayout expandLayout = ViewBindings.findChildViewById(rootView, id);
            if (expandLayout == null) {
                break missingId;
            }

            id = R.id.mode1Option;
            View mode1Option = ViewBindings.findChildViewById(rootView, id);
            if (mode1Option == null) {
                break missingId;
            }

            id = R.id.mode2Option;
            View mode2Option = ViewBindings.findChildViewById(rootView, id);
            if (mode2Option == null) {
                break missingId;
            }

            id = R.id.mode3Option;
            View mode3Option = ViewBindings.findChildViewById(rootView, id);
            if (mode3Option == null) {
                break missingId;
            }

            id = R.id.mode4Option;
            View mode4Option = ViewBindings.findChildViewById(rootView, id);
            if (mode4Option == null) {
                break missingId;
            }

            id = R.id.mode1Layout;
            LinearLayout mode1Layout = ViewBindings.findChildViewById(rootView, id);
            if (mode1Layout == null) {
                break missingId;
            }

            id = R.id.mode2Layout;
            LinearLayout mode2Layout = ViewBindings.findChildViewById(rootView, id);
            if (mode2Layout == null) {
                break missingId;
            }

            id = R.id.mode3Layout;
            LinearLayout mode3Layout = ViewBindings.findChildViewById(rootView, id);
            if (mode3Layout == null) {
                break missingId;
            }

            id = R.id.mode4Layout;
            LinearLayout mode4Layout = ViewBindings.findChildViewById(rootView, id);
            if (mode4Layout == null) {
                break missingId;
            }

            id = R.id.mode1Check;
            ImageView mode1Check = ViewBindings.findChildViewById(rootView, id);
            if (mode1Check == null) {
                break missingId;
            }

            id = R.id.mode2Check;
            ImageView mode2Check = ViewBindings.findChildViewById(rootView, id);
            if (mode2Check == null) {
                break missingId;
            }

            id = R.id.mode3Check;
            ImageView mode3Check = ViewBindings.findChildViewById(rootView, id);
            if (mode3Check == null) {
                break missingId;
            }

            id = R.id.mode4Check;
            ImageView mode4Check = ViewBindings.findChildViewById(rootView, id);
            if (mode4Check == null) {
                break missingId;
            }

            id = R.id.mode1Days;
            TextView mode1Days = ViewBindings.findChildViewById(rootView, id);
            if (mode1Days == null) {
                break missingId;
            }

            id = R.id.mode2Days;
            TextView mode2Days = ViewBindings.findChildViewById(rootView, id);
            if (mode2Days == null) {
                break missingId;
            }

            id = R.id.mode3Days;
            TextView mode3Days = ViewBindings.findChildViewById(rootView, id);
            if (mode3Days == null) {
                break missingId;
            }

            id = R.id.mode4Days;
            TextView mode4Days = ViewBindings.findChildViewById(rootView, id);
            if (mode4Days == null) {
                break missingId;
            }

            // Arguments follow the constructor, grouped by kind and then by number. Within each
            // group of four the types match, so a swapped pair would compile and bind the wrong
            // view.
            return new NVRCapacityExpandBinding((LinearLayout) rootView, titleBar, expandSwitch, expandLayout, mode1Option, mode2Option, mode3Option, mode4Option, mode1Layout, mode2Layout, mode3Layout, mode4Layout, mode1Check, mode2Check, mode3Check, mode4Check, mode1Days, mode2Days, mode3Days, mode4Days);
        }
        // Reached only after a break; id still holds the resource id of the absent view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
