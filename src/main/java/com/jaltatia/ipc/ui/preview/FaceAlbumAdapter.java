package com.jaltatia.ipc.ui.preview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltatia.image.imageloader.TPImageLoaderOptions;
import com.jaltatia.image.imageloader.TPImageLoaderUtil;
import com.jaltatia.ipc.bean.FollowedPersonBean;
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter;
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder;
import com.melsaro.ipc.R;

/**
 * The older screens' face grid (the faces
 * seen on a day), in the role of the live app.follow.FollowedPersonAdapter, over ipc.bean's
 * FollowedPersonBean. A face whose photo is not cached yet shows a placeholder and asks its
 * binder to request the photo; setFacePhoto shows the downloaded file and keeps its path on the
 * face, so a rebind shows it at once. At most spanCount x rowCount faces are shown (rowCount 0:
 * all of them).
 */
public class FaceAlbumAdapter extends BaseRecyclerAdapter<FollowedPersonBean> {

    private final FaceItemBinder binder;
    private FaceItemClickListener listener;
    private int spanCount;
    private int rowCount;

    public interface FaceItemBinder {
        void onBindItem(RecyclerView.ViewHolder holder, int position);
    }

    public interface FaceItemClickListener {
        void onItemClick(int position);
    }

    public FaceAlbumAdapter(Context context, int layoutRes, FaceItemBinder binder) {
        super(context, layoutRes);
        this.binder = binder;
    }

    public void setOnItemClickListener(FaceItemClickListener listener) {
        this.listener = listener;
    }

    public void setGridParams(int spanCount, int rowCount) {
        this.spanCount = spanCount;
        this.rowCount = rowCount;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int count = super.getItemCount();
        return rowCount > 0 ? Math.min(count, spanCount * rowCount) : count;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, final int position) {
        FollowedPersonBean face = items.get(position);
        TextView nameTv = holder.getView(R.id.face_album_item_name_tv);
        nameTv.setText(face.getName() == null ? "" : face.getName());
        nameTv.setVisibility(face.getName() == null || face.getName().isEmpty() ? View.GONE : View.VISIBLE);
        String cached = face.getCachedImagePath();
        if (cached != null && !cached.isEmpty()) {
            loadPhoto(holder, cached);
        } else {
            ImageView faceIv = holder.getView(R.id.face_album_item_iv);
            faceIv.setImageResource(R.drawable.face_album_item_default);
            if (binder != null) {
                binder.onBindItem(holder, position);
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    /** Shows the downloaded photo at path in the holder's cell, and keeps it on that face. */
    public void setFacePhoto(RecyclerView.ViewHolder holder, String path) {
        int position = holder.getAdapterPosition();
        if (position < 0 || position >= items.size()) {
            return;
        }
        items.get(position).setCachedImagePath(path);
        loadPhoto((BaseRecyclerViewHolder) holder, path);
    }

    private void loadPhoto(BaseRecyclerViewHolder holder, String path) {
        TPImageLoaderUtil.getInstance().loadImg(context, path, (ImageView) holder.getView(R.id.face_album_item_iv),
                new TPImageLoaderOptions().setDiskCache(false));
    }
}
