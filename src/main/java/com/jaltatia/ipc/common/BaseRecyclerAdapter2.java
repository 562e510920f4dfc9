/*
 * Maps RecyclerView.Adapter's four callbacks onto abstract methods: each override forwards its
 * arguments unchanged, so a subclass supplies holder creation, binding, item count and view type
 * without overriding the adapter's own names.
 */
package com.jaltatia.ipc.common;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The older screens' list adapter, whose subclasses make, bind and count their items under these
 * names.
 */
public abstract class BaseRecyclerAdapter2<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public abstract VH createItemHolder(ViewGroup parent, int viewType);

    public abstract void bindItemHolder(VH holder, int position);

    public abstract int getDataCount();

    /**
     * RecyclerView passes the value returned here as viewType to createItemHolder, so both methods
     * must use the same codes.
     */
    public abstract int getDataViewType(int position);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        bindItemHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return getDataCount();
    }

    @Override
    public int getItemViewType(int position) {
        return getDataViewType(position);
    }
}
