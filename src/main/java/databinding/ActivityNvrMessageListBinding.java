/*
 * Binds the nvr_message_list layout, whose name differs from this class's, and exposes 34 required
 * child views as final fields, with the root LinearLayout returned by getRoot. Both inflate
 * overloads inflate the layout without attaching it and pass the result to bind. bind looks the
 * views up by id in the constructor's parameter order and builds a binding only when all are
 * found. The first missing id stops the lookups and is reported in a NullPointerException. Twelve
 * of the views are typed as plain View, so callers cast them before using class-specific methods.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
 * Binding for layout nvr_message_list (the views its screen uses).
 */
public final class ActivityNvrMessageListBinding implements ViewBinding {
    /**
     * Same instance as getRoot returns. bind casts the received view to LinearLayout only at the
     * final step, so a root of another class throws ClassCastException after all lookups have
     * passed.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * This field and the next eleven, through filterTypeLayout, come from camel-case ids such as
     * R.id.dayOfWeekTv; the later fields use snake-case ids. Search the layout by the exact id
     * each bind step names.
     */
    @NonNull
    public final TextView dayOfWeekTv;

    @NonNull
    public final TextView filterTypeTv;

    /**
     * Both bars are required: bind throws if either batchOperationBar or normalOperationBar is
     * missing from the layout.
     */
    @NonNull
    public final LinearLayout batchOperationBar;

    @NonNull
    public final LinearLayout normalOperationBar;

    /**
     * Bound from R.id.batchOperationBtn, a different id from alarm_message_batch_operation_btn
     * held in alarmMessageBatchOperationBtn. markReadBtn, deleteBtn and markAllReadBtn likewise
     * each have their own id, separate from the alarm_message_* views.
     */
    @NonNull
    public final TextView batchOperationBtn;

    @NonNull
    public final TextView dateTv;

    @NonNull
    public final TextView nextDayBtn;

    @NonNull
    public final TextView previousDayBtn;

    @NonNull
    public final TextView markAllReadBtn;

    @NonNull
    public final TextView markReadBtn;

    @NonNull
    public final TextView deleteBtn;

    @NonNull
    public final LinearLayout filterTypeLayout;

    /**
     * Declared as plain View, so any view class under message_date_picker_layout binds without a
     * cast failure; callers must cast it to use methods beyond View.
     */
    @NonNull
    public final View messageDatePickerLayout;

    @NonNull
    public final View viewTransparentMask;

    /**
     * bind only finds this RecyclerView; no adapter or layout manager is set here.
     */
    @NonNull
    public final RecyclerView messageRvList;

    @NonNull
    public final LinearLayout tvEmptyLayout;

    @NonNull
    public final TextView tvEmptyTips;

    /**
     * Typed as View, as are the alarm_message_*, alarm_filter_type_layout and message_date_*
     * fields below, so bind accepts any view class for these ids.
     */
    @NonNull
    public final View tvAlarmMessageDelete;

    @NonNull
    public final View tvAlarmMessageMarkRead;

    @NonNull
    public final TitleBar messageDisplayTb;

    @NonNull
    public final ImageView dateChangedIconIv;

    /**
     * Declared as RelativeLayout, so the view with id ll_nvr_message_loading must be one.
     * Otherwise the cast added for the generic lookup throws ClassCastException inside bind.
     */
    @NonNull
    public final RelativeLayout llNvrMessageLoading;

    @NonNull
    public final LinearLayout llErrorLayout;

    @NonNull
    public final TextView tvDay;

    @NonNull
    public final TextView tvDate;

    /**
     * The only Button in this binding; a view of another class under message_clear_btn makes bind
     * throw ClassCastException.
     */
    @NonNull
    public final Button messageClearBtn;

    @NonNull
    public final View alarmMessageMarkReadedBtn;

    @NonNull
    public final View alarmMessageDeleteBtn;

    @NonNull
    public final View alarmFilterTypeLayout;

    @NonNull
    public final View alarmMessageMarkAllReadedBtn;

    @NonNull
    public final View alarmMessageBatchOperationBtn;

    @NonNull
    public final View messageDateChangeLayout;

    @NonNull
    public final View messageDateNextDayBtn;

    @NonNull
    public final View messageDatePreviousDayBtn;

