/*
 * Runs a two-page sharing screen: a pager holds a shared-devices page at position 0 and a friend
 * page at position 1. `viewMode` holds the selected page, and `selectMySharedTab` and
 * `selectFriendTab` copy that choice onto the tab text, the indicators and the import-link button.
 * `onCreate` must call `initFragments` before `initViews`, because the pager adapter reads the
 * `fragments` list. It then calls `refreshShareStatus`, which asks `ShareManagerImpl` for the
 * share and friend lists and passes the loading and finish callbacks to each page whose view
 * exists. The start-share button picks an entry type from the share mode, sometimes through a
 * bottom dialog. `startShare` records that type in `pendingShareType` so a 205 result can resume
 * the entry flow with it.
 */
package com.jaltatia.tpshareimplmodule.ui;

import com.melsaro.ipc.R;

import com.alibaba.android.arouter.launcher.ARouter;

import androidx.core.view.ViewCompat;

import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ui.binding3.ViewPagerBinding;
import app.resources.DeviceManagerAccessor;
import app.resources.ShareDeviceUtils;
import shareentry.ShareEntryType;
import app.track.TrackProxy;
import app.utils.AppRecoveryUtils;
import app.utils.CommonHelper;

import com.jaltatia.devicelistmanagerexport.service.DeviceListService;
import com.jaltatia.tpdatastatistics.annotation.PageRecord;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.tpshareexportmodule.ShareReqCallback;
import com.jaltatia.tpshareexportmodule.bean.DeviceForShare;
import com.jaltatia.tpshareimplmodule.core.ShareManagerImpl;
import com.jaltatia.uifoundation.dialog.BaseCustomLayoutDialog;
import com.jaltatia.uifoundation.dialog.CustomLayoutDialog;
import com.jaltatia.uifoundation.dialog.CustomLayoutDialogViewHolder;
import com.jaltatia.uifoundation.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

@PageRecord(name = "MyShare")
public class ShareMainActivity extends CommonBaseActivity<ViewPagerBinding> {

    public TitleBar titleBar;
    public ViewPager viewPager;
    public TextView myShareTab;
    public TextView friendTab;
    public ImageView myShareIndicator;
    public ImageView friendIndicator;
    public TextView startSharingButton;
    public TextView importLinkButton;
    public RelativeLayout myShareTabContainer;
    public RelativeLayout friendTabContainer;
    public ShareMySharedDevicesFragment mySharedFragment;//我的分享
    public ShareSelectFriendFragment selectFriendFragment;//选择好友
    public List<Fragment> fragments;
    /**
     * Entry type passed to the latest `startShare` call, or null before any share starts; request
     * 205 reads it back to rerun the entry flow with the same type.
     */
    public ShareEntryType pendingShareType;
    /**
     * 0 selects the shared-devices page and 1 the friend page, matching the pager positions; saved
     * under `share_view_mode` so it survives recreation.
     */
    public int viewMode; // Which tab is selected
    /**
     * `onDestroy` passes this flag to `restoreActivityState`; when it is true, `onCreate` skipped
     * all setup, so the view fields and fragments are still null.
     */
    public boolean isIntercepted; // set when creation is intercepted and skipped

