/*
 * Abstract base screen for one shared device or channel, listing who it is shared with and
 * offering share, manage and delete actions. The static launchers choose the smart-home or
 * surveillance subclass from the device bean and put the bean, entry type and flags into the
 * intent. onCreate reads those extras into fields, binds the views, shows the loading panel, then
 * hands control to the subclass's refreshDeviceData. refreshShareInfoList pulls the device's share
 * records from ShareManagerImpl and splits them into four lists. The adapter is handed the same
 * enabledShareInfos object that this method clears and refills in place. The delete dialogs call
 * ShareManagerImpl with callbacks that show loading, toast the error text, or refresh or finish
 * the screen.
 */
package com.jaltatia.tpshareimplmodule.ui;

import com.melsaro.ipc.R;

import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.share.ui.ShareBaseAdapter;
import app.share.ui.SharerAdapter;
import app.ui.binding3.ConstraintPanelBinding;
import shareentry.ShareEntryType;
import app.utils.AppMarketUtils;
import app.utils.MarketScoreScene;
import app.resources.DeviceManagerAccessor;
import app.resources.ShareDeviceUtils;
import app.track.TrackProxy;
import androidx.core.view.ViewCompat;

import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.tplibcomm.bean.DeviceForCover;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.tpshareexportmodule.ShareReqCallback;
import com.jaltatia.tpshareexportmodule.bean.DeviceForShare;
import com.jaltatia.tpshareexportmodule.bean.ShareDeviceBeanInfo;
import com.jaltatia.tpshareimplmodule.bean.BaseShareInfoBean;
import com.jaltatia.tpshareimplmodule.bean.ShareDeviceBean;
import com.jaltatia.tpshareimplmodule.bean.ShareInfoDeviceBean;
import com.jaltatia.tpshareimplmodule.bean.ShareInfoSocialBean;
import com.jaltatia.tpshareimplmodule.core.ShareManagerImpl;
import com.jaltatia.uifoundation.button.ProgressButton;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.drawable.DivisionDrawable;
import com.jaltatia.uifoundation.list.viewholder.ViewProducer;
import com.jaltatia.uifoundation.popupwindow.FingertipPopupWindow;
import com.jaltatia.uifoundation.progressbar.RoundProgressBar;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.util.TPViewUtils;

import kotlin.Unit;

import java.util.ArrayList;

/**
 * Subclasses supply refreshDeviceData and refreshShareInfo. The activity is the click listener for
 * its own views, the more-menu items and the adapter's item menu, so every click arrives at
 * onClick or showItemMenu.
 */
public abstract class BaseShareDeviceDetailActivity extends CommonBaseActivity<ConstraintPanelBinding> implements ShareBaseAdapter.ShareItemClickListener {
    public static final String TAG = BaseShareSelectDeviceActivity.class.getSimpleName();
    public TitleBar titleBar;
    public View contentView;
    public ConstraintLayout headerLayout;
    public ImageView deviceImage;
    public TextView deviceNameText;
    public TextView deviceIdText;
    public TextView manageText;
    public TextView shareDetailsText;
    public View dividerView;
    public TextView manageTitleText;
    public TextView subtitleText;
    public ProgressButton shareProgressButton;
    public TextView actionText;
    public TextView infoText;
    public ConstraintLayout footerLayout;
    public ImageView footerImage;
    public TextView footerText;
    public ConstraintLayout loadingLayout;
    public RoundProgressBar loadingProgressBar;
    public ImageView retryImage;
    public TextView retryText;
    public RecyclerView shareInfoRecyclerView;
    public SharerAdapter shareInfoAdapter;
    /**
     * Null when the launcher did not put "share_entry_type", as startDetail, startDetailForResult
     * and startDetailWithSuccessFlags do not. Comparisons with == then simply fail.
     */
    public ShareEntryType entryType;
    /**
     * Read from the "share_common_device_bean" extra. initViews, the delete dialogs and
     * onBackPressed use it without a null check, so every launcher must supply it.
     */
    public ShareDeviceBean deviceBean;
    /**
     * Not assigned in this class, so it stays 0 unless a subclass sets it. onClick passes it to
     * ShareDetailsManageActivity.
     */
    public int serviceType;
    /**
     * Set once in initIntentExtras and combined with the channel ID in isDeviceLevelShareLocked.
     */
    public boolean isDeviceLevelShare;
    /**
     * Holds every share-type-0 device entry, enabled or not. The manage screen receives this full
     * list.
     */
    public ArrayList<ShareInfoDeviceBean> deviceShareInfos = new ArrayList<>();
    /**
     * Backs the RecyclerView adapter. showItemMenu uses the tapped position as an index into it.
     */
    public ArrayList<ShareInfoDeviceBean> enabledShareInfos = new ArrayList<>();
    public ArrayList<ShareInfoDeviceBean> disabledShareInfos = new ArrayList<>();
    /**
     * Collects every entry that is not a share-type-0 device bean. openShareSelection edits its
     * first element if there is one.
     */
    public ArrayList<ShareInfoSocialBean> socialShareInfos = new ArrayList<>();
    /**
     * Long-press menu for a share row. Both scrolling and the delete tap dismiss it when it is
     * showing.
     */
    public FingertipPopupWindow optionsPopupWindow;
    /**
     * Not created here. onClick dismisses it when the delete item is tapped, so whoever shows the
     * more menu must store it in this field first.
     */
    public PopupWindow morePopupWindow;
    /**
     * Null until refreshShareInfoList first runs, then holds the raw list it split.
     */
    public ArrayList<BaseShareInfoBean> shareInfoList;
    /**
     * Written only by the scroll listener. It is true while the list is in any non-zero scroll
     * state.
     */
    public boolean scrolling;

