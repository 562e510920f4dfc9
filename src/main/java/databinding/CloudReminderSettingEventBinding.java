/*
 * Binds the cloud reminder event screen: a title bar, a tip text and four
 * SettingEventChooseItemView rows under a LinearLayout root. bind finds each view with
 * findViewById and builds the binding from them. inflate creates the tree from
 * cloud_reminder_setting_event and delegates to bind.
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

import com.jaltatia.tplibcomm.ui.view.SettingEventChooseItemView;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/**
 * Binding for cloud_reminder_setting_event: its root and the views its callers use (title bar,
 * tip text and the four event rows).
 */
public final class CloudReminderSettingEventBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final TextView eventTipsTv;

    /**
     * Each of the four row fields is filled in bind from the id carrying the same number, so
     * renaming one means changing its id lookup with it.
     */
    @NonNull
    public final SettingEventChooseItemView eventType21Item;

    @NonNull
    public final SettingEventChooseItemView eventType2Item;

    @NonNull
    public final SettingEventChooseItemView eventType4Item;

    @NonNull
    public final SettingEventChooseItemView eventType5Item;

    private CloudReminderSettingEventBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull TextView eventTipsTv, @NonNull SettingEventChooseItemView eventType21Item, @NonNull SettingEventChooseItemView eventType2Item, @NonNull SettingEventChooseItemView eventType4Item, @NonNull SettingEventChooseItemView eventType5Item) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.eventTipsTv = eventTipsTv;
        this.eventType21Item = eventType21Item;
        this.eventType2Item = eventType2Item;
        this.eventType4Item = eventType4Item;
        this.eventType5Item = eventType5Item;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CloudReminderSettingEventBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CloudReminderSettingEventBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The root gets layout params from parent but is added to it only if attachToParent is
        // true, which then needs parent to be non-null.
        View root = inflater.inflate(R.layout.cloud_reminder_setting_event, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CloudReminderSettingEventBinding bind(@NonNull View rootView) {
        // findViewById searches the tree, root included, and gives null for an absent id. This
        // bind passes such nulls into the fields without throwing.
        TitleBar titleBar = rootView.findViewById(R.id.cloud_reminder_event_title_bar);
        TextView eventTipsTv = rootView.findViewById(R.id.cloud_reminder_event_tips_tv);
        SettingEventChooseItemView eventType21Item = rootView.findViewById(R.id.cloud_reminder_event_type_21_item);
        SettingEventChooseItemView eventType2Item = rootView.findViewById(R.id.cloud_reminder_event_type_2_item);
        SettingEventChooseItemView eventType4Item = rootView.findViewById(R.id.cloud_reminder_event_type_4_item);
        SettingEventChooseItemView eventType5Item = rootView.findViewById(R.id.cloud_reminder_event_type_5_item);
        // Throws ClassCastException when the root is not a LinearLayout; that cast is the only
        // check bind makes.
        return new CloudReminderSettingEventBinding((LinearLayout) rootView, titleBar, eventTipsTv, eventType21Item, eventType2Item, eventType4Item, eventType5Item);
    }
}
