/*
 * Binds the setting_pir_detection layout: the root LinearLayout plus fourteen child views, mostly
 * SettingItemView rows with three TextViews, each held in a final field. Both inflate overloads
 * inflate the layout and pass the root to bind, which finds each child by id in a fixed order and
 * throws as soon as one is missing, using missingId to build the error. A binding made by bind
 * therefore has every view present. The viewModel field is the one mutable member, and bind never
 * sets it, so it stays null until a caller assigns it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.SettingItemView;
import com.melsaro.ipc.R;
import devicesetting.viewmodel.InfraredDetectionViewModel;

/**
 * Binding for setting_pir_detection: the PIR switches, sensitivity, stay time, record duration,
 * alarm mode and push items.
 */
public final class SettingPirDetectionBinding implements ViewBinding {
    /**
     * The root passed to bind, cast to LinearLayout; getRoot returns this same object.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView tvBatteryWorkMode;

    @NonNull
    public final SettingItemView mstvPirDetectionSwitch;

    @NonNull
    public final SettingItemView mstvPeopleSwitch;

    @NonNull
    public final SettingItemView stvPirSensitivity;

    @NonNull
    public final SettingItemView stvPirSensitivity2;

    @NonNull
    public final SettingItemView stvDetectionType;

    @NonNull
    public final TextView tvPirInterval2TitleTip;

    @NonNull
    public final SettingItemView stvPirInterval2;

    @NonNull
    public final SettingItemView stvStayTime;

    @NonNull
    public final SettingItemView stvRecordDuration;

    @NonNull
    public final SettingItemView stvAlarmMode;

    @NonNull
    public final SettingItemView mstvPushSwitch;

    @NonNull
    public final SettingItemView stvPushHint;

    @NonNull
    public final TextView tvPushMsgInPirHint;

    /** The layout's data variable (set by the page; no expression reads it in this layout). */
    @Nullable
    public InfraredDetectionViewModel viewModel;

