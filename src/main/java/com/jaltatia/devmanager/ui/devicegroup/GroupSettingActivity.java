/*
 * Shows and edits one device group: its name, one of two modes, a protect-mode entry, its member
 * cameras in a grid, and deletion. The launch methods pack the group and a group count into the
 * intent. onCreate reads them in initData and builds the camera list, then binds views in
 * initView2, which must come second because it reads that data. Edits go through DeviceListManager
 * callbacks, or through child screens whose results arrive in onActivityResult. Any accepted
 * change sets groupChanged, so leaving by back returns result 60201 to the caller.
 */
package com.jaltatia.devmanager.ui.devicegroup;


import com.melsaro.ipc.R;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resources2.DrawableIds;
import app.resources2.ResourceIds;
import app.track.TrackProxy;
import app.utils.AppRecoveryUtils;
import callbacks.ResponseHandler;
import databinding.ActivityGroupSettingBinding;
import devicelist.DeviceListManager;
import devicelist.DeviceListManagerKt;

import com.jaltatia.devicelistmanagerexport.bean.ChannelForList;
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList;
import com.jaltatia.ipc.bean.GroupBean;
import com.jaltatia.ipc.bean.GroupCameraBean;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.tplibcomm.bean.AppBroadcastEvent;
import com.jaltatia.tplibcomm.bean.ChannelForCover;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.util.TPViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备分组
 */
public class GroupSettingActivity extends CommonBaseActivity<ActivityGroupSettingBinding> {

    /**
     * Also used as the fragment tag when the delete dialog is shown.
     */
    public final String TAG = this.getClass().getSimpleName();

    /**
     * Source of the group's devices and target of the mode and delete requests; assigned in
     * initData.
     */
    public DeviceListManager groupController;
    public List<DeviceForList> deviceList;
    /**
     * The same instance is handed to GroupCameraAdapter, so after initData it is only cleared and
     * refilled, never reassigned.
     */
    public List<GroupCameraBean> cameraList;
    public GroupCameraAdapter adapter;
    public TitleBar titleBar;
    public RelativeLayout nameLayout;
    public TextView nameText;
    public ImageView modeOneImage;
    public ImageView modeTwoImage;
    public RelativeLayout protectModeLayout;
    public TextView cameraCountText;
    public RecyclerView recyclerView;
    public TextView emptyText;
    public GroupBean groupBean;
    /**
     * Read from the intent with a default of 1 and passed to the adapter, where 1 hides the add
     * and remove tiles.
     */
    public int groupSum;
    /**
     * Mode last drawn as selected; set to 1 in initData, then replaced by the group's mode in
     * initView2.
     */
    public int activeMode;
    /**
     * Mode asked for by the last tap, kept so the request callback knows which button to select
     * once the request succeeds.
     */
    public int pendingMode;
    /**
     * Set by any accepted edit; decides whether leaving returns result 60201.
     */
    public boolean groupChanged;
    /**
     * Outcome of the recovery check in onCreate, handed back to AppRecoveryUtils in onDestroy.
     */
    public boolean isRedirected;

