/*
 * Lists devices found by ONVIF discovery, with a per-row button to add each one. The constructor
 * builds two SparseIntArray tables from device subtype to label string and icon drawable.
 * onBindViewHolder picks the row's name and detail text depending on which activity hosts the
 * list, and disables the button once a device is marked added. Add clicks report the row's current
 * adapter position to OnAddDeviceListener.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui;

import com.melsaro.ipc.R;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.track.TrackProxy;

import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceBeanFromOnvif;

import java.util.ArrayList;

public class OnvifDeviceAdapter extends RecyclerView.Adapter<OnvifDeviceAdapter.OnvifViewHolder> {

    public final ArrayList<DeviceBeanFromOnvif> devices;
    public final Context context;
    public final OnAddDeviceListener listener;
    /**
     * Both tables are keyed by the bean's subtype code. Subtypes 14 and 15 share one label and one
     * icon.
     */
    public final SparseIntArray textIdBySubType;
    public final SparseIntArray imageIdBySubType;

    public OnvifDeviceAdapter(Context context, ArrayList<DeviceBeanFromOnvif> devices, OnAddDeviceListener listener) {
        this.context = context;
        this.devices = devices;
        this.listener = listener;
        this.textIdBySubType = new SparseIntArray();
        this.textIdBySubType.append(0, R.string.device_name_type_0);
        this.textIdBySubType.append(1, R.string.device_name_type_1);
        this.textIdBySubType.append(4, R.string.device_name_type_4);
        this.textIdBySubType.append(3, R.string.device_name_type_3);
        this.textIdBySubType.append(5, R.string.device_name_type_5);
        this.textIdBySubType.append(13, R.string.device_name_type_13);
        this.textIdBySubType.append(9, R.string.device_name_type_9);
        this.textIdBySubType.append(14, R.string.device_name_type_14_15);
        this.textIdBySubType.append(15, R.string.device_name_type_14_15);
        this.imageIdBySubType = new SparseIntArray();
        this.imageIdBySubType.append(0, R.drawable.device_icon_type_0);
        this.imageIdBySubType.append(1, R.drawable.device_icon_type_1);
        this.imageIdBySubType.append(4, R.drawable.device_icon_type_4);
        this.imageIdBySubType.append(3, R.drawable.device_icon_type_3);
        this.imageIdBySubType.append(5, R.drawable.device_icon_type_5);
        this.imageIdBySubType.append(13, R.drawable.device_icon_type_13);
        this.imageIdBySubType.append(9, R.drawable.device_icon_type_9);
        this.imageIdBySubType.append(14, R.drawable.device_icon_type_14_15);
        this.imageIdBySubType.append(15, R.drawable.device_icon_type_14_15);
    }

    /**
     * TextUtils.equals accepts null, so a null or empty model counts as not generic. For example,
     * "NVR" returns true and "" returns false.
     */
    public final boolean isGenericModel(String model) {
        return TextUtils.equals(model, "MODEL") ||
                TextUtils.equals(model, "NVR") ||
                TextUtils.equals(model, "CDP");
    }

    @Override
    public void onBindViewHolder(final OnvifViewHolder holder, int position) {
        DeviceBeanFromOnvif device = devices.get(position);
        // Unlike the label lookup further down, the icon lookup passes no fallback value to
        // SparseIntArray.get.
        holder.icon.setImageResource(imageIdBySubType.get(device.getSubType()));
        // Inside the discovery display activity, a row shows the alias and a formatted MAC
        // address, and the detail view is made visible. Other hosts get the name chain below with
        // the IP address as the detail.
        if (context instanceof DisplayDevDiscoverActivity) {
            holder.nameView.setText(device.getAlias());
            holder.detailView.setVisibility(View.VISIBLE);
            holder.detailView.setText(context.getString(R.string.device_mac_format, device.getMac()));
        } else {
            // Name priority: a non-empty, non-generic model first, then a non-empty alias (still
            // only if the model is not generic), then the subtype label. For example, model "NVR"
            // with alias "Door" falls through to the subtype label. An empty model with alias
            // "Door" shows "Door", because isGenericModel("") is false.
            if (!TextUtils.isEmpty(device.getModel()) && !isGenericModel(device.getModel())) {
                holder.nameView.setText(device.getModel());
            } else if (!TextUtils.isEmpty(device.getAlias()) && !isGenericModel(device.getModel())) {
                holder.nameView.setText(device.getAlias());
            } else {
                // Subtypes missing from the table, such as 2, get the device_name_default string.
                holder.nameView.setText(textIdBySubType.get(device.getSubType(), R.string.device_name_default));
            }
            holder.detailView.setText(device.getIp());
        }
        // Both branches set the button's text and enabled state, because a recycled holder may
        // still carry the state of a row bound earlier.
        if (device.isAdded()) {
            holder.actionButton.setText(context.getString(R.string.device_added));
            holder.actionButton.setEnabled(false);
        } else {
            holder.actionButton.setText(context.getString(R.string.device_add));
            holder.actionButton.setEnabled(true);
        }
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                // The position is taken at click time. A holder reporting NO_POSITION triggers no
                // callback.
                int index = holder.getAdapterPosition();
                if (index != RecyclerView.NO_POSITION) {
                    listener.onAddClick(index);
                }
            }
        });
    }

    @Override
    public OnvifViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OnvifViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_list, parent, false));
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    public static class OnvifViewHolder extends RecyclerView.ViewHolder {

        public TextView detailView, nameView;
        public ImageView icon;
        public Button actionButton;

        public OnvifViewHolder(View v) {
            super(v);
            icon = v.findViewById(R.id.device_item_icon);
            nameView = v.findViewById(R.id.device_item_name);
            detailView = v.findViewById(R.id.device_item_detail);
            actionButton = v.findViewById(R.id.device_item_button);
        }
    }

    public interface OnAddDeviceListener {
        void onAddClick(int position);
    }
}
