/*
 * Lists a device's cloud service meals, shows the meal in use (or a device to transfer from) in a
 * header, and lets the user pick a meal to apply. A data source chosen from the service type extra
 * does the requests: each returns an id, negative on error, and its result later arrives as an app
 * event that appEventHandler routes by that id to the transfer, refresh or load-more handler.
 * Swipe refresh and pull-to-load each disable the other while running and re-enable it when done.
 * Every successful list result rebuilds mealList from the data source, refreshes the adapter and
 * header, and lets the next layout decide whether pull-to-load is offered.
 */
package com.jaltatia.ipc.ui.cloudStorage.Order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.ipc.bean.CloudStorageServiceInfo;
import com.jaltatia.ipc.bean.DeviceBean;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.ipc.common.TPRecycleViewLoadMore;
import com.jaltatia.ipc.common.TitleBar;
import com.jaltatia.ipc.common.WrapContentableSwipeRefreshLayout;
import com.jaltatia.ipc.util.DateUtils;

import java.util.ArrayList;

public class CloudMealListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        TPRecycleViewLoadMore.LoadMoreListener, MealListAdapter.OnMealClickListener {
    /**
     * Values of the page type extra; only launchTransfer sets TRANSFER, and readers fall back to
     * NORMAL when the extra is absent.
     */
    public static final int                                PAGE_TYPE_NORMAL            = 0;
    public static final int                                PAGE_TYPE_TRANSFER          = 1;
    private static final String                            EXTRA_MEAL_LIST             = "meal_list";
    private static final String                            EXTRA_PAGE_TYPE             = "page_type";
    private static final String                            TAG                         = CloudMealListActivity.class
            .getName();
    TextView                                               mealNameView;
    TextView                                               mealTimeOutView;
    ImageView                                              mealCoverView;
    private ArrayList<CloudStorageServiceInfo>             mealList                    = null;
    /**
     * The last entry flagged isCurrent in the latest result; it is not cleared when a result has
     * none, so an earlier value stays.
     */
    private CloudStorageServiceInfo                        currentMeal                 = null;
    private CloudStorageServiceInfo                        selectedMeal;
    private String                                         transferDeviceAlias         = null;
    private String                                         cloudDeviceId;
    private long                                           deviceId;
    private int 						                   channelId;
    private int                                            transferableNum;
    /**
     * Each new request of a kind replaces its id, so events answering an older request of the same
     * kind no longer match.
     */
    private int                                            transferRequestId;
    private int                                            refreshRequestId;
    private int                                            loadMoreRequestId;
    /**
     * Set false by each list result and true by the next layout showing more than one row; only
     * that first layout decides whether pull-to-load is enabled.
     */
    private boolean                                        isPageLoaded;

    private ConstraintLayout                               contentLayout;
    private WrapContentableSwipeRefreshLayout              refreshLayout;
    private TPRecycleViewLoadMore        recyclerView;
    private LinearLayoutManager                                    layoutManager;
    private MealListAdapter                                adapter;
    private SparseIntArray                                 productIconMap;
    private View leftCircleView,rightCircleView;
    /**
     * True while a refresh started from the swipe gesture runs; it makes refresh failures and
     * results end the swipe spinner rather than the full-screen loading.
     */
    private boolean                                       isLoadingMore;

    private int                                           serviceType;
    /**
     * Chosen in initData from the service type: 0, 1 and 3 each map to a different data source.
     */
    private MealDataSourceContract.MealDataSource          serviceStrategy;

