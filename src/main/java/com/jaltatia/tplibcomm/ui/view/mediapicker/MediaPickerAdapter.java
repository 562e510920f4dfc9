/*
 * Backs the picker's four-column grid, binding thumbnails, play icons, durations, selection badges
 * and limit masks, and keeping its own list of selected items. A tap goes through handleItemClick
 * to the SelectionListener, which decides whether to call toggleSelection; that method changes the
 * selection and returns the same list the caller then holds. Partial refreshes use the two payload
 * objects, so a toggle redraws one badge, and all masks only when the selection reaches or leaves
 * maxSelect. updateData and restoreSelection replace the whole selection and rebind every cell.
 */
package com.jaltatia.tplibcomm.ui.view.mediapicker;


import com.melsaro.ipc.R;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltatia.filemanager.MultiMediaBean;
import com.jaltatia.image.imageloader.TPImageLoaderListener;
import com.jaltatia.image.imageloader.TPImageLoaderUtil;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.util.TPTimeUtils;
import com.jaltatia.util.TPViewUtils;

import app.ids.ResourceIdsG;
import java.util.ArrayList;
import java.util.List;

/**
 * 媒体选择Adapter
 */
public class MediaPickerAdapter extends RecyclerView.Adapter<MediaPickerAdapter.MediaViewHolder> {

    /** 上下文 */
    public final Context context;
    /** 数据列表 */
    public ArrayList<MultiMediaBean> items;
    /** 选择监听 */
    public final SelectionListener listener;
    /** 已选中项列表 */
    public final ArrayList<MultiMediaBean> selectedItems;
    /** 最大可选数量 */
    public final int maxSelect;
    /** 是否显示序号角标 */
    public final boolean showOrder;
    /** 是否显示视频时长 */
    public final boolean showDuration;

    /** 选择状态变化负载 */
    public final Object selectionPayload = new Object();
    /** 上限状态变化负载 */
    public final Object limitPayload = new Object();

    /**
     * 构造函数
     */
    public MediaPickerAdapter(Context context, ArrayList<MultiMediaBean> items, int maxSelect, boolean showOrder, boolean showDuration, SelectionListener listener) {
        // selectedItems starts empty and is filled only through updateData, toggleSelection or
        // restoreSelection.
        this.context = context;
        this.items = items;
        this.selectedItems = new ArrayList<>();
        this.listener = listener;
        this.maxSelect = maxSelect;
        this.showOrder = showOrder;
        this.showDuration = showDuration;
    }

