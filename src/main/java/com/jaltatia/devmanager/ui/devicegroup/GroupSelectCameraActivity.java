/*
 * Lets the user pick cameras for a device group in one of three modes set by the "function" extra:
 * 1 adds cameras to an existing group, 2 creates a new group and may fill it, and 3 acts on
 * cameras already in a group through a switch, shift or remove dialog. onCreate runs initData
 * before initViews because initViews reads the mode and the groupBeans list that initData builds
 * from the intent and the DeviceListManager. GroupPagerAdapter holds the selection, and its
 * callbacks update the title count and enable the right title-bar button. onClick dispatches that
 * button per mode. Each successful path sets a result code with an extra for the caller and
 * finishes.
 */
package com.jaltatia.devmanager.ui.devicegroup;


import com.melsaro.ipc.R;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.devicelist2.ChannelAdapter;
import app.track.TrackProxy;
import app.utils.AppRecoveryUtils;

import callbacks.ResponseHandler;

import com.jaltatia.devicelistmanagerexport.bean.DeviceForList;
import com.jaltatia.ipc.bean.GroupBean;
import com.jaltatia.log.TPLog;
import com.jaltatia.tplibcomm.bean.AppBroadcastEvent;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.uifoundation.dialog.BaseCustomLayoutDialog;
import com.jaltatia.uifoundation.dialog.CustomLayoutDialog;
import com.jaltatia.uifoundation.dialog.CustomLayoutDialogViewHolder;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.util.TPViewUtils;

import devicelist.DeviceListManager;
import devicelist.DeviceListManagerKt;

import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;
import databinding.ActivityGroupSelectCameraBinding;


public class GroupSelectCameraActivity extends CommonBaseActivity<ActivityGroupSelectCameraBinding> {

    public TitleBar titleBar;

    public RecyclerView recyclerView;
    /**
     * Horizontal strip of group entries, kept in step with viewPager in both directions by the
     * listeners set in initViews.
     */
    public ChannelAdapter listAdapter;
    public ViewPager viewPager;
    /**
     * Holds the camera selection; getSelectedDevices and getSelectedCount feed the add, remove and
     * transfer actions.
     */
    public GroupPagerAdapter pageAdapter;

    /**
     * Mode from the "function" extra, defaulting to 1: 1 add, 2 new group, 3 act on group members.
     * It selects titles, actions and result codes throughout.
     */
    public int function;
    /**
     * Read from the intent in modes 1 and 3; in mode 2 it stays null until fetchDeviceAttribute
     * succeeds and supplies the id.
     */
    public String groupId;
    /**
     * Filled only in mode 2.
     */
    public String groupName;

    /**
     * Size of the list last passed to addDevicesToGroup, returned as devicegroup_add_count in mode
     * 1.
     */
    public int addCount;
    /**
     * In modes 1 and 3 it holds at most the one group whose id matches and is empty if none
     * matches. In mode 2 it holds one placeholder group.
     */
    public List<GroupBean> groupBeans;

    public DeviceListManager presenter;

    /**
     * Posts the delayed finish after a failed add in mode 2; onDestroy clears it so the runnable
     * does not run after destruction.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public final String logTag = getClass().getSimpleName();
    /**
     * Result of tryRecoverActivity. When true, onCreate skips setup and onDestroy hands it back to
     * restoreActivityState.
     */
    public boolean interrupted;

    /**
     * All launchers share request code 605, so the caller tells outcomes apart by the result code
     * and extras.
     */
    public static void launchForNewGroup(Activity activity, String groupName) {
        Intent intent = new Intent(activity, GroupSelectCameraActivity.class);
        intent.putExtra("function", 2);
        intent.putExtra("group_name", groupName);
        activity.startActivityForResult(intent, 605);
    }

    public static void launchForAddCamera(Activity activity, String groupId) {
        Intent intent = new Intent(activity, GroupSelectCameraActivity.class);
        intent.putExtra("function", 1);
        intent.putExtra("group_id", groupId);
        activity.startActivityForResult(intent, 605);
    }

    /**
     * Same extras as launchForAddCamera, but the fragment receives the result.
     */
    public static void launchFromFragment(Fragment fragment, String groupId) {
        Intent intent = new Intent(fragment.getActivity(), GroupSelectCameraActivity.class);
        intent.putExtra("function", 1);
        intent.putExtra("group_id", groupId);
        fragment.startActivityForResult(intent, 605);
    }

