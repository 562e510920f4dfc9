/*
 * Binds each alarm time bean to a list row that shows its time, its content and an on/off switch,
 * and passes row clicks, switch toggles and long-press deletions to an AlarmItemListener by row
 * position. The switch handler flips the bean's flag itself before notifying the listener, so the
 * listener receives the new state. A touch listener saves the raw press point in fields shared by
 * all rows. The long-click handler then reads those fields to place a delete popup under the
 * finger, which relies on the down event arriving before the long click.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui.alarm;

import com.melsaro.ipc.R;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jaltatia.tpdevicesettingimplmodule.bean.SettingAlarmTimeBean;
import com.jaltatia.tpdevicesettingimplmodule.ui.DeviceSettingModifyActivity;
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter;
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder;
import com.jaltatia.uifoundation.popupwindow.FingertipPopupWindow;
import com.jaltatia.uifoundation.view.AnimationSwitch;

import java.util.List;


import app.track.TrackProxy;

public class AlarmTimeAdapter extends BaseRecyclerAdapter<SettingAlarmTimeBean> {
    /**
     * Receives every row event; each handler checks it for null, so with no listener the long
     * press still opens the popup but deleting does nothing.
     */
    public final AlarmItemListener itemListener;
    /**
     * Raw screen coordinates of the latest ACTION_DOWN on any row, overwritten on each press and
     * read by the long-click handler.
     */
    public float downX;
    public float downY;

    /**
     * Each callback receives the adapter position captured when the row was bound in convert.
     */
    public interface AlarmItemListener {
        void onItemClicked(int position);

        void onItemDeleted(int position);

        void onAlarmSwitchChanged(int index, boolean isAlarm);
    }

    public AlarmTimeAdapter(Context context, int layoutId, AlarmItemListener itemClickListener, List<SettingAlarmTimeBean> items) {
        super(context, layoutId, items);
        this.itemListener = itemClickListener;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, int position) {
        SettingAlarmTimeBean item = items.get(position);
        TextView time = (TextView) holder.getView(R.id.tv_alarm_time);
        TextView content = (TextView) holder.getView(R.id.tv_alarm_content);
        time.setText(item.getShowAlarmTime());
        content.setText(item.getAlarmContent());
        AnimationSwitch switchIPC = (AnimationSwitch) holder.getView(R.id.as_alarm_on);
        // Sets the switch's starting state from the bean; startSwitchAnimation is used only after
        // a user toggle below.
        switchIPC.initAnimationSwitch(item.isAlarm());
        switchIPC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackProxy.INSTANCE.trackClick(view);
                if (itemListener != null) {
                    // The bean is flipped before the callback, so the listener and the animation
                    // both get the new value: a switch that showed on reports false.
                    item.setIsAlarm(!item.isAlarm());
                    itemListener.onAlarmSwitchChanged(position, item.isAlarm());
                    switchIPC.startSwitchAnimation(item.isAlarm());
                }
            }
        });
        // Remember the touch point so the delete popup opens where the item was pressed
        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = motionEvent.getRawX();
                    downY = motionEvent.getRawY();
                }
                // Returning false leaves the touch unconsumed, so click and long-click detection
                // still run on the row.
                return false;
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackProxy.INSTANCE.trackClick(view);
                if (itemListener != null) {
                    itemListener.onItemClicked(position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                TrackProxy.INSTANCE.trackLongClick(view);
                // The context is cast to DeviceSettingModifyActivity, so the adapter must be built
                // with that activity or the cast throws ClassCastException.
                FingertipPopupWindow window = new FingertipPopupWindow((DeviceSettingModifyActivity) context, R.layout.fingertip_popup_delete, view, (int) downX, (int) downY);
                window.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TrackProxy.INSTANCE.trackClick(view);
                        window.dismiss();
                        if (itemListener != null) {
                            itemListener.onItemDeleted(position);
                        }
                    }
                });
                // Returning true consumes the long press, so the ordinary click listener does not
                // also fire.
                return true;
            }
        });
    }
}
