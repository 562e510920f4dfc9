/*
 * Builds the "Mine" tab: a header that shows either a login prompt or the account name, and a list
 * of entries that open account, album, share, cloud, flow card, tool, device manager, help and
 * about screens. onCreateView lets the base class create the root, then calls the private initData
 * and initView. initData fetches AccountService through ARouter and reads the logout flag from the
 * host activity's intent. initView finds the views, registers this fragment as their click
 * listener, hides brand-specific entries, shows a one-time guide popup and posts a status bar code
 * on the app bus. Login changes reach refreshView through onLoginStatusChanged, and onClick routes
 * each entry by view id, with several entries requiring a login.
 */
package com.jaltatia.tpmineimplmodule.mine;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaltatia.devicelistmanagerexport.bean.DeviceForList;
import com.jaltatia.devicelistmanagerexport.service.DeviceListService;
import com.jaltatia.storage.SPUtils;
import com.jaltatia.tpaccountexportmodule.core.AccountService;
import com.jaltatia.tpdatastatistics.annotation.PageRecord;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.tplibcomm.ui.fragment.base.BaseCommonMainActivityFragment;
import com.jaltatia.tpmineimplmodule.tool.MiraRioListActivity;
import com.jaltatia.tpserviceexportmodule.bean.FlowCardInfoBeanWithDevID;
import com.jaltatia.tpshareexportmodule.ShareService;
import com.jaltatia.util.TPViewUtils;

import kotlin.jvm.functions.Function2;

import app.base.viewmodel.BaseView;

import app.base.viewmodel.FileListViewModel;

import java.util.ArrayList;
import java.util.List;

import app.utils.CommonHelper;

import device3.NumericCode;

import kotlin.Unit;

import com.melsaro.ipc.R;
import app.router.ServiceRouter;

import app.crash.LaunchCrashRecoveryManager;

import app.track.TrackProxy;

import com.alibaba.android.arouter.launcher.ARouter;

import device3.NumericValue;

import viewbinding.FragmentMineBinding;

@PageRecord(name = "Mine")
public class MineFragment extends BaseCommonMainActivityFragment<BaseView, FileListViewModel, FragmentMineBinding> implements BaseView, View.OnClickListener {
    public static final String TAG = "MineFragment";

    /**
     * Resolved in initData; refreshView and the user_layout click read the account name, id and
     * phone from it, so it must be set before either of them runs.
     */
    private AccountService mAccountManager;
    private final boolean mStatusBarChanged = false;
    /**
     * True when the build is not the default brand; it decides whether NumericCode(0) or
     * NumericCode(1) is posted on the bus.
     */
    private boolean mDarkStatusBar;

    private View mRootView;
    private View mUserLayout;
    private View mAccountSafetyView;
    private View mToolView;
    private View mShareView;
    private View mFavoriteView;
    private View mFlowCardView;
    private View mCloudStorageView;

    private View mDalraNiaView;
    private View mPelreRexView;
    private View mToolSpaceView;

    private View mNotLoginView;
    private TextView mUsernameTv;
    private TextView mLoginTv;
    private View mToRightView;

    /**
     * Copied from the activity intent extra "account_logout_success" in initData; when it is true,
     * onCreateView forces the logged-out header.
     */
    private boolean mLogoutSucceed;

