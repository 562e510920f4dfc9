/*
 * Shows a failure page saying that an NVR cannot be added locally, inside the device-add entrance
 * activity's container. Its texts and the action of its confirm button depend on whether the app
 * is logged in. A logged-in user is sent to the main screen and a logged-out user to the login
 * screen. Cancel closes the host activity. It must be created through newInstance, which supplies
 * the arguments that initData reads.
 */
package com.jaltatia.ipc.ui.device.add;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.app.IPCApplication;
import com.jaltatia.ipc.common.TitleBar;
import com.jaltatia.ipc.core.IPCAppContext;
import com.jaltatia.ipc.ui.account.AccountLoginActivity;
import com.jaltatia.ipc.ui.main.MainActivity;

@SuppressWarnings("unused")
public class DeviceAddNVRLocalFailFragment extends DeviceAddBaseFragment implements View.OnClickListener {
    private final static String TAG = DeviceAddNVRLocalFailFragment.class.getName();

    private IPCAppContext appContext4;
    private DeviceAddEntranceActivity entranceActivity;

    private int onboardingState;        // 由newInstance(int onboardingState)传入

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData runs in onCreate, before onCreateView, so the app context and host activity are
        // set before initViews uses them.
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_add_nvr_fail, container, false);
        initViews(view);
        return view;
    }

    @Override
    protected boolean isFullScreenLayout() {
        return true;
    }

    @Override
    public void initData() {
        // getArguments is only set by newInstance; a fragment built without it has no arguments,
        // and this line would fail.
        onboardingState = getArguments().getInt("onboarding_state");

        appContext4 = IPCApplication.instance.getAppContext();
        // The cast requires the host to be DeviceAddEntranceActivity, whose title bar this
        // fragment configures.
        entranceActivity = (DeviceAddEntranceActivity) getActivity();
    }

    @Override
    public void initViews(View view) {
        initTitleBar();

        TextView titleTv = (TextView) view.findViewById(R.id.add_fail_title_tv);
        TextView contentTv = (TextView) view.findViewById(R.id.add_fail_content_tv);
        ImageView iconIv = (ImageView) view.findViewById(R.id.add_fail_iv);
        TextView firstBtn = (TextView) view.findViewById(R.id.add_fail_confirm_btn);
        TextView secondBtn = (TextView) view.findViewById(R.id.add_fail_cancel_btn);

        iconIv.setImageResource(R.drawable.device_add_nvr_by_qrcode);
        titleTv.setText(R.string.device_add_local_can_not_add_nvr_title);
        titleTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // Login state is read when the view is built, choosing the online or offline content and
        // confirm texts.
        contentTv.setText(appContext4.appIsLogin() ? R.string.device_add_local_can_not_add_nvr_content_online : R.string.device_add_local_can_not_add_nvr_content_offline);
        firstBtn.setText(appContext4.appIsLogin() ? R.string.device_add_local_can_not_add_nvr_confirm_online : R.string.device_add_local_can_not_add_nvr_confirm_offline);
        secondBtn.setText(R.string.device_add_local_can_not_add_nvr_cancel);

        firstBtn.setOnClickListener(this);
        secondBtn.setOnClickListener(this);
    }

    private void initTitleBar() {
        // The host's shared title bar is made visible, reset, and given a light back icon that
        // routes clicks to this fragment's onClick.
        TitleBar titleBar = entranceActivity.getTitleBar();
        titleBar.setVisibility(View.VISIBLE);
        entranceActivity.resetTitleBar(titleBar);
        titleBar.setLeftImage(R.drawable.selector_titlebar_back_light,this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_fail_confirm_btn:
                /** 已登录账号 → 首页
                    未登录账号 → 登录界面 */
                if (appContext4.appIsLogin()) {
                    MainActivity.start(getActivity());
                } else {
                    // The login screen is opened with request code 1011.
                    AccountLoginActivity.start(getActivity(), 1011);
                }
                break;
            case R.id.add_fail_cancel_btn:
                getActivity().finish();
                break;
            case R.id.title_bar_left_back_iv:
                // The title bar's back icon delegates to the host activity's own back handling,
                // not to a fragment-specific path.
                getActivity().onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Bundles the onboarding state as an argument, so initData can read it back, including when
     * the fragment is recreated.
     */
    public static DeviceAddNVRLocalFailFragment newInstance(int onboardingState) {
        Bundle args = new Bundle();
        args.putInt("onboarding_state", onboardingState);

        DeviceAddNVRLocalFailFragment fragment = new DeviceAddNVRLocalFailFragment();
        fragment.setArguments(args);

        return fragment;
    }
}