    public static void launchForRemoveCamera(Activity activity, String groupId) {
        Intent intent = new Intent(activity, GroupSelectCameraActivity.class);
        intent.putExtra("function", 3);
        intent.putExtra("group_id", groupId);
        activity.startActivityForResult(intent, 605);
    }

    public final void initViews() {
        titleBar = findViewById(R.id.title_bar);
        titleBar.updateDividerVisibility(View.GONE);

        // Mode 2 enables Done at once because a group may be created empty; modes 1 and 3 start
        // disabled until something is selected.
        switch (function) {
            case 2://new group
                titleBar.updateLeftImage(this);
                titleBar.updateCenterText(getString(R.string.group_select_title, 0), true, 0, null);
                titleBar.updateRightText(getString(R.string.group_select_done), this);
                setRightTextEnabled(true);
                break;
            case 1://add device to group
                titleBar.updateCenterText(getString(R.string.group_select_title, 0), true, 0, null);
                titleBar.updateLeftText(getString(R.string.group_select_cancel), this);
                titleBar.updateRightText(getString(R.string.group_select_done), this);
                titleBar.updateLeftImage(0, null);
                setRightTextEnabled(false);
                break;
            case 3:
                titleBar.updateCenterText(getString(R.string.group_remove_select_title, 0), true, 0, null);
                titleBar.updateRightText(getString(R.string.group_select_action), this);
                titleBar.updateLeftImage(this);
                setRightTextEnabled(false);
                break;
            default:
                break;
        }

        recyclerView = findViewById(R.id.group_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // Both adapters are built from the same groupBeans list, so a position in the strip names
        // the same group as that page in the pager.
        listAdapter = new ChannelAdapter(groupBeans);
        recyclerView.setAdapter(listAdapter);
        listAdapter.setSelectedPosition(0);

        viewPager = findViewById(R.id.group_pager);
        // The second argument is true only in mode 3.
        pageAdapter = new GroupPagerAdapter(groupBeans, function == 3);
        pageAdapter.setPageSelectedListener(new GroupPagerAdapter.OnPageSelectedListener() {
            @Override
            public void onPageSelected(int position) {
                recyclerView.smoothScrollToPosition(position);
                listAdapter.setSelectedPosition(position);
            }
        });
        pageAdapter.setSelectionListener(new GroupPagerAdapter.OnSelectionChangedListener() {
            @Override
            public void onSelectedCountChanged(int count) {
                // Done stays enabled in mode 2 even at zero; otherwise it needs count != 0. For
                // example, in mode 3, deselecting the last camera disables the action button
                // again.
                setRightTextEnabled(function == 2 || count != 0);

                String text;
                // Mode 3 uses the remove title with the count; modes 1 and 2 share the select
                // title.
                if (function == 1 || function == 2) {
                    text = getString(R.string.group_select_title, count);
                } else {
                    text = getString(R.string.group_remove_select_title, count);
                }
                titleBar.updateCenterText(text, true, 0, null);
            }
        });
        listAdapter.setChannelListener(new ChannelAdapter.OnChannelSelectListener() {
            @Override
            public void onChannelClick(int position, int oldPosition) {
                recyclerView.scrollToPosition(position);
                // Smooth scrolling is used only for a neighbouring page. Moving from 0 to 1
                // (difference 1) animates, and moving from 0 to 3 (difference 3) jumps.
                viewPager.setCurrentItem(position, Math.abs((position - oldPosition)) < 2);
            }
        });

        viewPager.setAdapter(pageAdapter);
        viewPager.addOnPageChangeListener(pageAdapter);
        // The strip is set up in full and then hidden, so only the pager is visible.
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Shows the loader, records the count and hands the cameras with the group identifier to
     * requestDeviceLocation. Success returns through finishWithResult.
     */
    public final void addDevicesToGroup(ArrayList<DeviceForList> cameras, String groupName, final String topText) {
        // The loader is shown before the request, unlike removeDevicesFromGroup, which shows it in
        // onRequest. In mode 2 the loader is already up from fetchDeviceAttribute's onRequest.
        showLoadingText("");
        addCount = cameras.size();
        presenter.requestDeviceLocation(getScope(), cameras, groupName, new ResponseHandler<String>() {
            @Override
            public void onRequest() {
            }

            @Override
            public void onResponse(int error, String resId, String msg) {
                dismissLoading();
                // Error 0 is success; any other value shows msg as a toast.
                if (error == 0) {
                    finishWithResult();
                } else {
                    showToast2(msg);
                    // In mode 2 the group id already came back from fetchDeviceAttribute. After
                    // one second the activity still returns 60503 with that id, even though adding
                    // the cameras failed. Modes 1 and 3 stay open.
                    if (function == 2) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent();
                                intent.putExtra("devicelist_recent_groupID", groupId);
                                setResult(60503, intent);
                                finish();
                            }
                        }, 1000);
                    }
                }
            }
        });
    }

    /**
     * Sends the current selection and the identifier to requestDeviceSyncList. On success it
     * returns 60502 with the selected count. The remove option calls it with groupId as the
     * groupName argument.
     */
    public final void removeDevicesFromGroup(String groupName) {
        presenter.requestDeviceSyncList(getScope(), pageAdapter.getSelectedDevices(), groupName, new ResponseHandler<String>() {
            @Override
            public void onRequest() {
                // Shown only once the request starts, and dismissed in onResponse whatever the
                // error.
                showLoadingText("");
            }

            @Override
            public void onResponse(int error, String resId, String msg) {
                dismissLoading();
                if (error == 0) {
                    Intent intent = new Intent();
                    // The count is read when the response arrives, so it reflects the selection at
                    // that moment.
                    intent.putExtra("devicegroup_remove_count", pageAdapter.getSelectedCount());
                    setResult(60502, intent);
                    finish();
                } else {
                    showToast2(msg);
                }
            }
        });
    }

    /**
     * Keeps the enabled state and the colour in step: enabled uses text_enabled and disabled uses
     * text_disabled.
     */
    public final void setRightTextEnabled(boolean enable) {
        TextView tvRight = (TextView) titleBar.getRightText();
        TPViewUtils.setEnabled(enable, tvRight);
        int color = enable ? ContextCompat.getColor(this, R.color.text_enabled) : ContextCompat.getColor(this, R.color.text_disabled);
        TPViewUtils.setTextColor(tvRight, color);
    }

    /**
     * confirmTransfer shows this when more than one device is selected; its single button, id 2,
     * only dismisses.
     */
    public final void showMultipleDeviceTips() {
        TipsDialog.newInstance(getString(R.string.group_transfer_multiple_tips), "", false, false)
                .addButton(2, getString(R.string.group_tips_confirm), R.color.dialog_button_text)
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int id, TipsDialog tipsDialog) {
                        if (id == 2) {
                            tipsDialog.dismiss();
                        }
                    }
                }).show(getSupportFragmentManager(), logTag);
    }

    /**
     * Bottom sheet with switch, shift and remove options, opened from the right title-bar button
     * in mode 3.
     */
    public final void showActionDialog() {
        final CustomLayoutDialog customDialog = CustomLayoutDialog.init();
        customDialog.setLayoutId(R.layout.dialog_group_camera_action)
                .setConvertViewHolder(new CustomLayoutDialog.CustomLayoutDialogConvertListener() {
                    @Override
                    public void convertView(CustomLayoutDialogViewHolder holder, BaseCustomLayoutDialog dialog) {
                        // The switch option shows only when getHomeBeans has more than one entry.
                        if (presenter.getHomeBeans().size() > 1) {
                            holder.getmConvertView().findViewById(R.id.transfer_switch_option).setVisibility(View.VISIBLE);
                        } else {
                            holder.getmConvertView().findViewById(R.id.transfer_switch_option).setVisibility(View.GONE);
                        }

                        // Shift needs more groups than a threshold: 2 when
                        // isDeviceAvailable(groupId) is true, otherwise 3. For example, with 3
                        // groups and the check false, 3 > 3 fails and shift is hidden.
                        int num = presenter.isDeviceAvailable(groupId) ? 2 : 3;
                        boolean showShift = presenter.getGroupBeans().size() > num;
                        holder.getmConvertView().findViewById(R.id.transfer_shift_option).setVisibility(showShift ? View.VISIBLE : View.GONE);

                        holder.setOnClickListener(R.id.transfer_switch_option, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TrackProxy.INSTANCE.trackClick(v);
                                // The sheet is dismissed after confirmTransfer returns;
                                // confirmTransfer may already have opened a tip dialog of its own.
                                confirmTransfer();
                                customDialog.dismiss();
                            }
                        });

                        holder.setOnClickListener(R.id.transfer_shift_option, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TrackProxy.INSTANCE.trackClick(v);
                                // Shift passes type 0, while the switch path through
                                // confirmTransfer passes type 1.
                                transferDevices(0);
                                customDialog.dismiss();
                            }
                        });

                        holder.setOnClickListener(R.id.remove_option, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TrackProxy.INSTANCE.trackClick(v);
                                // Reached only in mode 3, where groupId came from the intent.
                                removeDevicesFromGroup(groupId);
                                customDialog.dismiss();
                            }
                        });
                    }
                })
                .setDimAmount(0.3f)
                .setShowBottom(true);

        customDialog.show(getSupportFragmentManager());
    }

    /**
     * Shown when a single selected NVR's own channel list length differs from the manager's
     * channel list; button id 2 only dismisses.
     */
    public final void showNvrChannelTips() {
        TipsDialog.newInstance(getString(R.string.group_transfer_nvr_channel_tips), "", false, false)
                .addButton(2, getString(R.string.group_tips_confirm), R.color.dialog_button_text)
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int id, TipsDialog tipsDialog) {
                        if (id == 2) {
                            tipsDialog.dismiss();
                        }
                    }
                }).show(getSupportFragmentManager(), logTag);
    }

    /**
     * Gate for the switch option. An empty selection does nothing and several devices show a tip.
     * A single NVR whose channel list length differs from getChannelList for its cloud id and the
     * manager's cloud id shows another tip. Anything else goes to transferDevices(1).
     */
    public final void confirmTransfer() {
        ArrayList<DeviceForList> devices = pageAdapter.getSelectedDevices();
        if (devices.isEmpty()) {
            return;
        }
        if (devices.size() > 1) {
            showMultipleDeviceTips();
        } else {
            DeviceForList selectedCamera = devices.get(0);
            List<?> channels = presenter.getChannelList(selectedCamera.getCloudDeviceID(), presenter.getDeviceCloudId());
            //如果设备channels个数不一致就弹窗提示
            if (selectedCamera.isNVR() && selectedCamera.getChannelList().size() != channels.size()) {
                showNvrChannelTips();
            } else {
                transferDevices(1);
            }
        }
    }

    /**
     * Reacts to two values of getParam0. 10 dismisses the loader and clears the pages. 9 resets
     * every group's loading flag and clears the pages only if at least one group was loading.
     */
    @Override
    public void onAppBroadcastEvent(AppBroadcastEvent broadcast) {
        super.onAppBroadcastEvent(broadcast);

        if (broadcast == null) return;
        if (broadcast.getParam0() == 10) {
            dismissLoading();
            pageAdapter.clearPages();
        } else if (9 == broadcast.getParam0()) {
            boolean needFresh = false;
            // The loop does not stop at the first loading group because every flag must be reset.
            for (GroupBean group : groupBeans) {
                if (group.isLoading()) {
                    needFresh = true;
                }
                group.setLoading(false);
            }

            if (needFresh) {
                pageAdapter.clearPages();
            }
        }
    }

    /**
     * Setup runs from initViews, called in onCreate, so this override is left empty.
     */
    @Override
    public void initView() {
        // nothing
    }

    /**
     * Only request 607 with result 60504 is handled. This screen then reports 60502 with an empty
     * intent and closes as well.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 607 && resultCode == 60504) {
            setResult(60502, new Intent());
            finish();
        }
    }

    /**
     * The back icon and the left text both close the screen without setting a result; the right
     * text runs the action for the mode.
     */
    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);

        int viewId = v.getId();
        if (viewId == R.id.title_bar_left_back_iv || viewId == R.id.title_bar_left_tv) {
            finish();
        } else if (viewId == R.id.title_bar_right_tv) {
            switch (function) {
                case 1://add device to group
                    addDevicesToGroup(pageAdapter.getSelectedDevices(), groupId, getString(R.string.group_add_top_text));
                    break;
                case 2://new group
                    // Mode 2 first calls fetchDeviceAttribute with the name and the current user.
                    // The id it returns becomes groupId, so adding cameras has to wait for this
                    // callback.
                    presenter.fetchDeviceAttribute(groupName, presenter.getCurrentUserName(),
                            new ResponseHandler<String>() {
                                @Override
                                public void onRequest() {
                                    showLoadingText(null);
                                }

                                @Override
                                public void onResponse(int error, String id, String msg) {
                                    if (error == 0) {
                                        groupId = id;

                                        // With no camera picked, the empty group is returned at
                                        // once with 60503. The loader is dismissed here because
                                        // addDevicesToGroup, which would dismiss it, is not
                                        // called.
                                        if (pageAdapter.getSelectedCount() > 0) {
                                            ArrayList<DeviceForList> devices = pageAdapter.getSelectedDevices();
                                            addDevicesToGroup(devices, groupId, null);
                                        } else {
                                            //finish Activity
                                            dismissLoading();
                                            Intent intent = new Intent();
                                            intent.putExtra("devicelist_recent_groupID", groupId);
                                            setResult(60503, intent);
                                            finish();
                                        }
                                    } else {
                                        // On failure the screen stays open with the selection
                                        // intact and groupId unchanged.
                                        dismissLoading();
                                        showToast2(msg);
                                    }
                                }
                            });
                    break;
                case 3:
                    showActionDialog();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Mode 2 returns 60503 with the group id and mode 1 returns 60501 with addCount. Mode 3 sets
     * no result here before finishing.
     */
    public final void finishWithResult() {
        if (function == 2) {
            Intent intent = new Intent();
            intent.putExtra("devicelist_recent_groupID", groupId);
            setResult(60503, intent);
        } else if (function == 1) {
            Intent intent = new Intent();
            intent.putExtra("devicegroup_add_count", addCount);
            setResult(60501, intent);
        }
        finish();
    }


    /**
     * The manager's removeDevices receives the current selection before
     * GroupTransferDeviceActivity starts with the group id and the type, 1 for switch and 0 for
     * shift.
     */
    public final void transferDevices(int type) {
        presenter.removeDevices(pageAdapter.getSelectedDevices());
        GroupTransferDeviceActivity.launch(this, groupId, type);
    }

    @Override
    public void onDestroy() {
        // When restoreActivityState returns true, both super.onDestroy and the handler cleanup are
        // skipped.
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, interrupted)) {
            return;
        }
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The recovery check runs before super.onCreate. When it reports an interruption nothing
        // else runs, so views, adapters and presenter stay null.
        interrupted = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (interrupted) return;

        super.onCreate(savedInstanceState);
        setContentView(getBinding().getRoot());
        // initData must run before initViews, which reads function and groupBeans.
        initData();
        initViews();
    }

    public final void initData() {
        presenter = DeviceListManagerKt.getDeviceListManager();
        Intent intent = getIntent();
        // A missing extra falls back to mode 1.
        function = intent.getIntExtra("function", 1);
        List<GroupBean> groupList = presenter.getGroupBeans();

        groupBeans = new ArrayList<>();
        switch (function) {
            case 1:
            case 3:
                groupId = intent.getStringExtra("group_id");
                for (int i = 0; i < groupList.size(); i++) {
                    // Only the first matching group is kept, and if none matches groupBeans stays
                    // empty. getId() is dereferenced here, while a null groupId never matches.
                    if (groupList.get(i).getId().equals(groupId)) {
                        groupBeans.add(groupList.get(i));
                        break;
                    }
                }
                break;
            case 2:
                groupName = intent.getStringExtra("group_name");
                // The real group has no id yet, so one placeholder built with "CUSTOM" and
                // otherwise empty or zero values gives the pager a page.
                groupBeans.add(new GroupBean("", "CUSTOM", "", "", 0, 0, false));
                break;
        }
        // groupName stays null in modes 1 and 3, and groupId stays null in mode 2 at this point.
        TPLog.d(logTag, "mFunction: " + function + " groupId: " + groupId + " groupName:" + groupName);
    }

    @Override
    public ActivityGroupSelectCameraBinding createBinding() {
        return ActivityGroupSelectCameraBinding.inflate(getLayoutInflater());
    }

}
