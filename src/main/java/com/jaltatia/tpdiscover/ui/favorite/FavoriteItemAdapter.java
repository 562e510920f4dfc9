/*
 * Shows a list of favorited information or video items in a RecyclerView, with the kind fixed by
 * the constructor used, and reports taps and long presses to an OnItemActionListener by position.
 * Every bind first sets the row content and then, through the payload overload, the edit-mode
 * selector icons. setEditMode stores the flag and marks every row changed with a payload, so the
 * icons redraw without resetting the list. A touch listener records where the finger went down,
 * and the long-press handler passes that point on so the caller can place a popup there.
 */
package com.jaltatia.tpdiscover.ui.favorite;


import com.melsaro.ipc.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltatia.image.imageloader.TPImageLoaderUtil;
import com.jaltatia.tpdiscover.entity.InformationItem;
import com.jaltatia.tpdiscover.entity.VideoListItem;

import java.util.List;

/**
 * 资讯和视频收藏列表适配器
 */
public class FavoriteItemAdapter extends RecyclerView.Adapter<FavoriteItemAdapter.FavoriteItemViewHolder> {

    /**
     * Fixed per instance by the constructor that was called; every branch below that picks a list
     * reads it.
     */
    private static final int TYPE_INFORMATION_ITEM = 0;
    private static final int TYPE_VIDEO_ITEM = 1;

    public List<InformationItem> informations;
    public List<VideoListItem> videos;
    public final int itemType;
    public final Context context;
    public boolean editMode;
    public final OnItemActionListener listener;
    /**
     * Raw screen coordinates of the latest ACTION_DOWN on any row. One pair is shared by all rows
     * and read on the next long press.
     */
    public float lastTouchX;
    public float lastTouchY;

    public FavoriteItemAdapter(Context context, List<VideoListItem> data, OnItemActionListener listener) {
        this.videos = data;
        this.context = context;
        editMode = false;
        this.listener = listener;
        itemType = TYPE_VIDEO_ITEM;
    }

    public FavoriteItemAdapter(List<InformationItem> data, Context context, OnItemActionListener listener) {
        this.informations = data;
        this.context = context;
        editMode = false;
        this.listener = listener;
        itemType = TYPE_INFORMATION_ITEM;
    }

    @Override
    public int getItemCount() {
        // Counts only the list matching itemType; the other list field is never assigned in that
        // instance and stays null.
        return itemType == TYPE_VIDEO_ITEM ? videos.size() : informations.size();
    }

    @Override
    public void onBindViewHolder(final FavoriteItemViewHolder holder, int position) {
        if (itemType == TYPE_INFORMATION_ITEM) {
            InformationItem informationItem = informations.get(position);
            // Requires a non-empty thumbnail list, since only its first entry is loaded; an empty
            // list throws here.
            TPImageLoaderUtil.getInstance().loadImg(context, informationItem.getThumbnails().get(0), holder.thumbnail, null);
            holder.titleText.setText(informationItem.getTitle());
            // Only preview mode 3 shows the badge. Both branches set the visibility, so a recycled
            // row never keeps the badge from an earlier item.
            if (informationItem.getPreviewMode() == 3) {
                holder.previewBadge.setVisibility(View.VISIBLE);
            } else {
                holder.previewBadge.setVisibility(View.GONE);
            }
        } else if (itemType == TYPE_VIDEO_ITEM) {
            VideoListItem videoItem = videos.get(position);
            TPImageLoaderUtil.getInstance().loadImg(context, videoItem.getThumbnail(), holder.thumbnail, null);
            holder.titleText.setText(videoItem.getTitle());
        }
        // Listeners are set again on every bind and read the position through getAdapterPosition
        // when the event fires, so they stay correct after rows above are removed. That position
        // can be -1 while a layout is pending, and the listener must reject it.
        holder.itemView.setOnClickListener(view -> onItemClick(holder, view));
        holder.itemView.setOnTouchListener((view, motionEvent) -> onItemTouch(view, motionEvent));
        holder.itemView.setOnLongClickListener(view -> onItemLongClick(holder, view));
    }

