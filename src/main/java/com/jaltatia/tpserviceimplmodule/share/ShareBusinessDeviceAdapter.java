/*
 * Binds share-device beans into list rows showing the device or channel name, a preview image, a
 * "selected" mark and a "shared" mark, and optionally a checkbox. Checked state is kept twice: as
 * a flag on each bean and as the checkedDevices list. toggleItem, selectAll and clearSelection
 * update both and enforce maxSelectCount when limitEnabled. Results go out through
 * OnSelectionListener. The mode field picks row behaviour: mode 1 forwards taps to
 * OnItemClickListener, other modes toggle the row when selectable, and mode 2 also records the
 * touch point so a long press can open a popup there. Setters other than setSelectable take effect
 * at the next bind.
 */
package com.jaltatia.tpserviceimplmodule.share;

import com.melsaro.ipc.R;
import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.cloudstorage3.CloudServiceHelper;
import app.cloudstorage3.ServiceHub;
import app.track.TrackProxy;

import com.jaltatia.tpserviceexportmodule.bean.BusinessShareDeviceBean;
import com.jaltatia.tpserviceexportmodule.bean.DeviceForService;
import com.jaltatia.uifoundation.imageview.RoundImageView;
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter;
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder;
import com.jaltatia.uifoundation.popupwindow.FingertipPopupWindow;
import com.jaltatia.uifoundation.view.TPSettingCheckBox;

import java.util.ArrayList;

public class ShareBusinessDeviceAdapter extends BaseRecyclerAdapter<BusinessShareDeviceBean> {

    /**
     * Checked beans in the order they were checked, kept in step with each bean's isChecked flag;
     * getCheckedDevices hands out this same list object.
     */
    public final ArrayList<BusinessShareDeviceBean> checkedDevices = new ArrayList<>();
    /**
     * Raw screen coordinates of the last ACTION_DOWN on a mode 2 row, used to place the long-press
     * popup.
     */
    public float touchX, touchY;
    public String selectedDeviceId;
    /**
     * Only applied when limitEnabled is true: with maxSelectCount 3 and three devices checked, the
     * next check is refused because 3 + 1 > 3.
     */
    public int maxSelectCount;
    public boolean limitEnabled;
    /**
     * 1 gives click-through rows with bottom dividers, 2 adds the long-press popup, and any other
     * value gives toggle-on-tap rows with child dividers.
     */
    public int mode;
    public int selectedChannelId;

    public OnSelectionListener selectionListener;
    public OnItemClickListener itemClickListener;
    public boolean selectable;

    /**
     * onItemCheckedChanged fires after each toggleItem call, including a refused one, which
     * reports false; onSelectionLimitReached fires when a check would pass the limit;
     * onItemLongClick fires from the long-press popup.
     */
    public interface OnSelectionListener {
        void onItemCheckedChanged(int position, boolean isChecked);
        void onSelectionLimitReached();
        void onItemLongClick(int position);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Checks unchecked items in list order until one more would pass the limit, and keeps the ones
     * checked so far. Example: max 2, one already checked, three unchecked: the first is added
     * (size 2), the second gives 3 > 2, so the limit callback fires and the method stops. No
     * per-item onItemCheckedChanged is sent, so callers refresh their own counters afterwards.
     */
    public void selectAll() {
        for (BusinessShareDeviceBean item : items) {
            if (!item.isChecked()) {
                if (limitEnabled && checkedDevices.size() + 1 > maxSelectCount) {
                    if (selectionListener != null) {
                        selectionListener.onSelectionLimitReached();
                    }
                    // Refresh before the early return so rows checked earlier in this pass are
                    // drawn checked.
                    notifyDataSetChanged();
                    return; // 超过选择数量限制，停止选择
                }else {
                    item.setChecked(true);
                    checkedDevices.add(item);
                }
            }
        }
        // 刷新列表
        notifyDataSetChanged();
    }

