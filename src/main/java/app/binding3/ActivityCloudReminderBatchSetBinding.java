/*
 * Turns the cloudsvc_reminder_batch_set layout into typed references: a title bar, a device-name
 * text and seven SettingItemView rows, four for the phone reminder and three for SMS. inflate
 * creates the tree, and bind resolves each id in a fixed order. bind returns a binding only when
 * all nine views are present. Callers read the public final fields; nothing here sets values on
 * the views.
 */
package app.binding3;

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
 * Binding for cloudsvc_reminder_batch_set: the batch reminder setting of the chosen devices (their
 * names, the phone reminder's switch, events, number and backup number, and the SMS reminder's
 * switch, events and number).
 */
public final class ActivityCloudReminderBatchSetBinding implements ViewBinding {
    /**
     * The root is public here, unlike the private root in SuggestionBinding, so callers may read
     * it directly as well as through getRoot.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TitleBar cloudNotificationTitleBar;
    @NonNull
    public final TextView cloudNotificationDeviceNTv;
    @NonNull
    public final SettingItemView cloudNotificationPhoneSwitchItem;
    @NonNull
    public final SettingItemView cloudNotificationPhoneEventTypeItem;
    @NonNull
    public final SettingItemView cloudNotificationPhonePhoneNumberItem;
    @NonNull
    public final SettingItemView cloudNotificationPhoneBackupPhoneNumberItem;
    @NonNull
    public final SettingItemView cloudNotificationSmsSwitchItem;
    @NonNull
    public final SettingItemView cloudNotificationSmsEventTypeItem;
    @NonNull
    public final SettingItemView cloudNotificationSmsPhoneNumberItem;

    /**
     * Argument order is title bar, device text, then the phone rows and then the SMS rows,
     * matching the order bind finds them. Two SettingItemView arguments swapped at a call would
     * still compile, so this order has to be kept by hand.
     */
    private ActivityCloudReminderBatchSetBinding(@NonNull LinearLayout rootView, @NonNull TitleBar cloudNotificationTitleBar, @NonNull TextView cloudNotificationDeviceNTv, @NonNull SettingItemView cloudNotificationPhoneSwitchItem, @NonNull SettingItemView cloudNotificationPhoneEventTypeItem, @NonNull SettingItemView cloudNotificationPhonePhoneNumberItem, @NonNull SettingItemView cloudNotificationPhoneBackupPhoneNumberItem, @NonNull SettingItemView cloudNotificationSmsSwitchItem, @NonNull SettingItemView cloudNotificationSmsEventTypeItem, @NonNull SettingItemView cloudNotificationSmsPhoneNumberItem) {
        this.rootView = rootView;
        this.cloudNotificationTitleBar = cloudNotificationTitleBar;
        this.cloudNotificationDeviceNTv = cloudNotificationDeviceNTv;
        this.cloudNotificationPhoneSwitchItem = cloudNotificationPhoneSwitchItem;
        this.cloudNotificationPhoneEventTypeItem = cloudNotificationPhoneEventTypeItem;
        this.cloudNotificationPhonePhoneNumberItem = cloudNotificationPhonePhoneNumberItem;
        this.cloudNotificationPhoneBackupPhoneNumberItem = cloudNotificationPhoneBackupPhoneNumberItem;
        this.cloudNotificationSmsSwitchItem = cloudNotificationSmsSwitchItem;
        this.cloudNotificationSmsEventTypeItem = cloudNotificationSmsEventTypeItem;
        this.cloudNotificationSmsPhoneNumberItem = cloudNotificationSmsPhoneNumberItem;
    }

    /**
     * Returns the LinearLayout root itself, narrowing the View return type of ViewBinding so
     * callers need no cast.
     */
    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCloudReminderBatchSetBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout params are not generated from a parent, and the view
        // stays detached until the caller adds it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCloudReminderBatchSetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The third argument stays false whatever attachToParent is, so the inflater returns the
        // layout's own root rather than the parent. bind needs that root to cast it to
        // LinearLayout.
        View root = inflater.inflate(R.layout.cloudsvc_reminder_batch_set, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCloudReminderBatchSetBinding bind(@NonNull View rootView) {
        // Unlike the other bind methods here, id is set before the block, so the first lookup
        // reads it directly. The value left in id when a lookup fails is what the error names.
        int id = R.id.cloud_notification_title_bar;
        missingId:
        {
            TitleBar cloudNotificationTitleBar = ViewBindings.findChildViewById(rootView, id);
            if (cloudNotificationTitleBar == null) {
                break missingId;
            }
            // Each step reassigns id before searching, so a missing device-name text reports
            // cloud_notification_device_n_tv and not the title bar id.
            id = R.id.cloud_notification_device_n_tv;
            TextView cloudNotificationDeviceNTv = ViewBindings.findChildViewById(rootView, id);
            if (cloudNotificationDeviceNTv == null) {
                break missingId;
            }
            id = R.id.cloud_notification_phone_switch_item;
            SettingItemView cloudNotificationPhoneSwitchItem = ViewBindings.findChildViewById(rootView, id);
            if (cloudNotificationPhoneSwitchItem == null) {
                break missingId;
            }
            id = R.id.cloud_notification_phone_event_type_item;
            SettingItemView cloudNotificationPhoneEventTypeItem = ViewBindings.findChildViewById(rootView, id);
            if (cloudNotificationPhoneEventTypeItem == null) {
                break missingId;
            }
            id = R.id.cloud_notification_phone_phone_number_item;
            SettingItemView cloudNotificationPhonePhoneNumberItem = ViewBindings.findChildViewById(rootView, id);
            if (cloudNotificationPhonePhoneNumberItem == null) {
                break missingId;
            }
            id = R.id.cloud_notification_phone_backup_phone_number_item;
            SettingItemView cloudNotificationPhoneBackupPhoneNumberItem = ViewBindings.findChildViewById(rootView, id);
            if (cloudNotificationPhoneBackupPhoneNumberItem == null) {
                break missingId;
            }
            id = R.id.cloud_notification_sms_switch_item;
            SettingItemView cloudNotificationSmsSwitchItem = ViewBindings.findChildViewById(rootView, id);
            if (cloudNotificationSmsSwitchItem == null) {
                break missingId;
            }
            id = R.id.cloud_notification_sms_event_type_item;
            SettingItemView cloudNotificationSmsEventTypeItem = ViewBindings.findChildViewById(rootView, id);
            if (cloudNotificationSmsEventTypeItem == null) {
                break missingId;
            }
            id = R.id.cloud_notification_sms_phone_number_item;
            SettingItemView cloudNotificationSmsPhoneNumberItem = ViewBindings.findChildViewById(rootView, id);
            if (cloudNotificationSmsPhoneNumberItem == null) {
                break missingId;
            }
            // Reached only when all nine lookups returned non-null, which is what makes the
            // @NonNull fields hold.
            return new ActivityCloudReminderBatchSetBinding((LinearLayout) rootView, cloudNotificationTitleBar, cloudNotificationDeviceNTv, cloudNotificationPhoneSwitchItem, cloudNotificationPhoneEventTypeItem, cloudNotificationPhonePhoneNumberItem, cloudNotificationPhoneBackupPhoneNumberItem, cloudNotificationSmsSwitchItem, cloudNotificationSmsEventTypeItem, cloudNotificationSmsPhoneNumberItem);
        }
        // A missing view ends here as a NullPointerException carrying the resource name. For
        // example, an absent SMS switch row gives "Missing required view with ID:
        // com.melsaro.ipc:id/cloud_notification_sms_switch_item".
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
