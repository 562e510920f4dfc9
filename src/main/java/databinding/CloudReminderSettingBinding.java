/*
 * Binds the cloud reminder settings screen: a title bar, five SettingItemView rows (push plan, SMS
 * push, phone reminder, unanswered handling, push interval) and a contacts tip text, under a
 * LinearLayout root. bind looks up the seven views in a fixed order and throws
 * NullPointerException naming the first missing one, so a returned binding has no null field. Both
 * inflate methods end in bind, which is declared before them here.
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
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/**
 * Binds cloudsvc_reminder_setting, the cloud reminder settings: title bar, the push plan, SMS and phone reminder items, the unanswered-call handling, the contacts tip and the push interval.
 */
public final class CloudReminderSettingBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final SettingItemView pushPlanItem;

    @NonNull
    public final SettingItemView shortMsgPushItem;

    @NonNull
    public final SettingItemView phoneRemindItem;

    @NonNull
    public final SettingItemView unansweredStrategyItem;

    @NonNull
    public final TextView contactsTipsTv;

    @NonNull
    public final SettingItemView pushIntervalItem;

    private CloudReminderSettingBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull SettingItemView pushPlanItem, @NonNull SettingItemView shortMsgPushItem, @NonNull SettingItemView phoneRemindItem, @NonNull SettingItemView unansweredStrategyItem, @NonNull TextView contactsTipsTv, @NonNull SettingItemView pushIntervalItem) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.pushPlanItem = pushPlanItem;
        this.shortMsgPushItem = shortMsgPushItem;
        this.phoneRemindItem = phoneRemindItem;
        this.unansweredStrategyItem = unansweredStrategyItem;
        this.contactsTipsTv = contactsTipsTv;
        this.pushIntervalItem = pushIntervalItem;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CloudReminderSettingBinding bind(@NonNull View rootView) {
        // Updated before each lookup so that, after a break, it names the view just found missing.
        int id;
        // The block exits by the return inside it or by a break; only a break falls through to the
        // throw.
        missingId:
        {
            id = R.id.reminder_setting_title_bar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                // The remaining lookups are skipped once one fails, so only the first absent view
                // is reported.
                break missingId;
            }
            id = R.id.reminder_setting_push_plan_item;
            SettingItemView pushPlanItem = ViewBindings.findChildViewById(rootView, id);
            if (pushPlanItem == null) {
                break missingId;
            }
            id = R.id.reminder_setting_sms_push_item;
            SettingItemView shortMsgPushItem = ViewBindings.findChildViewById(rootView, id);
            if (shortMsgPushItem == null) {
                break missingId;
            }
            id = R.id.reminder_setting_phone_remind_item;
            SettingItemView phoneRemindItem = ViewBindings.findChildViewById(rootView, id);
            if (phoneRemindItem == null) {
                break missingId;
            }
            id = R.id.reminder_setting_unanswered_item;
            SettingItemView unansweredStrategyItem = ViewBindings.findChildViewById(rootView, id);
            if (unansweredStrategyItem == null) {
                break missingId;
            }
            // The lookup order follows the field order, so a layout missing both the tip and the
            // interval item reports the tip.
            id = R.id.reminder_setting_contacts_tips_tv;
            TextView contactsTipsTv = ViewBindings.findChildViewById(rootView, id);
            if (contactsTipsTv == null) {
                break missingId;
            }
            id = R.id.reminder_setting_push_interval_item;
            SettingItemView pushIntervalItem = ViewBindings.findChildViewById(rootView, id);
            if (pushIntervalItem == null) {
                break missingId;
            }
            // The cast needs a LinearLayout root, else it throws ClassCastException.
            return new CloudReminderSettingBinding((LinearLayout) rootView, titleBar, pushPlanItem, shortMsgPushItem, phoneRemindItem, unansweredStrategyItem, contactsTipsTv, pushIntervalItem);
        }
        // Example: with every view present except the phone reminder item, the chain breaks there
        // and id stays R.id.reminder_setting_phone_remind_item. The message then ends with that
        // id's resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static CloudReminderSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CloudReminderSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout params here. Attaching happens by hand and then needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.cloudsvc_reminder_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
