/*
 * Looks up child views of the item view by id and caches each one in a sparse array, so a recycled
 * holder that binds again skips the findViewById search.
 */
package com.jaltatia.uifoundation.list.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import androidx.collection.SparseArrayCompat;

public class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {

    private final SparseArrayCompat<View> viewCache = new SparseArrayCompat<>();

    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
    }

    public <V extends View> V getView(int viewId) {
        View rv = viewCache.get(viewId);
        if (rv == null) {
            rv = itemView.findViewById(viewId);
            // An id that matches no view stores null, which get() also returns, so that id is
            // searched again on every call.
            viewCache.put(viewId, rv);
        }
        return (V) rv;
    }
}
