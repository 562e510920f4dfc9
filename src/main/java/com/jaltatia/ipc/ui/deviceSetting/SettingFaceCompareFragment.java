/*
 * Shows and edits a device channel's face comparison settings: an on/off switch, white list or
 * black list mode, message push and alarm mode for the current group, and a grid of that group's
 * faces. Each change goes through appContext as a request whose returned id is kept in a field,
 * and the reply arrives as an event that handleEvent matches by id before refreshing from
 * settingActivity.loadDeviceBean() and the cached group info. Some replies start further requests:
 * a mode change is followed by a group info fetch, and adding a face fetches the family list and
 * then the strange list before the add screen opens. initData must run before initViews because
 * the views read the group info and linkage capability it loads. Events that match no stored id
 * are treated as face photo downloads for the visible grid cells.
 */
package com.jaltatia.ipc.ui.deviceSetting;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ViewUtils;
import com.jaltatia.ipc.bean.FaceComparisonFaceInfo;
import com.jaltatia.ipc.bean.FaceComparisonGroupInfo;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.bean.LinkageCapabilityBean;

import java.util.ArrayList;

/**
 * @Description 人脸比对详情界面
 */
public class SettingFaceCompareFragment extends BaseModifyDeviceSettingInfoFragment implements View.OnClickListener, SettingItemView.ItemClickListener {

    /**
     * Key under which each grid cell's view stores the id of its pending face photo download;
     * handleFaceThumbEvent reads it back to match a download event to a cell.
     */
    private static final int VIEW_TAG_KEY = 67108863;

    /**
     * SPAN_COUNT * ITEM_COLUMN_COUNT - 2 is the collapsed grid limit used throughout: 5 * 4 - 2 =
     * 18 faces shown before "load more" is needed.
     */
    private static final int SPAN_COUNT = 5;
    private static final int ITEM_COLUMN_COUNT = 4;

    public static final String TAG = SettingFaceCompareFragment.class.getSimpleName();

