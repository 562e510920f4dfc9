/*
 * Shows one NVR device's channels in a ViewPager, with a console page added as a second tab for
 * some devices. The static launchers put the device ID, list type, entrance and added-channel
 * extras into an Intent. initData2 passes those extras to NVROverviewViewModel and reads back the
 * device and the saved list/grid preference. initView5 builds the title bar, fragments, pager,
 * tabs and sort entry from that state. Page 0 is resolved on every request from isListMode, so
 * switching mode swaps the fragment in place. Results from settings screens are forwarded to the
 * caller with setResult(1, ...), and the static shouldBackToMain flag reroutes the next back
 * press.
 */
package com.jaltatia.devmanager.ui.devicelist;


import com.melsaro.ipc.R;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.tabs.TabLayout;
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList;
import com.jaltatia.log.TPLog;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.storage.SPUtils;
import com.jaltatia.tpdatastatistics.DataRecordUtils;
import com.jaltatia.tpdevicesettingexportmodule.service.DeviceSettingService;
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.util.TPViewUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import app.utils.AppRecoveryUtils;
import app.utils.CommonHelper;

import app.common.HomeTab;


import app.devicelist.DeviceListUtilsKt;

import app.devicelist2.NVROverviewViewModel;

import app.track.TrackProxy;

import devicelist.ServiceLocator;

import databinding.SettingAIPlugUpgradeViewModel;

/**
 * Binds NVROverviewViewModel to the inflated layout, and listens for tab changes to restyle tabs,
 * toggle the sort entry and record page tracking.
 */