    /**
     * Called with false after a single share entry is deleted and the lists have been rebuilt.
     */
    public abstract void refreshShareInfo(boolean z);

    /**
     * Opens the matching detail screen without waiting for a result, with mode 2 and the fixed
     * intent flags. No entry type is put, so the target's entryType is null. For example, a bean
     * for which isSmartHomeDevice is true opens ShareSmartHomeDeviceDetailActivity; any other bean
     * opens ShareSurveillanceDeviceDetailActivity.
     */
    public static void startDetail(Activity activity, ShareDeviceBean shareDeviceBean) {
        Class<?> detailClass;
        Intent intent = new Intent();
        if (ShareDeviceUtils.isSmartHomeDevice(shareDeviceBean)) {
            detailClass = ShareSmartHomeDeviceDetailActivity.class;
        } else {
            detailClass = ShareSurveillanceDeviceDetailActivity.class;
        }
        intent.setClass(activity, detailClass);
        intent.putExtra("share_common_device_bean", shareDeviceBean);
        // startModifyDetail puts 1 under this key. This class itself never reads it.
        intent.putExtra("modify_or_add", 2);
        intent.setFlags(603979776);
        activity.startActivity(intent);
    }

    /**
     * Every for-result launcher uses request code 818, so one check in the caller's result handler
     * covers them all.
     */
    public static void startDetailForResult(Activity activity, ShareDeviceBean shareDeviceBean) {
        Class<?> detailClass;
        Intent intent = new Intent();
        if (ShareDeviceUtils.isSmartHomeDevice(shareDeviceBean)) {
            detailClass = ShareSmartHomeDeviceDetailActivity.class;
        } else {
            detailClass = ShareSurveillanceDeviceDetailActivity.class;
        }
        intent.setClass(activity, detailClass);
        intent.putExtra("share_common_device_bean", shareDeviceBean);
        activity.startActivityForResult(intent, 818);
    }

    public static void startDetailForResultWithEntry(Activity activity, ShareEntryType shareEntryType, ShareDeviceBean shareDeviceBean) {
        Class<?> detailClass;
        Intent intent = new Intent();
        if (ShareDeviceUtils.isSmartHomeDevice(shareDeviceBean)) {
            detailClass = ShareSmartHomeDeviceDetailActivity.class;
        } else {
            detailClass = ShareSurveillanceDeviceDetailActivity.class;
        }
        intent.setClass(activity, detailClass);
        intent.putExtra("share_entry_type", shareEntryType);
        intent.putExtra("share_common_device_bean", shareDeviceBean);
        activity.startActivityForResult(intent, 818);
    }

    /**
     * Converts the exported ShareDeviceBeanInfo with buildFrom before choosing the class, so
     * isSmartHomeDevice inspects the converted bean.
     */
    public static void startDetailForResultWithServiceType(Activity activity, ShareEntryType shareEntryType, ShareDeviceBeanInfo shareDeviceBeanInfo, int serviceType) {
        Class<?> detailClass;
        ShareDeviceBean shareDeviceBeanBuildFrom = ShareDeviceBean.buildFrom(shareDeviceBeanInfo);
        Intent intent = new Intent();
        if (ShareDeviceUtils.isSmartHomeDevice(shareDeviceBeanBuildFrom)) {
            detailClass = ShareSmartHomeDeviceDetailActivity.class;
        } else {
            detailClass = ShareSurveillanceDeviceDetailActivity.class;
        }
        intent.setClass(activity, detailClass);
        // -1 means keep the bean's own service type. For example, passing 3 overwrites it with 3,
        // while passing -1 leaves whatever buildFrom produced.
        if (serviceType != -1) {
            shareDeviceBeanBuildFrom.setServiceType(serviceType);
        }
        intent.putExtra("share_entry_type", shareEntryType);
        intent.putExtra("share_common_device_bean", shareDeviceBeanBuildFrom);
        activity.startActivityForResult(intent, 818);
    }

