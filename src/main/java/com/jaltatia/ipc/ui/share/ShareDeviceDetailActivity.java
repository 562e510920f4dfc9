/*
 * Shows the private and social shares of one shared device or channel, with the owner's sharing
 * quota, and lets the owner add, open, delete or cancel shares. Loading runs in two chained
 * requests: the share list first, and only after it succeeds the paid or company share service
 * info, whose reply fills the share lists, the service info and the whole screen. Each request id
 * is matched against events delivered to appEventHandler, which is registered in initData and
 * unregistered in onDestroy. The header, counts, popups and dialogs all read the same share lists
 * and serviceInfo that the event handler refills.
 */
package com.jaltatia.ipc.ui.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.aa;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.foundation.ViewUtils;
import com.jaltatia.foundation.dialog.RoundProgressBar;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.ipc.bean.CloudStorageServiceInfo;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.bean.ShareDeviceBean;
import com.jaltatia.ipc.bean.ShareInfoBean;
import com.jaltatia.ipc.bean.ShareInfoDeviceBean;
import com.jaltatia.ipc.bean.ShareInfoSocialBean;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.ipc.common.EmptyStateAdapter;
import com.jaltatia.uifoundation.button.ProgressButton;
import com.jaltatia.ipc.common.TitleBar;
import com.jaltatia.ipc.ui.common.ActionPopupWindow;
import com.jaltatia.ipc.util.DataRecordUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Receives item clicks and item-menu requests from ShareDeviceAdapter through the
 * ShareDeviceActionListener methods, and all view clicks through the inherited onClick, including
 * clicks from MorePopupWindow.
 */
public class ShareDeviceDetailActivity extends BaseActivity implements ShareInfoListContract.ShareDeviceActionListener {
    private static final String TAG = ShareSelectDeviceActivity.class.getSimpleName();
    private static final String DIALOG_TAG_DELETE_DEVICE_SHARE = "delete_device_share";
    private static final String DIALOG_TAG_CANCEL_DEVICE_SHARE = "delete_device_share";
    private static final String DIALOG_TAG_DELETE_ONE_SHARE_INFO = "delete_one_share_info";
    /**
     * The extra is written by startModify, startAdd and startManage, with one of the three
     * constants below as its value.
     */
    private static final String EXTRA_MODIFY_OR_ADD = "modify_or_add";
    private static final int MODIFY_OR_ADD_MODIFY = 1;
    private static final int MODIFY_OR_ADD_ADD = 2;
    private static final int MODIFY_OR_ADD_SETTING = 3;

    private TitleBar titleBar;
    private ConstraintLayout infoLayout;
    private ConstraintLayout infoStatusLayout;
    private ImageView infoIconIv;
    private TextView shareTypeTv;
    private TextView serviceStateTv;
    //count area
    private TextView sharingNumsTv;
    private TextView remainNumsTv;
    private View divisionSecondView;
    private TextView invalidNumsTv;
    private TextView invalidTv;
    private ProgressButton remainProgress;
    private TextView upgradeTv;
    //add share buttons
    private TextView addPrivateShareView;
    private ConstraintLayout addSocialShareView;
    private ImageView socialIconIv;
    private TextView socialStatusTv;
    //list
    private RecyclerView friendListView;
    private ShareDeviceAdapter adapter;
    private ActionPopupWindow itemMenuPopup;
    private PopupWindow morePopup;
    //loading
    private ConstraintLayout loadingLayout;
    private RoundProgressBar loadingProgress;
    private ImageView reloadIv;
    private TextView failReloadTv;

    /**
     * deviceShareList holds every device share (enabled and disabled) and is what the manage
     * screens receive; enabledShareList is the exact list object the adapter was built with, so
     * adapter positions index into it; disabledShareList is only counted as the invalid number.
     */
    private ArrayList<ShareInfoDeviceBean> deviceShareList = new ArrayList<>();
    private ArrayList<ShareInfoDeviceBean> enabledShareList = new ArrayList<>();
    private ArrayList<ShareInfoDeviceBean> disabledShareList = new ArrayList<>();
    /**
     * Receives every entry that is not a device share; the social button edits its first entry or
     * starts a new social share when it is empty.
     */
    private ArrayList<ShareInfoSocialBean> socialShareList = new ArrayList<>();
    /**
     * Replaced on each refreshShareInfoLists call by the share info cached for this device and
     * channel.
     */
    private ArrayList<ShareInfoBean> shareInfoList;

    /**
     * Set only by refreshServiceInfo, so refreshUi and the event paths that call it need a
     * successful service reply first.
     */
    private CloudStorageServiceInfo serviceInfo;
    /**
     * Non-null only when the screen was opened through start; it is cleared after the first full
     * refresh, so the redirect to the start-sharing screen happens at most once per instance.
     */
    private ShareEntryType entryType;
    private ShareDeviceBean deviceBean;

