package com.jaltatia.uifoundation.list.viewholder;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Makes and binds one extra row of a BaseRecyclerViewAdapter: its header, its footer, or the
 * view shown while the list is empty.
 */
public interface ViewProducer {

    RecyclerView.ViewHolder onCreateMyViewHolder(ViewGroup parent);

    void onBindMyViewHolder(RecyclerView.ViewHolder holder);

    class DefaultEmptyViewHolder extends RecyclerView.ViewHolder {
        public DefaultEmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    class DefaultHeaderViewHolder extends RecyclerView.ViewHolder {
        public DefaultHeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    class DefaultFootViewHolder extends RecyclerView.ViewHolder {
        public DefaultFootViewHolder(View itemView) {
            super(itemView);
        }
    }
}
