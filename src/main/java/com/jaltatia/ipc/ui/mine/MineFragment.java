/*
 * Builds the "mine" tab of the main screen: a menu of rows that each open another screen, with
 * some rows shown or hidden by login state. onCreateView inflates the layout, wires the views and
 * click handling, and hands the root view to a MineProducer. It then checks the host intent for a
 * finished logout and registers an app event handler, which onDestroy unregisters. refreshView is
 * where the logged-in and logged-out views are swapped; it runs after a logout result and on each
 * login status change. The status bar color is kept in mDarkStatusBar: it is chosen by brand,
 * flipped by scrolling and reapplied on resume.
 */
package com.jaltatia.ipc.ui.mine;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.foundation.ViewUtils;
import com.jaltatia.ipc.app.AppSettings;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.ipc.common.TitleBar;
import com.jaltatia.ipc.producer.MineProducer;
import com.jaltatia.ipc.ui.account.AccountLoginActivity;
import com.jaltatia.ipc.ui.account.AccountMineActivity;
import com.jaltatia.ipc.ui.album.AlbumActivity;
import com.jaltatia.ipc.ui.cpesetting.CpeFastSettingActivity;
import com.jaltatia.ipc.ui.cpesetting.CpeMainStatusActivity;
import com.jaltatia.ipc.ui.cpesetting.CpeNoWifiActivity;
import com.jaltatia.ipc.ui.cpesetting.CpePwdSettingLoginActivity;
import com.jaltatia.ipc.ui.main.MainActivity;
import com.jaltatia.ipc.ui.main.MainActivityFragment;
import com.jaltatia.ipc.ui.mine.tool.MiraRioListActivity;
import com.jaltatia.ipc.ui.share.ShareMainActivity;
import com.jaltatia.ipc.ui.wifidirect.WiFiDirectDeviceListActivity;
import com.jaltatia.ipc.util.DateUtils;

public class MineFragment extends MainActivityFragment implements View.OnClickListener {

    public static final String TAG = MineFragment.class.getSimpleName();
    private View mRootView;
    private View mUserLayout;
    private View mToolView;
    private View mShareView;
    private View mShareSpaceView;
    private View mToolSpaceView;
    private View mNotLoginView;
    private View mAccountSafetyView;
    private View mAccountSafetySpaceView;
    private TextView mUsernameTv;
    private View mToRightView;
    private MineProducer mMineProducer;
    private TextView mLoginTv;

    /**
     * True selects the dark gray status bar and false the white one; initView and the scroll
     * listener write it, and onMyResume reads it.
     */
    private boolean mDarkStatusBar;
    private boolean mStatusBarChanged = false;

    /**
     * Read from the host activity's intent extra in initData; it is true only when that activity
     * was opened with the logout-success flag.
     */
    private boolean mLogoutSucced;

