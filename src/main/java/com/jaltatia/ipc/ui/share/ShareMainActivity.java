/*
 * Two-tab screen whose pager shows a shared-devices fragment and a friends fragment, with
 * title-bar actions and floating buttons that open sharing and friend screens. viewMode records
 * the selected tab; it is saved in onSaveInstanceState and restored in onCreate before initViews
 * applies it. showMyShareTab and showMyFriendTab keep the pager position, tab styling, dividers
 * and add-friend button in step, and are called from tab clicks, the pager callback, child results
 * and new intents. A child screen returning result 1 may switch the tab and always triggers a
 * server refresh of both fragments, while startWithRefresh reaches an existing instance through
 * onNewIntent and reloads locally.
 */
package com.jaltatia.ipc.ui.share;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.ae;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.aa;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.bean.ShareDeviceBean;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.ipc.common.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * share main page
 */
public class ShareMainActivity extends BaseActivity {

    public static final String SHARE_SUCCESS = "share_success";

    /**
     * Values stored in viewMode and saved under "share_view_mode".
     */
    private static final int VIEW_MODE_DEVICES = 0;
    private static final int VIEW_MODE_FRIENDS = 1;

    // tab
    private RelativeLayout deviceLayout;
    private TextView deviceTab;
    private ImageView deviceDivider;
    private RelativeLayout friendLayout;
    private TextView friendTab;
    private ImageView friendDivider;

    //floating button
    private TextView startSharingBtn;
    private TextView addFriendBtn;

    // viewPager
    private ViewPager viewPager;

    // layer title
    private TitleBar titleBar;

    // member
    private ShareMySharedDevicesFragment myDevicesFragment;
    private ShareSelectFriendFragment selectFriendFragment;
    private List<Fragment> fragments;
    private int viewMode;

    @Override
    protected void onCreate(@ae Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_main);

        if (savedInstanceState != null) {
            // After recreation the saved tab is restored, defaulting to devices; a fresh start
            // always opens on devices.
            viewMode = savedInstanceState.getInt("share_view_mode", VIEW_MODE_DEVICES);
        } else {
            viewMode = VIEW_MODE_DEVICES;
        }

        // The fragments must exist first because the pager adapter set up in initViews reads the
        // fragments list.
        initFragments();
        initViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes 812 and 819 switch to friends and 818 and 823 switch to devices; any other
        // code keeps the tab, but every result-1 return still refreshes both fragments from the
        // server.
        if (resultCode == 1) {
            switch (requestCode) {
                case 812: {
                    showMyFriendTab();
                    break;
                }
                case 819: {
                    showMyFriendTab();
                    break;
                }
                case 818: {
                    showMyShareTab();
                    break;
                }
                case 823: {
                    showMyShareTab();
                    break;
                }
            }
            refreshFragments(true);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes getIntent below read the new extras rather than those
        // of the first launch.
        setIntent(intent);

        // start does not set this extra, so reaching the screen through start changes nothing
        // here.
        boolean shouldRefresh = getIntent().getBooleanExtra("is_refresh_need", false);
        if (shouldRefresh) {
            showMyShareTab();
            refreshFragments(false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("share_view_mode", viewMode);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.share_my_share_device_layout: {
                showMyShareTab();
                break;
            }

            case R.id.share_my_friend_layout: {
                showMyFriendTab();
                break;
            }
        }
    }

    private void initFragments() {
        fragments = new ArrayList<>();

        // A fragment the fragment manager already holds under the pager tag is reused, which
        // avoids creating a second instance after recreation; only a newly made friends fragment
        // gets its "checkable" and "pull refresh enable" arguments.
        Fragment restored = findPagerFragment(0);
        myDevicesFragment = restored instanceof ShareMySharedDevicesFragment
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

        fragments.add(myDevicesFragment);
        fragments.add(selectFriendFragment);
    }

    /**
     * The tag joins the pager's view id and the position; for example, position 1 gives
     * "android:switcher:" followed by the id and ":1".
     */
    private Fragment findPagerFragment(int position) {
        return getFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.share_my_share_viewPager + ":" + position);
    }

