/*
 * Binds thumbnail entries into a recycler list and keeps them in step with the shared download
 * queue. Each ParamBean carries the picture id in iParam0, the local image path in strParam0 and a
 * failure marker of 6 in iParam1, and convert draws the loading, reload, action and selection
 * overlays from those fields. The constructor registers the adapter with the queue singleton. The
 * queue's onDownloadResult callback rewrites the matching entry and requests a partial rebind with
 * loadPayload, while refreshSelection uses selectPayload. The payload overload of onBindViewHolder
 * applies just those changes instead of a full bind.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui.cameradisplayset;

import com.melsaro.ipc.R;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;


import app.track.TrackProxy;

import com.jaltatia.image.imageloader.TPImageLoaderOptions;
import com.jaltatia.image.imageloader.TPImageLoaderUtil;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.tplibcomm.bean.ParamBean;
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter;
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * describe：缩略图Adapter
 */
public class ThumbAdapter extends BaseRecyclerAdapter<ParamBean> implements ThumbDownloadQueue.DownloadListener {

    private final ItemClickListener itemClickListener;

    private final ItemActionListener itemActionListener;

    /**
     * Adapter positions shown as selected, held as the caller's own list object, so
     * refreshSelection reflects whatever the caller has changed in it since. May be null, which
     * hides every selection overlay.
     */
    private final ArrayList<Integer> selectedPositions;

    private final ThumbDownloadQueue downloadQueue;

    public ThumbAdapter(Context context, int layout, List<ParamBean> data, ItemClickListener itemClickListener, ItemActionListener itemActionListener, ArrayList<Integer> selectedPositions, String deviceId,
                        int listType) {
        super(context, layout);
        items = data;
        this.itemClickListener = itemClickListener;
        this.itemActionListener = itemActionListener;
        this.selectedPositions = selectedPositions;
        // init only builds the queue if none exists, so a live instance keeps the device id and
        // list type it was first created with; the adapter then hears every result that queue
        // reports.
        downloadQueue = ThumbDownloadQueue.init(deviceId,listType);
        downloadQueue.addListener(this);
    }

    @Override
    public void convert(final BaseRecyclerViewHolder holder, final int position) {

        ImageView ivPreview = (ImageView)holder.getView(R.id.thumb_iv);
        ParamBean picInfo = items.get(position);
        //下载失败的图片需要重新下载，在download的回调中刷新
        boolean needDownload = picInfo.getIParam1() == 6;
        //是否显示加载中
        holder.getView(R.id.thumb_loading_view).setVisibility(needDownload ? View.GONE : View.VISIBLE);
        //是否显示重下按钮
        holder.getView(R.id.thumb_reload_view).setVisibility(needDownload ? View.VISIBLE : View.GONE);
        // Loading stays visible for an entry that is neither failed nor has a path. When a path
        // exists, loadThumb hides it again: for example, a set path with iParam1 0 ends with
        // loading gone and the image shown.
        if (!TextUtils.isEmpty(picInfo.getStrParam0())) {
            loadThumb(holder,picInfo.getStrParam0());
        }
        // The action overlay only appears when a delete listener was supplied.
        holder.getView(R.id.thumb_action_view).setVisibility(itemActionListener != null ? View.VISIBLE : View.GONE);
        holder.getView(R.id.thumb_selected_view).setVisibility(selectedPositions != null && selectedPositions.contains(position) ? View.VISIBLE : View.GONE);

        // A tap reports the position to both listeners when both are set, first the click and then
        // the delete.
        ivPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
                if (itemActionListener != null) {
                    itemActionListener.onItemDelete(position);
                }
            }
        });

        // Reload switches the overlays back to loading at once and queues the picture id.
        // Resetting the failure marker to 0 keeps a later full bind from showing the reload button
        // again before a result arrives.
        holder.getView(R.id.thumb_reload_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                holder.getView(R.id.thumb_loading_view).setVisibility(View.VISIBLE);
                holder.getView(R.id.thumb_reload_view).setVisibility(View.GONE);
                downloadQueue.enqueue(items.get(position).getIParam0());
                items.get(position).setIParam1(0);
            }
        });
    }

    public interface ItemClickListener {

        void onItemClick(int position);
    }

    public interface ItemActionListener {

        void onItemDelete(int position);
    }

    /**
     * Payload markers are matched by identity, because Object.equals is reference equality.
     * selectPayload limits a rebind to the selection overlay, and loadPayload limits it to the
     * image or reload view.
     */
    final Object selectPayload = new Object();
    final Object loadPayload = new Object();

    public void refreshSelection() {
        notifyItemRangeChanged(0, items.size(), selectPayload);
    }

    @Override
    public void onDownloadResult(int status, int picId, String filePath) {
        // Only the first entry with this picture id is updated and refreshed, because of the
        // break. Status 5 stores the ready path, while status 6 marks failure and clears the path
        // so the load payload shows the reload button. Any other status leaves the entry unchanged
        // but still refreshes it.
        for (int i = 0; i < items.size(); i++) {
            ParamBean item = items.get(i);
            if (item.getIParam0() == picId) {
                if (status == 5) {
                    //图片已就绪，更新路径用于刷新
                    item.setStrParam0(filePath);
                } else if (status == 6) {
                    //下载失败，标记为需要重新下载
                    item.setIParam1(6);
                    item.setStrParam0("");
                }
                refreshItemImage(i);
                break;
            }
        }
    }

    private void refreshItemImage(int position) {
        notifyItemChanged(position,loadPayload);
    }

    private void loadThumb(BaseRecyclerViewHolder holder,String path) {
        holder.getView(R.id.thumb_loading_view).setVisibility(View.GONE);
        ImageView ivPreview = (ImageView) holder.getView(R.id.thumb_iv);

        // Loads the file with the image loader's memory cache turned off.
        TPImageLoaderUtil.getInstance().loadImg(BaseApplication.instance, path, ivPreview, new TPImageLoaderOptions().setMemoryCache(false));

    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full rebind through the two-argument bind. Otherwise each
        // known payload updates only its own view, and unknown payloads are ignored.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        }
        for (Object payloadItem : payloads) {
            if (payloadItem.equals(selectPayload)) {
                if (selectedPositions != null) {
                    holder.getView(R.id.thumb_selected_view).setVisibility(selectedPositions.contains(position) ? View.VISIBLE : View.GONE);
                }
            }
            if (payloadItem.equals(loadPayload)) {
                //刷新显示
                if (!TextUtils.isEmpty(items.get(position).getStrParam0())) {
                    loadThumb(holder,items.get(position).getStrParam0());
                } else {
                    //重新下载
                    holder.getView(R.id.thumb_reload_view).setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
