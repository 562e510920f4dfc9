/*
 * Builds a typed view of the cloudsvc_time_plan layout, either by inflating it or by wrapping a
 * view passed in. bind looks up eleven children one after another in a fixed order and stops at
 * the first that is missing, throwing an exception that names it; only when all are found does the
 * private constructor run, so every public field of a returned binding is non-null. The fields are
 * final and set once, so a binding stays tied to the view tree it was built from.
 */
package app.binding3;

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
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/**
 * Binds cloudsvc_time_plan, the reminder time plan: title bar, the all-day and custom rows with their marks, and the custom plan's start, end and repeat rows with their values.
 */
public final class TimePlanBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TitleBar titleBar;

    /**
     * The all-day and custom rows each come as a LinearLayout plus a separate ImageView found by
     * its own id, so a layout change must keep both ids present.
     */
    @NonNull
    public final LinearLayout allDayPlanLayout;

    @NonNull
    public final ImageView allDayPlanSelectedView;

    @NonNull
    public final LinearLayout customPlanLayout;

    @NonNull
    public final ImageView customPlanSelectedView;

    /**
     * Start, end and repeat follow the same pattern: a LinearLayout row and a TextView, each a
     * required lookup.
     */
    @NonNull
    public final LinearLayout startTimeLayout;

    @NonNull
    public final TextView startTimeTv;

    @NonNull
    public final LinearLayout endTimeLayout;

    @NonNull
    public final TextView endTimeTv;

    @NonNull
    public final LinearLayout repeatLayout;

    @NonNull
    public final TextView repeatTv;

    /**
     * Private; arguments arrive in the same order as the lookups in bind, and each is stored
     * unchanged.
     */
    private TimePlanBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull LinearLayout allDayPlanLayout, @NonNull ImageView allDayPlanSelectedView, @NonNull LinearLayout customPlanLayout, @NonNull ImageView customPlanSelectedView, @NonNull LinearLayout startTimeLayout, @NonNull TextView startTimeTv, @NonNull LinearLayout endTimeLayout, @NonNull TextView endTimeTv, @NonNull LinearLayout repeatLayout, @NonNull TextView repeatTv) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.allDayPlanLayout = allDayPlanLayout;
        this.allDayPlanSelectedView = allDayPlanSelectedView;
        this.customPlanLayout = customPlanLayout;
        this.customPlanSelectedView = customPlanSelectedView;
        this.startTimeLayout = startTimeLayout;
        this.startTimeTv = startTimeTv;
        this.endTimeLayout = endTimeLayout;
        this.endTimeTv = endTimeTv;
        this.repeatLayout = repeatLayout;
        this.repeatTv = repeatTv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TimePlanBinding bind(@NonNull View rootView) {
        int id;
        // Any failed lookup breaks out of this labeled block to the throw below, skipping the
        // constructor; id keeps the last id assigned, which is the one that failed.
        missingId:
        {
            id = R.id.time_plan_title_bar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }
            // Lookups run in field order, so when several views are missing, only the earliest is
            // reported; for example, if the title bar exists but both all-day views are missing,
            // the message names cloud_time_plan_mode_allday.
            id = R.id.cloud_time_plan_mode_allday;
            LinearLayout allDayPlanLayout = ViewBindings.findChildViewById(rootView, id);
            if (allDayPlanLayout == null) {
                break missingId;
            }
            id = R.id.cloud_time_plan_allday_selected_iv;
            ImageView allDayPlanSelectedView = ViewBindings.findChildViewById(rootView, id);
            if (allDayPlanSelectedView == null) {
                break missingId;
            }
            id = R.id.cloud_time_plan_mode_custom;
            LinearLayout customPlanLayout = ViewBindings.findChildViewById(rootView, id);
            if (customPlanLayout == null) {
                break missingId;
            }
            id = R.id.cloud_time_plan_custom_selected_iv;
            ImageView customPlanSelectedView = ViewBindings.findChildViewById(rootView, id);
            if (customPlanSelectedView == null) {
                break missingId;
            }
            id = R.id.cloud_time_plan_start_time_rl;
            LinearLayout startTimeLayout = ViewBindings.findChildViewById(rootView, id);
            if (startTimeLayout == null) {
                break missingId;
            }
            id = R.id.cloud_time_plan_start_time_tv;
            TextView startTimeTv = ViewBindings.findChildViewById(rootView, id);
            if (startTimeTv == null) {
                break missingId;
            }
            id = R.id.cloud_time_plan_end_time_rl;
            LinearLayout endTimeLayout = ViewBindings.findChildViewById(rootView, id);
            if (endTimeLayout == null) {
                break missingId;
            }
            id = R.id.cloud_time_plan_end_time_tv;
            TextView endTimeTv = ViewBindings.findChildViewById(rootView, id);
            if (endTimeTv == null) {
                break missingId;
            }
            id = R.id.cloud_time_plan_repeat_mode_rl;
            LinearLayout repeatLayout = ViewBindings.findChildViewById(rootView, id);
            if (repeatLayout == null) {
                break missingId;
            }
            id = R.id.cloud_time_plan_repeat_tv;
            TextView repeatTv = ViewBindings.findChildViewById(rootView, id);
            if (repeatTv == null) {
                break missingId;
            }
            // The root is cast last, after all eleven lookups; a root that is not a LinearLayout
            // throws ClassCastException here instead of the missing-id exception.
            return new TimePlanBinding((LinearLayout) rootView, titleBar, allDayPlanLayout, allDayPlanSelectedView, customPlanLayout, customPlanSelectedView, startTimeLayout, startTimeTv, endTimeLayout, endTimeTv, repeatLayout, repeatTv);
        }
        // Turns the failing numeric id into its package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static TimePlanBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TimePlanBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches by itself; the parent only provides layout params, and
        // attachToParent true needs a non-null parent for the addView below.
        View root = inflater.inflate(R.layout.cloudsvc_time_plan, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
