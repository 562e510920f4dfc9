/*
 * Shows the groups in a drop-down popup. The user can pick a group, open one for editing, cancel,
 * or drag rows below the first two into a new order. The adapter shows originalGroups and drags
 * reorder it in place, while currentGroups is a copy taken at construction. Each accepted move is
 * reported through ResultListener.onItemMoved and sets changed. On dismissal, onDismiss passes
 * changed and both lists to onResult.
 */
package app.devicelist2;


import com.melsaro.ipc.R;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltatia.ipc.bean.GroupBean;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.uifoundation.popupwindow.BaseDropDownPopupWindow;

import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.core.content.ContextCompat;
import devicelist.DeviceListManager;
import devicelist.DeviceListManagerKt;
import androidx.recyclerview.widget.ItemTouchHelper;
import drag.GroupDragSupport;
import app.track.TrackProxy;

public class GroupSelectPopupWindow extends BaseDropDownPopupWindow implements PopupWindow.OnDismissListener {

    public interface SelectListener {
        void onGroupSelected(GroupBean group);
        void onGroupEdit(GroupBean group);
        void onCancel();
    }

    public interface ResultListener {
        void onResult(boolean changed, List<GroupBean> groups, List<GroupBean> groupsBackup);

        void onItemMoved(int fromPos, int toPos);
    }

    /**
     * The caller's list, reordered in place by drags and shown by the adapter.
     */
    public final List<GroupBean> originalGroups;
    /**
     * Snapshot of the order at construction; drags never touch it.
     */
    public final List<GroupBean> currentGroups;


    public final GroupDragSupport.DragCallback dragCallback = new GroupDragSupport.DragCallback() {

        // The row being dragged, kept so its raised elevation can be reset on release.
        public RecyclerView.ViewHolder selectedHolder;

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // Action state 0 is ItemTouchHelper's idle state: the drag has ended, so the lifted
            // row drops back to elevation 0. Any other state lifts the new row by the
            // dragElevation dimension.
            if (actionState == 0) {
                if (selectedHolder != null) {
                    ViewCompat.setElevation(selectedHolder.itemView, 0);
                    selectedHolder = null;
                }
            } else {
                selectedHolder = viewHolder;
                ViewCompat.setElevation(viewHolder.itemView, viewHolder.itemView.getResources().getDimensionPixelOffset(R.dimen.dragElevation));
            }
        }

        @Override
        public boolean onMove(int fromPosition, int toPosition) {
            // The first two groups stay in place.
            if (fromPosition <= 1 || toPosition <= 1) {
                return false;
            }
            // Moves into or out of rows 0 and 1 were rejected above. groupStore.setCacheLimit
            // receives the same pair of positions as this swap.
            Collections.swap(originalGroups, fromPosition, toPosition);
            groupStore.setCacheLimit(fromPosition, toPosition);
            groupAdapter.notifyItemMoved(fromPosition, toPosition);
            // Rebinds every row between the two positions so click listeners and drag icons pick
            // up their new positions; moving 4 to 2 rebinds 3 rows starting at 2.
            groupAdapter.notifyItemRangeChanged(Math.min(fromPosition, toPosition), Math.abs(fromPosition - toPosition) + 1);
            // Stays true for the rest of the popup's life, even if later moves restore the
            // original order.
            changed = true;
            if (resultListener != null) {
                resultListener.onItemMoved(fromPosition, toPosition);
            }
            return true;
        }

