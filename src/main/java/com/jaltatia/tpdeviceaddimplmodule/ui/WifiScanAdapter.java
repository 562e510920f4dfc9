/*
 * Shows Wi-Fi scan results as clickable rows with an SSID, a signal-strength image, an icon for
 * networks whose auth value is nonzero, and an optional band label. When showBand is set,
 * onCreateViewHolder makes each row taller and onBindViewHolder shows the band text. Both methods
 * read the same final flag, so the row height and the band view stay consistent. Clicking a row
 * reports its current position to OnWifiItemClickListener.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui;

import com.melsaro.ipc.R;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.track.TrackProxy;

import com.jaltatia.phone.network.TPWifiScanResult;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.util.TPViewUtils;

import java.util.ArrayList;

public class WifiScanAdapter extends RecyclerView.Adapter<WifiScanAdapter.WifiScanViewHolder> {

    public final ArrayList<TPWifiScanResult> wifiList;
    public final OnWifiItemClickListener listener;
    public final Context context;
    public final boolean showBand;

    public WifiScanAdapter(Context context, ArrayList<TPWifiScanResult> wifiList, OnWifiItemClickListener listener, boolean showBand) {
        this.context = context;
        this.wifiList = wifiList;
        this.listener = listener;
        this.showBand = showBand;
    }

    // Looks up the signal image by its resource name: a prefix followed by the level.
    public final int getSignalImageId(int rssi) {
        // Builds the resource name from a string-resource prefix plus the level, e.g. the prefix
        // followed by "3" for level 3. getIdentifier returns 0 when no resource has that name.
        String imageName = context.getString(R.string.wifi_signal_image_prefix) + rssi;
        return context.getResources().getIdentifier(imageName, context.getString(R.string.wifi_signal_image_type), context.getPackageName());
    }

    public final String getBandText(TPWifiScanResult result) {
        // TextUtils.equals accepts null, so a null or unrecognised band gets the default band
        // text.
        if(TextUtils.equals(result.getBand(), "wlan_bs")) {
            return context.getString(R.string.wifi_band_bs);
        }
        return TextUtils.equals(result.getBand(), "wlan_host_5g") ? context.getString(R.string.wifi_band_host_5g) : context.getString(R.string.wifi_band_default);
    }

    @Override
    public void onBindViewHolder(final WifiScanViewHolder holder, int position) {
        TPWifiScanResult result = wifiList.get(position);
        holder.ssidView.setText(result.getSsid());
        // The comparison uses the text now shown in the view, so a result whose SSID equals the
        // no-signal placeholder string gets neither icon.
        if (!holder.ssidView.getText().toString().equals(context.getString(R.string.wifi_ssid_without_signal))) {
            holder.lockIcon.setVisibility(View.VISIBLE);
            int rssi = result.getRssi();
            // Levels outside 0 to 4 are clamped to 0. For example, a raw value of -60 maps to
            // level 0.
            if (rssi < 0 || rssi > 4) {
                rssi = 0;
            }
            holder.lockIcon.setImageResource(getSignalImageId(rssi));
            if (result.getAuth() != 0) {
                holder.signalIcon.setVisibility(View.VISIBLE);
            } else {
                holder.signalIcon.setVisibility(View.GONE);
            }
        } else {
            holder.lockIcon.setVisibility(View.GONE);
            holder.signalIcon.setVisibility(View.GONE);
        }

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                // The index is read at click time. A holder reporting NO_POSITION triggers no
                // callback.
                int index = holder.getAdapterPosition();
                if (index != RecyclerView.NO_POSITION) {
                    listener.onItemClick(index);
                }
            }
        });

        if(showBand) {
            TPViewUtils.setVisibility(View.VISIBLE, holder.bandView);
            TPViewUtils.setText(holder.bandView, getBandText(result));
        } else {
            TPViewUtils.setVisibility(View.GONE, holder.bandView);
        }
    }

    @Override
    public WifiScanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wifi_scan, parent, false);
        // Sets the row to 64dp so it has room for the band line. This relies on the layout params
        // created by inflating against the parent.
        if(showBand) {
            view.getLayoutParams().height = TPScreenUtils.dp2px(64, BaseApplication.instance);
        }
        return new WifiScanViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return wifiList.size();
    }

    public static class WifiScanViewHolder extends RecyclerView.ViewHolder {

        public ImageView signalIcon, lockIcon;
        public TextView ssidView, bandView;
        public RelativeLayout container;

        public WifiScanViewHolder(View v) {
            super(v);
            signalIcon = v.findViewById(R.id.wifi_item_auth_icon);
            ssidView = v.findViewById(R.id.wifi_item_ssid);
            bandView = v.findViewById(R.id.wifi_item_band);
            lockIcon = v.findViewById(R.id.wifi_item_rssi_icon);
            container = v.findViewById(R.id.wifi_item_container);
        }
    }

    public interface OnWifiItemClickListener {
        void onItemClick(int position);
    }
}
