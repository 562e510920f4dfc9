/*
 * Shows the purchase and status screen for two share services, a per-device paid share and a
 * business (company) share, each as a card in a swipeable pager above a detail area. Requests go
 * out through AppDataManager and come back as events on appEventHandler, which routes each one by
 * comparing its id with the request-id fields. The handlers then fill the cards, the operate
 * button, the title and the business device list. The card for the starting serviceType is built
 * and requested first, and its response may append the other card and request it too;
 * serviceCardsBuilt records that, and the second card's response then leaves the texts alone. The
 * listener is registered in initFromIntent before any request and removed in onDestroy.
 */
package com.jaltatia.ipc.ui.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.foundation.ViewUtils;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.ipc.app.AppSettings;
import com.jaltatia.ipc.bean.BusinessShareDeviceBean;
import com.jaltatia.ipc.bean.CloudStorageServiceInfo;
import com.jaltatia.ipc.bean.DeviceBean;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.ipc.common.TPCommonServiceCardLayout;
import com.jaltatia.ipc.common.TitleBar;
import com.jaltatia.ipc.common.WrapContentHeightViewPager;
import com.jaltatia.ipc.ui.cloudStorage.Order.CloudMealListActivity;
import com.jaltatia.ipc.ui.cloudStorage.Order.CloudServiceAgreementActivity;
import com.jaltatia.ipc.ui.cloudStorage.Order.MealSelectActivity;
import com.jaltatia.ipc.ui.cloudStorage.Order.OrderActivity;
import com.jaltatia.ipc.ui.cloudStorage.Order.RedPacketDialog;
import com.jaltatia.ipc.util.DataRecordUtils;
import com.jaltatia.ipc.util.DateUtils;
import com.jaltatia.ipc.util.ImagePathUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 付费分享，企业分享购买提示Activity
 */
public class ShareServiceActivity extends BaseActivity implements TPCommonServiceCardLayout.ServiceCardListener, CloudMealDataSource.OnItemClickListener {

    /**
     * Fragment tag shared by every TipsDialog and the red packet dialog shown from this screen.
     */
    private static final String dialogTag = ShareServiceActivity.class.getName();
    private static final int SERVICE_TYPE_PAID = 1;//单设备付费分享
    private static final int SERVICE_TYPE_NONE = 0;
    /**
     * Set by startWithServeTrans; onResume shows a one-time transfer toast when it is true and
     * then clears it on the held intent.
     */
    private static final String SERVE_TRANS_EXTRA = "serve_trans";
    /**
     * Copied into showExpiredInfo; it is passed to the paid card and picks the operate label when
     * the paid state is 3.
     */
    private static final String SHOW_EXPIRED_INFO_EXTRA = "show_expired_info";
    /**
     * Cap on rows handed to the device list adapter: with 6 valid devices only the first 4 are
     * shown, while the title still reports 6.
     */
    private static final int MAX_DISPLAY_DEVICES = 4;//可展示的设备数目

    TitleBar titleBar;
    TPCommonServiceCardLayout paidShareCardLayout;
    TPCommonServiceCardLayout businessShareCardLayout;
    TextView operateTv;
    // intro
    ImageView introduceIv1, introduceIv2, introduceIv3, introduceIv4, introduceIv5, introduceIv6, introduceIv7,
            introduceIv8, introduceIv9, introduceIv10, introduceIv11, introduceIv12, introduceIv13, introduceIv14, introduceIv15;
    ImageView businessIntroduceIv1, businessIntroduceIv2, businessIntroduceIv3, businessIntroduceIv4, businessIntroduceIv5,
    businessIntroduceIv6;
    ImageView businessIntroduceIv6Holder;
    /**
     * Remembers the current title style so the mercury scroll listener restyles only when scrollY
     * crosses the status bar height, not on every scroll event; it starts false.
     */
    private boolean titleBarDark; //标题栏是否处于透明样式
    private DeviceBean device;
    private CloudStorageServiceInfo paidServiceInfo;  //单设备分享服务信息
    private CloudStorageServiceInfo businessServiceInfo;  //企业分享服务信息
    private ArrayList<BusinessShareDeviceBean> businessDevices;// 企业分享设备信息列表
    private long deviceId;
    private int channelId;
    /**
     * Current service type (SERVICE_TYPE_PAID or SERVICE_TYPE_BUSINESS). It is set from the
     * intent, then changed by page selection, onNewIntent and the add or delete device responses;
     * it decides the title, the detail views, which request goes first and what the operate button
     * does.
     */
    private int serviceType;// 企业 OR 付费
    /**
     * Pager position of the business card, -1 until addBusinessCard adds it; it is 0 when that
     * card is alone and 1 when it follows the paid card.
     */
    private int businessPageIndex;
    /**
     * Pager position of the paid card: -1 before addPaidCard, then 0, because the paid card is
     * inserted at the front.
     */
    private int paidPageIndex;
    /**
     * Each request-id field holds the id returned by the latest AppDataManager request of its
     * kind. A negative id means the request did not start; a new request overwrites the old id, so
     * a late event for an older request no longer matches.
     */
    private int probationRequestId;//单设备付费分享-试用付费分享
    private int paidInfoRequestId;//单设备付费分享-获取服务信息
    private int businessInfoRequestId;//企业分享-获取服务信息
    private int latestServiceRequestId;//获取最新服务信息
    private int validDevicesRequestId;//获取分享设备列表
    private int addDeviceRequestId;//添加分享设备
    private int deleteDeviceRequestId;//删除分享设备
    private static final int SERVICE_TYPE_BUSINESS = 3; // 企业分享
    NestedScrollView scrollView;
    private boolean deviceListVisible;// 分享设备列表 可见性
    /**
     * When false, the next scroll with a non-zero offset snaps the view back to the top. Page
     * selection resets it; the guide scroll sets it to true so its own scroll is not undone.
     */
    private boolean scrollAdjusted;
    /**
     * The same list instance is handed to ServiceCardPagerAdapter, so adding or clearing here,
     * followed by notifyDataSetChanged, is how the pager's pages change.
     */
    private List<View> serviceCards = new ArrayList<>();
    /**
     * True once the second card has been appended after the first response. It is passed as
     * bgChange so that card's later response does not overwrite the operate text and title of the
     * visible card. loadServiceInfo resets it.
     */
    private boolean serviceCardsBuilt;//是否已添加另一服务卡片
    /**
     * Set by showBuyWayGuide when the guide must wait for a scroll to the bottom; the scroll
     * listener consumes it and runs the animation once.
     */
    private boolean pendingGuideShow;
    /**
     * Lets showRedPacketDialog show the dialog at most once per activity instance.
     */
    private boolean redPacketPending;//可被展示的红包弹框
    private boolean showExpiredInfo;
    /**
     * Product selector passed to MealSelectActivity. It starts at 0x44 and is replaced by param1
     * of a successful latest-service-info event.
     */
    private int mealSelectType;
    /**
     * Result of updateCurrentDeviceVisibility, kept so updateLayoutForServiceType can restore the
     * current-device card when the user pages back to the business card.
     */
    private boolean currentDeviceVisible;// 当前设备 可见性
    /**
     * When true, the service-info requests show a modal loading dialog instead of the card's own
     * loading state; the paid and business info handlers dismiss it and reset the flag.
     */
    private boolean needsRefresh;// 数据刷新标识

