/*
 * Binds the view tree of R.layout.time_lapse_add_task: a LinearLayout root holding a group layout,
 * four text views, a list layout, a divider, a title bar and nine setting item rows. bind walks
 * seventeen ids in declaration order, casting each hit to its field type, and stops at the first
 * missing id with a NullPointerException that names it. Both inflate overloads load the layout,
 * optionally attach it, and delegate to bind, so every construction path runs the same checks. The
 * constructor only stores references and never validates them.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltatia.uifoundation.view.SettingItemView;
import com.jaltatia.uifoundation.view.TitleBar;

import com.melsaro.ipc.R;

public final class SettingItemsBinding implements ViewBinding {
    public final LinearLayout rootView;

    public final LinearLayout groupLayout;

    /**
     * The frame-count text and the start-time tip text.
     */
    public final TextView intervalText;

    /**
     * Found third in bind, right after intervalText, so a missing interval text stops bind before
     * this id is ever checked.
     */
    public final TextView startTipText;

    public final TextView footerView;

    public final SettingItemView firstItem;

    public final SettingItemView secondItem;

    public final SettingItemView thirdItem;

    public final SettingItemView fourthItem;

    /**
     * Fifth setting row checked, between fourthItem and sixthItem; its field name matches the R.id
     * entry used to find it.
     */
    public final SettingItemView timeLapseAddTaskIntervalCustomDetailItem;

    public final SettingItemView sixthItem;

    public final LinearLayout listLayout;

    public final TextView hintView;

    /**
     * Checked after hintView and before dividerView, which decides which id is reported when
     * several of these are missing.
     */
    public final SettingItemView noticeItem;

    /**
     * Kept as a plain View with no cast, so any view class carrying R.id.divider_view is accepted;
     * only its absence fails bind.
     */
    public final View dividerView;

    public final SettingItemView eighthItem;

    public final SettingItemView ninthItem;

    /**
     * Looked up last, so a layout missing only the title bar still runs all sixteen other lookups
     * before failing.
     */
    public final TitleBar titleBar;

    public SettingItemsBinding(LinearLayout rootView, LinearLayout groupLayout, TextView intervalText, TextView startTipText, TextView footerView, SettingItemView firstItem, SettingItemView secondItem, SettingItemView thirdItem, SettingItemView fourthItem, SettingItemView timeLapseAddTaskIntervalCustomDetailItem, SettingItemView sixthItem, LinearLayout listLayout, TextView hintView, SettingItemView noticeItem, View dividerView, SettingItemView eighthItem, SettingItemView ninthItem, TitleBar titleBar) {
        this.rootView = rootView;
        this.groupLayout = groupLayout;
        this.intervalText = intervalText;
        this.startTipText = startTipText;
        this.footerView = footerView;
        this.firstItem = firstItem;
        this.secondItem = secondItem;
        this.thirdItem = thirdItem;
        this.fourthItem = fourthItem;
        this.timeLapseAddTaskIntervalCustomDetailItem = timeLapseAddTaskIntervalCustomDetailItem;
        this.sixthItem = sixthItem;
        this.listLayout = listLayout;
        this.hintView = hintView;
        this.noticeItem = noticeItem;
        this.dividerView = dividerView;
        this.eighthItem = eighthItem;
        this.ninthItem = ninthItem;
        this.titleBar = titleBar;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Precondition: the root must be a LinearLayout; that cast happens only in the return
     * statement, after every child is found.
     */
    public static SettingItemsBinding bind(View rootView) {
        int id;
        // Each step assigns id before searching, so after any break id holds the unresolved id;
        // e.g. with R.id.hint_view absent, twelve lookups run, the twelfth returns null and the
        // message names hint_view.
        missingId:
        {
            id = R.id.group_layout;
            LinearLayout groupLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (groupLayout == null) {
                break missingId;
            }
            id = R.id.interval_text;
            TextView intervalText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (intervalText == null) {
                break missingId;
            }
            id = R.id.start_tip_text;
            TextView startTipText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (startTipText == null) {
                break missingId;
            }
            id = R.id.footer_view;
            TextView footerView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (footerView == null) {
                break missingId;
            }
            id = R.id.first_item;
            SettingItemView firstItem = (SettingItemView) ViewBindings.findChildViewById(rootView, id);
            if (firstItem == null) {
                break missingId;
            }
            id = R.id.second_item;
            SettingItemView secondItem = (SettingItemView) ViewBindings.findChildViewById(rootView, id);
            if (secondItem == null) {
                break missingId;
            }
            id = R.id.third_item;
            SettingItemView thirdItem = (SettingItemView) ViewBindings.findChildViewById(rootView, id);
            if (thirdItem == null) {
                break missingId;
            }
            id = R.id.fourth_item;
            SettingItemView fourthItem = (SettingItemView) ViewBindings.findChildViewById(rootView, id);
            if (fourthItem == null) {
                break missingId;
            }
            id = R.id.time_lapse_add_task_interval_custom_detail_item;
            SettingItemView timeLapseAddTaskIntervalCustomDetailItem = (SettingItemView) ViewBindings.findChildViewById(rootView, id);
            if (timeLapseAddTaskIntervalCustomDetailItem == null) {
                break missingId;
            }
            id = R.id.sixth_item;
            SettingItemView sixthItem = (SettingItemView) ViewBindings.findChildViewById(rootView, id);
            if (sixthItem == null) {
                break missingId;
            }
            id = R.id.list_layout;
            LinearLayout listLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (listLayout == null) {
                break missingId;
            }
            id = R.id.hint_view;
            TextView hintView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (hintView == null) {
                break missingId;
            }
            id = R.id.notice_item;
            SettingItemView noticeItem = (SettingItemView) ViewBindings.findChildViewById(rootView, id);
            if (noticeItem == null) {
                break missingId;
            }
            id = R.id.divider_view;
            View dividerView = ViewBindings.findChildViewById(rootView, id);
            if (dividerView == null) {
                break missingId;
            }
            id = R.id.eighth_item;
            SettingItemView eighthItem = (SettingItemView) ViewBindings.findChildViewById(rootView, id);
            if (eighthItem == null) {
                break missingId;
            }
            id = R.id.ninth_item;
            SettingItemView ninthItem = (SettingItemView) ViewBindings.findChildViewById(rootView, id);
            if (ninthItem == null) {
                break missingId;
            }
            id = R.id.title_bar;
            TitleBar titleBar = (TitleBar) ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }
            return new SettingItemsBinding((LinearLayout) rootView, groupLayout, intervalText, startTipText, footerView, firstItem, secondItem, thirdItem, fourthItem, timeLapseAddTaskIntervalCustomDetailItem, sixthItem, listLayout, hintView, noticeItem, dividerView, eighthItem, ninthItem, titleBar);
        }
        // A resource name is used rather than the raw int so the message shows the readable entry
        // name of the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * No parent and no attach, so layout params on the XML root are not applied and the caller
     * must place the root itself.
     */
    public static SettingItemsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToRoot is always false in the inflate call so bind receives the layout root; attaching
     * happens afterwards with addView only when the flag is true, which requires a non-null
     * parent.
     */
    public static SettingItemsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean dataBindingComponent) {
        View root = inflater.inflate(R.layout.time_lapse_add_task, parent, false);
        if (dataBindingComponent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