    /**
     * Ids returned when a request is sent; a value above zero means the request went out, and
     * incoming events are routed by comparing their id with these fields.
     */
    private int intimateShareReqId;
    private int serviceReqId;
    private int cancelShareReqId;
    private int deleteShareReqId;
    /**
     * Sharing capacity taken from the service info in refreshUi, used for the remaining count, the
     * progress ratio and the manage screens.
     */
    private int shareUserCount;

    /**
     * Limits the scroll analytics to one record per gesture; it is reset when the list becomes
     * idle.
     */
    private boolean hasReportedScroll;
    /**
     * Set just before finishing after the share flow returns, so the next onRestart skips one
     * reload and clears the flag.
     */
    private boolean returnedFromShare = false;

    /**
     * initData must run before initViews, which reads deviceBean for the title, and the event
     * listener must be registered before loadShareInfo sends its first request.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_device_detail);
        initData();
        initViews();
        loadShareInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On result 80001 for request 800 the screen finishes itself instead of reloading.
        if (requestCode == 800 && resultCode == 80001) {
            returnedFromShare = true;
            finish();
        } else if (requestCode == 823) {
            // For request 823 the service type is derived again: 3 if the device now belongs to a
            // company share, 1 otherwise, and the service info is requested anew under that type.
            if (appContext.cloudStorageInquireDeviceInCompanyShare(deviceBean.getCloudDeviceID(), deviceBean.getChannelID())) {
                deviceBean.setServiceType(3);
            } else {
                deviceBean.setServiceType(1);
            }
            loadServiceInfo();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replacing the intent only changes what getIntent returns; entryType and deviceBean were
        // read once in initData and keep their values.
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to this screen normally reloads the share list, which then chains into the
        // service reload through the event handler.
        if (!returnedFromShare) {
            loadShareInfo();
        } else {
            returnedFromShare = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appContext.unregisterEventListener(appEventHandler);
    }

    @Override
    public void onBackPressed() {
        // Result 1 is also what a successful device-share cancel sets, so the caller gets the same
        // code either way.
        setResult(1);
        super.onBackPressed();
    }

    @Override
    public String getDeviceType() {
        // The device bean is looked up again by id; type 0 is reported as "ipc" and any other type
        // as "nvr", which the buy analytics record as "dety".
        return appContext.devGetDeviceBeanById(deviceBean.getDeviceID(),0).getType() == 0 ? "ipc" : "nvr";
    }

    private void initData() {
        // Both extras come from the static starters; startForResult and the modify, add and manage
        // starters put no entry type, so entryType stays null for them.
        entryType = (ShareEntryType) getIntent().getSerializableExtra("share_entry_type");

        deviceBean = getIntent().getParcelableExtra("share_common_device_bean");
        // Registered here and removed in onDestroy, so replies can reach appEventHandler for the
        // whole life of the activity.
        appContext.registerEventListener(appEventHandler);
    }

    private void initViews() {
        titleBar = findViewById(R.id.share_detail_info_title);
        titleBar.getLeftIv().setTag(getString(R.string.operands_back));
        // The title bar's right icon gets no listener here; refreshUi attaches the one that opens
        // the more menu, so that menu only works after the first successful load.
        titleBar.setCenterBoldText(deviceBean.getName(), true, 0, null)
                .setLeftBackClickListener(this)
                .setRightImage(R.drawable.selector_expandablelist_more_light, null);
        titleBar.setDividerVisible(View.GONE);

        infoLayout = findViewById(R.id.share_detail_info_layout);
        infoStatusLayout = findViewById(R.id.share_detail_info_status_layout);
        // From Lollipop on, the status card is styled by the call below with a dimension resource;
        // older versions get a card-shaped background drawable instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            aa.n(infoStatusLayout, (float) getResources().getDimensionPixelSize(R.dimen.share_info_status_layout_z));
        } else {
            infoStatusLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_private_share_information_card_view));
        }
        infoLayout.findViewById(R.id.share_detail_info_division_first).setBackground(new ShareDividerDrawable(this));
        infoLayout.findViewById(R.id.share_detail_info_division_second).setBackground(new ShareDividerDrawable(this));

        infoIconIv = infoLayout.findViewById(R.id.share_detail_info_icon_iv);
        shareTypeTv = infoLayout.findViewById(R.id.share_detail_info_share_type_tv);
        serviceStateTv = infoLayout.findViewById(R.id.share_detail_info_service_state_tv);
        infoLayout.findViewById(R.id.share_detail_info_count_layout).setOnClickListener(this);
        sharingNumsTv = infoLayout.findViewById(R.id.share_detail_info_sharing_nums_tv);
        sharingNumsTv.setOnClickListener(this);
        remainNumsTv = infoLayout.findViewById(R.id.share_detail_info_remain_nums_tv);
        remainNumsTv.setOnClickListener(this);
        invalidNumsTv = infoLayout.findViewById(R.id.share_detail_info_invalid_nums_tv);
        invalidNumsTv.setOnClickListener(this);
        invalidTv = infoLayout.findViewById(R.id.share_detail_info_invalid_tv);
        divisionSecondView = infoLayout.findViewById(R.id.share_detail_info_division_second);
        remainProgress = infoLayout.findViewById(R.id.share_detail_info_remain_progress);
        upgradeTv = infoLayout.findViewById(R.id.share_detail_info_upgrade);
        upgradeTv.setOnClickListener(this);
        addPrivateShareView = infoLayout.findViewById(R.id.share_detail_add_private_share_view);
        aa.n(addPrivateShareView, (float) getResources().getDimensionPixelSize(R.dimen.share_floating_button_z));
        addPrivateShareView.setOnClickListener(this);
        addSocialShareView = infoLayout.findViewById(R.id.share_detail_add_social_share_view);
        addSocialShareView.setOnClickListener(this);
        socialIconIv = addSocialShareView.findViewById(R.id.share_social_icon_iv);
        socialStatusTv = addSocialShareView.findViewById(R.id.share_social_status_tv);

        friendListView = infoLayout.findViewById(R.id.share_detail_friend_list_view);
        friendListView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter keeps a reference to enabledShareList, so refreshShareInfoLists refilling
        // that list changes the adapter's data before refreshUi rebinds it.
        adapter = new ShareDeviceAdapter(false, enabledShareList);
        adapter.setActionListener(this);
        // The empty view fills the whole list area when there are no enabled shares; its bind step
        // has nothing to fill.
        adapter.setEmptyViewAdapter(new EmptyStateAdapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_share_info_device_empty_view, parent, false);
                view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
                return new EmptyStateAdapter.EmptyViewHolder(view);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder) {

            }
        });
        // A 12dp blank header above the first friend row.
        adapter.setHeaderViewAdapter(new EmptyStateAdapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
                LinearLayout layout = new LinearLayout(parent.getContext());
                layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(12, parent.getContext())));
                return new EmptyStateAdapter.FooterViewHolder(layout);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder) {

            }
        });
        // A 130dp blank footer after the last friend row.
        adapter.setFooterViewAdapter(new EmptyStateAdapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
                LinearLayout layout = new LinearLayout(parent.getContext());
                layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(130, parent.getContext())));
                return new EmptyStateAdapter.FooterViewHolder(layout);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder) {

            }
        });
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.shape_divider_share_friend_list));
        friendListView.addItemDecoration(divider);
        friendListView.setAdapter(adapter);
        // Records one vertical-scroll analytics event per gesture: the first non-idle state
        // records and sets hasReportedScroll, later states in the same gesture return early, and
        // the idle state clears the flag.
        friendListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //stopped scroll
                    hasReportedScroll = false;
                } else {
                    //began scroll
                    if (hasReportedScroll) {
                        return;
                    }
                    HashMap<String, String> value = new HashMap<>();
                    DataRecordUtils.record(ShareDeviceDetailActivity.this.getString(R.string.operands_sharing_list), ShareDeviceDetailActivity.this.getString(R.string.action_scroll_vertical), appContext.getUsername(), ShareDeviceDetailActivity.this, value);
                    hasReportedScroll = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The item menu is placed relative to the row it was opened from, so it is
                // dismissed as soon as the list moves.
                if (null != itemMenuPopup && itemMenuPopup.isShowing()) {
                    itemMenuPopup.dismiss();
                }
            }
        });

        //loading
        loadingLayout = findViewById(R.id.share_detail_loading_layout);
        loadingProgress = loadingLayout.findViewById(R.id.loading_round_progress);
        reloadIv = loadingLayout.findViewById(R.id.reload_iv);
        failReloadTv = loadingLayout.findViewById(R.id.fail_click_reload_tv);
        reloadIv.setOnClickListener(this);

        // The info area stays hidden until refreshUi shows it after the service reply.
        showLoading();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.reload_iv:
                loadShareInfo();
                break;
            // This id and the cancel-share id belong to views inside MorePopupWindow, so morePopup
            // has been assigned by the title-bar listener before either click arrives.
            case R.id.share_device_detail_patch_manage:
                //batch manage
                DataRecordUtils.record(getString(R.string.operands_share_detail_batch_manager), getString(R.string.action_click), appContext.getUsername(), this, new HashMap<String, String>());
                ShareDetailsManageActivity.start(this, deviceShareList, false, shareUserCount);
                morePopup.dismiss();
                break;
            // The popup is closed before the confirmation dialog opens; the cancel request is only
            // sent from that dialog.
            case R.id.share_device_detail_cancel_share:
                //cancel device share
                morePopup.dismiss();
                DataRecordUtils.record(getString(R.string.operands_share_detail_device_cancel), getString(R.string.action_click), appContext.getUsername(), this, new HashMap<String, String>());
                showCancelDeviceShareDialog();
                break;
            case R.id.share_detail_info_upgrade:
                //upgrade service
                ShareServiceActivity.startForResult(this, deviceBean.getDeviceID(), deviceBean.getChannelID(), deviceBean.getServiceType(), false);
                break;
            // The count area and each of its three numbers open the same manage screen with all
            // device shares, enabled and disabled, plus the capacity.
            case R.id.share_detail_info_count_layout:
            case R.id.share_detail_info_sharing_nums_tv:
            case R.id.share_detail_info_remain_nums_tv:
            case R.id.share_detail_info_invalid_nums_tv:
                //manage the shared persons
                DataRecordUtils.record(getString(R.string.operands_share_detail_hotzone_manager), getString(R.string.action_click), appContext.getUsername(), this, new HashMap<String, String>());
                ShareDetailsManageActivity.start(this, deviceShareList, false, shareUserCount);
                break;
            case R.id.share_detail_add_private_share_view:
                //add share
                ShareToFriendsActivity.startShareToFriends(this, ShareEntryType.SHARE_DEVICE_DETAIL_ADD_SHARE, deviceBean);
                break;
            case R.id.share_detail_add_social_share_view:
                //social share: edit the existing one or add a new one
                if (null != socialShareList && socialShareList.size() > 0) {
                    ShareSettingSocialShareActivity.start(this, socialShareList.get(0), ShareEntryType.SHARE_DEVICE_DETAIL_SETTING_SHARE_INFO);
                } else {
                    ShareSettingSocialShareActivity.startNew(this, deviceBean.getDeviceID(), deviceBean.isIPC() ? -1 : deviceBean.getChannelID(), deviceBean.getName(), ShareEntryType.SHARE_DEVICE_DETAIL_ADD_SHARE);
                }
                break;
            case R.id.title_bar_left_back_iv:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    private void loadShareInfo() {
        //send req
        intimateShareReqId = appContext.shareReqGetIntimateShareListByDeviceAsOwner(deviceBean.getCloudDeviceID(), deviceBean.getChannelID());
        if (intimateShareReqId > 0) {
            showLoading();
        } else {
            //loading failed, show failed
            showLoadFailed();
        }
    }

    private void loadServiceInfo() {
        // Type 3 asks for the account's company share service; every other type asks for the paid
        // share service of this device and channel, and refreshServiceInfo must read from the same
        // branch.
        if (deviceBean.getServiceType() == 3) {
            serviceReqId = appContext.cloudStorageReqGetCurrentCompanyShareService();
        } else {
            serviceReqId = appContext.paidShareReqGetServiceInfo(deviceBean.getCloudDeviceID(), deviceBean.getChannelID());
        }
        if (serviceReqId > 0) {
            showLoading();
        } else {
            showLoadFailed();
        }
    }

    private void refreshShareInfoLists() {
        // All four lists are cleared and rebuilt from this cached list on every call, so repeated
        // refreshes do not duplicate rows.
        shareInfoList = appContext.shareGetShareInfoByDeviceID(deviceBean.getDeviceID(), deviceBean.getChannelID(), true);
        deviceShareList.clear();
        enabledShareList.clear();
        disabledShareList.clear();
        socialShareList.clear();
        for (ShareInfoBean shareInfoBean : shareInfoList) {
            // Only entries with share type 0 that are device beans count as device shares, split
            // by their enable flag; for example three enabled and one disabled entry give
            // deviceShareList 4, enabledShareList 3 and disabledShareList 1.
            if (shareInfoBean.getShareType() == 0 && shareInfoBean instanceof ShareInfoDeviceBean) {
                deviceShareList.add(((ShareInfoDeviceBean) shareInfoBean));
                if (((ShareInfoDeviceBean) shareInfoBean).isEnable()) {
                    enabledShareList.add(((ShareInfoDeviceBean) shareInfoBean));
                } else {
                    disabledShareList.add(((ShareInfoDeviceBean) shareInfoBean));
                }
            } else {
                // Every other entry is taken as a social share.
                socialShareList.add((ShareInfoSocialBean) shareInfoBean);
            }
        }
    }

    private void refreshServiceInfo() {
        // Reads the cached reply of the request chosen by the same service-type test as
        // loadServiceInfo.
        if (deviceBean.getServiceType() == 3) {
            serviceInfo = appContext.cloudStorageGetCurrentCompanyShareService();
        } else {
            serviceInfo = appContext.paidShareGetCurServiceInfo(deviceBean.getCloudDeviceID(), deviceBean.getChannelID());
        }
        // State and capacity are copied into deviceBean so later screens started with it see the
        // current service values.
        deviceBean.setShareState(serviceInfo.getState());
        deviceBean.setMaxSharerCount(serviceInfo.getShareUserNum());
    }

    @Override
    public void onItemClick(int position) {
        // The position comes from the adapter, which shows enabledShareList, so disabled shares
        // can never be opened from here.
        ShareSettingPeriodAndPermissionActivity.start(this, enabledShareList.get(position), false);
    }

    @Override
    public void showItemMenu(View view, final int position, int xOffset, int yOffset) {
        // A new menu view and popup are built for each request; the delete handler captures the
        // row position and resolves it against enabledShareList when clicked.
        View menuView = LayoutInflater.from(this).inflate(R.layout.dialog_delete_item, null);
        View deleteView = menuView.findViewById(R.id.dialog_delete_item);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != itemMenuPopup && itemMenuPopup.isShowing()) {
                    itemMenuPopup.dismiss();
                }

                DataRecordUtils.record(getString(R.string.operands_sharing_list_item_delete), getString(R.string.action_click), appContext.getUsername(), ShareDeviceDetailActivity.this, new HashMap<String, String>());
                // The menu is closed before the confirmation dialog so the two do not overlap.
                showDeleteShareDialog(enabledShareList.get(position));
            }
        });
        itemMenuPopup = new ActionPopupWindow(this, menuView, view, xOffset, yOffset);
    }

    private void showDeleteShareDialog(final ShareInfoDeviceBean shareInfo) {
        // Button 1 only closes the dialog; button 2 sends the delete for this one share, and the
        // reply is handled under deleteShareReqId.
        TipsDialog.newInstance(getString(R.string.share_detail_manage_delete_a_friend_tips),
                null, false, false)
                .addButton(1, getString(R.string.common_cancel))
                .addButton(2, getString(R.string.common_delete), R.color.share_delete_btn_enable)
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int id, TipsDialog tipsDialog) {
                        tipsDialog.dismiss();
                        switch (id) {
                            case 2:
                                // A progress dialog is shown only when the request was actually
                                // sent; the event handler dismisses it on either outcome.
                                if (shareInfo != null) {
                                    deleteShareReqId = appContext.shareReqCancelDeviceShareInfo(true, new ShareInfoDeviceBean[]{shareInfo});
                                    if (deleteShareReqId > 0) {
                                        showProgressDialog((String) null);
                                    }
                                }

                                break;
                        }
                    }
                }).show(getFragmentManager(), DIALOG_TAG_DELETE_ONE_SHARE_INFO);
    }

    private void showCancelDeviceShareDialog() {
        TipsDialog.newInstance(getString(R.string.share_detail_info_cancel),
                getString(R.string.share_detail_manage_delete_device_share_tips),
                false, false)
                .addButton(1, getString(R.string.common_cancel))
                .addButton(2, getString(R.string.share_detail_info_cancel), R.color.share_delete_btn_enable)
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int id, TipsDialog tipsDialog) {
                        tipsDialog.dismiss();
                        switch (id) {
                            case 2:
                                // Cancels every share of this device and channel at once; success
                                // finishes the screen with result 1, failure keeps it open and
                                // shows the error.
                                cancelShareReqId = appContext.shareReqCancelShareInfoByDevice(true, deviceBean.getDeviceID(), deviceBean.getChannelID());
                                if (cancelShareReqId > 0) {
                                    showProgressDialog((String) null);
                                }
                                break;
                        }
                    }
                }).show(getFragmentManager(), DIALOG_TAG_CANCEL_DEVICE_SHARE);
    }

    /**
     * The loading layout hides the info area while a request is pending; the reload icon and text
     * are only for failures.
     */
    public void showLoading() {
        ViewUtils.setVisibility(View.VISIBLE, new View[]{loadingLayout, loadingProgress});
        ViewUtils.setVisibility(View.GONE, new View[]{infoLayout, reloadIv, failReloadTv});
    }

