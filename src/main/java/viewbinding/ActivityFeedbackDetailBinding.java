/*
 * Inflates or wraps the feedback detail layout and resolves thirteen required child views into
 * typed fields once, so the screen can reach them without repeated lookups. inflate never attaches
 * during inflation, adds the root to the container only when asked, and passes the root to bind.
 * bind looks up each id in turn with ViewBindings.findChildViewById and stops at the first absent
 * one, throwing a NullPointerException that carries that id's resource name. Only when every view
 * is found does it build the binding.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.SettingItemView;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/**
 * Binding for activity_feedback_detail.xml, the feedback detail form (questions, description, pictures, device choice sheet).
 */
public final class ActivityFeedbackDetailBinding implements ViewBinding {
    /**
     * This is the layout's top element, which bind casts from the inflated view, so the layout
     * must start with a FrameLayout.
     */
    public final FrameLayout rootView;
    public final TitleBar mineQuestionFeedbackDetailTitleBar;
    public final TextView mineQuestionFeedbackDetailQuestionLabelTv;
    public final RecyclerView mineQuestionFeedbackDetailQuestionRecycleview;
    /**
     * Typed as a plain EditText, so an AppCompatEditText in the layout still passes bind's cast,
     * since it extends EditText.
     */
    public final EditText mineQuestionFeedbackDetailInputEdt;
    public final TextView mineQuestionFeedbackDetailMaxWordCountTv;
    public final LinearLayout feedbackUploadPicLayout;
    public final TextView mineQuestionFeedbackDetailDeviceLabelTv;
    /**
     * SettingItemView comes from the UI foundation library, and the layout must declare that class
     * or a subclass at this id, or bind's cast fails.
     */
    public final SettingItemView mineQuestionFeedbackDetailDeviceSelectLayout;
    public final View mineQuestionFeedbackDetailSubmitCoverView;
    public final LinearLayout mineQuestionFeedbackDetailDeviceSelectTl;
    public final TextView mineQuestionFeedbackDetailDeviceCancelTv;
    public final TextView mineQuestionFeedbackDetailDeviceConfirmTv;
    public final RecyclerView mineQuestionFeedbackDetailDeviceRecycler;

    /**
     * Stores the views as given, without checks. Only bind guarantees that none of them is null
     * and that each has the expected type.
     */
    public ActivityFeedbackDetailBinding(FrameLayout rootView, TitleBar mineQuestionFeedbackDetailTitleBar, TextView mineQuestionFeedbackDetailQuestionLabelTv, RecyclerView mineQuestionFeedbackDetailQuestionRecycleview, EditText mineQuestionFeedbackDetailInputEdt, TextView mineQuestionFeedbackDetailMaxWordCountTv, LinearLayout feedbackUploadPicLayout, TextView mineQuestionFeedbackDetailDeviceLabelTv, SettingItemView mineQuestionFeedbackDetailDeviceSelectLayout, View mineQuestionFeedbackDetailSubmitCoverView, LinearLayout mineQuestionFeedbackDetailDeviceSelectTl, TextView mineQuestionFeedbackDetailDeviceCancelTv, TextView mineQuestionFeedbackDetailDeviceConfirmTv, RecyclerView mineQuestionFeedbackDetailDeviceRecycler) {
        this.rootView = rootView;
        this.mineQuestionFeedbackDetailTitleBar = mineQuestionFeedbackDetailTitleBar;
        this.mineQuestionFeedbackDetailQuestionLabelTv = mineQuestionFeedbackDetailQuestionLabelTv;
        this.mineQuestionFeedbackDetailQuestionRecycleview = mineQuestionFeedbackDetailQuestionRecycleview;
        this.mineQuestionFeedbackDetailInputEdt = mineQuestionFeedbackDetailInputEdt;
        this.mineQuestionFeedbackDetailMaxWordCountTv = mineQuestionFeedbackDetailMaxWordCountTv;
        this.feedbackUploadPicLayout = feedbackUploadPicLayout;
        this.mineQuestionFeedbackDetailDeviceLabelTv = mineQuestionFeedbackDetailDeviceLabelTv;
        this.mineQuestionFeedbackDetailDeviceSelectLayout = mineQuestionFeedbackDetailDeviceSelectLayout;
        this.mineQuestionFeedbackDetailSubmitCoverView = mineQuestionFeedbackDetailSubmitCoverView;
        this.mineQuestionFeedbackDetailDeviceSelectTl = mineQuestionFeedbackDetailDeviceSelectTl;
        this.mineQuestionFeedbackDetailDeviceCancelTv = mineQuestionFeedbackDetailDeviceCancelTv;
        this.mineQuestionFeedbackDetailDeviceConfirmTv = mineQuestionFeedbackDetailDeviceConfirmTv;
        this.mineQuestionFeedbackDetailDeviceRecycler = mineQuestionFeedbackDetailDeviceRecycler;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * With no container, the inflater has no parent to build LayoutParams from, so the root's
     * layout attributes are not applied.
     */
    public static ActivityFeedbackDetailBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityFeedbackDetailBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attach) {
        // attachToRoot is kept false so that inflate returns the layout's root and not the
        // container. bind needs that root to cast it to FrameLayout.
        View inflaterView = inflater.inflate(R.layout.activity_feedback_detail, container, false);
        if (attach) {
            // If attach is true, the container must not be null, because addView is called on it.
            container.addView(inflaterView);
        }
        return bind(inflaterView);
    }

