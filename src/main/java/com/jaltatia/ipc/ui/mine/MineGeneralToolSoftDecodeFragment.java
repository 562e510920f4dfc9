/*
 * Shows a single switch for software decoding, backed by the app config decode mode, where mode 1
 * means enabled. initData reads the mode and takes the host activity's title bar, so it must run
 * before initView retitles that bar and sets the switch. A click asks the config to store the
 * opposite mode, and the switch flips only if that write reports success.
 */
package com.jaltatia.ipc.ui.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.app.IPCApplication;
import com.jaltatia.ipc.common.AnimationSwitch;
import com.jaltatia.ipc.common.BaseFragment;
import com.jaltatia.ipc.common.TitleBar;
import com.jaltatia.ipc.core.IPCAppContext;

public class MineGeneralToolSoftDecodeFragment extends BaseFragment implements View.OnClickListener {


    private TitleBar titleBar;
    private AnimationSwitch softDecodeSwitch;
    private boolean softDecodeEnabled;
    private IPCAppContext appContext;
    private static final String TAG = MineGeneralToolSoftDecodeFragment.class.getSimpleName();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_general_tool_soft_decode, container, false);

        initData();
        initView(view);

        return view;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private void initData() {
        // The host must be a MineGeneralToolActivity; any other activity fails this cast.
        titleBar = ((MineGeneralToolActivity) getActivity()).getTitleBar();
        appContext = IPCApplication.instance.getAppContext();
        int decodeMode = appContext.AppConfigGetDecodeMode();
        // Any mode other than 1 shows the switch as off.
        softDecodeEnabled = decodeMode == 1;
    }


    private void initView(View view) {
        titleBar.setCenterTextColor(getString(R.string.mine_tool_soft_decode), getResources().getColor(R.color.black_80));
        titleBar.setLeftBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        softDecodeSwitch = (AnimationSwitch) view.findViewById(R.id.mine_soft_decode_switch);
        softDecodeSwitch.setCheckedDelayed(softDecodeEnabled);
        softDecodeSwitch.setOnClickListener(this);

    }

    private void toggleSoftDecode() {
        // The new mode is written first: enabling sends 1 and disabling sends 0.
        int result = appContext.AppConfigUpdateDecodeMode(!softDecodeEnabled ? 1 : 0);
        // A result of 0 is success, and only then do the local flag and the switch change; a
        // failed write leaves the switch as it was and shows the message for the returned code.
        if (result == 0) {
            softDecodeEnabled = !softDecodeEnabled;
            softDecodeSwitch.animateSwitch(softDecodeEnabled);
        } else {
            showToast(appContext.getErrorMessage(result));
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.mine_soft_decode_switch:
                toggleSoftDecode();
                break;
            default:
                break;
        }
    }
}
