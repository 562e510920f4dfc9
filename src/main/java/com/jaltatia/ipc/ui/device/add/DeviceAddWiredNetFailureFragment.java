/*
 * Shows the failure page of the wired add flow inside the smart-config add activity. initData runs
 * from onCreate and does three things: it caches the host activity, reads its list type and mode,
 * and stamps the page start time. onCreateView then inflates the layout and binds the shared title
 * bar. The list type decides which of two hint layouts becomes visible. Back records statistics
 * and pops the back stack; it is reached from the title bar, or through the activity once
 * onMyResume registers this fragment. The help text opens a bottom dialog that offers a hotline
 * call.
 */
package com.jaltatia.ipc.ui.device.add;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.common.TitleBar;
import com.jaltatia.ipc.ui.common.BaseCustomLayoutDialog;
import com.jaltatia.ipc.ui.common.CustomLayoutDialog;
import com.jaltatia.ipc.ui.common.DialogViewBinder;
import com.jaltatia.ipc.ui.common.DialogViewHolder;

public class DeviceAddWiredNetFailureFragment extends DeviceAddBaseFragment
        implements View.OnClickListener, DeviceAddBaseActivity.OnBackListener {

    public static final String TAG = DeviceAddWiredNetFailureFragment.class.getSimpleName();

    private TitleBar titleBar;

    private AddDeviceBySmartConfigActivity activity;

    private LinearLayout remoteLayout;
    private LinearLayout localLayout;

    private TextView helpTextView;

    /**
     * List type read from the host activity: 0 selects the remote hint layout and any other value
     * selects the local one. It is also passed to the statistics record on back.
     */
    private int deviceListType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @NonNull
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_device_add_wired_net_failure, container, false);
        initViews(v);
        return v;
    }

    @Override
    public void onBack() {
        // Records an empty info string with code 0 before leaving. It then pops the fragment back
        // stack rather than finishing the activity, so the previous step's fragment shows again.
        recordAddStatistics("", 0, deviceListType);
        getActivity().getFragmentManager().popBackStack();
    }


    @Override
    protected void onMyResume() {
        super.onMyResume();
        // Re-registered on every resume so that the activity's back handling reaches this page
        // whenever it returns to the top.
        activity.setBackListener(this);
    }


    @Override
    public void initData() {
        // The cast requires the host to be AddDeviceBySmartConfigActivity; any other host throws
        // ClassCastException here during onCreate.
        activity = (AddDeviceBySmartConfigActivity) getActivity();
        deviceListType = activity.getListTypeValue();
        listType = activity.getMode();
        pageStartTime = System.currentTimeMillis();
        pageName = "WiredFail";
    }


    @Override
    public void initViews(View view) {
        // The title bar belongs to the activity and is shared across step fragments. For that
        // reason the back icon and its listener are set again for this page.
        titleBar = activity.getTitleBar();
        activity.setTitleBar(titleBar);
        titleBar.setLeftImage(R.drawable.selector_titlebar_back_light, this);
        remoteLayout = (LinearLayout) view.findViewById(R.id.device_add_wired_failure_remote_layout);
        localLayout = (LinearLayout) view.findViewById(R.id.device_add_wired_failure_local_layout);
        if (deviceListType == 0) {
            remoteLayout.setVisibility(View.VISIBLE);
        } else {
            localLayout.setVisibility(View.VISIBLE);
        }
        helpTextView = (TextView) view.findViewById(R.id.device_add_wired_net_failure_help_tv);
        helpTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_back_iv:
                onBack();
                break;
            case R.id.device_add_wired_net_failure_help_tv:
                showSupportDialog();
                break;
        }
    }

    private void showSupportDialog() {
        final CustomLayoutDialog supportDialog = CustomLayoutDialog.newInstance();
        supportDialog.setLayoutResId(R.layout.dialog_device_add_connect_support)
                .setViewBinder(new DialogViewBinder() {
                    @Override
                    public void bindView(DialogViewHolder holder, BaseCustomLayoutDialog dialog) {
                        holder.setClickListener(R.id.device_add_connect_support_tv, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Dismisses first, so the dialog is gone before the call is placed
                                // to the hotline number from resources.
                                supportDialog.dismiss();

                                makeCall(getString(R.string.tel_hotline));
                            }
                        });
                    }
                }).setDimAmount(0.3f).setShowBottom(true)
                .showDialog(((AddDeviceBySmartConfigActivity) getActivity()).getSupportFragmentManager());
    }


    public static DeviceAddWiredNetFailureFragment newInstance() {
        Bundle args = new Bundle();
        DeviceAddWiredNetFailureFragment fragment = new DeviceAddWiredNetFailureFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
