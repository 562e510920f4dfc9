/*
 * Lists the time plans for one device setting and lets the user add, edit, toggle or delete them.
 * pageType chooses the plan source and limit: type 1 uses planSettingApi, type 2 the family list,
 * and types 3 and 4 the first and second doorbell push lists in SettingManagerContext. onViewInit
 * runs initData, which reads the host activity, the arguments and the plans, before setupViews,
 * which needs pageType, isModifyMode and maxPlanCount. Edits open a DeviceSettingModifyActivity
 * and come back through onActivityResult. Toggles and deletes call the device or cloud API for the
 * page type, then reload planList and hand it to the adapter through refreshPlanViews.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui;

import androidx.core.content.ContextCompat;
import kotlin.Unit;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.devicesetting.DevCallback;
import app.devicesetting.FaceCaptureSettings;
import app.devicesetting.VisitorPushPlanRequest;

import app.binding5.TimePlanListBinding;

import app.track.TrackProxy;

import callbacks.ResponseHandler;



import com.jaltatia.deviceinfoliststorage.DevResponse;
import com.jaltatia.ipc.bean.PlanBean;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.tpdatastatistics.DataRecordUtils;
import com.jaltatia.tpdevicesettingimplmodule.R;
import com.jaltatia.tpdevicesettingimplmodule.bean.DoorbellPeopleVisitPushPlanBean;
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.uifoundation.list.itemdecoration.TPDividerItemDecoration;
import com.jaltatia.util.TPViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 时间计划列表页面
 */
public class SettingTimePlanListFragment extends BaseModifyDeviceSettingInfoFragment<TimePlanListBinding> implements View.OnClickListener, PlanListAdapter.PlanItemListener
{

    public static final String TAG = "SettingTimePlanListFragment";
    /**
     * Tag passed with the page type 1 delete request in onPlanDeleteRequested, while other
     * requests use TAG.
     */
    public static final String DELETE_REQUEST_TAG = SettingTimePlanListFragment.class.getSimpleName() + "_devReqDeleteAIAssistantMsgPushPlans";

    /**
     * Request code given when opening the plan editor; onActivityResult checks only the result
     * code, not this value.
     */
    private static final int SETTING_ACTIVITY_REQUEST_CODE = 209;

    // 页面类型：1为AI助手计划，3、4为门铃推送计划
    public int pageType = 1;
    // 是否处于修改模式
    public boolean isModifyMode = false;

    public RecyclerView recyclerView;
    public Button addButton;
    public TextView tipTextView;

    // 显示计划列表
    public List<PlanBean> planList = new ArrayList<>();
    public PlanListAdapter planAdapter;
    // 最大支持的计划数目
    public int maxPlanCount;

    @Override
    public void onViewInit(Bundle savedInstanceState) {
        super.onViewInit(savedInstanceState);
        initData();
        setupViews(rootView);
    }

    @Override
    public TimePlanListBinding initVB(LayoutInflater inflater, ViewGroup container) {
        return TimePlanListBinding.inflate(inflater, container, false);
    }

    /**
     * Must run after initData: the divider color, button text and tip depend on isModifyMode,
     * pageType and maxPlanCount loaded there.
     */
    public final void setupViews(@NonNull View root) {
        setupTitleBar(root);
        root.findViewById(R.id.top_divider_setting_time_plan_list).setBackgroundColor(ContextCompat.getColor(requireContext(), isModifyMode ?
                R.color.black_10_transparent : R.color.white));

        addButton = root.findViewById(R.id.btn_setting_time_plan_list_add_plan);
        tipTextView = root.findViewById(R.id.tv_setting_time_plan_tip);
        // Types other than 1 replace the button label and hide the tip; type 1 shows a tip with
        // the plan limit, so maxPlanCount must already be set.
        if (pageType != 1) {
            addButton.setText(R.string.device_setting_ggg_no_plan_no_event_custom_complete);
            TPViewUtils.setVisibility(View.GONE, tipTextView);
        } else {
            tipTextView.setText(getString(R.string.device_setting_no_plan_no_event_tips1_xxx, maxPlanCount));
        }
        addButton.setOnClickListener(this);

        setupRecyclerView(root);
    }