public class NVROverviewActivity extends BaseVMActivity<NVROverviewViewModel, SettingAIPlugUpgradeViewModel>
        implements TabLayout.OnTabSelectedListener {
   private static final String TAG = NVROverviewActivity.class.getSimpleName();

   /**
    * Set in initData2 and replaced each time the view model's device LiveData emits; may be null
    * when the activity was launched without a device ID.
    */
   private DeviceForList device; // 设备信息
   private int listType; // 设备列表类型
   /**
    * Holds the device's cloud ID rather than the extra_group_id extra; the deposit callbacks
    * compare against it.
    */
   private String groupId;
   private ArrayList<Integer> addChannelIds = new ArrayList<>();

   /**
    * Chooses which channel fragment fills page 0 (list or synchronized preview); loaded from and
    * saved through the view model.
    */
   private boolean isListMode = true; // 是否为列表模式（true：列表，false：画面播放）

   private View sortEntry; // 排序入口
   private View sortButton;
   private View sortGuideAnchor;
   private View listModeView; // 列表模式视图
   private View gridModeView; // 画面播放模式视图

   private TitleBar titleBar;
   private TabLayout tabLayout;
   /**
    * Starts at 0, which is the tab selected first; updateTabTextStyle restyles only when the new
    * index differs from it.
    */
   private int currentTabIndex;
   private ViewPager viewPager;
   private FragmentPagerAdapter pagerAdapter;
   private String[] tabTitles;
   /**
    * Slot 0 holds whichever channel fragment was current at init time, but getFragmentForPosition
    * never reads that slot; slot 1 holds the console when present.
    */
   private ArrayList<Fragment> fragments = new ArrayList<>();
   private NVRChannelListFragment channelListFragment;
   private NVRSyncPreviewFragment syncPreviewFragment;
   private NVRConsoleFragment consoleFragment;

   /**
    * Set true in initData2 and false in onDestroy, but only when onDestroy reaches
    * super.onDestroy().
    */
   public static boolean isAlive = false;
   /**
    * Static, so it outlives the instance; set by launchers that open this screen without awaiting
    * a result, and cleared by the first back press that uses it.
    */
   public static boolean shouldBackToMain;

   /**
    * Request code 401 routes this activity's setResult(1, ...) back to the caller's
    * onActivityResult.
    */
   public static void start(Activity activity, long id, int listType) {
      Intent intent = new Intent(activity, NVROverviewActivity.class);
      intent.putExtra("extra_device_id", id);
      intent.putExtra("extra_list_type", listType);
      activity.startActivityForResult(intent, 401);
   }

   public static void startWithPlayEntrance(Activity activity, long id, int listType, HomeTab playEntranceType) {
      Intent intent = new Intent(activity, NVROverviewActivity.class);
      intent.putExtra("extra_device_id", id);
      intent.putExtra("extra_list_type", listType);
      intent.putExtra("extra_play_entrance_type", playEntranceType);
      activity.startActivityForResult(intent, 401);
   }

   /**
    * With CLEAR_TOP | SINGLE_TOP, an existing instance on top receives onNewIntent instead of a
    * new activity, and the success flag there triggers reloadAddedChannels.
    */
   public static void startAfterAddChannel(
           Activity activity, long id, int listType, boolean addChannelSuccess, ArrayList<Integer> addChannelIds) {
      Intent intent = new Intent(activity, NVROverviewActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      intent.putExtra("extra_device_id", id);
      intent.putExtra("extra_list_type", listType);
      intent.putExtra("extra_add_channel_dev_success", addChannelSuccess);
      intent.putExtra("extra_add_channel_id_list", addChannelIds);

      shouldBackToMain = true;
      activity.startActivity(intent);
   }

   public static void startAfterAddChannelWithEntrance(
           Activity activity, long id, int listType, boolean addChannelSuccess,
           ArrayList<Integer> addChannelIds, HomeTab playEntranceType) {
      Intent intent = new Intent(activity, NVROverviewActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      intent.putExtra("extra_device_id", id);
      intent.putExtra("extra_list_type", listType);
      intent.putExtra("extra_add_channel_dev_success", addChannelSuccess);
      intent.putExtra("extra_add_channel_id_list", addChannelIds);
      intent.putExtra("extra_play_entrance_type", playEntranceType);

      shouldBackToMain = true;
      activity.startActivity(intent);
   }

   /**
    * No device ID is sent, so a freshly created instance passes the default -1 to the view model;
    * the intent mainly serves an instance already on the stack.
    */
   public static void startAfterAddChannelNoDevice(
           Activity activity, boolean addChannelSuccess, ArrayList<Integer> addChannelIds) {
      Intent intent = new Intent(activity, NVROverviewActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      intent.putExtra("extra_add_channel_dev_success", addChannelSuccess);
      intent.putExtra("extra_add_channel_id_list", addChannelIds);

      shouldBackToMain = true;
      activity.startActivity(intent);
   }

   public static void startAfterAddChannelNoDeviceWithEntrance(
           Activity activity, boolean addChannelSuccess,
           ArrayList<Integer> addChannelIds, HomeTab playEntranceType) {
      Intent intent = new Intent(activity, NVROverviewActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      intent.putExtra("extra_add_channel_dev_success", addChannelSuccess);
      intent.putExtra("extra_add_channel_id_list", addChannelIds);
      intent.putExtra("extra_play_entrance_type", playEntranceType);

      shouldBackToMain = true;
      activity.startActivity(intent);
   }

   /**
    * Started from the fragment, so the 401 result goes to that fragment's onActivityResult.
    */
   public static void startFromFragment(Fragment fragment, String groupId, long id, int listType) {
      Intent intent = new Intent(fragment.getActivity(), NVROverviewActivity.class);
      intent.putExtra("extra_device_id", id);
      intent.putExtra("extra_group_id", groupId);
      intent.putExtra("extra_list_type", listType);
      fragment.startActivityForResult(intent, 401);
   }

   /**
    * Uses no CLEAR_TOP flags; its nvr_device_add_config extra is one of the two flags onNewIntent
    * treats as a reload signal.
    */
   public static void startForAddConfig(Activity activity, long deviceId, int listType,
                                        ArrayList<Integer> addChannelIds) {
      Intent intent = new Intent(activity, NVROverviewActivity.class);
      intent.putExtra("extra_device_id", deviceId);
      intent.putExtra("extra_list_type", listType);
      intent.putExtra("nvr_device_add_config", true);
      intent.putExtra("extra_add_channel_id_list", addChannelIds);
      shouldBackToMain = true;
      activity.startActivity(intent);
   }

   @Override
   public SettingAIPlugUpgradeViewModel createBinding() {
      return SettingAIPlugUpgradeViewModel.inflate(this.getLayoutInflater());
   }

   @Override
   public NVROverviewViewModel createViewModel() {
      return new ViewModelProvider(this).get(NVROverviewViewModel.class);
   }

   @Override
   public void initData2(Bundle savedInstanceState) {
      isAlive = true;
      tabTitles = this.getResources().getStringArray(R.array.nvr_overview_tab_titles);
      listType = getIntent().getIntExtra("extra_list_type", 0);
      // Launchers such as start and startFromFragment send no entrance, so it falls back to
      // HomeTab.Home.
      HomeTab playEntranceType = (HomeTab) getIntent().getSerializableExtra("extra_play_entrance_type");
      if (playEntranceType == null) {
         playEntranceType = HomeTab.Home;
      }
      // 初始化参数
      getViewModel().initParams(listType, getIntent().getLongExtra(
              "extra_device_id", -1),
              getIntent().getStringExtra("extra_group_id"),
              getIntent().getIntegerArrayListExtra("extra_add_channel_id_list"),
              playEntranceType);
      // 获取设备信息
      device = getViewModel().getDeviceForList();
      groupId = device != null ? device.getCloudDeviceID() : null;
      // initView5 depends on this field and on device, so this method must run first.
      isListMode = getViewModel().getListModePreference();
   }

   @Override
   public void initView5(Bundle savedInstanceState) {
      // setupTitleBar and initFragments read device; initFragments must fill the fragment list
      // before the adapter's getCount is called.
      setupTitleBar();
      initFragments();

      viewPager = (ViewPager) findViewById(R.id.viewPager);
      // 设置页面适配器
      pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager(),
              FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
         @Override
         public Fragment getItem(int position) {
            return getFragmentForPosition(position);
         }

         @Override
         public int getCount() {
            return fragments.size();
         }

         // FragmentPagerAdapter tags fragments by item ID; deriving it from the current fragment's
         // hashCode gives page 0 a new ID after a mode switch, so the other fragment is attached
         // instead of the cached one.
         @Override
         public long getItemId(int position) {
            return getFragmentForPosition(position).hashCode();
         }

         // POSITION_NONE makes notifyDataSetChanged drop and re-request every page, which is what
         // lets setListMode replace page 0.
         @Override
         public int getItemPosition(Object object) {
            return POSITION_NONE;
         }
      };

      viewPager.setAdapter(pagerAdapter);
      // Runs after setAdapter because setupWithViewPager creates the tabs from the adapter's
      // pages.
      setupTabLayout();
      // 初始化排序入口和模式切换按钮
      initViews();
      // The tab listener is added only after the tabs exist, so the first page gets no
      // onTabSelected; its track is recorded here instead.
      if (device != null
              && device.getSubType() == 1
              && !fragments.isEmpty()) {
         recordFragmentTrack(fragments.get(0));
      }
   }

   @Override
   public void observeViewModel() {
      super.observeViewModel();
      // 监听设备信息变化
      getViewModel().getDeviceListData().observe(this, new Observer<DeviceForList>() {
         @Override
         public void onChanged(DeviceForList device) {
            NVROverviewActivity.this.device = device;
            updateTitle(device);
         }
      });
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Only result code 1 is handled. Code 702 only refreshes the channel list. Code 402 reloads
      // storage stats and channels, then goes on to forward the returned flags like any other
      // request.
      if (resultCode == 1) {
         if (requestCode == 702) {
            getCurrentChannelFragment().refreshChannelList();
         } else {
            if (requestCode == 402) {
               getViewModel().loadStorageStats();
               getCurrentChannelFragment().reloadChannels();
            }
            // Collects the refresh flags to pass up to this activity's own caller.
            Intent intentSetting = new Intent();
            if (data != null) {
               if (data.getBooleanExtra("deposit_end", false)) {
                  intentSetting.putExtra("setting_need_refresh", true);
                  if (getCurrentChannelFragment() != null) {
                     getCurrentChannelFragment().clearDepositInfo();
                  }
                  // The result is set with the setting_need_refresh extra, then this returns
                  // before the red dot refresh.
                  setResult(1, intentSetting);
                  return;
               } else {
                  if (data.getBooleanExtra("devicelist_refresh", false)) {
                     intentSetting.putExtra("devicelist_refresh", true);
                  }
                  if (data.getBooleanExtra("setting_need_refresh", false)) {
                     intentSetting.putExtra("setting_need_refresh", true);
                  }
                  setResult(1, intentSetting);
               }

               // After a device deletion the result is already set, so leaving through
               // onBackPressed also applies the shouldBackToMain routing.
               if (data.getBooleanExtra("setting_delete_success", false)) {
                  onBackPressed();
                  return;
               }
            }
         }
      }
      // Runs for every result not returned early above, including other result codes, so the
      // upgrade dot follows the latest device state.
      if (device != null) {
         titleBar.updateRightRedDot(DeviceListUtilsKt.isUpgradeRequired(device) ? View.VISIBLE : View.GONE);
      }
   }

   @Override
   public void onBackPressed() {
      // The flag is reset before navigating so it applies once. List type 0 goes to the main
      // screen's first tab with a storage check; any other list type goes to the local device
      // list. super is not called on this path.
      if (shouldBackToMain) {
         shouldBackToMain = false;
         if (listType == 0) {
            ARouter.getInstance().build("/ModuleMain/MainActivity").withFlags(
                            Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK)
                    .withInt("tab_index", 0)
                    .withBoolean("check_storage_status", true)
                    .navigation();
         } else {
            ARouter.getInstance().build("/DeviceListManager/LocalDeviceListActivity")
                    .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .navigation(this);
         }
         return;
      }
      super.onBackPressed();
   }

   @Override
   public void onClick(View v) {
      TrackProxy.INSTANCE.trackClick(v);
      int id = v.getId();
      // The sort screen gets the intent's extra_group_id, not the groupId field.
      if (id == R.id.sortButton) {
         if (device != null) {
            // 进入排序界面
            NVRChannelListSortActivity.Launcher.start(this,
                    device.getDevID(),
                    listType,
                    getIntent().getStringExtra("extra_group_id"));
         }
      } else if (id == R.id.title_bar_left_back_iv) {
         onBackPressed();
      } else if (id == R.id.title_bar_right_iv) {
         openDeviceSetting();
      } else if (id == R.id.listMode) {
         setListMode(true);
      } else if (id == R.id.gridMode) {
         setListMode(false);
      }
   }

   /**
    * The setting service is looked up by route on every call; with no device, nothing is started.
    */
   public void openDeviceSetting() {
      DeviceSettingService service = (DeviceSettingService) ARouter.getInstance()
              .build("/DeviceSetting/DeviceSettingService")
              .navigation();
      if (device != null) {
         service.startDeviceSetting(this, device.getDeviceID(), listType, -1);
      }
   }

   /**
    * Reaches TabLayout's private slidingTabIndicator field by reflection and gives each tab view
    * zero padding, equal weight and the given side margins. For example, 16 and 16 become
    * dp2px(16) pixels on both sides. If the field is missing or the cast fails, the exception is
    * logged and the tabs keep their layout.
    */
   public void setTabIndicatorMargins(TabLayout tabLayout, int leftMarginDp, int rightMarginDp) {
      Class<?> tabLayoutClass = tabLayout.getClass();
      try {
         Field tabStrip = tabLayoutClass.getDeclaredField("slidingTabIndicator");
         tabStrip.setAccessible(true);
         LinearLayout layout = (LinearLayout) tabStrip.get(tabLayout);

         int leftDp = TPScreenUtils.dp2px(leftMarginDp);
         int rightDp = TPScreenUtils.dp2px(rightMarginDp);

         if (layout != null) {

            for (int i = 0; i < layout.getChildCount(); i++) {
               View child = layout.getChildAt(i);
               child.setPadding(0, 0, 0, 0);
               // A width of 0 with weight 1 splits the strip evenly among the tabs after the
               // margins are taken out.
               LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                       0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
               params.leftMargin = leftDp;
               params.rightMargin = rightDp;
               child.setLayoutParams(params);
               child.invalidate();
            }
         }
      } catch (Exception e) {
         TPLog.e(TAG, e.toString());
      }
   }

   /**
    * Expects a non-null device; it is called from the LiveData observer with the emitted value.
    */
   public void updateTitle(DeviceForList device) {
      if (titleBar != null) {
         titleBar.updateCenterText(device.getAlias());
      }
   }

   @Override
   public void onDepositAdded(String deviceID) {
      super.onDepositAdded(deviceID);
      // Reacts only for the cloud list (type 0) and only when the added deposit belongs to this
      // device. It clears the channel page's deposit info, then opens the deposit page.
      if (TextUtils.equals(deviceID, this.groupId) && listType == 0) {
         if (getCurrentChannelFragment() != null) {
            getCurrentChannelFragment().clearDepositInfo();
            ServiceLocator.accessDepositService().openDepositPage(this, TAG);
         }
      }
   }

   @Override
   public void onDepositRemoved(String deviceID) {
      super.onDepositRemoved(deviceID);
      if (TextUtils.equals(deviceID, this.groupId) && listType == 0) {
         if (getCurrentChannelFragment() != null) {
            getCurrentChannelFragment().clearDepositInfo();
         }
      }
   }

   private boolean shouldRedirect;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      // The assignment keeps the recovery decision for onDestroy; when recovery takes over,
      // super.onCreate is skipped entirely.
      if (shouldRedirect = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this)) {
         return;
      }
      super.onCreate(savedInstanceState);
   }

   @Override
   public void onDestroy() {
      // Uses the same flag from onCreate; when recovery handles destruction, super.onDestroy is
      // skipped and isAlive is left unchanged.
      if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, shouldRedirect)) {
         return;
      }
      super.onDestroy();
      isAlive = false;
   }

   @Override
   public void onNewIntent(Intent intent) {
      super.onNewIntent(intent);
      // Replacing the intent makes later getIntent reads, such as the sort screen's group ID, see
      // the new extras.
      setIntent(intent);
      boolean shouldRefresh = intent.getBooleanExtra("extra_add_channel_dev_success", false)
              || intent.getBooleanExtra("nvr_device_add_config", false);
      // 重新加载页面
      if (shouldRefresh && getCurrentChannelFragment() != null) {
         getCurrentChannelFragment().reloadAddedChannels();
      }
   }

   /**
    * Resets the previous tab's custom TextView to normal weight and color, then bolds and colors
    * the new one. For example, moving from index 0 to 1 leaves tab 0 normal and makes tab 1 bold
    * with the selected color.
    */
   private void updateTabTextStyle(int index) {
      if (currentTabIndex != index) {
         TabLayout.Tab preTab = tabLayout.getTabAt(currentTabIndex);
         if (preTab != null && preTab.getCustomView() instanceof TextView) {
            TextView textView = (TextView) preTab.getCustomView();
            textView.setTypeface(Typeface.DEFAULT);
            textView.setTextColor(ContextCompat.getColor(this, R.color.tabTextNormal));
            textView.postInvalidate();
         }
         currentTabIndex = index;
         TabLayout.Tab curTab = tabLayout.getTabAt(currentTabIndex);
         if (curTab != null && curTab.getCustomView() instanceof TextView) {
            TextView textView = (TextView) curTab.getCustomView();
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            textView.setTextColor(ContextCompat.getColor(this, R.color.tabTextSelected));
            textView.postInvalidate();
         }
      }
   }

   @Override
   public void onTabSelected(TabLayout.Tab tab) {
      updateTabTextStyle(tab.getPosition());
      // Guards against a tab position with no matching fragment before using it as a list index.
      if (fragments.size() > tab.getPosition()) {
         updateSortEntry(fragments.get(tab.getPosition()));
         recordFragmentTrack(fragments.get(tab.getPosition()));
      }
   }

   @Override
   public void onTabUnselected(TabLayout.Tab tab) {

   }

   @Override
   public void onTabReselected(TabLayout.Tab tab) {

   }

   // 添加Fragment
   private void initFragments() {
      // Both channel fragments are created up front so isListMode can switch between them without
      // recreating either.
      channelListFragment = new NVRChannelListFragment();
      syncPreviewFragment = new NVRSyncPreviewFragment();
      fragments.add(getCurrentChannelFragment());
      // The console page is added only for a device that is not marked as others, has sub type 1,
      // and is not in list type 1.
      boolean isNeedConsole = device != null
              && !device.isOthers()
              && device.getSubType() == 1
              && listType != 1;
      if (isNeedConsole) {
         consoleFragment = new NVRConsoleFragment();
         fragments.add(consoleFragment);
      }
   }

   private void setupTabLayout() {
      tabLayout = (TabLayout) findViewById(R.id.tabLayout);
      // Tabs appear only when a console page exists; with one page the tab strip is hidden and no
      // listener is attached.
      if (consoleFragment != null) {
         tabLayout.setVisibility(View.VISIBLE);
         tabLayout.setupWithViewPager(viewPager, false);
         // Iterates over the title array, and getTabAt returns null for any title past the tab
         // count, so extra titles are skipped.
         for (int i = 0; i < tabTitles.length; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null)
               tab.setCustomView(createTabView(i));
         }
         setTabIndicatorMargins(tabLayout, 16, 16);
         tabLayout.addOnTabSelectedListener(this);
      } else {
         tabLayout.setVisibility(View.GONE);
      }
   }

   /**
    * An out-of-range position yields an empty Fragment. Position 0 is always taken from isListMode
    * rather than from the list, so a mode switch needs no list edit.
    */
   private Fragment getFragmentForPosition(int position) {
      // 限制索引范围
      if (position < 0 || position >= fragments.size()) {
         return new Fragment();
      } else {
         if (position == 0) {
            return getCurrentChannelFragment();
         }
         return fragments.get(position);
      }
   }

   private BaseNVRChannelFragment getCurrentChannelFragment() {
      return isListMode ? channelListFragment : syncPreviewFragment;
   }

   /**
    * Every tab starts with normal style; bold is applied only by updateTabTextStyle.
    */
   private View createTabView(int position) {
      TextView tabView = new TextView(this);
      tabView.setText(tabTitles[position]);
      tabView.setGravity(Gravity.CENTER);
      tabView.setTextColor(ContextCompat.getColor(this, R.color.tabTextNormal));
      tabView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
      tabView.setTypeface(Typeface.DEFAULT);
      return tabView;
   }

   // 初始化排序入口和模式切换按钮
   private void initViews() {
      // Runs from initView5 and again from updateSortEntry each time the channel list tab is
      // selected, so listeners and visibility are reapplied on each call.
      sortEntry = findViewById(R.id.sortEntry);
      sortButton = findViewById(R.id.sortButton);
      sortButton.setOnClickListener(this);
      sortGuideAnchor = findViewById(R.id.sortGuideAnchor);

      listModeView = findViewById(R.id.listMode);
      gridModeView = findViewById(R.id.gridMode);

      updateModeViews();
      // 设置模式切换按钮点击事件
      TPViewUtils.setOnClickListenerTo(this, listModeView, gridModeView);

      // The sort entry is shown only for sub type 1 devices.
      boolean shouldShow = device != null && device.getSubType() == 1;
      TPViewUtils.setVisibility(shouldShow ? View.VISIBLE : View.GONE, sortEntry);

      if (shouldShow) {
         // 检查是否已显示过引导
         if (!SPUtils.getBoolean(this, "channel_list_sort_guide", false)) {
            SPUtils.putBoolean(this, "channel_list_sort_guide", true);
            CommonHelper.showImagePopup(this, sortGuideAnchor, 0, 0, 5, R.drawable.sortGuideFirstStep, () -> showSortGuide());
         }
      }
   }

   private void showSortGuide() {
      CommonHelper.showImagePopup(this, sortButton, 0, 0, 3, R.drawable.sortGuideSecondStep, null);
   }

   /**
    * Does nothing if the mode is unchanged. Otherwise it updates the toggle buttons, forces page 0
    * to be rebuilt through notifyDataSetChanged, and saves the new mode.
    */
   private void setListMode(boolean isListMode) {
      if (isListMode == this.isListMode) return;
      this.isListMode = isListMode;
      updateModeViews();
      pagerAdapter.notifyDataSetChanged();

      getViewModel().saveListMode(this.isListMode);
   }

   // 根据当前页面切换排序入口
   private void updateSortEntry(Fragment fragment) {
      // initViews is rerun only when the selected page is an NVRChannelListFragment; every other
      // page hides the sort entry.
      if (fragment instanceof NVRChannelListFragment) {
         initViews();
      } else {
         TPViewUtils.setVisibility(View.GONE, sortEntry);
      }
   }

   /**
    * The list and grid toggles are kept mutually selected, so exactly one of them shows as
    * selected.
    */
   private void updateModeViews() {
      // 只有列表模式显示排序按钮
      TPViewUtils.setVisibility(isListMode ? View.VISIBLE : View.GONE, sortButton);
      // 更新模式切换按钮状态
      TPViewUtils.setSelected(isListMode, listModeView);
      TPViewUtils.setSelected(!isListMode, gridModeView);
   }

   /**
    * Tracking applies only to list type 0; pages of other types record nothing.
    */
   private void recordFragmentTrack(Fragment fragment) {
      if (listType == 0) {
         if (fragment instanceof NVRChannelListFragment) {
            DataRecordUtils.INSTANCE.trackEntranceClick(getString(R.string.channelListTrackEvent), this, new HashMap<>());
         } else if (fragment instanceof NVRConsoleFragment) {
            DataRecordUtils.INSTANCE.trackEntranceClick(getString(R.string.consoleTrackEvent), this, new HashMap<>());
         }
      }
   }

   /**
    * With a null device only the divider is hidden. A device shared from others gets no settings
    * icon on the right.
    */
   private void setupTitleBar() {
      titleBar = findViewById(R.id.titleBar);
      titleBar.updateDividerVisibility(View.GONE);
      if (device != null) {
         titleBar.updateCenterText(device.getAlias());
         titleBar.updateRightRedDot(DeviceListUtilsKt.isUpgradeRequired(device) ? View.VISIBLE : View.GONE);
         titleBar.updateLeftImage(this);
         if (!device.isShareFromOthers()) {
            titleBar.updateRightImage(R.drawable.titleBarSetting, this);
         }
      }
   }
}
