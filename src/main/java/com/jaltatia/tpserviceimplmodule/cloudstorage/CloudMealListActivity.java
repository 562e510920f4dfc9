/*
 * Shows the cloud-storage service list for one device channel: a header card for the service in
 * use, a refreshable and pageable list of other services, and buy, order-cancel and transfer
 * actions. onCreate reads the intent, picks a CloudStorageService implementation by service type,
 * builds the views and calls refreshServiceList. That fetch rebuilds mServiceInfoList from the
 * service's cache in loadServiceList and, for type 0 with upgrade allowed, chains
 * requestUpgradeInfo and checkOrderPaid before updateActionButtons. Swipe refresh and load-more
 * share the fetch logic but release different UI locks. Many methods share mCurrentServiceInfo,
 * mServiceInfoList and the order flags, so callback order decides which view state wins.
 */
package com.jaltatia.tpserviceimplmodule.cloudstorage;

import com.melsaro.ipc.R;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cloudservice.CloudStorageService;
import cloudservice.CompanyCloudStorageService;
import cloudservice.RemoteCloudStorageService;
import cloudservice.SharedCloudStorageService;
import cloudservice.SingleCloudStorageService;

import com.jaltatia.devicelistmanagerexport.bean.DeviceForList;
import com.jaltatia.devicelistmanagerexport.service.DeviceListService;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo;
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageUpgradeInfoBean;
import com.jaltatia.tpserviceexportmodule.bean.DeviceForService;
import com.jaltatia.tpserviceimplmodule.servetransfer.TransferSingleServiceActivity;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.layout.WrapContentableSwipeRefreshLayout;
import com.jaltatia.uifoundation.list.TPRecycleViewLoadMore;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.util.TPTimeUtils;
import com.jaltatia.util.TPViewUtils;

import binding.CloudMealListBinding;
import app.utils.AppRecoveryUtils;
import app.flowcard2.FlowCardUtilsKt;
import app.track.TrackProxy;
import app.cloudstorage3.ServiceHub;
import callbacks.ResponseHandler;

import cloudstorage.CloudOrderManager;
import cloudstorage.CloudOrderService;
import cloudstorage.CloudStorageServiceManagerImpl;
import cloudstorage.OrderServiceFactory;

import kotlin.Unit;
import androidx.core.content.ContextCompat;
import java.util.ArrayList;
import java.util.List;

