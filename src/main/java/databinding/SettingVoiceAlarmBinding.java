/*
 * Binds the voice alarm settings layout. The layout holds both a list area, with a RecyclerView, a
 * count hint and an add button, and an empty area with its own add entry. bind requires all seven
 * children, so both areas must exist in the layout whatever the screen later shows. Lookup stops
 * at the first absent id and throws a NullPointerException carrying that id's resource name.
 * Otherwise the views and the LinearLayout root go to a private constructor. Neither inflate
 * overload skips bind.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/**
 * Binding for the layout setting_voice_alarm: the voice alarm list, its empty state and the add entries.
 */
public final class SettingVoiceAlarmBinding implements ViewBinding {
    /**
     * The root is taken by a cast in bind, not by an id lookup, so a root of another type fails
     * with a ClassCastException.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final LinearLayout alarmListLayout;

    /**
     * The binding only references the RecyclerView and sets no adapter or layout manager on it.
     */
    @NonNull
    public final RecyclerView alarmRecyclerView;

    @NonNull
    public final TextView maxCountHint;

    /**
     * This add view and addAlarmEntry come from the distinct ids add_alarm_button and
     * add_alarm_entry and are looked up independently, so both must be present.
     */
    @NonNull
    public final TextView addAlarmButton;

    @NonNull
    public final LinearLayout emptyLayout;

    @NonNull
    public final TextView addAlarmEntry;

    /**
     * Private, so every instance passes through the null checks in bind.
     */
    private SettingVoiceAlarmBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout contentLayout, @NonNull LinearLayout alarmListLayout, @NonNull RecyclerView alarmRecyclerView, @NonNull TextView maxCountHint, @NonNull TextView addAlarmButton, @NonNull LinearLayout emptyLayout, @NonNull TextView addAlarmEntry) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.alarmListLayout = alarmListLayout;
        this.alarmRecyclerView = alarmRecyclerView;
        this.maxCountHint = maxCountHint;
        this.addAlarmButton = addAlarmButton;
        this.emptyLayout = emptyLayout;
        this.addAlarmEntry = addAlarmEntry;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingVoiceAlarmBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingVoiceAlarmBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is always false here. addView below attaches the view when asked to, and it needs
        // a non-null parent to do so.
        View root = inflater.inflate(R.layout.setting_voice_alarm, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingVoiceAlarmBinding bind(@NonNull View rootView) {
        // id always holds the id currently being looked up, which is what the throw after the
        // block reports.
        int id;
        missingId:
        {
            id = R.id.contentLayout;
            LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }
            id = R.id.alarmListLayout;
            LinearLayout alarmListLayout = ViewBindings.findChildViewById(rootView, id);
            if (alarmListLayout == null) {
                break missingId;
            }
            id = R.id.alarmRecyclerView;
            RecyclerView alarmRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (alarmRecyclerView == null) {
                break missingId;
            }
            id = R.id.maxCountHint;
            TextView maxCountHint = ViewBindings.findChildViewById(rootView, id);
            if (maxCountHint == null) {
                break missingId;
            }
            // The ids mix camelCase and snake_case names. Each must match the layout's android:id
            // exactly, or the lookup returns null and bind throws.
            id = R.id.add_alarm_button;
            TextView addAlarmButton = ViewBindings.findChildViewById(rootView, id);
            if (addAlarmButton == null) {
                break missingId;
            }
            id = R.id.emptyLayout;
            LinearLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
            if (emptyLayout == null) {
                break missingId;
            }
            id = R.id.add_alarm_entry;
            TextView addAlarmEntry = ViewBindings.findChildViewById(rootView, id);
            if (addAlarmEntry == null) {
                break missingId;
            }
            return new SettingVoiceAlarmBinding((LinearLayout) rootView, contentLayout, alarmListLayout, alarmRecyclerView, maxCountHint, addAlarmButton, emptyLayout, addAlarmEntry);
        }
        // Example: if emptyLayout is absent, the five lookups before it have succeeded, id is
        // R.id.emptyLayout, and add_alarm_entry is never tried. The message ends in
        // id/emptyLayout.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