    private View centerLayout;
    private View mealLayout;
    private View deviceDivider;
    private TextView privilegeTv;
    private TextView illustrateTv;
    private View cloudStorageAdLayout;
    private CardView currentDeviceLayout;
    private CardView deviceListLayout;
    private ImageView deviceCoverIv;
    private TextView currentDeviceTv;
    private TextView deviceNameTv;
    private TextView deviceShareStatusTv;
    private Button deviceAddBtn;
    private TextView deviceInfoTitleTv;
    private TextView deviceInfoAddTv;
    private ImageView deviceMoreIv;
    private Button deviceInfoAddBtn;
    private View deviceInfoLayout;
    private View deviceContentLayout;
    private View buyWayLayout;
    private View paidShareAdLayout;
    private View businessShareAdLayout;
    private View buyWayGuideLayout;
    private ImageView buyWayGuideIv;
    private WrapContentHeightViewPager mealViewPager;
    private ServiceCardPagerAdapter serviceCardAdapter;
    private RecyclerView deviceRecyclerView;
    private CloudMealDataSource deviceAdapter;// 分享设备列表Adapter

    /**
     * Passes no service type, so initFromIntent picks business when the device is already in the
     * company share, and paid otherwise.
     */
    public static void startForDevice(Activity activity, long deviceID, int channelID, boolean showExpiredInfo) {
        Intent intent = new Intent(activity, ShareServiceActivity.class);
        intent.putExtra("extra_device_id", deviceID);
        intent.putExtra("extra_channel_id", channelID);
        intent.putExtra(SHOW_EXPIRED_INFO_EXTRA, showExpiredInfo);
        activity.startActivity(intent);
    }

    public static void startWithServiceType(Activity activity, long deviceID, int channelID, int shareServiceType, boolean showExpiredInfo) {
        Intent intent = new Intent(activity, ShareServiceActivity.class);
        intent.putExtra("extra_device_id", deviceID);
        intent.putExtra("extra_channel_id", channelID);
        intent.putExtra("extra_service_type", shareServiceType);
        intent.putExtra(SHOW_EXPIRED_INFO_EXTRA, showExpiredInfo);
        activity.startActivity(intent);
    }

    /**
     * Starts with request code 823; the title bar back button sets result 1 before finishing, so
     * the caller receives that.
     */
    public static void startForResult(Activity activity, long deviceID, int channelID, int shareServiceType, boolean showExpiredInfo) {
        Intent intent = new Intent(activity, ShareServiceActivity.class);
        intent.putExtra("extra_device_id", deviceID);
        intent.putExtra("extra_channel_id", channelID);
        intent.putExtra("extra_service_type", shareServiceType);
        intent.putExtra(SHOW_EXPIRED_INFO_EXTRA, showExpiredInfo);
        activity.startActivityForResult(intent, 823);
    }

