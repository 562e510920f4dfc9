/*
 * Shows a list of strings with a check icon on the row at selectedIndex and reports a tapped row's
 * position to OnItemSelectListener. The index is fixed at construction, so tapping a row does not
 * move the check icon by itself.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui;

import com.melsaro.ipc.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.track.TrackProxy;

import java.util.List;

public class StringListAdapter extends RecyclerView.Adapter<StringListAdapter.StringViewHolder> {
    public final List<String> items;
    /**
     * Fixed for the adapter's lifetime; an index outside the list, such as -1, leaves every row
     * unchecked.
     */
    public final int selectedIndex;
    public final OnItemSelectListener listener;

    public StringListAdapter(List<String> items, int selectedIndex, OnItemSelectListener listener) {
        this.items = items;
        this.selectedIndex = selectedIndex;
        this.listener = listener;
    }

    @Override
    public StringViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StringViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_string_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(StringViewHolder holder, int position) {
        holder.textView.setText(items.get(position));
        holder.checkIcon.setVisibility(position == selectedIndex ? View.VISIBLE : View.GONE);
        // The click reports the position captured when the row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                if (listener != null) {
                    listener.onItemSelected(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of an exception.
        return items == null ? 0 : items.size();
    }

    public static class StringViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public ImageView checkIcon;

        public StringViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.string_list_item_text);
            checkIcon = itemView.findViewById(R.id.string_list_item_check);
        }
    }

    public interface OnItemSelectListener {
        void onItemSelected(int position);
    }
}