    public static void launch(Fragment src, GroupBean groupBean, int groupSum) {
        // The group travels inside a nested Bundle under "group_bean", which initData unwraps the
        // same way; request code 602 routes the result back to the fragment.
        Intent intent = new Intent(src.getActivity(), GroupSettingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("group_bean", groupBean);
        intent.putExtra("group_bean", bundle);
        intent.putExtra("group_sum", groupSum);
        src.startActivityForResult(intent, 602);
    }

    /**
     * The same, opened from an activity (the older group edit screen), which gets result 602.
     */
    public static void launch(Activity src, GroupBean groupBean, int groupSum) {
        // Uses the same intent layout as the fragment variant; 602 is passed as the request code,
        // and the caller receives result 60201 when something changed.
        Intent intent = new Intent(src, GroupSettingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("group_bean", groupBean);
        intent.putExtra("group_bean", bundle);
        intent.putExtra("group_sum", groupSum);
        src.startActivityForResult(intent, 602);
    }

    @Override
    public void onAppBroadcastEvent(AppBroadcastEvent event) {
        // Only event code 10 is handled here: it clears any loading indicator and rebuilds the
        // camera grid; other codes get only the base class handling.
        super.onAppBroadcastEvent(event);
        if (event == null) {
            return;
        }
        switch (event.getParam0()) {
            case 10:
                dismissLoading();
                refreshCameraList();
                break;
        }
    }

    /**
     * Left empty because onCreate binds the views through initView2 instead.
     */
    @Override
    public void initView() {
    }

    @Override
    public ActivityGroupSettingBinding createBinding() {
        return ActivityGroupSettingBinding.inflate(getLayoutInflater());
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch acts only on its listed result codes; any other result, a cancel included,
        // changes nothing.
        switch (requestCode) {
            case 603:
                //重命名返回
                if (resultCode == 60302) {
                    // data must be non-null for this result, since the name is read from it
                    // directly.
                    String name = data.getStringExtra("group_name");
                    nameText.setText(name);
                    groupChanged = true;
                }
                break;
            case 604:
                // Only marks the group as changed; nothing on this screen is redrawn.
                if (resultCode == 60401) {
                    groupChanged = true;
                }
                break;
            case 605:
                if (resultCode == 60501) {
                    // A missing count reads as 0 and shows no toast, but the group is still marked
                    // changed and reloaded.
                    int addCount = data.getIntExtra("devicegroup_add_count", 0);
                    if (addCount > 0) {
                        showToast2(getString(ResourceIds.group_setting_add_camera_count, addCount));
                    }
                    groupChanged = true;
                    refreshCameraList();
                } else if (resultCode == 60502) {
                    showToast2(getString(ResourceIds.group_setting_camera_removed));
                    groupChanged = true;
                    refreshCameraList();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Without a change no result is set here, so the caller gets Android's default canceled
        // result.
        if (groupChanged) {
            setResult(60201);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        int id = v.getId();
        // The title bar back icon repeats the onBackPressed logic.
        if (id == R.id.title_bar_left_back_iv) {
            if (groupChanged) {
                setResult(60201);
            }
            finish();
        } else if (id == R.id.group_setting_name_layout) {
            GroupNameActivity.startRenameGroup(this, groupBean.getId(), nameText.getText().toString(), groupBean.getIdentity());
        } else if (id == R.id.group_setting_mode_one_iv) {
            // pendingMode is recorded before the request so that its callback can select the right
            // button; the buttons stay unchanged until the request succeeds.
            pendingMode = 1;
            addCamerasToGroup(groupBean.getId(), 1);
        } else if (id == R.id.group_setting_mode_two_iv) {
            pendingMode = 2;
            addCamerasToGroup(groupBean.getId(), 2);
        } else if (id == R.id.group_setting_protect_mode_layout) {
            // Passes the mode stored in groupBean, which mode taps on this screen do not update.
            GroupProtectModeActivity.start(this, groupBean.getId(), groupBean.getActiveMode());
        } else if (id == R.id.group_setting_delete_btn) {
            // Only a group with cameras asks for confirmation; an empty group is deleted at once.
            if (!cameraList.isEmpty()) {
                showDeleteDialog();
            } else {
                deleteGroup(groupBean.getId());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When the recovery helper redirects, onCreate returns before super.onCreate and before
        // any data or view setup; the flag is kept for onDestroy.
        if(isRedirected=AppRecoveryUtils.INSTANCE.tryRecoverActivity(this)){
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(getBinding().getRoot());
        // initData must run first, because initView2 reads the groupBean, groupSum, cameraList and
        // groupController it sets.
        initData();
        initView2();
    }

    @Override
    public void onDestroy() {
        // Lets the recovery helper end destruction early, using the flag saved in onCreate.
        if(AppRecoveryUtils.INSTANCE.restoreActivityState(this,isRedirected)){
            return;
        }
        super.onDestroy();
    }


    /**
     * Sends the group id, as a one-item list, with the chosen mode to fetchDeviceIdsByGroup. On
     * success the mode buttons follow pendingMode and the group is marked changed; on failure the
     * message is shown and the buttons keep their state.
     */
    public final void addCamerasToGroup(String groupID, int deviceMode) {
        ArrayList<String> idList = new ArrayList<>();
        idList.add(groupID);
        groupController.fetchDeviceIdsByGroup(idList, deviceMode, new ResponseHandler<String>() {
            @Override
            public void onRequest() {
                showLoadingText(null);
            }

            @Override
            public void onResponse(int errorCode, String result, String msg) {
                dismissLoading();
                if (errorCode == 0) {
                    updateModeButtons(pendingMode);
                    groupChanged = true;
                } else {
                    showToast2(msg);
                }
            }
        });
    }

    public final void deleteGroup(String groupID) {
        // The loading text is shown before the call, which is why onRequest is left empty.
        showLoadingText(getString(ResourceIds.group_setting_deleting));
        groupController.fetchDeviceChannels(groupID, new ResponseHandler<String>() {
            @Override
            public void onRequest() {

            }

            @Override
            public void onResponse(int errorCode, String result, String msg) {
                dismissLoading();
                // On success the deleted id is returned under "devicelist_delete_groupID" with
                // result 60201 and the screen closes; the toast text is read through the
                // application instance.
                if (errorCode == 0) {
                    Intent intent = new Intent();
                    intent.putExtra("devicelist_delete_groupID", groupBean.getId());
                    setResult(60201, intent);
                    showToast2(BaseApplication.instance.getString(ResourceIds.group_setting_delete_success));
                    finish();
                } else {
                    showToast2(msg);
                }
            }
        });
    }

    /**
     * Starts from an empty group and a group count of 1, then overrides both from the intent when
     * it is present; a bundle holding anything other than a GroupBean leaves the empty group in
     * place.
     */
    public final void initData() {
        groupController = DeviceListManagerKt.getDeviceListManager();
        groupChanged = false;
        groupBean = GroupBean.getEmptyBean();
        groupSum = 1;
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("group_bean");
            if (bundle != null) {
                Object param = bundle.get("group_bean");
                if (param instanceof GroupBean) {
                    groupBean = (GroupBean) param;
                }
            }
            groupSum = intent.getIntExtra("group_sum", 1);
        }
        activeMode = 1;
        deviceList = new ArrayList<>();
        cameraList = new ArrayList<>();
        // Fills cameraList before any view exists, so the count text and adapter created in
        // initView2 start with data.
        loadCameraList();
    }

    public final void initView2() {
        titleBar = findViewById(R.id.group_setting_title_bar);
        titleBar.updateCenterText(getString(ResourceIds.group_setting_title), true, 0, null);
        titleBar.updateLeftImage(this);

        findViewById(R.id.group_setting_delete_btn).setOnClickListener(this);

        nameLayout = findViewById(R.id.group_setting_name_layout);
        // Only groups whose identity is "CUSTOM" can be renamed or deleted. For other groups the
        // name row is disabled and the arrow and delete button are hidden, though the delete
        // button keeps its click listener.
        if (!TextUtils.equals(groupBean.getIdentity(), "CUSTOM")) {
            nameLayout.setEnabled(false);
            nameLayout.setOnClickListener(null);
            TPViewUtils.setVisibility(View.GONE,
                    findViewById(R.id.group_setting_name_arrow),
                    findViewById(R.id.group_setting_delete_btn));
        } else {
            nameLayout.setEnabled(true);
            nameLayout.setOnClickListener(this);
            TPViewUtils.setVisibility(View.VISIBLE,
                    findViewById(R.id.group_setting_name_arrow),
                    findViewById(R.id.group_setting_delete_btn));
        }

        nameText = findViewById(R.id.group_setting_name_tv);
        TPViewUtils.setText(nameText, groupBean.getName());

        modeOneImage = findViewById(R.id.group_setting_mode_one_iv);
        modeOneImage.setOnClickListener(this);

        modeTwoImage = findViewById(R.id.group_setting_mode_two_iv);
        modeTwoImage.setOnClickListener(this);
        // Selects the group's stored mode, overwriting the default activeMode set in initData.
        updateModeButtons(groupBean.getActiveMode());

        protectModeLayout = findViewById(R.id.group_setting_protect_mode_layout);
        protectModeLayout.setOnClickListener(this);

        cameraCountText = findViewById(R.id.group_setting_camera_count_tv);
        TPViewUtils.setText(cameraCountText,
                getString(ResourceIds.group_setting_camera_count, cameraList.size()));

        emptyText = findViewById(R.id.group_setting_empty_tv);
        recyclerView = findViewById(R.id.group_setting_camera_rv);
        // Three columns with vertical scrolling turned off; together with the nested scrolling
        // disabled below, the grid does not scroll on its own.
        GridLayoutManager gm = new GridLayoutManager(this, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(gm);
        recyclerView.setHasFixedSize(true);
        // The cloud id from DeviceListManager serves as the adapter's account id; when it equals
        // the group id, a non-empty group shows no add or remove tiles.
        adapter = new GroupCameraAdapter(cameraList, groupSum, groupBean.getId(), groupController.getDeviceCloudId(), new GroupCameraAdapter.AddItemListener() {
            @Override
            public void onAddCamera() {
                // The adapter raises onAddCamera from its remove tile, so this callback opens the
                // removal picker.
                GroupSelectCameraActivity.launchForRemoveCamera(GroupSettingActivity.this, groupBean.getId());
            }

            @Override
            public void onAddDevice() {
                GroupSelectCameraActivity.launchForAddCamera(GroupSettingActivity.this, groupBean.getId());
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);

        // Whether the grid or the empty text is shown is decided once, from whether the manager
        // has any devices in category 0 rather than from this group's cameras; later refreshes do
        // not revisit it.
        if (groupController.getDevicesByCategory(0).size() > 0) {
            TPViewUtils.setVisibility(View.VISIBLE, recyclerView);
            TPViewUtils.setVisibility(View.GONE, emptyText);
        } else {
            TPViewUtils.setVisibility(View.GONE, recyclerView);
            TPViewUtils.setVisibility(View.VISIBLE, emptyText);
        }
    }

    public final void loadCameraList() {
        // Both lists are cleared before they are refilled, so repeated calls replace entries
        // rather than append them.
        deviceList.clear();
        deviceList.addAll(groupController.getDevicesByOwner(groupBean.getId()));
        cameraList.clear();
        for (DeviceForList device : deviceList) {
            // An NVR contributes one entry per channel, carrying that channel's id, alias and
            // cover plus the parent device's subtype and channel limit.
            if (device.isNVR()) {
                List<ChannelForList> channelList = device.getChannelList();
                for (ChannelForList channel : channelList) {
                    GroupCameraBean camera = new GroupCameraBean(device.getCloudDeviceID(), channel.getChannelID(),
                            channel.getAlias(), channel.getCoverUri(), channel.isOnline(), channel.isSupportCorridor(),
                            device.getSubType(), false);
                    camera.setMaxChannelNumber(device.getMaxChannelNumber());
                    cameraList.add(camera);
                }
            } else {
                // Any other device becomes a single entry with channel id -1; multi-sensor devices
                // use the cover of channel 0 when that channel exists.
                ChannelForCover channelBeanByID = device.getChannelBeanByID(0);
                String coverUrl = device.getCoverUri();
                if (device.isSupportMultiSensor() && channelBeanByID != null) {
                    coverUrl = channelBeanByID.getCoverUri();
                }

                // True for devices that only support 4:3 or that support fisheye; passed to the
                // bean as its ratio flag.
                boolean isChange43Ratio = device.isOnlySupport4To3Ratio()
                        || device.isSupportFishEye();

                cameraList.add(new GroupCameraBean(device.getCloudDeviceID(), -1,
                        device.getAlias(), coverUrl, device.isOnline(),
                        device.isSupportCorridor(), device.getSubType(),
                        isChange43Ratio, device.getUserIcon(),
                        device.getSmartLightStatus(),
                        device.getSmartRelayStatus()));
            }
        }
    }


    /**
     * Requires initView2 to have run, since it writes to cameraCountText and the adapter; the
     * adapter sees the new entries because it holds the same list.
     */
    public final void refreshCameraList() {
        loadCameraList();
        TPViewUtils.setText(cameraCountText, getString(ResourceIds.group_setting_camera_count, cameraList.size()));
        adapter.notifyDataSetChanged();

    }

    public final void showDeleteDialog() {
        // Button tags: 1 cancels and 2 confirms; any tag other than 2 just closes the dialog.
        TipsDialog tipsDialog = TipsDialog.newInstance(getString(ResourceIds.group_setting_delete_tips),
                null, true, true);
        tipsDialog.addButton(1, getString(ResourceIds.common_cancel));
        tipsDialog.addButton(2, getString(ResourceIds.common_confirm));
        tipsDialog.setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
            @Override
            public void onButtonClickListener(int tag, TipsDialog dialog) {
                switch (tag) {
                    case 2:
                        tipsDialog.dismiss();
                        deleteGroup(groupBean.getId());
                        break;
                    default:
                        tipsDialog.dismiss();
                        break;
                }
            }
        });
        tipsDialog.show(getSupportFragmentManager(), TAG);
    }

    public final void updateModeButtons(int mode) {
        // Mode 1 selects the first button; every other value, including 0, selects the second. The
        // chosen value is stored as activeMode.
        if (mode == 1) {
            modeOneImage.setBackgroundResource(DrawableIds.group_mode_one_bg_selected);
            modeOneImage.setImageResource(DrawableIds.group_mode_one_icon_selected);
            modeTwoImage.setBackgroundResource(DrawableIds.group_mode_bg_normal);
            modeTwoImage.setImageResource(DrawableIds.group_mode_two_icon_normal);
        } else {
            modeOneImage.setBackgroundResource(DrawableIds.group_mode_bg_normal);
            modeOneImage.setImageResource(DrawableIds.group_mode_one_icon_normal);
            modeTwoImage.setBackgroundResource(DrawableIds.group_mode_two_bg_selected);
            modeTwoImage.setImageResource(DrawableIds.group_mode_two_icon_selected);
        }
        activeMode = mode;
    }

}
