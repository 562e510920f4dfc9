/*
 * Exposes the controls of setting_gesture_recognition, inflated here or already built: the gesture
 * switch, tips text, the function row with its icon and text, and the phone call row with its
 * switch. bind resolves these seven views in that order and throws at the first one absent via
 * missingId. A binding built by bind therefore holds all seven.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.AnimationSwitch;
import com.melsaro.ipc.R;

/**
 * Binding for setting_gesture_recognition: the gesture switch, its function row and the phone call
 * row.
 */
public final class SettingGestureRecognitionBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final AnimationSwitch gestureSwitch;

    @NonNull
    public final TextView tipsText;

    @NonNull
    public final RelativeLayout functionRow;

    @NonNull
    public final ImageView functionIcon;

    @NonNull
    public final TextView functionText;

    @NonNull
    public final LinearLayout phoneCallRow;

    @NonNull
    public final AnimationSwitch phoneCallSwitch;

    /**
     * Public, so a binding can also be built directly from views the caller supplies, without
     * bind's lookups.
     */
    public SettingGestureRecognitionBinding(
            @NonNull LinearLayout rootView,
            @NonNull AnimationSwitch gestureSwitch,
            @NonNull TextView tipsText,
            @NonNull RelativeLayout functionRow,
            @NonNull ImageView functionIcon,
            @NonNull TextView functionText,
            @NonNull LinearLayout phoneCallRow,
            @NonNull AnimationSwitch phoneCallSwitch
    ) {
        this.rootView = rootView;
        this.gestureSwitch = gestureSwitch;
        this.tipsText = tipsText;
        this.functionRow = functionRow;
        this.functionIcon = functionIcon;
        this.functionText = functionText;
        this.phoneCallRow = phoneCallRow;
        this.phoneCallSwitch = phoneCallSwitch;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingGestureRecognitionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingGestureRecognitionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent shapes only the root's layout params here. Attachment happens once, in
        // addView, which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.setting_gesture_recognition, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingGestureRecognitionBinding bind(@NonNull View rootView) {
        // findChildViewById searches below the root, not the root itself. Field names differ from
        // ids, e.g. gestureSwitch comes from R.id.gesture_recognition_switch, so an error names
        // the id. A missing phone_call_row throws before gesture_phone_call_switch is searched.
        AnimationSwitch gestureSwitch = ViewBindings.findChildViewById(rootView, R.id.gesture_recognition_switch);
        if (gestureSwitch == null) {
            throw missingId(rootView, R.id.gesture_recognition_switch);
        }
        TextView tipsText = ViewBindings.findChildViewById(rootView, R.id.tips_text);
        if (tipsText == null) {
            throw missingId(rootView, R.id.tips_text);
        }
        RelativeLayout functionRow = ViewBindings.findChildViewById(rootView, R.id.gesture_recognition_function_layout);
        if (functionRow == null) {
            throw missingId(rootView, R.id.gesture_recognition_function_layout);
        }
        ImageView functionIcon = ViewBindings.findChildViewById(rootView, R.id.function_icon);
        if (functionIcon == null) {
            throw missingId(rootView, R.id.function_icon);
        }
        TextView functionText = ViewBindings.findChildViewById(rootView, R.id.function_text);
        if (functionText == null) {
            throw missingId(rootView, R.id.function_text);
        }
        // The generic result is cast on assignment, so the view with this id must be a
        // LinearLayout, unlike the RelativeLayout function row, or the assignment throws
        // ClassCastException.
        LinearLayout phoneCallRow = ViewBindings.findChildViewById(rootView, R.id.phone_call_row);
        if (phoneCallRow == null) {
            throw missingId(rootView, R.id.phone_call_row);
        }
        AnimationSwitch phoneCallSwitch = ViewBindings.findChildViewById(rootView, R.id.gesture_phone_call_switch);
        if (phoneCallSwitch == null) {
            throw missingId(rootView, R.id.gesture_phone_call_switch);
        }
        // The root must be a LinearLayout or this cast throws ClassCastException.
        return new SettingGestureRecognitionBinding((LinearLayout) rootView, gestureSwitch, tipsText, functionRow, functionIcon, functionText, phoneCallRow, phoneCallSwitch);
    }

    /**
     * Returned rather than thrown, so each check reads throw missingId(...) and the compiler
     * treats that branch as ending. getResourceName supplies the id's package:id/name text and
     * throws Resources.NotFoundException for an unknown id.
     */
    @NonNull
    private static NullPointerException missingId(@NonNull View root, int id) {
        String name = root.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
