/*
 * Shows the cloud storage service of one device or channel, and lets the user start a probation,
 * buy or extend a plan, or open order, settings and agreement screens. onCreate reads the intent
 * extras, registers appEventHandler and builds the views, then issues either a service-info
 * request or an open-probation request. Replies arrive asynchronously on appEventHandler and are
 * matched to the stored request ids. The handlers then update the service card, the operate button
 * and the isProbation, serviceInfoReady and needRefresh flags. onResume re-reads the cached
 * service info only once a successful reply has set serviceInfoReady. The static start methods
 * build the intents whose extras drive this flow.
 */
package com.jaltatia.ipc.ui.cloudStorage.Order;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.ipc.app.AppSettings;
import com.jaltatia.ipc.bean.CloudStorageServiceInfo;
import com.jaltatia.ipc.bean.DeviceBean;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.ipc.common.TPCommonServiceCardLayout;
import com.jaltatia.ipc.common.TitleBar;
import com.jaltatia.ipc.util.DataRecordUtils;
import com.jaltatia.ipc.util.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class CloudServiceActivity extends BaseActivity implements TPCommonServiceCardLayout.ServiceCardListener {
    /**
     * Style indices passed to serviceCardLayout.setStyle and applyState; updateServiceState uses
     * FIRST for states 1 and 2 and SECOND for states 0, 3 and 5.
     */
    private final int                           CARD_STYLE_FIRST              = 0;
    private final int                           CARD_STYLE_SECOND             = 1;
    private final int                           CARD_STYLE_THIRD              = 2;


    /**
     * Intent extra keys read in initIntentData, onNewIntent and onResume, and written by the
     * static start methods below.
     */
    private static final String                 AUTO_PROBATION_KEY            = "auto_probation";
    public static final String                  REFRESH_VIEW_KEY              = "refresh_view";
    private static final String                 SERVE_TRANS_KEY               = "serve_trans";
    private static final String                 EXTRA_TO_PAY_KEY              = "extra_to_pay";


    private static final String TAG = CloudServiceActivity.class.getName();

    private CloudStorageServiceInfo             serviceInfo;
    private DeviceBean                          deviceBean;
    private long                                deviceId;
    private int                                 channelId;

    TextView                                    operateTv;
    NestedScrollView                            scrollView;
    TextView                                    illustrateTv;
    TextView                                    nvrTryTip;
    TextView                                    nvrAdTipTv;

    TitleBar                                    titleBar;
    TextView                                    rightText;
    ImageView                                   rightImage;
    ImageView introduceImage1, introduceImage2, introduceImage3, introduceImage4, introduceImage5, introduceImage6,
            introduceImage7, introduceImage8, introduceImage9, introduceImage10, introduceImage11, introduceImage12, introduceImage13, introduceImage14, introduceImage15;
    /**
     * Ids returned by the two appContext request calls; appEventHandler compares each incoming
     * event.id against them, so only the most recent request of each kind is handled.
     */
    private int                                 openRequestId;
    private int                                 serviceInfoRequestId;
    /**
     * Set only by updateServiceState for state 0; it decides whether the operate action opens a
     * probation or goes to meal selection.
     */
    private boolean                             isProbation;
    private boolean                             autoProbation;
    private boolean                             extraToPay;
    /**
     * True only after a successful service-info reply, through setOperateVisibility(1); onResume
     * re-reads serviceInfo only in that case.
     */
    private boolean                             serviceInfoReady;
    private boolean                             isTitleBarTransparent;
    /**
     * When true, requests show a blocking loading dialog instead of the card's inline loading
     * state; handleServiceInfoEvent clears it and dismisses the dialog.
     */
    private boolean                             needRefresh;

    TPCommonServiceCardLayout                   serviceCardLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Intent data must be read first: initViews needs deviceBean, channelId and autoProbation,
        // and it already sends the first request.
        initIntentData();
        setContentView(R.layout.activity_cloud_service);
        initViews();
        initStatusBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initIntentData, so no events reach this activity after it
        // is destroyed.
        appContext.unregisterEventListener(appEventHandler);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (appContext.appIsLogin()) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("dety", getDeviceType());
            map.put("enid", AppSettings.getString(this, "cloud_storage_entrance_event", ""));
            DataRecordUtils.recordPageEvent(DataRecordUtils.getPageId(this), this, appContext.getUsername(), map);
        }

        // Skipped until a successful reply has arrived, so returning from payment or settings
        // screens refreshes the card from the cached info without a new request.
        if (serviceInfoReady) {
            serviceInfo = appContext.cloudStorageGetCurServiceInfo(deviceBean.getCloudDeviceID(), channelId < 0 ? 0 : channelId);
            updateServiceState(serviceInfo.getState());
        }

        // The flag is reset on the intent itself, so the transfer toast shows once, not on every
        // later resume.
        if (getIntent().getBooleanExtra(SERVE_TRANS_KEY, false)) {
            getIntent().putExtra(SERVE_TRANS_KEY, false);
            showToast(getString(R.string.serve_transfer_succeed));
        }

        // Meal selection is opened at most once per launch, and the introduction images are not
        // loaded on that pass.
        if (extraToPay) {
            MealSelectActivity.startMealSelect(this, deviceId, channelId, 0);
            extraToPay = false;
        } else {
            introduceImage1.setImageResource(R.drawable.cloudservice_info_00);
            // The first image loads at once and the rest are set after a short delay on the
            // main-thread Handler; images 8 to 13 load only when the brand check passes, matching
            // the visibility set in initStatusBar.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    introduceImage2.setImageResource(R.drawable.cloudservice_info_01);
                    introduceImage3.setImageResource(R.drawable.cloudservice_info_02);
                    introduceImage4.setImageResource(R.drawable.cloudservice_info_03);
                    introduceImage5.setImageResource(R.drawable.cloudservice_info_04);
                    introduceImage6.setImageResource(R.drawable.cloudservice_info_05);
                    introduceImage7.setImageResource(R.drawable.cloudservice_info_06);
                    if ("mercury".equalsIgnoreCase(getString(R.string.brand_type_mercury))) {
                        introduceImage8.setImageResource(R.drawable.cloudservice_info_07);
                        introduceImage9.setImageResource(R.drawable.cloudservice_info_08);
                        introduceImage10.setImageResource(R.drawable.cloudservice_info_09);
                        introduceImage11.setImageResource(R.drawable.cloudservice_info_10);
                        introduceImage12.setImageResource(R.drawable.cloudservice_info_11);
                        introduceImage13.setImageResource(R.drawable.cloudservice_info_12);
                    }
                }
            }, 32);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent in the following onResume see the new extras, such as
        // SERVE_TRANS_KEY from startAfterTransfer.
        setIntent(intent);
        if (intent.getBooleanExtra(REFRESH_VIEW_KEY, false)) {
            needRefresh = true;
            requestServiceInfo();
        }
    }

    private void initIntentData() {
        // Defaults: device id 0 and channel -1; every request maps a negative channel to 0.
        deviceId = getIntent().getLongExtra("extra_device_id", 0);
        channelId = getIntent().getIntExtra("extra_channel_id", -1);
        autoProbation = getIntent().getBooleanExtra(AUTO_PROBATION_KEY, false);
        extraToPay = getIntent().getBooleanExtra(EXTRA_TO_PAY_KEY, false);

        deviceBean = appContext.devGetDeviceBeanById(deviceId, 0);
        serviceInfo = appContext.cloudStorageGetCurServiceInfo(deviceBean.getCloudDeviceID(), channelId < 0 ? 0 : channelId);

        // Registered before initViews sends the first request, so its reply cannot be missed.
        appContext.registerEventListener(appEventHandler);

        isProbation = false;
        serviceInfoReady = false;
        needRefresh = false;

        // For state 1 or 2 with 7 or fewer days left, any pending service reminder for this
        // service is turned off because the user is now on this screen; for example, state 1 with
        // 3 days left clears the reminder if it is set.
        if (serviceInfo != null && serviceInfo.hasGetInfo()
                && (serviceInfo.getState() == 1
                || serviceInfo.getState() == 2)
                && serviceInfo.getRemainDay() <= 7) {
            if (appContext.AppConfigGetServiceRemind(serviceInfo.getServiceID())) {
                appContext.AppConfigUpdateServiceRemind(serviceInfo.getServiceID(), false);
            }
        }
    }

    private void initViews() {
        initTitleBar();
        initCardLayout();
        LinearLayout adLayout = (LinearLayout)findViewById(R.id.cloud_storage_ad_layout);
        ((TextView) adLayout.findViewById(R.id.ads_flexible_detail)).setText(deviceBean.isNVR() ? R.string.cloud_storage_ads_nvr_detail : R.string.cloud_storage_ads_title2_detail);
        ((TextView) adLayout.findViewById(R.id.ads_secure_detail)).setText(deviceBean.isNVR() ? R.string.cloud_storage_ads_nvr_detail2 : R.string.cloud_storage_ads_title3_detail);
        adLayout.findViewById(R.id.paid_share_ad_detail_layout).setVisibility(View.GONE);
        adLayout.findViewById(R.id.cloud_storage_ad_detail_layout).setVisibility(View.VISIBLE);

        operateTv = (TextView) findViewById(R.id.service_operate_tv);
        scrollView = (NestedScrollView) findViewById(R.id.cloud_service_scrollView);
        illustrateTv = (TextView) findViewById(R.id.service_illustrate_tv);
        // Posted so it runs after layout, when getHeight returns the measured height; the view
        // grows by 10 pixels and its paint flags are replaced with underline plus anti-alias.
        illustrateTv.post(new Runnable() {
            @Override
            public void run() {
                illustrateTv.setHeight(illustrateTv.getHeight() + 10);
                illustrateTv.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            }
        });
        nvrTryTip = (TextView) findViewById(R.id.nvr_try_tip);
        TextView privilegeTv = (TextView) findViewById(R.id.cloud_service_privilege_tv);
        privilegeTv.setText(R.string.cloud_service_privilege);
        privilegeTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        TextView storageSchemeTv = (TextView) findViewById(R.id.cloud_service_storage_scheme_tv);
        storageSchemeTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        operateTv.setOnClickListener(this);
        illustrateTv.setOnClickListener(this);

        // With autoProbation the activity opens the probation straight away instead of first
        // fetching the service info.
        if (!autoProbation) {
            requestServiceInfo();
        } else {
            requestOpenProbation();
        }

        introduceImage1 = (ImageView) findViewById(R.id.introduce_1);
        introduceImage2 = (ImageView) findViewById(R.id.introduce_2);
        introduceImage3 = (ImageView) findViewById(R.id.introduce_3);
        introduceImage4 = (ImageView) findViewById(R.id.introduce_4);
        introduceImage5 = (ImageView) findViewById(R.id.introduce_5);
        introduceImage6 = (ImageView) findViewById(R.id.introduce_6);
        introduceImage7 = (ImageView) findViewById(R.id.introduce_7);
        introduceImage8 = (ImageView) findViewById(R.id.introduce_8);
        introduceImage9 = (ImageView) findViewById(R.id.introduce_9);
        introduceImage10 = (ImageView) findViewById(R.id.introduce_10);
        introduceImage11 = (ImageView) findViewById(R.id.introduce_11);
        introduceImage12 = (ImageView) findViewById(R.id.introduce_12);
        introduceImage13 = (ImageView) findViewById(R.id.introduce_13);
        introduceImage14 = (ImageView) findViewById(R.id.introduce_14);
        introduceImage15 = (ImageView) findViewById(R.id.introduce_15);


        nvrAdTipTv = (TextView) findViewById(R.id.cloud_storage_nvr_ad_tip_tv);
        // The tip shows only for device type 1, which getDeviceType reports as nvr.
        nvrAdTipTv.setVisibility(deviceBean.getType() == 1 ? View.VISIBLE : View.GONE);
    }

    private void initStatusBar() {
        // When the brand string resource equals the literal (case ignored), the title bar starts
        // transparent over the content, pushed down by the status bar height, and the storage
        // scheme section is hidden.
        if ("mercury".equalsIgnoreCase(getString(R.string.brand_type_mercury))) {
            titleBar.setDividerVisible(View.GONE);
            setTitleBarStyle(false);
            isTitleBarTransparent = true;
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) titleBar.getLayoutParams();
            layoutParams.setMargins(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
            immersionBar.transparentStatusBar().statusBarDarkFont(false).init();
            scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // The bar turns light and opaque once the scroll passes the status bar height
                    // and transparent again below it; isTitleBarTransparent makes each switch
                    // happen only once per crossing. With a 72 px status bar, scrollY 100 switches
                    // to light and scrollY 50 switches back.
                    if (scrollY >= ScreenUtils.getStatusBarHeight(CloudServiceActivity.this)) {
                        if (isTitleBarTransparent) {
                            resetStatusBar();
                            setTitleBarStyle(true);
                            isTitleBarTransparent = false;
                        }
                    } else {
                        if (!isTitleBarTransparent) {
                            immersionBar.transparentStatusBar().statusBarDarkFont(false).init();
                            setTitleBarStyle(false);
                            isTitleBarTransparent = true;
                        }
                    }
                }
            });

            // Both branches show images 9 and 10 and hide 14 and 15; only the brand branch also
            // shows 11 to 13.
            introduceImage9.setVisibility(View.VISIBLE);
            introduceImage10.setVisibility(View.VISIBLE);
            introduceImage11.setVisibility(View.VISIBLE);
            introduceImage12.setVisibility(View.VISIBLE);
            introduceImage13.setVisibility(View.VISIBLE);
            introduceImage14.setVisibility(View.GONE);
            introduceImage15.setVisibility(View.GONE);

            findViewById(R.id.cloud_service_storage_scheme_layout).setVisibility(View.GONE);
        } else {
            introduceImage9.setVisibility(View.VISIBLE);
            introduceImage10.setVisibility(View.VISIBLE);
            introduceImage11.setVisibility(View.GONE);
            introduceImage12.setVisibility(View.GONE);
            introduceImage13.setVisibility(View.GONE);
            introduceImage14.setVisibility(View.GONE);
            introduceImage15.setVisibility(View.GONE);
        }
    }

    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.cloud_service_activity_titlebar);
        // The light style is applied before rightText and rightImage are read, so they refer to
        // the views already styled.
        setTitleBarStyle(true);
        rightText = (TextView) titleBar.getRightText();
        rightImage = (ImageView) titleBar.getRightImage();
        rightImage.setVisibility(View.GONE);
        titleBar.getLeftIv().setTag(getString(R.string.operands_back));
        rightText.setTag(getString(R.string.operands_order));
        rightImage.setTag(getString(R.string.operands_cloud_service_setting));
    }

    private void setTitleBarStyle(boolean isLight) {
        if (isLight) {
            // The settings icon's visibility is saved and restored around restyling, so switching
            // styles does not undo what setRightImageLayout chose.
            int visible = titleBar.getRightImage().getVisibility();
            titleBar.setLeftImage(R.drawable.selector_titlebar_back_light, this)
                    .setRightTextColorAndListener(getString(R.string.order), getResources().getColor(R.color.text_black_87), this)
                    .setRightImage(R.drawable.selector_titlebar_setting_icon_light, this)
                    .setCenterTextColor(getString(R.string.cloud_storage), getResources().getColor(R.color.text_black_87));
            titleBar.getRightImage().setVisibility(visible);
            titleBar.setTitleBarColor(getResources().getColor(R.color.white));
        } else {
            int visible = titleBar.getRightImage().getVisibility();
            titleBar.setLeftImage(R.drawable.selector_titlebar_back_dark, this).setCenterTextColor(getString(R.string.cloud_storage), getResources().getColor(R.color.white))
                    .setRightTextColorAndListener(getString(R.string.order), getResources().getColor(R.color.white), this)
                    .setRightImage(R.drawable.selector_titlebar_setting_icon_dark, this);
            titleBar.getRightImage().setVisibility(visible);
            titleBar.setTitleBarColor(getResources().getColor(R.color.transparent));
        }
    }

    private void initCardLayout() {
        serviceCardLayout = (TPCommonServiceCardLayout) findViewById(R.id.service_card_layout);
        // With no channel (-1) the card shows the device alias, otherwise the channel alias.
        serviceCardLayout.getDevNameTv().setText(channelId == -1 ? deviceBean.getAlias() : DateUtils.getChannelAlias(deviceBean, channelId));
        serviceCardLayout.setListener(this);
        serviceCardLayout.setStyle(CARD_STYLE_FIRST);
    }

    @Override
    public void onTimeLeftClicked() {

    }

    @Override
    public void onUnuseClicked() {
        DataRecordUtils.recordOperandEvent(getString(R.string.operands_products), getString(R.string.action_click), appContext.getUsername(), this, new HashMap<String, String>());
        // Opens the meal list with an empty service list, after recording a products click event.
        CloudMealListActivity.launch(this, new ArrayList<CloudStorageServiceInfo>(), deviceId, channelId, 0);
    }

    @Override
    public void onEnableClicked() {
        VideoUploadSettingActivity.start(this, deviceId, channelId, serviceInfo);
    }

    @Override
    public void onOperateClicked() {
        onOperateClick();
    }

    @Override
    public void onRefreshClicked() {
        requestServiceInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cases for the title bar are reached because setTitleBarStyle registers this activity
            // as the listener of its back, order text and settings icon.
            case R.id.title_bar_left_back_iv:
                onBackPressed();
                break;
            case R.id.service_operate_tv:
                onOperateClick();
                break;
            case R.id.service_illustrate_tv:
                CloudServiceAgreementActivity.start(this, 2);
                break;
            case R.id.title_bar_right_tv:
                OrderActivity.startOrderActivity(this, 0, 0);
                break;
            case R.id.title_bar_right_iv:
                VideoUploadSettingActivity.start(this, deviceId, channelId, serviceInfo);
                break;
            default:
                break;
        }
    }

    /**
     * true places the order text left of the right layout and shows the settings icon; false
     * aligns the text to the parent's right edge and hides the icon. addRule with 0 removes the
     * previous rule, so the two placements never apply together.
     */
    private void setRightImageLayout(boolean position) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rightText.getLayoutParams();
        if (position) {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            params.addRule(RelativeLayout.LEFT_OF, R.id.title_bar_right_layout);
        } else {
            params.addRule(RelativeLayout.LEFT_OF, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        rightImage.setVisibility(position ? View.VISIBLE : View.GONE);
        rightText.setLayoutParams(params);
    }

    private void onOperateClick() {
        recordOperateEvent();
        // isProbation comes from the last updateServiceState, so before any reply it is false and
        // the button leads to meal selection.
        if (isProbation) {
            requestOpenProbation();
        } else {
            MealSelectActivity.startMealSelect(this, deviceId, channelId, 0);
        }
    }

    private void recordOperateEvent() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("dety", getDeviceType());
        map.put("enid", AppSettings.getString(this, "cloud_storage_entrance_event", ""));
        String pageid = DataRecordUtils.getPageId(this);
        String actionString = isProbation ? getString(R.string.operands_probation) : getString(R.string.operands_pay);
        // The event name joins page id, action and click with dots; for page id P, action A and
        // click C it becomes P.A.C. Nothing is recorded when the page id is null or empty.
        if (pageid != null && !pageid.isEmpty()) {
            DataRecordUtils.recordEvent(pageid.concat(".").concat(actionString).concat(".")
                    .concat(getString(R.string.action_click)), appContext.getUsername(), this, map);
        }
    }

    @Override
    protected String getDeviceType() {
        // Type 0 maps to ipc and any other type to nvr.
        return deviceBean.getType() == 0 ? "ipc" : "nvr";
    }

    private void updateServiceState(int serviceState) {
        long remainDay = serviceInfo.getRemainDay();
        serviceCardLayout.setCurServiceInfo(serviceInfo);
        updateTryTip(serviceState);
        // The settings icon is hidden for states 0, 3 and 5 and shown for every other state; for
        // example, state 2 shows it and state 5 hides it.
        setRightImageLayout(!(serviceState == 0 || serviceState == 3 || serviceState == 5));
        // Reset first so that only state 0 leaves it true; states not listed below keep the button
        // text unchanged.
        isProbation = false;
        switch (serviceState) {
            case 1:
            case 2:
                serviceCardLayout.applyState(CARD_STYLE_FIRST);
                // For example, remainDay 5 shows the continue-pay text and remainDay 30 shows the
                // extend text.
                if (remainDay <= 7) {
                    operateTv.setText(R.string.service_operate_continue_pay);
                } else {
                    operateTv.setText(R.string.service_operate_extend);
                }
                break;
            case 0: // probation
                serviceCardLayout.applyState(CARD_STYLE_SECOND);
                operateTv.setText(R.string.cloud_service_try);
                isProbation = true;
                break;
            case 5:
                serviceCardLayout.applyState(CARD_STYLE_SECOND);
                operateTv.setText(R.string.service_operate_open);
                break;
            case 3:
                serviceCardLayout.applyState(CARD_STYLE_SECOND);
                operateTv.setText(R.string.service_meal_operate_continue);
                break;
            default:
                break;
        }
    }

    private void updateTryTip(int serviceState) {
        // The tip needs both state 0 and a specific channel; state 0 with channelId -1 hides it.
        nvrTryTip.setVisibility(serviceState == 0 && channelId != -1 ? View.VISIBLE : View.GONE);
    }

    private void showOpenStatus() {
        // An automatic open shows the card's inline loading state; a user-started open shows a
        // blocking loading dialog, which handleOpenEvent dismisses.
        if (autoProbation) {
            serviceCardLayout.setLoadState(0);
            setOperateVisibility(0);
        } else {
            showLoading((String) null);
        }
    }

    private void handleOpenError(int errorCode) {
        // For an automatic open that fails, the card falls back to the state 0 probation view and
        // a dialog is shown. Closing it fetches the service info with a loading dialog.
        // autoProbation is cleared, so later failures only show a toast.
        if (autoProbation) {
            updateServiceState(0);
            TipsDialog.newInstance(getString(R.string.cloud_storage_open_fail_title),
                    getString(R.string.cloud_storage_open_fail_content), false, false)
                    .addButton(2, getString(R.string.common_known))
                    .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                        @Override
                        public void onButtonClickListener(int btnID, TipsDialog dialog) {
                            dialog.dismiss();
                            needRefresh = true;
                            requestServiceInfo();
                        }
                    })
                    .show(getFragmentManager(), TAG);
            autoProbation = false;
        } else {
            showToast(appContext.getErrorMessage(errorCode));
        }
    }

    private void requestOpenProbation() {
        // A negative id means the request was not issued; it is then passed on as the error code,
        // and no reply event follows.
        openRequestId = appContext.cloudStorageReqOpenProbationService(deviceBean.getCloudDeviceID(), channelId < 0 ? 0 : channelId);
        if (openRequestId < 0) {
            handleOpenError(openRequestId);
        } else {
            showOpenStatus();
        }
    }

    private void handleOpenEvent(IPCAppEvent.AppEvent event) {
        dismissLoading();
        // param0 0 means success; on failure, param1 carries the error code shown to the user.
        if (event.param0 == 0) {
            if (autoProbation) {
                autoProbation = false;
            }
            showToast(getString(R.string.cloud_storage_open_success));
            // needRefresh makes the follow-up request use the blocking loading dialog, which the
            // service-info handler dismisses.
            needRefresh = true;
            requestServiceInfo();
        } else {
            handleOpenError(event.param1);
        }
    }

    private void requestServiceInfo() {
        serviceInfoRequestId = appContext.cloudStorageReqGetServiceInfo(deviceBean.getCloudDeviceID(), channelId < 0 ? 0 : channelId);

        // A request that cannot be sent shows the same failed state as a failed reply (load state
        // 1, button hidden), so onRefreshClicked can retry it.
        if (serviceInfoRequestId < 0) {
            serviceCardLayout.setLoadState(1);
            setOperateVisibility(2);
        } else {
            if (needRefresh) {
                showLoading((String) null);
            } else {
                serviceCardLayout.setLoadState(0);
                setOperateVisibility(0);
            }
        }
    }

    private void handleServiceInfoEvent(IPCAppEvent.AppEvent event) {
        // Runs on success and on failure alike, so a loading dialog opened by a refresh is always
        // closed.
        if (needRefresh) {
            dismissLoading();
            needRefresh = false;
        }
        if (event.param0 == 0) {
            setOperateVisibility(1);
            serviceCardLayout.setLoadState(2);
            // Re-read from appContext, which holds the info the request fetched;
            // updateServiceState then sets the card, button text, settings icon and isProbation.
            serviceInfo = appContext.cloudStorageGetCurServiceInfo(deviceBean.getCloudDeviceID(), channelId < 0 ? 0 : channelId);
            updateServiceState(serviceInfo.getState());
        } else {
            serviceCardLayout.setLoadState(1);
            setOperateVisibility(2);
        }
    }

    // The operate button is shown and the service info is usable only when status is 1
    private void setOperateVisibility(int status) {
        operateTv.setVisibility(status == 1 ? View.VISIBLE : View.GONE);
        serviceInfoReady = status == 1;
    }

    IPCAppEvent.AppEventHandler appEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            // Events whose id matches neither stored request, including replies to an earlier
            // request of the same kind, are ignored.
            if (event.id == openRequestId) {
                handleOpenEvent(event);
            } else if (event.id == serviceInfoRequestId) {
                handleServiceInfoEvent(event);
            }
        }
    };

    public static void start(Activity activity, long deviceId, int channelId, boolean autoProbation) {
        Intent intent = new Intent(activity, CloudServiceActivity.class);
        intent.putExtra("extra_device_id", deviceId);
        intent.putExtra("extra_channel_id", channelId);
        intent.putExtra(AUTO_PROBATION_KEY, autoProbation);
        // Launched for result with request code 1603; AUTO_PROBATION_KEY makes initViews open a
        // probation instead of first loading the info.
        activity.startActivityForResult(intent, 1603);
    }

    public static void startFromFragment(Activity activity, Fragment fragment, long deviceId, int channelId, boolean autoProbation) {
        Intent intent = new Intent(activity, CloudServiceActivity.class);
        intent.putExtra("extra_device_id", deviceId);
        intent.putExtra("extra_channel_id", channelId);
        intent.putExtra(AUTO_PROBATION_KEY, autoProbation);
        // Same extras as start, but started through the fragment so the fragment's
        // onActivityResult receives the result.
        fragment.startActivityForResult(intent, 1603);
    }

    public static void startWithRefresh(Activity activity, boolean refreshView) {
        Intent intent = new Intent(activity, CloudServiceActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing instance to the top through onNewIntent,
        // where REFRESH_VIEW_KEY starts a service-info request with a loading dialog; no device
        // extras are sent.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(REFRESH_VIEW_KEY, refreshView);
        activity.startActivity(intent);
    }

    public static void startAfterTransfer(Activity activity) {
        Intent intent = new Intent(activity, CloudServiceActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(REFRESH_VIEW_KEY, true);
        // Besides the refresh, SERVE_TRANS_KEY makes the following onResume show the transfer
        // success toast once.
        intent.putExtra(SERVE_TRANS_KEY, true);
        activity.startActivity(intent);
    }

    public static void startToPay(Activity activity, long deviceId, int channelId) {
        Intent intent = new Intent(activity, CloudServiceActivity.class);
        intent.putExtra("extra_device_id", deviceId);
        intent.putExtra("extra_channel_id", channelId);
        // EXTRA_TO_PAY_KEY makes the first onResume open meal selection directly; initViews still
        // requests the service info as usual.
        intent.putExtra(EXTRA_TO_PAY_KEY, true);
        activity.startActivityForResult(intent, 1603);
    }
}
