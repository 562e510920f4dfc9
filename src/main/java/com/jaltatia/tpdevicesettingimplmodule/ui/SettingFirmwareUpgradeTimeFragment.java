/*
 * Shows a single-choice list of four firmware upgrade time options and returns the chosen index to
 * the calling activity. initData clears the shared label list, then builds the labels and a
 * one-hot selectedFlags array from the index in the arguments. initViews hands both to
 * UpgradeTimeAdapter, which works on the same flag array. Tapping a row moves the single 1 to that
 * row and redraws the list. Save sends the index of the set flag as the
 * "setting_device_setting_upgrade_time" extra with result code 1, and Cancel finishes without a
 * result.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui;

import com.melsaro.ipc.R;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltatia.uifoundation.view.TitleBar;

import java.util.ArrayList;
import java.util.List;


import app.binding5.RepeatDateBinding;

import androidx.core.content.ContextCompat;

import app.track.TrackProxy;

public class SettingFirmwareUpgradeTimeFragment extends BaseModifyDeviceSettingInfoFragment<RepeatDateBinding> {

    private ListView listView;

    private TitleBar titleBar5;

    private TextView tipText;

    private UpgradeTimeAdapter adapter;

    /**
     * Static, so it outlives the fragment; initData clears it before buildItems appends, otherwise
     * a second opening would list every label twice.
     */
    private static List<String> itemLabels = new ArrayList<>();

    /**
     * One flag per option, 1 meaning selected; its length matches labelResIds, and the adapter
     * holds this same array.
     */
    private final int[] selectedFlags = new int[4];

    /**
     * The position of each label here is the index that Save returns.
     */
    private int[] labelResIds = new int[]{
            R.string.every_day,
            R.string.mon_fri,
            R.string.sat_sun,
            R.string.device_setting_ai_assistant_plan_never
    };

    @Override
    public void onViewInit(Bundle savedInstanceState) {
        super.onViewInit(savedInstanceState);
        initData();
        initViews(rootView);
    }

    public static final class ViewHolder {
        private TextView titleView;
        private ImageView iconView;
    }

    /**
     * An index outside 0 to 3 leaves every flag at 0, so no row shows a check and Save returns 0.
     */
    private void buildItems(int selectedIndex) {
        for (int i = 0; i < labelResIds.length; i++) {
            if (i == selectedIndex)
                selectedFlags[i] = 1;
            else
                selectedFlags[i] = 0;
            itemLabels.add(getResources().getString(labelResIds[i]));
        }
    }

    /**
     * Returns the first index set to 1, or 0 when none is set.
     */
    private int findSelectedIndex(int[] flag) {
        for (int i = 0; i < flag.length; i++) {
            if (flag[i] == 1)
                return i;
        }
        return 0;
    }

    @Override
    public RepeatDateBinding initVB(LayoutInflater inflate, ViewGroup container) {
        return RepeatDateBinding.inflate(inflate, container, false);
    }

    private void initViews(View rootView) {
        setupTitleBar();
        listView = rootView.findViewById(R.id.repeat_date_listview);
        tipText = rootView.findViewById(R.id.repeat_date_title_tv);
        tipText.setText(getString(R.string.upgrade_time_tips));
        adapter = new UpgradeTimeAdapter(this.getActivity(), itemLabels, selectedFlags);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Writes into the shared array in place: tapping row 2 while row 0 is selected
                // gives {0, 0, 1, 0}.
                int[] selectedFlags = adapter.getSelectedFlags();
                selectedFlags[position] = 1;
                for (int index = 0; index < labelResIds.length; index++) {
                    if (index != position && selectedFlags[index] == 1) {
                        selectedFlags[index] = 0;
                    }
                }
                adapter.setSelectedFlags(selectedFlags);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void setupTitleBar() {
        titleBar5 = settingActivity.getTitleBar();
        titleBar5.updateCenterText(getString(R.string.upgrade_time));
        titleBar5.updateLeftText(getString(R.string.device_setting_cancel), ContextCompat.getColor(requireContext(), R.color.theme), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                settingActivity.finish();
            }
        });
        titleBar5.updateRightText(getString(R.string.Save), ContextCompat.getColor(requireContext(), R.color.theme_color_primary), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                Intent data = new Intent();
                data.putExtra("setting_device_setting_upgrade_time", findSelectedIndex(adapter.getSelectedFlags()));
                settingActivity.setResult(1, data);
                settingActivity.finish();
            }
        });
    }

    public static class UpgradeTimeAdapter extends BaseAdapter {

        private final List<String> items;

        private int[] selectedFlags;

        private final LayoutInflater inflater;

        public int[] getSelectedFlags() {
            return selectedFlags;
        }

        public void setSelectedFlags(int[] selectedFlags) {
            this.selectedFlags = selectedFlags;
        }

        public UpgradeTimeAdapter(final Context context, List<String> items, int[] selectedFlags) {
            this.inflater = LayoutInflater.from(context);
            this.items = items;
            this.selectedFlags = selectedFlags;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Rows are recycled: a new row caches its title and icon views in a ViewHolder
                // tag, and a reused row reads them back.
                convertView = inflater.inflate(R.layout.device_setting_repeat_date_item, parent, false);
                holder = new ViewHolder();
                holder.titleView = convertView.findViewById(R.id.repeat_date_item_tv);
                holder.iconView = convertView.findViewById(R.id.repeat_date_item_iv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.titleView.setText(items.get(position));
            // The check icon shows only on the row whose flag is 1.
            if (selectedFlags[position] == 1) {
                holder.iconView.setVisibility(View.VISIBLE);
            } else {
                holder.iconView.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    private void initData() {
        itemLabels.clear();
        DeviceSettingModifyActivity activity = (DeviceSettingModifyActivity) getActivity();
        settingActivity = activity;
        if (settingActivity != null) {
            deviceForSetting = ((DeviceSettingModifyActivity) getActivity()).getDeviceForSetting();
            listType = ((DeviceSettingModifyActivity) getActivity()).getListType();
        } else {
            deviceForSetting = deviceSettingApi.getCurrentDeviceSetting();
            listType = -1;
        }
        // Bundle.getInt gives 0 for a missing key, so the first option is also the default when
        // arguments exist without the index.
        if (getArguments() != null) {
            buildItems(getArguments().getInt("setting_device_setting_upgrade_time"));
        } else {
            buildItems(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
