/*
 * Shows the Wi-Fi networks from a scan as rows in a RecyclerView list, each row pairing a
 * network's SSID with the icon and label of the device being added. The icon and label come from
 * the shared add-flow state in DevAddStateHelper rather than from the row's data, through
 * getTypeIconRes and getTypeTextRes. onCreateViewHolder inflates the shared device-list row
 * layout, and onBindViewHolder fills it from wifiList and wires the row's button. A click hands
 * the row's current position back to the supplied OnCurrentWifiClickListener.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui;

import com.melsaro.ipc.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import devadd.state.DevAddStateHelper;
import app.track.TrackProxy;

import com.jaltatia.phone.network.TPWifiScanResult;
import com.jaltatia.util.TPViewUtils;

import java.util.ArrayList;

public class CurrentWifiAdapter extends RecyclerView.Adapter<CurrentWifiAdapter.CurrentWifiViewHolder> {

    public final ArrayList<TPWifiScanResult> wifiList;
    public final OnCurrentWifiClickListener listener;
    public final Context context;

    public CurrentWifiAdapter(Context context, ArrayList<TPWifiScanResult> wifiList, OnCurrentWifiClickListener listener) {
        this.context = context;
        this.wifiList = wifiList;
        this.listener = listener;
    }

    /**
     * Maps a device-type code to a drawable id through a switch. Codes with no case of their own,
     * such as 2 or 6, fall back to the type-4 icon.
     */
    public final int getTypeIconRes(int deviceType) {
        switch (deviceType) {
            case 0:
                return R.drawable.device_icon_type_0;
            case 1:
                return R.drawable.device_icon_type_1;
            case 3:
                // For type 3, the variant icon is chosen from the shared add-flow state at the
                // moment of the call, so a rebind after that state changes can show a different
                // icon.
                if(DevAddStateHelper.getInstance()
                        .getState().isSubEnum1()) {
                    return R.drawable.device_icon_type_3_alt;
                }
                return R.drawable.device_icon_type_3;
            case 4:
                return R.drawable.device_icon_type_4;
            case 5:
                return R.drawable.device_icon_type_5;
            case 7:
                return R.drawable.device_icon_type_7;
            case 13:
                return R.drawable.wifi_device_icon_type_13;
            case 10:
                return R.drawable.device_icon_type_10;
            case 11:
                return R.drawable.device_icon_type_11;
            default:
                return R.drawable.device_icon_type_4;
        }
    }

    /**
     * Follows getTypeIconRes case by case for the label, but the default differs: an unknown code
     * gets the type-0 name while its icon falls back to type 4. Codes 7 and 11 share one string.
     */
    public final int getTypeTextRes(int deviceType) {
        switch (deviceType) {
            case 0:
                return R.string.device_name_type_0;
            case 1:
                return R.string.device_name_type_1;
            case 3:
                if(DevAddStateHelper.getInstance()
                        .getState().isSubEnum1()) {
                    return R.string.device_name_type_3_alt;
                }
                return R.string.device_name_type_3;
            case 4:
                return R.string.device_name_type_4;
            case 5:
                return R.string.device_name_type_5;
            case 7:
                return R.string.device_name_type_7_11;
            case 13:
                return R.string.device_name_type_13;
            case 10:
                return R.string.device_name_type_10;
            case 11:
                return R.string.device_name_type_7_11;
            default:
                return R.string.device_name_type_0;
        }
    }

    @Override
    public void onBindViewHolder(final CurrentWifiViewHolder holder, int position) {
        TPWifiScanResult result = wifiList.get(position);
        // The type is read from the shared DevAddStateHelper state, not from the scan result, so
        // every row shows the same icon and label and only the SSID differs from row to row.
        int type = DevAddStateHelper.getInstance()
                .getState().deviceType;
        TPViewUtils.setImageSource(holder.icon, getTypeIconRes(type));
        TPViewUtils.setText(holder.typeView, getTypeTextRes(type));
        TPViewUtils.setText(holder.ssidView, result.getSsid());
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                // Reads the position at click time instead of reusing the bind-time position, so
                // the listener gets the row's current index after inserts or removals.
                // NO_POSITION, which is reported for a holder that is being removed or is not yet
                // laid out, is dropped without a callback.
                int index = holder.getAdapterPosition();
                if (index != RecyclerView.NO_POSITION) {
                    listener.onItemClick(index);
                }
            }
        });
    }

    @Override
    public CurrentWifiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CurrentWifiViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_list, parent, false));
    }

    @Override
    public int getItemCount() {
        return wifiList.size();
    }

    public static class CurrentWifiViewHolder extends RecyclerView.ViewHolder {

        public TextView ssidView, typeView;
        public ImageView icon;
        public Button actionButton;

        public CurrentWifiViewHolder(View v) {
            super(v);
            icon = v.findViewById(R.id.device_item_icon);
            // The device-type label goes into the layout's name view and the SSID into its detail
            // view.
            typeView = v.findViewById(R.id.device_item_name);
            ssidView = v.findViewById(R.id.device_item_detail);
            actionButton = v.findViewById(R.id.device_item_button);
        }
    }

    public interface OnCurrentWifiClickListener {
        void onItemClick(int position);
    }
}
