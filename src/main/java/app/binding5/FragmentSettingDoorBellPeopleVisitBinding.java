/*
 * Wraps the inflated fragment_setting_door_bell_people_visit layout and the eight views found
 * under it: two LinearLayout sections and six SettingItemView items. bind tries the ids in a fixed
 * order inside a labeled block, leaves the block at the first null and throws with that id's
 * resource name. It builds the binding only when all eight are found. Not every field name matches
 * its id (whiteNoteSettingView comes from visitNotifyCommentsItem), so a renamed layout id has to
 * be changed in bind; renaming the field does nothing.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltatia.uifoundation.view.SettingItemView;
import com.melsaro.ipc.R;

/**
 * Binding for fragment_setting_door_bell_people_visit: the people-visit switch, the stranger alarm
 * section (switch, time plan) and the visitor notification section (switch, time plan, white
 * notes); the items carry the ids the page's click handler compares.
 */
public final class FragmentSettingDoorBellPeopleVisitBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final SettingItemView peopleVisitSwitchView;

    /**
     * Found by stranger_alarm_section_view, a snake_case id unlike the camelCase item ids around
     * it; each id must match the layout exactly as written.
     */
    @NonNull
    public final LinearLayout strangerAlarmSectionView;

    @NonNull
    public final SettingItemView strangerAlarmSwitchView;

    @NonNull
    public final SettingItemView strangerAlarmTimePlanSettingView;

    @NonNull
    public final LinearLayout visitorNotifySectionView;

    @NonNull
    public final SettingItemView visitorNotifySwitchView;

    @NonNull
    public final SettingItemView visitorNotifyTimePlanSettingView;

    /**
     * Found by the visitNotifyCommentsItem id, not by an id named after this field.
     */
    @NonNull
    public final SettingItemView whiteNoteSettingView;

    /**
     * Public, and it does no checks of its own. The argument order must match bind's call, and the
     * neighbouring SettingItemView parameters could be swapped without a compile error.
     */
    public FragmentSettingDoorBellPeopleVisitBinding(
            @NonNull LinearLayout rootView,
            @NonNull SettingItemView peopleVisitSwitchView,
            @NonNull LinearLayout strangerAlarmSectionView,
            @NonNull SettingItemView strangerAlarmSwitchView,
            @NonNull SettingItemView strangerAlarmTimePlanSettingView,
            @NonNull LinearLayout visitorNotifySectionView,
            @NonNull SettingItemView visitorNotifySwitchView,
            @NonNull SettingItemView visitorNotifyTimePlanSettingView,
            @NonNull SettingItemView whiteNoteSettingView
    ) {
        this.rootView = rootView;
        this.peopleVisitSwitchView = peopleVisitSwitchView;
        this.strangerAlarmSectionView = strangerAlarmSectionView;
        this.strangerAlarmSwitchView = strangerAlarmSwitchView;
        this.strangerAlarmTimePlanSettingView = strangerAlarmTimePlanSettingView;
        this.visitorNotifySectionView = visitorNotifySectionView;
        this.visitorNotifySwitchView = visitorNotifySwitchView;
        this.visitorNotifyTimePlanSettingView = visitorNotifyTimePlanSettingView;
        this.whiteNoteSettingView = whiteNoteSettingView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSettingDoorBellPeopleVisitBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSettingDoorBellPeopleVisitBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // parent is given for layout params only; addView below does the attaching, so bind gets
        // the inflated root and not parent.
        View root = inflater.inflate(R.layout.fragment_setting_door_bell_people_visit, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSettingDoorBellPeopleVisitBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // peopleVisitSwitchItem is looked up first, so if it is missing it is the one
            // reported, even when later ids are missing too.
            id = R.id.peopleVisitSwitchItem;
            SettingItemView peopleVisitSwitchView = ViewBindings.findChildViewById(rootView, id);
            if (peopleVisitSwitchView == null) {
                break missingId;
            }
            // The section lookups sit between the item lookups in field order; the order only
            // decides which missing id is reported first.
            id = R.id.stranger_alarm_section_view;
            LinearLayout strangerAlarmSectionView = ViewBindings.findChildViewById(rootView, id);
            if (strangerAlarmSectionView == null) {
                break missingId;
            }
            id = R.id.strangerAlarmSwitchItem;
            SettingItemView strangerAlarmSwitchView = ViewBindings.findChildViewById(rootView, id);
            if (strangerAlarmSwitchView == null) {
                break missingId;
            }
            id = R.id.strangerAlarmTimePlanItem;
            SettingItemView strangerAlarmTimePlanSettingView = ViewBindings.findChildViewById(rootView, id);
            if (strangerAlarmTimePlanSettingView == null) {
                break missingId;
            }
            id = R.id.visitor_notify_section_view;
            LinearLayout visitorNotifySectionView = ViewBindings.findChildViewById(rootView, id);
            if (visitorNotifySectionView == null) {
                break missingId;
            }
            id = R.id.visitNotifySwitchItem;
            SettingItemView visitorNotifySwitchView = ViewBindings.findChildViewById(rootView, id);
            if (visitorNotifySwitchView == null) {
                break missingId;
            }
            id = R.id.visitNotifyTimePlanItem;
            SettingItemView visitorNotifyTimePlanSettingView = ViewBindings.findChildViewById(rootView, id);
            if (visitorNotifyTimePlanSettingView == null) {
                break missingId;
            }
            // This is the last lookup, so reaching the return means all eight ids were found.
            id = R.id.visitNotifyCommentsItem;
            SettingItemView whiteNoteSettingView = ViewBindings.findChildViewById(rootView, id);
            if (whiteNoteSettingView == null) {
                break missingId;
            }
            return new FragmentSettingDoorBellPeopleVisitBinding((LinearLayout) rootView, peopleVisitSwitchView, strangerAlarmSectionView, strangerAlarmSwitchView, strangerAlarmTimePlanSettingView, visitorNotifySectionView, visitorNotifySwitchView, visitorNotifyTimePlanSettingView, whiteNoteSettingView);
        }
        // Runs only after a break. id then holds the missing id, and getResourceName turns it into
        // the full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
