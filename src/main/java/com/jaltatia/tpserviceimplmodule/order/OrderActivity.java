/*
 * Shows an order list with three tabs (finished, paying, cancelled), each backed by a fragment in
 * a ViewPager. Tab-strip clicks and page swipes both go through selectTab, which keeps the tab
 * highlights, the pager page and activeTab in step. The launch extras are read in
 * registerCurrentActivity, which must run before initViews because initViews fills the tab array
 * and the adapter reads the fragment list. setPageCallback stores one OrderPageCallback per tab
 * index; selectTab, onNewIntent and onActivityResult notify the callback for the relevant tab, and
 * needsReload records when a tab was shown before its callback existed. Back navigation opens a
 * screen chosen by serviceType, unless the launcher asked to return to the former screen.
 */
package com.jaltatia.tpserviceimplmodule.order;

import com.melsaro.ipc.R;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.core.content.ContextCompat;
import com.alibaba.android.arouter.launcher.ARouter;

import com.jaltatia.log.TPLog;
import com.jaltatia.storage.SPUtils;
import com.jaltatia.tpmsgexport.core.MessageService;
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageOrderBean;
import com.jaltatia.tpserviceimplmodule.pelrerex.PelreRexMainActivity;
import com.jaltatia.tpserviceimplmodule.pelrerex.PelreRexServiceActivity;
import com.jaltatia.tpserviceimplmodule.cloudnotification.CloudReminderServiceActivity;
import com.jaltatia.tpserviceimplmodule.dalrania.DalraNiaServiceActivity;
import com.jaltatia.tpserviceimplmodule.cloudstorage.CloudServiceActivity;
import com.jaltatia.tpserviceimplmodule.cloudstorage.MealSelectActivity;
import com.jaltatia.tpserviceimplmodule.coupon.CloudStorageMainActivity;
import com.jaltatia.tpserviceimplmodule.flowcard.FlowCardServiceActivity;
import com.jaltatia.tpserviceimplmodule.share.ShareServiceActivity;
import com.jaltatia.uifoundation.view.TitleBar;

import binding.OrderActivityBinding;
import app.cloudstorage3.ServiceHub;
import app.track.TrackProxy;
import app.utils.AppRecoveryUtils;

import java.util.ArrayList;

public class OrderActivity extends OrderBaseActivity<OrderActivityBinding> {

    /**
     * Per-tab hook: onTabShown is fired when its tab becomes active or after a matching pay or
     * result code; onResultReceived is fired only for request 1602.
     */
    public interface OrderPageCallback {
        void onTabShown();

        void onResultReceived();
    }

    /**
     * Holds one tab's indicator icon and label; the icon shows only on the selected tab.
     */
    public final class TabViewHolder {
        /**
         * These are color resource ids, not colors; setSelection resolves them against the
         * activity on each call.
         */
        public final int selectedColor = R.color.tab_text_selected;
        public final int normalColor = R.color.tab_text_normal;

        public final ImageView icon;
        public final TextView label;

        public TabViewHolder(ImageView icon, TextView label) {
            this.icon = icon;
            this.label = label;
            this.label.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }

        public final void setSelection(boolean selected) {
            // INVISIBLE rather than GONE keeps the icon's space, so the tab layout does not shift
            // between states.
            icon.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            label.setTextColor(ContextCompat.getColor(OrderActivity.this, selected ? selectedColor : normalColor));
        }
    }

    public static final String TAG = "OrderActivity";

    public ViewPager viewPager;
    public TabViewHolder[] tabItems;

    /**
     * Stays -1 until the first valid selectTab; selectTab reads -1 as "nothing to deselect".
     */
    public int activeTab;
    public int serviceType;

    /**
     * Set by selectTab when a tab is shown with no callback registered at its index; it stays true
     * until setNeedsReload clears it.
     */
    public boolean needsReload;
    public boolean backToFormer;
    /**
     * Result of the recovery check in onCreate, passed back to the recovery utility in onDestroy.
     */
    public boolean intercepted;

    public ArrayList<Fragment> fragments;
    public OrderPageCallback[] pageCallbacks;

    public String deviceId;

