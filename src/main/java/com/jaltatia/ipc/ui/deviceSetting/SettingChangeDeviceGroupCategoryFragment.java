/*
 * Lists the device groups from appContext and moves the current device, or the current NVR
 * channel, into the group the user picks. The adapter reports a pick through onCategorySelected,
 * which sends a move request. handleAppEvent matches that request's id, then reloads the device
 * bean and redraws the list. The fragment remembers whether any move succeeded, so onDestroy can
 * post a single app broadcast event.
 */
package com.jaltatia.ipc.ui.deviceSetting;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.bean.ChannelBean;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.ui.share.DividerDecoration;

public class SettingChangeDeviceGroupCategoryFragment
        extends BaseModifyDeviceSettingInfoFragment
        implements View.OnClickListener, GroupCategoryAdapter.GroupCategoryListener {
    private static final String TAG = SettingChangeDeviceGroupCategoryFragment.class.getSimpleName();

    private RecyclerView groupRecycler;

    private GroupCategoryAdapter groupAdapter;

    private int requestId;

    private boolean groupChanged;

    private IPCAppEvent.AppEventHandler eventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            handleAppEvent(event);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_change_device_group_category, container, false);
        // Registered before the view is built so that results of requests made from this screen
        // are received. It is removed in onDestroy.
        appContext.registerEventListener(eventHandler);
        initData();
        initView(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (groupChanged) {
            // Posted at most once per screen, however many moves succeeded, and not at all if none
            // did.
            appContext.postAppBroadcastEvent(-1, 10000, -1, -1L, null);
        }
        appContext.unregisterEventListener(eventHandler);
    }

    private void initData() {
        // Replaces deviceBean with the host activity's latest bean before the adapter is built
        // from it.
        deviceBean = hostActivity.getLatestDeviceBean();
    }

    private void initView(View rootView) {
        initTitleBar();
        // Reset here so that only moves made during this view count toward the broadcast in
        // onDestroy.
        groupChanged = false;
        groupRecycler = rootView.findViewById(R.id.setting_device_group_name_rv);

        // The adapter gets the cloud device id and the channel id, with this fragment as its pick
        // listener.
        groupAdapter = new GroupCategoryAdapter(getActivity(), R.layout.listitem_setting_greeter_ringtone, deviceBean.getCloudDeviceID(), deviceChannelId, this);
        groupRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        groupRecycler.addItemDecoration(new DividerDecoration(getActivity(), 1));
        groupRecycler.setAdapter(groupAdapter);
        groupAdapter.setGroupList(appContext.devGetGroupList());
    }

    private void initTitleBar() {
        titleBar.setTitleText(getString(R.string.setting_device_select_group_category));
        titleBar.setLeftImage(R.drawable.titlebar_back_light, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_back_iv:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    private void handleAppEvent(IPCAppEvent event) {
        if (requestId == event.id) {
            dismissLoading();
            if (event.param0 == 0) {
                // After a successful move the bean is reloaded and the list redrawn. groupChanged
                // makes onDestroy post its broadcast.
                deviceBean = hostActivity.getLatestDeviceBean();
                groupAdapter.notifyDataSetChanged();
                onDeviceSettingChanged();
                groupChanged = true;
            } else {
                showToast(appContext.getErrorMessage(event.param1));
            }
        }
    }

    @Override
    public void onCategorySelected(String name, String id) {
        // A pick without a name or id is ignored, and no request is sent.
        if (name == null || name.isEmpty() || id == null || id.isEmpty()) return;

        deviceBean = hostActivity.getLatestDeviceBean();
        // For an NVR the bean's channel list is cut down to the current channel, so the move
        // request carries only deviceChannelId.
        if (deviceBean.isNVR()) {
            deviceBean.getChannelList().clear();
            deviceBean.getChannelList().add(new ChannelBean(deviceChannelId));
        }

        requestId = appContext.cloudReqMoveDeviceToOtherGroup(deviceBean, name, id);
        // A positive id shows a loading indicator until handleAppEvent receives the result.
        // Otherwise the id is an error code.
        if (requestId > 0) {
            showLoading("");
        } else {
            showToast(appContext.getErrorMessage(requestId));
        }
    }
}
