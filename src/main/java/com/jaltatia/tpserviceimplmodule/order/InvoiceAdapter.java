/*
 * Shows a list of invoices, one row each with the invoice title and taxpayer id, and marks one row
 * with a check icon. Each holder looks up its three views once when created, and onBindViewHolder
 * fills them for each position. Every row click is logged through TrackProxy and then passed to
 * the listener as the row's position. The checked index is fixed when the adapter is built, so
 * clicking a row does not move the check mark; the listener's owner decides what a click means.
 */
package com.jaltatia.tpserviceimplmodule.order;

import com.melsaro.ipc.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.track.TrackProxy;

import com.jaltatia.tpserviceimplmodule.bean.InvoiceBean;

import java.util.List;

public class InvoiceAdapter extends RecyclerView.Adapter<InvoiceAdapter.InvoiceViewHolder> {

    public interface OnItemClickListener {
        void onItemClicked(int pos);
    }

    public final List<InvoiceBean> invoices;
    /**
     * Position that gets the check icon. Any value outside 0 to size-1, such as -1, leaves every
     * row unchecked.
     */
    public final int selectedIndex;
    public final OnItemClickListener listener;

    public InvoiceAdapter(List<InvoiceBean> list, int selected, OnItemClickListener consumer) {
        this.invoices = list;
        this.selectedIndex = selected;
        this.listener = consumer;
    }

    @Override
    public void onBindViewHolder(@NonNull InvoiceViewHolder holder, int position) {
        InvoiceBean bean = invoices.get(position);
        holder.titleText.setText(bean.getContent().getTitle());
        holder.taxpayerIdText.setText(bean.getContent().getTaxpayerId());
        // Every bind sets the visibility explicitly, because a recycled holder would otherwise
        // keep the check state of the row it showed before.
        holder.checkIcon.setVisibility((position == selectedIndex) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                if (listener != null) {
                    // Reports the position captured at bind time, so the listener can index into
                    // the same list it passed in.
                    listener.onItemClicked(position);
                }
            }
        });
    }

    @NonNull
    @Override
    public InvoiceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row views itself; the parent is
        // still passed so the row's layout params resolve.
        return new InvoiceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invoice_list, parent, false));
    }

    @Override
    public int getItemCount() {
        return invoices.size();
    }

    public static class InvoiceViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText;
        public TextView taxpayerIdText;
        public ImageView checkIcon;

        public InvoiceViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.invoice_item_title);
            taxpayerIdText = itemView.findViewById(R.id.invoice_item_taxpayer_id);
            checkIcon = itemView.findViewById(R.id.invoice_item_check);
        }
    }
}