    public static void startOrder(Activity activity, int orderType, int serviceType) {
        Intent intent = new Intent(activity, OrderActivity.class);
        intent.putExtra("order_type", orderType);
        intent.putExtra("extra_service_type", serviceType);
        activity.startActivity(intent);
    }

    /**
     * showHome is stored as extra_back_to_former; when true, back press skips the serviceType
     * routing and finishes normally.
     */
    public static void startOrderReturning(Activity activity, int orderType, int serviceType, boolean showHome) {
        Intent intent = new Intent(activity, OrderActivity.class);
        intent.putExtra("order_type", orderType);
        intent.putExtra("extra_service_type", serviceType);
        intent.putExtra("extra_back_to_former", showHome);
        activity.startActivity(intent);
    }

    public static void startOrderForDevice(Activity activity, int orderType, int serviceType, String deviceId, int serviceResult) {
        Intent intent = new Intent(activity, OrderActivity.class);
        intent.putExtra("order_type", orderType);
        intent.putExtra("extra_service_type", serviceType);
        intent.putExtra("extra_device_id", deviceId);
        intent.putExtra("extra_service_pay_result", serviceResult);
        // CLEAR_TOP with SINGLE_TOP reuses an existing OrderActivity and delivers this intent to
        // onNewIntent, which is the only place that reads extra_service_pay_result.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    @Override
    public OrderActivityBinding createBinding() {
        return OrderActivityBinding.inflate(getLayoutInflater());
    }

    @Override
    public void registerCurrentActivity() {
        super.registerCurrentActivity();

        // payType, cloudType and sourceType are inherited fields; a missing order_type defaults to
        // 0, the finished tab.
        payType = getIntent().getIntExtra("order_type", 0);
        backToFormer = getIntent().getBooleanExtra("extra_back_to_former", false);
        serviceType = getIntent().getIntExtra("extra_service_type", 0);
        deviceId = getIntent().getStringExtra("extra_device_id");
        // Normalised to "" so the back-navigation launchers always receive a non-null device id.
        deviceId = deviceId == null ? "" : deviceId;

        cloudType = serviceType;
        // Three slots, matching the three fragments and the tab indices 0 to 2 used by selectTab
        // and getTabTag.
        tabItems = new TabViewHolder[3];
        activeTab = -1;
        sourceType = 0;
        pageCallbacks = new OrderPageCallback[3];
        fragments = new ArrayList<>();
        fragments.add(createFragment(0));
        fragments.add(createFragment(1));
        fragments.add(createFragment(2));

        // The stored entrance-event string is kept only for serviceType 5 and reset to empty for
        // every other type.
        if (serviceType != 5) {
            SPUtils.putString(this, "cloud_ai_entrance_event", "");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When the recovery utility handles the activity, all setup is skipped, including the view
        // and tab initialisation.
        intercepted = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (intercepted) {
            return;
        }
        super.onCreate(savedInstanceState);
        // Must come before initViews, which indexes tabItems and builds the adapter over
        // fragments.
        registerCurrentActivity();
        setContentView(getBinding().getRoot());
        initViews();
    }

    @Override
    public void onDestroy() {
        // Mirrors onCreate: when recovery reports it handled teardown, the normal destroy path is
        // skipped.
        boolean recovered = AppRecoveryUtils.INSTANCE.restoreActivityState(this, intercepted);
        if (recovered) {
            return;
        }
        super.onDestroy();
    }

    public final void initViews() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.updateDividerVisibility(View.GONE);
        titleBar.updateLeftImage(R.drawable.title_back, this);
        titleBar.updateCenterText(getString(R.string.order_title));
        titleBar.updateRightText(getString(R.string.order_batch_invoice), this);

        // Index 0, 1 and 2 here must match the fragment order and getTabTag; each "selected" view
        // becomes the icon and each "unselected" view the label.
        this.tabItems[0] = new TabViewHolder(findViewById(R.id.footer_order_finished_selected),
                findViewById(R.id.footer_order_finished_unselected));
        this.tabItems[1] = new TabViewHolder(findViewById(R.id.footer_order_processing_selected),
                findViewById(R.id.footer_order_processing_unselected));
        this.tabItems[2] = new TabViewHolder(findViewById(R.id.footer_order_cancelled_selected),
                findViewById(R.id.footer_order_cancelled_unselected));

        findViewById(R.id.footer_order_finished).setOnClickListener(this);
        findViewById(R.id.footer_order_processing).setOnClickListener(this);
        findViewById(R.id.footer_order_cancelled).setOnClickListener(this);

        viewPager = findViewById(R.id.order_view_pager);
        // A swipe routes through selectTab. selectTab sets activeTab before calling
        // setCurrentItem, so the resulting onPageSelected finds the index unchanged and returns
        // early instead of looping.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0: {
                        selectTab(0);
                    }
                    break;
                    case 1: {
                        selectTab(1);
                    }
                    break;
                    case 2: {
                        selectTab(2);
                    }
                    break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Mode 1 is BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the visible page's fragment is
        // resumed.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), 1) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });

        // An order_type outside 0 to 2 is logged and ignored, leaving no tab highlighted while the
        // pager shows page 0.
        selectTab(payType);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // The defaults -1 and 3 make an intent without these extras fail the check below.
            int orderType = intent.getIntExtra("order_type", -1);
            int serviceResult = intent.getIntExtra("extra_service_pay_result", 3);
            // Only order_type 1 with pay result 0 refreshes the paying tab's callback; the visible
            // tab is not switched.
            if (orderType == 1 && serviceResult == 0) {
                if (pageCallbacks != null && 1 < pageCallbacks.length && pageCallbacks[1] != null) {
                    pageCallbacks[1].onTabShown();
                }
            }
        }
    }

    public boolean isNeedsReload() {
        return needsReload;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For 1602, result 70101 shows a cancel-success toast and then notifies the active tab,
        // 70201 only notifies, and other codes are ignored. For 1613, only 70402 re-triggers
        // onTabShown.
        switch (requestCode) {
            case 1602: {
                if (pageCallbacks != null && activeTab < pageCallbacks.length
                        && pageCallbacks[activeTab] != null) {
                    if (resultCode == 70101) {
                        showToast2(getString(R.string.order_cancel_success));
                        pageCallbacks[activeTab].onResultReceived();
                    } else if (resultCode == 70201) {
                        pageCallbacks[activeTab].onResultReceived();
                    }
                }
                break;
            }
            case 1613: {
                if (resultCode == 70402) {
                    if (pageCallbacks != null && activeTab < pageCallbacks.length
                            && pageCallbacks[activeTab] != null) {
                        pageCallbacks[activeTab].onTabShown();
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Maps the launch order_type, not the currently selected tab, to the bean's enum; for example
     * payType 2 gives OrderCancel, and any unknown value falls back to OrderFinish.
     */
    public CloudStorageOrderBean.OrderType getOrderType() {
        switch (payType) {
            case 0: {
                return CloudStorageOrderBean.OrderType.OrderFinish;
            }
            case 1: {
                return CloudStorageOrderBean.OrderType.OrderPay;
            }
            case 2: {
                return CloudStorageOrderBean.OrderType.OrderCancel;
            }
            default: {
                return CloudStorageOrderBean.OrderType.OrderFinish;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // This launch flag overrides every serviceType route below.
        if (backToFormer) {
            super.onBackPressed();
            return;
        }
        switch (serviceType) {
            case -2: {
                FlowCardServiceActivity.startClearTop(this, true);
                break;
            }
            case -3: {
                MessageService messageService = (MessageService) ARouter.getInstance().build(
                        "/MessageManager/ServicePath").navigation();
                messageService.openMessageCenter(this);
                break;
            }
            case 1:
            case 3: {
                ShareServiceActivity.launchByServiceType(this, serviceType);
                break;
            }
            case 5: {
                // Type 5 opens the per-device service screen once the hub reports synced, and the
                // main screen otherwise.
                if (ServiceHub.INSTANCE.getSynced()) {
                    PelreRexServiceActivity.launchWithRefresh(this, deviceId, true, false);
                } else {
                    PelreRexMainActivity.start(this, true, false);
                }
                break;
            }
            case 7: {
                DalraNiaServiceActivity.start(this, false, true);
                break;
            }
            case 8:
            case 9:
            case 10: {
                MealSelectActivity.Launcher.launchWithServiceInfo(this, null);
                break;
            }
            // Types 0 and 15 try ready first, then running; if neither holds, back behaves
            // normally.
            case 0:
            case 15: {
                ServiceHub hub = ServiceHub.INSTANCE;
                if (hub.getReady()) {
                    CloudServiceActivity.launchRefreshView(this, true);
                } else if (hub.getRunning()) {
                    CloudStorageMainActivity.launchWithRefresh(this, true, 0);
                } else {
                    super.onBackPressed();
                }
                break;
            }
            case 16: {
                CloudReminderServiceActivity.start(this, true);
                break;
            }
            default: {
                super.onBackPressed();
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every click is tracked before dispatch, including ids that match no branch.
        TrackProxy.INSTANCE.trackClick(v);
        if (v.getId() == R.id.route_back) {
            onBackPressed();
        } else if (v.getId() == R.id.footer_order_finished) {
            selectTab(0);
        } else if (v.getId() == R.id.footer_order_processing) {
            selectTab(1);
        } else if (v.getId() == R.id.footer_order_cancelled) {
            selectTab(2);
        } else if (v.getId() == R.id.invoice_batch_error_title) {
            OrderBatchInvoiceActivity.launch(this, cloudType);
        }
    }

    /**
     * Only called with 0, 1 and 2; any other value yields null.
     */
    public final Fragment createFragment(int type) {
        switch (type) {
            case 0: {
                return OrderFinishFragment.newInstance();
            }
            case 1: {
                return OrderPayingFragment.newInstance();
            }
            case 2: {
                return OrderCancelFragment.newInstance();
            }
            default: {
                return null;
            }
        }
    }

    /**
     * Returns null for any index outside 0 to 2, which selectTab treats as invalid.
     */
    public final String getTabTag(int tabIndex) {
        String tag = null;
        switch (tabIndex) {
            case 0: {
                tag = "order_finish";
                break;
            }
            case 1: {
                tag = "order_paying";
                break;
            }
            case 2: {
                tag = "order_cancel";
                break;
            }
        }
        return tag;
    }

    /**
     * Example: with activeTab 0, selectTab(2) deselects holder 0, selects holder 2, moves the
     * pager to page 2, then calls onTabShown on callback 2, or sets needsReload if no callback is
     * registered; a second selectTab(2) returns at once.
     */
    public final void selectTab(int tabIndex) {
        String tag = getTabTag(tabIndex);
        if (tabIndex < 0 || TextUtils.isEmpty(tag)) {
            TPLog.e(TAG, "Invalid set active tab " + tabIndex + " , current mode is " + activeTab);
            return;
        }
        if (activeTab == tabIndex) {
            return;
        }
        int oldTab = activeTab;
        activeTab = tabIndex;
        TabViewHolder newHolder;
        // On the first selection oldTab is -1, so there is no previous holder to clear.
        if (oldTab != -1) {
            newHolder = tabItems[oldTab];
            newHolder.setSelection(false);
        }
        newHolder = tabItems[tabIndex];
        newHolder.setSelection(true);
        viewPager.setCurrentItem(tabIndex);
        if (pageCallbacks != null && activeTab < pageCallbacks.length
                && pageCallbacks[activeTab] != null) {
            pageCallbacks[activeTab].onTabShown();
        } else {
            // Marks that this tab became visible before its callback was registered.
            needsReload = true;
        }
    }

    /**
     * Indices outside the array bounds are ignored silently.
     */
    public void setPageCallback(int index, OrderPageCallback callback) {
        if (pageCallbacks == null) {
            return;
        }
        if (index < pageCallbacks.length && index >= 0) {
            pageCallbacks[index] = callback;
        }
    }

    /**
     * Clearing an index means later selections of that tab set needsReload instead of notifying.
     */
    public void clearPageCallback(int index) {
        if (pageCallbacks == null) {
            return;
        }
        if (index < pageCallbacks.length && index >= 0) {
            pageCallbacks[index] = null;
        }
    }

    public void setNeedsReload(boolean needsReload) {
        this.needsReload = needsReload;
    }
}
