/*
 * Provides a generic RecyclerView adapter that inflates one layout for every row and leaves the
 * binding of each row to subclasses through convert. Items live in a public list that setData
 * replaces and addData and remove change, each followed by the matching change notification.
 * Partial rebinds with payloads go to an overridable convert overload, which does nothing by
 * default.
 */
package com.jaltatia.uifoundation.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerViewHolder> {

    public Context context;
    public List<T> items;
    public int layoutRes;

    public BaseRecyclerAdapter(Context context, int layoutRes) {
        this.context = context;
        this.layoutRes = layoutRes;
        items = new ArrayList<>();
    }

    /**
     * A null list becomes an empty one. Only a non-zero layout id is stored; otherwise layoutRes
     * keeps its default of 0.
     */
    public BaseRecyclerAdapter(Context context, @LayoutRes int layoutRes, List<T> list) {
        this.context = context;
        items = list != null ? list : new ArrayList<>();
        if (layoutRes != 0) {
            this.layoutRes = layoutRes;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setData(List<T> list) {
        items = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    public void addData(T item) {
        items.add(item);
        // The new item is appended last, so its index is size minus one.
        notifyItemInserted(items.size() - 1);
    }

    public void remove(int index) {
        items.remove(index);
        // Every later row is also marked changed so their bound positions refresh. Removing index
        // 1 from five items leaves four and notifies the range starting at 1 with 3 items.
        notifyItemRemoved(index);
        notifyItemRangeChanged(index, items.size() - index);
    }

    @NonNull
    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseRecyclerViewHolder(LayoutInflater.from(context).inflate(layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerViewHolder holder, int position) {
        convert(holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Non-empty payloads mean a partial update and go to the payload overload; otherwise the
        // full bind runs.
        if (!payloads.isEmpty()) {
            convert(holder, position, payloads);
        } else {
            onBindViewHolder(holder, position);
        }
    }

    /**
     * Must fill the holder's views for the item at this position; called on every full bind.
     */
    public abstract void convert(BaseRecyclerViewHolder holder, int position);

    /**
     * No-op by default, so payload updates change nothing on screen unless a subclass overrides
     * it.
     */
    public void convert(BaseRecyclerViewHolder holder, int position, List<Object> payloads) {

    }

}
