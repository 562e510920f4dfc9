/*
 * Shows the cellular data usage reminder setting: a switch for the reminder and, while it is on, a
 * row showing the limit size in MB. initData reads the stored config before initView builds the
 * views from it. Toggling the switch writes the flag and the size back together. Tapping the size
 * row opens the host activity again on the limit size page, and onActivityResult rereads the
 * stored size when that page returns.
 */
package com.jaltatia.ipc.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.app.IPCApplication;
import com.jaltatia.ipc.bean.ParamBean;
import com.jaltatia.ipc.common.AnimationSwitch;
import com.jaltatia.ipc.common.BaseFragment;
import com.jaltatia.ipc.common.TitleBar;
import com.jaltatia.ipc.core.IPCAppContext;

public class MineGeneralToolFragment extends BaseFragment implements View.OnClickListener {
    private static final int DEFAULT_LIMIT_SIZE = 5;
    private View rootView;
    private MineGeneralToolActivity activity;
    private TitleBar titleBar;
    private RelativeLayout dataFlowLimitLayout;
    private View dataFlowDividerView;
    private AnimationSwitch limitSwitch;
    private TextView limitationSizeTv;
    private boolean limitEnabled;
    private int limitSize;
    private IPCAppContext appContext;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mine_general_tool, container, false);
        initData();
        initView();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any result, including a cancel, and reads the size back from the config rather
        // than from the returned intent.
        ParamBean paramBean = appContext.AppConfigGetCellularUsageRemind();
        this.limitSize = paramBean.getIParam1();
        // A stored size of 5 shows as "5MB".
        limitationSizeTv.setText(String.valueOf(limitSize).concat("MB"));
    }

    /**
     * Must run before initView, because initView reads limitEnabled and limitSize and initTitleBar
     * uses activity.
     */
    private void initData() {
        activity = (MineGeneralToolActivity) getActivity();
        appContext = IPCApplication.instance.getAppContext();
        ParamBean paramBean = appContext.AppConfigGetCellularUsageRemind();
        // Only an iParam0 of exactly 1 counts as enabled; 0 or any other value leaves the reminder
        // off.
        this.limitEnabled = paramBean.getIParam0() == 1;
        this.limitSize = paramBean.getIParam1();
    }

    private void initView() {
        initTitleBar();
        limitSwitch = (AnimationSwitch) rootView.findViewById(R.id.mine_data_flow_limit_switch);
        limitSwitch.setOnClickListener(this);
        limitSwitch.setCheckedDelayed(limitEnabled);
        dataFlowDividerView = rootView.findViewById(R.id.data_flow_divider_view);
        dataFlowLimitLayout = (RelativeLayout) rootView.findViewById(R.id.data_flow_limit_relativeLayout);
        dataFlowLimitLayout.setOnClickListener(this);
        limitationSizeTv = (TextView) rootView.findViewById(R.id.limitation_size_tv);
        updateLimitVisibility();
        limitationSizeTv.setText(String.valueOf(limitSize).concat("MB"));
    }

    private void initTitleBar() {
        // Reuses the host activity's title bar and replaces its title and back action for this
        // page.
        titleBar = activity.getTitleBar();
        titleBar.setCenterText(getString(R.string.general_data_flow_remind_title));
        View back = titleBar.findViewById(R.id.title_bar_left_back_iv);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    private void updateLimitVisibility() {
        // The size row and its divider are hidden together, as GONE, while the reminder is off.
        dataFlowLimitLayout.setVisibility(limitEnabled ? View.VISIBLE : View.GONE);
        dataFlowDividerView.setVisibility(limitEnabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_data_flow_limit_switch:
                // When the reminder is being turned on, the row's label is refreshed from
                // limitSize before the row is shown again.
                if (!limitEnabled) {
                    limitationSizeTv.setText(String.valueOf(limitSize).concat("MB"));
                }
                limitEnabled = !limitEnabled;
                limitSwitch.animateSwitch(limitEnabled);
                updateLimitVisibility();
                // The new flag is written after the local flip, together with the current size.
                appContext.AppConfigUpdateCellularUsageRemind(limitEnabled, limitSize);
                break;
            case R.id.data_flow_limit_relativeLayout:
                // Opens the limit size page through this fragment with request code
                // TYPE_DATA_FLOW_LIMIT, so onActivityResult here refreshes the label on return.
                MineGeneralToolActivity.startFromFragment(activity, this, MineGeneralToolActivity.TYPE_DATA_FLOW_LIMIT);
                break;
            default:
                break;
        }
    }
}