        @Override
        public void onClearView(int pos) {
        }
    };

    public View contentLayout;
    public View closeButton;
    public SelectListener selectListener;
    public GroupListAdapter groupAdapter;
    public final String selectedId;
    public ResultListener resultListener;
    public boolean changed;
    public final DeviceListManager groupStore;
    public ItemTouchHelper touchHelper;

    public GroupSelectPopupWindow(Context activity, List<GroupBean> groups, String selectedId, Integer maxHeight) {
        // The base class receives the maximum height and the popup layout.
        super(activity, maxHeight, R.layout.group_select_popup);
        this.originalGroups = groups;
        currentGroups = new ArrayList<>();
        // Filled before initView and before any drag, so the snapshot holds the starting order.
        currentGroups.addAll(groups);
        this.selectedId = selectedId;
        changed = false;
        groupStore = DeviceListManagerKt.getDeviceListManager();
        // Called last because initView reads originalGroups and selectedId.
        initView();
    }

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public void initView() {
        View view = this.getContentView();
        setBackgroundDrawable(new BitmapDrawable((Resources) null, (Bitmap) null));
        setTouchable(true);
        setOutsideTouchable(true);
        TextView cancelButton = view.findViewById(R.id.groupCancelText);
        // With 21 or more groups, the cancel button becomes a notice: it gets no click listener,
        // and its background is removed and its text restyled.
        if (originalGroups.size() >= 21) {
            cancelButton.setText(view.getContext().getString(R.string.groupLimitReached));
            cancelButton.setBackground(null);
            cancelButton.setTextColor(ContextCompat.getColor(BaseApplication.instance, R.color.textHint));
            cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        } else {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackProxy.INSTANCE.trackClick(v);
                    if (selectListener != null) {
                        selectListener.onCancel();
                    }
                    // onCancel is called before the popup closes.
                    GroupSelectPopupWindow.super.dismiss();
                }
            });
        }

        RecyclerView groupListView = view.findViewById(R.id.groupRecyclerView);

        GroupDragSupport groupDragSupport = new GroupDragSupport(dragCallback);
        // touchHelper is assigned before the adapter is built because the adapter's drag listener
        // below reads it when a drag starts.
        touchHelper = new ItemTouchHelper(groupDragSupport);
        touchHelper.attachToRecyclerView(groupListView);



        groupListView.setLayoutManager(
                new LinearLayoutManager(view.getContext()));
        groupAdapter = new GroupListAdapter(originalGroups, selectedId, new GroupDragSupport.GroupDragListener() {
            @Override
            public void onStartDrag(RecyclerView.ViewHolder holder) {
                touchHelper.startDrag(holder);
            }
        });

        // The first row gets 16dp of top spacing and every other row 8dp.
        groupListView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(0,
                        TPScreenUtils.dp2px(parent.getChildAdapterPosition(view) == 0 ? 16 : 8, parent.getContext()),
                        0,
                        0);
            }
        });

        groupListView.setAdapter(groupAdapter);
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        // A zero change duration makes the range rebinds during a drag apply at once instead of
        // cross-fading.
        itemAnimator.setChangeDuration(0);
        groupListView.setItemAnimator(itemAnimator);
        groupAdapter.setGroupClickListener(new GroupListAdapter.OnGroupClickListener() {
            @Override
            public void onGroupSelect(GroupBean groupBean) {
                // Both callbacks close the popup before handing the group to selectListener.
                dismiss();
                if (selectListener != null) {
                    selectListener.onGroupSelected(groupBean);
                }
            }

            @Override
            public void onGroupEdit(GroupBean groupBean) {
                dismiss();
                if (selectListener != null) {
                    selectListener.onGroupEdit(groupBean);
                }
            }
        });

        closeButton = view.findViewById(R.id.groupCloseView);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                dismiss();
            }
        });

        contentLayout = view.findViewById(R.id.groupContentLayout);
        // Registering itself routes dismissals to onDismiss, which reports the drag result.
        setOnDismissListener(this);
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public void onDismiss() {
        if (resultListener != null) {
            // currentGroups, the starting snapshot, is passed as the groups argument, and
            // originalGroups, the reordered list, as groupsBackup.
            resultListener.onResult(changed, currentGroups, originalGroups);
        }
    }

    @Override
    public void setAnimation(TranslateAnimation translateAnimation, AlphaAnimation alphaAnimation) {
        // The list area plays the translate animation and the close button plays the alpha one.
        contentLayout.startAnimation(translateAnimation);
        closeButton.startAnimation(alphaAnimation);
    }
}
