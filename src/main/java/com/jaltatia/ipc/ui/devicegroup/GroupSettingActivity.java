/*
 * Shows and edits the settings of one device group passed in through launch: its name, its active
 * mode, its camera grid and its deletion. initData unwraps the group and flattens its devices into
 * camera entries before initView builds the views from them, so that order must hold. Mode changes
 * and deletion go out as cloud requests. Their returned ids are kept and matched in
 * appEventHandler, and the screen changes only after a success event arrives. Results from the
 * child screens set groupChanged, which makes both back paths report result 60201 to the caller.
 * The group with id "-1" hides rename and delete, and it can show a no-camera tip in place of the
 * grid.
 */
package com.jaltatia.ipc.ui.devicegroup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ViewUtils;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.ipc.bean.ChannelBean;
import com.jaltatia.ipc.bean.DeviceBean;
import com.jaltatia.ipc.bean.GroupBean;
import com.jaltatia.ipc.bean.GroupCameraBean;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.ipc.common.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class GroupSettingActivity extends BaseActivity {

    private static final int SPAN_COUNT = 3;
    private static final String EXTRA_GROUP_BEAN = "group_bean";

    private TitleBar titleBar;

    private RelativeLayout groupNameEntry;
    private TextView groupNameText;
    private ImageView editNameImage;

    private ImageView homeModeImage;
    private ImageView outgoingModeImage;
    /**
     * Mode currently drawn as selected. It is set from the group in initView and again after each
     * confirmed change in updateModeSelection.
     */
    private int activeMode;

    private RelativeLayout modeSettingEntry;

    private View deleteGroupEntry;

    private TextView cameraManagerText;
    private TextView noCameraTipText;
    private RecyclerView cameraList;
    private GroupCameraAdapter2 cameraAdapter;

    private GroupBean group;

    private List<DeviceBean> deviceList;
    private List<GroupCameraBean> groupCameraList;
    /**
     * Set once any edit succeeds. It decides whether leaving the screen sets result 60201, so the
     * caller can tell that something changed.
     */
    private boolean groupChanged;

    /**
     * Ids returned by the last delete request and the last mode request. appEventHandler compares
     * each incoming event id against them to tell which reply arrived.
     */
    private int deleteReqId;
    private int modeUpdateReqId;
    /**
     * Mode asked for in the latest request. It is applied to the view only when that request's
     * success event comes back.
     */
    private int pendingMode;
    private final String tag = getClass().getSimpleName();

    /**
     * Registered in initData and removed in onDestroy, so replies reach it only while the activity
     * lives. A param0 of 0 means success; otherwise param1 is passed to getErrorMessage to build
     * the toast text.
     */
    private IPCAppEvent.AppEventHandler appEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            if (deleteReqId == event.id) {
                dismissLoading();
                if (event.param0 == 0) {
                    // On delete success the deleted group's id goes back with result 60201 so the
                    // caller can drop that group, and then the screen closes.
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("devicelist_delete_groupID", group.getId());
                    setResult(60201, resultIntent);

                    finish();
                } else {
                    showErrorToast(appDataManager.getErrorMessage(event.param1));
                }
            } else if (modeUpdateReqId == event.id) {
                dismissLoading();
                if (event.param0 == 0) {
                    // Only now does the highlighted mode change. On failure the old selection
                    // stays drawn.
                    updateModeSelection(pendingMode);
                    groupChanged = true;
                } else {
                    showErrorToast(appDataManager.getErrorMessage(event.param1));
                }
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devicegroup_group_setting);

        // initData must run first because initView reads group and groupCameraList, which initData
        // fills.
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData, so the handler does not outlive the activity.
        appDataManager.unregisterEventListener(appEventHandler);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the listed request and result code pairs count as changes. Any other result,
        // including a cancelled child screen, leaves this screen untouched.
        switch (requestCode) {
            case 603:
                if (60302 == resultCode) {
                    // A rename result carries the new name under "group_name". The name is shown
                    // at once, without reloading the group.
                    groupNameText.setText(data.getStringExtra("group_name"));
                    groupChanged = true;
                }
                break;
            case 604:
                if (60401 == resultCode) {
                    groupChanged = true;
                }
                break;

            case 605:
                if (60501 == resultCode) {
                    // Add and remove results carry the number of cameras moved, which is shown in
                    // a toast. The grid is then rebuilt from appDataManager because membership
                    // changed.
                    showErrorToast(getString(R.string.devicegroup_add_camera_to_group, data.getIntExtra("devicegroup_add_count", 0)));
                    groupChanged = true;
                    refreshCameraList();
                } else if (60502 == resultCode) {
                    showErrorToast(getString(R.string.devicegroup_remove_camera_from_group, data.getIntExtra("devicegroup_remove_count", 0)));
                    groupChanged = true;
                    refreshCameraList();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // When nothing changed no result is set, so the caller gets Android's default cancelled
        // result.
        if (groupChanged) {
            setResult(60201);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.devicegroup_group_name_entry:
                GroupNameActivity.startEdit(this, group.getId(), groupNameText.getText().toString());
                break;
            case R.id.devicegroup_home_mode_image:
                // The request carries pendingMode, but the button images stay as they are until
                // appEventHandler sees success. A non-positive request id shows no spinner.
                pendingMode = 1;

                modeUpdateReqId = appDataManager.cloudReqUpdateModeForGroup(group.getId(), pendingMode);
                if (modeUpdateReqId > 0) {
                    showLoading(null);
                }
                break;
            case R.id.devicegroup_outgoing_mode_image:
                pendingMode = 2;

                modeUpdateReqId = appDataManager.cloudReqUpdateModeForGroup(group.getId(), pendingMode);
                if (modeUpdateReqId > 0) {
                    showLoading(null);
                }
                break;
            case R.id.devicegroup_mode_setting_entry:
                GroupProtectModeActivity.start(this, group.getId());
                break;
            case R.id.devicegroup_delete_group_entry:
                showDeleteGroupDialog();
                break;

            // The title-bar back button follows the same result rule as onBackPressed.
            case R.id.title_bar_left_back_iv:
                if (groupChanged) {
                    setResult(60201);
                }
                finish();
                break;
        }
    }

    /**
     * Wraps the group in a Bundle stored under the same key that is used inside it. initData
     * unwraps it with getBundleExtra and then get, so both sides must change together. The caller
     * receives the result under request code 602.
     */
    public static void launch(Activity ctx, GroupBean group) {
        Intent intent = new Intent(ctx, GroupSettingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_GROUP_BEAN, group);
        intent.putExtra(EXTRA_GROUP_BEAN, bundle);
        ctx.startActivityForResult(intent, 602);
    }

    private void initData() {
        appDataManager.registerEventListener(appEventHandler);
        groupChanged = false;
        Bundle bundle = getIntent().getBundleExtra(EXTRA_GROUP_BEAN);
        group = (GroupBean) bundle.get(EXTRA_GROUP_BEAN);

        // Placeholder until initView reads the group's stored mode.
        activeMode = 1;

        deviceList = new ArrayList<>();
        groupCameraList = new ArrayList<>();

        loadGroupCameras();
    }

    private void initView() {
        titleBar = (TitleBar) findViewById(R.id.devicegroup_group_setting_title_bar);
        titleBar.setCenterBoldText(getString(R.string.devicegroup_group_setting), true, 0, null);
        titleBar.setLeftBackClickListener(this);

        groupNameEntry = (RelativeLayout) findViewById(R.id.devicegroup_group_name_entry);
        groupNameEntry.setOnClickListener(this);
        groupNameText = (TextView) findViewById(R.id.devicegroup_group_name);
        ViewUtils.setText(groupNameText, group.getName());

        editNameImage = (ImageView) findViewById(R.id.devicegroup_goto_edit_name);
        homeModeImage = (ImageView) findViewById(R.id.devicegroup_home_mode_image);
        homeModeImage.setOnClickListener(this);
        outgoingModeImage = (ImageView) findViewById(R.id.devicegroup_outgoing_mode_image);
        outgoingModeImage.setOnClickListener(this);
        // The group's stored mode decides which image starts out highlighted.
        activeMode = group.getActiveMode();
        updateModeSelection(activeMode);

        modeSettingEntry = (RelativeLayout) findViewById(R.id.devicegroup_mode_setting_entry);
        modeSettingEntry.setOnClickListener(this);

        deleteGroupEntry = findViewById(R.id.devicegroup_delete_group_entry);
        deleteGroupEntry.setOnClickListener(this);

        cameraManagerText = (TextView) findViewById(R.id.devicegroup_camera_manager);
        // The count comes from groupCameraList, which counts NVR channels separately. For example,
        // one NVR with two channels in the group plus one plain camera shows 3.
        ViewUtils.setText(cameraManagerText, getString(R.string.devicegroup_manager_camera, groupCameraList.size()));
        noCameraTipText = (TextView) findViewById(R.id.devicegroup_default_group_no_camera_tip);

        cameraList = (RecyclerView) findViewById(R.id.devicegroup_group_camera_list);
        cameraList.setLayoutManager(new GridLayoutManager(this, SPAN_COUNT) {
            @Override
            public boolean h() {
                return false;
            }
        });
        cameraList.setHasFixedSize(true);

        // "-1" is the id of the default group
        cameraAdapter = new GroupCameraAdapter2(group.getId().equals("-1"), groupCameraList, new GroupCameraAdapter2.CameraActionListener() {
            @Override
            public void onAddCameraClick() {
                GroupSelectCameraActivity.startAddCamera(GroupSettingActivity.this, group.getId());
            }

            @Override
            public void onRemoveCameraClick() {
                GroupSelectCameraActivity.startRemoveCamera(GroupSettingActivity.this, group.getId());
            }
        });
        cameraList.setAdapter(cameraAdapter);
        cameraList.setNestedScrollingEnabled(false);

        // For the default group, the tip replaces the grid when the group has no devices. For
        // other groups these visibilities are never changed here.
        if (group.getId().equals("-1")) {
            ViewUtils.setVisibility(View.GONE, new View[]{deleteGroupEntry, editNameImage});

            ViewUtils.setText(groupNameText, group.getName());
            ViewUtils.setEnabled(false, new View[]{groupNameEntry});
            if (deviceList.size() == 0) {
                ViewUtils.setVisibility(View.GONE, new View[]{cameraList});
                ViewUtils.setVisibility(View.VISIBLE, new View[]{noCameraTipText});
            } else {
                ViewUtils.setVisibility(View.VISIBLE, new View[]{cameraList});
                ViewUtils.setVisibility(View.GONE, new View[]{noCameraTipText});
            }
        }

        // While authority data is still loading, the spinner is posted so it runs after onCreate
        // returns. It is dismissed by the broadcast handler below when event code 10 arrives.
        if (appDataManager.devIfLoadingAuthorityData()) {
            cameraList.post(new Runnable() {
                @Override
                public void run() {
                    showLoading(null);
                }
            });
        }
    }

    @Override
    protected void onAppBroadcastEvent(IPCAppEvent.AppBroadcastEvent event) {
        super.onAppBroadcastEvent(event);
        // Event code 10 hides the spinner and rebuilds the camera grid from the current data.
        if (event.param0 == 10) {
            dismissLoading();
            refreshCameraList();
        }
    }

    /**
     * Refills both lists in place from appDataManager. An NVR adds one entry per channel marked as
     * in the group, with fisheye set to false. Any other device adds one entry with channel id -1
     * and its own fisheye flag.
     */
    private void loadGroupCameras() {
        deviceList.clear();
        deviceList.addAll(appDataManager.devGetGroupDeviceList(group.getId()));

        groupCameraList.clear();

        for (DeviceBean deviceBean : deviceList) {
            if (deviceBean.isNVR()) {
                for (ChannelBean channelBean : deviceBean.getChannelList()) {
                    if (channelBean.isInGroup()) {
                        groupCameraList.add(new GroupCameraBean(
                                deviceBean.getCloudDeviceID(), channelBean.getChannelID(), channelBean.getAlias(), channelBean.getCoverUri(), channelBean.isOnline(), false));
                    }
                }
            } else {
                groupCameraList.add(new GroupCameraBean(
                        deviceBean.getCloudDeviceID(), -1, deviceBean.getAlias(), deviceBean.getCoverUri(), deviceBean.isOnline(), deviceBean.isSupportFishEye()));
            }
        }
    }

    /**
     * Keeps the header count, the adapter and the default-group tip in step with the reloaded
     * lists. It is called after camera-selection results and after broadcast code 10.
     */
    private void refreshCameraList() {
        loadGroupCameras();
        ViewUtils.setText(cameraManagerText, getString(R.string.devicegroup_manager_camera, groupCameraList.size()));
        cameraAdapter.refreshData();
        if (group.getId().equals("-1")) {
            boolean noDevice = deviceList.size() == 0;
            ViewUtils.setVisibility(noDevice ? View.GONE : View.VISIBLE, new View[]{cameraList});
            ViewUtils.setVisibility(noDevice ? View.VISIBLE : View.GONE, new View[]{noCameraTipText});
        }
    }

    /**
     * Buttons 1 and 2 are cancel and confirm. Only confirm sends the delete request, and its reply
     * is handled in appEventHandler. The loading text appears only when the request id is
     * positive.
     */
    private void showDeleteGroupDialog() {
        final TipsDialog tipsDialog = TipsDialog.newInstance(
                getString(R.string.devicegroup_delete_group_tip), null, true, true);
        tipsDialog.addButton(1, getString(R.string.common_cancel));
        tipsDialog.addButton(2, getString(R.string.common_confirm));
        tipsDialog.setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
            @Override
            public void onButtonClickListener(int id, TipsDialog dialog) {
                switch (id) {
                    case 2:
                        tipsDialog.dismiss();
                        deleteReqId = appDataManager.cloudReqDeleteDeviceGroup(group.getId());
                        if (deleteReqId > 0) {
                            showLoading(getString(R.string.devicegroup_deleting));
                        }
                        break;
                    case 1:
                    default:
                        tipsDialog.dismiss();
                        break;
                }
            }
        });
        tipsDialog.show(getFragmentManager(), tag);
    }

    /**
     * A value of 1 draws the home image as selected; every other value draws the outgoing image as
     * selected. The value is then stored in activeMode.
     */
    private void updateModeSelection(int modeSelected) {
        if (modeSelected == 1) {
            homeModeImage.setBackgroundResource(R.drawable.shape_devicegroup_green_with_corner);
            homeModeImage.setImageResource(R.drawable.devicegroup_home_mode_white);
            outgoingModeImage.setBackgroundResource(R.drawable.shape_devicegroup_icon_border);
            outgoingModeImage.setImageResource(R.drawable.devicegroup_goout_mode_gray);
        } else {
            homeModeImage.setBackgroundResource(R.drawable.shape_devicegroup_icon_border);
            homeModeImage.setImageResource(R.drawable.devicegroup_home_mode_gray);
            outgoingModeImage.setBackgroundResource(R.drawable.shape_devicegroup_blue_with_corner);
            outgoingModeImage.setImageResource(R.drawable.devicegroup_goout_mode_white);
        }
        activeMode = modeSelected;
    }
}
