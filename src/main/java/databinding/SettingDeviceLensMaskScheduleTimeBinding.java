/*
 * Exposes the title bar, a detail container and the start, end and repeat items of
 * setting_device_lens_mask_schedule_time, inflated here or already built. bind looks the five
 * views up one by one in that order and throws at the first one absent. A binding made by bind is
 * therefore only ever built with all five present. The missingId helper builds the exception for
 * each failed lookup.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.SettingItemView;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/**
 * Binding for setting_device_lens_mask_schedule_time: the title bar and the plan's start, end and
 * repeat items.
 */
public final class SettingDeviceLensMaskScheduleTimeBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final LinearLayout settingDeviceIcpcScheduleDetail;

    @NonNull
    public final SettingItemView startTimeItem;

    @NonNull
    public final SettingItemView endTimeItem;

    @NonNull
    public final SettingItemView repeatItem;

    /**
     * Public, so callers can also build a binding from views they found themselves, bypassing
     * bind's checks.
     */
    public SettingDeviceLensMaskScheduleTimeBinding(
            @NonNull LinearLayout rootView,
            @NonNull TitleBar titleBar,
            @NonNull LinearLayout settingDeviceIcpcScheduleDetail,
            @NonNull SettingItemView startTimeItem,
            @NonNull SettingItemView endTimeItem,
            @NonNull SettingItemView repeatItem
    ) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.settingDeviceIcpcScheduleDetail = settingDeviceIcpcScheduleDetail;
        this.startTimeItem = startTimeItem;
        this.endTimeItem = endTimeItem;
        this.repeatItem = repeatItem;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingDeviceLensMaskScheduleTimeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingDeviceLensMaskScheduleTimeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params during inflation. addView attaches the root and
        // requires a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.setting_device_lens_mask_schedule_time, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingDeviceLensMaskScheduleTimeBinding bind(@NonNull View rootView) {
        // findChildViewById searches below the root but not the root itself. Each failed lookup
        // throws at once, so later views are not searched: a missing endTimeItem, for example,
        // stops bind before repeatItem is looked up.
        TitleBar titleBar = ViewBindings.findChildViewById(rootView, R.id.title_bar);
        if (titleBar == null) {
            throw missingId(rootView, R.id.title_bar);
        }
        LinearLayout settingDeviceIcpcScheduleDetail = ViewBindings.findChildViewById(rootView, R.id.setting_device_icpc_schedule_detail);
        if (settingDeviceIcpcScheduleDetail == null) {
            throw missingId(rootView, R.id.setting_device_icpc_schedule_detail);
        }
        SettingItemView startTimeItem = ViewBindings.findChildViewById(rootView, R.id.startTimeItem);
        if (startTimeItem == null) {
            throw missingId(rootView, R.id.startTimeItem);
        }
        SettingItemView endTimeItem = ViewBindings.findChildViewById(rootView, R.id.endTimeItem);
        if (endTimeItem == null) {
            throw missingId(rootView, R.id.endTimeItem);
        }
        SettingItemView repeatItem = ViewBindings.findChildViewById(rootView, R.id.repeatItem);
        if (repeatItem == null) {
            throw missingId(rootView, R.id.repeatItem);
        }
        // The root must be a LinearLayout or the cast throws ClassCastException.
        return new SettingDeviceLensMaskScheduleTimeBinding((LinearLayout) rootView, titleBar, settingDeviceIcpcScheduleDetail, startTimeItem, endTimeItem, repeatItem);
    }

    /**
     * Returns rather than throws, so each caller writes throw missingId(...) and the compiler sees
     * that path end. The message gives the id's package:id/name form, and getResourceName throws
     * Resources.NotFoundException for an id it does not know.
     */
    @NonNull
    private static NullPointerException missingId(@NonNull View root, int id) {
        String name = root.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