public class CloudMealListActivity extends CommonBaseActivity<CloudMealListBinding>
    implements CloudMealServiceAdapter.ItemListener,
        SwipeRefreshLayout.OnRefreshListener,
        TPRecycleViewLoadMore.RecyclerViewLoadMoreListener {
  /**
   * True when AppRecoveryUtils.tryRecoverActivity took over in onCreate; setup is then skipped,
   * and onDestroy passes the same flag to restoreActivityState instead of running normal teardown.
   */
  private boolean isSecurityChecked;
  public static final String TAG = CloudMealListActivity.class.getName();
  /**
   * Tag for the submitOrderIds request in loadTransferTargets; initRequestTags adds it to
   * getStringList() so onDestroy can cancel that job through ServiceHub.cancelJobs.
   */
  public static final String REQUEST_TAG =
      CloudMealListActivity.class.getName() + "_cloudReqGetTransferAvailableTargetDevices";

  private TitleBar mTitleBar;
  private ConstraintLayout mContentLayout;
  private WrapContentableSwipeRefreshLayout mSwipSrl;
  private TPRecycleViewLoadMore mRv;
  private LinearLayoutManager mLayoutManager;
  private CloudMealServiceAdapter mAdapter;
  private CloudStorageService mService;
  /**
   * Rows shown by mAdapter. Created once in readIntentExtras and afterwards only cleared and
   * refilled by loadServiceList, never reassigned. Adapter positions from onItemClick and
   * onActionClick index into it.
   */
  private ArrayList<CloudStorageServiceInfo> mServiceInfoList;
  /**
   * Maps a product ID from getProductID() to a drawable; updateServiceViews falls back to
   * product_image_default for IDs not present.
   */
  private SparseIntArray mProductImageIdList;
  private TextView mProductNameTv;
  private TextView mExpiryTv;
  private TextView mSubscriptionTv;
  private TextView mServiceStatusTv;
  private ImageView mProductImageIv;

  private TextView mBuyTv;
  private TextView mOrderTipsTv;
  /**
   * Upgrade-order state, used for type 0 only. orderId comes from requestUpgradeInfo; isOrderPaid
   * comes from checkOrderPaid or cancelOrder. updateActionButtons reads both.
   */
  private boolean isOrderPaid = false;
  private String orderId = "";
  /**
   * Server answer for the current service, distinct from mCanUpgradeService, which is the caller's
   * permission from the intent; the buy button needs both.
   */
  private boolean canUpgrade = false;

  private View mTopBg;
  private View mBottomBg;

  /**
   * The service in use, shown in the header. It is nulled at the start of each refresh.
   * loadServiceList then sets it from the cached entry flagged isCurrent, and getCurrentService
   * fetches it when no entry is flagged.
   */
  private CloudStorageServiceInfo mCurrentServiceInfo;
  /**
   * Row chosen in onItemClick, kept until the unsubscribe dialog's confirm button passes it to
   * unsubscribeService.
   */
  private CloudStorageServiceInfo mSelectedServiceInfo;
  /**
   * True only while a swipe refresh started by onRefresh is in flight; handleRefreshComplete uses
   * it to choose between stopping the swipe indicator and dismissing the loading dialog.
   */
  private boolean mIsRefreshing;
  /**
   * Adapter position of the last action click. It is read after the asynchronous transfer lookup
   * finishes, so onTransferTargetsSelected re-checks it against the current list size.
   */
  private int mPos;
  private String mTransferDevAlias;
  private int mTransferNum;

  private CloudOrderService mOrderHelperService;
  private DeviceForService mDevice;
  /**
   * Device ID from the intent. readIntentExtras replaces a missing one with an empty string, so
   * equals() calls and TextUtils.isEmpty checks never meet null.
   */
  private String mPreCloudDevId;
  /**
   * Set in onCreate before readIntentExtras, which depends on it for the lifetime flag, the
   * adapter, the order helper and the CloudStorageService choice.
   */
  private int mServiceType;
  private int mPreChannelId;
  private boolean mCanUpgradeService;
  private boolean mCanOperate;
  private boolean mIsHideFreeService;
  private boolean mIsSupportAsyncLifetimeService;
  /**
   * Lets the layout listener in initViews decide pull-to-load only once per list load;
   * loadServiceList clears it so the next layout after new data decides again.
   */
  private boolean mHasRequestedPullLoad;

  /**
   * Starts the list screen; the extra keys must match those read in onCreate and readIntentExtras.
   * Without the lifetime extra, readIntentExtras sees false, and onCreate then checks lifetime
   * support asynchronously for type 0.
   */
  public static void launch(
      Activity activity,
      String cloudDeviceId,
      int channelId,
      int serviceType,
      boolean canOperate,
      boolean canUpgradeService,
      boolean isHideFreeService) {
    Intent intent = new Intent(activity, CloudMealListActivity.class);
    intent.putExtra("is_can_operate", canOperate);
    intent.putExtra("is_hide_free_service", isHideFreeService);
    intent.putExtra("extra_device_id", cloudDeviceId);
    intent.putExtra("extra_channel_id", channelId);
    intent.putExtra("extra_service_type", serviceType);
    intent.putExtra("extra_can_upgrade_service", canUpgradeService);
    activity.startActivity(intent);
  }

  /**
   * Same extras as launch plus the lifetime-support flag. readIntentExtras honours that flag only
   * when the service type is 0, so passing true for other types has no effect.
   */
  public static void launchWithLifetime(
      Activity activity,
      String cloudDeviceId,
      int channelId,
      int serviceType,
      boolean canOperate,
      boolean canUpgradeService,
      boolean isHideFreeService,
      boolean isSupportAsyncLifetimeService) {
    Intent intent = new Intent(activity, CloudMealListActivity.class);
    intent.putExtra("is_can_operate", canOperate);
    intent.putExtra("is_hide_free_service", isHideFreeService);
    intent.putExtra("extra_device_id", cloudDeviceId);
    intent.putExtra("extra_channel_id", channelId);
    intent.putExtra("extra_service_type", serviceType);
    intent.putExtra("extra_can_upgrade_service", canUpgradeService);
    intent.putExtra("extra_support_lifetime_service", isSupportAsyncLifetimeService);
    activity.startActivity(intent);
  }

  /**
   * Final step of the transfer flow started by onActionClick. It dismisses the loading text shown
   * in loadTransferTargets and opens TransferSingleServiceActivity for the row at mPos. The bounds
   * check guards against the list having been reloaded or shrunk while requests ran. Nothing opens
   * when the device ID is empty. Returns Unit because it is invoked from a Kotlin callback.
   */
  private Unit onTransferTargetsSelected(Integer resultCode, ArrayList targetList) {
    dismissLoading();
    if (mPos < 0 || mPos >= mServiceInfoList.size()) {
      return Unit.INSTANCE;
    }
    CloudStorageServiceInfo serviceInfo = mServiceInfoList.get(mPos);
    if (serviceInfo != null && !TextUtils.isEmpty(mPreCloudDevId)) {
      TransferSingleServiceActivity.start(this, mServiceType, mPreCloudDevId, mPreChannelId, serviceInfo);
    }
    return Unit.INSTANCE;
  }

  /**
   * Asks CloudStorageServiceManagerImpl for lifetime support of this device, then reads the cached
   * answer with isLifeTimeServiceSupported. Only a successful, positive answer sets the flag and
   * switches the title to the service-list text that initViews would have chosen had the flag come
   * in the intent. Errors and negative answers leave the title as it was.
   */
  private void loadLifetimeSupport() {
    ArrayList<String> deviceList = new ArrayList<>();
    deviceList.add(mPreCloudDevId);

    CloudStorageServiceManagerImpl.INSTANCE.checkLifeTimeSupportAsync(
            getScope(),
            deviceList,
            new ResponseHandler<Boolean>() {
              @Override
              public void onRequest() {}

              @Override
              public void onResponse(int errorCode, Boolean data, String errorMsg) {
                if(errorCode == 0) {
                  mIsSupportAsyncLifetimeService = CloudStorageServiceManagerImpl.INSTANCE.isLifeTimeServiceSupported(mPreCloudDevId);
                  if(!mIsSupportAsyncLifetimeService)
                    return;

                  mTitleBar.updateCenterText(
                          getString(R.string.cloud_storage_component_service_list),
                          ContextCompat.getColor(CloudMealListActivity.this, R.color.textColorPrimary));
                }
              }
            });
  }

  public CloudStorageServiceInfo getCurrentServiceInfo() {
    return mCurrentServiceInfo;
  }

  public DeviceForService getDeviceForService() {
    return this.mDevice;
  }

  /**
   * Full reload used on start, on swipe refresh and after starting a service. mCurrentServiceInfo
   * is cleared first so a stale value cannot survive: loadServiceList restores it from the cache,
   * and getCurrentService fetches it only when no cached entry is flagged current. Type 0 screens
   * with upgrade allowed continue into requestUpgradeInfo, which renders the views itself; other
   * cases render directly. Each branch calls handleRefreshComplete. Returns at once when no
   * CloudStorageService was chosen.
   */
  private void refreshServiceList() {
    if (mService == null) {
      return;
    }

    mCurrentServiceInfo = null;

    final boolean isRefresh = true;
    mService.getServiceList(
        isRefresh,
        new ResponseHandler<Integer>() {
          @Override
          public void onRequest() {
            // The list is disabled during a swipe refresh so it cannot be scrolled or load more at
            // the same time; resetRefreshState enables it again.
            if (mIsRefreshing) {
              mRv.setEnabled(false);
            }
          }

          @Override
          public void onResponse(int errorCode, Integer data, String errorMsg) {
            if (errorCode == 0) {

              loadServiceList();

              if (mCurrentServiceInfo == null && mService != null) {
                mService.getCurrentService(
                    new ResponseHandler<CloudStorageServiceInfo>() {
                      @Override
                      public void onRequest() {}

                      @Override
                      public void onResponse(
                          int errorCode, CloudStorageServiceInfo data, String errorMsg) {
                        handleRefreshComplete();
                        if (errorCode == 0) {
                          mCurrentServiceInfo = data;
                          if (mCanUpgradeService
                              && mCurrentServiceInfo != null
                              && mServiceType == 0) {
                            requestUpgradeInfo();
                          } else {
                            updateServiceViews();
                          }
                        } else {
                          showToast(errorMsg);
                        }
                      }
                    });
              } else {
                // Reached when loadServiceList found a current entry in the cache, so no separate
                // lookup is needed before rendering.
                handleRefreshComplete();
                if (mCanUpgradeService && mServiceType == 0) {
                  requestUpgradeInfo();
                } else {
                  updateServiceViews();
                }
              }
            } else {
              handleRefreshComplete();
              showToast(errorMsg);
            }
          }
        });
  }

  /**
   * Next-page fetch triggered by onLoadMore. It calls getServiceList with isRefresh false,
   * rebuilds the rows from the grown cache, and fetches the current service only if none is known.
   * Unlike refreshServiceList it never calls requestUpgradeInfo. Each branch ends in
   * finishLoadMore, which re-enables the swipe layout that onLoadMore disabled.
   */
  private void loadMoreServices() {
    if (mService == null) {
      return;
    }

    final boolean isRefresh = false;
    mService.getServiceList(
        isRefresh,
        new ResponseHandler<Integer>() {
          @Override
          public void onRequest() {}

          @Override
          public void onResponse(int errorCode, Integer data, String errorMsg) {
            if (errorCode == 0) {

              loadServiceList();

              if (mCurrentServiceInfo == null && mService != null) {
                mService.getCurrentService(
                    new ResponseHandler<CloudStorageServiceInfo>() {
                      @Override
                      public void onRequest() {}

                      @Override
                      public void onResponse(
                          int errorCode, CloudStorageServiceInfo data, String errorMsg) {
                        finishLoadMore();
                        if (errorCode == 0) {
                          mCurrentServiceInfo = data;
                          updateServiceViews();
                        } else {
                          showToast(errorMsg);
                        }
                      }
                    });
              } else {
                finishLoadMore();
                updateServiceViews();
              }
            } else {
              finishLoadMore();
              showToast(errorMsg);
            }
          }
        });
  }

  /**
   * Must run after mServiceType is set in onCreate and before initViews, which uses mAdapter,
   * mIsSupportAsyncLifetimeService and mServiceType. A missing device ID leaves mDevice null, and
   * the doorbell check in updateActionButtons then passes. Types other than 0, 3, 1 and 5 leave
   * mService null, which turns refresh, load-more and unsubscribe into no-ops.
   */
  public final void readIntentExtras() {
    mCanOperate = getIntent().getBooleanExtra("is_can_operate", false);
    mIsHideFreeService =
        getIntent().getBooleanExtra("is_hide_free_service", false);
    mCanUpgradeService =
        getIntent().getBooleanExtra("extra_can_upgrade_service", false);
    // Lifetime support from the intent counts only for type 0; for example, type 3 with the extra
    // set to true still gives false.
    mIsSupportAsyncLifetimeService = mServiceType == 0
            && getIntent().getBooleanExtra("extra_support_lifetime_service", false);

    mPreCloudDevId = getIntent().getStringExtra("extra_device_id");
    mPreChannelId = getIntent().getIntExtra("extra_channel_id", -1);

    // Neither launcher sets these two extras. When they are absent the alias is null and the count
    // is 0, so updateServiceViews shows the current service instead of the transfer header.
    mTransferDevAlias = getIntent().getStringExtra("extra_serve_transfer_dev_alias");
    mTransferNum = getIntent().getIntExtra("extra_serve_transferable_num", 0);
    if (mPreCloudDevId != null) {
      mDevice =
          ServiceHub.INSTANCE.getDevInfoService().getDeviceInfo(mPreCloudDevId, mPreChannelId, 0);
    } else {
      mDevice = null;
      mPreCloudDevId = "";
    }
    mServiceInfoList = new ArrayList<>();
    mAdapter = new CloudMealServiceAdapter(this, mServiceInfoList, this, this.mServiceType);

    // Product ID -> product image
    mProductImageIdList = new SparseIntArray();

    // Keys are plain ints, and several IDs share one drawable; any ID missing here gets the
    // default image in updateServiceViews.
    mProductImageIdList.append((int) '9', R.drawable.product_image_57);
    mProductImageIdList.append((int) ':', R.drawable.product_image_58);
    mProductImageIdList.append((int) ';', R.drawable.product_image_59);
    mProductImageIdList.append((int) '<', R.drawable.product_image_60);
    mProductImageIdList.append((int) '=', R.drawable.product_image_61);
    mProductImageIdList.append((int) '>', R.drawable.product_image_62);
    mProductImageIdList.append((int) 'E', R.drawable.product_image_69);
    mProductImageIdList.append((int) 'F', R.drawable.product_image_70);
    mProductImageIdList.append((int) 'G', R.drawable.product_image_71);
    mProductImageIdList.append((int) 'H', R.drawable.product_image_72);
    mProductImageIdList.append((int) 'I', R.drawable.product_image_73);
    mProductImageIdList.append((int) 'J', R.drawable.product_image_74);
    mProductImageIdList.append((int) '?', R.drawable.product_image_63);
    mProductImageIdList.append((int) '@', R.drawable.product_image_64);
    mProductImageIdList.append((int) 'A', R.drawable.product_image_65);
    mProductImageIdList.append((int) 'B', R.drawable.product_image_66);
    mProductImageIdList.append((int) 'C', R.drawable.product_image_67);
    mProductImageIdList.append((int) 'D', R.drawable.product_image_68);
    mProductImageIdList.append((int) 'K', R.drawable.product_image_75);
    mProductImageIdList.append((int) 'L', R.drawable.product_image_76);
    mProductImageIdList.append((int) 'M', R.drawable.product_image_77);
    mProductImageIdList.append((int) 'N', R.drawable.product_image_78);
    mProductImageIdList.append((int) 'O', R.drawable.product_image_79);
    mProductImageIdList.append((int) 'P', R.drawable.product_image_80);
    mProductImageIdList.append((int) 'h', R.drawable.product_image_104);
    mProductImageIdList.append((int) 'i', R.drawable.product_image_104);
    mProductImageIdList.append((int) 'j', R.drawable.product_image_104);
    mProductImageIdList.append((int) 'w', R.drawable.product_image_119);
    mProductImageIdList.append((int) '|', R.drawable.product_image_119);
    mProductImageIdList.append((int) 129, R.drawable.product_image_129);
    mProductImageIdList.append((int) '}', R.drawable.product_image_59);
    mProductImageIdList.append((int) '~', R.drawable.product_image_62);
    mProductImageIdList.append((int) 131, R.drawable.product_image_131);
    mProductImageIdList.append((int) 132, R.drawable.product_image_132);
    mProductImageIdList.append((int) 133, R.drawable.product_image_133);
    mProductImageIdList.append((int) 134, R.drawable.product_image_134);
    mProductImageIdList.append((int) 166, R.drawable.product_image_57);
    mProductImageIdList.append((int) 167, R.drawable.product_image_59);
    mProductImageIdList.append((int) 173, R.drawable.product_image_173);
    mProductImageIdList.append((int) 174, R.drawable.product_image_174);
    mProductImageIdList.append((int) 175, R.drawable.product_image_175);
    mProductImageIdList.append((int) 176, R.drawable.product_image_176);
    mProductImageIdList.append((int) 177, R.drawable.product_image_177);
    mProductImageIdList.append((int) 178, R.drawable.product_image_178);
    mProductImageIdList.append((int) 179, R.drawable.product_image_179);
    mProductImageIdList.append((int) 180, R.drawable.product_image_180);
    mProductImageIdList.append((int) 181, R.drawable.product_image_181);
    mProductImageIdList.append((int) 182, R.drawable.product_image_182);
    mProductImageIdList.append((int) 183, R.drawable.product_image_183);
    mProductImageIdList.append((int) 184, R.drawable.product_image_184);
    mProductImageIdList.append((int) 185, R.drawable.product_image_185);
    mProductImageIdList.append((int) 186, R.drawable.product_image_186);
    mProductImageIdList.append((int) 187, R.drawable.product_image_187);
    mProductImageIdList.append((int) 188, R.drawable.product_image_188);
    mProductImageIdList.append((int) 189, R.drawable.product_image_189);
    mProductImageIdList.append((int) 190, R.drawable.product_image_190);
    mProductImageIdList.append((int) 194, R.drawable.product_image_173);
    mProductImageIdList.append((int) 195, R.drawable.product_image_177);
    mProductImageIdList.append((int) 198, R.drawable.product_image_173);
    mProductImageIdList.append((int) 200, R.drawable.product_image_175);
    mProductImageIdList.append((int) 199, R.drawable.product_image_177);
    mProductImageIdList.append((int) 201, R.drawable.product_image_179);
    mProductImageIdList.append((int) 202, R.drawable.product_image_57);
    mIsRefreshing = false;

    // The order helper is created for every type, including those with no CloudStorageService;
    // loadTransferTargets uses it to submit the candidate devices.
    mOrderHelperService = OrderServiceFactory.INSTANCE.create(mServiceType);
    int i = mServiceType;
    switch (i) {
      case 0:
        mService = new RemoteCloudStorageService(mPreCloudDevId, mPreChannelId);
        break;
      case 3:
        mService = new CompanyCloudStorageService();
        break;
      case 1:
        mService = new SharedCloudStorageService(mPreCloudDevId, mPreChannelId);
        break;
      case 5:
        mService = new SingleCloudStorageService(mPreCloudDevId, mPreChannelId);
        break;
      default:
        break;
    }
  }

  @Override
  public CloudMealListBinding createBinding() {
    return CloudMealListBinding.inflate(this.getLayoutInflater());
  }

  /**
   * Binds the views, themes the window, title bar and header panels by service type, and wires
   * swipe refresh, the load-more list and the click targets. Pull-to-load starts disabled and is
   * decided by the layout listener after a real layout. The colour choices must stay in step with
   * getNavigationBarColor.
   */
  public final void initViews() {

    this.mTitleBar = (TitleBar) this.findViewById(R.id.title_bar);
    this.mTitleBar.updateLeftImage(R.drawable.icon_back, this);
    // mIsSupportAsyncLifetimeService comes from the intent at this point; when it is false,
    // loadLifetimeSupport may still change the title later.
    int titleTextId =
        this.mIsSupportAsyncLifetimeService
            ? R.string.cloud_storage_component_service_list
            : R.string.cloud_service_title;
    this.mTitleBar.updateCenterText(
        this.getString(titleTextId),
        ContextCompat.getColor(this, R.color.textColorPrimary));
    this.mTitleBar.updateDividerVisibility(8);

    mTopBg = findViewById(R.id.top_bg);
    mBottomBg = findViewById(R.id.bottom_bg);

    switch (mServiceType) {
      case 0:
        getWindow().setBackgroundDrawableResource(R.color.cloud_storage_bg);
        mTitleBar.updateBackground(ContextCompat.getColor(this, R.color.cloud_storage_bg));
        mTopBg.setBackgroundResource(R.drawable.cloud_storage_panel_bg);
        mBottomBg.setBackgroundResource(R.drawable.cloud_storage_panel_bg);
        break;
      case 3:
        getWindow().setBackgroundDrawableResource(R.color.company_cloud_storage_bg);
        mTitleBar.updateBackground(ContextCompat.getColor(this, R.color.company_cloud_storage_bg));
        mTopBg.setBackgroundResource(R.drawable.company_cloud_storage_panel_bg);
        mBottomBg.setBackgroundResource(R.drawable.company_cloud_storage_panel_bg);
        break;
      case 1:
        getWindow().setBackgroundDrawableResource(R.color.shared_cloud_storage_bg);
        mTitleBar.updateBackground(ContextCompat.getColor(this, R.color.shared_cloud_storage_bg));
        mTopBg.setBackgroundResource(R.drawable.shared_cloud_storage_panel_bg);
        mBottomBg.setBackgroundResource(R.drawable.shared_cloud_storage_panel_bg);
        break;
      case 5:
        getWindow().setBackgroundDrawableResource(R.color.single_cloud_storage_bg);
        mTitleBar.updateBackground(ContextCompat.getColor(this, R.color.single_cloud_storage_bg));
        mTopBg.setBackgroundResource(R.drawable.single_cloud_storage_panel_bg);
        mBottomBg.setBackgroundResource(R.drawable.single_cloud_storage_panel_bg);
        break;
      // Unknown types fall back to the type 0 look.
      default:
        getWindow().setBackgroundDrawableResource(R.color.cloud_storage_bg);
        mTitleBar.updateBackground(ContextCompat.getColor(this, R.color.cloud_storage_bg));
        mTopBg.setBackgroundResource(R.drawable.cloud_storage_panel_bg);
        mBottomBg.setBackgroundResource(R.drawable.cloud_storage_panel_bg);
    }

    mContentLayout = (ConstraintLayout) findViewById(R.id.content_layout);
    mSwipSrl = (WrapContentableSwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
    mSwipSrl.setColorSchemeResources(new int[]{R.color.refresh_indicator});
    mSwipSrl.setOnRefreshListener(this);
    mRv = (TPRecycleViewLoadMore) findViewById(R.id.service_list_rv);
    mRv.setAdapter(mAdapter);
    mRv.setPullLoadEnable(false);
    mRv.setRecyclerListener(this);
    mLayoutManager = new LinearLayoutManager(this);
    mRv.setLayoutManager(mLayoutManager);

    // Enable pull-to-load only once, when the list does not fit on screen
    mRv.addOnLayoutChangeListener(
        (view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
          // Counts the rows on screen from the layout manager. For example, first visible 0 and
          // last visible 4 gives 5, so with 8 listed services pull-to-load turns on, and with 5 it
          // stays off. A count of 1 or less, as before items are laid out or with a single row,
          // decides nothing and leaves the flag unset.
          int displayedNum = mLayoutManager.findLastVisibleItemPosition() - mLayoutManager.findFirstVisibleItemPosition() + 1;
          if (displayedNum > 1) {
            if (!mHasRequestedPullLoad) {
              mRv.setPullLoadEnable(displayedNum < mServiceInfoList.size());
            }
            mHasRequestedPullLoad = true;
          }
        });
    mProductNameTv = (TextView) findViewById(R.id.product_name_tv);
    mExpiryTv = (TextView) findViewById(R.id.expiry_tv);
    mSubscriptionTv = (TextView) findViewById(R.id.subscription_tv);
    mServiceStatusTv = (TextView) findViewById(R.id.service_status_tv);
    mProductImageIv = (ImageView) findViewById(R.id.product_image_iv);
    mBuyTv = (TextView) findViewById(R.id.buy_tv);
    mOrderTipsTv = (TextView) findViewById(R.id.order_tips_tv);
    // The title bar's back image also gets this activity as its listener through updateLeftImage;
    // onClick tells the sources apart by view ID.
    TPViewUtils.setOnClickListenerTo(this, mBuyTv, mOrderTipsTv);
  }

  public boolean isCanOperate() {
    return this.mCanOperate;
  }

  /**
   * Ends whichever progress UI the refresh started: the loading dialog for a first load or a
   * reload after an action, or the swipe indicator and list lock for a pull-to-refresh.
   */
  private void handleRefreshComplete() {
    if (!mIsRefreshing) {
      dismissLoading();
    } else {
      resetRefreshState();
    }
  }

  /**
   * Undoes onLoadMore by re-enabling swipe refresh and stopping the list's load-more state; called
   * on every outcome of loadMoreServices.
   */
  private void finishLoadMore() {
    mSwipSrl.setEnabled(true);
    mRv.stopLoadMore();
  }

  /**
   * Runs after confirmation in showUnsubscribeDialog. It calls the service's startService with the
   * chosen row's service ID and, on success, reloads the whole list so the header and rows reflect
   * the change. On failure the loading dialog is dismissed here, because no refresh will follow.
   */
  private void unsubscribeService(CloudStorageServiceInfo serviceInfo) {
    if (mService == null) {
      return;
    }

    mService.startService(
        serviceInfo.getServiceID(),
        new ResponseHandler<Integer>() {
          @Override
          public void onRequest() {
            showLoadingText(null);
          }

          @Override
          public void onResponse(int errorCode, Integer data, String errorMsg) {
            if (errorCode == 0) {
              refreshServiceList();
            } else {
              dismissLoading();
              showToast(errorMsg);
            }
          }
        });
  }

  /**
   * Adapter callback; pos must index mServiceInfoList as it stands, since get() is not
   * range-checked here.
   */
  @Override
  public void onItemClick(int pos) {
    mSelectedServiceInfo = mServiceInfoList.get(pos);
    this.showUnsubscribeDialog();
  }

  /**
   * Stores the position before the asynchronous lookup so onTransferTargetsSelected can find the
   * row afterwards.
   */
  @Override
  public void onActionClick(int pos) {
    mPos = pos;
    this.loadTransferTargets();
  }

  /**
   * Clears the swipe-refresh flag and restores the list that onRequest disabled in
   * refreshServiceList.
   */
  private void resetRefreshState() {
    mIsRefreshing = false;
    mRv.setEnabled(true);
    mSwipSrl.setRefreshing(false);
  }

  /**
   * Same type-to-colour mapping as initViews, including the type 0 fallback for unknown types.
   */
  @Override
  public int getNavigationBarColor() {
    switch (mServiceType) {
      case 0:
        return R.color.cloud_storage_bg;
      case 3:
        return R.color.company_cloud_storage_bg;
      case 1:
        return R.color.shared_cloud_storage_bg;
      case 5:
        return R.color.single_cloud_storage_bg;
      default:
        return R.color.cloud_storage_bg;
    }
  }

  /**
   * Second step after requestUpgradeInfo. Success stores the server's paid flag. Error -60103 is
   * taken as not paid and shows no message. Other errors keep the previous flag and show the
   * message. Each outcome then redraws the buttons using the canUpgrade field.
   */
  private void checkOrderPaid(String orderId) {
    CloudOrderManager.INSTANCE.checkOrderPaid(
        getScope(),
        orderId,
        new ResponseHandler<Boolean>() {
          @Override
          public void onRequest() {}

          @Override
          public void onResponse(int errorCode, Boolean data, String errorMsg) {
            if (errorCode == 0) {
              isOrderPaid = data;
            } else if (errorCode == -60103) {
              isOrderPaid = false;
            } else {
              showToast(errorMsg);
            }
            updateActionButtons(canUpgrade);
          }
        });
  }

  /**
   * Cancels the pending upgrade order after confirmation in showCancelOrderDialog. On success it
   * clears the paid flag, shows a toast and calls changeService, whose response dismisses the
   * loading dialog and refreshes. On failure loading is dismissed here.
   */
  private void cancelOrder(String orderId) {
    CloudOrderManager.INSTANCE.cancelOrder(
        getScope(),
        orderId,
        new ResponseHandler<String>() {
          @Override
          public void onRequest() {
            showLoadingText(null);
          }

          @Override
          public void onResponse(int errorCode, String data, String errorMsg) {
            if (errorCode == 0) {
              isOrderPaid = false;
              showToast(getString(R.string.cloud_storage_component_upgrade_order_canceled));
              changeService();
            } else {
              dismissLoading();
              showToast(errorMsg);
            }
          }
        });
  }

  /**
   * Fetches flow-card info for the candidate device IDs and hands the callback result to
   * onTransferTargetsSelected.
   */
  private void selectTransferTargets(ArrayList<String> deviceList) {
    FlowCardUtilsKt.cloudBatchReqGetFlowCardInfos(getScope(), deviceList,
            (resultCode, targetList) -> CloudMealListActivity.this.onTransferTargetsSelected(resultCode, targetList));
  }

  /**
   * Builds parallel lists of device IDs and channel IDs for every other device channel that could
   * take a transfer. It submits them through the order helper and, on success, continues to
   * selectTransferTargets. With no candidate it shows a toast and stops before any loading text
   * appears. Otherwise the loading text is dismissed on failure here, or later in
   * onTransferTargetsSelected.
   */
  private void loadTransferTargets() {

    DeviceListService mDeviceListService = ServiceHub.INSTANCE.getDeviceListService();
    List<DeviceForList> mDeviceList =
            mDeviceListService.getDevicesByCategory(0);

    ArrayList<String> deviceList = new ArrayList<>();
    List<Integer> channelList = new ArrayList<>();
    boolean isAIType = mServiceType == 5;
    boolean isCloudType = mServiceType == 0;

    for (int i = 0; i < mDeviceList.size(); i++) {
      DeviceForList device = mDeviceList.get(i);
      // Skips devices flagged isOthers, unbound devices, doorbell dual devices and devices lacking
      // the feature for this screen: AI assistant for type 5, cloud storage for type 0. For any
      // other type both feature tests are false, so every device is skipped and the no-device
      // toast follows.
      if (device.isOthers()
              || !device.isBind()
              || device.isDoorbellDualDevice()
              || !((isAIType && device.isSupportAIAssistant())
              || (isCloudType && device.isSupportCloudStorage()))) {
        continue;
      }
      // Multi-channel devices add one entry per channel, skipping only the exact
      // device-and-channel pair being viewed. For example, viewing channel 2 of an NVR with
      // channels 1 to 3 adds channels 1 and 3 of that NVR, so one device ID can appear several
      // times in deviceList.
      if (device.isNVR() || device.isSupportMultiSensor()) {
        for (int j = 0; j < device.getChannelList().size(); j++) {
          if (!mPreCloudDevId.equals(device.getCloudDeviceID())
              || mPreChannelId != device.getChannelList().get(j).getChannelID()) {
            deviceList.add(device.getCloudDeviceID());
            channelList.add(device.getChannelList().get(j).getChannelID());
          }
        }
      }
      else if (!mPreCloudDevId.equals(device.getCloudDeviceID())) {
        deviceList.add(device.getCloudDeviceID());
        channelList.add(0);
      }
    }

    if (deviceList.isEmpty()) {
      showToast(getString(R.string.cloud_service_transfer_no_available_device));
      return;
    }

    // submitOrderIds takes an int array, so the boxed list is unpacked in order, keeping index i
    // of channelIds paired with index i of deviceList.
    int[] channelIds = new int[channelList.size()];
    for (int i = 0; i < channelList.size(); i++) {
      channelIds[i] = channelList.get(i);
    }
    showLoadingText("");
    mOrderHelperService.submitOrderIds(
        deviceList,
        channelIds,
        deviceList.size(),
        true,
        new ResponseHandler<Integer>() {
          @Override
          public void onRequest() {}

          @Override
          public void onResponse(
                  int errorCode, Integer data, String errorMsg) {
            if (errorCode == 0) {
              selectTransferTargets(deviceList);
            } else {
              dismissLoading();
              showToast(errorMsg);
            }
          }
        },
        REQUEST_TAG);
  }

  /**
   * Type 0 only: asks whether the current service can be upgraded. The response first redraws the
   * service views, then stores canUpgrade. On success it records the order ID and chains
   * checkOrderPaid, which updates the buttons; otherwise the buttons are updated at once. The
   * isDestroyed check keeps updates from reaching a finished activity.
   */
  private void requestUpgradeInfo() {
    if (mServiceType != 0
            || mCurrentServiceInfo == null) {
      return;
    }
    CloudStorageServiceManagerImpl.INSTANCE.upgradeService(
            getScope(),
            mPreCloudDevId,
            mPreChannelId,
            mCurrentServiceInfo,
            false,
            new ResponseHandler<CloudStorageUpgradeInfoBean>() {
              @Override
              public void onRequest() {}

              @Override
              public void onResponse(int errorCode, CloudStorageUpgradeInfoBean data, String errorMsg) {
                if (!isDestroyed()) {
                  updateServiceViews();
                  canUpgrade = data.getCanUpgrade();
                  if (errorCode == 0) {
                    orderId = data.getOrderId();
                    checkOrderPaid(orderId);
                  } else {
                    showToast(errorMsg);
                    updateActionButtons(canUpgrade);
                  }
                }
              }
            });
  }

  /**
   * Re-queries the current product after an order is cancelled; success starts a swipe-style full
   * refresh through onRefresh. Does nothing when no current service is known.
   */
  private void changeService() {
    if (mCurrentServiceInfo == null) {
      return;
    }
    CloudStorageServiceManagerImpl.INSTANCE.queryServiceInfoWithType(
            getScope(),
            mPreCloudDevId,
            mPreChannelId,
            mCurrentServiceInfo.getProductID(),
            new ResponseHandler<CloudStorageServiceInfo>() {
              @Override
              public void onRequest() {

              }

              @Override
              public void onResponse(int errorCode, CloudStorageServiceInfo data, String errorMsg) {
                dismissLoading();
                if (errorCode == 0) {
                  onRefresh();
                } else {
                  showToast(errorMsg);
                }
              }
            });
  }

  @Override
  public void initView() {
    initRequestTags();
  }

  public void initRequestTags() {
    getStringList().add(REQUEST_TAG);
  }

  /**
   * Opened from the order tips text. Button 2 cancels the order held in orderId; button 1 only
   * closes the dialog.
   */
  private void showCancelOrderDialog() {
    final TipsDialog dialog =
            TipsDialog.newInstance(getString(R.string.cloud_storage_component_upgrade_cancel_ask),
                    "", false, false).addButton(1, getString(R.string.common_cancel)).addButton(2, getString(R.string.common_confirm), R.color.dialog_confirm_button);
    dialog.setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
      @Override
      public void onButtonClickListener(int which, TipsDialog dialog) {
        if (which == 2) {
          cancelOrder(orderId);
        }
        dialog.dismiss();
      }
    });
    dialog.show(getSupportFragmentManager(), TAG);
  }

  /**
   * Reveals the content on the first render; later calls change nothing.
   */
  private void showContentLayout() {
    if (mContentLayout.getVisibility() != View.VISIBLE) {
      mContentLayout.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onDataChanged() {
    mSwipSrl.requestLayout();
  }

  /**
   * For type 0 the text names both the selected and the current product when both are known,
   * otherwise a generic text is used. All other types get the company wording. Button 2 starts the
   * selected service.
   */
  private void showUnsubscribeDialog() {
    String message;
    if (mServiceType == 0) {
      if (mSelectedServiceInfo != null && mCurrentServiceInfo != null) {
        message = getString(R.string.cloud_service_end_current_service_to_next_hint_format,
                mSelectedServiceInfo.getProductName(),
                mCurrentServiceInfo.getProductName());
      } else {
        message = this.getString(R.string.cloud_service_end_current_service_to_next_hint);
      }
    } else {
      message = this.getString(R.string.company_cloud_service_end_current_service_to_next_hint);
    }

    final TipsDialog dialog =
            TipsDialog.newInstance(message, (String) null, false, false).addButton(2, this.getString(R.string.common_ok)).addButton(1, this.getString(R.string.common_cancel));
    dialog.setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
      @Override
      public void onButtonClickListener(int which, TipsDialog dialog) {
        dialog.dismiss();
        if (which == 2) {
          unsubscribeService(mSelectedServiceInfo);
        }

      }
    });
    dialog.show(this.getSupportFragmentManager(), TAG);
  }

  /**
   * Renders the list area and header from mServiceInfoList and mCurrentServiceInfo. An empty list
   * hides the swipe layout and both panels. Transfer extras, when present, take over the header;
   * otherwise it shows the current service, and with no current service the header keeps its
   * previous text. requestUpgradeInfo calls updateActionButtons after this, which then sets the
   * subscription label's visibility.
   */
  private void updateServiceViews() {
    if (mServiceInfoList.isEmpty()) {
      TPViewUtils.setVisibility(View.GONE, mSwipSrl, mTopBg, mBottomBg);
    } else {
      TPViewUtils.setVisibility(View.VISIBLE, mSwipSrl, mTopBg, mBottomBg);
      mAdapter.notifyDataSetChanged();
    }
    if (mTransferDevAlias != null && mTransferNum > 0) {
      mProductNameTv.setText(mTransferDevAlias);
      mExpiryTv.setText(String.format(getString(R.string.cloud_service_dwelling_house_service_format), mTransferNum));
      mProductImageIv.setImageResource(R.drawable.transfer_device_image);
      mServiceStatusTv.setVisibility(View.GONE);
    } else {
      if (mCurrentServiceInfo != null) {
          mProductNameTv.setText(mCurrentServiceInfo.getFormatProductName());
          // An end time of -1 means the service does not expire
          if (mCurrentServiceInfo.getEndTimeStamp() == -1L) {
            TPViewUtils.setVisibility(View.GONE, mExpiryTv);
          } else {
            TPViewUtils.setVisibility(View.VISIBLE, mExpiryTv);
            mExpiryTv.setText(getString(R.string.cloud_service_info_valid_till_xxx,
                    TPTimeUtils.getTimeStringFromUTCLong(TPTimeUtils.getSimpleDateFormatInGMTByTimeZone(getString(R.string.time_pattern_yyyy_mm_dd_slash)), mCurrentServiceInfo.getEndTimeStamp())));
          }
          mServiceStatusTv.setText(R.string.component_service_status_activated);
          // Product IDs not in the map get product_image_default.
          mProductImageIv.setImageResource(mProductImageIdList.get(mCurrentServiceInfo.getProductID(), R.drawable.product_image_default));

      }
    }

    if (mCurrentServiceInfo != null && mCurrentServiceInfo.isSubscriptionProduct()) {
      TPViewUtils.setVisibility(View.VISIBLE, mSubscriptionTv);
      TPViewUtils.setText(mSubscriptionTv, mCurrentServiceInfo.isYearlySubscriptionProduct()
              ? getString(R.string.cloud_storage_component_subscribe_yearly)
              : getString(R.string.cloud_storage_component_subscribe_monthly));
    } else {
      TPViewUtils.setVisibility(View.GONE, mSubscriptionTv);
    }

    this.showContentLayout();
  }

  /**
   * Rebuilds the rows from the service's cache after each fetch. Current-service detection runs
   * over every cached entry, including ones filtered out of the list. Only entries with state 4
   * are listed, and with mIsHideFreeService set, those with origin 2 are dropped too. For example,
   * an entry with state 4 and origin 2 is listed only when hiding is off. mHasRequestedPullLoad is
   * reset first, even when mService is null.
   */
  private void loadServiceList() {
    mHasRequestedPullLoad = false;

    if (mService == null) {
      return;
    }
    mServiceInfoList.clear();
    List<CloudStorageServiceInfo> serviceList = mService.getCachedServices();
    for (CloudStorageServiceInfo serviceInfo : serviceList) {
      if (serviceInfo.isCurrent()) {
        mCurrentServiceInfo = serviceInfo;
      }
      boolean isAdded =
          serviceInfo.getState() == 4
              && (!mIsHideFreeService
              || serviceInfo.getOrigin() != 2);
      if (isAdded) {
        mServiceInfoList.add(serviceInfo);
      }
    }
  }

  /**
   * Logs the click with TrackProxy before dispatching by view ID. The buy action opens
   * MealSelectActivity for this device and channel only when a device ID was given.
   */
  @Override
  public void onClick(View v) {

    TrackProxy.INSTANCE.trackClick(v);

    int id = v.getId();

    if (id == R.id.title_bar_left_iv) {
      this.onBackPressed();
    } else if (id == R.id.buy_tv) {
      if (!TextUtils.isEmpty(mPreCloudDevId)) {
        MealSelectActivity.Launcher.launchWithDevice(this, this.mPreCloudDevId, this.mPreChannelId, 6);
      }
    } else if (id == R.id.order_tips_tv) {
      showCancelOrderDialog();
    }
  }

  /**
   * When tryRecoverActivity returns true, the method returns before super.onCreate and before any
   * setup. Otherwise the service type is read and normalised before super.onCreate and
   * readIntentExtras, which depend on it. Lifetime support is queried only for type 0 when the
   * intent did not already set it. The loading text shown before the first refresh is removed by
   * handleRefreshComplete.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    this.isSecurityChecked =
      AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
    if(this.isSecurityChecked) {
      return;
    } else {
      this.mServiceType =
        this.getIntent().getIntExtra("extra_service_type", 0);
      // Service type 15 is shown as cloud storage
      if(this.mServiceType == 15) {
        this.mServiceType = 0;
      }

      super.onCreate(savedInstanceState);
      this.setContentView(this.getBinding().getRoot());
      this.readIntentExtras();
      this.initViews();
      if(!this.mIsSupportAsyncLifetimeService && this.mServiceType == 0)
        this.loadLifetimeSupport();
      this.showLoadingText("");
      this.refreshServiceList();
    }
  }

  /**
   * Mirrors onCreate: restoreActivityState receives the recovery flag, and when it returns true,
   * normal teardown, including cancelling the tagged jobs, is skipped.
   */
  @Override
  public void onDestroy() {
    if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, this.isSecurityChecked)) {
      return;
    } else {
      super.onDestroy();
      ServiceHub.INSTANCE.cancelJobs(getStringList());
    }
  }

  /**
   * Swipe refresh is disabled while a page loads so the two fetches cannot overlap; finishLoadMore
   * re-enables it.
   */
  @Override
  public void onLoadMore() {
    mSwipSrl.setEnabled(false);
    loadMoreServices();
  }

  /**
   * Also called by changeService. mIsRefreshing is set before the fetch so onRequest locks the
   * list and handleRefreshComplete stops the swipe indicator. Pull-to-load stays off until the
   * layout listener decides again after the reload.
   */
  @Override
  public void onRefresh() {
    mIsRefreshing = true;
    refreshServiceList();
    mRv.setPullLoadEnable(false);
  }

  /**
   * The buy button needs the server's canUpgrade, the caller's permission, an unpaid order, and a
   * device that is not a doorbell dual device; an unknown device passes. The order tips and
   * subscription label show only while the order is paid. For example, a paid order hides buy and
   * shows both.
   */
  private void updateActionButtons(boolean canUpgrade) {
      int visibility = canUpgrade && mCanUpgradeService && !isOrderPaid
              && (mDevice == null || !mDevice.isDoorbellDualDevice())
              ? View.VISIBLE : View.GONE;
      mBuyTv.setVisibility(visibility);

      visibility = isOrderPaid ? View.VISIBLE : View.GONE;
      TPViewUtils.setVisibility(visibility, mOrderTipsTv, mSubscriptionTv);
  }

  @Override
  public boolean isStatusBarDarkIcon() {
    return false;
  }
}
