/*
 * Shows a device service's orders in three tabs (finished, awaiting payment and cancelled), each a
 * fragment in a ViewPager. The TYPE_ constants double as tab indices, header slots, callback slots
 * and pager positions, since the fragments are added in that order. Header clicks and page changes
 * both go through selectTab, which keeps currentTab, the header highlight, the pager page and the
 * fragment callbacks in step. Fragments register a TabCallback through setTabCallback, and a
 * selection made before that is remembered in pendingLoad. The service-type extra decides the
 * tracking page names and where back navigation goes.
 */
package com.jaltatia.ipc.ui.cloudStorage.Order;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.ae;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.ipc.bean.CloudStorageOrderBean;
import com.jaltatia.ipc.common.TitleBar;
import com.jaltatia.ipc.ui.share.ShareServiceActivity;
import com.jaltatia.ipc.util.DataRecordUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;

public class OrderActivity extends BaseIpcActivity {
    public final static String TAG = OrderActivity.class.getSimpleName();
    public static final String FINISH_TAB_TAG = "order_finish";
    public static final String PAYING_TAB_TAG = "order_paying";
    public static final String CANCEL_TAB_TAG = "order_cancel";
    public static final String EXTRA_ORDER_TYPE = "order_type";

    public static final int TYPE_FINISH = 0;
    public static final int TYPE_PAYING = 1;
    public static final int TYPE_CANCEL = 2;


    /**
     * Marks int parameters that carry one of the TYPE_ tab indices; it has no members and exists
     * only in source.
     */
    @Retention(value = RetentionPolicy.SOURCE)
    public @interface ActiveTab {
    }

    /**
     * NO_TAB until the first valid selectTab; after that it is always 0, 1 or 2, because selectTab
     * rejects anything else before assigning.
     */
    int currentTab;
    private static final int TAB_COUNT = 3;
    private static final int NO_TAB = -1;
    private TabView[] tabViews;
    /**
     * Set when a tab is selected while its callback is still unregistered; read back through
     * isPendingLoad and reset through setPendingLoad.
     */
    private boolean pendingLoad;
    private ArrayList<Fragment> tabFragments;
    /**
     * Filled through setTabCallback; entries stay null until then.
     */
    private TabCallback[] tabCallbacks;
    private int serviceType;
    private ViewPager viewPager;

    /**
     * refreshData is called on the current tab after certain results in onActivityResult, and
     * onTabSelected when selectTab activates that tab.
     */
    public interface TabCallback {
        void refreshData();

        void onTabSelected();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        setContentView(R.layout.activity_order);
        initViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Only request 1602 is handled: result 70101 adds a deletion-success toast before
            // refreshing the current tab, 70201 refreshes without one, and other results do
            // nothing.
            case 1602:
                if (resultCode == 70101) {
                    showToast(getString(R.string.order_delete_success));
                    tabCallbacks[currentTab].refreshData();
                } else if (resultCode == 70201) {
                    tabCallbacks[currentTab].refreshData();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Service type 0 opens the cloud service screen with refresh, 1 and 3 open the share
        // service screen with that flag, and other values start nothing.
        switch (serviceType) {
            case 0:
                CloudServiceActivity.startWithRefresh(this, true);
                break;
            case 1:
                ShareServiceActivity.startWithServiceFlags(this, 1);
                break;
            case 3:
                ShareServiceActivity.startWithServiceFlags(this, 3);
                break;
        }
    }

    @Override
    protected void initData() {
        super.initData();

        // Read once; later tab changes do not update it, so getOrderType reflects the tab the
        // screen opened on.
        orderType = getIntent().getIntExtra(EXTRA_ORDER_TYPE, TYPE_FINISH);
        serviceType = getIntent().getIntExtra("extra_service_type", 0);
        lastServiceType = serviceType;

        tabViews = new TabView[TAB_COUNT];
        currentTab = NO_TAB;
        tabFragments = new ArrayList<>();
        // Added in TYPE_ order so that a list position equals its tab constant, which the pager
        // adapter relies on.
        tabFragments.add(createTabFragment(TYPE_FINISH));
        tabFragments.add(createTabFragment(TYPE_PAYING));
        tabFragments.add(createTabFragment(TYPE_CANCEL));
        pageType = 0;
        // Created empty; selectTab handles a null entry by setting pendingLoad.
        tabCallbacks = new TabCallback[TAB_COUNT];
    }