    /**
     * Passes no device or channel id, so a fresh instance gets deviceId 0 and channelId -1. With
     * SINGLE_TOP and CLEAR_TOP, an instance already in the task is brought forward and gets
     * onNewIntent instead, keeping its device.
     */
    public static void startWithServiceFlags(Activity activity, int serviceType) {
        Intent intent = new Intent(activity, ShareServiceActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("extra_service_type", serviceType);
        activity.startActivity(intent);
    }

    /**
     * Same as startWithServiceFlags, plus the serve_trans flag that makes onResume show the
     * transfer-succeeded toast once.
     */
    public static void startWithServeTrans(Activity activity, int serviceType) {
        Intent intent = new Intent(activity, ShareServiceActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("extra_service_type", serviceType);
        intent.putExtra(SERVE_TRANS_EXTRA, true);
        activity.startActivity(intent);
    }

    public static void startForResultWithServiceType(Activity activity, int serviceType) {
        Intent intent = new Intent(activity, ShareServiceActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("extra_service_type", serviceType);
        activity.startActivityForResult(intent, 823);
    }

    // 事件回调
    IPCAppEvent.AppEventHandler appEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            if (event.id == paidInfoRequestId)
                handlePaidServiceInfo(event);
            else if (event.id == businessInfoRequestId)
                handleBusinessServiceInfo(event);
            else if (event.id == probationRequestId)
                handleProbationResult(event);
            else if (event.id == latestServiceRequestId)
                handleMealTypeEvent(event);
            else if (event.id == validDevicesRequestId)
                handleValidDevices(event);
            else if (event.id == addDeviceRequestId)
                handleSwitchToBusiness(event);
            else if (event.id == deleteDeviceRequestId)
                handleSwitchToPaid(event);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initFromIntent fixes serviceType and device before initViews picks
        // the first card, loadServiceInfo needs the card layouts initMealPager created, and
        // setupStatusBarAndScroll needs the views bound by bindDetailViews.
        super.onCreate(savedInstanceState);
        initFromIntent();
        setContentView(R.layout.activity_share_service);
        initViews();
        loadServiceInfo();
        setupStatusBarAndScroll();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // needsRefresh makes the reload show a modal loading dialog instead of the card's own
        // loading state. The new intent is held, so onResume reads its extras, and its service
        // type replaces the current one when it has one.
        setIntent(intent);
        serviceType = intent.getIntExtra("extra_service_type", serviceType);
        needsRefresh = true;
        refreshServiceData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initFromIntent; after this no event reaches the handlers.
        AppDataManager.unregisterEventListener(appEventHandler);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page views are recorded only for logged-in users, tagged with "ipc" or "nvr" and the
        // entrance key stored in AppSettings (empty when none).
        if (AppDataManager.appIsLogin()) {
            HashMap<String, String> values = new HashMap<>();// 记录设备类型
            values.put("dety", getDeviceType());
            values.put("enid", AppSettings.getValue(this, "share_pay_entrance_event", ""));// 记录从何处进入本页

            DataRecordUtils.recordPageView(DataRecordUtils.getPageKey(ShareServiceActivity.this),
                    ShareServiceActivity.this, AppDataManager.getUsername(), values);
        }
        if (getIntent().getBooleanExtra(SERVE_TRANS_EXTRA, false)) {
            // Clearing the extra on the held intent keeps the toast from showing again when
            // onResume runs later for the same intent.
            getIntent().putExtra(SERVE_TRANS_EXTRA, false);
            showToast(getString(R.string.serve_transfer_succeed));
        }
        // Only the first intro image is set at once; the rest are set in a runnable posted 32 ms
        // later on the main thread. The set runs again on every resume, and images 10 to 15 are
        // loaded only for the mercury brand, where setupStatusBarAndScroll makes them visible.
        introduceIv1.setImageResource(R.drawable.paid_share_introduce_1);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                introduceIv2.setImageResource(R.drawable.paid_share_introduce_2);
                introduceIv3.setImageResource(R.drawable.paid_share_introduce_3);
                introduceIv4.setImageResource(R.drawable.paid_share_introduce_4);
                introduceIv5.setImageResource(R.drawable.paid_share_introduce_5);
                introduceIv6.setImageResource(R.drawable.paid_share_introduce_6);
                introduceIv7.setImageResource(R.drawable.paid_share_introduce_7);
                introduceIv8.setImageResource(R.drawable.paid_share_introduce_8);
                introduceIv9.setImageResource(R.drawable.paid_share_introduce_9);
                if ("mercury".equalsIgnoreCase(getString(R.string.brand_type_mercury))) {
                    introduceIv10.setImageResource(R.drawable.paid_share_introduce_10);
                    introduceIv11.setImageResource(R.drawable.paid_share_introduce_11);
                    introduceIv12.setImageResource(R.drawable.paid_share_introduce_12);
                    introduceIv13.setImageResource(R.drawable.paid_share_introduce_13);
                    introduceIv14.setImageResource(R.drawable.paid_share_introduce_14);
                    introduceIv15.setImageResource(R.drawable.paid_share_introduce_15);
                }
                // 企业分享 图文介绍
                businessIntroduceIv1.setImageResource(R.drawable.business_share_introduce_00);
                businessIntroduceIv2.setImageResource(R.drawable.business_share_introduce_01);
                businessIntroduceIv3.setImageResource(R.drawable.business_share_introduce_02);
                businessIntroduceIv4.setImageResource(R.drawable.business_share_introduce_03);
                businessIntroduceIv5.setImageResource(R.drawable.business_share_introduce_04);

                businessIntroduceIv6Holder.setImageResource(R.drawable.business_share_introduce_05);
            }
        }, 32);

    }

    private void initFromIntent() {
        // Missing extras give deviceId 0, channelId -1 and serviceType -1; later code uses 0 as
        // "no device", and the requests map a negative channel to 0.
        deviceId = getIntent().getLongExtra("extra_device_id", 0);
        channelId = getIntent().getIntExtra("extra_channel_id", -1);
        serviceType = getIntent().getIntExtra("extra_service_type", -1);

        device = AppDataManager.devGetDeviceBeanById(deviceId, 0);
        // -1 means the caller named no service type. The company-share lookup then chooses
        // business when the device is already in it, and paid otherwise.
        if (serviceType == -1){
            if (AppDataManager.cloudStorageInquireDeviceInCompanyShare(device.getCloudDeviceID(), channelId))
                serviceType = SERVICE_TYPE_BUSINESS;// 企业分享
            else
                serviceType = SERVICE_TYPE_PAID;// 单设备付费分享
        }

        // Registered before loadServiceInfo issues any request, so no response event arrives
        // without a listener.
        AppDataManager.registerEventListener(appEventHandler);
        redPacketPending = true;
        showExpiredInfo = getIntent().getBooleanExtra(SHOW_EXPIRED_INFO_EXTRA, false);
        mealSelectType = 0x44;//meal类型选择
        needsRefresh = false;
        // Both indices start at -1, which matches no pager position until a card is added.
        businessPageIndex = -1;
        paidPageIndex = -1;
        serviceCardsBuilt = false;
        scrollAdjusted = false;
    }

    /**
     * initMealPager must run before bindDetailViews, and bindDetailViews ends with
     * updateLayoutForServiceType, which needs every detail view bound.
     */
    private void initViews() {
        initTitleBar();
        initMealPager();
        bindDetailViews();
    }

    /**
     * Resets the title to the bright style, drops the pager back to the single card for
     * serviceType (as new card objects), and reapplies the detail section. refreshServiceData then
     * requests data for that card.
     */
    private void refreshAll() {
        updateTitleBarStyle(true);
        rebuildServiceCards();
        updateLayoutForServiceType();
    }

    /**
     * For the mercury brand the title bar sits transparent over the content, pushed down by the
     * status bar height. Its listener switches styles at that height: with a 72 px status bar,
     * scrollY 80 gives the bright title and scrollY 40 the transparent one. Intro images 10 to 15
     * appear only for this brand.
     */
    private void setupStatusBarAndScroll() {
        if ("mercury".equalsIgnoreCase(getString(R.string.brand_type_mercury))) {
            titleBar.setDividerVisible(View.GONE);
            updateTitleBarStyle(false);
            ((ConstraintLayout.LayoutParams) titleBar.getLayoutParams())
                    .setMargins(0, ScreenUtils.getStatusBarHeight(this), 0, 0);// 适配状态栏

            statusBar.transparentStatusBar().statusBarDarkFont(false).init();
            // NestedScrollView keeps a single scroll listener, so for mercury this one replaces
            // the listener set in bindDetailViews.
            scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (scrollY >= ScreenUtils.getStatusBarHeight(ShareServiceActivity.this)) {// 浅色title
                        if (titleBarDark) {// 保证只调用一遍
                            resetStatusBar();
                            updateTitleBarStyle(true);
                            titleBarDark = false;
                        }
                    } else {// 深色title
                        if (!titleBarDark) {
                            statusBar.transparentStatusBar().statusBarDarkFont(false).init();
                            updateTitleBarStyle(false);
                            titleBarDark = true;
                        }
                    }
                }
            });
            introduceIv10.setVisibility(View.VISIBLE);
            introduceIv11.setVisibility(View.VISIBLE);
            introduceIv12.setVisibility(View.VISIBLE);
            introduceIv13.setVisibility(View.VISIBLE);
            introduceIv14.setVisibility(View.VISIBLE);
            introduceIv15.setVisibility(View.VISIBLE);
        } else {
            introduceIv10.setVisibility(View.GONE);
            introduceIv11.setVisibility(View.GONE);
            introduceIv12.setVisibility(View.GONE);
            introduceIv13.setVisibility(View.GONE);
            introduceIv14.setVisibility(View.GONE);
            introduceIv15.setVisibility(View.GONE);
        }
    }


    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.cloud_service_activity_titlebar);
        updateTitleBarStyle(true);
        titleBar.getLeftIv().setTag(getString(R.string.operands_back));
        titleBar.getRightText().setTag(getString(R.string.operands_orders));
    }

    /**
     * provide UI update for title bar with background being dark or bright
     */
    private void updateTitleBarStyle(boolean isBgBright) {
        if (isBgBright) {
            titleBar.setLeftImage(R.drawable.selector_titlebar_back_light, this)
                    .setRightTextColorAndListener(getString(R.string.order), getResources().getColor(R.color.text_black_87), this)
                    .setCenterTextColor(getString(R.string.paid_share_title), getResources().getColor(R.color.text_black_87));
            titleBar.setTitleBarColor(getResources().getColor(R.color.white));
            if (serviceType == SERVICE_TYPE_BUSINESS){
                titleBar.setCenterText(getString(R.string.share_business_share));
                titleBar.getRightText().setVisibility(View.GONE);
            }
        } else {
            titleBar.setLeftImage(R.drawable.selector_titlebar_back_dark, this)
                    .setCenterTextColor(getString(R.string.paid_share_title), getResources().getColor(R.color.white))
                    .setRightTextColorAndListener(getString(R.string.order), getResources().getColor(R.color.white), this);
            titleBar.setTitleBarColor(getResources().getColor(R.color.transparent));
            if (serviceType == SERVICE_TYPE_BUSINESS){
                titleBar.setCenterText(getString(R.string.share_business_share));
                titleBar.getRightText().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only the card for the current serviceType is added here; the other card may be appended
     * after the first service-info response.
     */
    private void initMealPager() {
        mealLayout = findViewById(R.id.cloud_service_meal_layout);
        mealViewPager = (WrapContentHeightViewPager) findViewById(R.id.cloud_service_meal_vp);

        if (serviceType == SERVICE_TYPE_BUSINESS)
            addBusinessCard();
        else
            addPaidCard();

        mealViewPager.setPageMargin(ScreenUtils.dp2px(8, ShareServiceActivity.this));
        serviceCardAdapter = new ShareServiceActivity.ServiceCardPagerAdapter(serviceCards);
        mealViewPager.setAdapter(serviceCardAdapter);
        mealViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Re-arms the first-scroll snap, so the first scroll after a page change returns
                // the detail area to the top.
                scrollAdjusted = false;
                if (position == businessPageIndex){// 企业分享
                    serviceType = SERVICE_TYPE_BUSINESS;
                    if (businessServiceInfo != null)
                        updateBusinessCardState(businessServiceInfo.getState(), false);
                } else if (position == paidPageIndex){// 单设备付费分享
                    serviceType = SERVICE_TYPE_PAID;
                    if (paidServiceInfo != null)
                        updatePaidCardState(paidServiceInfo.getState(), false);
                }
                updateTitleBarStyle(true);
                updateLayoutForServiceType();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 根据服务类型重建服务卡片
     */
    private void rebuildServiceCards() {
        serviceCards.clear();
        if (serviceType == SERVICE_TYPE_BUSINESS)
            addBusinessCard();
        else
            addPaidCard();
        serviceCardAdapter.notifyDataSetChanged();
    }

    // 企业分享
    private void addBusinessCard() {
        businessShareCardLayout = new TPCommonServiceCardLayout(ShareServiceActivity.this);
        businessShareCardLayout.getDevNameTv().setText(AppDataManager.getUsername());
        businessShareCardLayout.setListener(this);
        businessShareCardLayout.setStyle(3);
        businessShareCardLayout.setCurServiceInfo(businessServiceInfo);
        businessShareCardLayout.setShowExpiredInfo(true);
        if (!"mercury".toLowerCase().equals(getString(R.string.brand_type_mercury))){
            serviceCards.add(businessShareCardLayout);
            if (serviceCards.size() == 1)
                businessPageIndex = 0;
            else
                businessPageIndex = 1;
        }
    }

    // 单设备付费分享
    private void addPaidCard() {
        paidShareCardLayout = new TPCommonServiceCardLayout(this);
        paidShareCardLayout.getDevNameTv().setText(device.isNVR() ? DateUtils.getChannelName(device, channelId) : device.getAlias());
        paidShareCardLayout.setListener(this);
        paidShareCardLayout.setStyle(1);
        paidShareCardLayout.setCurServiceInfo(paidServiceInfo);
        paidShareCardLayout.setShowExpiredInfo(showExpiredInfo);
        serviceCards.add(0, paidShareCardLayout);// 付费分享卡片位于第0项
        paidPageIndex = 0;
        if (serviceCards.size() > 1)
            businessPageIndex = 1;
    }

    /**
     * Binds the detail area below the pager and wires its click targets to onClick.
     */
    private void bindDetailViews() {
        centerLayout = findViewById(R.id.center_layout);
        privilegeTv = (TextView) findViewById(R.id.cloud_service_privilege_tv);
        illustrateTv = (TextView) findViewById(R.id.service_illustrate_tv);
        cloudStorageAdLayout = findViewById(R.id.cloud_storage_ad_layout);
        currentDeviceLayout = (CardView) findViewById(R.id.share_service_current_device_layout);// 当前设备信息
        deviceListLayout = (CardView) findViewById(R.id.share_service_device_list_layout);//分享设备信息列表
        deviceListLayout.setOnClickListener(this);
        buyWayLayout = findViewById(R.id.share_service_buy_way_layout);// “查看购买方式”

        privilegeTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // Paint.setFlags replaces every flag, which drops anti-aliasing, so the next line turns it
        // back on.
        illustrateTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        illustrateTv.getPaint().setAntiAlias(true);// 抗锯齿
        illustrateTv.setOnClickListener(this);

        // The shared ad layout shows its paid-share detail and hides its cloud-storage detail.
        cloudStorageAdLayout.findViewById(R.id.paid_share_ad_detail_layout).setVisibility(View.VISIBLE);
        cloudStorageAdLayout.findViewById(R.id.cloud_storage_ad_detail_layout).setVisibility(View.GONE);

        scrollView = (NestedScrollView) findViewById(R.id.cloud_service_scrollView);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // First scroll after a page change: if the view has moved off the top, it jumps
                // back and the flag is set, so later scrolls are left alone.
                if (!scrollAdjusted && scrollView.getScrollY() != 0) { // 首次滚动时回到顶部
                    scrollView.scrollTo(scrollX, 0);
                    scrollAdjusted = true;
                }
                Rect scrollBounds = new Rect();
                centerLayout.getLocalVisibleRect(scrollBounds);
                int drawHeight = scrollBounds.bottom - scrollBounds.top;
                // Fires when the visible part of centerLayout reaches within 50 px of its bottom.
                // With a measured height of 2000, a visible height of 1200 and scrollY 760, the
                // sum is 1960, which satisfies both tests, so the pending guide animates once.
                if (centerLayout.getMeasuredHeight() >= drawHeight + scrollY
                        && centerLayout.getMeasuredHeight() - 50 < drawHeight + scrollY
                        && pendingGuideShow) {// 滚动到底部附近时展示引导图
                    pendingGuideShow = false;
                    animateBuyWayGuide();
                }
            }
        });
        operateTv = (TextView) findViewById(R.id.service_operate_tv);
        operateTv.setOnClickListener(this);

        paidShareAdLayout = findViewById(R.id.paid_share_ad_layout);
        businessShareAdLayout = findViewById(R.id.business_share_ad_layout);
        buyWayGuideLayout = findViewById(R.id.share_service_buy_way_guide_layout);
        buyWayGuideLayout.setOnClickListener(this);
        buyWayGuideIv = (ImageView) findViewById(R.id.share_service_buy_way_guide_iv);

        introduceIv1 = (ImageView) findViewById(R.id.introduce_1);
        introduceIv2 = (ImageView) findViewById(R.id.introduce_2);
        introduceIv3 = (ImageView) findViewById(R.id.introduce_3);
        introduceIv4 = (ImageView) findViewById(R.id.introduce_4);
        introduceIv5 = (ImageView) findViewById(R.id.introduce_5);
        introduceIv6 = (ImageView) findViewById(R.id.introduce_6);
        introduceIv7 = (ImageView) findViewById(R.id.introduce_7);
        introduceIv8 = (ImageView) findViewById(R.id.introduce_8);
        introduceIv9 = (ImageView) findViewById(R.id.introduce_9);
        introduceIv10 = (ImageView) findViewById(R.id.introduce_10);
        introduceIv11 = (ImageView) findViewById(R.id.introduce_11);
        introduceIv12 = (ImageView) findViewById(R.id.introduce_12);
        introduceIv13 = (ImageView) findViewById(R.id.introduce_13);
        introduceIv14 = (ImageView) findViewById(R.id.introduce_14);
        introduceIv15 = (ImageView) findViewById(R.id.introduce_15);

        // 企业分享 图文介绍
        businessIntroduceIv1 = (ImageView) findViewById(R.id.business_share_introduce_1);
        businessIntroduceIv2 = (ImageView) findViewById(R.id.business_share_introduce_2);
        businessIntroduceIv3 = (ImageView) findViewById(R.id.business_share_introduce_3);
        businessIntroduceIv4 = (ImageView) findViewById(R.id.business_share_introduce_4);
        businessIntroduceIv5 = (ImageView) findViewById(R.id.business_share_introduce_5);

        businessIntroduceIv6Holder = (ImageView) findViewById(R.id.business_share_introduce_6);

        updateLayoutForServiceType();
    }

    /**
     * 展示详情,按照服务类型区分
     */
    private void updateLayoutForServiceType() {
        if (serviceType == SERVICE_TYPE_PAID) {// 单设备付费分享
            privilegeTv.setText(R.string.paid_share_privilege);
            illustrateTv.setText(R.string.paid_share_introduce);
            ViewUtils.setViewsVisibility(View.GONE, currentDeviceLayout, deviceListLayout, buyWayLayout, businessShareAdLayout);
            ViewUtils.setViewsVisibility(View.VISIBLE, paidShareAdLayout, cloudStorageAdLayout);

        } else if (serviceType == SERVICE_TYPE_BUSINESS) {// 企业分享
            privilegeTv.setText(R.string.business_share_privilege);
            illustrateTv.setText(R.string.business_share_introduce);
            ViewUtils.setViewsVisibility(View.VISIBLE, buyWayLayout, businessShareAdLayout);
            ViewUtils.setViewsVisibility(View.GONE, paidShareAdLayout, cloudStorageAdLayout);
            currentDeviceLayout.setVisibility(currentDeviceVisible ? View.VISIBLE : View.GONE);
            deviceListLayout.setVisibility(deviceListVisible ? View.VISIBLE : View.GONE);

            // The device list's top margin is 6 dp when it sits directly under the pager, and 24
            // dp when the current-device card is above it.
            if (deviceListLayout.getVisibility() == View.VISIBLE) {// 边距补充
                ConstraintLayout.LayoutParams deviceListParams = (ConstraintLayout.LayoutParams) deviceListLayout.getLayoutParams();
                if (currentDeviceLayout.getVisibility() == View.GONE)
                    deviceListParams.topMargin = ScreenUtils.dp2px(6, this);
                else
                    deviceListParams.topMargin = ScreenUtils.dp2px(24, this);
                deviceListLayout.setLayoutParams(deviceListParams);
            }
        }
    }

    // 当前设备
    private void bindCurrentDevice() {
        deviceDivider = findViewById(R.id.share_device_divider);
        deviceCoverIv = (ImageView) findViewById(R.id.share_device_cover_iv);
        currentDeviceTv = (TextView) findViewById(R.id.share_device_current_device_tv);
        deviceNameTv = (TextView) findViewById(R.id.share_device_name_tv);
        deviceShareStatusTv = (TextView) findViewById(R.id.share_device_share_status_tv);
        deviceAddBtn = (Button) findViewById(R.id.share_device_add_btn);

        deviceAddBtn.setOnClickListener(this);

        deviceNameTv.setText(device.isNVR() ? DateUtils.getChannelName(device, channelId) : device.getAlias());
        currentDeviceTv.setVisibility(View.VISIBLE);
        deviceDivider.setVisibility(View.GONE);
        ImagePathUtil.loadDeviceCover(this, device, channelId, deviceCoverIv);

        String deviceShareStatus = device.getShareStatusString();
        if (!TextUtils.isEmpty(deviceShareStatus)&&TextUtils.equals(deviceShareStatus,getString(R.string.share_detail_social_sharing))){
            deviceShareStatusTv.setVisibility(View.VISIBLE);
        }else {
            deviceShareStatusTv.setVisibility(View.GONE);
        }

    }

    private void updateCurrentDeviceVisibility(){
        // Hidden when there is no device id, when the device is already in the company share, or
        // when the business state is not 1. The deviceId test comes first, so the other two run
        // only for a real device id. When shown, the card appears only while the business page is
        // current.
        if (deviceId == 0 ||
                AppDataManager.cloudStorageInquireDeviceInCompanyShare(device.getCloudDeviceID(), channelId) ||// 当前设备已经被提供在企业分享之中
                businessServiceInfo.getState() != 1){

            currentDeviceVisible = false;
            currentDeviceLayout.setVisibility(View.GONE);
        } else {
            currentDeviceVisible = true;
            currentDeviceLayout.setVisibility(mealViewPager.getCurrentItem() == businessPageIndex ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Rebuilt on each successful business info response. The adapter gets the current device and
     * channel, so it can tell that row apart, and any row click opens device management. Nested
     * scrolling is off, so the list scrolls with the outer NestedScrollView.
     */
    private void initDeviceList() {
        deviceContentLayout = findViewById(R.id.share_service_device_content_layout);
        deviceInfoLayout = findViewById(R.id.share_service_device_info_layout);
        deviceInfoTitleTv = (TextView) findViewById(R.id.share_service_device_info_title_tv);
        deviceInfoAddTv = (TextView) findViewById(R.id.share_service_device_info_add_tv);
        deviceInfoAddBtn = (Button) findViewById(R.id.share_device_info_add_btn);
        deviceMoreIv = (ImageView) findViewById(R.id.share_service_device_more_iv);
        deviceInfoAddBtn.setOnClickListener(this);

        deviceAdapter = new CloudMealDataSource(this, R.layout.listitem_business_share_device);
        deviceAdapter.setDevice(deviceId, channelId);
        deviceAdapter.setOnItemClickListener(this);
        deviceAdapter.setStyle(1);
        deviceRecyclerView = (RecyclerView) findViewById(R.id.share_service_device_rv);
        deviceRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        deviceRecyclerView.setNestedScrollingEnabled(false);
        deviceRecyclerView.setAdapter(deviceAdapter);
    }

    /**
     * Business state 5 hides the list; state 3 shows only the management header with the more
     * icon. Any other state reads the valid device list: with deviceNum 10 and 6 devices, the
     * title shows 6, the add text shows 4 free slots and the adapter gets the first 4 rows. An
     * empty or null list shows the default title and the add button. The list is visible only
     * while the business page is current.
     */
    private void updateDeviceSection() {
        deviceListVisible = true;
        if (businessServiceInfo.getState() == 5){
            deviceListVisible = false;
            deviceListLayout.setVisibility(View.GONE);
        } else if (businessServiceInfo.getState() == 3){
            deviceListLayout.setVisibility(mealViewPager.getCurrentItem() == businessPageIndex ? View.VISIBLE : View.GONE);

            deviceInfoTitleTv.setText(R.string.share_service_device_manage);
            ViewUtils.setViewsVisibility(View.GONE, deviceInfoAddBtn, deviceInfoAddTv, deviceContentLayout);
            deviceMoreIv.setVisibility(View.VISIBLE);
        } else {
            deviceListLayout.setVisibility(mealViewPager.getCurrentItem() == businessPageIndex ? View.VISIBLE : View.GONE);
            // 可展示的设备列表
            businessDevices = AppDataManager.devGetBusinessValidDeviceList();
            // Flags the entry for this activity's device and channel in the fetched list before it
            // is shown.
            ShareExpiryHelper.markCurrentDevice(businessDevices, deviceId, channelId);
            if (businessDevices != null && !businessDevices.isEmpty()) {
                ViewUtils.setViewsVisibility(View.VISIBLE, deviceMoreIv, deviceInfoAddTv, deviceContentLayout);
                deviceInfoAddBtn.setVisibility(View.GONE);
                deviceInfoTitleTv.setText(getString(R.string.share_service_device_info, businessDevices.size()));
                deviceInfoAddTv.setText(getString(R.string.share_service_device_info_add, businessServiceInfo.getDeviceNum() - businessDevices.size()));

                if (businessDevices.size() < MAX_DISPLAY_DEVICES)
                    deviceAdapter.setData(businessDevices);
                else
                    deviceAdapter.setData(businessDevices.subList(0, MAX_DISPLAY_DEVICES));
            } else { // 可分享设备 为空
                deviceInfoTitleTv.setText(R.string.share_service_device_info_default);
                ViewUtils.setViewsVisibility(View.GONE, deviceMoreIv, deviceInfoAddTv, deviceContentLayout);
                deviceInfoAddBtn.setVisibility(View.VISIBLE);
            }
        }

        if (deviceListLayout.getVisibility() == View.VISIBLE) { // 设备信息卡片与其他卡片间距, 调整边距
            ConstraintLayout.LayoutParams deviceListParams = (ConstraintLayout.LayoutParams) deviceListLayout.getLayoutParams();
            if (currentDeviceLayout.getVisibility() == View.GONE)//当前设备不展示
                deviceListParams.topMargin = ScreenUtils.dp2px(6, this);
            else
                deviceListParams.topMargin = ScreenUtils.dp2px(24, this);
            deviceListLayout.setLayoutParams(deviceListParams);
        }
    }

    /**
     * State 1 puts the card in applyState(0) and states 0, 3 and 5 in applyState(1). Other values
     * only refresh the card's service info. bgChange true skips the operate text and title, so a
     * card appended in the background does not relabel the visible one. In state 3 the label
     * depends on showExpiredInfo.
     */
    private void updatePaidCardState(int state, boolean bgChange) {
        paidShareCardLayout.setCurServiceInfo(paidServiceInfo);
        switch (state) {
            case 0:
                paidShareCardLayout.applyState(1);
                if (!bgChange) {
                    operateTv.setText(R.string.paid_share_upgrade);
                    titleBar.setCenterText(getString(R.string.paid_share_title));
                }
                break;
            case 1:
                paidShareCardLayout.applyState(0);
                if (!bgChange) {
                    operateTv.setText(R.string.service_operate_extend);
                    titleBar.setCenterText(getString(R.string.paid_share_privilege_title));
                }
                break;
            case 3:
                paidShareCardLayout.applyState(1);
                if (!bgChange) {
                    operateTv.setText(showExpiredInfo ? R.string.service_meal_operate_continue : R.string.paid_share_upgrade);
                    titleBar.setCenterText(getString(R.string.paid_share_title));
                }
                break;
            case 5:
                paidShareCardLayout.applyState(1);
                if (!bgChange) {
                    operateTv.setText(R.string.paid_share_upgrade);
                    titleBar.setCenterText(getString(R.string.paid_share_title));
                }
                break;
        }
    }

    /**
     * When not in the background, the ShareExpiryHelper availability flag is set to false for
     * business state 3 and to true for any other state, and the title is set to the business
     * title. The card and operate text then follow the same state mapping as the paid card, with
     * business labels.
     */
    private void updateBusinessCardState(int state, boolean bgChange) {
        businessShareCardLayout.setCurServiceInfo(businessServiceInfo);
        if (!bgChange){
            if (businessServiceInfo.getState() == 3){
                if (ShareExpiryHelper.isServiceAvailable())
                    ShareExpiryHelper.setServiceAvailable(false);
            }else {
                if (!ShareExpiryHelper.isServiceAvailable())
                    ShareExpiryHelper.setServiceAvailable(true);
            }

            titleBar.setCenterText(getString(R.string.share_business_share));
        }
        switch (state) {
            case 0:
                businessShareCardLayout.applyState(1);
                if (!bgChange) operateTv.setText(R.string.business_share_upgrade);
                break;
            case 1:
                businessShareCardLayout.applyState(0);
                if (!bgChange) operateTv.setText(R.string.service_operate_extend);
                break;
            case 3:
                businessShareCardLayout.applyState(1);
                if (!bgChange) operateTv.setText(R.string.service_meal_operate_continue);
                break;
            case 5:
                businessShareCardLayout.applyState(1);
                if (!bgChange) operateTv.setText(R.string.business_share_upgrade);
                break;
        }
    }

    /**
     * 显示购买方式引导图
     */
    private void showBuyWayGuide() {
        switch (businessServiceInfo.getState()) {
            case 1:
                buyWayGuideIv.setImageResource(R.drawable.shareservice_purchase2);
                break;
            case 3:
                buyWayGuideIv.setImageResource(R.drawable.shareservice_purchase3);
                break;
            case 5:
                buyWayGuideIv.setImageResource(R.drawable.shareservice_purchase1);
                break;
            default:
                buyWayGuideIv.setImageResource(R.drawable.shareservice_purchase1);
                break;
        }
        Rect scrollBounds = new Rect();
        centerLayout.getLocalVisibleRect(scrollBounds);
        int drawHeight = scrollBounds.bottom - scrollBounds.top;
        if (centerLayout.getMeasuredHeight() == drawHeight + scrollView.getScrollY())
            animateBuyWayGuide();
        else {
            pendingGuideShow = true;//延时展示
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollAdjusted = true;
                    // Scrolling to the full measured height overshoots, and NestedScrollView
                    // clamps it to the largest valid offset, which is the bottom.
                    scrollView.scrollTo(scrollView.getScrollX(), centerLayout.getMeasuredHeight());
                }
            });
        }
    }

    /**
     * Places the guide image just above the buy-way row: bottom margin = screen height minus the
     * row's on-screen top, plus 8 dp. With a 1920 px screen, a top of 1500 and 8 dp equal to 24
     * px, the margin is 444. The overlay then fades in over 500 ms.
     */
    private void animateBuyWayGuide() {
        Rect ractangle = new Rect();
        buyWayLayout.getGlobalVisibleRect(ractangle);
        ConstraintLayout.LayoutParams guideIvParams = (ConstraintLayout.LayoutParams) buyWayGuideIv.getLayoutParams();
        guideIvParams.bottomMargin = (ScreenUtils.getScreenSize(this)[1] - ractangle.top) + ScreenUtils.dp2px(8, ShareServiceActivity.this);
        buyWayGuideIv.requestLayout();
        buyWayGuideLayout.setVisibility(View.VISIBLE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(500L);
        buyWayGuideLayout.startAnimation(alphaAnimation);
    }

    /**
     * One handler for every view given this as its listener, including the title bar back icon and
     * order text; ids not listed are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.service_operate_tv:
                onOperateClick();
                break;
            case R.id.service_illustrate_tv:
                CloudServiceAgreementActivity.start(this, 4);
                break;
            case R.id.share_service_device_list_layout:
                ShareBusinessDeviceActivity.start(this, deviceId, channelId, businessServiceInfo);
                break;
            case R.id.share_device_info_add_btn:
                ShareBusinessDeviceAddActivity.start(this, deviceId, channelId, businessServiceInfo.getDeviceNum());
                break;
            case R.id.share_service_buy_way_guide_layout:
                // Tapping anywhere on the guide overlay hides it; it shows again only through
                // showBuyWayGuide.
                buyWayGuideLayout.setVisibility(View.GONE);
                break;
            case R.id.share_device_add_btn:
                addDeviceToCompanyShare();
                break;
            case R.id.title_bar_left_back_iv:
                setResult(1);
                finish();
                break;
            case R.id.title_bar_right_tv:
                OrderActivity.startOrderActivity(this, 0, 1);
                break;
            default:
                break;
        }
    }

    /**
     * Any row, whatever its position, opens device management with the current business service
     * info.
     */
    @Override
    public void onItemClicked(int position) {
        ShareBusinessDeviceActivity.start(this, deviceId, channelId, businessServiceInfo);// 跳转分享设备管理
    }

    /**
     * Type 0 is reported as "ipc" and any other type as "nvr" in the recorded analytics values.
     */
    @Override
    public String getDeviceType(){
        return device.getType() == 0 ? "ipc" : "nvr";
    }

    /**
     * After one call the flag is cleared, so later calls do nothing. Using the red packet starts
     * the probation request before the dialog closes.
     */
    private void showRedPacketDialog() {
        if (redPacketPending) {
            RedPacketDialog.newInstance((String) null)
                    .setListener(new RedPacketDialog.OnUseListener() {
                        @Override
                        public void onUse(RedPacketDialog dialog) {
                            openProbationService();
                            dialog.dismiss();
                        }
                    })
                    .show(getFragmentManager(), dialogTag);
            redPacketPending = false;//已展示，不需要再次展示
        }
    }

    /**
     * Business shows the buy-way guide. For paid, state 1 goes straight to meal selection. For
     * other states: a device already in the company share first asks to be removed (the delete
     * response then opens meal selection); when business is in state 1 with a free slot, it offers
     * to join business instead; otherwise it opens meal selection.
     */
    private void onOperateClick() {
        recordOperateClick();// 记录操作
        if (serviceType == SERVICE_TYPE_BUSINESS) {
            showBuyWayGuide();
        } else {
            if (paidServiceInfo.getState() != 1) {
                if (AppDataManager.cloudStorageInquireDeviceInCompanyShare(device.getCloudDeviceID(), channelId)) {
                    // 当前设备已属于企业分享，确认后从企业分享中移除
                    TipsDialog.newInstance(getString(R.string.business_share_join_video_share_remove_business),
                            null, false, false)
                            .addButton(1, getString(R.string.common_cancel))
                            .addButton(2,
                                    getString(R.string.share_service_continue_join), R.color.theme_highlight_on_bright_bg)
                            .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                                @Override
                                public void onButtonClickListener(int tag, TipsDialog dialog) {
                                    if (tag == 2)
                                        removeDeviceFromCompanyShare();
                                    dialog.dismiss();
                                }
                            }).show(getFragmentManager(), dialogTag);

                } else if (businessServiceInfo != null && businessServiceInfo.getState() == 1
                        && businessDevices.size() < businessServiceInfo.getDeviceNum()) {
                    // 企业分享服务可用,添加设备至企业分享
                    TipsDialog.newInstance(getString(R.string.business_share_join_business_content),
                            null, false, false)
                            .addButton(1, getString(R.string.business_share_not_join_business))
                            .addButton(2, getString(R.string.business_share_join_business), R.color.theme_highlight_on_bright_bg)
                            .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                                @Override
                                public void onButtonClickListener(int tag, TipsDialog dialog) {
                                    if (tag == 2)
                                        addDeviceToCompanyShare();
                                    else if (tag == 1)
                                        MealSelectActivity.startMealSelectWithProduct(ShareServiceActivity.this, device.getDeviceID(),
                                                channelId, 1, mealSelectType);
                                    dialog.dismiss();
                                }
                            }).show(getFragmentManager(), dialogTag);

                } else {
                    MealSelectActivity.startMealSelectWithProduct(this, device.getDeviceID(),
                            channelId, 1, mealSelectType);
                }
            } else // 直接购买套餐
                MealSelectActivity.startMealSelectWithProduct(this, device.getDeviceID(),
                        channelId, 1, mealSelectType);
        }
    }

    /**
     * The event key is the page key, the pay operand and the click action joined by dots; nothing
     * is recorded when the page key is null or empty.
     */
    private void recordOperateClick() {
        HashMap<String, String> values = new HashMap<>();// 记录设备类型
        values.put("dety", getDeviceType());
        values.put("enid", AppSettings.getValue(this, "share_pay_entrance_event", ""));// 记录从何处进入本页
        String prePage = DataRecordUtils.getPageKey(this);
        if (prePage != null && !prePage.isEmpty())
            DataRecordUtils.recordEvent(prePage
                            .concat(".").concat(getString(R.string.operands_pay))
                            .concat(".").concat(getString(R.string.action_click)),
                    AppDataManager.getUsername(), this, values);
    }

    @Override
    public void onRefreshClicked() {

    }

    /**
     * Records a click on the product list, then opens the meal list with an empty list, plus the
     * device, channel and current service type.
     */
    @Override
    public void onTimeLeftClicked() {
        //action_click 产品列表
        DataRecordUtils.recordAction(getString(R.string.operands_products),
                getString(R.string.action_click),
                AppDataManager.getUsername(), this,
                new HashMap<String, String>());
        CloudMealListActivity.launch(this, new ArrayList<CloudStorageServiceInfo>(),
                deviceId, channelId, serviceType);

    }

    /**
     * Business shows the buy-way guide. For paid, less than one whole remaining day opens a dialog
     * whose buy button runs onOperateClick; otherwise meal selection opens in mode 2.
     */
    @Override
    public void onEnableClicked() {
        if (serviceType == SERVICE_TYPE_BUSINESS)
            showBuyWayGuide();
        else {
            if (computeRemainingDays() < 1) {// 剩余时间不足1天
                TipsDialog.newInstance(getString(R.string.paid_share_upgrade_time_not_sufficient),
                        null, false, false)
                        .addButton(1, getString(R.string.common_cancel))
                        .addButton(2, getString(R.string.paid_share_upgrade_buy), R.color.theme_highlight_on_bright_bg)
                        .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                            @Override
                            public void onButtonClickListener(int tag, TipsDialog dialog) {
                                if (tag == 2)
                                    onOperateClick();
                                dialog.dismiss();
                            }
                        }).show(getFragmentManager(), dialogTag);
            } else
                MealSelectActivity.startMealSelect(this, device.getDeviceID(), channelId, 2);
        }
    }

    @Override
    public void onUnuseClicked() {
        onOperateClick();
    }

    /**
     * Rebuilds the cards and re-requests data; needsRefresh is not set here, so the card's own
     * loading state is shown rather than the modal dialog.
     */
    @Override
    public void onReloadClicked() {
        refreshServiceData();
    }

    /**
     * 获取服务信息卡片：套餐类型、到期时间
     */
    private void loadServiceInfo() {
        serviceCardsBuilt = false;
        if (serviceType == SERVICE_TYPE_BUSINESS)// 进入企业卡片
            requestBusinessServiceInfo();
        else// 进入付费卡片
            requestPaidServiceInfo();
    }

    /**
     * Cards are rebuilt before the request, so the loading and error states land on the new card
     * objects rather than the discarded ones.
     */
    private void refreshServiceData(){
        refreshAll();
        loadServiceInfo();
    }

    /**
     * A negative channel is sent as 0. If the request cannot start (negative id), the card shows
     * load state 1 at once. Otherwise either the modal dialog shows (needsRefresh) or the card
     * shows load state 0 and the operate button hides until the response.
     */
    private void requestPaidServiceInfo() {
        paidInfoRequestId = AppDataManager.paidShareReqGetServiceInfo(device.getCloudDeviceID(),
                channelId < 0 ? 0 : channelId);
        if (paidInfoRequestId < 0) {
            paidShareCardLayout.setLoadState(1);
        } else {
            if (needsRefresh){
                showLoading((String) null);
            } else {
                paidShareCardLayout.setLoadState(0);
                operateTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same flow as the paid request, for the account's current company-share service; no device or
     * channel is sent.
     */
    private void requestBusinessServiceInfo() {
        businessInfoRequestId = AppDataManager.cloudStorageReqGetCurrentCompanyShareService();
        if (businessInfoRequestId < 0) {
            businessShareCardLayout.setLoadState(1);
        } else {
            if (needsRefresh){
                showLoading((String) null);
            } else {
                businessShareCardLayout.setLoadState(0);
                operateTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 请求最新的服务信息，用于更新套餐选择类型
     */
    private void requestLatestServiceInfo() {
        latestServiceRequestId = AppDataManager.cloudStorageReqGetLatestServiceInfo(
                device.getCloudDeviceID(), channelId < 0 ? 0 : channelId);
        if (latestServiceRequestId < 0){
        }
    }

    /**
     * The loading dialog shown here is dismissed by handleValidDevices whatever the result; a
     * request that cannot start only shows the error toast.
     */
    private void requestValidDevices() {
        validDevicesRequestId = AppDataManager.cloudStorageReqGetValidDevicesOfCompanyShare();
        if (validDevicesRequestId < 0){
            showToast(AppDataManager.getErrorMessage(validDevicesRequestId));
        } else {
            showLoading((String) null);
        }
    }

    /**
     * When the list is full (for example 5 devices with deviceNum 5) only an informational dialog
     * appears. Otherwise a one-item request adds this device and channel, and
     * handleSwitchToBusiness takes the response.
     */
    private void addDeviceToCompanyShare() {
        if (businessDevices.size() >= businessServiceInfo.getDeviceNum()) {
            TipsDialog.newInstance(getString(R.string.business_share_device_max_count),
                    null, false, false)
                    .addButton(2, getString(R.string.common_known), R.color.theme_highlight_on_bright_bg)
                    .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                        @Override
                        public void onButtonClickListener(int tag, TipsDialog dialog) {
                            dialog.dismiss();
                        }
                    }).show(getFragmentManager(), dialogTag);
        } else {
            ArrayList<BusinessShareDeviceBean> deviceBeans = new ArrayList<>();
            deviceBeans.add(new BusinessShareDeviceBean(device.getCloudDeviceID(), deviceId, channelId));
            addDeviceRequestId = AppDataManager.cloudStorageReqAddValidDevicesInCompanyShare(deviceBeans, deviceBeans.size());
            if (addDeviceRequestId < 0) {
                showToast(AppDataManager.getErrorMessage(addDeviceRequestId));
            } else {
                showLoading((String) null);
            }
        }
    }

    /**
     * Removes this device and channel with no capacity check; handleSwitchToPaid takes the
     * response and also opens meal selection.
     */
    private void removeDeviceFromCompanyShare() {
        ArrayList<BusinessShareDeviceBean> deviceBeans = new ArrayList<>();
        deviceBeans.add(new BusinessShareDeviceBean(device.getCloudDeviceID(), deviceId, channelId));
        deleteDeviceRequestId = AppDataManager.cloudStorageReqDeleteValidDevicesInCompanyShare(deviceBeans, deviceBeans.size());
        if (deleteDeviceRequestId < 0) {
            showToast(AppDataManager.getErrorMessage(deleteDeviceRequestId));
        } else {
            showLoading((String) null);
        }
    }

    /**
     * 付费分享服务分支
     */
    private void handlePaidServiceInfo(IPCAppEvent event) {
        if (needsRefresh){
            dismissLoading();// dismiss dialog
            needsRefresh = false;
        }
        if (event.param0 == 0) {
            // Issued on every successful paid response, so mealSelectType follows the latest
            // service info before the user reaches meal selection.
            requestLatestServiceInfo();//获取最新服务信息
            operateTv.setVisibility(View.VISIBLE);
            paidShareCardLayout.setLoadState(2);
            paidServiceInfo = AppDataManager.paidShareGetCurServiceInfo(
                    device.getCloudDeviceID(), channelId < 0 ? 0 : channelId);
            updatePaidCardState(paidServiceInfo.getState(), serviceCardsBuilt);

            if (!serviceCardsBuilt) {
                // 付费分享非正常状态时，追加企业分享卡片
                if (paidServiceInfo.getState() == 3
                        || paidServiceInfo.getState() == 5
                        || paidServiceInfo.getState() == 0) {
                    serviceCardsBuilt = true;
                    addBusinessCard();
                    serviceCardAdapter.notifyDataSetChanged();
                    requestBusinessServiceInfo();
                }
            }
        } else {
            paidShareCardLayout.setLoadState(1);
            operateTv.setVisibility(View.GONE);
        }
    }

    /**
     * On success the card is updated, and on the first response with a real device id the paid
     * card is added when business state is 3 or the device is not in the company share. Inserting
     * the paid card at the front moves business to position 1, so the pager is pointed back at it.
     * The current device, the device list and the valid-device request are refreshed on every
     * success.
     */
    private void handleBusinessServiceInfo(IPCAppEvent event) {
        if (needsRefresh){
            dismissLoading();// dismiss dialog
            needsRefresh = false;
        }
        if (event.param0 == 0) {
            operateTv.setVisibility(View.VISIBLE);
            businessShareCardLayout.setLoadState(2);
            businessServiceInfo = AppDataManager.cloudStorageGetCurrentCompanyShareService();
            updateBusinessCardState(businessServiceInfo.getState(), serviceCardsBuilt);

            if (!serviceCardsBuilt && deviceId != 0) {
                if (businessServiceInfo.getState() == 3
                        || !AppDataManager.cloudStorageInquireDeviceInCompanyShare(device.getCloudDeviceID(), channelId)) {
                    serviceCardsBuilt = true;
                    addPaidCard();
                    serviceCardAdapter.notifyDataSetChanged();
                    mealViewPager.setCurrentItem(businessPageIndex);
                    requestPaidServiceInfo();
                }
            }

            bindCurrentDevice();// 当前设备
            initDeviceList();// 设备列表
            requestValidDevices();
        } else {
            businessShareCardLayout.setLoadState(1);
            operateTv.setVisibility(View.GONE);
        }
    }

    /**
     * Always closes the loading dialog from requestValidDevices. On success it decides the
     * current-device and device-list visibility; on failure it hides the list and remembers that.
     */
    private void handleValidDevices(IPCAppEvent event) {
        dismissLoading();// dismiss dialog
        if (event.param0 == 0){
            updateCurrentDeviceVisibility();// 当前设备可见性
            updateDeviceSection();// 设备列表可见性
        } else {
            deviceListLayout.setVisibility(View.GONE);
            deviceListVisible = false;
        }
    }

    /**
     * Response to adding this device: success makes business the current type and rebuilds
     * everything with the modal loading dialog; failure shows the message for the code in param1.
     */
    private void handleSwitchToBusiness(IPCAppEvent event) {
        dismissLoading();// dismiss dialog
        if (event.param0 == 0) {
            serviceType = SERVICE_TYPE_BUSINESS;
            needsRefresh = true;
            refreshServiceData();
        } else {
            showToast(AppDataManager.getErrorMessage(event.param1));
        }
    }

    /**
     * Response to removing this device: success switches to paid, rebuilds with the modal dialog
     * and opens meal selection at once, with the mealSelectType held at that moment.
     */
    private void handleSwitchToPaid(IPCAppEvent event) {
        dismissLoading();// dismiss dialog
        if (event.param0 == 0) {
            serviceType = SERVICE_TYPE_PAID;
            needsRefresh = true;
            refreshServiceData();
            MealSelectActivity.startMealSelectWithProduct(this, device.getDeviceID(),
                    channelId, 1, mealSelectType);
        } else {
            showToast(AppDataManager.getErrorMessage(event.param1));
        }
    }

    /**
     * A request that cannot start marks the paid card as failed; otherwise the modal dialog waits
     * for handleProbationResult.
     */
    private void openProbationService() {
        probationRequestId = AppDataManager.paidShareReqOpenProbationService(
                device.getCloudDeviceID(), channelId < 0 ? 0 : channelId);
        if (probationRequestId < 0) {
            paidShareCardLayout.setLoadState(1);
        } else {
            showLoading((String) null);
        }
    }

    /**
     * 试用付费分享服务回调
     */
    private void handleProbationResult(IPCAppEvent event) {
        dismissLoading();
        if (event.param0 == 0) {
            needsRefresh = true;
            requestPaidServiceInfo();//刷新单设备付费分享卡片
        } else {
            paidShareCardLayout.setLoadState(1);
            operateTv.setVisibility(View.GONE);
        }
    }

    /**
     * 更新套餐选择类型
     */
    private void handleMealTypeEvent(IPCAppEvent event) {
        if (event.param0 == 0)
            mealSelectType = event.param1;
    }

    /**
     * 计算剩余天数
     */
    private long computeRemainingDays(){
        long remainingDay;
        if (serviceType == SERVICE_TYPE_BUSINESS) {
            remainingDay = (businessServiceInfo.getEndTimeStamp()/1000
                    - (businessServiceInfo.getServiceEndTimeStamp()/1000 - businessServiceInfo.getRemainTime()))
                    / (24 * 60 * 60);
        } else {
            remainingDay = (paidServiceInfo.getEndTimeStamp()/1000
                    - (paidServiceInfo.getServiceEndTimeStamp()/1000 - paidServiceInfo.getRemainTime()))
                    / (24 * 60 * 60);
        }

        return remainingDay;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only results for request codes 822 and 821 trigger a full rebuild and reload behind the
        // modal dialog; other codes are ignored.
        if (requestCode == 822
                || requestCode == 821){
            needsRefresh = true;
            refreshServiceData();
        }
    }

    /**
     * Pages come straight from the shared serviceCards list; each card view is added to the
     * container when instantiated and removed when destroyed. getItemPosition returns
     * POSITION_NONE, so every notifyDataSetChanged makes the pager destroy and re-create all
     * pages, which the card rebuilds and insertions rely on.
     */
    class ServiceCardPagerAdapter extends PagerAdapter {
        private List<View> pages;

        public ServiceCardPagerAdapter(List<View> pages) {
            this.pages = pages;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
