/*
 * Shows a list of ReceiptDeliveryBean rows in a RecyclerView and marks the row whose delivery id
 * equals selectedDeliveryId. The adapter reads the list it was given without copying it. The
 * caller changes that list and then calls refreshList or notifyDeliveryRemoved to redraw. Taps
 * reach DeliveryItemListener with the row's position at tap time, which the caller uses to index
 * the same list.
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

import com.jaltatia.tpserviceimplmodule.bean.ReceiptDeliveryBean;

import java.util.List;

/**
 * The saved delivery addresses of the address list: each row shows the name, phone, region and
 * address, marks the delivery whose id is selected, and reports a tap on the row or on its edit
 * control by position.
 */
public class DeliveryListAdapter extends RecyclerView.Adapter<DeliveryListAdapter.DeliveryViewHolder> {

    public interface DeliveryItemListener {
        void onDeliveryEdit(int deliveryIndex);

        void onDeliveryClick(int deliveryIndex);
    }

    /**
     * The caller's list itself; getItemCount and binding read it directly.
     */
    public final List<ReceiptDeliveryBean> deliveries;
    public final DeliveryItemListener listener;
    /**
     * Stays -1 until set, so no row is marked unless a delivery has id -1.
     */
    public int selectedDeliveryId = -1;

    public DeliveryListAdapter(List<ReceiptDeliveryBean> deliveries, DeliveryItemListener listener) {
        this.deliveries = deliveries;
        this.listener = listener;
    }

    /**
     * Only stores the id; call refreshList afterwards so that bound rows redraw their marks.
     */
    public void setSelectedDeliveryId(int deliveryId) {
        this.selectedDeliveryId = deliveryId;
    }

    public void refreshList() {
        notifyDataSetChanged();
    }

    /**
     * The caller must remove the item at this index from deliveries first, because the adapter's
     * count comes from the list size.
     */
    public void notifyDeliveryRemoved(int deliveryIndex) {
        notifyItemRemoved(deliveryIndex);
    }

    @NonNull
    @Override
    public DeliveryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DeliveryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_delivery, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final DeliveryViewHolder holder, int position) {
        ReceiptDeliveryBean delivery = deliveries.get(position);
        // For example, name "A" and phone "555" show as "A 555".
        holder.nameTv.setText(delivery.getName() + " " + delivery.getPhone());
        // Region and address are joined with no separator, so "X" and "Y" give "XY".
        holder.addressTv.setText(delivery.getRegion() + delivery.getAddress());
        // INVISIBLE rather than GONE keeps the mark's space, so the rows stay aligned.
        holder.selectedIv.setVisibility(delivery.getDeliveryId() == selectedDeliveryId ? View.VISIBLE : View.INVISIBLE);
        // Listeners are set again on every bind because holders are recycled for other rows. The
        // position is read at tap time, so it stays correct after removals, but it can be
        // RecyclerView.NO_POSITION (-1) while the row is being removed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeliveryClick(holder.getAdapterPosition());
            }
        });
        holder.editTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeliveryEdit(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return deliveries.size();
    }

    public static class DeliveryViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameTv;
        public final TextView addressTv;
        public final TextView editTv;
        public final ImageView selectedIv;

        /**
         * Looks up the four views once per inflated row, so each later bind only sets their
         * content.
         */
        public DeliveryViewHolder(@NonNull View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.delivery_name_tv);
            addressTv = itemView.findViewById(R.id.delivery_address_tv);
            editTv = itemView.findViewById(R.id.delivery_edit_tv);
            selectedIv = itemView.findViewById(R.id.delivery_selected_iv);
        }
    }
}
