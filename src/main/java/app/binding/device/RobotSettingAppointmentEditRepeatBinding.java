/*
 * Binds robot_setting_appointment_edit_repeat, whose LinearLayout root holds seven day
 * LinearLayouts, Sunday through Saturday, and a checkbox ImageView for each day, fourteen children
 * in all. inflate builds the tree and hands its root to bind. bind looks up all seven layouts
 * first and then all seven images, each group in Sunday-to-Saturday order. The first id that does
 * not resolve stops the lookup and is reported by resource name in a NullPointerException, so a
 * returned binding has all fourteen fields set.
 */
package app.binding.device;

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

/** View binding of layout robot_setting_appointment_edit_repeat: the views its callers use. */
public final class RobotSettingAppointmentEditRepeatBinding implements ViewBinding {
    /**
     * The view given to bind, cast to LinearLayout; getRoot returns it, and it is the container
     * callers add to a parent.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Day layouts are declared Sunday first and Saturday last, the same order in which bind looks
     * them up and the constructor receives them.
     */
    @NonNull
    public final LinearLayout robotSettingAppointmentEditRepeatSundayLayout;

    @NonNull
    public final LinearLayout robotSettingAppointmentEditRepeatMondayLayout;

    @NonNull
    public final LinearLayout robotSettingAppointmentEditRepeatTuesdayLayout;

    @NonNull
    public final LinearLayout robotSettingAppointmentEditRepeatWednesdayLayout;

    @NonNull
    public final LinearLayout robotSettingAppointmentEditRepeatThursdayLayout;

    @NonNull
    public final LinearLayout robotSettingAppointmentEditRepeatFridayLayout;

    @NonNull
    public final LinearLayout robotSettingAppointmentEditRepeatSaturdayLayout;

    /**
     * The checkbox images form a second group of seven in the same Sunday-first order. Each is
     * bound by its own id, so nothing here ties an image to its day layout other than the name.
     */
    @NonNull
    public final ImageView robotSettingAppointmentEditRepeatSundayCheckboxIv;

    @NonNull
    public final ImageView robotSettingAppointmentEditRepeatMondayCheckboxIv;

    @NonNull
    public final ImageView robotSettingAppointmentEditRepeatTuesdayCheckboxIv;

    @NonNull
    public final ImageView robotSettingAppointmentEditRepeatWednesdayCheckboxIv;

    @NonNull
    public final ImageView robotSettingAppointmentEditRepeatThursdayCheckboxIv;

    @NonNull
    public final ImageView robotSettingAppointmentEditRepeatFridayCheckboxIv;

    @NonNull
    public final ImageView robotSettingAppointmentEditRepeatSaturdayCheckboxIv;