    public ShareBusinessDeviceAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, final int position) {
        BusinessShareDeviceBean item = items.get(position);
        // Device info is looked up again on each bind. NVR and multi-sensor devices show the
        // channel's display name; other devices show the alias.
        DeviceForService deviceBean = ServiceHub.INSTANCE.getDevInfoService().getDeviceInfo(item.getDeviceID(), -1, 0);
        TextView deviceNameTextView = (TextView) holder.getView(R.id.cloud_service_select_device_name_tv);
        TextView sharedTextView = (TextView) holder.getView(R.id.cloud_service_select_device_shared_tv);
        Button editDeviceNameButton = (Button) holder.getView(R.id.cloud_service_select_device_edit_name);
        RoundImageView previewImageView = (RoundImageView) holder.getView(R.id.cloud_service_select_device_thumbnail);
        TPSettingCheckBox selectCheckBox = (TPSettingCheckBox) holder.getView(R.id.cloud_service_select_device_check_box);
        TextView selectedTextView = (TextView) holder.getView(R.id.cloud_service_select_device_selected);
        View childDivider = holder.getView(R.id.cloud_service_select_device_child_divider);
        View bottomDivider = holder.getView(R.id.group_item_divider);
        deviceNameTextView.setText(deviceBean.isNVR() || deviceBean.isSupportMultiSensor() ? CloudServiceHelper.INSTANCE.getChannelDisplayName(deviceBean, item.getChannelID()) : deviceBean.getAlias());
        CloudServiceHelper.INSTANCE.loadPreviewImage(context, deviceBean, item.getChannelID(), previewImageView);
        // A negative selected channel counts as 0, so setSelectedDevice(id, -1) marks the item
        // with channel 0 of that device.
        if (TextUtils.equals(selectedDeviceId, item.getDeviceID()) && Math.max(selectedChannelId, 0) == item.getChannelID()) {
            selectedTextView.setVisibility(View.VISIBLE);
        } else {
            selectedTextView.setVisibility(View.GONE);
        }
        int sharedVisibility = ServiceHub.INSTANCE.getShareService().isShareEnabled(item.getDeviceID(), item.getChannelID()) ? View.VISIBLE : View.GONE;
        sharedTextView.setVisibility(sharedVisibility);
        editDeviceNameButton.setVisibility(View.GONE);
        int checkBoxVisibility = selectable ? View.VISIBLE : View.GONE;
        selectCheckBox.setVisibility(checkBoxVisibility);
        selectCheckBox.setSrc(R.drawable.checkbox_unchecked, R.drawable.checkbox_checked, R.drawable.checkbox_disabled);
        // The listeners below are rebound on every bind, so they always use the position from the
        // latest bind.
        final int finalPosition = position;
        selectCheckBox.setChecked(items.get(position).isChecked());
        // The checkbox goes through toggleItem so the limit check and the listener calls apply
        // just as they do for row taps.
        selectCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                toggleItem(finalPosition);
            }
        });
        if (mode == 1) {
            childDivider.setVisibility(View.GONE);
            // 最后一个不显示分割线
            if (position == getItemCount() - 1) {
                bottomDivider.setVisibility(View.GONE);
            } else {
                bottomDivider.setVisibility(View.VISIBLE);
            }
        } else {
            bottomDivider.setVisibility(View.GONE);
            childDivider.setVisibility(View.VISIBLE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                // Mode 1 rows never toggle on tap; other modes toggle only while selectable.
                if (mode == 1) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(finalPosition);
                    }
                }else {
                    if (selectable) {
                        toggleItem(finalPosition);
                    }
                }
            }
        });
        if (mode == 2) {
            holder.itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        //获取的是相对于整个屏幕的X，Y值，而不是设置了android:layout_marginTop等后的距离
                        touchX = event.getRawX();
                        touchY = event.getRawY();
                    }
                    // Returning false lets the event go on to click and long-click handling; the
                    // listener only records coordinates.
                    return false;
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    TrackProxy.INSTANCE.trackLongClick(v);
                    // The popup is used only outside selection mode. Its construction casts
                    // context to ShareBusinessDeviceActivity, so mode 2 needs the adapter to be
                    // built with that activity.
                    boolean shouldHandleLongClick = !selectable;

                    if (shouldHandleLongClick) {
                        FingertipPopupWindow fingertipPw=new FingertipPopupWindow((ShareBusinessDeviceActivity) context,R.layout.fingertip_screen,v,(int)touchX,(int)touchY);
                        fingertipPw.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TrackProxy.INSTANCE.trackClick(v);
                                fingertipPw.dismiss();
                                if (selectionListener != null) {
                                    selectionListener.onItemLongClick(finalPosition);
                                }
                            }
                        });
                        // Consuming the long press keeps the row's click listener from also
                        // firing.
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Unchecks every bean, empties checkedDevices and redraws all rows, without calling the
     * listener.
     */
    public void clearSelection() {
        for (BusinessShareDeviceBean item : items) {
            item.setChecked(false);
            // 删除所有选中设备
            checkedDevices.clear();
        }
        // 刷新列表
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return checkedDevices.size();
    }

    public ArrayList<BusinessShareDeviceBean> getCheckedDevices() {
        return checkedDevices;
    }

    /**
     * Flips the flag first. If that produces a check that would pass the limit, the flag is
     * flipped back, the listener gets false and then the limit callback, and the row is not
     * redrawn. Positions at or past the end are ignored.
     */
    public final void toggleItem(int position) {
        if (position >= items.size()) {
            return;
        }
        BusinessShareDeviceBean item = items.get(position);
        item.setChecked(!item.isChecked());

        if (item.isChecked()) {
            if (limitEnabled && checkedDevices.size() + 1 > maxSelectCount) {
                // 超过选择数量限制
                item.setChecked(false);
                if (selectionListener != null) {
                    selectionListener.onItemCheckedChanged(position, item.isChecked());
                    selectionListener.onSelectionLimitReached();
                }
                return;
            }
            checkedDevices.add(item);
        } else {
            // Removal uses the bean's equals, so the bean must match the one added at check time.
            checkedDevices.remove(item);
        }
        notifyItemChanged(position);

        if (selectionListener != null) {
            selectionListener.onItemCheckedChanged(position, item.isChecked());
        }
    }

    /**
     * No refresh here; the "selected" mark moves at the next bind.
     */
    public void setSelectedDevice(String selectedDeviceId, int channelId) {
        this.selectedDeviceId = selectedDeviceId;
        this.selectedChannelId = channelId;
    }

    public void setSelectionListener(OnSelectionListener listener) {
        this.selectionListener = listener;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Redraws every row so the checkbox visibility and the tap behaviour follow the new flag.
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        notifyDataSetChanged();
    }

}