    private void initViews() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.order_activity_titlebar);
        titleBar.setLeftImage(R.drawable.selector_titlebar_back_light, this);
        titleBar.setCenterText(getString(R.string.order));

        // Each header pair is stored at its TYPE_ index so selectTab can highlight it by tab
        // number.
        tabViews[TYPE_FINISH] = new TabView((ImageView) findViewById(R.id.order_tab_finish_divider_iv),
                (TextView) findViewById(R.id.order_activity_tab_finish_tv));
        tabViews[TYPE_PAYING] = new TabView((ImageView) findViewById(R.id.order_tab_paying_divider_iv),
                (TextView) findViewById(R.id.order_activity_tab_paying_tv));
        tabViews[TYPE_CANCEL] = new TabView((ImageView) findViewById(R.id.order_tab_cancel_divider_iv),
                (TextView) findViewById(R.id.order_activity_tab_cancel_tv));
        findViewById(R.id.order_finish_layout).setOnClickListener(this);
        findViewById(R.id.order_paying_layout).setOnClickListener(this);
        findViewById(R.id.order_cancel_layout).setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.order_viewPager);
        viewPager.a(new ViewPager.e() {
            @Override
            public void a(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void b(int position) {
                // The page index goes straight to selectTab; since currentTab is set before
                // setCurrentItem, a page change that selectTab itself caused returns at the
                // equality check if it leads back here.
                switch (position) {
                    case TYPE_FINISH:
                        selectTab(TYPE_FINISH);
                        break;
                    case TYPE_PAYING:
                        selectTab(TYPE_PAYING);
                        // Reaching the paying tab records a page show only for service types 0 and
                        // 1.
                        switch (serviceType) {
                            case 0:
                                DataRecordUtils.trackShow(getString(R.string.unpay_orders_page), OrderActivity.this, appDataManager.getUsername(), new HashMap<String, String>());
                                break;
                            case 1:
                                DataRecordUtils.trackShow(getString(R.string.share_unpay_orders_page), OrderActivity.this, appDataManager.getUsername(), new HashMap<String, String>());
                                break;
                        }
                        break;
                    case TYPE_CANCEL:
                        selectTab(TYPE_CANCEL);
                        break;
                }
            }

            @Override
            public void a(int state) {

            }
        });
        viewPager.setAdapter(new android.support.v13.app.c(getFragmentManager()) {
            @Override
            public Fragment a(int position) {
                // Position n returns the fragment created for TYPE_ constant n.
                return tabFragments.get(position);
            }

            @Override
            public int b() {
                return tabFragments.size();
            }
        });

        // Runs after the adapter is set so setCurrentItem has pages to move to; an out-of-range
        // orderType such as 5 makes getTabTag return null, so it is only logged and currentTab
        // stays NO_TAB.
        selectTab(orderType);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_finish_layout:
                selectTab(TYPE_FINISH);
                break;
            case R.id.order_paying_layout:
                selectTab(TYPE_PAYING);
                break;
            case R.id.order_cancel_layout:
                selectTab(TYPE_CANCEL);
                break;
            case R.id.title_bar_left_back_iv:
                onBackPressed();
                break;
        }
    }

    /**
     * Maps 1 to the paying tab and 2 to the cancel tab; any other value, e.g. 7 or -1, maps to
     * TYPE_FINISH.
     */
    private int toTabIndex(int type) {
        int tab;
        switch (type) {
            case 1:
                tab = TYPE_PAYING;
                break;
            case 2:
                tab = TYPE_CANCEL;
                break;
            default:
                tab = TYPE_FINISH;
                break;
        }
        return tab;
    }

    /**
     * Returns null for anything but the three TYPE_ values; selectTab uses that null as its
     * validity check.
     */
    @ae
    private String getTabTag(@ActiveTab int tab) {
        switch (tab) {
            case TYPE_FINISH:
                return FINISH_TAB_TAG;
            case TYPE_PAYING:
                return PAYING_TAB_TAG;
            case TYPE_CANCEL:
                return CANCEL_TAB_TAG;
        }

        return null;
    }

    private void selectTab(@ActiveTab int tab) {
        String tabTag = getTabTag(tab);
        // Validation comes first, so an invalid tab leaves all state untouched.
        if (tab < 0 || TextUtils.isEmpty(tabTag)) {
            Logger.e(TAG, "Invalid set active tab " + tab + " , current mode is " + currentTab);
            return;
        }

        // Reselecting the current tab does nothing, so onTabSelected fires only on a real change.
        if (currentTab == tab) {
            return;
        }

        final int prevTab = currentTab;
        currentTab = tab;
        // Skipped on the first selection, when there is no previous header to dim.
        if (prevTab != NO_TAB) {
            tabViews[prevTab].setActive(false);
        }
        tabViews[tab].setActive(true);
        viewPager.setCurrentItem(tab);
        // If the tab's fragment has not registered a callback yet, the selection is remembered in
        // pendingLoad instead.
        if (tabCallbacks[currentTab] != null) {
            tabCallbacks[currentTab].onTabSelected();
        } else {
            pendingLoad = true;
        }
    }

    /**
     * Returns null for an unknown tab; the three calls in initData pass only valid constants.
     */
    @ae
    private Fragment createTabFragment(@ActiveTab int tab) {
        OrderBaseFragment orderBaseFragment = null;
        switch (tab) {
            case TYPE_FINISH:
                orderBaseFragment = OrderFinishFragment.newInstance();
                break;
            case TYPE_PAYING:
                orderBaseFragment = OrderPayingFragment.newInstance();
                break;
            case TYPE_CANCEL:
                orderBaseFragment = OrderCancelFragment.newInstance();
                break;
        }

        return orderBaseFragment;
    }

    /**
     * tab indexes the callback array directly, so it must be 0, 1 or 2.
     */
    public void setTabCallback(@ActiveTab int tab, TabCallback tabCallback) {
        tabCallbacks[tab] = tabCallback;
    }

    public boolean isPendingLoad() {
        return pendingLoad;
    }

    public void setPendingLoad(boolean pendingLoad) {
        this.pendingLoad = pendingLoad;
    }

    /**
     * Maps the order type read from the intent, not currentTab, to the bean's enum; unknown values
     * fall back to OrderFinish.
     */
    public CloudStorageOrderBean.OrderType getOrderType() {
        CloudStorageOrderBean.OrderType type;
        switch (orderType) {
            case TYPE_FINISH:
                type = CloudStorageOrderBean.OrderType.OrderFinish;
                break;
            case TYPE_PAYING:
                type = CloudStorageOrderBean.OrderType.OrderPay;
                break;
            case TYPE_CANCEL:
                type = CloudStorageOrderBean.OrderType.OrderCancel;
                break;
            default:
                type = CloudStorageOrderBean.OrderType.OrderFinish;
        }
        return type;
    }

    /**
     * orderType picks the opening tab, and serviceType picks the back target and tracking names.
     */
    public static void startOrderActivity(Activity activity, int orderType, int serviceType) {
        Intent intent = new Intent(activity, OrderActivity.class);
        intent.putExtra(EXTRA_ORDER_TYPE, orderType);
        intent.putExtra("extra_service_type", serviceType);
        activity.startActivity(intent);
    }

    /**
     * Holds one header's divider and title; the title is set bold once here, and only its colour
     * changes afterwards.
     */
    private final class TabView {
        private static final int ACTIVE_COLOR = R.color.black;
        private static final int INACTIVE_COLOR = R.color.black_60;
        private ImageView dividerView;
        private TextView titleView;

        public TabView(ImageView dividerView, TextView titleView) {
            this.dividerView = dividerView;
            this.titleView = titleView;
            this.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }

        private void setActive(boolean active) {
            // INVISIBLE rather than GONE keeps the divider's space, so the header layout does not
            // shift between tabs.
            dividerView.setVisibility(active ? View.VISIBLE : View.INVISIBLE);
            titleView.setTextColor(getResources().getColor(active ? ACTIVE_COLOR : INACTIVE_COLOR));
        }
    }
}
