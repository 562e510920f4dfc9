/*
 * Holds the views of the device list's rows. The outer class has no state or behavior of its own
 * and only groups two RecyclerView view holders, one for each display mode. Each holder looks up
 * its child views once, in its constructor, and keeps them in final fields, so binding a row only
 * sets values on these references and does not search the row again. Both holders read several of
 * the same ids, so each row layout must carry those ids with the view types declared here.
 */
package com.jaltatia.ipc.ui.devicelist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltatia.devmanager.ui.common.DeviceGridCover;
import com.jaltatia.tplibcomm.ui.view.devicecover.DeviceListCover;
import com.melsaro.ipc.R;

/**
 * The older device list's rows: the list-mode and grid-mode row holders, which the sort screen
 * binds itself (view_devicelist_list_group_item, view_devicelist_grid_item).
 */
public class DeviceListAdapter {

    /**
     * A list-mode row: the device's card with its NVR and shared marks, name and share status.
     */
    public static class ListViewHolder extends RecyclerView.ViewHolder {
        public final TextView aliasView;
        public final DeviceListCover deviceView;
        public final View coverContainer;
        public final ImageView nvrIcon;
        public final ImageView sharedIcon;
        public final View shareStatusLayout;
        public final ImageView shareStatusIcon;
        public final TextView shareStatusText;
        public final View shareFlag;

        public ListViewHolder(View itemView) {
            super(itemView);
            aliasView = itemView.findViewById(R.id.devicelist_item_alias_tv);
            // This is the same id as the grid holder's cover, but it is assigned here as a
            // DeviceListCover. The list layout must declare that type under this id, or the
            // assignment throws a ClassCastException when the holder is created.
            deviceView = itemView.findViewById(R.id.devicelist_item_cover);
            coverContainer = itemView.findViewById(R.id.devicelist_item_cover_container);
            nvrIcon = itemView.findViewById(R.id.devicelist_item_nvr_iv);
            sharedIcon = itemView.findViewById(R.id.devicelist_item_shared_iv);
            shareStatusLayout = itemView.findViewById(R.id.devicelist_item_share_status_layout);
            shareStatusIcon = itemView.findViewById(R.id.devicelist_item_share_status_iv);
            shareStatusText = itemView.findViewById(R.id.devicelist_item_share_status_tv);
            shareFlag = itemView.findViewById(R.id.devicelist_item_share_flag_iv);
        }
    }

    /**
     * A grid-mode card: the device's large card, or for an NVR its channels' cards in
     * childList, with name, shared mark and share status.
     */
    public static class GridViewHolder extends RecyclerView.ViewHolder {
        public final TextView aliasView;
        public final View contentLayout;
        public final ImageView sharedIcon;
        public final DeviceGridCover deviceView;
        public final View nvrContainer;
        public final RecyclerView childList;
        public final View shareFlag;
        public final ImageView shareStatusIcon;
        public final TextView shareStatusText;

        public GridViewHolder(View itemView) {
            super(itemView);
            aliasView = itemView.findViewById(R.id.devicelist_item_alias_tv);
            contentLayout = itemView.findViewById(R.id.devicelist_item_content_layout);
            sharedIcon = itemView.findViewById(R.id.devicelist_item_shared_iv);
            // This id is shared with the list holder, but the grid layout must put a
            // DeviceGridCover under it, for the same reason.
            deviceView = itemView.findViewById(R.id.devicelist_item_cover);
            nvrContainer = itemView.findViewById(R.id.devicelist_item_nvr_container);
            // The channel cards of an NVR go into this nested RecyclerView. Its adapter and layout
            // manager are not set by this holder.
            childList = itemView.findViewById(R.id.devicelist_item_child_list);
            shareFlag = itemView.findViewById(R.id.devicelist_item_share_flag_iv);
            shareStatusIcon = itemView.findViewById(R.id.devicelist_item_share_status_iv);
            shareStatusText = itemView.findViewById(R.id.devicelist_item_share_status_tv);
        }
    }
}
