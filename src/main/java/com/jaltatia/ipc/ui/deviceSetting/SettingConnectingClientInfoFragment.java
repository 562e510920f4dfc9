/*
 * Shows a read-only list of the clients now connected to the device. initData fetches the list
 * once through appContext.devGetClientConnectionInfos when the view is created. ClientAdapter
 * renders each entry as a row with a 1-based number, connection type, IP, model and location.
 * Nothing refreshes the list after that, so reopening the screen is the only way to see changes.
 */
package com.jaltatia.ipc.ui.deviceSetting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.bean.DeviceClientConnectionBean;
import com.jaltatia.ipc.ui.devicelist.DividerItemDecoration;

import java.util.ArrayList;

public class SettingConnectingClientInfoFragment extends BaseModifyDeviceSettingInfoFragment {
    private static final String TAG = SettingConnectingClientInfoFragment.class.getSimpleName();

    private RecyclerView clientList;
    private ClientAdapter clientAdapter;
    /**
     * The empty initial list is replaced by whatever initData gets back. getItemCount calls size()
     * on it, so that result must not be null.
     */
    private ArrayList<DeviceClientConnectionBean> clientConnections = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_setting_connecting_client, container, false);
        // Data must be loaded before initViews attaches the adapter, or the first layout would use
        // the empty list.
        initData();
        initViews(view);
        return view;
    }

    private void initData() {
        modifyActivity = (DeviceSettingModifyActivity) getActivity();
        deviceBean = modifyActivity.getDeviceBean();
        listType = modifyActivity.getListType();
        clientConnections = appContext.devGetClientConnectionInfos(deviceBean.getDeviceID(), listType);
    }

    private void initViews(View view) {
        initTitleBar();
        clientList = (RecyclerView) view.findViewById(R.id.setting_connecting_client_list);
        clientAdapter = new ClientAdapter();
        clientList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Adds a divider drawable between rows.
        clientList.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.divider_devicelist_list)));
        clientList.setAdapter(clientAdapter);
    }

    private void initTitleBar() {
        titleBar.updateCenterText(getString(R.string.setting_device_connecting_client));
        titleBar.updateLeftImage(R.drawable.titlebar_back_light, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyActivity.finish();
            }
        });
    }

    private class ClientAdapter extends RecyclerView.Adapter<ClientViewHolder> {

        public ClientAdapter() {
        }

        @Override
        public ClientViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ClientViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.listitem_setting_connecting_client_info, parent, false));
        }

        @Override
        public void onBindViewHolder(ClientViewHolder holder, int position) {
            // Numbers rows from 1, so position 0 shows "1".
            holder.numberTv.setText(String.valueOf(position + 1));
            holder.netStateTv.setText(clientConnections.get(position).getConnectType());
            holder.ipAddressTv.setText(clientConnections.get(position).getIP());
            holder.modelTv.setText(clientConnections.get(position).getModel());
            holder.locationTv.setText(clientConnections.get(position).getLocation());
        }

        @Override
        public int getItemCount() {
            return clientConnections.size();
        }
    }

    class ClientViewHolder extends RecyclerView.ViewHolder {

        TextView numberTv;
        TextView netStateTv;
        TextView ipAddressTv;
        TextView modelTv;
        TextView locationTv;

        private ClientViewHolder(View view) {
            super(view);
            numberTv = (TextView) view.findViewById(R.id.connecting_client_number_tv);
            netStateTv = (TextView) view.findViewById(R.id.connecting_client_net_state_tv);
            ipAddressTv = (TextView) view.findViewById(R.id.connecting_client_ip_address_tv);
            modelTv = (TextView) view.findViewById(R.id.connecting_client_model_tv);
            locationTv = (TextView) view.findViewById(R.id.connecting_client_location_tv);
        }
    }
}