    /**
     * Keeps the loading layout visible but swaps the spinner for the reload icon, whose click
     * calls loadShareInfo again.
     */
    public void showLoadFailed() {
        ViewUtils.setVisibility(View.VISIBLE, new View[]{loadingLayout, reloadIv, failReloadTv});
        ViewUtils.setVisibility(View.GONE, new View[]{infoLayout, loadingProgress});
    }

    /**
     * Needs serviceInfo and the four lists to be filled first, which the event handler does before
     * each call.
     */
    public void refreshUi() {
        // Service type 3 is the business share: business styling, a renew label, and its capacity
        // as shareUserCount.
        if (serviceInfo.getServiceType() == 3) {
            //business share
            shareTypeTv.setText(getString(R.string.share_business_share));
            infoIconIv.setImageResource(R.drawable.share_company_normal);
            addPrivateShareView.setBackground(getResources().getDrawable(R.drawable.shape_add_private_share_view_business));
            sharingNumsTv.setTextColor(getResources().getColorStateList(R.color.selector_sharing_num_color_business));
            remainProgress.setActiveColor(R.color.business_share_upgrade_btn_text);
            upgradeTv.setBackground(getResources().getDrawable(R.drawable.shape_share_stroke_business_btn));
            upgradeTv.setTextColor(getResources().getColorStateList(R.color.selector_share_detail_upgrade_btn_text_color_business));
            upgradeTv.setText(getString(R.string.share_common_renew));
            shareUserCount = serviceInfo.getShareUserNum();
        } else {
            // For private shares, state 1 gets the VIP style and any other state the normal style.
            if (serviceInfo.getState() == 1) {
                //vip private share
                shareTypeTv.setText(getString(R.string.share_common_vip_private_share));
                addPrivateShareView.setBackground(getResources().getDrawable(R.drawable.shape_add_private_share_view_vip));
                infoIconIv.setImageResource(R.drawable.share_vip);
                sharingNumsTv.setTextColor(getResources().getColorStateList(R.color.selector_sharing_num_color_vip));
                remainProgress.setActiveColor(R.color.share_vip_progress);
                upgradeTv.setBackground(getResources().getDrawable(R.drawable.shape_share_stroke_vip_btn));
                upgradeTv.setTextColor(getResources().getColorStateList(R.color.selector_share_detail_upgrade_btn_text_color_vip));
            } else {
                //normal private share
                shareTypeTv.setText(getString(R.string.share_common_private_share));
                addPrivateShareView.setBackground(getResources().getDrawable(R.drawable.shape_add_private_share_view_normal));
                infoIconIv.setImageResource(R.drawable.share_normal);
                sharingNumsTv.setTextColor(getResources().getColorStateList(R.color.selector_sharing_num_color_normal));
                remainProgress.setActiveColor(R.color.share_normal_progress);
                upgradeTv.setBackground(getResources().getDrawable(R.drawable.shape_share_stroke_btn));
                upgradeTv.setTextColor(getResources().getColorStateList(R.color.selector_blue_press_text_color));
            }
            shareUserCount = serviceInfo.getShareUserNum();
            // The label follows the capacity: 100 shows renew, 5 shows upgrade, any other value
            // shows upgrade-or-renew.
            if (shareUserCount == 100) {
                upgradeTv.setText(getString(R.string.share_common_renew));
            } else if (shareUserCount == 5) {
                upgradeTv.setText(getString(R.string.share_common_upgrade));
            } else {
                upgradeTv.setText(getString(R.string.share_common_upgrade_or_renew));
            }
        }
        // The listener is set here, after data is loaded, and builds a new MorePopupWindow on each
        // tap, keeping it in morePopup for the click handlers.
        titleBar.setRightImage(R.drawable.selector_expandablelist_more_light, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                morePopup = new MorePopupWindow(view.getContext());
                morePopup.showAsDropDown(view);
            }
        });
        int sharingCount = enabledShareList.size();
        // Only enabled shares use the quota; with a capacity of 5 and 7 enabled shares the
        // remainder is -2, shown as 0.
        int remainCount = shareUserCount - sharingCount;
        int invalidCount = disabledShareList.size();
        sharingNumsTv.setText(String.valueOf(sharingCount));
        int shownRemainCount = remainCount < 0 ? 0 : remainCount;
        remainNumsTv.setText(String.valueOf(shownRemainCount));
        // Only a private service (type 1) in state 3 gets the expiry handling below; in every
        // other case the state text is hidden.
        if (serviceInfo.getState() == 3 && serviceInfo.getServiceType() == 1) {
            //the vip service has expired, remind the owner to renew it
            if (ShareExpiredTipsRecorder.shouldShowExpiredTips(deviceBean.getCloudDeviceID(), deviceBean.isIPC() ? -1 : deviceBean.getChannelID())) {
                upgradeTv.setText(getString(R.string.share_common_renew));
                serviceStateTv.setText(getString(R.string.share_detail_vip_expired));
                serviceStateTv.setVisibility(View.VISIBLE);
                // With invalid shares present the message also states the capacity; otherwise it
                // only asks to renew.
                TipsDialog.newInstance(invalidCount > 0
                        ? getString(R.string.share_detail_vip_expired_num_limit, Integer.valueOf(serviceInfo.getShareUserNum()))
                        : getString(R.string.share_detail_vip_expired_and_renew), "", true, false)
                        .addButton(2, getString(R.string.share_detail_vip_renew))
                        .addButton(1, getString(R.string.common_cancel))
                        .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                            @Override
                            public void onButtonClickListener(int id, TipsDialog tipsDialog) {
                                // Button 1 puts the label back to upgrade and hides the expired
                                // text; button 2 records a buy click with the device type and
                                // opens the service screen.
                                switch (id) {
                                    case 1:
                                        upgradeTv.setText(getString(R.string.share_common_upgrade));
                                        serviceStateTv.setVisibility(View.GONE);
                                        break;
                                    case 2:
                                        HashMap<String, String> value = new HashMap<>();
                                        value.put("dety", getDeviceType());
                                        DataRecordUtils.record(getString(R.string.operands_buy), getString(R.string.action_click), appContext.getUsername(), ShareDeviceDetailActivity.this, value);
                                        ShareServiceActivity.start(ShareDeviceDetailActivity.this, deviceBean.getDeviceID(), deviceBean.getChannelID(), true);
                                        break;
                                    default:
                                        break;
                                }
                                // Runs for either button, so answering the dialog stops it from
                                // coming back for this device.
                                ShareExpiredTipsRecorder.markExpiredTipsShown(deviceBean.getCloudDeviceID(), deviceBean.isIPC() ? -1 : deviceBean.getChannelID());
                                tipsDialog.dismiss();
                            }
                        }).show(getFragmentManager(), DIALOG_TAG_DELETE_DEVICE_SHARE);
            }
        } else {
            serviceStateTv.setVisibility(View.GONE);
        }
        // The second divider, the invalid number and its label appear together only when there are
        // disabled shares.
        if (invalidCount > 0) {
            divisionSecondView.setVisibility(View.VISIBLE);
            invalidNumsTv.setVisibility(View.VISIBLE);
            invalidTv.setVisibility(View.VISIBLE);
            invalidNumsTv.setText(String.valueOf(invalidCount));
        } else {
            divisionSecondView.setVisibility(View.GONE);
            invalidNumsTv.setVisibility(View.GONE);
            invalidTv.setVisibility(View.GONE);
        }
        // The float cast keeps the fraction: 3 enabled of 5 gives 0.6 times 100, a progress of 60.
        remainProgress.setProgress((float) sharingCount / shareUserCount * 100.0F, true);
        // Rebinds the adapter to enabledShareList.
        adapter.setData((List) enabledShareList);
        adapter.f();
        // The social button only shows whether at least one social share exists.
        if (socialShareList.size() > 0) {
            socialIconIv.setImageResource(R.drawable.social_sharing);
            socialStatusTv.setText(getString(R.string.share_detail_social_sharing));
        } else {
            socialIconIv.setImageResource(R.drawable.social_not_sharing);
            socialStatusTv.setText(getString(R.string.share_detail_social_add_share));
        }
        // Ends the loading state by swapping the loading layout for the info area.
        ViewUtils.setVisibility(View.GONE, new View[]{loadingLayout});
        ViewUtils.setVisibility(View.VISIBLE, new View[]{infoLayout});
    }

    /**
     * Each reply is matched by its request id; param0 of 0 means success, and on failure param1 is
     * turned into an error message.
     */
    private IPCAppEvent.AppEventHandler appEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            // A successful share-list reply starts the service request, so the two loads always
            // run in that order.
            if (event.id == intimateShareReqId) {
                if (event.param0 == 0) { //success
                    loadServiceInfo();
                } else { //failed
                    showLoadFailed();
                }
            } else if (event.id == cancelShareReqId) {
                // A successful cancel removes all shares of the device, so the screen closes with
                // result 1 and no reload is needed.
                if (event.param0 == 0) {
                    setResult(1);
                    finish();
                } else {
                    dismissProgressDialog();
                    showToast(appContext.getErrorMessage(event.param1));
                }
            } else if (event.id == deleteShareReqId) {
                // The progress dialog is closed on both outcomes; on success the lists are rebuilt
                // and redrawn with the serviceInfo already held.
                dismissProgressDialog();
                if (event.param0 == 0) {
                    refreshShareInfoLists();
                    refreshUi();
                } else {
                    showToast(appContext.getErrorMessage(event.param1));
                }
            } else if (event.id == serviceReqId) {
                // The lists and service info are refreshed before the branch below, which tests
                // the list sizes.
                if (event.param0 == 0) {
                    refreshShareInfoLists();
                    refreshServiceInfo();
                    // With no entry type, or with any enabled or social share, the screen is drawn
                    // and entryType is cleared; only a first opening through start with no shares
                    // goes straight to the start-sharing screen, with no transition animation.
                    if (null == entryType || enabledShareList.size() != 0 || socialShareList.size() != 0) {
                        entryType = null;
                        refreshUi();
                    } else {
                        ShareStartSharingActivity.startSharingForDevice(ShareDeviceDetailActivity.this, entryType, deviceBean);
                        overridePendingTransition(R.anim.no_animation, R.anim.no_animation);
                    }
                } else {
                    showLoadFailed();
                }
            }
        }
    };

    /**
     * Overflow menu from the title bar; its two entries send their clicks to the activity's
     * onClick, which dismisses it.
     */
    private class MorePopupWindow extends PopupWindow {
        TextView patchManageTv;
        TextView cancelShareTv;

        public MorePopupWindow(Context context) {
            // Wraps its content and is focusable, so it takes touch focus while shown.
            super(LayoutInflater.from(context).inflate(R.layout.layout_share_detail_more_popup_window, null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            initViews();
        }

        private void initViews() {
            View contentView = getContentView();
            patchManageTv = contentView.findViewById(R.id.share_device_detail_patch_manage);
            cancelShareTv = contentView.findViewById(R.id.share_device_detail_cancel_share);
            patchManageTv.setOnClickListener(ShareDeviceDetailActivity.this);
            cancelShareTv.setOnClickListener(ShareDeviceDetailActivity.this);
            // Outside touches are enabled and given a background drawable so a tap outside the
            // popup dismisses it.
            setTouchable(true);
            setOutsideTouchable(true);
            setBackgroundDrawable(new BitmapDrawable());
        }

        @Override
        public void showAsDropDown(View anchor) {
            // Ignores the normal drop-down placement: the popup starts 120dp from the right edge
            // of the screen and just under the anchor; on a 1080px wide screen where 120dp is
            // 360px, x is 720.
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            int[] windowSize = ScreenUtils.getScreenSize(anchor.getContext());
            int spaceOffset = ScreenUtils.dp2px(120, anchor.getContext());
            int x = windowSize[0] - spaceOffset;
            int y = location[1] + anchor.getHeight();
            showAtLocation(anchor, Gravity.TOP | Gravity.START, x, y);
        }
    }

    /**
     * Starts for request code 818 with no entry type, so the screen always draws its details and
     * never redirects to the start-sharing screen.
     */
    public static void startForResult(BaseActivity activity, ShareDeviceBean bean) {
        Intent intent = new Intent(activity, ShareDeviceDetailActivity.class);
        intent.putExtra("share_common_device_bean", bean);
        activity.startActivityForResult(intent, 818);
    }

    /**
     * Passes an entry type, which enables the one-time redirect to the start-sharing screen when
     * the device has no enabled or social shares.
     */
    public static void start(BaseActivity activity, ShareEntryType entryType, ShareDeviceBean bean) {
        Intent intent = new Intent(activity, ShareDeviceDetailActivity.class);
        intent.putExtra("share_entry_type", entryType);
        intent.putExtra("share_common_device_bean", bean);
        activity.startActivity(intent);
    }

    /**
     * These three starters differ only in the extra value; clear-top with single-top lets an
     * instance already in the task receive the intent through onNewIntent instead of a new
     * instance being created.
     */
    public static void startModify(BaseActivity activity, ShareDeviceBean bean) {
        Intent intent = new Intent(activity, ShareDeviceDetailActivity.class);
        intent.putExtra("share_common_device_bean", bean);
        intent.putExtra(EXTRA_MODIFY_OR_ADD, MODIFY_OR_ADD_MODIFY);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    public static void startAdd(BaseActivity activity, ShareDeviceBean bean) {
        Intent intent = new Intent(activity, ShareDeviceDetailActivity.class);
        intent.putExtra("share_common_device_bean", bean);
        intent.putExtra(EXTRA_MODIFY_OR_ADD, MODIFY_OR_ADD_ADD);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    public static void startManage(BaseActivity activity, ShareDeviceBean bean) {
        Intent intent = new Intent(activity, ShareDeviceDetailActivity.class);
        intent.putExtra("share_common_device_bean", bean);
        intent.putExtra(EXTRA_MODIFY_OR_ADD, MODIFY_OR_ADD_SETTING);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }
}