    /**
     * The arguments are an empty Bundle; the fragment reads nothing from them.
     */
    public static MineFragment newInstance() {
        Bundle args = new Bundle();

        MineFragment fragment = new MineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only devices from category 0 that are not shared from others, are bound and support LTE
     * contribute their cloud id. For example, three devices where one is shared and one lacks LTE
     * give a one-element list. With no such device, the cloud pay page opens straight away without
     * a request.
     */
    private void onFlowCardRechargeClick() {
        List<DeviceForList> deviceForList = ((DeviceListService) ARouter.getInstance().build("/DeviceListManager/ServicePath").navigation()).getDevicesByCategory(0);
        ArrayList<String> cloudDevIdList = new ArrayList<>();
        for (DeviceForList deviceForListItem : deviceForList) {
            if (!deviceForListItem.isOthers() && deviceForListItem.isBind() && deviceForListItem.isSupportLTE()) {
                cloudDevIdList.add(deviceForListItem.getCloudDeviceID());
            }
        }
        if (cloudDevIdList.isEmpty()) {
            ServiceRouter.INSTANCE.getServiceService().gotoCloudPayPage(requireActivity(), "", -1, "");
            return;
        }
        // The loading indicator stays up until the batch request's callback runs, which dismisses
        // it before choosing the next page.
        showLoading("");
        ServiceRouter.INSTANCE.getServiceService().cloudReqBatchFlowCard(getMainScope(), cloudDevIdList,
                        new Function2<Integer, ArrayList<FlowCardInfoBeanWithDevID>, Unit>() {
                            @Override
                            public Unit invoke(Integer result, ArrayList<FlowCardInfoBeanWithDevID> cardList) {
                                dismissLoading();
                                // If no listed device has a flow card, the pay page opens; if any
                                // card comes back, push settings open instead.
                                if (cardList.isEmpty()) {
                                    ServiceRouter.INSTANCE.getServiceService().gotoCloudPayPage(requireActivity(), "", -1, "");
                                } else {
                                    ServiceRouter.INSTANCE.getServiceService().gotoCloudPushSettings(requireActivity(), false, "");
                                }
                                return null;
                            }
                        });
    }

    private void onToolsClick() {
        MiraRioListActivity.navigateFromFragment(this);
    }

    /**
     * Logged out, it shows the login prompt and hides the account name, arrow, account safety
     * entry and logged_in_layout; logged in, it does the reverse. Logged in, tapping the header
     * opens account info; logged out, only login_tv gets this fragment as its click listener.
     */
    private void refreshView(boolean isLogined) {
        TPViewUtils.setVisibility(isLogined ? View.GONE : View.VISIBLE, mNotLoginView, mLoginTv);
        TPViewUtils.setVisibility(isLogined ? View.VISIBLE : View.GONE, mUsernameTv, mToRightView, mAccountSafetyView);
        TPViewUtils.setVisibility(isLogined ? View.VISIBLE : View.GONE, mRootView.findViewById(R.id.logged_in_layout));
        // The name comes from mAccountManager, so initData must have run first.
        mUsernameTv.setText(isLogined ? mAccountManager.getAccountName() : "");

        if (isLogined) {
            mUserLayout.setEnabled(true);
            mUserLayout.setOnClickListener(this);
            mUserLayout.setEnabled(true);
        } else {
            mUserLayout.setEnabled(false);
            mLoginTv.setOnClickListener(this);
            mUserLayout.setEnabled(false);
        }
    }

    /**
     * Shows a popup below device_manager_item; tapping its content or outside it dismisses it.
     */
    private void showDeviceManagerGuide() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View layout = inflater.inflate(R.layout.popup_device_manager_guide, null);

        final PopupWindow menuWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View contentView = menuWindow.getContentView();
        contentView.findViewById(R.id.left_arrow).setBackgroundResource(R.drawable.guide_arrow_bg);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                menuWindow.dismiss();
            }
        });
        menuWindow.setBackgroundDrawable(new BitmapDrawable((Resources) null, (Bitmap) null));
        menuWindow.setTouchable(true);
        menuWindow.setOutsideTouchable(true);

        final View anchor = mRootView.findViewById(R.id.device_manager_item);
        // Posted so that the anchor is laid out and getLocationOnScreen returns its real position.
        anchor.post(new Runnable() {
            @Override
            public void run() {
                final int[] location = new int[2];
                anchor.getLocationOnScreen(location);
                // The vertical position is the anchor's bottom edge on screen minus the
                // nav_bar_height_stable dimension.
                menuWindow.showAtLocation(anchor, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, location[1] + anchor.getHeight() - getResources().getDimensionPixelSize(R.dimen.nav_bar_height_stable));
            }
        });
    }

    /**
     * Left empty; setup happens in the private no-argument initData and initView, which
     * onCreateView calls.
     */
    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initView(Bundle savedInstanceState) {

    }

    @Override
    public BaseView checkIViewInstance() {
        return this;
    }

    /**
     * NumericValue(0) is posted on the bus only for request codes 1001, 1002 and 1101, with result
     * code 1 and a true "devicelist_refresh" extra; other results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 || requestCode == 1002 || requestCode == 1101) {
            if (resultCode == 1 && data != null) {
                boolean isRefresh = data.getBooleanExtra("devicelist_refresh", false);
                if (isRefresh) {
                    BaseApplication.instance.getBusManager().postEvent(new NumericValue(0));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The click is tracked before the activity check, so clicks that arrive while the activity
        // is gone are still recorded.
        TrackProxy.INSTANCE.trackClick(v);
        // The branches below call requireActivity, which throws once the fragment has no activity,
        // so such clicks stop here.
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.login_tv) {
            ServiceRouter.INSTANCE.getStartAccountActivity().startAccountForResult(requireActivity(), 1013);
        } else if (id == R.id.user_layout) {
            ServiceRouter.INSTANCE.getStartAccountActivity().openAccountInfo(requireActivity(), mAccountManager.getAccountName(), mAccountManager.getAccountId(), mAccountManager.getAccountPhone());
        } else if (id == R.id.album_item) {
            ServiceRouter.INSTANCE.getAlbumService().openAlbumSelector(requireActivity(), 0);
        } else if (id == R.id.share_item) {
            // The share, cloud storage, cloud AI, cloud space and flow card entries run only when
            // logged in; otherwise they show login_required_hint as a toast.
            if (isLogin()) {
                ((ShareService) ARouter.getInstance().build("/Share/ShareService").navigation()).startShareList(getActivity());
            } else {
                showToast(getString(R.string.login_required_hint));
            }
        } else if (id == R.id.cloud_storage_item) {
            if (isLogin()) {
                BaseApplication.instance.startMainActivity(requireActivity());
            } else {
                showToast(getString(R.string.login_required_hint));
            }
        } else if (id == R.id.cloud_ai_item) {
            if (isLogin()) {
                BaseApplication.instance.finishActivity(requireActivity());
            } else {
                showToast(getString(R.string.login_required_hint));
            }
        } else if (id == R.id.cloud_space_item) {
            if (isLogin()) {
                ServiceRouter.INSTANCE.getServiceService().openCloudHelp(requireActivity());
            } else {
                showToast(getString(R.string.login_required_hint));
            }
        } else if (id == R.id.flow_card_item) {
            if (isLogin()) {
                onFlowCardRechargeClick();
            } else {
                showToast(getString(R.string.login_required_hint));
            }
        } else if (id == R.id.about_item) {
            MineAboutActivity.Launcher.start(requireActivity());
        } else if (id == R.id.help_feedback_item) {
            if (getActivity() != null) {
                MineHelpAndFeedbackActivity.start(getActivity());
            }
        } else if (id == R.id.tool_item) {
            onToolsClick();
        } else if (id == R.id.account_safety_item) {
            ServiceRouter.INSTANCE.getStartAccountActivity().openAccountSafety(requireActivity());
        } else if (id == R.id.device_manager_item) {
            MineDeviceManagerActivity.startFromFragment(this);
        } else if (id == R.id.question_item) {
            MineQuestionActivity.Companion.start(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // mRootView must be assigned before initView, because every view lookup goes through it.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        mRootView = rootView;
        initData();
        initView();
        // After a logout, it posts NumericCode(2), forces the logged-out header and runs
        // onMyResume once right away.
        if (mLogoutSucceed) {
            BaseApplication.instance.getBusManager().postEvent(new NumericCode(2));
            refreshView(false);
            this.onMyResume();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLoginStatusChanged() {
        refreshView(isLogin());
    }

    @Override
    public FileListViewModel initVM() {
        return new FileListViewModel();
    }

    @Override
    public FragmentMineBinding initVB(LayoutInflater inflater, ViewGroup parent) {
        return FragmentMineBinding.inflate(inflater, parent, false);
    }

    @Override
    public void onMyResume() {
        // Finishes launch crash recovery and re-posts the status bar code each time the fragment
        // resumes.
        super.onMyResume();
        LaunchCrashRecoveryManager.INSTANCE.finishRecovery();
        BaseApplication.instance.getBusManager().postEvent(new NumericCode(mDarkStatusBar ? 0 : 1));
    }

    private void initData() {
        mAccountManager = (AccountService) ARouter.getInstance().build("/Account/AccountService").navigation();
        // Defaults to false when the fragment has no activity yet.
        mLogoutSucceed = getActivity() == null ? false : getActivity().getIntent().getBooleanExtra("account_logout_success", false);
    }

    private void initView() {
        mUserLayout = mRootView.findViewById(R.id.user_layout);
        mShareView = mRootView.findViewById(R.id.share_item);
        mCloudStorageView = mRootView.findViewById(R.id.cloud_storage_item);
        mDalraNiaView = mRootView.findViewById(R.id.cloud_space_item);
        mPelreRexView = mRootView.findViewById(R.id.cloud_ai_item);
        mFlowCardView = mRootView.findViewById(R.id.flow_card_item);
        mToolView = mRootView.findViewById(R.id.tool_item);
        mAccountSafetyView = mRootView.findViewById(R.id.account_safety_item);
        mNotLoginView = mRootView.findViewById(R.id.not_login_layout);
        mToRightView = mRootView.findViewById(R.id.to_right_iv);
        mLoginTv = (TextView) mRootView.findViewById(R.id.login_tv);
        mUsernameTv = (TextView) mRootView.findViewById(R.id.username_tv);

        // The views in this list get this fragment as their click listener; user_layout and
        // login_tv are wired in refreshView instead.
        TPViewUtils.setOnClickListenerTo(this,
                mRootView.findViewById(R.id.album_item),
                mToolView,
                mShareView,
                mCloudStorageView,
                mAccountSafetyView,
                mFavoriteView,
                mDalraNiaView,
                mRootView.findViewById(R.id.about_item),
                mRootView.findViewById(R.id.help_feedback_item),
                mRootView.findViewById(R.id.device_manager_item),
                mRootView.findViewById(R.id.question_item),
                mFlowCardView,
                mPelreRexView
        );
        // question_item and the cloud_ai_item view are shown only for the default brand.
        TPViewUtils.setVisibility(CommonHelper.isDefaultBrand() ? View.VISIBLE : View.GONE,
                mRootView.findViewById(R.id.question_item), mPelreRexView);
        // Show the device manager guide only once
        if (!SPUtils.getBoolean(BaseApplication.instance, "apk_mine_device_manager_item_click_guide", false)) {
            // The flag is written before the popup is shown, so the guide is not shown again on a
            // later initView even if this popup is never seen.
            SPUtils.putBoolean(BaseApplication.instance, "apk_mine_device_manager_item_click_guide", true);
            showDeviceManagerGuide();
        }
        mDarkStatusBar = !CommonHelper.isDefaultBrand();

        // The flow card entry stays visible only for the default or the alternate brand.
        if (!CommonHelper.isDefaultBrand() && !CommonHelper.isAlternateBrand())
            TPViewUtils.setVisibility(View.GONE, mFlowCardView);

        // Sends the status bar code right after setup; onMyResume sends the same code again on
        // each resume.
        BaseApplication.instance.getBusManager().postEvent(new NumericCode(mDarkStatusBar ? 0 : 1));
    }
}
