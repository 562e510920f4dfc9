/*
 * Gives typed access to the group protect mode screen. It holds a title bar, two option rows each
 * made of a container, icon, label and check mark, a camera list and an apply button. The inflate
 * methods end in bind, which can also take a root inflated elsewhere. bind checks the eleven views
 * in layout order and builds the binding only when none is missing; otherwise it throws with the
 * name of the first id not found.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/**
 * Binding for the group arm/disarm mode screen.
 */
public final class ActivityGroupProtectModeBinding implements ViewBinding {
    /**
     * Private; exposed only through getRoot, which returns it typed as LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TitleBar protectModeBack;

    /**
     * Container of the push mode row. Its icon, label and check fields below are found by their
     * own lookups from the root, not through this layout.
     */
    @NonNull
    public final RelativeLayout groupProtectModePushModeLayout;

    @NonNull
    public final ImageView groupProtectModePushModeIv;

    @NonNull
    public final TextView groupProtectModePushModeTxt;

    @NonNull
    public final ImageView groupProtectModePushModeCheck;

    /**
     * Container of the alarm row, with icon, label and check fields of the same types as the push
     * mode row's.
     */
    @NonNull
    public final RelativeLayout groupProtectModeAlarmLayout;

    @NonNull
    public final ImageView groupProtectModeAlarmIv;

    @NonNull
    public final TextView groupProtectModeAlarmTxt;

    @NonNull
    public final ImageView groupProtectModeAlarmCheck;

    @NonNull
    public final RecyclerView groupProtectModeCameraList;

    @NonNull
    public final TextView groupProtectModeApplyTv;

    /**
     * Only bind calls this, passing arguments in the same order it looked them up. Swapping two
     * arguments of the same type here would still compile but bind the wrong views.
     */
    private ActivityGroupProtectModeBinding(@NonNull LinearLayout rootView, @NonNull TitleBar protectModeBack, @NonNull RelativeLayout groupProtectModePushModeLayout, @NonNull ImageView groupProtectModePushModeIv, @NonNull TextView groupProtectModePushModeTxt, @NonNull ImageView groupProtectModePushModeCheck, @NonNull RelativeLayout groupProtectModeAlarmLayout, @NonNull ImageView groupProtectModeAlarmIv, @NonNull TextView groupProtectModeAlarmTxt, @NonNull ImageView groupProtectModeAlarmCheck, @NonNull RecyclerView groupProtectModeCameraList, @NonNull TextView groupProtectModeApplyTv) {
        this.rootView = rootView;
        this.protectModeBack = protectModeBack;
        this.groupProtectModePushModeLayout = groupProtectModePushModeLayout;
        this.groupProtectModePushModeIv = groupProtectModePushModeIv;
        this.groupProtectModePushModeTxt = groupProtectModePushModeTxt;
        this.groupProtectModePushModeCheck = groupProtectModePushModeCheck;
        this.groupProtectModeAlarmLayout = groupProtectModeAlarmLayout;
        this.groupProtectModeAlarmIv = groupProtectModeAlarmIv;
        this.groupProtectModeAlarmTxt = groupProtectModeAlarmTxt;
        this.groupProtectModeAlarmCheck = groupProtectModeAlarmCheck;
        this.groupProtectModeCameraList = groupProtectModeCameraList;
        this.groupProtectModeApplyTv = groupProtectModeApplyTv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the root is inflated detached and without a container's layout params.
     */
    @NonNull
    public static ActivityGroupProtectModeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityGroupProtectModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach false keeps the return value as the inflated root, which bind needs; attaching
        // happens afterwards by hand.
        View root = inflater.inflate(R.layout.activity_group_protect_mode, parent, false);
        // When attachToParent is true, parent must not be null, or addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityGroupProtectModeBinding bind(@NonNull View rootView) {
        // id is assigned before every lookup, so breaking out of the labelled block leaves it
        // naming the view just found missing.
        int id;
        missingId:
        {
            // The generic lookup takes its type from the variable, so a view with this id but of
            // another class throws ClassCastException instead of being reported as missing.
            id = R.id.protect_mode_back;
            TitleBar protectModeBack = ViewBindings.findChildViewById(rootView, id);
            if (protectModeBack == null) {
                break missingId;
            }

            id = R.id.group_protect_mode_push_mode_layout;
            RelativeLayout groupProtectModePushModeLayout = ViewBindings.findChildViewById(rootView, id);
            if (groupProtectModePushModeLayout == null) {
                break missingId;
            }

            id = R.id.group_protect_mode_push_mode_iv;
            ImageView groupProtectModePushModeIv = ViewBindings.findChildViewById(rootView, id);
            if (groupProtectModePushModeIv == null) {
                break missingId;
            }

            id = R.id.group_protect_mode_push_mode_txt;
            TextView groupProtectModePushModeTxt = ViewBindings.findChildViewById(rootView, id);
            if (groupProtectModePushModeTxt == null) {
                break missingId;
            }

            // The check marks are required too, so a layout lacking either row's check view fails
            // bind even if the row itself exists.
            id = R.id.group_protect_mode_push_mode_check;
            ImageView groupProtectModePushModeCheck = ViewBindings.findChildViewById(rootView, id);
            if (groupProtectModePushModeCheck == null) {
                break missingId;
            }

            id = R.id.group_protect_mode_alarm_layout;
            RelativeLayout groupProtectModeAlarmLayout = ViewBindings.findChildViewById(rootView, id);
            if (groupProtectModeAlarmLayout == null) {
                break missingId;
            }

            id = R.id.group_protect_mode_alarm_iv;
            ImageView groupProtectModeAlarmIv = ViewBindings.findChildViewById(rootView, id);
            if (groupProtectModeAlarmIv == null) {
                break missingId;
            }

            id = R.id.group_protect_mode_alarm_txt;
            TextView groupProtectModeAlarmTxt = ViewBindings.findChildViewById(rootView, id);
            if (groupProtectModeAlarmTxt == null) {
                break missingId;
            }

            id = R.id.group_protect_mode_alarm_check;
            ImageView groupProtectModeAlarmCheck = ViewBindings.findChildViewById(rootView, id);
            if (groupProtectModeAlarmCheck == null) {
                break missingId;
            }

            // Lookups stop at the first gap. If the camera list and the apply button are both
            // absent, only group_protect_mode_camera_list is named, because the apply button is
            // never searched for.
            id = R.id.group_protect_mode_camera_list;
            RecyclerView groupProtectModeCameraList = ViewBindings.findChildViewById(rootView, id);
            if (groupProtectModeCameraList == null) {
                break missingId;
            }

            id = R.id.group_protect_mode_apply_tv;
            TextView groupProtectModeApplyTv = ViewBindings.findChildViewById(rootView, id);
            if (groupProtectModeApplyTv == null) {
                break missingId;
            }

            // All eleven views exist at this point; the root must also be a LinearLayout or the
            // cast throws ClassCastException.
            return new ActivityGroupProtectModeBinding((LinearLayout) rootView, protectModeBack, groupProtectModePushModeLayout, groupProtectModePushModeIv, groupProtectModePushModeTxt, groupProtectModePushModeCheck, groupProtectModeAlarmLayout, groupProtectModeAlarmIv, groupProtectModeAlarmTxt, groupProtectModeAlarmCheck, groupProtectModeCameraList, groupProtectModeApplyTv);
        }
        // Converts the failed id into its resource name, so the exception message is the fixed
        // prefix followed by that full name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