    /**
     * `CLEAR_TOP` plus `SINGLE_TOP` reuses an existing instance, which then receives
     * `onNewIntent`; without the refresh extra, that call changes nothing.
     */
    public static void launch(Activity ctx) {
        Intent intent = new Intent(ctx, ShareMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ctx.startActivity(intent);
    }

    /**
     * The `is_refresh_need` extra makes a reused instance switch to the shared-devices tab and
     * reload. A newly created instance ignores the extra but loads anyway in `onCreate`.
     */
    public static void launchWithRefresh(Activity ctx) {
        Intent intent = new Intent(ctx, ShareMainActivity.class);
        intent.putExtra("is_refresh_need", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ctx.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than 1 are ignored, leaving the tab and the data as they were.
        if (resultCode == 1) {
            switch (requestCode) {
                case 812:
                case 819:
                    selectFriendTab();
                    break;
                case 818:
                case 823:
                    selectMySharedTab();
                    break;
                // Reruns the share entry flow with `pendingShareType`, but only when the returned
                // intent reports verify type 3.
                case 205:
                    if (data != null
                            && data.getIntExtra("extra_terminal_bind_verify_type", -1) == 3) {
                        ShareManagerImpl.Companion.getInstance().showShareEntryFlow(pendingShareType, this,
                                null, null, false, -1L);
                    }
                    break;
                default:
            }
            // Runs for every result-1 request, including codes that have no case above. For 812
            // the `useCache` argument is false, so the manager receives true; for any other code,
            // such as 818, the manager receives false.
            refreshShareStatus(requestCode != 812, true);
        }
    }

    @Override
    public void onClick(View view) {
        // Tracks the click before dispatching it; the tab containers register this activity as
        // their listener in `initViews`.
        TrackProxy.INSTANCE.trackClick(view);
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.rl_share_main_my_share_tab) {
            selectMySharedTab();
        } else if (id == R.id.rl_share_main_friend_tab) {
            selectFriendTab();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // When recovery intercepts the launch, the method returns before `super.onCreate`, so no
        // binding, fragments or views are created.
        isIntercepted = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (isIntercepted) {
            return;
        }
        super.onCreate(bundle);

        setContentView(getBinding().getRoot());
        // A recreated activity reopens the tab that was saved; a fresh start opens the
        // shared-devices tab.
        if (bundle != null) {
            viewMode = bundle.getInt("share_view_mode", 0);
        } else {
            viewMode = 0;
        }
        // The adapter built in `initViews` serves pages from `fragments`, so the fragments must
        // exist first; `initViews` also ends by applying `viewMode`.
        initFragments();
        initViews();
        // First load: `useCache` is false, so the manager receives true. Each fragment that has a
        // view gets `isLoading` false, which puts the shared-devices page into its progress state
        // rather than the pull spinner.
        refreshShareStatus(false, false);
    }

    @Override
    public void onDestroy() {
        // When `restoreActivityState` returns true, `super.onDestroy` is skipped.
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, isIntercepted)) {
            return;
        }
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that `getIntent` returns this new one; otherwise the extra
        // would be read from the launch intent.
        setIntent(intent);
        Intent currentIntent = getIntent();
        if (currentIntent.getBooleanExtra("is_refresh_need", false)) {
            selectMySharedTab();
            refreshShareStatus(false, true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the current tab so `onCreate` can restore it after recreation.
        outState.putInt("share_view_mode", viewMode);
    }

    /**
     * Sends both callbacks to both pages. A page that is not added or has no view is skipped and
     * misses that update. Only `onFinish` also checks whether the activity is destroyed, because
     * it can arrive after teardown.
     */
    public void refreshShareStatus(boolean useCache, boolean isLoading) {

        ShareManagerImpl.Companion.getInstance().getShareListAndFriendList(getScope(), !useCache, new ShareReqCallback() {
            @Override
            public void onLoading() {
                if (mySharedFragment.isAdded() && mySharedFragment.getView() != null) {
                    mySharedFragment.showLoadingState(isLoading, useCache);
                }
                if (selectFriendFragment.isAdded() && selectFriendFragment.getView() != null) {
                    selectFriendFragment.onLoadingStarted(isLoading, useCache);
                }
            }

            @Override
            public void onFinish(int code) {
                if (isDestroyed()) {
                    return;
                }
                if (mySharedFragment.isAdded() && mySharedFragment.getView() != null) {
                    mySharedFragment.onShareResult(code);
                }
                if (selectFriendFragment.isAdded() && selectFriendFragment.getView() != null) {
                    selectFriendFragment.handleLoadResult(code);
                }
            }
        });
    }

    /**
     * Position 0 is the shared-devices fragment and position 1 is the friend fragment, matching
     * the `viewMode` values. The friend fragment is given non-checkable, pull-refresh arguments
     * only when it is created new; a restored one keeps the arguments it was saved with.
     */
    public final void initFragments() {
        fragments = new ArrayList<>();
        // A restored activity takes back the pages the pager restored, so the fields point at the
        // fragments shown.
        Fragment restored = findPagerFragment(0);
        mySharedFragment = restored instanceof ShareMySharedDevicesFragment
                ? (ShareMySharedDevicesFragment) restored : new ShareMySharedDevicesFragment();
        restored = findPagerFragment(1);
        if (restored instanceof ShareSelectFriendFragment) {
            selectFriendFragment = (ShareSelectFriendFragment) restored;
        } else {
            selectFriendFragment = new ShareSelectFriendFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("checkable", false);
            bundle.putBoolean("pull refresh enable", true);
            selectFriendFragment.setArguments(bundle);
        }
        fragments.add(mySharedFragment);
        fragments.add(selectFriendFragment);
    }

    /**
     * Builds the tag that `FragmentPagerAdapter` gives its pages by default: "android:switcher:",
     * the pager view id, ":", then the position. It returns null when no such fragment exists, and
     * the `instanceof` tests then fail, so a new fragment is made.
     */
    private Fragment findPagerFragment(int position) {
        return getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.viewpager_share_main + ":" + position);
    }

    @Override
    public ViewPagerBinding createBinding() {
        return ViewPagerBinding.inflate(getLayoutInflater());
    }

    public final void initViews() {

        titleBar = findViewById(R.id.title_bar_share_main);
        // Tags carry the tracking label that `trackClick` reports for these views.
        titleBar.getLeftIv().setTag(getString(R.string.track_common_return));
        titleBar.updateCenterText(getString(R.string.share_main_title), true, 0,
                null).updateLeftImage(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackProxy.INSTANCE.trackClick(view);
                onBackPressed();
            }
        }).updateDividerVisibility(View.GONE);
        // The non-brand build shows an add icon that opens the import screen; the brand build
        // shows a text button that opens the device-add home.
        if (!CommonHelper.isBrandVariant()) {
            titleBar.updateRightImage(R.drawable.common_titlebar_add, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TrackProxy.INSTANCE.trackClick(view);
                    ShareImportTPLinkIDActivity.startForResult(ShareMainActivity.this);
                }
            });
            View rightIv = titleBar.getRightImage();
            if (rightIv != null) {
                rightIv.setTag(getString(R.string.track_common_add));
            }
        } else {
            titleBar.updateRightText(getString(R.string.share_main_title_add_device), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackProxy.INSTANCE.trackClick(v);
                    DeviceManagerAccessor.INSTANCE.deviceAddService().openDeviceAddHome(ShareMainActivity.this);
                }
            }).updateRightTextSize(15);
        }

        myShareTabContainer = findViewById(R.id.rl_share_main_my_share_tab);
        myShareTabContainer.setOnClickListener(this);

        friendTabContainer = findViewById(R.id.rl_share_main_friend_tab);
        friendTabContainer.setOnClickListener(this);

        startSharingButton = findViewById(R.id.tv_share_main_start_share);
        ViewCompat.setElevation(startSharingButton, getResources().getDimensionPixelSize(R.dimen.share_main_button_dimen));

        importLinkButton = findViewById(R.id.tv_share_main_import_link);
        ViewCompat.setElevation(importLinkButton, getResources().getDimensionPixelSize(R.dimen.share_main_button_dimen));

        startSharingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackProxy.INSTANCE.trackClick(view);
                // Loads the device list again on each tap. An empty list shows a hint toast and
                // starts nothing.
                if (loadSharedDevices().isEmpty()) {//若是没有可分享设备，那么点击开始分享提示用户
                    showToast(getString(R.string.share_select_device_select_no_device_hint));
                } else {
                    // Mode 1 starts a smart-home share directly, mode 2 lets the user choose in a
                    // dialog, and any other value starts a standard share.
                    int shareType = ShareDeviceUtils.getShareMode();
                    switch (shareType) {
                        case 1:
                            startShare(ShareEntryType.SHARE_MYSHARE_START_SHARING_SMART_HOME);
                            break;
                        case 2:
                            showShareDialog();
                            break;
                        default:
                            startShare(ShareEntryType.SHARE_MYSHARE_START_SHARING);
                    }
                }
            }

        });
        importLinkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackProxy.INSTANCE.trackClick(view);
                ShareImportTPLinkIDActivity.startForResult(ShareMainActivity.this, null);
            }
        });

        viewPager = findViewById(R.id.viewpager_share_main);

        myShareTab = findViewById(R.id.tv_share_main_my_share);
        friendTab = findViewById(R.id.tv_share_main_friend);

        myShareIndicator = findViewById(R.id.iv_share_main_my_indicator);
        friendIndicator = findViewById(R.id.iv_share_main_friend_indicator);

        // Keeps the tabs in step with swipes. Any position other than 0 or 1 falls back to the
        // shared-devices tab.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Ignore
            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        selectMySharedTab();
                        break;
                    case 1:
                        selectFriendTab();
                        break;
                    default:
                        selectMySharedTab();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Ignore
            }
        });
        // Behavior 1 is `BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT`, so only the visible page is
        // resumed. The count and the items come from the `fragments` list, giving two pages.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), 1) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        });
        // Applies the restored or default tab once the pager and views exist.
        if (viewMode == 0) {
            selectMySharedTab();
        } else {
            selectFriendTab();
        }
    }

    /**
     * Looks up the device-list service by its router path on every call and converts device list 0
     * into shareable devices; the start-share button uses this only to test for emptiness.
     */
    public final List<DeviceForShare> loadSharedDevices() {
        DeviceListService deviceListService = (DeviceListService) ARouter.getInstance().build("/DeviceListManager/ServicePath").navigation();
        return DeviceManagerAccessor.INSTANCE.devInfoService().toShareDevices(deviceListService.getDeviceList(0));
    }

    /**
     * The type must be stored before the entry check runs, because request 205 may later resume
     * the flow with it.
     */
    public final void startShare(ShareEntryType type) {
        pendingShareType = type;
        ShareManagerImpl.Companion.getInstance().shareWithEntryCheck(getScope(), type, this, null, null, false, -1L);
    }

    @Override
    public void initView() {
        // Ignore
    }

    /**
     * Sets `viewMode` and the pager page, then styles the tabs. The import-link button is always
     * hidden on this tab; the friend tab shows it in the brand build.
     */
    public final void selectMySharedTab() {
        viewMode = 0;
        viewPager.setCurrentItem(0);
        myShareTab.setTextColor(ContextCompat.getColor(this, R.color.tab_text_selected));
        myShareTab.getPaint().setFakeBoldText(true);
        friendTab.setTextColor(ContextCompat.getColor(this, R.color.tab_text_unselected));
        friendTab.getPaint().setFakeBoldText(false);
        myShareIndicator.setVisibility(View.VISIBLE);
        friendIndicator.setVisibility(View.GONE);
        importLinkButton.setVisibility(View.GONE);
    }

    public final void selectFriendTab() {
        viewMode = 1;
        viewPager.setCurrentItem(1);
        friendTab.setTextColor(ContextCompat.getColor(this, R.color.tab_text_selected));
        friendTab.getPaint().setFakeBoldText(true);
        myShareTab.setTextColor(ContextCompat.getColor(this, R.color.tab_text_unselected));
        myShareTab.getPaint().setFakeBoldText(false);
        myShareIndicator.setVisibility(View.GONE);
        friendIndicator.setVisibility(View.VISIBLE);

        if (!CommonHelper.isBrandVariant()) {
            importLinkButton.setVisibility(View.GONE);
        } else {
            importLinkButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows a bottom sheet dimmed to 0.3 that offers standard or smart-home sharing; its buttons
     * are wired in `bindShareDialogViews` when the layout is bound.
     */
    public final void showShareDialog() {
        CustomLayoutDialog customLayoutDialog = CustomLayoutDialog.init();
        customLayoutDialog.setLayoutId(R.layout.dialog_share_start_share);
        customLayoutDialog.setConvertViewHolder((dialog, baseDialog) -> bindShareDialogViews(customLayoutDialog, dialog, baseDialog));
        customLayoutDialog.setShowBottom(true);
        customLayoutDialog.setDimAmount(0.3f);
        customLayoutDialog.show(getSupportFragmentManager());
    }

    private void bindShareDialogViews(CustomLayoutDialog dialog,
                                      CustomLayoutDialogViewHolder holder,
                                      BaseCustomLayoutDialog baseDialog) {
        holder.setOnClickListener(R.id.share_dialog_start_sharing, v -> onStartSharingClick(dialog, v));
        holder.setOnClickListener(R.id.share_dialog_smart_home_sharing, v -> onSmartHomeSharingClick(dialog, v));
    }

    /**
     * Starts the chosen share, then closes the dialog; the smart-home handler below follows the
     * same order.
     */
    private void onStartSharingClick(CustomLayoutDialog dialog, View v) {
        startShare(ShareEntryType.SHARE_MYSHARE_START_SHARING);
        dialog.dismiss();
    }

    private void onSmartHomeSharingClick(CustomLayoutDialog dialog, View v) {
        startShare(ShareEntryType.SHARE_MYSHARE_START_SHARING_SMART_HOME);
        dialog.dismiss();
    }
}