    public final void setupTitleBar(@NonNull View root) {
        TextView titleTextView = root.findViewById(R.id.group_time_plan_list_title_text);
        TextView tipsTextView = root.findViewById(R.id.group_time_plan_list_tips_text);

        // Modify mode shows a normal back button and title. Otherwise the page uses the guide
        // style: a Cancel text on the left, a white Help text with an 8 dp right margin on the
        // right, no divider, and the in-page title and tips shown.
        if (isModifyMode) {
            titleBar.updateLeftImage(this);
            titleBar.updateCenterText(deviceForSetting.isStrictIPCDevice() ? getString(R.string.device_schedule_plan_title) : getString(R.string.setting_time_plan_title));
            TPViewUtils.setVisibility(View.GONE, titleTextView, tipsTextView);
        } else {
            titleBar.updateLeftImage(0, this);
            titleBar.updateLeftText(getString(R.string.common_cancel), this);
            titleBar.updateRightText(getString(R.string.common_help), ContextCompat.getColor(requireContext(), R.color.white), this);
            titleBar.getRightText().setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_radius_30_transparent_with_28_ripple));
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleBar.getRightText().getLayoutParams();
            params.rightMargin = TPScreenUtils.dp2px(8, settingActivity);
            titleBar.getRightText().setLayoutParams(params);
            titleBar.updateDividerVisibility(View.GONE);
            TPViewUtils.setVisibility(View.VISIBLE, titleTextView, tipsTextView);
        }
    }

    public final void setupRecyclerView(@NonNull View root) {
        recyclerView = root.findViewById(R.id.rv_setting_time_plan_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // 配置分割线
        TPDividerItemDecoration divider = new TPDividerItemDecoration(getActivity(),
                DividerItemDecoration.VERTICAL,
                ContextCompat.getDrawable(requireContext(), R.drawable.time_plan_divider_13));
        divider.setLastItemDividerVisible(true);
        recyclerView.addItemDecoration(divider);

        // Only type 1 uses the row layout with an enable switch. The adapter is given the current
        // planList object, so later reassignments of planList must be passed on through setData.
        planAdapter = new PlanListAdapter(getActivity(), pageType == 1 ?
                R.layout.adapter_plan_list :
                R.layout.adapter_plan_list_no_switch, this, planList);
        recyclerView.setAdapter(planAdapter);
        if (pageType == 1) {
            updateAddButtonState();
        }
    }

    /**
     * Falls back to the current device from DeviceSettingManagerImpl and listType -1 when there is
     * no host activity. Without arguments, the page uses creation mode and page type 1, the same
     * values the getBoolean and getInt defaults give.
     */
    public final void initData() {
        DeviceSettingModifyActivity activity = (DeviceSettingModifyActivity) getActivity();
        settingActivity = activity;
        if (activity != null) {
            deviceForSetting = activity.getDeviceForSetting();
            listType = settingActivity.getListType();
        } else {
            deviceForSetting = app.devicesetting.DeviceSettingManagerImpl.INSTANCE.getCurrentDeviceSetting();
            listType = -1;
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            isModifyMode = bundle.getBoolean("setting_is_modify_mode");
            pageType = bundle.getInt("setting_time_plan_page_type", 1);
        } else {
            isModifyMode = false;
            pageType = 1;
        }

        // The page view is recorded only when creating a new type 1 plan, and only with a host
        // activity.
        if (isCreatingNewPlan()) {
            String name = getString(R.string.plan_add);
            HashMap<String, String> map = new HashMap<>();
            if (settingActivity != null) {
                DataRecordUtils.INSTANCE.trackActivityPage(settingActivity, map, name);
            }
        }
        loadPlanData();
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        int id = v.getId();
        if (id == R.id.group_time_plan_list_title_bar_left_image_root ||
                id == R.id.group_time_plan_list_title_bar_left_text_root) {
            onBackPressed();
        } else if (id == R.id.group_time_plan_list_title_bar_right_text_root) {
            // The right text acts only on type 1 pages. It records the plan count in guide mode,
            // then finishes the host with result 1 and the guide-complete flag set.
            if (pageType == 1) {
                if (!isModifyMode && settingActivity != null) {
                    String name = getString(R.string.common_statistic_plan_complete_click);
                    HashMap<String, String> map = new HashMap<>(1);
                    map.put("count", String.valueOf(planList.size()));
                    trackEvent(name, map);
                }
                if (getActivity() != null) {
                    Intent intent = new Intent();
                    intent.putExtra("setting_ai_assistant_guide_complete", true);
                    getActivity().setResult(1, intent);
                    getActivity().finish();
                }
            }
        } else if (id == R.id.btn_setting_time_plan_list_add_plan) {
            // Doorbell pages fetch the latest server list first and call addPlan from the success
            // callback, so the limit check in addPlan sees fresh data.
            if (pageType == 4 || pageType == 3) {
                requestPlanList(true);
            } else {
                if (isCreatingNewPlan()) {
                    trackEvent(getString(R.string.common_statistic_plan_add_cancel_click), null);
                }
                addPlan();
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Sets the refresh result before finishing, so it is in place when the host activity
        // closes.
        setNeedRefreshResult();
        settingActivity.finish();
        return super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 编辑计划结束后刷新界面
        if (resultCode == 1) {
            if (pageType == 3 || pageType == 4) {
                requestPlanList(false);
            } else {
                refreshPlanViews();
            }
        }
    }

    public final void requestPlanList(boolean addPlanAfterRequest) {
        // The list selector is 0 for page type 3 and 1 for page type 4. A failure only shows the
        // error text and keeps the current list.
        VisitorPushPlanRequest.INSTANCE.requestDoorbellPushPlans(deviceForSetting.getCloudDeviceID(), deviceForSetting.getChannelID(), pageType == 3 ? 0 : 1, new ResponseHandler<Unit>() {
            @Override
            public void onResponse(int error, @Nullable Unit result, @Nullable String response) {
                dismissLoading();
                if (error != 0) {
                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(error));
                } else {
                    refreshPlanViews();
                    if (addPlanAfterRequest) {
                        addPlan();
                    }
                }
            }

            @Override
            public void onRequest() {
                showLoading(null);
            }
        }, TAG);
    }

    /**
     * Unknown page types leave planList and maxPlanCount unchanged. For page types 3 and 4, a null
     * list from SettingManagerContext keeps the previous entries.
     */
    public final void loadPlanData() {
        switch (pageType) {
            case 1:
                int maxCount = SettingManagerContext.INSTANCE.getAiPlanMaxNum();
                // Type 1 is capped at 4 even if the device allows more: a device maximum of 6
                // gives 4, and a maximum of 2 gives 2.
                maxPlanCount = Math.min(maxCount, 4);
                // Types 1 and 2 replace planList with a new object, which is why refreshPlanViews
                // passes planList to the adapter again.
                planList = planSettingApi.getPlans();
                break;
            case 2:
                maxPlanCount = 4;
                planList = SettingManagerContext.INSTANCE.getFamilyPlanList();
                break;
            case 3:
                maxPlanCount = 4;
                ArrayList<DoorbellPeopleVisitPushPlanBean> plan = SettingManagerContext.INSTANCE.getFirstPushPlanList();
                if (plan != null) {
                    // Doorbell lists are refilled in place with the PlanBean of each entry,
                    // keeping the order given by SettingManagerContext.
                    planList.clear();
                    for (DoorbellPeopleVisitPushPlanBean p : plan) {
                        planList.add(p.getPlanBean());
                    }
                }
                break;
            case 4:
                maxPlanCount = 4;
                ArrayList<DoorbellPeopleVisitPushPlanBean> list = SettingManagerContext.INSTANCE.getSecondPushPlanList();
                if (list != null) {
                    planList.clear();
                    for (DoorbellPeopleVisitPushPlanBean p : list) {
                        planList.add(p.getPlanBean());
                    }
                }
                break;
            default:
                // 保持默认值
                break;
        }
    }

    public final void addPlan() {
        // The limit is checked here only for non-type-1 pages; on type 1 pages
        // updateAddButtonState disables the button at the limit instead.
        if (pageType != 1 && planList.size() >= maxPlanCount) {
            showToast(String.format(getString(R.string.ipc_ctrl_multi_per_reach_limit), maxPlanCount));
        } else {
            PlanBean planBean = new PlanBean();
            planBean.setDefaultPlan();
            // The new plan starts from default values and takes the lowest free index, then opens
            // in creation mode.
            planBean.setPlanIndex(findUnusedPlanIndex());
            openPlanEditor(planBean, false);
        }
    }

    /**
     * Returns the smallest index from 1 to maxPlanCount not used by any plan in planList, or
     * maxPlanCount + 1 when all are taken. For example, with a limit of 4, indexes {1, 2, 4} give
     * 3 and {1, 2, 3, 4} give 5.
     */
    public final int findUnusedPlanIndex() {
        // 计划序号 从1开始
        int candidateIndex = 1;
        while (candidateIndex <= maxPlanCount) {
            boolean isUsed = false;
            for (PlanBean plan : planList) {
                if (candidateIndex == plan.getPlanIndex()) {
                    isUsed = true;
                    break;
                }
            }
            if (!isUsed) {
                break;
            }
            candidateIndex++;
        }
        return candidateIndex;
    }

    /**
     * 刷新计划列表界面
     */
    public final void refreshPlanViews() {
        loadPlanData();
        planAdapter.setData(planList);
        if (pageType == 1) {
            updateAddButtonState();
        }
    }

    /**
     * 更新"添加"按钮状态
     * <p>
     * 计划数量达到上限时不可用，否则可用
     */
    public final void updateAddButtonState() {
        addButton.setEnabled(planList.size() < maxPlanCount);
    }

    /**
     * Uses the same argument keys that initData reads, passing the plan as a Parcelable together
     * with the current pageType.
     */
    public final void openPlanEditor(PlanBean plan, boolean modifyMode) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("setting_is_modify_mode", modifyMode);
        bundle.putInt("setting_time_plan_page_type", pageType);
        bundle.putParcelable("setting_time_plan", plan);
        DeviceSettingModifyActivity.startFromFragmentWithBundle(getActivity(), this,
                deviceForSetting.getDeviceID(), channelId, listType, SETTING_ACTIVITY_REQUEST_CODE, bundle);
    }

    @Override
    public void onPlanEnableChanged(int position) {
        PlanBean plan = planList.get(position);
        // Flips the local flag first: an enabled plan becomes 0 and a disabled one becomes 1. Type
        // 1 pages change only this local value here, and on doorbell pages the flag stays flipped
        // even if no matching id is found.
        plan.setPlanEnable(plan.isPlanEnable() ? 0 : 1);
        if (pageType == 3 || pageType == 4) {
            String planId = null;
            ArrayList<DoorbellPeopleVisitPushPlanBean> pl = pageType == 3 ?
                    SettingManagerContext.INSTANCE.getFirstPushPlanList() :
                    SettingManagerContext.INSTANCE.getSecondPushPlanList();
            if (pl != null) {
                for (DoorbellPeopleVisitPushPlanBean p : pl) {
                    // The server id is found by assuming plan indexes are 1-based list positions,
                    // so position 0 matches planIndex 1. The loop does not stop at a match, so the
                    // last match wins.
                    if (p.getPlanBean().getPlanIndex() == position + 1) {
                        planId = p.getId();
                    }
                }
            }
            // No request is sent when no entry matches, for example when SettingManagerContext has
            // no list yet.
            if (planId != null) {
                VisitorPushPlanRequest.INSTANCE.modifyDoorbellPushPlan(deviceForSetting.getCloudDeviceID(),
                        channelId,
                        pageType == 3 ? 0 : 1,
                        planId,
                        plan,
                        new ResponseHandler<Unit>() {
                    @Override
                    public void onResponse(int error, @Nullable Unit result, @Nullable String response) {
                        dismissLoading();
                        if (error != 0) {
                            showToast(TPNetworkContext.INSTANCE.getErrorMessage(error));
                        } else {
                            refreshPlanViews();
                        }
                    }

                    @Override
                    public void onRequest() {
                        showLoading("");
                    }
                }, TAG);
            }

        } else if (pageType == 2) {
            FaceCaptureSettings.INSTANCE.setPlan(deviceForSetting.getCloudDeviceID(),
                    channelId,
                    listType,
                    plan,
                    TAG,
                    new DevCallback() {
                        @Override
                        public void onResponse(DevResponse msg) {
                            dismissLoading();
                            if (msg.getError() != 0) {
                                showToast(TPNetworkContext.INSTANCE.getErrorMessage(msg.getError()));
                            } else {
                                refreshPlanViews();
                            }
                        }

                        @Override
                        public void onLoading() {
                            showLoading("");
                        }
                    });
        }
    }

    @Override
    public void onPlanClicked(int position) {
        if (isCreatingNewPlan()) {
            trackEvent(getString(R.string.common_statistic_plan_setting_click), null);
        }
        openPlanEditor(planList.get(position), true);
    }

    @Override
    public void onPlanDeleteRequested(int position) {
        // Doorbell plans are deleted by server id, found the same way as in onPlanEnableChanged.
        // On success the page fetches the whole list again instead of only re-reading it locally.
        if (pageType == 3 || pageType == 4) {
            String planId = null;
            ArrayList<DoorbellPeopleVisitPushPlanBean> pl = pageType == 3 ?
                    SettingManagerContext.INSTANCE.getFirstPushPlanList() :
                    SettingManagerContext.INSTANCE.getSecondPushPlanList();
            if (pl != null) {
                for (DoorbellPeopleVisitPushPlanBean p : pl) {
                    if (p.getPlanBean().getPlanIndex() == position + 1) {
                        planId = p.getId();
                    }
                }
            }
            if (planId != null) {
                VisitorPushPlanRequest.INSTANCE.deleteDoorbellPushPlan(deviceForSetting.getCloudDeviceID(), channelId, pageType == 3 ? 0 : 1, planId, new ResponseHandler<Unit>() {
                    @Override
                    public void onResponse(int error, @Nullable Unit result, @Nullable String response) {
                        dismissLoading();
                        if (error != 0) {
                            showToast(TPNetworkContext.INSTANCE.getErrorMessage(error));
                        } else {
                            requestPlanList(false);
                        }
                    }

                    @Override
                    public void onRequest() {
                        showLoading("");
                    }
                }, TAG);
            }
        } else {
            switch (pageType) {
                case 1:
                    // Sends the deleted row's position in a one-element array and tags the request
                    // with DELETE_REQUEST_TAG.
                    planSettingApi.setPlanDays(deviceForSetting.getCloudDeviceID(),
                            channelId,
                            listType,
                            new int[]{position},
                            new DevCallback() {
                                @Override
                                public void onResponse(DevResponse msg) {
                                    dismissLoading();
                                    if (msg.getError() != 0) {
                                        showToast(TPNetworkContext.INSTANCE.getErrorMessage(msg.getError()));
                                    } else {
                                        refreshPlanViews();
                                    }
                                }

                                @Override
                                public void onLoading() {
                                    showLoading("");
                                }
                            },
                            DELETE_REQUEST_TAG);
                    break;
                case 2:
                    // 删除某一项计划
                    FaceCaptureSettings.INSTANCE.deletePlan(deviceForSetting.getCloudDeviceID(),
                            channelId,
                            listType,
                            position,
                            TAG,
                            new DevCallback() {
                                @Override
                                public void onResponse(DevResponse msg) {
                                    dismissLoading();
                                    if (msg.getError() != 0) {
                                        showToast(TPNetworkContext.INSTANCE.getErrorMessage(msg.getError()));
                                    } else {
                                        refreshPlanViews();
                                    }
                                }

                                @Override
                                public void onLoading() {
                                    showLoading("");
                                }
                            });
                    break;
                default:
                    // 保持默认值
                    break;
            }
        }
    }

    /**
     * Does nothing without a host activity, and replaces a null map with an empty one before
     * recording.
     */
    public final void trackEvent(String name, HashMap<String, String> map) {
        if (settingActivity == null) {
            return;
        }
        if (map == null) {
            map = new HashMap<>();
        }
        DataRecordUtils.INSTANCE.trackEntranceClick(name, settingActivity, map);
    }

    /**
     * True only for the type 1 flow opened outside modify mode, which is the case the statistics
     * calls check.
     */
    public final boolean isCreatingNewPlan() {
        return !isModifyMode && (pageType == 1);
    }
}