    /**
     * Same as startDetailForResultWithServiceType, except the result goes to the fragment's
     * onActivityResult rather than the activity's.
     */
    public static void startDetailFromFragment(Activity activity, Fragment fragment, ShareEntryType shareEntryType, ShareDeviceBeanInfo shareDeviceBeanInfo, int serviceType) {
        Class<?> detailClass;
        ShareDeviceBean shareDeviceBeanBuildFrom = ShareDeviceBean.buildFrom(shareDeviceBeanInfo);
        Intent intent = new Intent();
        if (ShareDeviceUtils.isSmartHomeDevice(shareDeviceBeanBuildFrom)) {
            detailClass = ShareSmartHomeDeviceDetailActivity.class;
        } else {
            detailClass = ShareSurveillanceDeviceDetailActivity.class;
        }
        intent.setClass(activity, detailClass);
        if (serviceType != -1) {
            shareDeviceBeanBuildFrom.setServiceType(serviceType);
        }
        intent.putExtra("share_entry_type", shareEntryType);
        intent.putExtra("share_common_device_bean", shareDeviceBeanBuildFrom);
        fragment.startActivityForResult(intent, 818);
    }

    /**
     * Behaves exactly like startDetailForResultWithServiceType: it also starts for result with
     * request code 818.
     */
    public static void startDetailWithServiceType(Activity activity, ShareEntryType shareEntryType, ShareDeviceBeanInfo shareDeviceBeanInfo, int serviceType) {
        Class<?> detailClass;
        ShareDeviceBean shareDeviceBeanBuildFrom = ShareDeviceBean.buildFrom(shareDeviceBeanInfo);
        Intent intent = new Intent();
        if (ShareDeviceUtils.isSmartHomeDevice(shareDeviceBeanBuildFrom)) {
            detailClass = ShareSmartHomeDeviceDetailActivity.class;
        } else {
            detailClass = ShareSurveillanceDeviceDetailActivity.class;
        }
        intent.setClass(activity, detailClass);
        if (serviceType != -1) {
            shareDeviceBeanBuildFrom.setServiceType(serviceType);
        }
        intent.putExtra("share_entry_type", shareEntryType);
        intent.putExtra("share_common_device_bean", shareDeviceBeanBuildFrom);
        activity.startActivityForResult(intent, 818);
    }

    /**
     * Puts mode 1 together with the entry type and the same flags as startDetail, and starts
     * without a result.
     */
    public static void startModifyDetail(Activity activity, ShareEntryType shareEntryType, ShareDeviceBean shareDeviceBean) {
        Class<?> detailClass;
        Intent intent = new Intent();
        if (ShareDeviceUtils.isSmartHomeDevice(shareDeviceBean)) {
            detailClass = ShareSmartHomeDeviceDetailActivity.class;
        } else {
            detailClass = ShareSurveillanceDeviceDetailActivity.class;
        }
        intent.setClass(activity, detailClass);
        intent.putExtra("share_entry_type", shareEntryType);
        intent.putExtra("share_common_device_bean", shareDeviceBean);
        intent.putExtra("modify_or_add", 1);
        intent.setFlags(603979776);
        activity.startActivity(intent);
    }

