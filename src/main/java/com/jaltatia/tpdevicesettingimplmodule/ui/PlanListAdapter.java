/*
 * Binds PlanBean items into rows showing the plan's time range, its weekdays and an animated
 * switch for its enabled state. Taps on the switch and on the row are forwarded to
 * PlanItemListener by position. A long press opens a delete popup at the point where the finger
 * went down, which a touch listener records. A confirmed delete reports the plan's own index
 * instead of its position.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui;

import com.melsaro.ipc.R;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jaltatia.ipc.bean.PlanBean;
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter;
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder;
import com.jaltatia.uifoundation.popupwindow.FingertipPopupWindow;
import com.jaltatia.uifoundation.view.AnimationSwitch;

import java.util.List;

import app.track.TrackProxy;

public class PlanListAdapter extends BaseRecyclerAdapter<PlanBean> {
    /**
     * Raw screen coordinates of the latest ACTION_DOWN on any row; all rows share them, and the
     * long-click handler reads them.
     */
    public float rawX;
    public float rawY;
    public final PlanItemListener listener;

    public PlanListAdapter(Context context, int layoutId, PlanItemListener listener, List<PlanBean> items) {
        super(context, layoutId, items);
        this.listener = listener;
    }

    /**
     * Only reports the position; this method leaves the bean and the switch unchanged.
     */
    private void onSwitchClicked(int position, View v) {
        if (listener != null) {
            listener.onPlanEnableChanged(position);
        }
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, int position) {
        PlanBean planBean = items.get(position);
        TextView timeItem = (TextView) holder.getView(R.id.plan_list_item_time_item);
        TextView weekdaysItem = (TextView) holder.getView(R.id.plan_list_item_weekdays_item);

        timeItem.setText(context.getString(R.string.device_setting_alarm_plan_item_time, planBean.getStartTimeString(context), planBean.getEndTimeString(context)));
        weekdaysItem.setText(planBean.getWeekdaysString(context, false));
        AnimationSwitch switchView = (AnimationSwitch) holder.getView(R.id.plan_list_item_switch);
        // Without a switch view, the row gets no enable callback.
        if (switchView != null) {
            switchView.startSwitchAnimation(planBean.isPlanEnable());
            switchView.setOnClickListener(v -> onSwitchClicked(position, v));
        }
        // Returns false so the press still reaches the click and long-click listeners after the
        // point is saved.
        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    rawX = event.getRawX();
                    rawY = event.getRawY();
                }
                return false;
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                if (listener != null) {
                    listener.onPlanClicked(position);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                TrackProxy.INSTANCE.trackLongClick(v);
                // With exactly one plan the long press is consumed without a popup, so the last
                // remaining plan cannot be deleted from here.
                if (items.size() == 1) {
                    return true;
                }
                // Casts the adapter's context, so the adapter must be built with a
                // DeviceSettingModifyActivity. The popup is anchored at the saved press point.
                FingertipPopupWindow window = new FingertipPopupWindow((DeviceSettingModifyActivity)context, R.layout.layout_delete_tips, v, (int)rawX, (int)rawY);
                window.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v2) {
                        TrackProxy.INSTANCE.trackClick(v2);
                        window.dismiss();
                        if (listener != null) {
                            // Dismisses first, then reports getPlanIndex of the bean bound to this
                            // row, which the listener receives as planId.
                            listener.onPlanDeleteRequested(planBean.getPlanIndex());
                        }
                    }
                });
                return true;
            }
        });
    }

    /**
     * onPlanClicked and onPlanEnableChanged receive adapter positions, while onPlanDeleteRequested
     * receives the bean's plan index.
     */
    public interface PlanItemListener {
        void onPlanClicked(int position);
        void onPlanDeleteRequested(int planId);
        void onPlanEnableChanged(int position);
    }
}
