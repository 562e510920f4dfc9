/*
 * A recycler adapter for a grid of followed people that shows at most rowCount*columnCount cells.
 * When the list is longer, the last visible cell is a "more" tile, and tapping it expands the grid
 * to the full list. setData2 keeps the full list, slices the visible part into items and sets
 * truncated. convert binds either the tile or a person, whose avatar comes from a cached path or
 * from imageCallback while a default is shown. handleStatsEvent matches download events to a
 * holder and either loads the image through loadImage, which also records the path on the item, or
 * retries the callback a bounded number of times.
 */
package app.follow;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltatia.image.imageloader.TPImageLoaderOptions;
import com.jaltatia.image.imageloader.TPImageLoaderUtil;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.tplibcomm.bean.FollowedPersonBean;
import com.jaltatia.uifoundation.imageview.RoundImageView;
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter;
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder;
import com.jaltatia.util.TPViewUtils;

import app.download.DownloadBean2;
import com.melsaro.ipc.R;
import app.track.TrackProxy;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class FollowedPersonAdapter extends BaseRecyclerAdapter<FollowedPersonBean> {
    public final boolean selectable;
    /**
     * The product of rows and columns is the number of cells shown before truncation; the defaults
     * of 5 and 2 give 10.
     */
    public int rowCount;
    public int columnCount;
    /**
     * Everything passed to setData2; items is either this list or a view of its first
     * rowCount*columnCount entries.
     */
    public List<FollowedPersonBean> fullList;
    /**
     * True while items is a prefix of fullList and its last slot draws the more tile instead of a
     * person.
     */
    public boolean truncated;
    public ClickListener clickListener;
    /**
     * Asked to fetch an avatar when a person has no cached image path, and again by
     * retryImageLoad.
     */
    public ImageLoadCallback imageCallback;

    /**
     * Receives taps on person cells; its isClickable also decides whether the more tile is
     * enabled.
     */
    public interface ClickListener {
        void onItemClick(int pos);

        /**
         * By default the "more" tile is drawn with the disabled more icon and its item view is
         * disabled.
         */
        default boolean isClickable() {
            return false;
        }
    }

    public interface ImageLoadCallback {
        void onLoadImage(BaseRecyclerViewHolder holder, int position);
    }

    public FollowedPersonAdapter(Context context, int layoutId, ImageLoadCallback callback, boolean selectable) {
        super(context, layoutId);
        this.selectable = selectable;
        rowCount = 5;
        columnCount = 2;
        imageCallback = callback;
    }

    /**
     * The check icon is set from the item even for the tile slot, because that slot still holds a
     * real person.
     */
    @Override
    public void convert(BaseRecyclerViewHolder holder, int position) {
        FollowedPersonBean item = items.get(position);
        TextView tvName = holder.getView(R.id.followed_person_name_tv);
        RoundImageView ivImage = holder.getView(R.id.followed_person_avatar_iv);
        ImageView ivCheck = holder.getView(R.id.followed_person_follow_iv);
        ImageView ivPlaceholder = holder.getView(R.id.followed_person_mask_iv);
        ivCheck.setImageResource(item.isFollow() ? R.drawable.followed : R.drawable.unfollowed);

        // With the 5x2 defaults and 12 people, items has 10 entries and position 9 becomes the
        // tile, hiding persons 9 to 11.
        if (truncated && position == rowCount * columnCount - 1) {
            ivImage.setVisibility(View.INVISIBLE);
            ivPlaceholder.setBackground(TPViewUtils.getRectangularShape(TPScreenUtils.dp2px(20, BaseApplication.instance), ContextCompat.getColor(BaseApplication.instance, R.color.more_item_bg)));
            TPViewUtils.setVisibility(View.VISIBLE, ivPlaceholder);
            // Without a listener the tile is disabled and shows the disabled icon.
            boolean clickable = clickListener != null && clickListener.isClickable();
            TPViewUtils.setEnabled(clickable, holder.itemView);
            TPViewUtils.setImageSource(ivPlaceholder, clickable ? R.drawable.more : R.drawable.more_disabled);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackProxy.INSTANCE.trackClick(v);
                    // Tapping the tile switches to the full list, rebinds the tile's slot so that
                    // cell shows a person again, and inserts the rest after it.
                    truncated = false;
                    items = FollowedPersonAdapter.this.fullList;
                    notifyItemChanged(position);
                    // With 12 people and the tile at 9, slot 9 is rebound and 12 - 9 - 1 = 2 rows
                    // are inserted from position 10.
                    notifyItemRangeInserted(position + 1, items.size() - position - 1);
                }
            });
        } else {
            ivImage.setVisibility(View.VISIBLE);
            tvName.setText(item.getName() == null ? "" : item.getName());
            TPViewUtils.setVisibility(item.getName() != null && !item.getName().isEmpty() ? View.VISIBLE : View.GONE, tvName);
            // A visitor with no image path and visitor id "-1" gets a fixed picture and no
            // download is requested.
            boolean isUnknownVisitor = (item.getPath() == null || item.getPath().isEmpty()) && item.isTypeVisitor() && item.getVisitorId() != null && TextUtils.equals(item.getVisitorId(), "-1");
            if (isUnknownVisitor) {
                TPViewUtils.setImageSource(ivImage, R.drawable.unknown_visitor);
            } else if(item.getCachedImagePath() != null && !item.getCachedImagePath().isEmpty()){
                loadImage(holder, item.getCachedImagePath()); // 加载已缓存图片
            } else {
                // The mask and default avatar stay until loadImage runs for this holder and hides
                // the mask.
                holder.getView(R.id.followed_person_mask_iv).setVisibility(View.VISIBLE);
                ivImage.setImageDrawable(ContextCompat.getDrawable(BaseApplication.instance.getBaseContext(), R.drawable.default_avatar));
                if (imageCallback != null) {
                    imageCallback.onLoadImage(holder, position);
                }
            }
            // The position captured at bind time is what the listener receives.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackProxy.INSTANCE.trackClick(v);
                    if (clickListener != null) {
                        clickListener.onItemClick(position);
                    }
                }
            });
        }
    }

    /**
     * Events are matched through the request id stored in the item view's tag 0x03FFFFFF; a holder
     * without a positive id ignores every event. Status 5 loads the event's path, status 6
     * retries, and other statuses do nothing.
     */
    public void handleStatsEvent(BaseRecyclerViewHolder holder, DownloadBean2 bean) {
        long holderDownloadId = holder.itemView.getTag(0x03FFFFFF) != null ? (Long) holder.itemView.getTag(0x03FFFFFF) : 0L;
        if (holderDownloadId <= 0) {
            return;
        }
        if (bean.getReqId() == holderDownloadId) {
            int state = bean.getStatus();
            switch (state) {
                case 5: {
                    loadImage(holder, bean.getPath());
                    break;
                }
                case 6: {
                    // 重新请求图片
                    retryImageLoad(holder);
                    break;
                }
            }
        }
    }

    /**
     * The count lives in the item view's tag 0x05FFFFFF, so one view asks the callback at most
     * three times (counts 0, 1 and 2). A position outside items, such as -1 after the holder is
     * detached, skips the retry without counting it.
     */
    public void retryImageLoad(BaseRecyclerViewHolder holder) {
        int retryCount = holder.itemView.getTag(0x05FFFFFF) != null ? (int) holder.itemView.getTag(0x05FFFFFF) : 0;
        if (retryCount < 3) {
            int adapterPos = holder.getAdapterPosition();
            if (adapterPos >= 0 && adapterPos < items.size()) {
                imageCallback.onLoadImage(holder, adapterPos);
                holder.itemView.setTag(0x05FFFFFF, ++retryCount);
            }
        }
    }

    /**
     * Does nothing for a holder without a position in items. The URL is stored on the item first
     * so a later convert takes the cached branch. The image then loads with disk caching off, and
     * the mask and avatar background are cleared.
     */
    public void loadImage(BaseRecyclerViewHolder holder, String url) {
        if (holder.getAdapterPosition() >= items.size() || holder.getAdapterPosition() < 0) {
            return;
        }
        items.get(holder.getAdapterPosition()).setCachedImagePath(url);
        TPImageLoaderUtil.getInstance().loadImg(BaseApplication.instance, url, holder.getView(R.id.followed_person_avatar_iv), new TPImageLoaderOptions().setDiskCache(false));
        holder.getView(R.id.followed_person_mask_iv).setVisibility(View.GONE);
        holder.getView(R.id.followed_person_avatar_iv).setBackground(null);
    }

    /**
     * A null list becomes empty. With a 5x2 page and 14 people, items is the first 10 and
     * truncated is true; with 10 or fewer, everyone shows and no tile is drawn.
     */
    public void setData2(List<FollowedPersonBean> newList) {
        if (newList == null) {
            newList = new ArrayList<>();
        }
        fullList = newList;
        int visibleCount = rowCount * columnCount;
        if (fullList.size() <= visibleCount) {
            items = fullList;
            truncated = false;
        } else {
            // subList is a view backed by fullList, so items reflects later changes to that list.
            items = fullList.subList(0, visibleCount);
            truncated = true;
        }
        notifyDataSetChanged();
    }

    /**
     * Neither reslices items nor refreshes the view; convert uses the new product for the tile
     * position right away. A column count of 0 turns the tile off.
     */
    public void setPageSize(int row, int column) {
        rowCount = row;
        columnCount = column;
        if (columnCount == 0) {
            truncated = false;
        }
    }

    /**
     * Keeps the first non-null listener; later calls change nothing.
     */
    public void setClickListener(ClickListener listener) {
        if (clickListener == null) {
            clickListener = listener;
        }
    }

    /**
     * Unlike setPageSize, this leaves truncated as it is.
     */
    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }
}
