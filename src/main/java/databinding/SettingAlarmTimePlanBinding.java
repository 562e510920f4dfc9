/*
 * Inflates or wraps the setting_alarm_time_plan layout and gives callers only its root
 * LinearLayout. Both inflate overloads end in bind, which does no view lookups and only casts the
 * root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for setting_alarm_time_plan: the page looks its views up by id on the root, so the
 * binding holds the root alone.
 */
public final class SettingAlarmTimePlanBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    public SettingAlarmTimePlanBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingAlarmTimePlanBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingAlarmTimePlanBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attach set to false lets it supply the root's layout params,
        // while addView below is the single place the root gets attached. attachToParent true with
        // a null parent fails at addView.
        View root = inflater.inflate(R.layout.setting_alarm_time_plan, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingAlarmTimePlanBinding bind(@NonNull View rootView) {
        // A root of any other type throws ClassCastException here.
        return new SettingAlarmTimePlanBinding((LinearLayout) rootView);
    }
}