    /**
     * The market-score flag is read back in initIntentExtras. The multi-channel flag is not read
     * in this class.
     */
    public static void startDetailWithSuccessFlags(Activity activity, ShareDeviceBean shareDeviceBean, boolean isMultiChannelShareSuccess, boolean showMarketScoreDialog) {
        Class<?> detailClass;
        Intent intent = new Intent();
        if (ShareDeviceUtils.isSmartHomeDevice(shareDeviceBean)) {
            detailClass = ShareSmartHomeDeviceDetailActivity.class;
        } else {
            detailClass = ShareSurveillanceDeviceDetailActivity.class;
        }
        intent.setClass(activity, detailClass);
        intent.putExtra("share_common_device_bean", shareDeviceBean);
        intent.putExtra("is_multi_channel_share_success", isMultiChannelShareSuccess);
        intent.putExtra("is_show_app_market_socre_dialog", showMarketScoreDialog);
        intent.setFlags(603979776);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(getBinding().getRoot());
        initIntentExtras();
        initViews();
        refreshDeviceData();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * Because of short-circuit evaluation, getDeviceForShare is only called when the entry type
     * matches one of the listed values. A null entry type never triggers the lookup.
     */
    public void initIntentExtras() {
        this.entryType = (ShareEntryType) getIntent().getSerializableExtra("share_entry_type");
        this.deviceBean = (ShareDeviceBean) getIntent().getParcelableExtra("share_common_device_bean");
        boolean showMarketScoreDialog = getIntent().getBooleanExtra("is_show_app_market_socre_dialog", false);
        // Multi-sensor IPCs opened from the device list or preview, and NVRs opened from settings, are shared as a whole device
        boolean isMultiSensorEntry = (this.entryType == ShareEntryType.SHARE_DEVICE_LIST_SELECT || this.entryType == ShareEntryType.SHARE_DEVICE_PREVIEW) && getDeviceForShare().isMultiSensorStrictIPC();
        // For example, entry SHARE_NVR_SETTING with a device whose isNVR is true gives true, and
        // the same device entered from SHARE_DEVICE_PREVIEW gives false unless it is a strict
        // multi-sensor IPC.
        boolean isNvrEntry = (this.entryType == ShareEntryType.SHARE_GENERAL_SETTING || this.entryType == ShareEntryType.SHARE_NVR_SETTING) && getDeviceForShare().isNVR();
        this.isDeviceLevelShare = isMultiSensorEntry || isNvrEntry;
        // The rating dialog is requested during onCreate, before initViews has bound any views.
        if (showMarketScoreDialog) {
            AppMarketUtils.INSTANCE.showMarketScoreDialog(this, getSupportFragmentManager(), MarketScoreScene.SHARE_IPC_SUCCESS);
        }
    }

    @Override
    public ConstraintPanelBinding createBinding() {
        return ConstraintPanelBinding.inflate(getLayoutInflater());
    }

    /**
     * Finds the views inside the content view and registers this activity as the click listener.
     * The RecyclerView and its adapter are set up here, and the method ends in the loading state.
     */
    public void initViews() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.viewIdTitleBar);
        this.titleBar = titleBar;
        titleBar.getLeftIv().setTag(getString(R.string.stringIdBack));
        // The title is the device bean's name, so deviceBean must already be set.
        this.titleBar.updateCenterText(this.deviceBean.getName(), true, 0, null).updateLeftImage(this).updateRightImage(R.drawable.drawable_icon_right, null);
        this.titleBar.updateDividerVisibility(8);
        this.contentView = findViewById(R.id.viewIdContent);
        ConstraintLayout constraintLayout = (ConstraintLayout) findViewById(R.id.viewIdHeader);
        this.headerLayout = constraintLayout;
        ViewCompat.setElevation(constraintLayout, getResources().getDimensionPixelSize(R.dimen.dimenHeaderMargin));
        this.contentView.findViewById(R.id.viewIdDivisionTop).setBackground(new DivisionDrawable());
        this.contentView.findViewById(R.id.viewIdDivider).setBackground(new DivisionDrawable());
        this.deviceImage = (ImageView) this.contentView.findViewById(R.id.viewIdDeviceImage);
        this.deviceNameText = (TextView) this.contentView.findViewById(R.id.viewIdDeviceName);
        this.deviceIdText = (TextView) this.contentView.findViewById(R.id.viewIdDeviceId);
        this.contentView.findViewById(R.id.viewIdShareManage).setOnClickListener(this);
        TextView textView = (TextView) this.contentView.findViewById(R.id.viewIdManageText);
        this.manageText = textView;
        textView.setOnClickListener(this);
        TextView shareDetailsTextView = (TextView) this.contentView.findViewById(R.id.viewIdShareDetails);
        this.shareDetailsText = shareDetailsTextView;
        shareDetailsTextView.setOnClickListener(this);
        TextView manageTitleTextView = (TextView) this.contentView.findViewById(R.id.viewIdManageTitle);
        this.manageTitleText = manageTitleTextView;
        manageTitleTextView.setOnClickListener(this);
        this.subtitleText = (TextView) this.contentView.findViewById(R.id.viewIdSubtitle);
        this.dividerView = this.contentView.findViewById(R.id.viewIdDivider);
        this.shareProgressButton = (ProgressButton) this.contentView.findViewById(R.id.viewIdProgressButton);
        TextView actionTextView = (TextView) this.contentView.findViewById(R.id.viewIdAction);
        this.actionText = actionTextView;
        actionTextView.setOnClickListener(this);
        TextView infoTextView = (TextView) this.contentView.findViewById(R.id.viewIdInfo);
        this.infoText = infoTextView;
        ViewCompat.setElevation(infoTextView, getResources().getDimensionPixelSize(R.dimen.dimenSectionMargin));
        this.infoText.setOnClickListener(this);
        ConstraintLayout footer = (ConstraintLayout) this.contentView.findViewById(R.id.viewIdFooter);
        this.footerLayout = footer;
        footer.setOnClickListener(this);
        this.footerImage = (ImageView) this.footerLayout.findViewById(R.id.viewIdFooterImage);
        this.footerText = (TextView) this.footerLayout.findViewById(R.id.viewIdFooterText);
        RecyclerView recyclerView = (RecyclerView) this.contentView.findViewById(R.id.viewIdRecycler);
        this.shareInfoRecyclerView = recyclerView;
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is given the enabledShareInfos field itself. refreshShareInfoList refills
        // that same object in place and never replaces it.
        SharerAdapter sharerAdapter = new SharerAdapter(false, this.enabledShareInfos);
        this.shareInfoAdapter = sharerAdapter;
        sharerAdapter.setItemClickListener(this);
        // When the adapter has no rows it shows the empty layout, sized to fill the list.
        this.shareInfoAdapter.setEmptyViewProducer(new ViewProducer() {
            @Override
            public void onBindMyViewHolder(RecyclerView.ViewHolder viewHolder) {
            }

            @Override
            public RecyclerView.ViewHolder onCreateMyViewHolder(ViewGroup viewGroup) {
                View emptyView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_empty_view, viewGroup, false);
                emptyView.setLayoutParams(new RecyclerView.LayoutParams(-1, -1));
                return new ViewProducer.DefaultEmptyViewHolder(emptyView);
            }
        });
        // The header is a blank 12dp spacer above the first row, and the footer adds 130dp of
        // blank space after the last row.
        this.shareInfoAdapter.setHeaderViewProducer(new ViewProducer() {
            @Override
            public void onBindMyViewHolder(RecyclerView.ViewHolder viewHolder) {
            }

            @Override
            public RecyclerView.ViewHolder onCreateMyViewHolder(ViewGroup viewGroup) {
                LinearLayout linearLayout = new LinearLayout(viewGroup.getContext());
                linearLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, TPScreenUtils.dp2px(12, viewGroup.getContext())));
                return new ViewProducer.DefaultFootViewHolder(linearLayout);
            }
        });
        this.shareInfoAdapter.setFooterViewProducer(new ViewProducer() {
            @Override
            public void onBindMyViewHolder(RecyclerView.ViewHolder viewHolder) {
            }

            @Override
            public RecyclerView.ViewHolder onCreateMyViewHolder(ViewGroup viewGroup) {
                LinearLayout linearLayout = new LinearLayout(viewGroup.getContext());
                linearLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, TPScreenUtils.dp2px(130, viewGroup.getContext())));
                return new ViewProducer.DefaultFootViewHolder(linearLayout);
            }
        });
        // If the divider drawable cannot be loaded, the decoration keeps its default divider.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, 1);
        Drawable dividerDrawable = ContextCompat.getDrawable(this, R.drawable.drawable_divider);
        if (dividerDrawable != null) {
            dividerItemDecoration.setDrawable(dividerDrawable);
        }
        this.shareInfoRecyclerView.addItemDecoration(dividerItemDecoration);
        this.shareInfoRecyclerView.setAdapter(this.shareInfoAdapter);
        // The long-press menu is placed at fixed coordinates, so any scroll dismisses it rather
        // than leaving it detached from its row.
        this.shareInfoRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView scrolledView, int newState) {
                super.onScrollStateChanged(scrolledView, newState);
                super.onScrollStateChanged(scrolledView, newState);
                // State 0 clears the flag. Any other state sets it, and only when it is not
                // already set.
                if (newState == 0) {
                    BaseShareDeviceDetailActivity.this.scrolling = false;
                } else if (!BaseShareDeviceDetailActivity.this.scrolling) {
                    BaseShareDeviceDetailActivity.this.scrolling = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView scrolledView, int dx, int dy) {
                super.onScrolled(scrolledView, dx, dy);
                if (BaseShareDeviceDetailActivity.this.optionsPopupWindow != null && BaseShareDeviceDetailActivity.this.optionsPopupWindow.isShowing()) {
                    BaseShareDeviceDetailActivity.this.optionsPopupWindow.dismiss();
                }
            }
        });
        ConstraintLayout loading = (ConstraintLayout) findViewById(R.id.viewIdLoading);
        this.loadingLayout = loading;
        this.loadingProgressBar = (RoundProgressBar) loading.findViewById(R.id.viewIdLoadingProgress);
        this.retryImage = (ImageView) this.loadingLayout.findViewById(R.id.viewIdRetry);
        this.retryText = (TextView) this.loadingLayout.findViewById(R.id.viewIdRetryText);
        this.retryImage.setOnClickListener(this);
        // The screen starts with the spinner and the content hidden. The subclass's refresh
        // decides when to show content or the retry state.
        showLoadingState();
    }

    @Override
    public void initView() {
    }

    /**
     * True only when the screen shares at device level and the bean has no specific channel. For
     * example, an NVR entered from SHARE_NVR_SETTING with channel -1 gives true, while the same
     * NVR with channel 2 gives false.
     */
    public boolean isDeviceLevelShareLocked() {
        return this.isDeviceLevelShare && this.deviceBean.getChannelID() == -1;
    }

    @Override
    public void showItemMenu(View view, final int position, int x, int y) {
        View menuView = LayoutInflater.from(this).inflate(R.layout.layout_popup_fingertip, (ViewGroup) null);
        menuView.findViewById(R.id.viewIdFingertipDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                TrackProxy.INSTANCE.trackClick(clickedView);
                if (BaseShareDeviceDetailActivity.this.optionsPopupWindow != null && BaseShareDeviceDetailActivity.this.optionsPopupWindow.isShowing()) {
                    BaseShareDeviceDetailActivity.this.optionsPopupWindow.dismiss();
                }
                BaseShareDeviceDetailActivity baseShareDeviceDetailActivity = BaseShareDeviceDetailActivity.this;
                baseShareDeviceDetailActivity.showDeleteShareInfoDialog((ShareInfoDeviceBean) baseShareDeviceDetailActivity.enabledShareInfos.get(position));
            }
        });
        // Stored so that the scroll listener and the delete tap can dismiss it later.
        this.optionsPopupWindow = new FingertipPopupWindow(this, menuView, view, x, y);
    }

    @Override
    public void onClick(View view) {
        TrackProxy.INSTANCE.trackClick(view);
        super.onClick(view);
        if (view.getId() == R.id.viewIdRetry) {
            refreshDeviceData();
            return;
        }
        if (view.getId() == R.id.viewIdDelete) {
            this.morePopupWindow.dismiss();
            showDeleteDeviceShareDialog();
            return;
        }
        if (view.getId() == R.id.title_bar_left_back_iv) {
            onBackPressed();
        } else if (view.getId() == R.id.viewIdShareManage || view.getId() == R.id.viewIdManageText || view.getId() == R.id.viewIdShareDetails || view.getId() == R.id.viewIdManageTitle) {
            ShareDetailsManageActivity.launchWithMaxCount(this, this.deviceShareInfos, false, this.serviceType);
        }
    }

    public final void showDeleteDeviceShareDialog() {
        // The message uses the channel wording only for a multi-sensor IPC or NVR opened on a
        // specific channel. For example, an NVR with channel 3 gets the channel tip, and the same
        // NVR with channel -1 gets the device tip. Button 2 confirms, and any other button just
        // closes the dialog.
        DeviceForShare deviceForShare = getDeviceForShare();
        TipsDialog.newInstance(getString(R.string.stringIdDeleteDeviceShare), getString((deviceForShare.isMultiSensorStrictIPC() || deviceForShare.isNVR()) && this.deviceBean.getChannelID() != -1 ? R.string.stringIdDeleteChannelShareTip : R.string.stringIdDeleteDeviceShareTip), false, false).addButton(1, getString(R.string.stringIdCancelDeleteDeviceShare)).addButton(2, getString(R.string.stringIdDeleteDeviceShare), R.color.colorDanger).setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
            @Override
            public void onButtonClickListener(int buttonIndex, TipsDialog tipsDialog) {
                tipsDialog.dismiss();
                if (buttonIndex == 2) {
                    ShareManagerImpl.Companion.getInstance().cancelShareInfoByDeviceChannel(true, BaseShareDeviceDetailActivity.this.deviceBean.getCloudDeviceID(), BaseShareDeviceDetailActivity.this.deviceBean.getChannelID(), new ShareReqCallback() {
                        @Override
                        public void onFinish(int errorCode) {
                            // Here any non-negative code counts as success. On success the screen
                            // sets result 1 and finishes without dismissing the loading indicator,
                            // because the activity is closing.
                            if (errorCode < 0) {
                                BaseShareDeviceDetailActivity.this.dismissLoading();
                                BaseShareDeviceDetailActivity.this.showToast(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
                            } else {
                                BaseShareDeviceDetailActivity.this.setResult(1);
                                BaseShareDeviceDetailActivity.this.finish();
                            }
                        }

                        @Override
                        public void onLoading() {
                            BaseShareDeviceDetailActivity.this.showLoadingText(null);
                        }
                    });
                }
            }
        }).show(getSupportFragmentManager(), "delete_device_share");
    }

    public final void showDeleteShareInfoDialog(final ShareInfoDeviceBean shareInfoDeviceBean) {
        // The title is formatted with the device name. A null entry, or any button other than 2,
        // leaves the shares untouched.
        TipsDialog.newInstance(getString(R.string.stringIdDeleteShareInfoTitle, new Object[]{this.deviceBean.getName()}), null, false, false).addButton(1, getString(R.string.stringIdCancel)).addButton(2, getString(R.string.stringIdDelete), R.color.colorDanger).setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
            @Override
            public void onButtonClickListener(int buttonIndex, TipsDialog tipsDialog) {
                tipsDialog.dismiss();
                if (buttonIndex == 2 && shareInfoDeviceBean != null) {
                    ShareManagerImpl.Companion.getInstance().cancelDeviceShareInfo(true, new ShareInfoDeviceBean[]{shareInfoDeviceBean}, new ShareReqCallback() {
                        @Override
                        public void onFinish(int errorCode) {
                            // Loading is dismissed on both outcomes. Unlike the device delete,
                            // only a code of exactly 0 is treated as success here, and any other
                            // code shows the error text.
                            BaseShareDeviceDetailActivity.this.dismissLoading();
                            if (errorCode == 0) {
                                // The lists are rebuilt before the subclass refresh so that
                                // refreshShareInfo sees the entry already removed.
                                BaseShareDeviceDetailActivity.this.refreshShareInfoList();
                                BaseShareDeviceDetailActivity.this.refreshShareInfo(false);
                            } else {
                                BaseShareDeviceDetailActivity.this.showToast(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
                            }
                        }

                        @Override
                        public void onLoading() {
                            BaseShareDeviceDetailActivity.this.showLoadingText(null);
                        }
                    });
                }
            }
        }).show(getSupportFragmentManager(), "delete_one_share_info");
    }

    /**
     * Rebuilds all four lists from scratch each call, so duplicates cannot build up. For example,
     * one enabled type-0 device entry, one disabled type-0 device entry and one type-1 entry give
     * deviceShareInfos 2, enabledShareInfos 1, disabledShareInfos 1 and socialShareInfos 1.
     */
    public void refreshShareInfoList() {
        // The last argument differs from the fixed one used elsewhere; the result is stored so
        // other code can read the raw list.
        this.shareInfoList = ShareManagerImpl.Companion.getInstance().getShareInfoByDeviceId(this.deviceBean.getCloudDeviceID(), this.deviceBean.getChannelID(), true);
        this.deviceShareInfos.clear();
        this.enabledShareInfos.clear();
        this.disabledShareInfos.clear();
        this.socialShareInfos.clear();
        for (BaseShareInfoBean baseShareInfoBean : this.shareInfoList) {
            if (baseShareInfoBean.getShareType() == 0 && (baseShareInfoBean instanceof ShareInfoDeviceBean)) {
                ShareInfoDeviceBean shareInfoDeviceBean = (ShareInfoDeviceBean) baseShareInfoBean;
                this.deviceShareInfos.add(shareInfoDeviceBean);
                // For doorbell dual devices the display name is overwritten with the device name
                // on the shared bean itself, so the change is visible wherever that bean is used.
                if (shareInfoDeviceBean.getShareDevice().isDoorbellDualDevice()) {
                    shareInfoDeviceBean.getShareDevice().setName(shareInfoDeviceBean.getShareDevice().getDeviceName());
                }
                if (shareInfoDeviceBean.isEnable()) {
                    this.enabledShareInfos.add(shareInfoDeviceBean);
                } else {
                    this.disabledShareInfos.add(shareInfoDeviceBean);
                }
            } else {
                // Anything that is not a type-0 device bean is cast to the social bean type here.
                this.socialShareInfos.add((ShareInfoSocialBean) baseShareInfoBean);
            }
        }
    }

    public abstract void refreshDeviceData();

    public void openShareSelection(boolean isSmartHome, boolean isSocialShare) {
        // isSmartHome selects the smart-home permission flow and wins over isSocialShare.
        // isSocialShare selects social sharing. With neither set, the friends share flow opens.
        if (isSmartHome) {
            ShareSettingPermissionSmartHomeActivity.launchForResult(this, ShareEntryType.SHARE_DEVICE_DETAIL_ADD_SHARE, this.deviceBean);
        } else if (isSocialShare) {
            // An existing social share is edited through its first entry. Otherwise a new one is
            // created for this device.
            if (this.socialShareInfos != null && !this.socialShareInfos.isEmpty()) {
                ShareSettingSocialShareActivity.startWithBean(this, this.socialShareInfos.get(0), ShareEntryType.SHARE_DEVICE_DETAIL_SETTING_SHARE_INFO);
            } else {
                // An IPC without channels is passed as channel -1 whatever channel the bean holds.
                ShareSettingSocialShareActivity.startForModify(this, this.deviceBean.getCloudDeviceID(), this.deviceBean.isIPCWithoutChannel() ? -1 : this.deviceBean.getChannelID(), this.deviceBean.getName(), ShareEntryType.SHARE_DEVICE_DETAIL_ADD_SHARE);
            }
        } else {
            ShareToFriendsActivity.startMultiLinkageShare(this, ShareEntryType.SHARE_DEVICE_DETAIL_ADD_SHARE, this.deviceBean, false);
        }
    }

    public void checkAndOpenShare(boolean isSmartHome, boolean isSocialShare) {
        // Opens the share flow only after ShareManagerImpl's mobile-binding check calls back. The
        // callback is written as a lambda over showShareOptions.
        ShareManagerImpl.Companion.getInstance().checkBindMobileAndVerify(getScope(), this, null, () -> this.showShareOptions(isSmartHome, isSocialShare));
    }

    /**
     * Returns Unit because the callback is a Kotlin function type that must return a value.
     */
    private Unit showShareOptions(boolean isSmartHome, boolean isSocialShare) {
        openShareSelection(isSmartHome, isSocialShare);
        return Unit.INSTANCE;
    }

    public DeviceForShare getDeviceForShare() {
        // Looks the device up again on every call, using the bean's cloud device ID, instead of
        // caching it.
        return DeviceManagerAccessor.INSTANCE.getDeviceManager().getDeviceInfo(this.deviceBean.getCloudDeviceID(), 0);
    }

    @Override
    public void onBackPressed() {
        DeviceForCover deviceForCover = DeviceManagerAccessor.INSTANCE.getDeviceManager().getDeviceInfo(this.deviceBean.getCloudDeviceID(), 0);
        boolean isNvrChannel = deviceForCover != null && deviceForCover.isNVR() && this.deviceBean.getChannelID() != -1;
        if (isNvrChannel && this.entryType == ShareEntryType.SHARE_NVR_SETTING) {
            DeviceManagerAccessor.INSTANCE.deviceSettingService().startSettingActivity(this);
        }
        setResult(1);
        super.onBackPressed();
    }

    /**
     * Items in this menu report clicks to the enclosing activity's onClick. The share-setting item
     * is visible only when showExtraItem is true, and the window takes focus when shown.
     */
    public class MoreMenuPopupWindow extends PopupWindow {
        public TextView shareSettingText;
        public TextView deleteText;
        public boolean showExtraItem;

        public MoreMenuPopupWindow(Context context, boolean showExtraItem) {
            // showExtraItem is assigned before initContentView runs, because the visibility of the
            // share-setting item depends on it.
            super(LayoutInflater.from(context).inflate(R.layout.layout_more_popup, (ViewGroup) null), -2, -2, true);
            this.showExtraItem = showExtraItem;
            initContentView();
        }

        public final void initContentView() {
            View contentView = getContentView();
            TextView textView = (TextView) contentView.findViewById(R.id.viewIdShareSetting);
            this.shareSettingText = textView;
            // The activity handles the delete item's ID in onClick, and that handler reaches the
            // popup through morePopupWindow.
            textView.setOnClickListener(BaseShareDeviceDetailActivity.this);
            TPViewUtils.setVisibility(this.showExtraItem ? 0 : 8, this.shareSettingText);
            TextView deleteTextView = (TextView) contentView.findViewById(R.id.viewIdDelete);
            this.deleteText = deleteTextView;
            deleteTextView.setOnClickListener(BaseShareDeviceDetailActivity.this);
            setTouchable(true);
            setOutsideTouchable(true);
            setBackgroundDrawable(ContextCompat.getDrawable(BaseShareDeviceDetailActivity.this.getBaseContext(), R.drawable.drawable_popup_background));
        }

        // Shows the menu at the right edge of the screen, just below the anchor view
        @Override
        public void showAsDropDown(View view) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int[] screenSize = TPScreenUtils.getScreenSize(view.getContext());
            // x is the screen width minus 120dp, and y is the anchor's bottom edge raised by the
            // popup offset. For example, on a 1080px-wide screen at density 3, x is 1080 - 360 =
            // 720. An anchor whose top is at 200 with height 150 gives y = 350 minus the offset.
            showAtLocation(view, 8388659, screenSize[0] - TPScreenUtils.dp2px(120, view.getContext()), (location[1] + view.getHeight()) - view.getResources().getDimensionPixelOffset(R.dimen.dimenPopupOffset));
        }
    }

    /**
     * Shows the panel with the retry icon and text, and hides both the content and the spinner.
     * Tapping the icon reaches onClick, which reloads the device data.
     */
    public void showRetryState() {
        TPViewUtils.setVisibility(0, this.loadingLayout, this.retryImage, this.retryText);
        TPViewUtils.setVisibility(8, this.contentView, this.loadingProgressBar);
    }

    /**
     * The reverse of showRetryState: the panel and spinner are visible, and the content and retry
     * controls are hidden.
     */
    public void showLoadingState() {
        TPViewUtils.setVisibility(0, this.loadingLayout, this.loadingProgressBar);
        TPViewUtils.setVisibility(8, this.contentView, this.retryImage, this.retryText);
    }
}
