/*
 * Shows an NVR's channels as a strip of small cards. The outer class only holds
 * ChildDeviceAdapter, which makes one ShrinkChannelCover for each entry in the device's children
 * list. Each cover is built in code at the fixed child-cover size, with its hint, message button
 * and status icon turned off. Each bind refreshes the cover from its ChannelBean, tags the cover
 * with that bean and attaches the shared click listener.
 */
package com.jaltatia.ipc.ui.devicelist;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltatia.ipc.bean.ChannelBean;
import com.jaltatia.ipc.bean.DeviceBean;
import com.jaltatia.tplibcomm.ui.view.devicecover.ShrinkChannelCover;
import com.melsaro.ipc.R;

/**
 * An NVR's channels as small cards.
 */
public class NVRChildList {

    /**
     * One small card per channel of the NVR; a click on a card goes to the listener (none when
     * null), with the card's ChannelBean as the view's tag.
     */
    public static class ChildDeviceAdapter extends RecyclerView.Adapter<ChildDeviceAdapter.ChildHolder> {
        /**
         * Both the item count and each bind call device.getChildren() every time. A change to that
         * list therefore shows only after the owner notifies this adapter.
         */
        private final DeviceBean device;
        private final View.OnClickListener listener;

        public ChildDeviceAdapter(DeviceBean device, View.OnClickListener listener) {
            this.device = device;
            this.listener = listener;
        }

        @Override
        public ChildHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ShrinkChannelCover cover = new ShrinkChannelCover(parent.getContext(), true, true);
            cover.setLayoutParams(new RecyclerView.LayoutParams(
                    parent.getResources().getDimensionPixelSize(R.dimen.devicelist_grid_child_cover_width),
                    parent.getResources().getDimensionPixelSize(R.dimen.devicelist_grid_child_cover_height)));
            cover.setShowHint(false);
            cover.setShowMessageButton(false);
            cover.setShowStatusIcon(false);
            return new ChildHolder(cover);
        }

        @Override
        public void onBindViewHolder(ChildHolder holder, int position) {
            ChannelBean channel = device.getChildren().get(position);
            holder.cover.updateChannel(channel);
            holder.cover.setTag(channel);
            holder.cover.setOnClickListener(listener);
            // Tag, listener and clickable state are set again on every bind because a holder can
            // be reused for another channel.
            holder.cover.setClickable(listener != null);
        }

        @Override
        public int getItemCount() {
            return device.getChildren().size();
        }

        static class ChildHolder extends RecyclerView.ViewHolder {
            final ShrinkChannelCover cover;

            ChildHolder(ShrinkChannelCover cover) {
                super(cover);
                this.cover = cover;
            }
        }
    }
}
