/*
 * Binds the firmware_plan layout: a root LinearLayout holding four time-of-day rows (morning,
 * noon, afternoon and night), each a LinearLayout with an ImageView. bind looks up all eight views
 * in a fixed order inside a labeled block and builds the binding only when every lookup succeeds.
 * The first missing view ends the block, and the method then throws a NullPointerException naming
 * that view's id. The inflate methods inflate the layout and pass its root to bind, so every route
 * to an instance goes through the same checks.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/** View binding of layout firmware_plan: the views its callers use. */
public final class FirmwarePlanBinding implements ViewBinding {
    /**
     * Private; getRoot returns it.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout robotSettingFirmwarePlanNightLayout;

    @NonNull
    public final LinearLayout robotSettingFirmwarePlanAfternoonLayout;

    @NonNull
    public final LinearLayout robotSettingFirmwarePlanNoonLayout;

    @NonNull
    public final LinearLayout robotSettingFirmwarePlanMorningLayout;

    @NonNull
    public final ImageView robotSettingFirmwarePlanMorningIv;

    @NonNull
    public final ImageView robotSettingFirmwarePlanNoonIv;

    @NonNull
    public final ImageView robotSettingFirmwarePlanAfternoonIv;

    @NonNull
    public final ImageView robotSettingFirmwarePlanNightIv;

    /**
     * Parameters come in lookup order: the noon, afternoon and night images, then the morning
     * image, then the four rows from morning to night. This differs from the field order. bind
     * passes its locals in this same order, so swapping two arguments of the same type would
     * compile and bind the wrong views.
     */
    private FirmwarePlanBinding(@NonNull LinearLayout rootView, @NonNull ImageView robotSettingFirmwarePlanNoonIv, @NonNull ImageView robotSettingFirmwarePlanAfternoonIv, @NonNull ImageView robotSettingFirmwarePlanNightIv, @NonNull ImageView robotSettingFirmwarePlanMorningIv, @NonNull LinearLayout robotSettingFirmwarePlanMorningLayout, @NonNull LinearLayout robotSettingFirmwarePlanNoonLayout, @NonNull LinearLayout robotSettingFirmwarePlanAfternoonLayout, @NonNull LinearLayout robotSettingFirmwarePlanNightLayout) {
        this.robotSettingFirmwarePlanNightLayout = robotSettingFirmwarePlanNightLayout;
        this.robotSettingFirmwarePlanAfternoonLayout = robotSettingFirmwarePlanAfternoonLayout;
        this.robotSettingFirmwarePlanNoonLayout = robotSettingFirmwarePlanNoonLayout;
        this.robotSettingFirmwarePlanMorningLayout = robotSettingFirmwarePlanMorningLayout;
        this.robotSettingFirmwarePlanMorningIv = robotSettingFirmwarePlanMorningIv;
        this.rootView = rootView;
        this.robotSettingFirmwarePlanNoonIv = robotSettingFirmwarePlanNoonIv;
        this.robotSettingFirmwarePlanAfternoonIv = robotSettingFirmwarePlanAfternoonIv;
        this.robotSettingFirmwarePlanNightIv = robotSettingFirmwarePlanNightIv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FirmwarePlanBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FirmwarePlanBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so that this call returns the root rather than the parent; the root
        // is added only when attachToParent is true, which needs a non-null parent.
        View root = inflater.inflate(R.layout.firmware_plan, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FirmwarePlanBinding bind(@NonNull View rootView) {
        // Set just before each lookup, so that after a break it names exactly the view that was
        // not found.
        int id;
        // The labeled block lets each failed check jump past the return to one shared throw.
        // Example: if the noon, afternoon and night images are found but the morning image is not,
        // id is robot_setting_firmware_plan_morning_iv at the break. The four row lookups never
        // run, and the message ends with that id's resource name.
        missingId:
        {
            id = R.id.robot_setting_firmware_plan_noon_iv;
            // findChildViewById searches the descendants of rootView, so an id set on the root
            // itself would not match.
            ImageView robotSettingFirmwarePlanNoonIv = ViewBindings.findChildViewById(rootView, id);
            if (robotSettingFirmwarePlanNoonIv == null) {
                break missingId;
            }
            id = R.id.robot_setting_firmware_plan_afternoon_iv;
            ImageView robotSettingFirmwarePlanAfternoonIv = ViewBindings.findChildViewById(rootView, id);
            if (robotSettingFirmwarePlanAfternoonIv == null) {
                break missingId;
            }
            id = R.id.robot_setting_firmware_plan_night_iv;
            ImageView robotSettingFirmwarePlanNightIv = ViewBindings.findChildViewById(rootView, id);
            if (robotSettingFirmwarePlanNightIv == null) {
                break missingId;
            }
            id = R.id.robot_setting_firmware_plan_morning_iv;
            ImageView robotSettingFirmwarePlanMorningIv = ViewBindings.findChildViewById(rootView, id);
            if (robotSettingFirmwarePlanMorningIv == null) {
                break missingId;
            }
            id = R.id.robot_setting_firmware_plan_morning_layout;
            LinearLayout robotSettingFirmwarePlanMorningLayout = ViewBindings.findChildViewById(rootView, id);
            if (robotSettingFirmwarePlanMorningLayout == null) {
                break missingId;
            }
            id = R.id.robot_setting_firmware_plan_noon_layout;
            LinearLayout robotSettingFirmwarePlanNoonLayout = ViewBindings.findChildViewById(rootView, id);
            if (robotSettingFirmwarePlanNoonLayout == null) {
                break missingId;
            }
            id = R.id.robot_setting_firmware_plan_afternoon_layout;
            LinearLayout robotSettingFirmwarePlanAfternoonLayout = ViewBindings.findChildViewById(rootView, id);
            if (robotSettingFirmwarePlanAfternoonLayout == null) {
                break missingId;
            }
            id = R.id.robot_setting_firmware_plan_night_layout;
            LinearLayout robotSettingFirmwarePlanNightLayout = ViewBindings.findChildViewById(rootView, id);
            if (robotSettingFirmwarePlanNightLayout == null) {
                break missingId;
            }
            // Reached only when all eight lookups returned non-null; the cast to LinearLayout
            // fails for any other root type.
            return new FirmwarePlanBinding((LinearLayout) rootView, robotSettingFirmwarePlanNoonIv, robotSettingFirmwarePlanAfternoonIv, robotSettingFirmwarePlanNightIv, robotSettingFirmwarePlanMorningIv, robotSettingFirmwarePlanMorningLayout, robotSettingFirmwarePlanNoonLayout, robotSettingFirmwarePlanAfternoonLayout, robotSettingFirmwarePlanNightLayout);
        }
        // Reached only through a break, so id is always the last id assigned in the block.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
