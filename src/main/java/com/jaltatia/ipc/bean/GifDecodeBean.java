/*
 * Carries one GIF decode job for a RecyclerView item: the view holder and list position it belongs
 * to, the source path, and a result path that can be set later.
 */
package com.jaltatia.ipc.bean;

import android.support.v7.widget.RecyclerView;

public class GifDecodeBean {
    private RecyclerView.ViewHolder mHolder;

    private String mOriginalPath;

    private String mResultGifPath;

    private int mPosition;

    /**
     * Only the result path can change after construction.
     */
    public GifDecodeBean(RecyclerView.ViewHolder holder, String originalPath,String resultGifPath,int position){
        this.mHolder = holder;
        this.mOriginalPath = originalPath;
        this.mResultGifPath = resultGifPath;
        this.mPosition = position;
    }

    public int getCurrentPosition() {
        return mPosition;
    }

    public String getOriginalPath() {
        return mOriginalPath;
    }

    public String getResultGifPath() {
        return mResultGifPath;
    }

    public RecyclerView.ViewHolder getViewHolder() {
        return mHolder;
    }

    public void setResultGifPath(String mResultGifPath) {
        this.mResultGifPath = mResultGifPath;
    }
}