    /**
     * Fourteen parameters come in two runs of the same type, so bind must pass them in exactly
     * this order; a shifted argument would compile and silently mismatch days.
     */
    private RobotSettingAppointmentEditRepeatBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout robotSettingAppointmentEditRepeatSundayLayout, @NonNull LinearLayout robotSettingAppointmentEditRepeatMondayLayout, @NonNull LinearLayout robotSettingAppointmentEditRepeatTuesdayLayout, @NonNull LinearLayout robotSettingAppointmentEditRepeatWednesdayLayout, @NonNull LinearLayout robotSettingAppointmentEditRepeatThursdayLayout, @NonNull LinearLayout robotSettingAppointmentEditRepeatFridayLayout, @NonNull LinearLayout robotSettingAppointmentEditRepeatSaturdayLayout, @NonNull ImageView robotSettingAppointmentEditRepeatSundayCheckboxIv, @NonNull ImageView robotSettingAppointmentEditRepeatMondayCheckboxIv, @NonNull ImageView robotSettingAppointmentEditRepeatTuesdayCheckboxIv, @NonNull ImageView robotSettingAppointmentEditRepeatWednesdayCheckboxIv, @NonNull ImageView robotSettingAppointmentEditRepeatThursdayCheckboxIv, @NonNull ImageView robotSettingAppointmentEditRepeatFridayCheckboxIv, @NonNull ImageView robotSettingAppointmentEditRepeatSaturdayCheckboxIv) {
        this.rootView = rootView;
        this.robotSettingAppointmentEditRepeatSundayLayout = robotSettingAppointmentEditRepeatSundayLayout;
        this.robotSettingAppointmentEditRepeatMondayLayout = robotSettingAppointmentEditRepeatMondayLayout;
        this.robotSettingAppointmentEditRepeatTuesdayLayout = robotSettingAppointmentEditRepeatTuesdayLayout;
        this.robotSettingAppointmentEditRepeatWednesdayLayout = robotSettingAppointmentEditRepeatWednesdayLayout;
        this.robotSettingAppointmentEditRepeatThursdayLayout = robotSettingAppointmentEditRepeatThursdayLayout;
        this.robotSettingAppointmentEditRepeatFridayLayout = robotSettingAppointmentEditRepeatFridayLayout;
        this.robotSettingAppointmentEditRepeatSaturdayLayout = robotSettingAppointmentEditRepeatSaturdayLayout;
        this.robotSettingAppointmentEditRepeatSundayCheckboxIv = robotSettingAppointmentEditRepeatSundayCheckboxIv;
        this.robotSettingAppointmentEditRepeatMondayCheckboxIv = robotSettingAppointmentEditRepeatMondayCheckboxIv;
        this.robotSettingAppointmentEditRepeatTuesdayCheckboxIv = robotSettingAppointmentEditRepeatTuesdayCheckboxIv;
        this.robotSettingAppointmentEditRepeatWednesdayCheckboxIv = robotSettingAppointmentEditRepeatWednesdayCheckboxIv;
        this.robotSettingAppointmentEditRepeatThursdayCheckboxIv = robotSettingAppointmentEditRepeatThursdayCheckboxIv;
        this.robotSettingAppointmentEditRepeatFridayCheckboxIv = robotSettingAppointmentEditRepeatFridayCheckboxIv;
        this.robotSettingAppointmentEditRepeatSaturdayCheckboxIv = robotSettingAppointmentEditRepeatSaturdayCheckboxIv;
    }

    /**
     * Returns the same LinearLayout on every call; callers attach this view themselves when they
     * used the single-argument inflate.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RobotSettingAppointmentEditRepeatBinding inflate(@NonNull LayoutInflater inflater) {
        // Returns a detached root; with no parent, the XML root's layout parameters are not kept.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RobotSettingAppointmentEditRepeatBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is told not to attach, so attachment happens only through the addView call
        // below and never twice.
        View root = inflater.inflate(R.layout.robot_setting_appointment_edit_repeat, parent, false);
        if (attachToParent) {
            // Requires a non-null parent whenever attachToParent is true.
            parent.addView(root);
        }
        // The root is already inside parent when bind runs, so if bind throws, the tree stays
        // attached even though no binding is returned.
        return bind(root);
    }

    @NonNull
    public static RobotSettingAppointmentEditRepeatBinding bind(@NonNull View rootView) {
        // Assigned before every lookup and read only after a break, so the reported id is always
        // the one whose lookup just returned null.
        int id;
        missingId:
        {
            // Layout lookups come first, so a missing layout is reported before any checkbox
            // problem.
            id = R.id.robot_setting_appointment_edit_repeat_sunday_layout;
            // findChildViewById searches below rootView rather than across the whole window, so
            // only views inside this inflated tree can satisfy the lookup.
            LinearLayout robotSettingAppointmentEditRepeatSundayLayout = ViewBindings.findChildViewById(rootView, id);
            if (robotSettingAppointmentEditRepeatSundayLayout == null) {
                break missingId;
            }
            id = R.id.robot_setting_appointment_edit_repeat_monday_layout;
            LinearLayout robotSettingAppointmentEditRepeatMondayLayout = ViewBindings.findChildViewById(rootView, id);
            if (robotSettingAppointmentEditRepeatMondayLayout == null) {
                break missingId;
            }
            id = R.id.robot_setting_appointment_edit_repeat_tuesday_layout;
            LinearLayout robotSettingAppointmentEditRepeatTuesdayLayout = ViewBindings.findChildViewById(rootView, id);
            if (robotSettingAppointmentEditRepeatTuesdayLayout == null) {
                break missingId;
            }
            id = R.id.robot_setting_appointment_edit_repeat_wednesday_layout;
            LinearLayout robotSettingAppointmentEditRepeatWednesdayLayout = ViewBindings.findChildViewById(rootView, id);
            if (robotSettingAppointmentEditRepeatWednesdayLayout == null) {
                break missingId;
            }
            id = R.id.robot_setting_appointment_edit_repeat_thursday_layout;
            LinearLayout robotSettingAppointmentEditRepeatThursdayLayout = ViewBindings.findChildViewById(rootView, id);
            if (robotSettingAppointmentEditRepeatThursdayLayout == null) {
                break missingId;
            }
            id = R.id.robot_setting_appointment_edit_repeat_friday_layout;
            LinearLayout robotSettingAppointmentEditRepeatFridayLayout = ViewBindings.findChildViewById(rootView, id);
            if (robotSettingAppointmentEditRepeatFridayLayout == null) {
                break missingId;
            }
            id = R.id.robot_setting_appointment_edit_repeat_saturday_layout;
            LinearLayout robotSettingAppointmentEditRepeatSaturdayLayout = ViewBindings.findChildViewById(rootView, id);
            if (robotSettingAppointmentEditRepeatSaturdayLayout == null) {
                break missingId;
            }
            // From here on, all seven layouts are known to exist, so a failure in this second
            // group names a checkbox id.
            id = R.id.robot_setting_appointment_edit_repeat_sunday_checkbox_iv;
            ImageView robotSettingAppointmentEditRepeatSundayCheckboxIv = ViewBindings.findChildViewById(rootView, id);
            if (robotSettingAppointmentEditRepeatSundayCheckboxIv == null) {
                break missingId;
            }
            // Each checkbox lookup is independent of the others; a missing Monday image stops the
            // search even if Tuesday to Saturday are present.
            id = R.id.robot_setting_appointment_edit_repeat_monday_checkbox_iv;
            ImageView robotSettingAppointmentEditRepeatMondayCheckboxIv = ViewBindings.findChildViewById(rootView, id);
            if (robotSettingAppointmentEditRepeatMondayCheckboxIv == null) {
                break missingId;
            }
            id = R.id.robot_setting_appointment_edit_repeat_tuesday_checkbox_iv;
            ImageView robotSettingAppointmentEditRepeatTuesdayCheckboxIv = ViewBindings.findChildViewById(rootView, id);
            if (robotSettingAppointmentEditRepeatTuesdayCheckboxIv == null) {
                break missingId;
            }
            id = R.id.robot_setting_appointment_edit_repeat_wednesday_checkbox_iv;
            ImageView robotSettingAppointmentEditRepeatWednesdayCheckboxIv = ViewBindings.findChildViewById(rootView, id);
            if (robotSettingAppointmentEditRepeatWednesdayCheckboxIv == null) {
                break missingId;
            }
            id = R.id.robot_setting_appointment_edit_repeat_thursday_checkbox_iv;
            ImageView robotSettingAppointmentEditRepeatThursdayCheckboxIv = ViewBindings.findChildViewById(rootView, id);
            if (robotSettingAppointmentEditRepeatThursdayCheckboxIv == null) {
                break missingId;
            }
            id = R.id.robot_setting_appointment_edit_repeat_friday_checkbox_iv;
            ImageView robotSettingAppointmentEditRepeatFridayCheckboxIv = ViewBindings.findChildViewById(rootView, id);
            if (robotSettingAppointmentEditRepeatFridayCheckboxIv == null) {
                break missingId;
            }
            // Saturday's checkbox is the fourteenth and last lookup, so a failure here means the
            // other thirteen views were all found.
            id = R.id.robot_setting_appointment_edit_repeat_saturday_checkbox_iv;
            ImageView robotSettingAppointmentEditRepeatSaturdayCheckboxIv = ViewBindings.findChildViewById(rootView, id);
            if (robotSettingAppointmentEditRepeatSaturdayCheckboxIv == null) {
                break missingId;
            }
            // Arguments follow the constructor's order: seven layouts, then seven images, each
            // group Sunday first.
            return new RobotSettingAppointmentEditRepeatBinding((LinearLayout) rootView, robotSettingAppointmentEditRepeatSundayLayout, robotSettingAppointmentEditRepeatMondayLayout, robotSettingAppointmentEditRepeatTuesdayLayout, robotSettingAppointmentEditRepeatWednesdayLayout, robotSettingAppointmentEditRepeatThursdayLayout, robotSettingAppointmentEditRepeatFridayLayout, robotSettingAppointmentEditRepeatSaturdayLayout, robotSettingAppointmentEditRepeatSundayCheckboxIv, robotSettingAppointmentEditRepeatMondayCheckboxIv, robotSettingAppointmentEditRepeatTuesdayCheckboxIv, robotSettingAppointmentEditRepeatWednesdayCheckboxIv, robotSettingAppointmentEditRepeatThursdayCheckboxIv, robotSettingAppointmentEditRepeatFridayCheckboxIv, robotSettingAppointmentEditRepeatSaturdayCheckboxIv);
        }
        // Example: a tree lacking both the Tuesday layout and the Monday checkbox fails at the
        // third lookup. The message names robot_setting_appointment_edit_repeat_tuesday_layout,
        // and the checkbox is never reached.
        String resourceName = rootView.getResources().getResourceName(id);
        // Nothing is returned on this path; bind either yields a full binding or throws.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