    @Override
    public void onBindViewHolder(FavoriteItemViewHolder holder, int position, List<Object> payloads) {
        // RecyclerView calls this overload for every bind, including ones with an empty payload
        // list. super falls through to the two-argument bind, so the content is bound first and
        // the edit-mode icons are set after it.
        super.onBindViewHolder(holder, position, payloads);
        bindFavorState(holder, position, editMode);
    }

    private void onItemClick(FavoriteItemViewHolder holder, View view) {
        listener.onItemClick(holder.getAdapterPosition());
    }

    private boolean onItemTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchX = event.getRawX();
            lastTouchY = event.getRawY();
        }
        // Returning false leaves the event unconsumed, so the click and long-click handlers still
        // fire.
        return false;
    }


    private boolean onItemLongClick(final FavoriteItemViewHolder holder, final View view) {
        // Raw coordinates are truncated to whole pixels. Returning true consumes the long press,
        // so no click follows it.
        listener.onItemLongPress(holder.getAdapterPosition(), view, (int) lastTouchX, (int) lastTouchY);
        return true;
    }

    @Override
    public FavoriteItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_favorite, parent, false);
        return new FavoriteItemViewHolder(v);
    }

    @Override
    public void onViewRecycled(FavoriteItemViewHolder holder) {
        super.onViewRecycled(holder);
        // Clears the pending or shown thumbnail so a reused holder does not show the previous
        // row's image.
        TPImageLoaderUtil.getInstance().clearImg(holder.thumbnail);
    }

    /**
     * In edit mode the normal icon is hidden and the selector shows checked or unchecked from the
     * item's isFavor flag; outside edit mode the selector is hidden. The parameter decides, not
     * the field of the same name.
     */
    public final void bindFavorState(FavoriteItemViewHolder holder, int position, boolean editMode) {
        if (editMode) {
            holder.normalIcon.setVisibility(View.GONE);
            holder.favorIcon.setVisibility(View.VISIBLE);
            if (itemType == TYPE_INFORMATION_ITEM) {
                if (informations.get(position).isFavor()) {
                    holder.favorIcon.setImageResource(R.drawable.favorite_item_checked);
                } else {
                    holder.favorIcon.setImageResource(R.drawable.favorite_item_unchecked);
                }
            } else {
                if (videos.get(position).isFavor()) {
                    holder.favorIcon.setImageResource(R.drawable.favorite_item_checked);
                } else {
                    holder.favorIcon.setImageResource(R.drawable.favorite_item_unchecked);
                }
            }
        } else {
            holder.normalIcon.setVisibility(View.VISIBLE);
            holder.favorIcon.setVisibility(View.GONE);
        }
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Marks every row changed with a payload, which goes through the three-argument bind and
        // refreshes the icons. An empty list gives a zero-length range.
        int size = (itemType == TYPE_INFORMATION_ITEM) ? informations.size() : videos.size();
        notifyItemRangeChanged(0, size, "info_payloads");
    }


    /**
     * Looks up the row's views once, from the shared item_favorite layout. previewBadge is only
     * changed for information rows.
     */
    public static class FavoriteItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView favorIcon;
        public TextView titleText;
        public ImageView thumbnail;
        public ImageView normalIcon;
        public ImageView previewBadge;

        public FavoriteItemViewHolder(View itemView) {
            super(itemView);
            favorIcon = itemView.findViewById(R.id.favorite_item_select_iv);
            titleText = itemView.findViewById(R.id.favorite_item_title_tv);
            thumbnail = itemView.findViewById(R.id.favorite_item_cover_iv);
            normalIcon = itemView.findViewById(R.id.favorite_item_normal_iv);
            previewBadge = itemView.findViewById(R.id.favorite_item_preview_iv);
        }
    }

    /**
     * onItemLongPress receives the adapter position, the row view and the last touch-down point on
     * screen; onItemClick receives only the position.
     */
    public interface OnItemActionListener {
        void onItemLongPress(int position, View view, int x, int y);

        void onItemClick(int position);
    }
}
