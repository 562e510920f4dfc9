/*
 * Keeps the check state of share-info rows apart from the beans, in a set that is pruned when the
 * list is replaced and reported to the check listener after each change as a count and an
 * all-checked flag. Subclasses call bindCommon while binding to set up the check box and the row's
 * touch, click and long-click handlers. Those handlers work out the row from the holder's current
 * binding position minus the header rows. A touch-down stores the raw screen point on the holder,
 * and a long press later passes that point to showItemMenu.
 */
package app.share.ui;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.jaltatia.tpshareimplmodule.bean.ShareInfoDeviceBean;
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import app.track.TrackProxy;

/**
 * The rows of a list of share infos (one device's sharers, or one friend's devices). In device
 * mode each row carries a check box and a tap checks it; otherwise a tap opens the row
 * (onItemClick) and a long press its menu at the touch point (showItemMenu).
 */
public abstract class ShareBaseAdapter<VH extends CheckableViewHolder> extends BaseRecyclerViewAdapter<VH> {

    protected final boolean deviceMode;
    protected List<ShareInfoDeviceBean> shareInfoList;
    /**
     * Membership is by reference, so two equal but distinct beans are checked separately. The
     * retainAll and contains calls below match only the very same objects.
     */
    private final Set<ShareInfoDeviceBean> checkedShareInfos = Collections.newSetFromMap(new IdentityHashMap<>());
    private OnCheckChangeListener checkChangeListener;
    private ShareItemClickListener itemClickListener;

    public ShareBaseAdapter(boolean deviceMode, List<ShareInfoDeviceBean> shareInfoList) {
        this.deviceMode = deviceMode;
        this.shareInfoList = shareInfoList;
    }

    public void setData(List<ShareInfoDeviceBean> shareInfoList) {
        this.shareInfoList = shareInfoList;
        // Drops the checks of beans that are not in the new list. Neither the rows nor the check
        // listener are notified here.
        checkedShareInfos.retainAll(shareInfoList);
    }

    public void setCheckChangeListener(OnCheckChangeListener checkChangeListener) {
        this.checkChangeListener = checkChangeListener;
    }

    public void setItemClickListener(ShareItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public int getCheckedCount() {
        return checkedShareInfos.size();
    }

    /** An empty list counts as all checked. */
    public boolean isAllChecked() {
        // Compares counts only, e.g. 3 checked of 3 rows gives true. It relies on setData having
        // pruned the checks of beans outside the list.
        return checkedShareInfos.size() == shareInfoList.size();
    }

    public void setAllChecked(boolean checked) {
        checkedShareInfos.clear();
        if (checked) {
            checkedShareInfos.addAll(shareInfoList);
        }
        // Rebinds every row so the boxes show the new state, then tells the listener once.
        notifyDataSetChanged();
        notifyCheckChanged();
    }

    /** The checked share infos in list order. */
    public ArrayList<ShareInfoDeviceBean> getCheckedShareInfos() {
        // Walks the list rather than the set, because an identity set has no order.
        ArrayList<ShareInfoDeviceBean> result = new ArrayList<>();
        for (ShareInfoDeviceBean bean : shareInfoList) {
            if (checkedShareInfos.contains(bean)) {
                result.add(bean);
            }
        }
        return result;
    }

    private void notifyCheckChanged() {
        if (checkChangeListener != null) {
            checkChangeListener.onCheckChanged(getCheckedCount(), isAllChecked());
        }
    }

    /** The check box and the taps of a row; subclasses fill in its texts. */
    @SuppressLint("ClickableViewAccessibility")
    public void bindCommon(VH holder, int position) {
        ShareInfoDeviceBean bean = shareInfoList.get(position);
        holder.checkBox.setVisibility(deviceMode ? View.VISIBLE : View.GONE);
        holder.checkBox.setChecked(checkedShareInfos.contains(bean));
        // Returning false lets the touch go on to the click and long-click handling; only the down
        // point is kept.
        holder.itemView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                holder.touchStartX = event.getRawX();
                holder.touchStartY = event.getRawY();
            }
            return false;
        });
        holder.itemView.setOnClickListener(v -> {
            TrackProxy.INSTANCE.trackClick(v);
            // Read at click time and offset by the header rows. With one header, adapter position
            // 3 gives list index 2; an unbound holder gives a negative index and is ignored.
            int current = holder.getBindingAdapterPosition() - getHeaderCount();
            if (current < 0 || current >= shareInfoList.size()) {
                return;
            }
            if (deviceMode) {
                ShareInfoDeviceBean item = shareInfoList.get(current);
                // Toggles the row: remove returns false when the bean was unchecked, and then it
                // is added. Only this holder's box is refreshed.
                if (!checkedShareInfos.remove(item)) {
                    checkedShareInfos.add(item);
                }
                holder.checkBox.setChecked(checkedShareInfos.contains(item));
                notifyCheckChanged();
            } else if (itemClickListener != null) {
                itemClickListener.onItemClick(current);
            }
        });
        if (deviceMode) {
            holder.itemView.setOnLongClickListener(null);
            holder.itemView.setLongClickable(false);
        } else {
            holder.itemView.setOnLongClickListener(v -> {
                TrackProxy.INSTANCE.trackLongClick(v);
                int current = holder.getBindingAdapterPosition() - getHeaderCount();
                if (itemClickListener != null && current >= 0 && current < shareInfoList.size()) {
                    itemClickListener.showItemMenu(v, current, (int) holder.touchStartX, (int) holder.touchStartY);
                }
                // Consumes the long press even without a listener, so no click follows it.
                return true;
            });
        }
    }

    public interface OnCheckChangeListener {
        void onCheckChanged(int selectedCount, boolean isAllChecked);
    }

    public interface ShareItemClickListener {
        void onItemClick(int position);

        void showItemMenu(View view, int position, int x, int y);
    }
}