    /**
     * Forwards every app event to handleEvent; registered in initData and unregistered in
     * onDestroy.
     */
    private IPCAppEvent.AppEventHandler mAppEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            handleEvent(event);
        }
    };
    /**
     * Each holds the id from the latest request of its kind. A newer request of the same kind
     * overwrites it, so a reply to the older one matches no field and falls through to
     * handleFaceThumbEvent.
     */
    private int mSetStatusReqId;
    private int mSetGroupConfigReqId;
    private int mSetListModeReqId;
    private int mGroupInfoReqId;
    private int mFamilyFaceReqId;
    private int mStrangeFaceReqId;

    /**
     * Group info for the mode in the current deviceBean; refreshGroupInfo replaces it and
     * mFaceInfoList together.
     */
    private FaceComparisonGroupInfo mGroupInfo;
    private LinkageCapabilityBean mLinkageCapability;
    /**
     * This empty list is replaced by the group's list as soon as initData calls refreshGroupInfo.
     */
    private ArrayList<FaceComparisonFaceInfo> mFaceInfoList = new ArrayList<>();

    private FaceListAdapter mAdapter;
    private TextView mFaceNumTv;
    private TextView mNoFaceTipTv;
    private ImageView mWhiteCheckIv;
    private ImageView mBlackCheckIv;
    private SettingItemView mSwitchItem;
    private SettingItemView mMsgPushItem;
    private SettingItemView mAlarmItem;
    private LinearLayout mDetailConfigLayout;

    private RecyclerView mFaceListRv;
    private TextView mLoadMoreTv;
    /**
     * True when the grid shows every face; false when it is capped at the first 18 and the load
     * more text is visible.
     */
    private boolean mIsShowAll;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View rootView = inflater.inflate(R.layout.fragment_setting_face_compare, container, false);
        // initData must come first, since initViews reads mGroupInfo, mLinkageCapability and
        // mIsShowAll, which it sets.
        initData();
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appContext.unregisterEventListener(mAppEventHandler);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1501 is the request code passed in jumpToAlarmSetting, so the alarm settings may have
        // changed and the group and alarm rows are reloaded.
        if (requestCode == 1501) {
            refreshGroupInfo();
            refreshAlarmItems();
        }

        // For request 408 with result 1 the group is reloaded and the grid and header rebuilt from
        // the new face list.
        if (408 == requestCode && resultCode == 1) {
            refreshGroupInfo();
            refreshAlarmItems();
            // Only a collapsed grid is re-evaluated; an expanded one stays expanded. Example: 20
            // faces collapsed, then 3 removed, leaves 17 <= 18, so mIsShowAll becomes true and
            // load more hides.
            if (!mIsShowAll) {
                mIsShowAll = mFaceInfoList.size() <= SPAN_COUNT * ITEM_COLUMN_COUNT - 2;
                ViewUtils.setVisibility(mIsShowAll ? View.GONE : View.VISIBLE, mLoadMoreTv);
            }
            mAdapter.setFaceList(getDisplayFaceList());
            refreshFaceListHeader();
        }
    }

    /**
     * param0 of 0 means success; otherwise param1 is passed to getErrorMessage for the toast.
     */
    private void handleEvent(IPCAppEvent.AppEvent event) {
        if (event.id == mSetStatusReqId) {
            dismissLoading();
            if (event.param0 == 0) {
                // The bean is reloaded before reading the enabled flag, so the switch and detail
                // section follow the stored device state.
                deviceBean = settingActivity.loadDeviceBean();
                mSwitchItem.updateSwitchState(deviceBean.isFaceComparisonEnabled());
                ViewUtils.setVisibility(deviceBean.isFaceComparisonEnabled() ? View.VISIBLE : View.GONE, mDetailConfigLayout);
            } else {
                showToast(appContext.getErrorMessage(event.param1));
            }
        } else if (event.id == mSetListModeReqId) {
            // Loading stays shown on success while the new mode's group info is fetched; that
            // reply dismisses it.
            if (event.param0 == 0) {
                reqGroupInfo();
            } else {
                dismissLoading();
                showToast(appContext.getErrorMessage(event.param1));
            }
        } else if (event.id == mGroupInfoReqId) {
            dismissLoading();
            if (event.param0 == 0) {
                deviceBean = settingActivity.loadDeviceBean();
                ViewUtils.setVisibility(deviceBean.isFaceComparisonWhiteMode() ? View.VISIBLE : View.GONE, mWhiteCheckIv);
                ViewUtils.setVisibility(deviceBean.isFaceComparisonWhiteMode() ? View.GONE : View.VISIBLE, mBlackCheckIv);
                // refreshAlarmItems also reloads mGroupInfo and mFaceInfoList for the mode now in
                // the bean, so it must run before the header, mIsShowAll and the grid read them.
                refreshAlarmItems();
                refreshFaceListHeader();
                mIsShowAll = mFaceInfoList.size() <= SPAN_COUNT * ITEM_COLUMN_COUNT - 2;
                ViewUtils.setVisibility(mIsShowAll ? View.GONE : View.VISIBLE, mLoadMoreTv);
                mAdapter.setFaceList(getDisplayFaceList());
                mAdapter.notifyDataSetChanged();
            } else {
                showToast(appContext.getErrorMessage(event.param1));
            }
        } else if (event.id == mSetGroupConfigReqId) {
            dismissLoading();
            if (event.param0 == 0) {
                refreshAlarmItems();
            } else {
                showToast(appContext.getErrorMessage(event.param1));
            }
        } else if (event.id == mFamilyFaceReqId) {
            // Adding a face needs two fetches in a row, family faces then strange faces; loading
            // stays shown between them.
            if (event.param0 == 0) {
                reqStrangeFaceList();
            } else {
                dismissLoading();
                showToast(appContext.getErrorMessage(event.param1));
            }
        } else if (event.id == mStrangeFaceReqId) {
            dismissLoading();
            if (event.param0 == 0) {
                // Both lists are fetched, so the add face screen opens for the current mode with
                // this fragment passed as the caller.
                SettingOperateFaceActivity.startAddFace(
                        getActivity(),
                        this,
                        deviceBean.getDeviceID(),
                        channelId,
                        deviceBean.isFaceComparisonWhiteMode());
            } else {
                showToast(appContext.getErrorMessage(event.param1));
            }
        } else {
            // Any id that matches no settings request is checked against the grid's pending photo
            // downloads.
            handleFaceThumbEvent(event);
        }
    }

    private void initData() {
        appContext.registerEventListener(mAppEventHandler);
        refreshGroupInfo();
        mLinkageCapability = appContext.devGetLinkageCapabilityBean(deviceBean.getDeviceID(), channelId);
        // Collapsed only when the list exceeds 18 faces: 18 faces shows all, 19 shows the first 18
        // plus load more.
        mIsShowAll = mFaceInfoList.size() <= SPAN_COUNT * ITEM_COLUMN_COUNT - 2;
    }

    private void refreshGroupInfo() {
        // Loads the group for whichever mode deviceBean holds, so callers reload deviceBean first
        // when the mode may have changed.
        mGroupInfo = appContext.devGetFaceComparisonCurrentModeGroupInfo(deviceBean.getDeviceID(), channelId, deviceBean.isFaceComparisonWhiteMode());
        mFaceInfoList = mGroupInfo.getFaceInfoList();
    }

    private void refreshAlarmItems() {
        // The bean and group are reloaded first so the push switch and alarm text reflect the
        // latest state and mode.
        deviceBean = settingActivity.loadDeviceBean();
        refreshGroupInfo();
        mMsgPushItem.updateSwitchState(mGroupInfo.isMsgPushEnabled());
        mAlarmItem.updateRightText(getAlarmModeText());
    }

    private String getAlarmModeText() {
        deviceBean = settingActivity.loadDeviceBean();
        refreshGroupInfo();
        // Picks one of four texts: sound and light both on gives the combined text, only sound
        // gives sound, only light gives light, neither gives none.
        return mGroupInfo.isSoundAlarmEnabled() && mGroupInfo.isLightAlarmEnabled()
                ? getString(R.string.setting_ipc_warning_mode_sound_and_light) : mGroupInfo.isSoundAlarmEnabled()
                ? getString(R.string.setting_ipc_warning_mode_sound) : mGroupInfo.isLightAlarmEnabled()
                ? getString(R.string.setting_ipc_warning_mode_light) : getString(R.string.setting_ipc_warning_mode_none);
    }

    private void refreshFaceListHeader() {
        // The header counts the full list, not the displayed one: 25 faces collapsed to 18 cells
        // still report 25.
        ArrayList<FaceComparisonFaceInfo> faceInfoList = mGroupInfo.getFaceInfoList();
        int faceListTitleId = deviceBean.isFaceComparisonWhiteMode()
                ? R.string.setting_face_compare_face_white_list
                : R.string.setting_face_compare_face_black_list;
        ViewUtils.setText(mFaceNumTv, getString(faceListTitleId, faceInfoList.size()));
        // The no-face tip shows only when the group has no faces, with wording for the current
        // mode.
        ViewUtils.setVisibility(faceInfoList.isEmpty() ? View.VISIBLE : View.GONE, mNoFaceTipTv);
        int noFaceTipId = deviceBean.isFaceComparisonWhiteMode()
                ? R.string.setting_face_compare_face_white_list_no_face_tip
                : R.string.setting_face_compare_face_black_list_no_face_tip;
        ViewUtils.setText(mNoFaceTipTv, getString(noFaceTipId));
    }

    /**
     * Returns a new list of the first 18 faces when collapsed and longer than 18; otherwise
     * returns mFaceInfoList itself.
     */
    private ArrayList<FaceComparisonFaceInfo> getDisplayFaceList() {
        ArrayList<FaceComparisonFaceInfo> displayList;
        if (!mIsShowAll && mFaceInfoList.size() > SPAN_COUNT * ITEM_COLUMN_COUNT - 2) {
            displayList = new ArrayList<>();
            // Shown faces are a prefix of the full list, so a grid position equals an index into
            // the group's face list, which onLoadFaceImage relies on.
            for (int i = 0; i < SPAN_COUNT * ITEM_COLUMN_COUNT - 2; i++) {
                displayList.add(mFaceInfoList.get(i));
            }
        } else {
            displayList = mFaceInfoList;
        }
        return displayList;
    }

    private void initViews(View rootView) {
        initTitleBar();

        mSwitchItem = (SettingItemView) rootView.findViewById(R.id.setting_face_compare_switch_item);
        // The switch state and detail section both follow the enabled flag; handleEvent updates
        // them the same way after a status reply.
        mSwitchItem.initSwitchState(deviceBean.isFaceComparisonEnabled())
                .setLeftIcon(R.drawable.face_comparison_on).setOnItemViewClickListener(this);

        mDetailConfigLayout = (LinearLayout) rootView.findViewById(R.id.setting_face_compare_detail_config_layout);
        ViewUtils.setVisibility(deviceBean.isFaceComparisonEnabled() ? View.VISIBLE : View.GONE, mDetailConfigLayout);

        mMsgPushItem = (SettingItemView) rootView.findViewById(R.id.setting_face_comparison_msg_push_item);
        // The push row shows only if the linkage capability supports face comparison message push.
        mMsgPushItem.initSwitchState(mGroupInfo.isMsgPushEnabled()).setOnItemViewClickListener(this).setVisibility(mLinkageCapability.isSupportFcMsgPush() ? View.VISIBLE : View.GONE);

        mAlarmItem = (SettingItemView) rootView.findViewById(R.id.setting_face_comparison_msg_alarm_item);
        // The alarm row shows if either sound or light alarm is supported.
        mAlarmItem.initRightText(getAlarmModeText()).setOnItemViewClickListener(this).setVisibility(mLinkageCapability.isSupportFcSoundAlarm()
                || mLinkageCapability.isSupportFcLightAlarm() ? View.VISIBLE : View.GONE);

        // The shared container is hidden when neither the push row nor the alarm row is visible.
        ViewUtils.setVisibility(mMsgPushItem.getVisibility() == View.VISIBLE || mAlarmItem.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE,
                rootView.findViewById(R.id.setting_detection_push_and_alarm_layout));

        mWhiteCheckIv = (ImageView) rootView.findViewById(R.id.white_list_check_iv);
        mBlackCheckIv = (ImageView) rootView.findViewById(R.id.black_list_check_iv);
        // Exactly one check mark is visible, on the white list or the black list row, depending on
        // the mode.
        ViewUtils.setVisibility(deviceBean.isFaceComparisonWhiteMode() ? View.VISIBLE : View.GONE, mWhiteCheckIv);
        ViewUtils.setVisibility(deviceBean.isFaceComparisonWhiteMode() ? View.GONE : View.VISIBLE, mBlackCheckIv);
        ViewUtils.setOnClickListener(this, rootView.findViewById(R.id.setting_face_compare_white_list_layout));
        ViewUtils.setOnClickListener(this, rootView.findViewById(R.id.setting_face_compare_black_list_layout));

        mLoadMoreTv = (TextView) rootView.findViewById(R.id.face_list_load_more);
        ViewUtils.setOnClickListener(this, mLoadMoreTv);
        // mIsShowAll comes from initData, so load more shows only when the list exceeds 18 faces.
        ViewUtils.setVisibility(mIsShowAll ? View.GONE : View.VISIBLE, mLoadMoreTv);
        mFaceNumTv = (TextView) rootView.findViewById(R.id.face_list_num_tv);
        mNoFaceTipTv = (TextView) rootView.findViewById(R.id.face_list_no_face_tip_tv);
        refreshFaceListHeader();

        mFaceListRv = (RecyclerView) rootView.findViewById(R.id.face_list_rv);
        // The grid never scrolls by itself: nested scrolling is off and the layout manager refuses
        // vertical scrolling.
        mFaceListRv.setNestedScrollingEnabled(false);
        mFaceListRv.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), SPAN_COUNT) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mFaceListRv.setLayoutManager(layoutManager);
        // Add starts the family and strange list fetches, remove opens the removal screen for the
        // current mode, and load image starts a photo download for a cell.
        mAdapter = new FaceListAdapter(getDisplayFaceList(), new FaceListAdapter.OnFaceListActionListener() {
            @Override
            public void onAddFaceClick() {
                reqFamilyFaceList();
            }

            @Override
            public void onRemoveFaceClick() {
                SettingOperateFaceActivity.startRemoveFace(
                        getActivity(),
                        SettingFaceCompareFragment.this,
                        (SettingFaceCompareFragment.this.deviceBean).getDeviceID(),
                        channelId,
                        deviceBean.isFaceComparisonWhiteMode());
            }

            @Override
            public void onLoadFaceImage(RecyclerView.ViewHolder holder, int position) {
                holder.itemView.setTag(VIEW_TAG_KEY, null);
                // The position indexes the group's full face list; this matches the displayed cell
                // because the display list is a prefix.
                int tagFaceReqId = appContext.downloaderReqFacePhoto(
                        (SettingFaceCompareFragment.this.deviceBean).getDeviceID(),
                        (deviceBean).getChannelID(),
                        mGroupInfo.getFaceInfoList().get(position).getImagePath(), channelId);
                // The cell's tag now holds this request's id, so only the latest download started
                // for the cell can update it.
                holder.itemView.setTag(VIEW_TAG_KEY, tagFaceReqId);
            }
        });
        mFaceListRv.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    private void handleFaceThumbEvent(IPCAppEvent.AppEvent event) {
        GridLayoutManager layoutManager = ((GridLayoutManager) mFaceListRv.getLayoutManager());
        // Walks the attached children, last visible minus first visible plus one of them, and
        // stops at the first child that is missing or isn't a FaceViewHolder.
        int diff = layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition();
        for (int i = 0; i <= diff; i++) {
            View view = mFaceListRv.getChildAt(i);
            if (view == null || mFaceListRv.getChildViewHolder(view) == null || !(mFaceListRv.getChildViewHolder(view) instanceof FaceListAdapter.FaceViewHolder)) {
                break;
            }
            FaceListAdapter.FaceViewHolder holder = (FaceListAdapter.FaceViewHolder) mFaceListRv.getChildViewHolder(view);
            // A cell with no tag gets 0 for comparison.
            int tagFaceReqId = holder.itemView.getTag(VIEW_TAG_KEY) != null ? (int) holder.itemView.getTag(VIEW_TAG_KEY) : 0;
            if (event.id == tagFaceReqId) {
                switch (event.param0) {
                    // download finished, buffer holds the local image path
                    case 5:
                        // The buffer bytes are decoded with the platform default charset.
                        String facePath = new String(event.buffer);
                        mAdapter.loadFaceImage(holder, facePath);
                        break;
                    // download failed
                    case 6:
                        holder.coverView.setBackgroundResource(R.drawable.load_cloud_cover_failed_default);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void initTitleBar() {
        titleBar.setCenterText(getString(R.string.setting_face_compare));
        titleBar.setLeftImage(R.drawable.titlebar_back_light, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back finishes the whole setting activity rather than popping this fragment.
                settingActivity.finish();
            }
        });
    }

    private void reqFamilyFaceList() {
        mFamilyFaceReqId = appContext.devReqGetFamilyFaceList(
                deviceBean.getDeviceID(), channelId);
        // A positive id means the request was sent; otherwise the value is an error code for
        // getErrorMessage.
        if (mFamilyFaceReqId > 0) {
            showLoading("");
        } else {
            showToast(appContext.getErrorMessage(mFamilyFaceReqId));
        }
    }

    private void reqStrangeFaceList() {
        // No loading is shown here because reqFamilyFaceList already showed it; only a failed send
        // dismisses it.
        mStrangeFaceReqId = appContext.devReqGetStrangeFaceList(
                deviceBean.getDeviceID(), channelId, 0, 0);
        if (mStrangeFaceReqId <= 0) {
            dismissLoading();
            showToast(appContext.getErrorMessage(mStrangeFaceReqId));
        }
    }

    private void reqGroupInfo() {
        // The mode comes from a freshly loaded bean because this runs right after a mode change
        // succeeded.
        mGroupInfoReqId = appContext.devReqGetFaceComparisonCurrentModeGroupInfo(
                deviceBean.getDeviceID(),
                channelId,
                settingActivity.loadDeviceBean().isFaceComparisonWhiteMode());
        if (mGroupInfoReqId <= 0) {
            dismissLoading();
            showToast(appContext.getErrorMessage(mGroupInfoReqId));
        }
    }

    private void reqSetEnabled(boolean isEnabled) {
        // The third argument is true here and false in reqSetListMode; the current mode is passed
        // unchanged so only the enabled flag changes.
        mSetStatusReqId = appContext.devReqSetFaceComparisonStatus(
                deviceBean.getDeviceID(),
                channelId,
                true,
                isEnabled,
                deviceBean.isFaceComparisonWhiteMode());
        if (mSetStatusReqId > 0) {
            showLoading("");
        } else {
            showToast(appContext.getErrorMessage(mSetStatusReqId));
        }
    }

    private void reqSetListMode(boolean isWhiteList) {
        // Keeps the current enabled flag and sends the chosen mode.
        mSetListModeReqId = appContext.devReqSetFaceComparisonStatus(
                deviceBean.getDeviceID(),
                channelId,
                false,
                (deviceBean).isFaceComparisonEnabled(),
                isWhiteList);
        if (mSetListModeReqId > 0) {
            showLoading("");
        } else {
            showToast(appContext.getErrorMessage(mSetListModeReqId));
        }
    }

    private void reqSetMsgPush(boolean isMsgPushEnabled) {
        // Sound and light flags are passed from the cached group so that only message push
        // changes.
        mSetGroupConfigReqId = appContext.devReqSetFaceComparisonGroupConfig(
                deviceBean.getDeviceID(),
                channelId,
                deviceBean.isFaceComparisonWhiteMode(),
                true,
                isMsgPushEnabled,
                mGroupInfo.isSoundAlarmEnabled(),
                mGroupInfo.isLightAlarmEnabled());
        if (mSetGroupConfigReqId > 0) {
            showLoading("");
        } else {
            showToast(appContext.getErrorMessage(mSetGroupConfigReqId));
        }
    }

    private void jumpToAlarmSetting() {
        Bundle bundle = new Bundle();
        // Detection type 100 goes in the bundle, and request code 1501 is what onActivityResult
        // checks on return.
        bundle.putInt("setting_detection_type", 100);
        DeviceSettingModifyActivity.startModifyActivity(settingActivity, this, deviceBean.getDeviceID(), channelId, 1501, bundle);
    }

    @Override
    public void onItemClick(SettingItemView view) {
        switch (view.getId()) {
            case R.id.setting_face_comparison_msg_alarm_item:
                jumpToAlarmSetting();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSwitchClick(SettingItemView view) {
        switch (view.getId()) {
            case R.id.setting_face_compare_switch_item:
                // Requests the opposite of the cached state; the switch itself updates only when
                // the reply arrives in handleEvent.
                reqSetEnabled(!((deviceBean).isFaceComparisonEnabled()));
                break;
            case R.id.setting_face_comparison_msg_push_item:
                // Toggles relative to the cached group; the push switch is refreshed by
                // refreshAlarmItems after a successful reply.
                reqSetMsgPush(!mGroupInfo.isMsgPushEnabled());
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_face_compare_white_list_layout:
                reqSetListMode(true);
                break;
            case R.id.setting_face_compare_black_list_layout:
                reqSetListMode(false);
                break;
            case R.id.face_list_load_more:
                // Expanding is one-way here: after this, only onActivityResult's check of a
                // collapsed grid or a new group info reply recomputes mIsShowAll.
                mIsShowAll = true;
                ViewUtils.setVisibility(View.GONE, mLoadMoreTv);
                mAdapter.setFaceList(getDisplayFaceList());
                break;
            default:
                break;
        }
    }

}