    @Override
    public MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.media_picker_item, parent, false);
        MediaViewHolder viewHolder = new MediaViewHolder(view);
        // When durations are shown, the check container is pinned to the parent's top (0 is
        // ConstraintLayout's parent id) and its bottom constraint is cleared (-1 is unset).
        if (MediaViewHolder.getCheckContainer(viewHolder).getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams constraintLayoutParams = (ConstraintLayout.LayoutParams) MediaViewHolder.getCheckContainer(viewHolder).getLayoutParams();
            if (showDuration) {
                constraintLayoutParams.topToTop = 0;
                constraintLayoutParams.bottomToBottom = -1;
            }
            MediaViewHolder.getCheckContainer(viewHolder).setLayoutParams(constraintLayoutParams);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MediaViewHolder holder, int position) {
        if (position >= 0 && position < items.size()) {
            MultiMediaBean media = items.get(position);
            // Success shows the thumbnail and failure shows the placeholder instead, so a recycled
            // holder never keeps the previous item's state.
            TPImageLoaderUtil.getInstance().loadImgWithListener(context, media.getPath(), MediaViewHolder.getThumbnail(holder), new TPImageLoaderListener() {
                @Override
                public void onLoadSuccess(Drawable drawable) {
                    MediaViewHolder.getLoadFailImage(holder).setVisibility(View.GONE);
                    MediaViewHolder.getThumbnail(holder).setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadFail() {
                    MediaViewHolder.getLoadFailImage(holder).setVisibility(View.VISIBLE);
                    MediaViewHolder.getThumbnail(holder).setVisibility(View.GONE);
                }
            }, null);
            // The play icon is shown on every item but images (media type 1).
            TPViewUtils.setVisibility(media.getMediaType() == 1 ? View.GONE : View.VISIBLE, MediaViewHolder.getPlayIcon(holder));
            // 刷新角标/选中（初始化）
            updateOrderBadge(holder, media);
            // Duration is in milliseconds and is formatted in whole seconds, so 65,400 ms becomes
            // 65. Zero or less hides the text.
            if (showDuration && media.getDuration() > 0) {
                TPViewUtils.setVisibility(View.VISIBLE, MediaViewHolder.getDurationText(holder));
                TPViewUtils.setText(MediaViewHolder.getDurationText(holder), TPTimeUtils.getDurationStringWithChineseUnit((int) (media.getDuration() / 1000)));
            } else {
                TPViewUtils.setVisibility(View.GONE, MediaViewHolder.getDurationText(holder));
            }
            // 已达上限但未选中的项，显示遮罩
            updateMaskVisibility(holder, media);
            // The handler reads the holder's adapter position at tap time, not the bound position,
            // so it still hits the right item after the list shifts.
            holder.itemView.setOnClickListener(v -> handleItemClick(holder, v));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(MediaViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full rebind. Otherwise each payload redraws only its part,
        // compared by identity with this adapter's objects, and both may arrive in one call.
        if (position < 0 || position >= items.size()) return;
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        }
        MultiMediaBean media = items.get(position);
        for (Object payload : payloads) {
            if (payload.equals(selectionPayload)) {
                updateOrderBadge(holder, media);
            } else if (payload.equals(limitPayload)) {
                updateMaskVisibility(holder, media);
            }
        }
    }

    /** 处理item点击 */
    private void handleItemClick(MediaViewHolder holder, View itemView) {
        // A tap on an unselected item is dropped while exactly maxSelect items are selected, but a
        // selected item always reaches the listener so it can be removed. With maxSelect 9 and
        // nine chosen, only those nine cells respond.
        int position = holder.getAdapterPosition();
        if (position >= 0 && position < items.size()) {
            MultiMediaBean media = items.get(position);
            boolean isSelected = selectedItems.contains(media);
            if (listener != null) {
                if (selectedItems.size() != maxSelect || isSelected) {
                    listener.onItemToggled(position, media, isSelected);
                }
            }
        }
    }

    /** 更新单个item的序号/选中图标（仅刷新该item） */
    public final void updateOrderBadge(MediaViewHolder holder, MultiMediaBean media) {
        // The number is the item's 1-based index in selectedItems, found by equals, so the third
        // item chosen shows 3. Only the number or only the check icon is toggled, depending on
        // showOrder.
        if (selectedItems.contains(media)) {
            if (showOrder) {
                TPViewUtils.setVisibility(View.VISIBLE, MediaViewHolder.getOrderText(holder));
                for (int i = 0; i < selectedItems.size(); i++) {
                    if (selectedItems.get(i).equals(media)) {
                        MediaViewHolder.getOrderText(holder).setText(String.valueOf(i + 1));
                        break;
                    }
                }
            } else {
                TPViewUtils.setVisibility(View.VISIBLE, MediaViewHolder.getCheckIcon(holder));
            }
        } else {
            if (showOrder) {
                TPViewUtils.setVisibility(View.GONE, MediaViewHolder.getOrderText(holder));
            } else {
                TPViewUtils.setVisibility(View.GONE, MediaViewHolder.getCheckIcon(holder));
            }
        }
    }

    /** 更新单个item的遮罩可见性 */
    public final void updateMaskVisibility(MediaViewHolder holder, MultiMediaBean media) {
        // At exactly maxSelect every unselected cell is masked; below it all masks are hidden.
        if (selectedItems.size() == maxSelect) {
            TPViewUtils.setVisibility(selectedItems.contains(media) ? View.GONE : View.VISIBLE, MediaViewHolder.getMaskView(holder));
        } else {
            TPViewUtils.setVisibility(View.GONE, MediaViewHolder.getMaskView(holder));
        }
    }

    /** 更新数据并恢复已选状态 */
    public void updateData(ArrayList<MultiMediaBean> newItems, ArrayList<MultiMediaBean> currentSelected) {
        // The selection is copied into selectedItems rather than kept by reference.
        this.items = newItems;
        selectedItems.clear();
        selectedItems.addAll(currentSelected);
        notifyDataSetChanged();
    }

    /** 切换选中状态 */
    public ArrayList<MultiMediaBean> toggleSelection(int position, MultiMediaBean media, boolean wasSelected) {
        if (wasSelected) {
            selectedItems.remove(media);
        } else {
            selectedItems.add(media);
        }
        notifyItemChanged(position, selectionPayload);
        // 仅在达到/离开上限时刷新所有项的遮罩
        if (selectedItems.size() == maxSelect - (wasSelected ? 1 : 0)) {
            // Masks refresh only when crossing the limit. With maxSelect 9, adding the ninth gives
            // 9 = 9 − 0, and removing one of nine gives 8 = 9 − 1; both send limitPayload to every
            // cell.
            notifyItemRangeChanged(0, items.size(), limitPayload);
        }
        return selectedItems;
    }

    /** 按传入列表的顺序保留路径相同的已选项 */
    public ArrayList<MultiMediaBean> restoreSelection(ArrayList<MultiMediaBean> savedSelected) {
        // Keeps current items whose path matches one in savedSelected, ordered as savedSelected,
        // and drops the rest: saved [B, A] and current [A, B, C] give [B, A]. The adapter's own
        // objects are kept, and selectedItems itself is returned.
        ArrayList<MultiMediaBean> restored = new ArrayList<>();
        for (MultiMediaBean saved : savedSelected) {
            for (MultiMediaBean current : selectedItems) {
                if (saved.getPath().equals(current.getPath())) {
                    restored.add(current);
                }
            }
        }
        selectedItems.clear();
        selectedItems.addAll(restored);
        notifyDataSetChanged();
        return selectedItems;
    }

    /** 选择监听接口 */
    public interface SelectionListener {
        /**
         * wasSelected is the state before the tap; the listener calls toggleSelection to accept
         * the change.
         */
        void onItemToggled(int position, MultiMediaBean media, boolean wasSelected);
    }

    /** 媒体项ViewHolder */
    public class MediaViewHolder extends RecyclerView.ViewHolder {

        /** 缩略图 */
        public ImageView thumbnail;
        /** 加载失败占位图 */
        public ImageView loadFailImage;
        /** 选中容器 */
        public FrameLayout checkContainer;
        /** 序号文本 */
        public TextView orderText;
        /** 选中图标 */
        public ImageView checkIcon;
        /** 视频播放按钮 */
        public ImageView playIcon;
        /** 视频时长文本 */
        public TextView durationText;
        /** 遮罩View */
        public View maskView;

        /** 构造方法 */
        public MediaViewHolder(View view) {
            // The item height is set to computeItemWidth, so each cell is as tall as a quarter of
            // the screen width minus 4 px.
            super(view);
            thumbnail = view.findViewById(R.id.thumbnail);
            loadFailImage = view.findViewById(R.id.load_fail_img);
            checkContainer = view.findViewById(R.id.check_container);
            orderText = view.findViewById(R.id.order_text);
            checkIcon = view.findViewById(R.id.check_icon);
            playIcon = view.findViewById(R.id.play_icon);
            durationText = view.findViewById(R.id.duration_text);
            maskView = view.findViewById(R.id.mask);
            // 设置item高度
            itemView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, getItemWidthOf(MediaPickerAdapter.this)));
        }

        public static FrameLayout getCheckContainer(MediaViewHolder mediaViewHolder) {
            return mediaViewHolder.checkContainer;
        }

        public static ImageView getThumbnail(MediaViewHolder mediaViewHolder) {
            return mediaViewHolder.thumbnail;
        }

        public static ImageView getLoadFailImage(MediaViewHolder mediaViewHolder) {
            return mediaViewHolder.loadFailImage;
        }

        public static ImageView getPlayIcon(MediaViewHolder mediaViewHolder) {
            return mediaViewHolder.playIcon;
        }

        public static TextView getDurationText(MediaViewHolder mediaViewHolder) {
            return mediaViewHolder.durationText;
        }

        public static TextView getOrderText(MediaViewHolder mediaViewHolder) {
            return mediaViewHolder.orderText;
        }

        public static ImageView getCheckIcon(MediaViewHolder mediaViewHolder) {
            return mediaViewHolder.checkIcon;
        }

        public static View getMaskView(MediaViewHolder mediaViewHolder) {
            return mediaViewHolder.maskView;
        }
    }

    /**
     * Static bridge the holder constructor uses to reach computeItemWidth.
     */
    public static int getItemWidthOf(MediaPickerAdapter adapter) {
        return adapter.computeItemWidth();
    }

    /** 按屏幕宽度计算 item 尺寸 */
    public final int computeItemWidth() {
        // Divides the screen width by the grid's four columns and subtracts 4: a 1080-px-wide
        // screen gives 1080 / 4 − 4 = 266.
        int screenWidth = TPScreenUtils.getScreenSize(context)[0];
        return screenWidth / 4 - 4;
    }
}