    /**
     * Private: instances come only from bind, after all 34 lookups returned non-null, so every
     * public field is set and, being final, never reassigned.
     */
    private ActivityNvrMessageListBinding(@NonNull LinearLayout rootView, @NonNull TextView dayOfWeekTv, @NonNull TextView filterTypeTv, @NonNull LinearLayout batchOperationBar, @NonNull LinearLayout normalOperationBar, @NonNull TextView batchOperationBtn, @NonNull TextView dateTv, @NonNull TextView nextDayBtn, @NonNull TextView previousDayBtn, @NonNull TextView markAllReadBtn, @NonNull TextView markReadBtn, @NonNull TextView deleteBtn, @NonNull LinearLayout filterTypeLayout, @NonNull View messageDatePickerLayout, @NonNull View viewTransparentMask, @NonNull RecyclerView messageRvList, @NonNull LinearLayout tvEmptyLayout, @NonNull TextView tvEmptyTips, @NonNull View tvAlarmMessageDelete, @NonNull View tvAlarmMessageMarkRead, @NonNull TitleBar messageDisplayTb, @NonNull ImageView dateChangedIconIv, @NonNull RelativeLayout llNvrMessageLoading, @NonNull LinearLayout llErrorLayout, @NonNull TextView tvDay, @NonNull TextView tvDate, @NonNull Button messageClearBtn, @NonNull View alarmMessageMarkReadedBtn, @NonNull View alarmMessageDeleteBtn, @NonNull View alarmFilterTypeLayout, @NonNull View alarmMessageMarkAllReadedBtn, @NonNull View alarmMessageBatchOperationBtn, @NonNull View messageDateChangeLayout, @NonNull View messageDateNextDayBtn, @NonNull View messageDatePreviousDayBtn) {
        this.rootView = rootView;
        this.dayOfWeekTv = dayOfWeekTv;
        this.filterTypeTv = filterTypeTv;
        this.batchOperationBar = batchOperationBar;
        this.normalOperationBar = normalOperationBar;
        this.batchOperationBtn = batchOperationBtn;
        this.dateTv = dateTv;
        this.nextDayBtn = nextDayBtn;
        this.previousDayBtn = previousDayBtn;
        this.markAllReadBtn = markAllReadBtn;
        this.markReadBtn = markReadBtn;
        this.deleteBtn = deleteBtn;
        this.filterTypeLayout = filterTypeLayout;
        this.messageDatePickerLayout = messageDatePickerLayout;
        this.viewTransparentMask = viewTransparentMask;
        this.messageRvList = messageRvList;
        this.tvEmptyLayout = tvEmptyLayout;
        this.tvEmptyTips = tvEmptyTips;
        this.tvAlarmMessageDelete = tvAlarmMessageDelete;
        this.tvAlarmMessageMarkRead = tvAlarmMessageMarkRead;
        this.messageDisplayTb = messageDisplayTb;
        this.dateChangedIconIv = dateChangedIconIv;
        this.llNvrMessageLoading = llNvrMessageLoading;
        this.llErrorLayout = llErrorLayout;
        this.tvDay = tvDay;
        this.tvDate = tvDate;
        this.messageClearBtn = messageClearBtn;
        this.alarmMessageMarkReadedBtn = alarmMessageMarkReadedBtn;
        this.alarmMessageDeleteBtn = alarmMessageDeleteBtn;
        this.alarmFilterTypeLayout = alarmFilterTypeLayout;
        this.alarmMessageMarkAllReadedBtn = alarmMessageMarkAllReadedBtn;
        this.alarmMessageBatchOperationBtn = alarmMessageBatchOperationBtn;
        this.messageDateChangeLayout = messageDateChangeLayout;
        this.messageDateNextDayBtn = messageDateNextDayBtn;
        this.messageDatePreviousDayBtn = messageDatePreviousDayBtn;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityNvrMessageListBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent: the root's layout_ attributes are not applied, and the caller places
        // getRoot() itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityNvrMessageListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false even with a parent, so inflate returns the layout root itself,
        // which bind needs for its LinearLayout cast. The parent still provides layout params.
        View root = inflater.inflate(R.layout.nvr_message_list, parent, false);
        // Attaching is done here instead; with attachToParent true the parent must not be null,
        // since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityNvrMessageListBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress, so once a lookup breaks out it still names the
        // missing view for the message below.
        int id;
        // A labelled block gives all 34 checks one exit: any null result breaks to the throw after
        // the block, and falling through to the return means none were missing.
        missingId:
        {
            id = R.id.dayOfWeekTv;
            // findChildViewById returns null when no view under rootView has this id. The
            // assignment also casts, so a view of the wrong class throws ClassCastException
            // instead of breaking.
            TextView dayOfWeekTv = ViewBindings.findChildViewById(rootView, id);
            if (dayOfWeekTv == null) {
                break missingId;
            }

            id = R.id.filterTypeTv;
            TextView filterTypeTv = ViewBindings.findChildViewById(rootView, id);
            if (filterTypeTv == null) {
                break missingId;
            }

            id = R.id.batchOperationBar;
            LinearLayout batchOperationBar = ViewBindings.findChildViewById(rootView, id);
            if (batchOperationBar == null) {
                break missingId;
            }

            id = R.id.normalOperationBar;
            LinearLayout normalOperationBar = ViewBindings.findChildViewById(rootView, id);
            if (normalOperationBar == null) {
                break missingId;
            }

            id = R.id.batchOperationBtn;
            TextView batchOperationBtn = ViewBindings.findChildViewById(rootView, id);
            if (batchOperationBtn == null) {
                break missingId;
            }

            id = R.id.dateTv;
            TextView dateTv = ViewBindings.findChildViewById(rootView, id);
            if (dateTv == null) {
                break missingId;
            }

            id = R.id.nextDayBtn;
            TextView nextDayBtn = ViewBindings.findChildViewById(rootView, id);
            if (nextDayBtn == null) {
                break missingId;
            }

            id = R.id.previousDayBtn;
            TextView previousDayBtn = ViewBindings.findChildViewById(rootView, id);
            if (previousDayBtn == null) {
                break missingId;
            }

            id = R.id.markAllReadBtn;
            TextView markAllReadBtn = ViewBindings.findChildViewById(rootView, id);
            if (markAllReadBtn == null) {
                break missingId;
            }

            id = R.id.markReadBtn;
            TextView markReadBtn = ViewBindings.findChildViewById(rootView, id);
            if (markReadBtn == null) {
                break missingId;
            }

            id = R.id.deleteBtn;
            TextView deleteBtn = ViewBindings.findChildViewById(rootView, id);
            if (deleteBtn == null) {
                break missingId;
            }

            id = R.id.filterTypeLayout;
            LinearLayout filterTypeLayout = ViewBindings.findChildViewById(rootView, id);
            if (filterTypeLayout == null) {
                break missingId;
            }

            // From here on the ids are snake case, for example message_date_picker_layout for
            // messageDatePickerLayout.
            id = R.id.message_date_picker_layout;
            View messageDatePickerLayout = ViewBindings.findChildViewById(rootView, id);
            if (messageDatePickerLayout == null) {
                break missingId;
            }

            id = R.id.view_transparent_mask;
            View viewTransparentMask = ViewBindings.findChildViewById(rootView, id);
            if (viewTransparentMask == null) {
                break missingId;
            }

            id = R.id.message_rv_list;
            RecyclerView messageRvList = ViewBindings.findChildViewById(rootView, id);
            if (messageRvList == null) {
                break missingId;
            }

            id = R.id.tv_empty_layout;
            LinearLayout tvEmptyLayout = ViewBindings.findChildViewById(rootView, id);
            if (tvEmptyLayout == null) {
                break missingId;
            }

            id = R.id.tv_empty_tips;
            TextView tvEmptyTips = ViewBindings.findChildViewById(rootView, id);
            if (tvEmptyTips == null) {
                break missingId;
            }

            id = R.id.tv_alarm_message_delete;
            View tvAlarmMessageDelete = ViewBindings.findChildViewById(rootView, id);
            if (tvAlarmMessageDelete == null) {
                break missingId;
            }

            id = R.id.tv_alarm_message_mark_read;
            View tvAlarmMessageMarkRead = ViewBindings.findChildViewById(rootView, id);
            if (tvAlarmMessageMarkRead == null) {
                break missingId;
            }

            id = R.id.message_display_tb;
            TitleBar messageDisplayTb = ViewBindings.findChildViewById(rootView, id);
            if (messageDisplayTb == null) {
                break missingId;
            }

            id = R.id.date_changed_icon_iv;
            ImageView dateChangedIconIv = ViewBindings.findChildViewById(rootView, id);
            if (dateChangedIconIv == null) {
                break missingId;
            }

            id = R.id.ll_nvr_message_loading;
            RelativeLayout llNvrMessageLoading = ViewBindings.findChildViewById(rootView, id);
            if (llNvrMessageLoading == null) {
                break missingId;
            }

            id = R.id.ll_error_layout;
            LinearLayout llErrorLayout = ViewBindings.findChildViewById(rootView, id);
            if (llErrorLayout == null) {
                break missingId;
            }

            id = R.id.tv_day;
            TextView tvDay = ViewBindings.findChildViewById(rootView, id);
            if (tvDay == null) {
                break missingId;
            }

            id = R.id.tv_date;
            TextView tvDate = ViewBindings.findChildViewById(rootView, id);
            if (tvDate == null) {
                break missingId;
            }

            id = R.id.message_clear_btn;
            Button messageClearBtn = ViewBindings.findChildViewById(rootView, id);
            if (messageClearBtn == null) {
                break missingId;
            }

            id = R.id.alarm_message_mark_readed_btn;
            // The alarm_message_* ids are looked up separately from markReadBtn, deleteBtn,
            // markAllReadBtn and batchOperationBtn, so the layout must contain both sets.
            View alarmMessageMarkReadedBtn = ViewBindings.findChildViewById(rootView, id);
            if (alarmMessageMarkReadedBtn == null) {
                break missingId;
            }

            id = R.id.alarm_message_delete_btn;
            View alarmMessageDeleteBtn = ViewBindings.findChildViewById(rootView, id);
            if (alarmMessageDeleteBtn == null) {
                break missingId;
            }

            id = R.id.alarm_filter_type_layout;
            View alarmFilterTypeLayout = ViewBindings.findChildViewById(rootView, id);
            if (alarmFilterTypeLayout == null) {
                break missingId;
            }

            id = R.id.alarm_message_mark_all_readed_btn;
            View alarmMessageMarkAllReadedBtn = ViewBindings.findChildViewById(rootView, id);
            if (alarmMessageMarkAllReadedBtn == null) {
                break missingId;
            }

            id = R.id.alarm_message_batch_operation_btn;
            View alarmMessageBatchOperationBtn = ViewBindings.findChildViewById(rootView, id);
            if (alarmMessageBatchOperationBtn == null) {
                break missingId;
            }

            id = R.id.message_date_change_layout;
            View messageDateChangeLayout = ViewBindings.findChildViewById(rootView, id);
            if (messageDateChangeLayout == null) {
                break missingId;
            }

            // The day controls are required twice as well: nextDayBtn and previousDayBtn above,
            // and message_date_next_day_btn and message_date_previous_day_btn here.
            id = R.id.message_date_next_day_btn;
            View messageDateNextDayBtn = ViewBindings.findChildViewById(rootView, id);
            if (messageDateNextDayBtn == null) {
                break missingId;
            }

            id = R.id.message_date_previous_day_btn;
            View messageDatePreviousDayBtn = ViewBindings.findChildViewById(rootView, id);
            if (messageDatePreviousDayBtn == null) {
                break missingId;
            }

            // Reached only when every lookup succeeded. The argument order must match the
            // constructor's parameter order exactly, since many neighbours share a type (TextView,
            // LinearLayout or View) and a swap would still compile.
            return new ActivityNvrMessageListBinding((LinearLayout) rootView, dayOfWeekTv, filterTypeTv, batchOperationBar, normalOperationBar, batchOperationBtn, dateTv, nextDayBtn, previousDayBtn, markAllReadBtn, markReadBtn, deleteBtn, filterTypeLayout, messageDatePickerLayout, viewTransparentMask, messageRvList, tvEmptyLayout, tvEmptyTips, tvAlarmMessageDelete, tvAlarmMessageMarkRead, messageDisplayTb, dateChangedIconIv, llNvrMessageLoading, llErrorLayout, tvDay, tvDate, messageClearBtn, alarmMessageMarkReadedBtn, alarmMessageDeleteBtn, alarmFilterTypeLayout, alarmMessageMarkAllReadedBtn, alarmMessageBatchOperationBtn, messageDateChangeLayout, messageDateNextDayBtn, messageDatePreviousDayBtn);
        }
        // Converts the failing id to its package:type/entry name; for example, a layout without
        // message_clear_btn makes the message end in id/message_clear_btn. The lookups run top to
        // bottom, so with several ids missing only the first in that order is reported.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
