package com.jaltatia.uifoundation.list.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import collection.LoadCallback;

public class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {

    private final LoadCallback<View> viewCache = new LoadCallback<>();

    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Each id is looked up once and the view is stored for reuse. The cast to V is unchecked, so a
     * wrong type fails at the caller.
     */
    public <V extends View> V getView(int viewId) {
        View rv = viewCache.get(viewId);
        if (rv == null) {
            rv = itemView.findViewById(viewId);
            viewCache.put(viewId, rv);
        }
        return (V) rv;
    }
}
