/*
 * Binds PeopleGalleryBean rows. Each row shows the bean's cached image when that path passes
 * validation; otherwise it shows a default image and placeholder view and lets an optional
 * PlaceholderBinder fill the placeholder in. loadCachedImage can also be called later with a fresh
 * path, and it writes that path back into the bean at the holder's current position so that later
 * rebinds load the image directly. Clicks are tracked, then forwarded by position to a single
 * listener.
 */
package app.playback;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltatia.filemanager.TPFileUtils;
import com.jaltatia.image.imageloader.TPImageLoaderOptions;
import com.jaltatia.image.imageloader.TPImageLoaderUtil;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.tplibcomm.bean.PeopleGalleryBean;
import com.jaltatia.uifoundation.imageview.RoundImageView;
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter;
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder;


import app.track.TrackProxy;

import androidx.core.content.ContextCompat;
import com.melsaro.ipc.R;

public class PeopleGalleryAdapter extends BaseRecyclerAdapter<PeopleGalleryBean> {

    public final PlaceholderBinder placeholderBinder;

    public OnItemClickListener itemClickListener;

    public PeopleGalleryAdapter(Context context, PlaceholderBinder placeholderBinder) {
        super(context, R.layout.item_people_gallery);
        this.placeholderBinder = placeholderBinder;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, final int position) {
        final PeopleGalleryBean peopleGalleryBean = getBean(position);
        // The cast assumes the layout's image view is a RoundImageView; any other type throws
        // ClassCastException.
        final AppCompatImageView iconView = (RoundImageView) holder.getView(R.id.people_gallery_image);

        // A null, empty or invalid cached path falls through to the placeholder branch.
        if(peopleGalleryBean.getCachedImagePath() != null && !peopleGalleryBean.getCachedImagePath().isEmpty()
                && TPFileUtils.INSTANCE.verifyImgValid(peopleGalleryBean.getCachedImagePath(), true)){
            // loadCachedImage validates the path again and also checks the holder's position, so
            // it can be called on its own.
            loadCachedImage(holder, peopleGalleryBean.getCachedImagePath());
        }else {
            holder.getView(R.id.people_gallery_placeholder).setVisibility(View.VISIBLE);
            iconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.people_gallery_default));
            // A null binder is allowed and leaves just the default drawable showing.
            if (placeholderBinder != null) {
                placeholderBinder.bindPlaceholder(holder, position);
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                if (itemClickListener != null) {
                    // Reports the position captured when this row was bound, not the holder's live
                    // position.
                    itemClickListener.onItemClick(position);
                }
            }
        });
    }

    public PeopleGalleryBean getBean(int position) {
        // No bounds check: callers must pass an index inside items.
        return items.get(position);
    }

    public void loadCachedImage(BaseRecyclerViewHolder holder, String cachedImagePath) {
        // A recycled or detached holder reports a position of -1 or one past the list, and the
        // bounds checks skip it so no other bean gets updated.
        if(holder.getAdapterPosition() >= 0 && holder.getAdapterPosition() < items.size() && TPFileUtils.INSTANCE.verifyImgValid(cachedImagePath, true)){
            // Stores the path on the bean, so the next convert for this row takes the cached-image
            // branch.
            items.get(holder.getAdapterPosition()).setCachedImagePath(cachedImagePath);
            // The disk cache is turned off, so the image is read from the local file each time.
            TPImageLoaderUtil.getInstance().loadImg(BaseApplication.instance, cachedImagePath, (android.widget.ImageView) holder.getView(R.id.people_gallery_image), new TPImageLoaderOptions().setDiskCache(false));
            holder.getView(R.id.people_gallery_placeholder).setVisibility(View.GONE);
            holder.getView(R.id.people_gallery_image).setBackground(null);
        }
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        // Only the first assignment takes effect, and later calls are ignored; passing null leaves
        // the slot open.
        if(this.itemClickListener == null) {
            this.itemClickListener = itemClickListener;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface PlaceholderBinder {
        void bindPlaceholder(RecyclerView.ViewHolder holder, int position);
    }
}