    private void initViews() {
        titleBar = findViewById(R.id.share_my_share_title);
        titleBar.getLeftIv().setTag(getString(R.string.operands_back));
        titleBar.getRightImage().setTag(getString(R.string.operands_add_friend));
        titleBar.setCenterBoldText(getString(R.string.share_my_share), true, 0, null)
                .setLeftBackClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                })
                .setDividerVisible(View.GONE);

        // The same brand-string comparison decides here between an add-friend icon and a text
        // button for ShareServiceActivity with service type 3, and in showMyFriendTab whether the
        // floating add-friend button shows.
        if ("mercury".equalsIgnoreCase(getString(R.string.brand_type_mercury))) {
            titleBar.setRightImage(R.drawable.selector_add_friend_grey, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareImportTPLinkIDActivity.start(ShareMainActivity.this);
                }
            });
        } else {
            titleBar.setRightTextClickListener( getString(R.string.business_share_service), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareServiceActivity.startForResultWithServiceType(ShareMainActivity.this, 3);
                }
            }).setRightTextSize(15);
        }

        deviceLayout = findViewById(R.id.share_my_share_device_layout);
        deviceLayout.setOnClickListener(this);
        friendLayout = findViewById(R.id.share_my_friend_layout);
        friendLayout.setOnClickListener(this);

        startSharingBtn = findViewById(R.id.share_my_share_start_sharing_btn);
        aa.n(startSharingBtn, (float) getResources().getDimensionPixelSize(R.dimen.share_floating_button_z));

        addFriendBtn = findViewById(R.id.share_my_share_add_friend_btn);
        aa.n(addFriendBtn, (float) getResources().getDimensionPixelSize(R.dimen.share_floating_button_z));

        startSharingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No device is passed, so the sharing screen starts without a preselected device.
                ShareStartSharingActivity.startSharingForDevice(ShareMainActivity.this, ShareEntryType.SHARE_MYSHARE_START_SHARING, (ShareDeviceBean) null);
            }
        });

        addFriendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null list means no contacts are handed over as already selected.
                ShareImportTPLinkIDActivity.startWithSelected(ShareMainActivity.this, null);
            }
        });


        viewPager = findViewById(R.id.share_my_share_viewPager);
        deviceTab = findViewById(R.id.share_my_share_device_tv);
        friendTab = findViewById(R.id.share_my_friend_tv);
        deviceDivider = findViewById(R.id.share_my_share_device_divider);
        friendDivider = findViewById(R.id.share_my_friend_divider);

        viewPager.a(new ViewPager.e() {
            @Override
            public void a(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void b(int position) {
                // Position 1 selects friends; 0 and any other value select devices.
                switch (position) {
                    case 0: {
                        showMyShareTab();
                        break;
                    }
                    case 1: {
                        showMyFriendTab();
                        break;
                    }
                    default: {
                        showMyShareTab();
                        break;
                    }
                }
            }

            @Override
            public void a(int state) {

            }
        });

        // The adapter serves fragments straight from the list built in initFragments, which holds
        // two entries, devices at 0 and friends at 1.
        viewPager.setAdapter(new android.support.v13.app.c(getFragmentManager()) {

            @Override
            public Fragment a(int position) {
                return fragments.get(position);
            }

            @Override
            public int b() {
                return fragments.size();
            }
        });

        // Applies the restored mode; the pager and tab views above must already be assigned.
        if (viewMode == VIEW_MODE_DEVICES) {
            showMyShareTab();
        } else {
            showMyFriendTab();
        }
    }

    /**
     * Refreshes the shared-device list and the friend list.
     */
    public void refreshFragments(boolean refreshFromServer) {
        // true reloads both lists from the server, used after a child screen returns; false loads
        // them with a true flag, used by onNewIntent.
        if (refreshFromServer) {
            myDevicesFragment.refreshShareList();
            selectFriendFragment.reloadContactsFromServer();
        } else {
            myDevicesFragment.loadShareList(true);
            selectFriendFragment.requestContacts(true);
        }
    }

    private void showMyShareTab() {
        // The selected tab gets black bold text and a visible divider, while the other gets
        // black_40 plain text and no divider.
        viewMode = VIEW_MODE_DEVICES;
        viewPager.setCurrentItem(0);
        deviceTab.setTextColor(ContextCompat.getColor(this, R.color.black));

        deviceTab.getPaint().setFakeBoldText(true);
        friendTab.setTextColor(ContextCompat.getColor(this, R.color.black_40));
        friendTab.getPaint().setFakeBoldText(false);

        deviceDivider.setVisibility(View.VISIBLE);
        friendDivider.setVisibility(View.GONE);

        // The floating add-friend button is always hidden on the devices tab.
        addFriendBtn.setVisibility(View.GONE);
    }

    private void showMyFriendTab() {
        viewMode = VIEW_MODE_FRIENDS;
        viewPager.setCurrentItem(1);
        friendTab.setTextColor(ContextCompat.getColor(this, R.color.black));
        friendTab.getPaint().setFakeBoldText(true);

        deviceTab.setTextColor(ContextCompat.getColor(this, R.color.black_40));
        deviceTab.getPaint().setFakeBoldText(false);

        deviceDivider.setVisibility(View.GONE);
        friendDivider.setVisibility(View.VISIBLE);

        // On the friends tab the floating button is hidden only when the brand string matches,
        // because the title bar then offers its own add-friend icon.
        if ("mercury".equalsIgnoreCase(getString(R.string.brand_type_mercury))) {
            addFriendBtn.setVisibility(View.GONE);
        } else {
            addFriendBtn.setVisibility(View.VISIBLE);
        }
    }

    public static void start(BaseActivity activity) {
        Intent intent = new Intent(activity, ShareMainActivity.class);
        // If an instance already exists in the task, the screens above it are cleared and it
        // receives onNewIntent instead of being created again.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    public static void startWithRefresh(BaseActivity activity) {
        Intent intent = new Intent(activity, ShareMainActivity.class);
        // Read in onNewIntent, where it selects the devices tab and reloads both lists locally.
        intent.putExtra("is_refresh_need", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }
}
