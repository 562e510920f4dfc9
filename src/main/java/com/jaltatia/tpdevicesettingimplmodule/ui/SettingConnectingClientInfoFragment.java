/*
 * Shows the clients connected to the device being configured, as a list inside a settings screen.
 * onViewInit first finds the device and list type, preferring the hosting
 * DeviceSettingModifyActivity, and fills clientList from deviceSettingApi. It then builds the
 * title bar and list and requests fresh connections. refreshData repeats the request without a
 * loading dialog. On success clientList is read again from deviceSettingApi and the adapter
 * redraws; a negative error shows a toast instead. The inner adapter reads the outer clientList
 * field at bind time, so replacing the field and notifying is enough to update the rows.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui;

import com.melsaro.ipc.R;
import androidx.core.content.ContextCompat;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.devicesetting.DevCallback;

import com.jaltatia.deviceinfoliststorage.DevResponse;
import com.jaltatia.tpdevicesettingimplmodule.bean.DeviceClientConnectionBean;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.uifoundation.list.itemdecoration.TPDividerItemDecoration;

import java.util.ArrayList;


import app.binding5.ClientInfoBinding;

import app.track.TrackProxy;

public class SettingConnectingClientInfoFragment extends BaseModifyDeviceSettingInfoFragment<ClientInfoBinding> {

    public RecyclerView recyclerView;
    public ArrayList<DeviceClientConnectionBean> clientList = new ArrayList<>();
    public ClientInfoAdapter adapter;

    @Override
    public void onViewInit(@Nullable Bundle saveInstanceState) {
        super.onViewInit(saveInstanceState);
        // initData runs before initView and loadClientList because the request and the list both
        // need deviceForSetting and listType already set.
        initData();
        initView(rootView);
        // Passing true shows the loading dialog on the first load only; later refreshes pass
        // false.
        loadClientList(true);

    }

    // Reloads the client list without showing the loading dialog.
    @Override
    public void refreshData() {
        loadClientList(false);
    }

    public final void initTitleBar() {
        titleBar.updateCenterText(getString(R.string.clientInfoTitle));
        // The back button records the click through TrackProxy, then finishes the hosting activity
        // rather than popping the fragment.
        titleBar.updateLeftImage(R.drawable.titleBarBack, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                settingActivity.finish();
            }
        });
    }

    @Override
    public ClientInfoBinding initVB(LayoutInflater inflater, ViewGroup parent) {
        // Passing false leaves the inflated layout unattached, so it is not added to parent here.
        return ClientInfoBinding.inflate(inflater, parent, false);
    }

    public final void initView(View rootView) {
        initTitleBar();
        recyclerView = rootView.findViewById(R.id.clientRecyclerView);
        adapter = new ClientInfoAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Draws the divider drawable between the vertically stacked client rows.
        recyclerView.addItemDecoration(new TPDividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL,
                ContextCompat.getDrawable(requireActivity(), R.drawable.listDivider)));
        recyclerView.setAdapter(adapter);
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void loadClientList(boolean showProgress) {
        // The request uses the same cloud device ID and listType that are later used to read the
        // result back, so both calls must refer to the same list.
        deviceSettingApi.requestClientConnections(deviceForSetting.getCloudDeviceID(), listType, new DevCallback() {
            @Override
            public void onLoading() {
                // The dialog is shown only when the caller asked for it.
                if (showProgress) {
                    showLoading("");
                }
            }

            @Override
            public void onResponse(DevResponse response) {
                // Both loading indicators are cleared before the result is checked, so success and
                // failure each leave no spinner behind.
                dismissLoading();
                setActivityLoading(false);
                // A negative code is treated as failure. The toast text comes from
                // TPNetworkContext, and clientList keeps its previous contents.
                if (response.getError() < 0) {
                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(response.getError()));
                } else {
                    // Replacing the field is enough because the adapter reads clientList on every
                    // bind and count.
                    clientList = deviceSettingApi.getClientConnections(deviceForSetting.getCloudDeviceID(), listType);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    public final void initData() {
        settingActivity = (DeviceSettingModifyActivity) getActivity();
        if (settingActivity != null) {
            deviceForSetting = settingActivity.getDeviceForSetting();
            listType = settingActivity.getListType();
        } else {
            deviceForSetting = deviceSettingApi.getCurrentDeviceSetting();
            listType = -1;
        }
        // Pre-filling lets the list show stored entries before the network response arrives.
        clientList = deviceSettingApi.getClientConnections(deviceForSetting.getCloudDeviceID(), listType);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public static class ClientInfoViewHolder extends RecyclerView.ViewHolder {
        public TextView indexText;
        public TextView connectTypeText;
        public TextView ipText;
        public TextView modelText;
        public TextView locationText;
        /**
         * Each row's five text views are looked up once here, so binding does not repeat
         * findViewById.
         */
        public ClientInfoViewHolder(View itemView) {
            super(itemView);

            indexText = itemView.findViewById(R.id.clientIndexText);
            connectTypeText = itemView.findViewById(R.id.clientConnectTypeText);
            ipText = itemView.findViewById(R.id.clientIpText);
            modelText = itemView.findViewById(R.id.clientModelText);
            locationText = itemView.findViewById(R.id.clientLocationText);
        }
    }



    public class ClientInfoAdapter extends RecyclerView.Adapter<ClientInfoViewHolder> {

        @NonNull
        @Override
        public ClientInfoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ClientInfoViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.clientInfoItem, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ClientInfoViewHolder holder, int position) {
            // Numbering is 1-based: position 0 shows "1".
            holder.indexText.setText(String.valueOf(position + 1));
            holder.connectTypeText.setText(clientList.get(position).getConnectType());
            holder.ipText.setText(clientList.get(position).getIP());
            holder.modelText.setText(clientList.get(position).getModel());
            holder.locationText.setText(clientList.get(position).getLocation());
        }


        @Override
        public int getItemCount() {
            // The count comes from the current clientList, so it matches whichever list the last
            // successful response stored.
            return clientList.size();
        }
    }
}