    /**
     * Request ids returned by the onboard calls; the event handler compares each incoming event id
     * against them to find which request the event answers.
     */
    private int mCpeLoginID;
    private int mReqCpeStatusID;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_mine, container, false);
        initView();
        mMineProducer = new MineProducer();
        // attachView runs before the first refreshView so the producer has a view to refresh.
        mMineProducer.attachView(mRootView);
        mMineProducer.refreshView(isLogin());
        // A finished logout refreshes the views and the producer, so it is handled once both exist.
        initData();
        return mRootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1001:
            case 1002:
            case 1101:
                // Only a result code of 1 with the refresh flag set reloads the main activity's
                // first tab; any other code or result is ignored.
                if (resultCode == 1 && data.getBooleanExtra("devicelist_refresh", false)) {
                    MainActivity activity = (MainActivity) getActivity();
                    activity.refreshTab(0);
                }
                break;
        }
    }

    private void initData() {
        // Read from the activity's intent, not from the fragment arguments, since newInstance
        // leaves the arguments empty.
        mLogoutSucced = getActivity().getIntent().getBooleanExtra("account_logout_success", false);
        if (mLogoutSucced) {
            MainActivity activity = (MainActivity) getActivity();
            // The main activity clears its logged-in state first; this tab then shows the
            // logged-out views, reapplies its status bar color and sets the message badge to zero.
            activity.handleLogoutSuccess();
            refreshView(false);
            onMyResume();
            activity.updateMessageBadge(0);
        }
        // Registered here and removed in onDestroy; between the two, every app event reaches
        // mAppEventHandler.
        mIPCAppContext.registerEventListener(mAppEventHandler);
    }

    private void initView() {
        TitleBar titleBar = (TitleBar) mRootView.findViewById(R.id.mine_menu_title_bar);
        ImageView back = (ImageView) titleBar.findViewById(R.id.title_bar_left_back_iv);
        // The tab is a top-level page, so the back icon is hidden but keeps its space (INVISIBLE,
        // not GONE).
        back.setVisibility(View.INVISIBLE);
        mUserLayout = mRootView.findViewById(R.id.mine_menu_me_layout);
        mShareView = mRootView.findViewById(R.id.mine_menu_share_layout);
        mShareSpaceView = mRootView.findViewById(R.id.mine_menu_share_space);
        mToolView = mRootView.findViewById(R.id.mine_menu_tool_layout);
        mToolSpaceView = mRootView.findViewById(R.id.mine_menu_tool_space);
        mAccountSafetyView = mRootView.findViewById(R.id.mine_menu_account_safety_layout);
        mAccountSafetySpaceView = mRootView.findViewById(R.id.mine_menu_account_safety_space);
        View cpeLayout = mRootView.findViewById(R.id.mine_menu_wifidirect_layout);
        mNotLoginView = mRootView.findViewById(R.id.mine_menu_not_login_layout);
        mToRightView = mRootView.findViewById(R.id.mine_menu_login_next_iv);
        mLoginTv = ((TextView) mRootView.findViewById(R.id.mine_menu_login_tv));
        mUsernameTv = ((TextView) mRootView.findViewById(R.id.mine_menu_username_tv));
        // mUserLayout and the login text are not in this list; refreshView attaches their
        // listeners according to login state.
        ViewUtils.setOnClickListener(this,
                mRootView.findViewById(R.id.mine_menu_lan_layout),
                mRootView.findViewById(R.id.mine_menu_album_layout),
                mToolView,
                mShareView,
                mAccountSafetyView,
                cpeLayout,
                mRootView.findViewById(R.id.mine_menu_about_layout),
                mRootView.findViewById(R.id.mine_menu_feedback_layout)
        );
        titleBar.setCenterBoldText(getString(R.string.mine_menu_mine), true, 0, null);
        // The flag is written before the guide is shown, so the next creation of the tab finds it
        // set and skips the guide.
        if (!AppSettings.getBoolean(getActivity(), "apk_mine_local_device_item_click_guide", false)) {
            AppSettings.putBoolean(getActivity(), "apk_mine_local_device_item_click_guide", true);
            showLocalDeviceGuide();
        }

        // The status bar starts dark gray only when the brand-type string resource matches the
        // literal, ignoring case; otherwise it starts white.
        if ("mercury".equalsIgnoreCase(getString(R.string.brand_type_mercury))) {
            mDarkStatusBar = true;
        } else {
            mDarkStatusBar = false;
        }
        ScreenUtils.setStatusBarColor(getActivity(), mDarkStatusBar ? R.color.dark_gray : R.color.white);
        ((NestedScrollView) mRootView.findViewById(R.id.mine_fragment_scroll_view)).setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // For other brands, scrolling leaves the status bar color unchanged.
                if ("mercury".equalsIgnoreCase(getString(R.string.brand_type_mercury))) {
                    // The threshold is the status bar height plus the user header height. With 72
                    // px and 180 px, a scrollY of 260 turns the bar white, and scrolling back
                    // below 252 turns it dark gray again.
                    if (scrollY >= ScreenUtils.getStatusBarHeight(getActivity()) + getResources().getDimensionPixelOffset(R.dimen.mine_fragment_user_id_layout_height)) {
                        mDarkStatusBar = false;
                    } else {
                        mDarkStatusBar = true;
                    }
                    ScreenUtils.setStatusBarColor(getActivity(), mDarkStatusBar ? R.color.dark_gray : R.color.white);
                }
            }
        });
    }

    private void showLocalDeviceGuide() {
        View popView = LayoutInflater.from(getActivity()).inflate(R.layout.view_local_device_item_click_guide, null);
        // The last argument makes the popup focusable, so it takes touches while it is shown.
        final PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        ImageView imageView = (ImageView) popupWindow.getContentView().findViewById(R.id.local_device_item_click_guide);
        imageView.setBackgroundResource(R.drawable.local_devicelist_entrance_guide);
        popupWindow.getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // A background drawable is set together with outside-touchable so that a tap outside the
        // popup dismisses it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        final View view = mRootView.findViewById(R.id.mine_menu_lan_layout);
        // Positioning waits for a posted runnable, because the local-device row has no screen
        // location or height until it has been laid out.
        view.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                // The popup's top edge sits just under the local-device row, raised by the guide
                // padding: a row at y 400 with height 120 and padding 20 gives y 500.
                popupWindow.showAtLocation(view, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, location[1] + view.getHeight() - getResources().getDimensionPixelSize(R.dimen.device_list_guide_padding));
            }
        });
    }

    @Override
    public void onMyResume() {
        super.onMyResume();
        // Reapplies whichever color mDarkStatusBar last selected, since another screen may have
        // changed the status bar in the meantime.
        ScreenUtils.setStatusBarColor(getActivity(), mDarkStatusBar ? R.color.dark_gray : R.color.white);
    }

    @Override
    public void onDestroy() {
        // Unregistered before super so that no further events reach a fragment that is being
        // destroyed.
        mIPCAppContext.unregisterEventListener(mAppEventHandler);
        super.onDestroy();
    }

    private void refreshView(boolean login) {
        // Two groups move in opposite directions. The not-logged-in prompt and the login text show
        // only when logged out. The username, the arrow, and the share and account safety rows
        // with their spacers show only when logged in.
        ViewUtils.setVisibility(login ? View.GONE : View.VISIBLE, mNotLoginView, mLoginTv);
        ViewUtils.setVisibility(login ? View.VISIBLE : View.GONE, mUsernameTv,
                mToRightView, mShareView, mShareSpaceView, mAccountSafetyView, mAccountSafetySpaceView);
        mUsernameTv.setText(login ? mIPCAppContext.getUsername() : "");
        // The user header is clickable only when logged in, where it opens the account screen;
        // when logged out, the login text takes the click instead.
        if (login) {
            mUserLayout.setEnabled(true);
            mUserLayout.setOnClickListener(this);
            mUserLayout.setEnabled(true);
        } else {
            mUserLayout.setEnabled(false);
            mLoginTv.setOnClickListener(this);
            mUserLayout.setEnabled(false);
        }
        // The producer refreshes its own views with the same login state.
        mMineProducer.refreshView(login);
    }

    @Override
    protected void onLoginStatusChanged() {
        // Called by the base fragment when the login status changes; the views are redrawn from
        // the current isLogin value.
        refreshView(isLogin());
    }

    @Override
    public void onClick(View v) {
        // Each menu row id maps to the screen it opens; an id without a case does nothing.
        switch (v.getId()) {
            case R.id.mine_menu_album_layout:
                AlbumActivity.start(getActivity());
                break;
            case R.id.mine_menu_lan_layout:
                MineLocalDeviceActivity.launchFromFragment(this);
                break;
            case R.id.mine_menu_share_layout:
                ShareMainActivity.start((BaseActivity) getActivity());
                break;
            case R.id.mine_menu_tool_layout:
                onToolsClick();
                break;
            case R.id.mine_menu_wifidirect_layout:
                WiFiDirectDeviceListActivity.launch(getActivity());
                break;
            case R.id.mine_menu_account_safety_layout:
                MineAccountSafetyActivity.launch(getActivity());
                break;
            case R.id.mine_menu_about_layout:
                MineAboutActivity.start(getActivity());
                break;
            case R.id.mine_menu_feedback_layout:
                MineFeedbackActivity.launch(getActivity());
                break;
            case R.id.mine_menu_me_layout:
                AccountMineActivity.start(this, mIPCAppContext.getUsername());
                break;
            case R.id.mine_menu_login_tv:
                AccountLoginActivity.start(getActivity(), 1013);
                break;
        }
    }

    private void onToolsClick() {
        MiraRioListActivity.start(this);
    }

    private void onCpeLayoutClick() {
        mIPCAppContext.onboardInit("192.168.1.60", 80, 0);
        if (ScreenUtils.getWifiSsid(getActivity())!=null && ScreenUtils.getWifiSsid(getActivity()).startsWith("TP-LINK_IPC")){
            mCpeLoginID = mIPCAppContext.onboardReqLogin("", ScreenUtils.getWifiPassword(getActivity()), true);
            if (mCpeLoginID < 0) {
                showToast(mIPCAppContext.getErrorMessage(mCpeLoginID));
            } else {
                showLoading(null);
            }
        }else {
            CpeNoWifiActivity.launch(getActivity());
        }
    }

    private void reqGetCpeStatusFromDev() {
        // A negative id means the request failed at once, and the id itself is the error code for
        // the message. Otherwise the loading indicator stays up until the reply event with this id
        // arrives.
        mReqCpeStatusID = mIPCAppContext.onboardReqGetCPEInfo();
        if (mReqCpeStatusID < 0) {
            showToast(mIPCAppContext.getErrorMessage(mReqCpeStatusID));
        } else {
            showLoading(null);
        }
    }

    private void handleGetStatusFromDev(IPCAppEvent.AppEvent event) {
        // A param0 of 0 means success; otherwise param1 carries the error code whose message is
        // shown.
        if (event.param0 == 0) {
            CpeMainStatusActivity.startFromMain((MainActivity) getActivity());
        } else {
            showToast(mIPCAppContext.getErrorMessage(event.param1));
        }
    }

    /**
     * Routes app events by id to the reply for the login request or for the status request; events
     * with any other id match neither check.
     */
    private IPCAppEvent.AppEventHandler mAppEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {


            if (event.id == mCpeLoginID) {
                // Loading is dismissed before branching, so it is hidden whichever reply arrives.
                dismissLoading();
                Logger.log(TAG, "event Message: " + event.toString());
                // The first buffer byte selects between two reply shapes. In both, a param0 of 0
                // is success, an auth failure opens the password screen in mode 0, and any other
                // result shows the message for param1.
                if ((event.buffer[0] & 0xFF) == 0x30) {
                    if (event.param0 == 0) {
                        // On success in this branch, the password screen opens in mode 1.
                        CpePwdSettingLoginActivity.launch(getActivity(), 1);
                    } else if (DateUtils.isAuthFailure(event)) {
                        CpePwdSettingLoginActivity.launch(getActivity(), 0);
                    } else {
                        showToast(mIPCAppContext.getErrorMessage(event.param1));
                    }
                } else {
                    if (event.param0 == 0) {
                        // With lparam 0 the fast setting screen opens. Any other value asks the
                        // device for its status, and that status returns as a later event matching
                        // mReqCpeStatusID.
                        if (event.lparam == 0) {
                            CpeFastSettingActivity.start(getActivity(), "192.168.1.60");
                        }else {
                            reqGetCpeStatusFromDev();
                        }
                    } else if (DateUtils.isAuthFailure(event)) {
                        CpePwdSettingLoginActivity.launch(getActivity(), 0);
                    } else {
                        showToast(mIPCAppContext.getErrorMessage(event.param1));
                    }
                }
            }

            if (event.id == mReqCpeStatusID) {
                dismissLoading();
                handleGetStatusFromDev(event);
            }


        }
    };

    /**
     * The arguments are an empty bundle; the fragment takes its startup data from the host
     * activity's intent instead.
     */
    public static MineFragment newInstance() {
        Bundle args = new Bundle();
        MineFragment fragment = new MineFragment();
        fragment.setArguments(args);
        return fragment;
    }

}