    /**
     * Events with any other id are ignored. Registered in initData and unregistered in onDestroy.
     */
    private IPCAppEvent.AppEventHandler                    appEventHandler             = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            if (event.id == transferRequestId) {
                onTransferEvent(event);
            } else if (event.id == refreshRequestId) {
                onRefreshEvent(event);
            } else if (event.id == loadMoreRequestId) {
                onLoadMoreEvent(event);
            }
        }
    };

    /**
     * initData must run first because it creates the adapter and data source that initViews and
     * requestMealList use; the full-screen loading shown here ends in onRefreshEvent or on a
     * request error.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        serviceType = getIntent().getIntExtra("extra_service_type", 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_meal_list);
        initData();
        initViews();
        showLoading("");
        requestMealList();
    }

    @Override
    protected void onDestroy() {
        appContext.unregisterEventListener(appEventHandler);
        super.onDestroy();
    }

    private void initData() {
        mealList = getIntent().getParcelableArrayListExtra(EXTRA_MEAL_LIST);
        deviceId = getIntent().getLongExtra("extra_device_id", 0);
        channelId = getIntent().getIntExtra("extra_channel_id", -1);
        // The same extra key holds a long from launch and a String from launchTransfer. With no
        // long present, or one naming no known device, the key is read again as a cloud device ID;
        // otherwise the cloud ID comes from the found device.
        DeviceBean deviceBean = appContext.devGetDeviceBeanById(deviceId, 0);
        if (deviceId == 0 || deviceBean == null) {
            cloudDeviceId = getIntent().getStringExtra("extra_device_id");
            deviceBean = appContext.devGetDeviceBeanByCloudId(cloudDeviceId, 0);
        } else {
            cloudDeviceId = deviceBean.getCloudDeviceID();
        }

        transferDeviceAlias = getIntent().getStringExtra("extra_serve_transfer_dev_alias");
        transferableNum = getIntent().getIntExtra("extra_serve_transferable_num", 0);
        adapter = new MealListAdapter(this, mealList, this, 0);
        appContext.registerEventListener(appEventHandler);

        // Maps product IDs to header icons; updateMealInfo uses the default round icon for any ID
        // not listed.
        productIconMap = new SparseIntArray();
        productIconMap.append(57, R.drawable.prodcut_7_year_m_round);
        productIconMap.append(58, R.drawable.prodcut_7_halfyear_m_round);
        productIconMap.append(59, R.drawable.prodcut_7_month_m_round);
        productIconMap.append(60, R.drawable.prodcut_30_year_m_round);
        productIconMap.append(61, R.drawable.prodcut_30_halfyear_m_round);
        productIconMap.append(62, R.drawable.prodcut_30_month_m_round);
        productIconMap.append(69, R.drawable.prodcut_90_year_m_round);
        productIconMap.append(70, R.drawable.prodcut_90_halfyear_m_round);
        productIconMap.append(71, R.drawable.prodcut_180_year_m_round);
        productIconMap.append(72, R.drawable.prodcut_180_halfyear_m_round);
        productIconMap.append(73, R.drawable.prodcut_360_year_m_round);
        productIconMap.append(74, R.drawable.prodcut_360_halfyear_m_round);
        productIconMap.append(63, R.drawable.product_10_m_round);
        productIconMap.append(64, R.drawable.product_20_m_round);
        productIconMap.append(65, R.drawable.product_40_m_round);
        productIconMap.append(66, R.drawable.product_60_m_round);
        productIconMap.append(67, R.drawable.product_80_m_round);
        productIconMap.append(68, R.drawable.product_100_m_round);
        productIconMap.append(75, R.drawable.product_company_a_m_round);
        productIconMap.append(76, R.drawable.product_company_b_m_round);
        productIconMap.append(77, R.drawable.product_company_c_m_round);
        productIconMap.append(78, R.drawable.product_company_d_m_round);
        productIconMap.append(79, R.drawable.prodcut_7_2year_m_round);
        productIconMap.append(80, R.drawable.prodcut_30_2year_m_round);

        isLoadingMore = false;
        switch (serviceType) {
            case 0:
                serviceStrategy = new CloudMealDataSource(appContext, cloudDeviceId, channelId);
                break;
            case 1:
                serviceStrategy = new PaidShareMealDataSource(appContext, cloudDeviceId, channelId);
                break;
            case 3:
                serviceStrategy = new BusinessShareMealDataSource(appContext);
                break;
            default:
                break;
        }
    }

    private void initViews() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.cloud_meal_activity_titlebar);
        titleBar.setLeftImage(R.drawable.device_add_qrcode_back, this);
        titleBar.setCenterTextColor(getString(R.string.meal_to_use), getResources().getColor(R.color.white));
        titleBar.setDividerVisible(View.GONE);
        leftCircleView = findViewById(R.id.left_circle_view);
        rightCircleView = findViewById(R.id.right_circle_view);
        switch (serviceType){
            case 0:
                getWindow().setBackgroundDrawableResource(R.color.cloud_meal_select_background);
                titleBar.setTitleBarColor(getResources().getColor(R.color.cloud_meal_select_background));
                leftCircleView.setBackgroundResource(R.drawable.shape_cloud_meal_list_circle);
                rightCircleView.setBackgroundResource(R.drawable.shape_cloud_meal_list_circle);
                break;
            case 3:
                getWindow().setBackgroundDrawableResource(R.color.business_share_meal_list_background);
                titleBar.setTitleBarColor(getResources().getColor(R.color.business_share_meal_list_background));
                leftCircleView.setBackgroundResource(R.drawable.shape_business_share_list_circle);
                rightCircleView.setBackgroundResource(R.drawable.shape_business_share_list_circle);
                break;
            case 1:
                getWindow().setBackgroundDrawableResource(R.color.paid_share_meal_list_background);
                titleBar.setTitleBarColor(getResources().getColor(R.color.paid_share_meal_list_background));
                leftCircleView.setBackgroundResource(R.drawable.shape_paid_share_list_circle);
                rightCircleView.setBackgroundResource(R.drawable.shape_paid_share_list_circle);
                break;
            default:
                break;
        }

        contentLayout = (ConstraintLayout) findViewById(R.id.content_layout);

        refreshLayout = (WrapContentableSwipeRefreshLayout) findViewById(R.id.meal_list_swiperefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.theme_highlight_on_bright_bg);
        refreshLayout.setOnRefreshListener(this);

        recyclerView = (TPRecycleViewLoadMore) findViewById(R.id.meal_list_recyclerview);
        recyclerView.setAdapter(adapter);
        recyclerView.setPullLoadEnable(false);
        recyclerView.setRecyclerListener(this);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter.notifyDataSetChanged();
        recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Before rows are laid out both positions are -1, giving a count of 1, which is
                // skipped. On the first qualifying layout after a list result, pull-to-load is
                // enabled only when more meals exist than are visible: 5 visible of 8 enables it,
                // 8 of 8 disables it.
                int visibleItemCount = layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition() + 1;
                if (visibleItemCount > 1) {
                    if (!isPageLoaded) {
                        if (visibleItemCount < mealList.size()) {
                            recyclerView.setPullLoadEnable(true);
                        } else {
                            recyclerView.setPullLoadEnable(false);
                        }
                    }
                    isPageLoaded = true;
                }
            }
        });

        mealNameView = (TextView) findViewById(R.id.meal_name_tv);
        mealTimeOutView = (TextView) findViewById(R.id.meal_time_out_tv);
        mealCoverView = (ImageView) findViewById(R.id.meal_cover_iv);
        updateMealInfo();
    }

    private void showContent() {
        if (contentLayout.getVisibility() != View.VISIBLE) {
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    private void updateMealInfo() {
        // The transfer header wins when an alias is given and at least one meal is transferable;
        // otherwise the current meal is shown, and with neither the header is left unchanged.
        if (transferDeviceAlias != null && transferableNum > 0) {
            mealNameView.setText(transferDeviceAlias);
            mealTimeOutView.setText(String.format(getString(R.string.serve_transfer_usable_meals_num_format),
                    transferableNum));
            mealCoverView.setImageResource(R.drawable.transferable_ipc_offline);
            findViewById(R.id.meal_in_using_tv).setVisibility(View.GONE);
        } else if (currentMeal != null) {
            mealNameView.setText(currentMeal.getProductName());
            mealTimeOutView.setText(getString(R.string.service_meal_timeout_time,
                    ScreenUtils.formatTimeStamp(DateUtils.getDateFormat(getString(R.string.playback_date_formatter)),
                            currentMeal.getEndTimeStamp())));
            mealCoverView.setImageResource(productIconMap.get(currentMeal.getProductID(),
                    R.drawable.product_default_m_round));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_back_iv:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @ColorRes
    @Override
    protected int getBackgroundColorResId(){
        // Mirrors the colours initViews applies: types 3 and 1 have their own background, every
        // other type gets the default.
        int bgColor = R.color.cloud_meal_select_background;
        switch (serviceType){
            case 3:
                bgColor = R.color.business_share_meal_list_background;
                break;
            case 1:
                bgColor = R.color.paid_share_meal_list_background;
                break;
            default:
        }
        return bgColor;
    }

    /**
     * @param type 套餐列表页可用服务类型
     */
    public static void launch(Activity activity, ArrayList<CloudStorageServiceInfo> mealList, long deviceId,
                              int channelId,
                              int type) {
        Intent intent = new Intent(activity, CloudMealListActivity.class);
        intent.putExtra(EXTRA_MEAL_LIST, mealList);
        intent.putExtra("extra_device_id", deviceId);
        intent.putExtra("extra_channel_id", channelId);
        intent.putExtra("extra_service_type", type);
        activity.startActivity(intent);
    }

    /**
     * Stores the device as a String cloud ID under the key launch uses for a long, and marks the
     * page as a transfer page.
     */
    public static void launchTransfer(Activity activity, ArrayList<CloudStorageServiceInfo> mealList,
                                      int transferableNum, String transferDeviceAlias, String cloudDevId, int chnId , int type) {
        Intent intent = new Intent(activity, CloudMealListActivity.class);
        intent.putExtra(EXTRA_MEAL_LIST, mealList);
        intent.putExtra(EXTRA_PAGE_TYPE, PAGE_TYPE_TRANSFER);
        intent.putExtra("extra_serve_transferable_num", transferableNum);
        intent.putExtra("extra_serve_transfer_dev_alias", transferDeviceAlias);
        intent.putExtra("extra_device_id", cloudDevId);
        intent.putExtra("extra_channel_id", chnId);
        intent.putExtra("extra_service_type", type);
        activity.startActivity(intent);
    }

    @Override
    protected boolean shouldUseStatusBarColor() {
        return false;
    }

    /**
     * Kept in a field so the confirm dialog's button callback can apply it later.
     */
    @Override
    public void onMealSelected(int position) {
        selectedMeal = mealList.get(position);
        showOrderConfirmDialog();
    }

    @Override
    public void onLayoutRefreshed() {
        refreshLayout.requestLayout();
    }

    public CloudStorageServiceInfo getCurrentMeal() {
        return currentMeal;
    }

    public int getPageType() {
        return getIntent().getIntExtra(EXTRA_PAGE_TYPE, PAGE_TYPE_NORMAL);
    }

    /**
     * The flag is set before requesting so a failed request ends the swipe spinner. Pull-to-load
     * stays off until a successful result's next layout decides again.
     */
    @Override
    public void onRefresh() {
        isLoadingMore = true;
        requestMealList();
        recyclerView.setPullLoadEnable(false);
    }

    /**
     * Swipe refresh stays off while the next page loads; finishLoadMore re-enables it on request
     * failure or when the result arrives.
     */
    @Override
    public void onLoadMore() {
        refreshLayout.setEnabled(false);
        requestMoreMeals();
    }

    /**
     * Re-enables the list disabled in requestMealList and stops the swipe spinner.
     */
    private void finishRefresh() {
        isLoadingMore = false;
        recyclerView.setEnabled(true);
        refreshLayout.setRefreshing(false);
    }

    private void finishLoadMore() {
        refreshLayout.setEnabled(true);
        recyclerView.finishLoading();
    }

    /**
     * Button id 2 applies selectedMeal; id 1 only closes the dialog.
     */
    private void showOrderConfirmDialog() {
        TipsDialog.newInstance(getString(R.string.device_add_cloud_order_fun),
                null, false, false)
                .addButton(2,
                        getString(R.string.cloud_service_func))
                .addButton(1,
                        getString(R.string.common_cancel))
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int which, TipsDialog tipsDialog) {
                        tipsDialog.dismiss();
                        if (which == 2) {
                            requestTransfer(selectedMeal);
                        }
                    }
                })
                .show(getFragmentManager(), TAG);
    }

    /**
     * A negative id is an error code shown at once; otherwise the loading stays up until
     * onTransferEvent, and on success until the list reload that follows.
     */
    private void requestTransfer(CloudStorageServiceInfo serviceInfo) {
        transferRequestId = serviceStrategy.requestUseMeal(serviceInfo.getServiceID());
        if (transferRequestId < 0) {
            showToast(appContext.getErrorMessage(transferRequestId));
        } else {
            showLoading((String) null);
        }
    }

    /**
     * Passes true here and false from requestMoreMeals. A negative id is the error code to show.
     * During a swipe refresh the list stays disabled until finishRefresh.
     */
    private void requestMealList() {
        refreshRequestId = serviceStrategy.requestMealList(true);
        if (refreshRequestId < 0) {
            if (!isLoadingMore) {
                dismissLoading();
            } else {
                finishRefresh();
            }
            showToast(appContext.getErrorMessage(refreshRequestId));
        } else {
            if (isLoadingMore) {
                recyclerView.setEnabled(false);
            }
        }
    }

    /**
     * param0 of 0 counts as success and reloads the list, and onRefreshEvent then dismisses the
     * loading shown by requestTransfer; otherwise param1 carries the error code.
     */
    private void onTransferEvent(IPCAppEvent.AppEvent event) {
        if (event.param0 == 0) {
            requestMealList();
        } else {
            dismissLoading();
            showToast(appContext.getErrorMessage(event.param1));
        }
    }

    /**
     * Ends whichever progress indicator the refresh used before checking the outcome; the list is
     * replaced only on success.
     */
    private void onRefreshEvent(IPCAppEvent.AppEvent event) {
        if (!isLoadingMore) {
            dismissLoading();
        } else {
            finishRefresh();
        }
        if (event.param0 == 0) {
            showContent();
            applyServiceList();
        } else {
            showToast(appContext.getErrorMessage(event.param1));
        }
    }

    /**
     * On success nothing changes until onLoadMoreEvent handles the result.
     */
    private void requestMoreMeals() {
        loadMoreRequestId = serviceStrategy.requestMealList(false);
        if (loadMoreRequestId < 0) {
            finishLoadMore();
            showToast(appContext.getErrorMessage(loadMoreRequestId));
        }
    }

    private void onLoadMoreEvent(IPCAppEvent.AppEvent event) {
        finishLoadMore();
        if (event.param0 == 0) {
            applyServiceList();
        } else {
            showToast(appContext.getErrorMessage(event.param1));
        }
    }

    /**
     * Rebuilds mealList in place from the data source's current list. A transfer page keeps every
     * entry; a normal page keeps only entries whose state is 4. Resetting isPageLoaded first lets
     * the next layout decide pull-to-load again for the new count.
     */
    private void applyServiceList() {
        isPageLoaded = false;
        mealList.clear();
        for (CloudStorageServiceInfo serviceInfo : serviceStrategy.getMealList()) {
            if (serviceInfo.isCurrent()) {
                currentMeal = serviceInfo;
            }
            if (getIntent().getIntExtra(EXTRA_PAGE_TYPE, PAGE_TYPE_NORMAL) ==
                    PAGE_TYPE_TRANSFER) {
                mealList.add(serviceInfo);
            } else {
                if (serviceInfo.getState() == 4) {
                    mealList.add(serviceInfo);
                }
            }
        }
        adapter.notifyDataSetChanged();
        updateMealInfo();
    }
}
