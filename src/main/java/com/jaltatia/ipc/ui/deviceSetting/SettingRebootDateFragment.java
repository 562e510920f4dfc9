/*
 * Lets the user pick the repeat day for a device's timed reboot from eight rows, Monday to Sunday
 * plus every day, with one row selected at a time. initData reads the current reboot info and
 * fills the shared DAY_LABELS list and the selectedDays array. The adapter keeps references to
 * both, so taps edit the same array that the confirm button later encodes. Day codes are 0 for
 * every day and 1 to 7 for Monday to Sunday, mapped to row index 7 and rows 0 to 6. Confirm sends
 * a reboot request, and the matching app event either closes the hosting activity with result 1 or
 * shows the error.
 */
package com.jaltatia.ipc.ui.deviceSetting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.ae;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.bean.RebootInfoBean;
import com.jaltatia.ipc.common.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class SettingRebootDateFragment extends BaseModifyDeviceSettingInfoFragment {
    private static final int FLAG_MONDAY = 0x1;
    private static final int FLAG_TUESDAY = 0x2;
    private static final int FLAG_WEDNESDAY = 0x4;
    private static final int FLAG_THURSDAY = 0x8;
    private static final int FLAG_FRIDAY = 0x10;
    private static final int FLAG_SATURDAY = 0x20;
    private static final int FLAG_SUNDAY = 0x40;
    private static final int FLAG_EVERYDAY = 0x80;

    /**
     * Value marking the chosen row in selectedDays; unselected rows hold 0.
     */
    private static final int SELECTED_FLAG = 1;

    /**
     * Static, so it is shared by every instance; refreshDayLabels clears it before refilling so it
     * holds exactly the eight current labels.
     */
    public static List<String> DAY_LABELS = new ArrayList<>(8);
    /**
     * One slot per row: indexes 0 to 6 for Monday to Sunday and 7 for every day.
     */
    private int[] selectedDays = new int[8];

    private ListView listView;
    private DayOfWeekAdapter dayAdapter;

    private IPCAppEvent.AppEventHandler appEventHandler;
    private int requestId;
    private int lastErrorCode;

    private TitleBar titleBar3;

    private RebootInfoBean rebootInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so labels and selection are ready when the adapter is
        // built.
        initData();
    }

    private void initData() {
        settingActivity = (DeviceSettingModifyActivity) getActivity();
        deviceBean = settingActivity.getDeviceBean();
        // The activity's list type serves as the channel id for the reboot calls.
        channelId = settingActivity.getListType();

        rebootInfo = appContext.devGetTimingRebootInfo(deviceBean.getDeviceID(), channelId);

        refreshDayLabels();

        appEventHandler = new IPCAppEvent.AppEventHandler() {
            @Override
            public void onEventMainThread(IPCAppEvent.AppEvent event) {
                handleAppEvent(event);
            }
        };

        appContext.registerEventListener(appEventHandler);
    }

    private void handleAppEvent(IPCAppEvent.AppEvent event) {
        // Ignores events from other requests. A param0 other than 0 is a failure with its error
        // code in param1; success returns result 1 to the activity and closes it.
        if (requestId == event.id) {
            dismissLoading();

            if (event.param0 != 0) {
                showToast(appContext.getErrorMessage(event.param1));
            } else {
                Intent intent = new Intent();

                settingActivity.setResult(1, intent);
                settingActivity.finish();
            }
        }
    }

    @ae
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_setting_choose_date, container, false);

        initViews(view);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appContext.unregisterEventListener(appEventHandler);
    }

    private void refreshDayLabels() {
        DAY_LABELS.clear();
        buildDayLabels(rebootInfo.getDay());
    }

    private void initViews(View view) {
        initTitleBar();

        listView = (ListView) view.findViewById(R.id.date_choose_list_view);
        dayAdapter = new DayOfWeekAdapter(getActivity(), DAY_LABELS, selectedDays);
        listView.setAdapter(dayAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same array as the fragment's selectedDays field, so the change reaches
                // encodeSelectedDay without copying.
                int[] selectedDays = dayAdapter.getSelectedDays();
                selectedDays[position] = SELECTED_FLAG;
                // 单选模式, 选择一个时清除其他

                for (int i=0; i<8; i++) {
                    if (i != position && selectedDays[i] == SELECTED_FLAG) {
                        selectedDays[i] = 0;
                    }
                }
                dayAdapter.setSelectedDays(selectedDays);
                dayAdapter.notifyDataSetChanged();
            }
        });
    }

    public void initTitleBar() {
        // The title bar belongs to the hosting activity; the fragment sets its own title and
        // buttons on it.
        titleBar3 = settingActivity.getTitleBar();
        titleBar3.setCenterText(getString(R.string.setting_msg_notification_repeat_time));
        titleBar3.setLeftTextColorAndListener(getString(R.string.common_cancel), getResources().getColor(R.color.text_black_87),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        settingActivity.finish();
                    }
                });
        titleBar3.setRightTextColorAndListener(getString(R.string.common_confirm), getResources().getColor(R.color.theme_highlight_on_bright_bg),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The selected row is encoded back to a day code before sending. A
                        // negative id is an error code; otherwise the result arrives through
                        // handleAppEvent.
                        rebootInfo.setDay(encodeSelectedDay(dayAdapter.getSelectedDays()));
                        requestId = appContext.devReqTimingReboot(deviceBean.getDeviceID(), rebootInfo, channelId);
                        if (requestId < 0) {
                            showToast(appContext.getErrorMessage(requestId));
                        } else {
                            showLoading("");
                        }
                    }
                });
    }

    /**
     * Marks the row for the stored code and appends one label per row. Day 3 marks index 2
     * (Wednesday), and day 0 marks index 7 (every day). Rows 0 to 6 get the "every" prefix before
     * the day name; row 7 gets only the every-day text.
     */
    private void buildDayLabels(int day) {
        for (int i=0; i<8; i++) {

            if (day == 0) { // 每天
                // Set on every pass; the other rows keep the zeros the array started with.
                selectedDays[7] = SELECTED_FLAG;
            }
            else if (i == day - 1) {
                // 传入的代号比实际值要多1
                selectedDays[i] = SELECTED_FLAG;
            }
            else {
                selectedDays[i] = 0;
            }

            // 周一到周日
            DAY_LABELS.add(i < 7 ? getResources().getString(R.string.setting_every) +
                    getResources().getString(dayNameResIds[i]):
                    getResources().getString(dayNameResIds[i]));
        }
    }

    /**
     * Returns the code for the first marked row: index 2 gives 3 and index 7 gives 0, and with no
     * marked row the result is also 0.
     */
    private int encodeSelectedDay(int[] selectedDays) {
        int encodedDay = 0; // 0 意为每天
        for (int i=0; i<8; i++) {
            if (selectedDays[i] == SELECTED_FLAG) {
                // i 等于 7 表示每天
                encodedDay = (i == 7)? 0: i + 1;
                break;
            }
        }
        return encodedDay;
    }

    /**
     * Caches a row's two child views so getView does not look them up again for recycled rows.
     */
    public final class ViewHolder{
        public TextView dayTextView; // 星期几信息
        public ImageView selectedIconView; // 选中图标
    }

    /**
     * Holds the fragment's label list and selection array by reference, so their changes show
     * after notifyDataSetChanged.
     */
    public class DayOfWeekAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<String> dayLabels;
        private int[] selectedDays;

        public DayOfWeekAdapter(Context context, List<String> dayLabels, int[] selectedDays) {
            this.inflater = LayoutInflater.from(context);
            this.dayLabels = dayLabels;
            this.selectedDays = selectedDays;
        }

        public int[] getSelectedDays() {
            return selectedDays;
        }

        public void setSelectedDays(int[] selectedDays) {
            this.selectedDays = selectedDays;
        }

        @Override
        public int getCount() {
            return dayLabels.size();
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
            ViewHolder holder = null;

            // Inflates a new row only when no recycled view is offered; otherwise it reuses the
            // holder stored in the view's tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.device_setting_choose_date_list_view_item, null);
                holder = new ViewHolder();
                holder.dayTextView = (TextView) convertView.findViewById(R.id.day_of_week_tv);
                holder.selectedIconView = (ImageView) convertView.findViewById(R.id.day_of_week_selected_iv);
                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder)convertView.getTag();
            }

            holder.dayTextView.setText(dayLabels.get(position));

            // Visibility is set both ways on every call, because a recycled row may carry the icon
            // state of another position.
            if (selectedDays[position] == SELECTED_FLAG) {
                holder.selectedIconView.setVisibility(View.VISIBLE);
            }
            else {
                holder.selectedIconView.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    /**
     * Label resources in row order, ending with the every-day row, so indexes line up with
     * selectedDays.
     */
    int[] dayNameResIds = {
            R.string.common_monday,
            R.string.common_tuesday,
            R.string.common_wednesday,
            R.string.common_thursday,
            R.string.common_friday,
            R.string.common_saturday,
            R.string.common_sunday,
            R.string.setting_everyday};
}
