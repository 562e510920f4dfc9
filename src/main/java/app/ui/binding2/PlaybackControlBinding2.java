/*
 * Exposes fifteen descendants of a view tree whose root is a ConstraintLayout as final, typed
 * fields. bind takes an already inflated view and resolves each child by resource id in a fixed
 * order. It stops at the first id it cannot find and reports that id by name; otherwise it
 * constructs the binding with the root cast to ConstraintLayout. getRoot returns that root. Some
 * field names differ from the ids they are bound from, so the R.id references inside bind, not the
 * field names, tie this class to the layout.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import res.R;

public final class PlaybackControlBinding2 implements ViewBinding {
  /**
   * The same object that bind received, stored as ConstraintLayout after the cast in bind.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView bottomPanel;

  @NonNull
  public final ConstraintLayout clBottomButtonList;

  /**
   * Bound from clear_alarm_btn. Renaming this field does not change the lookup, while renaming
   * that layout id requires changing the reference in bind.
   */
  @NonNull
  public final TextView clearAlarmButton;

  @NonNull
  public final ImageView cloudRecord;

  @NonNull
  public final RelativeLayout leftBtnLayout;

  @NonNull
  public final ImageView localRecord;

  /**
   * Bound from time_slice_record_btn; the field name drops the btn suffix, so searching for the id
   * will not find this field.
   */
  @NonNull
  public final ImageView timeSliceRecord;

  @NonNull
  public final RelativeLayout middleBtnLayout;

  @NonNull
  public final ImageView snapshot;

  @NonNull
  public final ImageView talkBtn;

  @NonNull
  public final RelativeLayout talkLayout;

  @NonNull
  public final ImageView topPanel;

  @NonNull
  public final ImageView zoomBtn;

  @NonNull
  public final RelativeLayout rightBtnLayout;

  @NonNull
  public final ImageView rightBtn;

  /**
   * Assigns each argument directly without checking; only bind guarantees that all fifteen
   * children were found before this runs.
   */
  public PlaybackControlBinding2(@NonNull ConstraintLayout rootView, @NonNull ImageView bottomPanel,
      @NonNull ConstraintLayout clBottomButtonList, @NonNull TextView clearAlarmButton,
      @NonNull ImageView cloudRecord, @NonNull RelativeLayout leftBtnLayout,
      @NonNull ImageView localRecord, @NonNull ImageView timeSliceRecord,
      @NonNull RelativeLayout middleBtnLayout, @NonNull ImageView snapshot,
      @NonNull ImageView talkBtn, @NonNull RelativeLayout talkLayout, @NonNull ImageView topPanel,
      @NonNull ImageView zoomBtn, @NonNull RelativeLayout rightBtnLayout,
      @NonNull ImageView rightBtn) {
    this.rootView = rootView;
    this.bottomPanel = bottomPanel;
    this.clBottomButtonList = clBottomButtonList;
    this.clearAlarmButton = clearAlarmButton;
    this.cloudRecord = cloudRecord;
    this.leftBtnLayout = leftBtnLayout;
    this.localRecord = localRecord;
    this.timeSliceRecord = timeSliceRecord;
    this.middleBtnLayout = middleBtnLayout;
    this.snapshot = snapshot;
    this.talkBtn = talkBtn;
    this.talkLayout = talkLayout;
    this.topPanel = topPanel;
    this.zoomBtn = zoomBtn;
    this.rightBtnLayout = rightBtnLayout;
    this.rightBtn = rightBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlaybackControlBinding2 bind(@NonNull View rootView) {
    // Breaking out of the block reports the first required view that is missing.
    int id;
    missingId: {
      id = R.id.bottom_panel;
      ImageView bottomPanel = ViewBindings.findChildViewById(rootView, id);
      if (bottomPanel == null) {
        break missingId;
      }

      id = R.id.cl_bottom_button_list;
      ConstraintLayout clBottomButtonList = ViewBindings.findChildViewById(rootView, id);
      if (clBottomButtonList == null) {
        break missingId;
      }

      id = R.id.clear_alarm_btn;
      TextView clearAlarmButton = ViewBindings.findChildViewById(rootView, id);
      if (clearAlarmButton == null) {
        break missingId;
      }

      id = R.id.cloud_record;
      ImageView cloudRecord = ViewBindings.findChildViewById(rootView, id);
      if (cloudRecord == null) {
        break missingId;
      }

      id = R.id.left_btn_layout;
      RelativeLayout leftBtnLayout = ViewBindings.findChildViewById(rootView, id);
      if (leftBtnLayout == null) {
        break missingId;
      }

      id = R.id.local_record;
      ImageView localRecord = ViewBindings.findChildViewById(rootView, id);
      if (localRecord == null) {
        break missingId;
      }

      id = R.id.time_slice_record_btn;
      ImageView timeSliceRecord = ViewBindings.findChildViewById(rootView, id);
      if (timeSliceRecord == null) {
        break missingId;
      }

      id = R.id.middle_btn_layout;
      RelativeLayout middleBtnLayout = ViewBindings.findChildViewById(rootView, id);
      if (middleBtnLayout == null) {
        break missingId;
      }

      id = R.id.snapshot;
      ImageView snapshot = ViewBindings.findChildViewById(rootView, id);
      if (snapshot == null) {
        break missingId;
      }

      id = R.id.talk_btn;
      ImageView talkBtn = ViewBindings.findChildViewById(rootView, id);
      if (talkBtn == null) {
        break missingId;
      }

      id = R.id.talk_layout;
      RelativeLayout talkLayout = ViewBindings.findChildViewById(rootView, id);
      if (talkLayout == null) {
        break missingId;
      }

      id = R.id.top_panel;
      ImageView topPanel = ViewBindings.findChildViewById(rootView, id);
      if (topPanel == null) {
        break missingId;
      }

      id = R.id.zoom_btn;
      ImageView zoomBtn = ViewBindings.findChildViewById(rootView, id);
      if (zoomBtn == null) {
        break missingId;
      }

      id = R.id.right_btn_layout;
      RelativeLayout rightBtnLayout = ViewBindings.findChildViewById(rootView, id);
      if (rightBtnLayout == null) {
        break missingId;
      }

      id = R.id.right_btn;
      ImageView rightBtn = ViewBindings.findChildViewById(rootView, id);
      if (rightBtn == null) {
        break missingId;
      }

      // Runs only when every check above passed. The cast demands a ConstraintLayout root, and a
      // different root type throws ClassCastException here.
      return new PlaybackControlBinding2((ConstraintLayout) rootView, bottomPanel,
          clBottomButtonList, clearAlarmButton, cloudRecord, leftBtnLayout, localRecord,
          timeSliceRecord, middleBtnLayout, snapshot, talkBtn, talkLayout, topPanel, zoomBtn,
          rightBtnLayout, rightBtn);
    }
    // Converts the integer kept in id into its resource name. For example, if bottom_panel is
    // found but cl_bottom_button_list is absent, id still holds R.id.cl_bottom_button_list and the
    // message ends with id/cl_bottom_button_list.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing with an exception guarantees that any returned binding has all fifteen child fields
    // set.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
