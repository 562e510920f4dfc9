/*
 * Shows a ring tone settings screen: a title bar whose back arrow closes the hosting activity,
 * above a list fed by the inner RingToneAdapter. onViewInit creates the adapter in initData before
 * initRecyclerView attaches it. Each row that gets bound forwards taps to onRingToneSelected.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui;

import com.melsaro.ipc.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltatia.uifoundation.view.SettingItemView;


import app.binding5.SettingDisplayRingToneBinding;

import app.track.TrackProxy;

public class SettingDisplayRingToneFragment extends BaseModifyDeviceSettingInfoFragment<SettingDisplayRingToneBinding> {
    /**
     * Created in initData, which must run before initRecyclerView hands this field to the list.
     */
    public RingToneAdapter adapter;

    @Override
    public void onViewInit(Bundle savedInstanceState) {
        super.onViewInit(savedInstanceState);
        initData();
        initRecyclerView(rootView);
    }

    public final void initToolbar() {
        titleBar.updateCenterText(getString(R.string.setting_ring_tone_title));
        titleBar.updateLeftImage(R.drawable.title_bar_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackProxy.INSTANCE.trackClick(view);
                settingActivity.finish();
            }
        });
    }

    @Override
    public SettingDisplayRingToneBinding initVB(LayoutInflater inflater, ViewGroup container) {
        return SettingDisplayRingToneBinding.inflate(inflater, container, false);
    }

    /**
     * Sets up the title bar first, then gives the list a vertical linear layout and the adapter.
     */
    public final void initRecyclerView(View rootView) {
        initToolbar();
        RecyclerView ringToneRV = rootView.findViewById(R.id.ring_tone_recycler_view);
        ringToneRV.setLayoutManager(new LinearLayoutManager(getActivity()));
        ringToneRV.setAdapter(adapter);
    }

    public final void initData() {
        adapter = new RingToneAdapter();
    }

    public final void onRingToneSelected() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    public class RingToneAdapter extends RecyclerView.Adapter<RingToneAdapter.RingToneViewHolder> {

        @Override
        public RingToneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RingToneViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ring_tone, parent, false));
        }

        @Override
        public void onBindViewHolder(RingToneViewHolder holder, int position) {
            // A new listener is set on each bind, replacing the one left on a recycled holder.
            holder.settingItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackProxy.INSTANCE.trackClick(v);
                    // Taps on a row that is being removed or not yet laid out report NO_POSITION
                    // and are ignored.
                    if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        onRingToneSelected();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return 0;
        }

        public class RingToneViewHolder extends RecyclerView.ViewHolder {
            public SettingItemView settingItem;

            /**
             * Each row shows its right arrow and starts enabled as soon as it is created.
             */
            public RingToneViewHolder(View itemView) {
                super(itemView);
                settingItem = itemView.findViewById(R.id.ring_tone_item);
                settingItem.updateRightNextIv(View.VISIBLE).setEnable(true);
            }
        }
    }
}
