/*
 * Binds the fragment_battery_doorbell_auto_wakeup layout, a LinearLayout root holding five
 * SettingItemView rows: one for each trigger and one for the screen duration. inflate builds the
 * tree and defers to bind. bind finds the rows by id one after another and either constructs the
 * binding or throws a NullPointerException. That exception carries the resource name of the first
 * row it could not find.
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
 * Binding for fragment_battery_doorbell_auto_wakeup: the wake-up triggers (passer-by, lingering,
 * doorbell call, removal) and the screen-on duration item.
 */
public final class FragmentBatteryDoorbellAutoWakeupBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final SettingItemView passByItem;

    @NonNull
    public final SettingItemView lingerItem;

    @NonNull
    public final SettingItemView doorbellCallItem;

    /**
     * Taken from disassemble_item, the fourth id bind checks.
     */
    @NonNull
    public final SettingItemView disassembleItem;

    @NonNull
    public final SettingItemView screenDurationItem;

    /**
     * Public, so callers can build an instance without bind, but then nothing checks that the rows
     * are non-null or belong to this layout.
     */
    public FragmentBatteryDoorbellAutoWakeupBinding(
            @NonNull LinearLayout rootView,
            @NonNull SettingItemView passByItem,
            @NonNull SettingItemView lingerItem,
            @NonNull SettingItemView doorbellCallItem,
            @NonNull SettingItemView disassembleItem,
            @NonNull SettingItemView screenDurationItem
    ) {
        this.rootView = rootView;
        this.passByItem = passByItem;
        this.lingerItem = lingerItem;
        this.doorbellCallItem = doorbellCallItem;
        this.disassembleItem = disassembleItem;
        this.screenDurationItem = screenDurationItem;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentBatteryDoorbellAutoWakeupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentBatteryDoorbellAutoWakeupBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // attachToRoot is false even when a parent is given, because the parent only shapes the
        // root's layout params and addView below does the attaching. That attaching needs parent
        // to be non-null.
        View root = inflater.inflate(R.layout.fragment_battery_doorbell_auto_wakeup, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentBatteryDoorbellAutoWakeupBinding bind(@NonNull View rootView) {
        int id;
        // Every failed lookup breaks out of this block to the shared throw after it, so one
        // message format serves all five rows.
        missingId:
        {
            // Order matters for error reporting: if both pass_by_item and screen_duration_item are
            // missing, only pass_by_item is named.
            id = R.id.pass_by_item;
            SettingItemView passByItem = ViewBindings.findChildViewById(rootView, id);
            if (passByItem == null) {
                break missingId;
            }
            id = R.id.linger_item;
            SettingItemView lingerItem = ViewBindings.findChildViewById(rootView, id);
            if (lingerItem == null) {
                break missingId;
            }
            id = R.id.doorbell_call_item;
            SettingItemView doorbellCallItem = ViewBindings.findChildViewById(rootView, id);
            if (doorbellCallItem == null) {
                break missingId;
            }
            id = R.id.disassemble_item;
            SettingItemView disassembleItem = ViewBindings.findChildViewById(rootView, id);
            if (disassembleItem == null) {
                break missingId;
            }
            id = R.id.screen_duration_item;
            SettingItemView screenDurationItem = ViewBindings.findChildViewById(rootView, id);
            if (screenDurationItem == null) {
                break missingId;
            }
            // The root cast is unchecked, so a root other than a LinearLayout throws
            // ClassCastException instead of the missing-view error.
            return new FragmentBatteryDoorbellAutoWakeupBinding((LinearLayout) rootView, passByItem, lingerItem, doorbellCallItem, disassembleItem, screenDurationItem);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
