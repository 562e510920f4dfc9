/*
 * Lets the user pick which weekdays something repeats on, and returns the choice to the host
 * activity as a 7-bit mask. The mask arrives in the fragment arguments. decodeRepeatMode reorders
 * its bits so that index 0 matches the first entry of weekResArr, and applyRepeatMode expands it
 * into the selections array while filling dayLabels. The list adapter holds that same array, so
 * taps change it in place. Save packs the array with packDays, reorders it with encodeRepeatMode
 * and returns it with result code 1. initData must run before initListView, because the adapter
 * and the title bar read the fields it fills.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui;

import com.melsaro.ipc.R;
import androidx.core.content.ContextCompat;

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

import app.binding5.RepeatDateBinding;
import app.track.TrackProxy;

import com.jaltatia.uifoundation.view.TitleBar;

import java.util.ArrayList;
import java.util.List;


public class SettingRepeatDateFragment extends BaseModifyDeviceSettingInfoFragment<RepeatDateBinding> {
    // 添加一个整型数组成员变量
    private final int[] selections = new int[7];
    private static final int[] WEEK_DAY_MASKS = {
            0x01,  // bit0: 星期一
            0x02,  // bit1: 星期二
            0x04,  // bit2: 星期三
            0x08,  // bit3: 星期四
            0x10,  // bit4: 星期五
            0x20,  // bit5: 星期六
            0x40   // bit6: 星期日
    };
    private int repeatMode;
    private TitleBar titleBar6;
    private ListView dayListView;
    private RepeatDayAdapter dayAdapter;
    private List<String> dayLabels = new ArrayList<>();
    private int [] weekResArr = { R.string.device_record_plan_monday,
            R.string.device_record_plan_tuesday,
            R.string.device_record_plan_wednesday,
            R.string.device_record_plan_thursday,
            R.string.device_record_plan_friday,
            R.string.device_record_plan_saturday,
            R.string.device_record_plan_sunday };

    /**
     * Rotates the incoming mask so that its bit 0 becomes bit 6 and bits 1 to 6 drop to bits 0 to
     * 5. Bit 7 and higher are discarded by the masks. Example: 0x03 gives (0x02 >> 1) + (0x01 <<
     * 6) = 0x41, which selects rows 0 and 6.
     */
    private int decodeRepeatMode(int newMode) {
        return ((newMode & 0x7E) >> 1) + ((newMode & 0x01) << 6);
    }

    /**
     * Appends to dayLabels instead of replacing it, so initData clears the list first. Running
     * this twice without the clear would list the seven rows twice.
     */
    private void applyRepeatMode(int mode) {
        for (int i = 0; i < 7; i++) {
            selections[i] = (mode >> i) & 0x01; // 将每一位转换为0或1
            dayLabels.add(getResources().getString(weekResArr[i]));
        }
    }

    @Override
    public void onViewInit(Bundle savedInstanceState) {
        super.onViewInit(savedInstanceState);
        initData();
        initListView(rootView);
    }

    public void initTitleBar() {
        titleBar6 = settingActivity.getTitleBar();
        titleBar6.updateCenterText(getString(R.string.common_select_text));
        titleBar6.updateLeftText(getString(R.string.common_cancel),ContextCompat.getColor(requireContext(),R.color.cancel_text_color), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                settingActivity.finish();
            }
        });
        titleBar6.updateRightText(getString(R.string.common_save),ContextCompat.getColor(requireContext(),R.color.save_text_color), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                Intent repeatIntent = new Intent();
                // This extra key is the same key initData reads from the arguments, so the
                // returned value can be passed in again later and decodes to the same rows.
                repeatIntent.putExtra("setting_device_setting_repeat_mode",
                        encodeRepeatMode(packDays(dayAdapter.getSelected())));
                settingActivity.setResult(1, repeatIntent);
                settingActivity.finish();
            }
        });
    }

    @Override
    public RepeatDateBinding initVB(LayoutInflater inflater, ViewGroup container) {
        return RepeatDateBinding.inflate(inflater, container, false);
    }

    private void initListView(View view) {
        // Called here rather than from onViewInit, so that settingActivity, assigned in initData,
        // is already set.
        initTitleBar();
        // 初始化ListView
        dayListView = view.findViewById(R.id.settings_date_list);
        dayAdapter = new RepeatDayAdapter(getActivity(), dayLabels, selections);
        dayListView.setAdapter(dayAdapter);
        dayListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // curSelected is the adapter's array, which is also selections, so the writes
                // below change the displayed state directly.
                int[] curSelected = dayAdapter.getSelected();
                // With one or zero days selected, a tap can only select, which keeps at least one
                // day set once any day is chosen. Example: with only row 0 set, tapping row 0
                // leaves it set; tapping row 3 adds that row, after which either row can be
                // cleared.
                if (dayAdapter.countSelected(curSelected) <= 1) {
                    curSelected[position] = 1;
                    // 确保至少有一个选中项
                } else {
                    if (curSelected[position] == 1) {
                        curSelected[position] = 0;
                    } else if (curSelected[position] == 0) {
                        curSelected[position] = 1;
                    }
                }
                dayAdapter.setSelected(curSelected);
                dayAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Sets bit i when curSelected[i] is 1; each entry is expected to be 0 or 1. The 0x7F mask
     * keeps the seven day bits. Example: rows 0 and 6 set give 0x41.
     */
    private int packDays(int[] curSelected) {
        int packedValue = 0;
        for (int i = 0; i < 7; i++) {
            packedValue |= curSelected[i] << i;
        }
        return packedValue & 0x7F;
    }

    /**
     * Inverse of decodeRepeatMode: bits 0 to 5 move up to bits 1 to 6, and bit 6 wraps round to
     * bit 0. Example: 0x41 gives (0x01 << 1) + (0x41 >> 6) = 3, which decodes back to 0x41.
     */
    private int encodeRepeatMode(int mode) {
        return ((mode & 0x3F) << 1) + ((mode & 0x7F) >> 6);
    }

    private void initData() {
        dayLabels.clear();
        this.settingActivity = (DeviceSettingModifyActivity) getActivity();
        // Without arguments the mode is 0, which decodes to no selected rows. The first tap then
        // selects a single day.
        repeatMode = getArguments() != null ? getArguments().getInt("setting_device_setting_repeat_mode") : 0;
        applyRepeatMode(decodeRepeatMode(repeatMode));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public static class RepeatDayAdapter extends BaseAdapter {
        private final LayoutInflater inflater;
        private List<String> dayLabels;
        private int[] selected;

        public RepeatDayAdapter(Context context, List<String> mData, int[] selected) {
            this.inflater = LayoutInflater.from(context);
            this.dayLabels = mData;
            this.selected = selected;
        }

        public int[] getSelected() {
            return selected;
        }

        /**
         * Counts entries equal to 1 in the first seven slots of the array passed in, not the
         * adapter's own field. That array must hold at least seven entries.
         */
        public int countSelected(int[] selected) {
            int count = 0;
            for (int i = 0;i<7;i++) {
                if(selected[i] == 1) {
                    count++;
                }
            }
            return count;
        }


        public void setSelected(int[] selected) {
            this.selected = selected;
        }

        @Override
        public int getCount() {
            return dayLabels.size();
        }

        /**
         * Rows are reached by position through dayLabels and selected, so no item object or stable
         * id is supplied.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row's holder from its tag, so the three child views are looked up
            // only when a row is first inflated.
            RepeatDayViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_date_modal, parent, false);

                holder = new RepeatDayViewHolder();
                holder.text = convertView.findViewById(R.id.device_modify_date_temp);

                holder.checkIcon = convertView.findViewById(R.id.device_modify_date_select);
                holder.divider = convertView.findViewById(R.id.divide_line);
                convertView.setTag(holder);
            } else {
                holder = (RepeatDayViewHolder) convertView.getTag();
            }
            holder.text.setText(dayLabels.get(position));
            // 根据选中状态显示图标
            if(selected[position] == 1) {
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.checkIcon.setVisibility(View.GONE);
            }
            // 设置分割线可见性（最后一条隐藏）
            holder.divider.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
            return convertView;
        }
    }

    private final static class RepeatDayViewHolder {
        TextView text;
        ImageView checkIcon;
        View divider;
    }
}