    /**
     * Public and unchecked: the arguments are stored as given, and viewModel is not a parameter,
     * so it starts null however the binding is made.
     */
    public SettingPirDetectionBinding(
            @NonNull LinearLayout rootView,
            @NonNull TextView tvBatteryWorkMode,
            @NonNull SettingItemView mstvPirDetectionSwitch,
            @NonNull SettingItemView mstvPeopleSwitch,
            @NonNull SettingItemView stvPirSensitivity,
            @NonNull SettingItemView stvPirSensitivity2,
            @NonNull SettingItemView stvDetectionType,
            @NonNull TextView tvPirInterval2TitleTip,
            @NonNull SettingItemView stvPirInterval2,
            @NonNull SettingItemView stvStayTime,
            @NonNull SettingItemView stvRecordDuration,
            @NonNull SettingItemView stvAlarmMode,
            @NonNull SettingItemView mstvPushSwitch,
            @NonNull SettingItemView stvPushHint,
            @NonNull TextView tvPushMsgInPirHint
    ) {
        this.rootView = rootView;
        this.tvBatteryWorkMode = tvBatteryWorkMode;
        this.mstvPirDetectionSwitch = mstvPirDetectionSwitch;
        this.mstvPeopleSwitch = mstvPeopleSwitch;
        this.stvPirSensitivity = stvPirSensitivity;
        this.stvPirSensitivity2 = stvPirSensitivity2;
        this.stvDetectionType = stvDetectionType;
        this.tvPirInterval2TitleTip = tvPirInterval2TitleTip;
        this.stvPirInterval2 = stvPirInterval2;
        this.stvStayTime = stvStayTime;
        this.stvRecordDuration = stvRecordDuration;
        this.stvAlarmMode = stvAlarmMode;
        this.mstvPushSwitch = mstvPushSwitch;
        this.stvPushHint = stvPushHint;
        this.tvPushMsgInPirHint = tvPushMsgInPirHint;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingPirDetectionBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent the inflated root gets no parent-derived layout params and is left
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingPirDetectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, when given, only shapes the root's layout params here; attaching happens in
        // the next step, which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.setting_pir_detection, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Finds all fourteen children of an already inflated root; here each check throws right where
     * its lookup fails, with the same message format used by the labeled-block bindings.
     */
    @NonNull
    public static SettingPirDetectionBinding bind(@NonNull View rootView) {
        // The order of checks decides which id is reported: a layout lacking stv_detection_type
        // passes the first five lookups, then fails naming that id, and no later view is searched.
        TextView tvBatteryWorkMode = ViewBindings.findChildViewById(rootView, R.id.tv_battery_work_mode);
        if (tvBatteryWorkMode == null) {
            throw missingId(rootView, R.id.tv_battery_work_mode);
        }
        SettingItemView mstvPirDetectionSwitch = ViewBindings.findChildViewById(rootView, R.id.mstv_pir_detection_switch);
        if (mstvPirDetectionSwitch == null) {
            throw missingId(rootView, R.id.mstv_pir_detection_switch);
        }
        SettingItemView mstvPeopleSwitch = ViewBindings.findChildViewById(rootView, R.id.mstv_people_switch);
        if (mstvPeopleSwitch == null) {
            throw missingId(rootView, R.id.mstv_people_switch);
        }
        SettingItemView stvPirSensitivity = ViewBindings.findChildViewById(rootView, R.id.stv_pir_sensitivity);
        if (stvPirSensitivity == null) {
            throw missingId(rootView, R.id.stv_pir_sensitivity);
        }
        // stvPirSensitivity2 has its own required id, so both sensitivity rows must exist in the
        // layout for binding to succeed.
        SettingItemView stvPirSensitivity2 = ViewBindings.findChildViewById(rootView, R.id.stv_pir_sensitivity2);
        if (stvPirSensitivity2 == null) {
            throw missingId(rootView, R.id.stv_pir_sensitivity2);
        }
        SettingItemView stvDetectionType = ViewBindings.findChildViewById(rootView, R.id.stv_detection_type);
        if (stvDetectionType == null) {
            throw missingId(rootView, R.id.stv_detection_type);
        }
        TextView tvPirInterval2TitleTip = ViewBindings.findChildViewById(rootView, R.id.tv_pir_interval2_title_tip);
        if (tvPirInterval2TitleTip == null) {
            throw missingId(rootView, R.id.tv_pir_interval2_title_tip);
        }
        SettingItemView stvPirInterval2 = ViewBindings.findChildViewById(rootView, R.id.stv_pir_interval2);
        if (stvPirInterval2 == null) {
            throw missingId(rootView, R.id.stv_pir_interval2);
        }
        SettingItemView stvStayTime = ViewBindings.findChildViewById(rootView, R.id.stv_stay_time);
        if (stvStayTime == null) {
            throw missingId(rootView, R.id.stv_stay_time);
        }
        SettingItemView stvRecordDuration = ViewBindings.findChildViewById(rootView, R.id.stv_record_duration);
        if (stvRecordDuration == null) {
            throw missingId(rootView, R.id.stv_record_duration);
        }
        SettingItemView stvAlarmMode = ViewBindings.findChildViewById(rootView, R.id.stv_alarm_mode);
        if (stvAlarmMode == null) {
            throw missingId(rootView, R.id.stv_alarm_mode);
        }
        SettingItemView mstvPushSwitch = ViewBindings.findChildViewById(rootView, R.id.mstv_push_switch);
        if (mstvPushSwitch == null) {
            throw missingId(rootView, R.id.mstv_push_switch);
        }
        SettingItemView stvPushHint = ViewBindings.findChildViewById(rootView, R.id.stv_push_hint);
        if (stvPushHint == null) {
            throw missingId(rootView, R.id.stv_push_hint);
        }
        TextView tvPushMsgInPirHint = ViewBindings.findChildViewById(rootView, R.id.tv_push_msg_in_pir_hint);
        if (tvPushMsgInPirHint == null) {
            throw missingId(rootView, R.id.tv_push_msg_in_pir_hint);
        }
        // All fourteen views were found; the cast needs the root to be a LinearLayout, or it
        // throws ClassCastException.
        return new SettingPirDetectionBinding((LinearLayout) rootView, tvBatteryWorkMode, mstvPirDetectionSwitch, mstvPeopleSwitch, stvPirSensitivity, stvPirSensitivity2, stvDetectionType, tvPirInterval2TitleTip, stvPirInterval2, stvStayTime, stvRecordDuration, stvAlarmMode, mstvPushSwitch, stvPushHint, tvPushMsgInPirHint);
    }

    /**
     * Builds the exception for a missing view but does not throw it; callers write throw
     * missingId(...) so each branch visibly ends. The id becomes its full resource name, of the
     * form package:id/entry, for the message.
     */
    @NonNull
    private static NullPointerException missingId(@NonNull View root, int id) {
        String name = root.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
