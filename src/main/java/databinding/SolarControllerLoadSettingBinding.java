/*
 * Holds direct references to the thirteen views of the devset_power_solar_load_setting layout, so
 * callers reach them without repeated lookups. Either inflate overload builds the layout and
 * passes its root to bind. bind looks up the twelve children by id in field order and builds the
 * binding only when all of them are found. The first missing id ends the search and throws a
 * NullPointerException that names that id's resource. All fields are final, so each view reference
 * stays fixed for the life of the binding.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsaro.ipc.R;

/**
 * Binding for the solar controller's load page: three loads, each with its row, content, status hint and indicator.
 */
public final class SolarControllerLoadSettingBinding implements ViewBinding {
    /**
     * The view that bind received, cast to LinearLayout; getRoot returns this same object.
     */
    @NonNull
    public final LinearLayout rootView;

    /**
     * Row container for the first load. Loads two and three repeat the same set of row, content
     * text, hint text and indicator, each with its own ids.
     */
    @NonNull
    public final LinearLayout load1Layout;

    @NonNull
    public final TextView load1ContentTv;

    @NonNull
    public final TextView load1HintTv;

    @NonNull
    public final ImageView load1Indicator;

    @NonNull
    public final LinearLayout load2Layout;

    @NonNull
    public final TextView load2ContentTv;

    @NonNull
    public final TextView load2HintTv;

    @NonNull
    public final ImageView load2Indicator;

    @NonNull
    public final LinearLayout load3Layout;

    @NonNull
    public final TextView load3ContentTv;

    @NonNull
    public final TextView load3HintTv;

    @NonNull
    public final ImageView load3Indicator;

    /**
     * Stores the given views as they are, with no checks of its own; bind is the path that makes
     * sure each view was actually found.
     */
    public SolarControllerLoadSettingBinding(
            @NonNull LinearLayout rootView,
            @NonNull LinearLayout load1Layout,
            @NonNull TextView load1ContentTv,
            @NonNull TextView load1HintTv,
            @NonNull ImageView load1Indicator,
            @NonNull LinearLayout load2Layout,
            @NonNull TextView load2ContentTv,
            @NonNull TextView load2HintTv,
            @NonNull ImageView load2Indicator,
            @NonNull LinearLayout load3Layout,
            @NonNull TextView load3ContentTv,
            @NonNull TextView load3HintTv,
            @NonNull ImageView load3Indicator) {
        this.rootView = rootView;
        this.load1Layout = load1Layout;
        this.load1ContentTv = load1ContentTv;
        this.load1HintTv = load1HintTv;
        this.load1Indicator = load1Indicator;
        this.load2Layout = load2Layout;
        this.load2ContentTv = load2ContentTv;
        this.load2HintTv = load2HintTv;
        this.load2Indicator = load2Indicator;
        this.load3Layout = load3Layout;
        this.load3ContentTv = load3ContentTv;
        this.load3HintTv = load3HintTv;
        this.load3Indicator = load3Indicator;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SolarControllerLoadSettingBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and no attaching, the root comes back detached, and its layout_*
        // attributes are not turned into LayoutParams.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SolarControllerLoadSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToParent false so the returned view is the layout's own root rather
        // than the parent. The parent only supplies layout params; attaching is done by hand just
        // below.
        View root = inflater.inflate(R.layout.devset_power_solar_load_setting, parent, false);
        // Attaching requires a non-null parent, because parent.addView is called directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SolarControllerLoadSettingBinding bind(@NonNull View view) {
        // Holds the id of the lookup most recently tried, so after a break the error can name
        // exactly the view that was missing.
        int id;
        // A missing required view leaves the block and is reported below.
        missingId:
        {
            // Lookups run in field order. For example, if load1Layout is found but load1ContentTv
            // is not, id still holds se_solar_controller_load_reboot_container when the break
            // fires, so the message names that id.
            id = R.id.se_solar_controller_load_info_container;
            LinearLayout load1Layout = ViewBindings.findChildViewById(view, id);
            if (load1Layout == null) {
                break missingId;
            }

            id = R.id.se_solar_controller_load_reboot_container;
            TextView load1ContentTv = ViewBindings.findChildViewById(view, id);
            if (load1ContentTv == null) {
                break missingId;
            }

            id = R.id.power_solar_load1_hint_tv;
            TextView load1HintTv = ViewBindings.findChildViewById(view, id);
            if (load1HintTv == null) {
                break missingId;
            }

            id = R.id.power_solar_load1_indicator;
            ImageView load1Indicator = ViewBindings.findChildViewById(view, id);
            if (load1Indicator == null) {
                break missingId;
            }

            id = R.id.se_solar_controller_load_info_2_container;
            LinearLayout load2Layout = ViewBindings.findChildViewById(view, id);
            if (load2Layout == null) {
                break missingId;
            }

            id = R.id.se_solar_controller_load_reboot_2_container;
            TextView load2ContentTv = ViewBindings.findChildViewById(view, id);
            if (load2ContentTv == null) {
                break missingId;
            }

            id = R.id.power_solar_load2_hint_tv;
            TextView load2HintTv = ViewBindings.findChildViewById(view, id);
            if (load2HintTv == null) {
                break missingId;
            }

            id = R.id.power_solar_load2_indicator;
            ImageView load2Indicator = ViewBindings.findChildViewById(view, id);
            if (load2Indicator == null) {
                break missingId;
            }

            id = R.id.se_solar_controller_load_info_3_container;
            LinearLayout load3Layout = ViewBindings.findChildViewById(view, id);
            if (load3Layout == null) {
                break missingId;
            }

            id = R.id.se_solar_controller_load_reboot_3_container;
            TextView load3ContentTv = ViewBindings.findChildViewById(view, id);
            if (load3ContentTv == null) {
                break missingId;
            }

            id = R.id.power_solar_load3_hint_tv;
            TextView load3HintTv = ViewBindings.findChildViewById(view, id);
            if (load3HintTv == null) {
                break missingId;
            }

            id = R.id.power_solar_load3_indicator;
            ImageView load3Indicator = ViewBindings.findChildViewById(view, id);
            if (load3Indicator == null) {
                break missingId;
            }

            // Reached only when all twelve lookups succeeded. The root must be a LinearLayout, or
            // this cast throws ClassCastException.
            return new SolarControllerLoadSettingBinding((LinearLayout) view, load1Layout, load1ContentTv, load1HintTv, load1Indicator, load2Layout, load2ContentTv, load2HintTv, load2Indicator, load3Layout, load3ContentTv, load3HintTv, load3Indicator);
        }
        // Reached only through a break. getResourceName turns the numeric id into its
        // package:type/name string for the message.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
