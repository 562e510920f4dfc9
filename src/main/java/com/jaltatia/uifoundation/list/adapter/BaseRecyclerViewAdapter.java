/*
 * Lays out one row list as an optional header, then either the subclass's items or one empty-view
 * row, then an optional footer. getItemCount, getItemViewType and the bind methods all derive
 * positions from getHeaderCount and getFooterCount. Reserved view types send header, footer and
 * empty rows to their ViewProducers, and every other type goes to the subclass. Setting any
 * producer or changing the footer's visibility rebinds the whole list.
 */
package com.jaltatia.uifoundation.list.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltatia.uifoundation.list.viewholder.ViewProducer;

import java.util.List;

/**
 * A RecyclerView adapter with an optional header row, footer row and empty view around the items
 * a subclass supplies (getCount, getViewType, onCreateCustomizeViewHolder,
 * onBindCustomizeViewHolder). The empty view shows in place of the items while getCount is 0.
 * Item positions passed to the subclass do not count the header.
 */
public abstract class BaseRecyclerViewAdapter<VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Reserved types: a subclass getViewType that returns one of these values would have its rows
     * created and bound by a producer.
     */
    public static final int VIEW_TYPE_HEADER = Integer.MIN_VALUE;
    public static final int VIEW_TYPE_FOOTER = Integer.MIN_VALUE + 1;
    public static final int VIEW_TYPE_EMPTY = Integer.MIN_VALUE + 2;

    private ViewProducer headerViewProducer;
    private ViewProducer footerViewProducer;
    private ViewProducer emptyViewProducer;
    /**
     * Only View.VISIBLE shows the footer. INVISIBLE and GONE both drop the row.
     */
    private int footerVisibility = View.VISIBLE;

    public abstract int getCount();

    /**
     * Receives the item position without the header, matching onBindCustomizeViewHolder.
     */
    public int getViewType(int position) {
        return 0;
    }

    public abstract VH onCreateCustomizeViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindCustomizeViewHolder(VH holder, int position);

    public void onBindCustomizeViewHolder(VH holder, int position, List<Object> payloads) {
        onBindCustomizeViewHolder(holder, position);
    }

    public void setHeaderViewProducer(ViewProducer producer) {
        this.headerViewProducer = producer;
        notifyDataSetChanged();
    }

    /** Returns whether the producer changed (the list is then fully rebound). */
    public boolean setFooterViewProducer(ViewProducer producer) {
        // notifyDataSetChanged runs even when the same producer is passed again.
        boolean changed = this.footerViewProducer != producer;
        this.footerViewProducer = producer;
        notifyDataSetChanged();
        return changed;
    }

    public void setEmptyViewProducer(ViewProducer producer) {
        this.emptyViewProducer = producer;
        notifyDataSetChanged();
    }

    /** Shows (View.VISIBLE) or leaves out the footer row. */
    public void setFooterVisibility(int visibility) {
        // An unchanged value skips the rebind.
        if (footerVisibility != visibility) {
            footerVisibility = visibility;
            notifyDataSetChanged();
        }
    }

    public int getHeaderCount() {
        return headerViewProducer != null ? 1 : 0;
    }

    public int getFooterCount() {
        return footerViewProducer != null && footerVisibility == View.VISIBLE ? 1 : 0;
    }

    private boolean isShowingEmpty() {
        return emptyViewProducer != null && getCount() == 0;
    }

    private boolean isHeaderRow(int adapterPosition) {
        return getHeaderCount() == 1 && adapterPosition == 0;
    }

    private boolean isFooterRow(int adapterPosition) {
        // The footer is always the last row, so its position moves as the item count changes.
        return getFooterCount() == 1 && adapterPosition == getItemCount() - 1;
    }

    @Override
    public int getItemCount() {
        // A header, 3 items and a footer give 1 + 3 + 1 = 5. Rows 1 to 3 are items 0 to 2 and row
        // 4 is the footer. With 0 items and an empty producer, the count is 1 + 1 + 1 = 3.
        int body = isShowingEmpty() ? 1 : getCount();
        return getHeaderCount() + body + getFooterCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Header and footer are checked before the empty state, so both stay visible around the
        // empty view.
        if (isHeaderRow(position)) {
            return VIEW_TYPE_HEADER;
        }
        if (isFooterRow(position)) {
            return VIEW_TYPE_FOOTER;
        }
        if (isShowingEmpty()) {
            return VIEW_TYPE_EMPTY;
        }
        // Position 0 of the subclass is the first item after the header.
        return getViewType(position - getHeaderCount());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_HEADER:
                return headerViewProducer.onCreateMyViewHolder(parent);
            case VIEW_TYPE_FOOTER:
                return footerViewProducer.onCreateMyViewHolder(parent);
            case VIEW_TYPE_EMPTY:
                return emptyViewProducer.onCreateMyViewHolder(parent);
            default:
                return onCreateCustomizeViewHolder(parent, viewType);
        }
    }

    /** A full bind of the row (header, footer, empty view or item). */
    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case VIEW_TYPE_HEADER:
                headerViewProducer.onBindMyViewHolder(holder);
                break;
            case VIEW_TYPE_FOOTER:
                footerViewProducer.onBindMyViewHolder(holder);
                break;
            case VIEW_TYPE_EMPTY:
                emptyViewProducer.onBindMyViewHolder(holder);
                break;
            default:
                // RecyclerView binds through the payload form below, so this form runs only when
                // it is called directly.
                onBindCustomizeViewHolder((VH) holder, position - getHeaderCount());
                break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        switch (holder.getItemViewType()) {
            case VIEW_TYPE_HEADER:
                headerViewProducer.onBindMyViewHolder(holder);
                break;
            case VIEW_TYPE_FOOTER:
                footerViewProducer.onBindMyViewHolder(holder);
                break;
            case VIEW_TYPE_EMPTY:
                emptyViewProducer.onBindMyViewHolder(holder);
                break;
            default:
                // Every bind comes here (payloads empty for a full bind); the three-argument form
                // binds the row in full unless a subclass updates only what its payloads name.
                onBindCustomizeViewHolder((VH) holder, position - getHeaderCount(), payloads);
                break;
        }
    }
}
