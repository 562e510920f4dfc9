/*
 * Edits a list of share time periods and a weekday mask for the host activity. newInstance stores
 * both as arguments, and onCreateView reads them back. onCreateView binds the list to an adapter
 * that reports period taps and edit actions back to this fragment, and sets the weekday picker.
 * The list is handed to the adapter and changed in place, with notifyDataSetChanged after each
 * change. The host reads the result through getPeriods and getWeekdayMask, which need onCreateView
 * to have run.
 */
package com.jaltatia.tpshareimplmodule.ui;

import com.melsaro.ipc.R;

import androidx.core.content.ContextCompat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltatia.tplibcomm.bean.SharePeriodBean;
import com.jaltatia.tplibcomm.ui.fragment.base.CommonBaseFragment;
import com.jaltatia.uifoundation.list.itemdecoration.TPDividerItemDecoration;
import com.jaltatia.uifoundation.view.WeekdayPicker;
import com.jaltatia.uifoundation.wheelpicker.TPMultiWheelDialog;

import java.util.ArrayList;
import java.util.Locale;

import databinding.ShareSettingPeriodBinding;
import app.share.ui.SharePeriodAdapter;
import app.toast.TimeSelectDialog;
import app.track.TrackProxy;

public class ShareSettingPeriodFragment extends CommonBaseFragment<ShareSettingPeriodBinding> implements View.OnClickListener,
        SharePeriodAdapter.PeriodActionListener {

    public View rootView;
    public RecyclerView periodList;
    public SharePeriodAdapter periodAdapter;
    public ConstraintLayout addPeriodButton;
    public WeekdayPicker weekdayPicker;
    /**
     * Null until onCreateView; a missing list argument becomes an empty list.
     */
    public ArrayList<SharePeriodBean> periods;

    public static ShareSettingPeriodFragment newInstance(ArrayList<SharePeriodBean> periodList, int weekdays) {
        ShareSettingPeriodFragment fragment = new ShareSettingPeriodFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("time_period_list", periodList);
        args.putInt("setting_period_weekday", weekdays);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public ShareSettingPeriodBinding initVB(LayoutInflater inflater, ViewGroup container) {
        return ShareSettingPeriodBinding.inflate(inflater, container, false);
    }

    /**
     * The add button hides once the list reaches four periods. Example: with three periods, a tap
     * adds the default period and hides the button.
     */
    public final void addPeriod() {
        periods.add(SharePeriodBean.getDefaultSharePeriod());
        if (periods.size() >= 4) {
            addPeriodButton.setVisibility(View.GONE);
        }
        periodAdapter.notifyDataSetChanged();
    }

    @Override
    public void onEditClicked(int position) {
        // Shows the add button again whenever the list holds four or fewer entries. It removes the
        // entry at position only while more than one remains, so the last period is kept. Example:
        // with one period the call only refreshes the list.
        if (periods.size() <= 4) {
            addPeriodButton.setVisibility(View.VISIBLE);
        }
        if (periods.size() > 1) {
            periods.remove(position);
        }
        periodAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPeriodSelected(SharePeriodBean period) {
        // The first two wheels start from the default period's start time, and a third wheel uses
        // SECOND_LABELS with both flags false. The updateTimeValue calls below then load this
        // period's start and end times. On confirm, labels 0 to 3 are parsed as start hour, start
        // minute, end hour and end minute, and the period object is changed in place.
        TPMultiWheelDialog dialog = new TimeSelectDialog.TimeSelectBuilder(getActivity())
                .add(TPMultiWheelDialog.HOUR_LABELS_24, SharePeriodBean.getDefaultSharePeriod().getStartHour(), true, true)
                .add(TPMultiWheelDialog.MINUTE_LABELS, SharePeriodBean.getDefaultSharePeriod().getStartMinute(), true, true)
                .add(TPMultiWheelDialog.SECOND_LABELS, 0, false, false)
                .setTypeAndListener(0, null)
                .setOnConfirmClickListener(new TPMultiWheelDialog.OnTitleClickListener() {
                    @Override
                    public void onCancelClicked() { }

                    @Override
                    public void onConfirmClicked(String... labels) {
                        period.setStartHour(Integer.parseInt(labels[0]));
                        period.setStartMinute(Integer.parseInt(labels[1]));
                        period.setEndHour(Integer.parseInt(labels[2]));
                        period.setEndMinute(Integer.parseInt(labels[3]));
                        periodAdapter.notifyDataSetChanged();
                    }
                })
                .setJudgeNextDay(true)
                .build();
        // Values are zero-padded to two digits; for example, hour 9 is passed as 09.
        dialog.updateTimeValue(1, String.format(Locale.getDefault(), "%02d", period.getStartHour()), String.format(Locale.getDefault(), "%02d", period.getStartMinute()));
        dialog.updateTimeValue(2, String.format(Locale.getDefault(), "%02d", period.getEndHour()), String.format(Locale.getDefault(), "%02d", period.getEndMinute()));
        dialog.showFromBottom();
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);

        if (v.getId() == R.id.addPeriodLayout) {
            addPeriod();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Weekdays stay 0 when there are no arguments.
        int weekdays = 0;
        if (getArguments() != null) {
            ArrayList<SharePeriodBean> argPeriods = getArguments().getParcelableArrayList("time_period_list");
            if (argPeriods == null) {
                argPeriods = new ArrayList<>();
            }
            periods = argPeriods;
            weekdays = getArguments().getInt("setting_period_weekday");
        }

        periodList = rootView.findViewById(R.id.periodRecyclerView);
        TPDividerItemDecoration space = new TPDividerItemDecoration(getActivity(), 1,
                ContextCompat.getDrawable(requireContext(), R.drawable.divider));
        periodList.addItemDecoration(space);
        addPeriodButton = rootView.findViewById(R.id.addPeriodLayout);
        addPeriodButton.setOnClickListener(this);
        // A list that already holds four or more periods starts with the add button hidden.
        if (periods.size() >= 4) {
            addPeriodButton.setVisibility(View.GONE);
        }

        periodAdapter = new SharePeriodAdapter(periods);
        periodAdapter.setListener(this);
        periodList.setLayoutManager(new LinearLayoutManager(getActivity()));
        periodList.setAdapter(periodAdapter);

        weekdayPicker = rootView.findViewById(R.id.weekdayPicker);
        // getWeekdayMask reads the picker, so the host gets the user's current selection rather
        // than the argument.
        weekdayPicker.setSelectMask(weekdays);

        return rootView;
    }

    public ArrayList<SharePeriodBean> getPeriods(){
        return periods;
    }

    public int getWeekdayMask(){
        return weekdayPicker.getSelectMask();
    }
}