    public static ActivityFeedbackDetailBinding bind(View view) {
        // id_id and child are reused for every lookup. id_id must be set before each search,
        // because the error message reads it.
        int id_id;
        View child;
        // Lookups run in field order, so when several ids are missing, the first one in this
        // sequence is the one reported.
        id_id = R.id.mine_question_feedback_detail_title_bar;
        // findChildViewById searches the children of view but not view itself, so an id placed on
        // the root element would come back null here.
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            // getResourceName turns the numeric id into its package:type/name form for the
            // message. For an id unknown to the resources, it throws Resources.NotFoundException
            // instead.
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        // This cast is unchecked, so a different widget under this id surfaces as a
        // ClassCastException rather than as the missing-view error.
        TitleBar mineQuestionFeedbackDetailTitleBar = (TitleBar) child;
        id_id = R.id.mine_question_feedback_detail_question_label_tv;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        TextView mineQuestionFeedbackDetailQuestionLabelTv = (TextView) child;
        id_id = R.id.mine_question_feedback_detail_question_recycleview;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        RecyclerView mineQuestionFeedbackDetailQuestionRecycleview = (RecyclerView) child;
        id_id = R.id.mine_question_feedback_detail_input_edt;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        EditText mineQuestionFeedbackDetailInputEdt = (EditText) child;
        id_id = R.id.mine_question_feedback_detail_max_word_count_tv;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        TextView mineQuestionFeedbackDetailMaxWordCountTv = (TextView) child;
        // This id alone lacks the prefix the other ids share, so renaming the ids by that prefix
        // in the layout would leave it behind.
        id_id = R.id.feedback_upload_pic_layout;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        LinearLayout feedbackUploadPicLayout = (LinearLayout) child;
        id_id = R.id.mine_question_feedback_detail_device_label_tv;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        TextView mineQuestionFeedbackDetailDeviceLabelTv = (TextView) child;
        id_id = R.id.mine_question_feedback_detail_device_select_layout;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        // The cast fails unless the element at this id is a SettingItemView or a subclass of it.
        SettingItemView mineQuestionFeedbackDetailDeviceSelectLayout = (SettingItemView) child;
        id_id = R.id.mine_question_feedback_detail_submit_cover_view;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        // The cast to View can never fail, so any element type at this id is accepted. Only its
        // absence stops bind.
        View mineQuestionFeedbackDetailSubmitCoverView = (View) child;
        id_id = R.id.mine_question_feedback_detail_device_select_tl;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        LinearLayout mineQuestionFeedbackDetailDeviceSelectTl = (LinearLayout) child;
        id_id = R.id.mine_question_feedback_detail_device_cancel_tv;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        TextView mineQuestionFeedbackDetailDeviceCancelTv = (TextView) child;
        id_id = R.id.mine_question_feedback_detail_device_confirm_tv;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        TextView mineQuestionFeedbackDetailDeviceConfirmTv = (TextView) child;
        // This is the last lookup. Getting past its check means all thirteen views were found.
        id_id = R.id.mine_question_feedback_detail_device_recycler;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        RecyclerView mineQuestionFeedbackDetailDeviceRecycler = (RecyclerView) child;
        // The root is cast only after every child lookup has succeeded. A top element other than
        // FrameLayout therefore fails here with ClassCastException, even when all the children are
        // present.
        return new ActivityFeedbackDetailBinding((FrameLayout) view, mineQuestionFeedbackDetailTitleBar, mineQuestionFeedbackDetailQuestionLabelTv, mineQuestionFeedbackDetailQuestionRecycleview, mineQuestionFeedbackDetailInputEdt, mineQuestionFeedbackDetailMaxWordCountTv, feedbackUploadPicLayout, mineQuestionFeedbackDetailDeviceLabelTv, mineQuestionFeedbackDetailDeviceSelectLayout, mineQuestionFeedbackDetailSubmitCoverView, mineQuestionFeedbackDetailDeviceSelectTl, mineQuestionFeedbackDetailDeviceCancelTv, mineQuestionFeedbackDetailDeviceConfirmTv, mineQuestionFeedbackDetailDeviceRecycler);
    }
}
