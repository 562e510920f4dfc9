/*
 * Shows the service page for one device channel and walks the user through trying, enabling or
 * renewing the service. onCreate reads the device and channel from the intent, builds the title
 * bar, service card, channel tabs and two web views, and then either loads the service info or
 * opens a probation straight away. Each service-info response goes through refreshServiceView,
 * which sets the card colours, the probation label and the notSubscribed flag. A click on that
 * label passes a flow-card check, then proceedWithService, then possibly a probation request that
 * chains into the push-phone and assistant queries and ends in a setting page opened with request
 * code 206. The request tags are registered in initView and cancelled in onDestroy.
 */
package com.jaltatia.tpserviceimplmodule.pelrerex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.storage.SPUtils;
import com.jaltatia.text.string.StringUtils;
import com.jaltatia.tool.sanitycheck.SanityCheckUtilImpl;
import com.jaltatia.tpdatastatistics.DataRecordUtils;
import com.jaltatia.tpdatastatistics.annotation.PageRecord;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.tpserviceexportmodule.bean.CloudPushMobileBean;
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo;
import com.jaltatia.tpserviceexportmodule.bean.DeviceForService;
import com.jaltatia.tpserviceexportmodule.bean.FlowCardInfoBean;
import com.jaltatia.tpserviceimplmodule.R;
import com.jaltatia.tpserviceimplmodule.cloudstorage.CloudMealListActivity;
import com.jaltatia.tpserviceimplmodule.cloudstorage.CloudServiceActivity;
import com.jaltatia.tpserviceimplmodule.cloudstorage.CloudServiceAgreementActivity;
import com.jaltatia.tpserviceimplmodule.coupon.CloudStorageMainActivity;
import com.jaltatia.tpserviceimplmodule.order.OrderActivity;
import com.jaltatia.tpserviceimplmodule.order.TPCommonServiceCardLayout;
import com.jaltatia.tpserviceimplmodule.order.VideoUploadSettingActivity;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.uifoundation.webview.TPFilterADWebViewClient;
import com.jaltatia.util.TPViewUtils;

import app.binding3.LaunchInterceptor;

import java.util.ArrayList;
import java.util.HashMap;

import app.utils.AppRecoveryUtils;
import app.utils.CommonHelper;

import callbacks.ResponseHandler;

import kotlin.Unit;
import app.cloudstorage3.CloudServiceHelper;
import app.cloudstorage3.ServiceHub;

import app.flowcard2.FlowCardCache;
import app.flowcard3.FlowCardKt;
import app.track.TrackProxy;

import androidx.core.content.ContextCompat;

import cloudstorage.PelreRexServiceManagerImpl;
import cloudstorage.CloudStorageServiceManagerImpl;

@PageRecord(name = "AIService")
public class PelreRexServiceActivity extends CommonBaseActivity<LaunchInterceptor> implements TPCommonServiceCardLayout.CardActionListener {
    /**
     * Fragment tag shared by each TipsDialog this class builds itself.
     */
    private static final String DIALOG_TAG = PelreRexServiceActivity.class.getName();
    /**
     * The request tags below are passed to the manager calls. All four are added to getStringList
     * in initView, and that list is handed to ServiceHub.cancelJobs in onDestroy.
     */
    private static final String PROBATION_REQ_TAG =
            PelreRexServiceActivity.class.getName() + "_cloudReqOpenProbationService";
    private static final String SERVICE_INFO_REQ_TAG =
            PelreRexServiceActivity.class.getName() + "_cloudReqGetServiceInfo";
    private static final String ENABLE_REQ_TAG =
            PelreRexServiceActivity.class.getName() + "_cloudReqEnableService";
    private static final String PUSH_MOBILE_REQ_TAG =
            PelreRexServiceActivity.class.getName() + "_pelreRexReqGetPushMobilePhoneNumber";

    private TPCommonServiceCardLayout serviceCardLayout;
    private TextView multiSensorTextView;
    private TextView hintTextView;
    private TextView remainDaysText;
    private TextView probationStatusText;
    /**
     * Starts from the manager's cached value in readIntentExtras and onResume, then is replaced by
     * each successful response. It can be null, so every reader null-checks it.
     */
    private CloudStorageServiceInfo serviceInfo;
    private TextView subtitleText;
    private TextView introduceLink;
    private TextView introduceTitleText;
    private View introduceDividerTop;
    private View introduceDividerBottom;

    private String deviceId;
    /**
     * A value of -1 means no channel: the card then shows the device alias, and no tab is
     * selected. Tab clicks set it to 0, 1 or 2.
     */
    private int channelId;
    private DeviceForService device;

    private NestedScrollView scrollView;
    /**
     * True while the scrolled (isTop = false) title style is applied. The scroll listener uses it
     * so each style change runs once per threshold crossing, not on every scroll event.
     */
    private boolean titleBarScrolled;
    private View channelTabLayout;
    private LinearLayout contentLayout;
    private TitleBar titleBar;
    private Button channelTabButton1;
    private Button channelTabButton2;
    private Button channelTabButton3;
    /**
     * These three flags come from intent extras in readIntentExtras only. A later onNewIntent does
     * not re-read them.
     */
    private boolean fromSettingPage;
    private boolean autoProbation;
    private boolean serviceIntroduce;

    /**
     * Set only by updateRefreshStatus, and true only after the last loadServiceInfo succeeded.
     * onResume then redraws from the cached info without a network call.
     */
    private boolean needsReload;
    /**
     * When true, the next loadServiceInfo shows a blocking loading dialog instead of the card's
     * in-place loading mode. The response clears it again.
     */
    private boolean refreshRequested;
    /**
     * Cleared and then set only inside refreshServiceView, and true only for state 0. It chooses
     * the probation branch in proceedWithService and the action name in recordTrackingEvent.
     */
    private boolean notSubscribed;
    /**
     * Carries the submitOrder outcome to refreshServiceStatus, which picks the success or the
     * failure toast from it.
     */
    private boolean serviceEnabled;
    /**
     * Result of tryRecoverActivity. It is set before super.onCreate, so onDestroy passes it to
     * restoreActivityState to decide whether to skip its cleanup.
     */
    private boolean interrupted;

    private WebView topWebView;
    private WebView bottomWebView;
    /**
     * Holds the full-screen view a page in topWebView asks to show. It is non-null only while that
     * view sits in fullscreenContainer.
     */
    private View customView;
    private FrameLayout fullscreenContainer;

    // Request states passed to updateRefreshStatus
    private final int stateDefault = 0;
    /**
     * Only stateReady makes the probation label visible and sets needsReload; every other state
     * hides the label and clears the flag.
     */
    private final int stateReady = 1;
    private final int stateFailed = 2;
    private final int stateExpired = 3;
    private int lastState = stateDefault;

    // Underline the hint text and adjust height after layout pass
    private void underlineHintText() {
        // Runs through hintTextView.post in initViews, so getHeight already returns the measured
        // height rather than 0. The extra 10 px leaves room for the underline.
        hintTextView.setHeight(hintTextView.getHeight() + 10);
        hintTextView.setText(StringUtils.getUnderLineString(hintTextView.getText().toString()));
    }

    // Handle dialog button click for the flow card package check
    private void handleDialogAction(int buttonId, TipsDialog dialog) {
        dialog.dismiss();
        // Button 2 is the "continue" button added in checkServiceFlowCard. Button 1 (cancel) only
        // dismisses the dialog.
        if (buttonId == 2) {
            proceedWithService();
        }
    }

    // Process assistant setting check result
    private Unit handleAssistantCheck(Integer state) {
        // Returns Unit because this is the Kotlin callback of queryAiAssistantStatus. A state of 0
        // leads to a second query of the setting; any other state opens the settings page straight
        // away, without the time-plan jump.
        if (state == 0) {
            requestAssistantSetting();
        } else {
            openAiSettings(false);
        }
        return Unit.INSTANCE;
    }

    // Process assistant setting query result
    private Unit handleAssistantResult(Integer state) {
        // The time-plan jump is requested only when the setting query reports 0.
        openAiSettings(state == 0);
        return Unit.INSTANCE;
    }

    /**
     * The result returns to the calling fragment under request code 1603. from_setting_page later
     * decides whether onActivityResult opens the device setting page or only sets a result.
     */
    public static void launchFromFragment(Activity src, Fragment caller, String devId, int ch, boolean autoFlag, boolean fromSettings) {
        Intent i = new Intent(src, PelreRexServiceActivity.class);
        i.putExtra("extra_device_id", devId);
        i.putExtra("extra_channel_id", ch);
        i.putExtra("auto_probation", autoFlag);
        i.putExtra("from_setting_page", fromSettings);
        caller.startActivityForResult(i, 1603);
    }

    /**
     * Same as launchFromFragment except that the activity receives the result, and
     * from_setting_page is absent, so it reads as false.
     */
    public static void launchWithDevice(Activity src, String devId, int ch, boolean autoFlag) {
        Intent i = new Intent(src, PelreRexServiceActivity.class);
        i.putExtra("extra_device_id", devId);
        i.putExtra("extra_channel_id", ch);
        i.putExtra("auto_probation", autoFlag);
        src.startActivityForResult(i, 1603);
    }

    /**
     * With CLEAR_TOP | SINGLE_TOP an existing instance receives onNewIntent, which reloads because
     * refresh_view is true. onResume then shows the serve_trans toast once. There is no device id
     * extra, so a newly created instance gets deviceId "".
     */
    public static void launchServeTrans(Activity src) {
        Intent i = new Intent(src, PelreRexServiceActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.putExtra("refresh_view", true);
        i.putExtra("serve_trans", true);
        src.startActivity(i);
    }

    /**
     * setupDone travels as setting_ai_assistant_guide_complete. onResume reads it through
     * getIntent, which onNewIntent updates, and then finishes this page.
     */
    public static void launchWithRefresh(Activity src, String devId, boolean refreshView, boolean setupDone) {
        Intent i = new Intent(src, PelreRexServiceActivity.class);
        i.putExtra("extra_device_id", devId);
        i.putExtra("setting_ai_assistant_guide_complete", setupDone);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.putExtra("refresh_view", refreshView);
        src.startActivity(i);
    }

    /**
     * service_introduce is read only in onCreate. An existing instance reached through onNewIntent
     * keeps its current mode and only reloads.
     */
    public static void launchWithIntroduce(Activity src, boolean refreshView, boolean introduce) {
        Intent i = new Intent(src, PelreRexServiceActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.putExtra("refresh_view", refreshView);
        i.putExtra("service_introduce", introduce);
        src.startActivity(i);
    }

    /**
     * Used after a successful probation. It leaves the probation label and needsReload alone. The
     * card goes to mode 0 while in flight, 2 on success and 1 on error, and the chain always
     * continues into loadPushMobileNumber.
     */
    private void fetchServiceInfo(boolean showLoading) {
        PelreRexServiceManagerImpl.INSTANCE.requestServiceInfo(this.getScope(), device.getCloudDeviceID(), channelId, new ResponseHandler<CloudStorageServiceInfo>() {
            @Override
            public void onResponse(int errCode, CloudStorageServiceInfo info, String errMsg) {
                if (showLoading) {
                    dismissLoading();
                }
                if (errCode == 0) {
                    serviceCardLayout.setViewMode(2);
                    serviceInfo = info;
                    if (serviceInfo != null) {
                        refreshServiceView(serviceInfo.getState());
                    }
                } else {
                    serviceCardLayout.setViewMode(1);
                }
                // Called on both outcomes, so a failed info request still reaches the push-phone
                // and assistant steps.
                loadPushMobileNumber();
            }

            @Override
            public void onRequest() {
                if (showLoading) {
                    showLoadingText(null);
                }
                serviceCardLayout.setViewMode(0);
            }
        });
    }

    /**
     * The general reload. It has two loading styles chosen by refreshRequested, and it records its
     * outcome through updateRefreshStatus so that onResume knows whether the cache can be trusted.
     */
    private void loadServiceInfo() {
        PelreRexServiceManagerImpl.INSTANCE.requestServiceInfo(this.getScope(), device.getCloudDeviceID(), channelId, new ResponseHandler<CloudStorageServiceInfo>() {
            @Override
            public void onResponse(int errCode, CloudStorageServiceInfo info, String errMsg) {
                if (refreshRequested) {
                    dismissLoading();
                    // Clearing the flag here makes the next background load use the in-place card
                    // mode again.
                    refreshRequested = false;
                }
                if (errCode == 0) {
                    updateRefreshStatus(stateReady);
                    serviceCardLayout.setViewMode(2);
                    serviceInfo = info;
                    if (serviceInfo != null) {
                        refreshServiceView(serviceInfo.getState());
                    }
                } else {
                    serviceCardLayout.setViewMode(1);
                    updateRefreshStatus(stateFailed);
                }
            }

            @Override
            public void onRequest() {
                if (refreshRequested) {
                    showLoadingText(null);
                } else {
                    serviceCardLayout.setViewMode(0);
                    updateRefreshStatus(stateDefault);
                }
            }
        });
    }

    private void updateRefreshStatus(int state) {
        probationStatusText.setVisibility(state == stateReady ? View.VISIBLE : View.GONE);
        needsReload = (state == stateReady);
    }

    private void loadPushMobileNumber() {
        // The loading dialog opened by applyProbationState stays up through this chain. It is
        // dismissed here when a phone is already set, or later in openAiSettings. A null config,
        // an unset phone or an error all continue to checkProbationSettings.
        PelreRexServiceManagerImpl.INSTANCE.queryPushMobileConfig(device.getCloudDeviceID(), channelId, new ResponseHandler<CloudPushMobileBean>() {
            @Override
            public void onResponse(int errCode, CloudPushMobileBean config, String errMsg) {
                if (errCode == 0) {
                    if (config == null || config.isPhoneNotSet()) {
                        checkProbationSettings();
                    } else {
                        dismissLoading();
                        showToast2(getString(R.string.service_ai_setting_done));
                    }
                } else {
                    checkProbationSettings();
                }
            }

            @Override
            public void onRequest() {
            }
        }, PUSH_MOBILE_REQ_TAG);
    }

    // Resolve a valid phone number for push notification settings
    private String getPushPhoneNumber() {
        String phone = ServiceHub.INSTANCE.getAccountService().getAccountPhone();
        // The account phone is passed on only when the sanity check returns errorCode 0; otherwise
        // the setting page gets "".
        if (SanityCheckUtilImpl.INSTANCE.sanityCheckMobilePhoneNumber(phone).errorCode == 0) {
            return phone;
        }
        return "";
    }

    private void checkProbationSettings() {
        ServiceHub.INSTANCE.getDeviceSettingService().queryAiAssistantStatus(this.getScope(), deviceId, channelId, 0, integer -> handleAssistantCheck(integer));
    }

    // Query the AI assistant setting before opening the setting page
    private void requestAssistantSetting() {
        ServiceHub.INSTANCE.getDeviceSettingService().queryAiAssistantSetting(this.getScope(), deviceId, channelId, 0, integer -> handleAssistantResult(integer));
    }

    // Display the remaining coverage days
    private void updateRemainDays(int daysLeft) {
        // Shown only for a non-negative day count when the cached info has a service. A null
        // serviceInfo or a negative count hides the text.
        if (daysLeft >= 0 && serviceInfo != null && serviceInfo.hasService()) {
            String baseText = getString(R.string.remaining_coverage_days_format, daysLeft);
            String clickableText = getString(R.string.remaining_coverage_days_format_clickable, daysLeft);
            // setClickString draws the clickable variant of the same count in help_color inside
            // the base sentence.
            TPViewUtils.setText(remainDaysText, StringUtils.setClickString(null, baseText, clickableText, this, R.color.help_color, null));
            TPViewUtils.setVisibility(View.VISIBLE, remainDaysText);
        } else {
            TPViewUtils.setVisibility(View.GONE, remainDaysText);
        }
    }

    /**
     * Always dismisses the loading dialog and shows the done toast first. The setting page is
     * started with request code 206, and its answer comes back in onActivityResult.
     */
    private void openAiSettings(boolean jumpToTimePlan) {
        dismissLoading();
        showToast2(getString(R.string.service_ai_setting_done));
        Bundle args = new Bundle();
        args.putBoolean("setting_is_modify_mode", false);
        args.putBoolean("is_set_time_plan", jumpToTimePlan);
        args.putString("setting_phone_number", getPushPhoneNumber());
        ServiceHub.INSTANCE.getDeviceSettingService().startDeviceSettingModifyForResult(this,
                device.getDeviceID(), 0, 206,
                channelId, args, false);
    }

    private void openDeviceSetting() {
        ServiceHub.INSTANCE.getDeviceSettingService().startDeviceSettingModifyByType(this,
                device.getDeviceID(), 0, 2, channelId);
    }

    /**
     * Redraws the card for a state code. Example: state 3 gives style colours 1, the expired label
     * and notSubscribed false, so a later label click leads to the remaining-days dialog or the
     * expired dialog instead of a probation.
     */
    private void refreshServiceView(int state) {
        serviceCardLayout.setCurServiceInfo(serviceInfo);
        serviceCardLayout.getDevNameTv().setText(channelId == -1
                ? device.getAlias() : CloudServiceHelper.INSTANCE.getChannelDisplayName(device, channelId));

        // Reset first, so only the state 0 branch below leaves it true. Unknown states change
        // nothing else.
        notSubscribed = false;

        // The card stays hidden unless the info reports a service, whatever the state.
        TPViewUtils.setVisibility(serviceInfo != null && serviceInfo.hasService() ? View.VISIBLE : View.GONE, serviceCardLayout);
        updateMultiSensorVisibility(state);

        switch (state) {
            case 5:
                serviceCardLayout.updateStyleColors(1);
                probationStatusText.setText(R.string.cloud_ai_under_probation);
                break;
            case 1:
            case 2:
                serviceCardLayout.updateStyleColors(0);
                probationStatusText.setText(R.string.cloud_storage_probation_end);
                break;
            case 3:
                serviceCardLayout.updateStyleColors(1);
                probationStatusText.setText(R.string.cloud_storage_probation_expired);
                break;
            case 0:
                serviceCardLayout.updateStyleColors(1);
                probationStatusText.setText(R.string.cloud_ai_try_label);
                notSubscribed = true;
                break;
            default:
                break;
        }
    }

    private void updateMultiSensorVisibility(int state) {
        // Intro mode always hides the hint. Otherwise it shows only for state 0 on an IPC device
        // that supports multi-sensor.
        TPViewUtils.setVisibility(serviceIntroduce ? View.GONE
                : (state == 0
                        && device.isIPC() && device.isSupportMultiSensor()) ? View.VISIBLE
                : View.GONE, multiSensorTextView);
    }

    private void updateTitleBarStyle(boolean isTop) {
        // Intro mode ignores isTop and shows no right-hand settings text.
        if (serviceIntroduce) {
            titleBar.updateLeftImage(R.drawable.titlebar_icon_back_selector, this)
                    .updateCenterText(getString(R.string.ai_introduce_title),
                            ContextCompat.getColor(this, R.color.main_text));
        } else if (isTop) {
            // isTop true: dark text on main_block_bg. isTop false: main_block_bg-coloured text
            // over the common title bar background, which the scroll listener pairs with a
            // transparent status bar.
            titleBar.updateLeftImage(R.drawable.titlebar_icon_back_selector, this)
                    .updateRightText(getString(R.string.common_title_setting),
                            ContextCompat.getColor(this, R.color.main_text), this)
                    .updateCenterText(getString(R.string.cloud_storage_service_setting),
                            ContextCompat.getColor(this, R.color.main_text));
            titleBar.updateBackground(ContextCompat.getColor(this, R.color.main_block_bg));
        } else {
            titleBar.updateLeftImage(R.drawable.titlebar_icon_back, this)
                    .updateCenterText(getString(R.string.cloud_storage_service_setting),
                            ContextCompat.getColor(this, R.color.main_block_bg))
                    .updateRightText(getString(R.string.common_title_setting),
                            ContextCompat.getColor(this, R.color.main_block_bg), this);
            titleBar.updateBackground(ContextCompat.getColor(this, R.color.common_titlebar_bg_color));
        }
    }

    private boolean isMultiChannelDevice() {
        // Tabs need an IPC device that supports multi-sensor and has at least two channels.
        // initChannelTabs further narrows this to a tab list of 2 or 3 entries.
        return device.isIPC() && device.isSupportMultiSensor() && device.getChannelList().size() >= 2;
    }

    private void proceedWithService() {
        // Tracking runs first, while notSubscribed still holds the state being acted on.
        recordTrackingEvent();
        if (notSubscribed) {
            requestProbation();
        } else if (serviceInfo != null && serviceInfo.getRemainDay() > 3) {
            showRemainDaysDialog(serviceInfo.getRemainDay());
        } else {
            showExpiredDialog();
        }
    }

    private void initWebViews() {
        // Both web views load the same string, built from the manager's cloud account id, and the
        // same string is given to their ad-filtering clients.
        String chinaRedirect = "" + PelreRexServiceManagerImpl.INSTANCE.getCloudAccountId();
        String internationalRedirect = "" + PelreRexServiceManagerImpl.INSTANCE.getCloudAccountId();

        // The bottom view is used without a null check. Only the top one is optional.
        bottomWebView = findViewById(R.id.wv_announcement);
        bottomWebView.loadUrl(chinaRedirect);
        bottomWebView.setWebViewClient(new TPFilterADWebViewClient(BaseApplication.instance, chinaRedirect));
        fullscreenContainer = findViewById(R.id.fullscreen_container);
        fullscreenContainer.setVisibility(View.GONE);
        topWebView = findViewById(R.id.wv_scroll);
        // Returning here also skips the settings loop below for the bottom view.
        if (topWebView == null) {
            return;
        }

        // Strict IPC devices drop the top margin. The cast assumes the view's parent is a
        // LinearLayout.
        if (device.isStrictIPCDevice()) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topWebView.getLayoutParams();
            params.topMargin = 0;
            topWebView.setLayoutParams(params);
        }
        topWebView.loadUrl(internationalRedirect);
        topWebView.setWebViewClient(new TPFilterADWebViewClient(BaseApplication.instance, internationalRedirect));
        // Lets web content go full screen: the requested view is shown in fullscreenContainer with
        // landscape orientation, and hiding it restores portrait.
        topWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                // Guards against a hide request when nothing is being shown.
                if (customView == null) return;
                customView.setVisibility(View.GONE);
                fullscreenContainer.removeView(customView);
                customView = null;
                fullscreenContainer.setVisibility(View.GONE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                // A second request while one view is already shown is refused at once through the
                // callback, so customView never holds two views.
                if (customView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                customView = view;
                customView.setVisibility(View.VISIBLE);
                // -1 is MATCH_PARENT for both width and height, so the view fills the container.
                fullscreenContainer.addView(customView, -1, -1);
                fullscreenContainer.setVisibility(View.VISIBLE);
                fullscreenContainer.bringToFront();
                // onConfigurationChanged below swaps the window fullscreen flags when the new
                // orientation is reported.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        });

        // Both web views get identical settings, including JavaScript and LOAD_NO_CACHE.
        for (WebView wv : new WebView[]{bottomWebView, topWebView}) {
            WebSettings settings = wv.getSettings();
            settings.setMediaPlaybackRequiresUserGesture(true);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setJavaScriptEnabled(true);
            settings.setSupportZoom(true);
            settings.setBuiltInZoomControls(true);
            settings.setDisplayZoomControls(false);
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }

    /**
     * Reached from initViews when autoProbation is set, or from proceedWithService for an
     * unsubscribed channel. On success it refetches without its own loading dialog; the existing
     * dialog stays up until loadPushMobileNumber or openAiSettings dismisses it.
     */
    private void requestProbation() {
        PelreRexServiceManagerImpl.INSTANCE.openProbationService(device.getCloudDeviceID(),
                channelId, device.getSubType(), new ResponseHandler<Integer>() {
            @Override
            public void onResponse(int errCode, Integer result, String errMsg) {
                if (errCode == 0) {
                    if (autoProbation) {
                        // Cleared after the first success, so later probation failures use the
                        // toast path in showProbationDialog.
                        autoProbation = false;
                    }
                    fetchServiceInfo(false);
                } else {
                    dismissLoading();
                    showProbationDialog(errMsg);
                }
            }

            @Override
            public void onRequest() {
                applyProbationState();
            }
        }, PROBATION_REQ_TAG);
    }

    private void applyProbationState() {
        // The automatic start shows the card's in-place loading mode. A user-started probation
        // gets a blocking loading dialog instead.
        if (autoProbation) {
            serviceCardLayout.setViewMode(0);
            updateRefreshStatus(stateDefault);
        } else {
            showLoadingText(null);
        }
    }

    private void showProbationDialog(String msg) {
        // Automatic path: the page is drawn as unsubscribed (state 0), and the dialog's ensure
        // button reloads with a loading dialog. autoProbation is then cleared so later failures
        // only toast.
        if (autoProbation) {
            refreshServiceView(0);
            TipsDialog.newInstance(getString(R.string.multi_share_error),
                            getString(R.string.service_open_failure),
                            false, false)
                    .addButton(2, getString(R.string.common_dialog_ensure))
                    .setOnClickListener((bId, dlg) -> {
                        dlg.dismiss();
                        refreshRequested = true;
                        loadServiceInfo();
                    })
                    .show(getSupportFragmentManager(), DIALOG_TAG);
            autoProbation = false;
        } else {
            showToast2(msg);
        }
    }

    private void showRemainDaysDialog(long remainDays) {
        // remainDays is formatted as a string into the message. The single button only closes the
        // dialog.
        TipsDialog.newInstance(getString(R.string.cloud_ai_remain_days_format, String.valueOf(remainDays)), null, false, false)
                .addButton(2, getString(R.string.common_dialog_ensure))
                .setOnClickListener((bId, dlg) -> dlg.dismiss())
                .show(getSupportFragmentManager(), DIALOG_TAG);
    }

    private void showExpiredDialog() {
        TipsDialog.newInstance(getString(R.string.multi_gb_dlg_content_desc), null, false, false)
                .addButton(1, getString(R.string.common_cancel))
                .addButton(2, getString(R.string.multi_gb_dlg_content_btn))
                .setOnClickListener((bId, dlg) -> {
                    dlg.dismiss();
                    // Only button 2 opens the cloud storage flow; cancel just dismisses.
                    if (bId == 2) {
                        openCloudService();
                    }
                })
                .show(getSupportFragmentManager(), DIALOG_TAG);
    }

    /**
     * Gates proceedWithService on the device's in-use flow card, checked in this order: a special
     * package blocks with a tip, an app-specific package blocks with another tip, an empty package
     * and bag list goes straight on, and anything else asks for confirmation through
     * handleDialogAction.
     */
    private void checkServiceFlowCard() {
        FlowCardInfoBean card = FlowCardCache.Companion.getInstance().getInUseCard(device.getCloudDeviceID());
        if (FlowCardKt.hasActiveOrStartedSpecialPackage(card)) {
            CommonHelper.showTipsDialog(this, getSupportFragmentManager(),
                    getString(R.string.error_has_vas_app_flow_include));
        } else if (FlowCardKt.hasActiveAppSpecificPackage(card)) {
            CommonHelper.showTipsDialog(this, getSupportFragmentManager(),
                    getString(R.string.error_has_app_flow_include));
        } else if (card.getPackageList().isEmpty() && card.getBagList().isEmpty()) {
            proceedWithService();
        } else {
            TipsDialog.newInstance(getString(R.string.cloud_ai_refund_package_dialog_title),
                            getString(R.string.cloud_ai_refund_package_dialog_content),
                            false, false)
                    .addButton(1,
                            getString(R.string.multi_share_cancel))
                    .addButton(2,
                            getString(R.string.other_continue))
                    .setOnClickListener((bId, dlg) -> handleDialogAction(bId, dlg))
                    .show(getSupportFragmentManager(), DIALOG_TAG);
        }
    }

    private void selectChannelTab(int tabIdx) {
        // channelId is set before loadServiceInfo so the reload asks for the newly chosen channel.
        // refreshRequested makes that reload show a loading dialog.
        channelId = tabIdx;
        channelTabButton1.setSelected(tabIdx == 0);
        channelTabButton2.setSelected(channelId == 1);
        channelTabButton3.setSelected(channelId == 2);
        refreshRequested = true;
        loadServiceInfo();
    }

    private void requestEnableService() {
        // Does nothing without cached info, because the order needs its service id.
        if (serviceInfo == null) {
            return;
        }
        PelreRexServiceManagerImpl.INSTANCE.submitOrder(device.getCloudDeviceID(),
                channelId, serviceInfo.getServiceID(), true,
                new ResponseHandler<Integer>() {
                    @Override
                    public void onResponse(int errCode, Integer result, String errMsg) {
                        // 0 and -82102 both refresh the info. serviceEnabled picks the toast
                        // there: 0 gives the success text and -82102 the failure text. Any other
                        // code dismisses the loading dialog and toasts the server message.
                        if (errCode == 0) {
                            serviceEnabled = true;
                            refreshServiceStatus();
                        } else if (errCode == -82102) {
                            serviceEnabled = false;
                            refreshServiceStatus();
                        } else {
                            dismissLoading();
                            showToast2(errMsg);
                        }
                    }

                    @Override
                    public void onRequest() {
                        // Reset before each attempt so an earlier success cannot leak into this
                        // toast.
                        serviceEnabled = false;
                        showLoadingText(null);
                    }
                }, ENABLE_REQ_TAG);
    }

    /**
     * Ends the enable flow: it dismisses the loading dialog from requestEnableService, toasts by
     * serviceEnabled and redraws the card from the fresh info.
     */
    private void refreshServiceStatus() {
        PelreRexServiceManagerImpl.INSTANCE.requestServiceInfo(getScope(), device.getCloudDeviceID(), channelId,
                new ResponseHandler<CloudStorageServiceInfo>() {
                    @Override
                    public void onResponse(int errCode, CloudStorageServiceInfo info, String errMsg) {
                        dismissLoading();
                        if (errCode == 0) {
                            showToast2(serviceEnabled
                                    ? getString(R.string.cloud_storage_success_enable_service)
                                    : getString(R.string.cloud_storage_failed_enable_service));
                            serviceInfo = info;
                            if (serviceInfo != null) {
                                refreshServiceView(serviceInfo.getState());
                            }
                        } else {
                            dismissLoading();
                            showToast2(errMsg);
                        }
                    }

                    @Override
                    public void onRequest() {
                    }
                });
    }

    private void openCloudService() {
        // Queries the other service manager with the local deviceId. A non-smart service that
        // exists opens its service page directly; otherwise the service page opens on tab 1.
        CloudStorageServiceManagerImpl.INSTANCE.requestServiceInfo(this.getScope(), deviceId, channelId,
                new ResponseHandler<CloudStorageServiceInfo>() {
                    @Override
                    public void onResponse(int errCode, CloudStorageServiceInfo info, String errMsg) {
                        dismissLoading();
                        if (errCode == 0) {
                            if (info != null && info.hasService() && !info.isSmartCloudStorageService()) {
                                CloudServiceActivity.Companion.launch(PelreRexServiceActivity.this,
                                        PelreRexServiceActivity.this.deviceId, channelId);
                            } else {
                                CloudServiceActivity.launchWithTabFromActivity(PelreRexServiceActivity.this,
                                        PelreRexServiceActivity.this.deviceId, channelId, 1);
                            }
                        } else {
                            showToast2(errMsg);
                        }
                    }

                    @Override
                    public void onRequest() {
                        showLoadingText("");
                    }
                });
    }

    /**
     * Builds the event name as page.action.module. action is the buy or the manage name depending
     * on notSubscribed, and nothing is sent when the page name resolves to null or empty.
     */
    private void recordTrackingEvent() {
        HashMap<String, String> trackParams = new HashMap<>();
        trackParams.put("dety", getPageName());
        trackParams.put("enid", SPUtils.getString(this, "cloud_ai_entrance_event", ""));
        String page = DataRecordUtils.INSTANCE.resolvePageName(this, null, null);
        String action = getString(notSubscribed ? R.string.serve_page_name_service_buy : R.string.serve_page_name_service_manger);
        if (page != null && !page.isEmpty()) {
            DataRecordUtils.INSTANCE.trackEntranceClick(page + "." + action + "." + getString(R.string.serve_module_cloud_storage), this, trackParams);
        }
    }

    private void initChannelTabs() {
        // Needs titleBar and device already set, so initViews calls it after initTitleBar, and
        // onCreate calls initViews after readIntentExtras.
        channelTabLayout = findViewById(R.id.ll_channel_tab);
        channelTabButton1 = findViewById(R.id.btn_one);
        channelTabButton2 = findViewById(R.id.btn_two);
        channelTabButton3 = findViewById(R.id.btn_three);

        if (!isMultiChannelDevice()) {
            channelTabLayout.setVisibility(View.GONE);
            titleBar.updateDividerVisibility(View.VISIBLE);
            return;
        }

        ArrayList<String> tabs = device.getChannelTabStringList();
        // Any tab count other than 2 or 3 hides the tab row as for a single-channel device. The
        // third button is made visible only in the 3-tab case.
        switch (tabs.size()) {
            default:
                channelTabLayout.setVisibility(View.GONE);
                titleBar.updateDividerVisibility(View.VISIBLE);
                return;
            case 2:
                channelTabButton1.setText(tabs.get(0));
                channelTabButton2.setText(tabs.get(1));
                break;
            case 3:
                channelTabButton1.setText(tabs.get(0));
                channelTabButton2.setText(tabs.get(1));
                TPViewUtils.setVisibility(View.VISIBLE, channelTabButton3);
                channelTabButton3.setText(tabs.get(2));
                break;
        }

        channelTabLayout.setVisibility(View.VISIBLE);
        titleBar.updateDividerVisibility(View.GONE);
        TPViewUtils.setOnClickListenerTo(this, channelTabButton1, channelTabButton2, channelTabButton3);
        // The initial selection follows the intent's channel. A channelId of -1 leaves all three
        // buttons unselected.
        channelTabButton1.setSelected(channelId == 0);
        channelTabButton2.setSelected(channelId == 1);
        channelTabButton3.setSelected(channelId == 2);
    }

    private void readIntentExtras() {
        deviceId = getIntent().getStringExtra("extra_device_id");
        // A missing extra becomes "" so later lookups never receive null.
        if (deviceId == null) {
            deviceId = "";
        }
        channelId = getIntent().getIntExtra("extra_channel_id", -1);
        autoProbation = getIntent().getBooleanExtra("auto_probation", false);
        fromSettingPage = getIntent().getBooleanExtra("from_setting_page", false);
        serviceIntroduce = getIntent().getBooleanExtra("service_introduce", false);
        device = ServiceHub.INSTANCE.getDevInfoService().getDeviceInfo(
                deviceId, -1, 0);
        // The cached info may be null here. The card then stays hidden until a load returns a
        // service.
        serviceInfo = PelreRexServiceManagerImpl.INSTANCE.getServiceInfo(device.getCloudDeviceID(), channelId);
        notSubscribed = false;
        needsReload = false;
        refreshRequested = false;
        serviceEnabled = false;
    }

    private void initServiceCard() {
        serviceCardLayout = findViewById(R.id.cl_devicelist_item_cloudservice);
        // Shows the alias for channel -1 and the channel's display name otherwise, matching
        // refreshServiceView.
        serviceCardLayout.getDevNameTv().setText(channelId == -1
                        ? device.getAlias()
                        : CloudServiceHelper.INSTANCE.getChannelDisplayName(device, channelId));
        serviceCardLayout.setListener(this);
        serviceCardLayout.setStyle(5);
        TPViewUtils.setVisibility(serviceInfo != null && serviceInfo.hasService() ? View.VISIBLE : View.GONE, serviceCardLayout);
    }

    private void initTitleBar() {
        titleBar = findViewById(R.id.cloud_ai_service_title);
        // Starts with the top style. initScrollListener may switch it at once on the branded
        // build.
        updateTitleBarStyle(true);
        // The tags hold talkback strings for the two title bar controls.
        titleBar.getRightText().setTag(getString(R.string.tpv7_talkback_navigation));
        titleBar.getLeftIv().setTag(getString(R.string.ipc_device_share_backbtn_talkback));
    }

    private void initHintText() {
        remainDaysText = findViewById(R.id.cs_service_remain_days);
        TPViewUtils.setVisibility(View.GONE, remainDaysText);
    }

    private void initViews() {
        initTitleBar();
        initServiceCard();
        initChannelTabs();
        initHintText();
        // These lookups must stay above the request below: its callbacks touch probationStatusText
        // through updateRefreshStatus, and the card through serviceCardLayout.
        probationStatusText = findViewById(R.id.probation_status_text);
        scrollView = findViewById(R.id.cloud_ai_scroll);
        subtitleText = findViewById(R.id.cloud_ai_sub_title_text);
        contentLayout = findViewById(R.id.content_layout);
        hintTextView = findViewById(R.id.hint_text_view);
        multiSensorTextView = findViewById(R.id.multi_sensor_text_view);
        introduceLink = findViewById(R.id.ai_introduce_link);
        introduceTitleText = findViewById(R.id.ai_introduce_title);
        introduceDividerTop = findViewById(R.id.ai_introduce_divider_top);
        introduceDividerBottom = findViewById(R.id.ai_introduce_divider_bottom);

        // Posted so underlineHintText runs after layout and reads a measured height.
        hintTextView.post(this::underlineHintText);

        // Intro mode shows the link to the choose page and hides the intro title and its two
        // dividers; normal mode does the reverse.
        TPViewUtils.setVisibility(serviceIntroduce ? View.VISIBLE : View.GONE, introduceLink);
        TPViewUtils.setVisibility(serviceIntroduce ? View.GONE : View.VISIBLE,
                introduceTitleText, introduceDividerTop, introduceDividerBottom);

        probationStatusText.setOnClickListener(this);
        introduceLink.setOnClickListener(this);
        hintTextView.setOnClickListener(this);

        // With autoProbation the first load is skipped, because a successful probation fetches the
        // info itself.
        if (!autoProbation) {
            loadServiceInfo();
        } else {
            requestProbation();
        }
        initWebViews();
    }

    private void initScrollListener() {
        // Applies only when the mercury_global string equals "mercury", ignoring case. The title
        // bar is then pushed below a transparent status bar, and its style follows the scroll
        // position.
        if ("mercury".equalsIgnoreCase(getString(R.string.mercury_global))) {
            titleBar.updateDividerVisibility(View.GONE);
            updateTitleBarStyle(false);
            ConstraintLayout.LayoutParams titleParams = (ConstraintLayout.LayoutParams) titleBar.getLayoutParams();
            titleParams.setMargins(0, TPScreenUtils.getStatusBarHeight(this), 0, 0);
            getImmersionBar().transparentStatusBar().statusBarDarkFont(false).init();
            scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int dx, int scrollY, int oldDx, int oldScrollY) {
                    // The threshold is the status bar height in pixels. At or past it the top
                    // style returns; above it the scrolled style is applied.
                    if (scrollY >= TPScreenUtils.getStatusBarHeight(PelreRexServiceActivity.this)) {
                        if (titleBarScrolled) {
                            resetStatusBar();
                            updateTitleBarStyle(true);
                            titleBarScrolled = false;
                        }
                    } else if (!titleBarScrolled) {
                        getImmersionBar().transparentStatusBar().statusBarDarkFont(false).init();
                        updateTitleBarStyle(false);
                        titleBarScrolled = true;
                    }
                }
            });
        }
    }

    @Override
    public LaunchInterceptor createBinding() {
        return LaunchInterceptor.inflate(getLayoutInflater());
    }

    @Override
    public String getPageName() {
        // Type 0 reports "ipc" and any other type reports "nvr". This value becomes the dety
        // tracking field.
        return device.getType() == 0 ? "ipc" : "nvr";
    }

    @Override
    public void initView() {
        // The tags registered here are the ones cancelled through ServiceHub.cancelJobs in
        // onDestroy.
        getStringList().add(PROBATION_REQ_TAG);
        getStringList().add(SERVICE_INFO_REQ_TAG);
        getStringList().add(ENABLE_REQ_TAG);
        getStringList().add(PUSH_MOBILE_REQ_TAG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The assignment inside the condition keeps the result for onDestroy. On recovery the
        // method returns before super.onCreate, so no view or field is set up.
        if (interrupted = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this)) {
            return;
        }
        super.onCreate(savedInstanceState);

        // Must come before initViews, because the views and the first request read device,
        // channelId and the flags.
        readIntentExtras();
        setContentView(getBinding().getRoot());
        // Marked synced except in intro mode. onDestroy resets it to false.
        ServiceHub.INSTANCE.setSynced(!serviceIntroduce);
        initViews();
        initScrollListener();
    }

    @Override
    public void trackPage(HashMap<String, String> params) {
        // Pages are tracked only for a logged-in account, with the same dety and enid fields that
        // recordTrackingEvent uses.
        if (ServiceHub.INSTANCE.getAccountService().isLoggedIn()) {
            params.put("dety", getPageName());
            params.put("enid", SPUtils.getString(this, "cloud_ai_entrance_event", ""));
            super.trackPage(params);
        }
    }

    @Override
    public void onDestroy() {
        // When restoreActivityState returns true, the web view cleanup and job cancellation below
        // are skipped.
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, interrupted)) {
            return;
        }
        // Each web view is cleared, emptied and destroyed, then set to null so the pause and
        // resume handlers skip it.
        if (topWebView != null) {
            topWebView.clearCache(true);
            topWebView.removeAllViews();
            topWebView.destroy();
            topWebView = null;
        }
        if (bottomWebView != null) {
            bottomWebView.clearCache(true);
            bottomWebView.removeAllViews();
            bottomWebView.destroy();
            bottomWebView = null;
        }
        ServiceHub.INSTANCE.setSynced(false);
        // Cancels the jobs under the tags registered in initView.
        ServiceHub.INSTANCE.cancelJobs(getStringList());
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent lets onResume read the new extras (serve_trans, the guide-complete flag)
        // rather than the old ones.
        setIntent(intent);
        // Only refresh_view triggers a reload here, with a loading dialog because refreshRequested
        // is set.
        if (intent.getBooleanExtra("refresh_view", false)) {
            refreshRequested = true;
            loadServiceInfo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (topWebView != null) {
            topWebView.onPause();
        }
        if (bottomWebView != null) {
            bottomWebView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws from the cache only if the last load succeeded. A null cached value leaves the
        // page as it is.
        if (needsReload) {
            serviceInfo = PelreRexServiceManagerImpl.INSTANCE.getServiceInfo(device.getCloudDeviceID(), channelId);
            if (serviceInfo != null) {
                refreshServiceView(serviceInfo.getState());
            }
        }

        if (getIntent().getBooleanExtra("serve_trans", false)) {
            // The extra is reset so the toast shows once per intent, not on every resume.
            getIntent().putExtra("serve_trans", false);
            showToast2(getString(R.string.serve_trans_complete));
        }

        if (topWebView != null) {
            topWebView.onResume();
        }
        if (bottomWebView != null) {
            bottomWebView.onResume();
        }

        // Runs on every resume. A null day count is ignored whatever the error code.
        fetchRemainDays();

        if (getIntent().getBooleanExtra("setting_ai_assistant_guide_complete", false)) {
            // Guide finished: open the device setting page unless this page came from settings or
            // the device is offline, and close this page in both cases.
            if (!fromSettingPage && device.isOnline()) {
                openDeviceSetting();
            }
            finish();
        }
    }

    private void fetchRemainDays() {
        PelreRexServiceManagerImpl.INSTANCE.queryChannelStatus(getScope(), device.getCloudDeviceID(),
                channelId, new ResponseHandler<Integer>() {
            @Override
            public void onResponse(int errCode, Integer daysLeft, String errMsg) {
                if (daysLeft != null) {
                    updateRemainDays(daysLeft);
                }
            }
            @Override
            public void onRequest() { }
        });
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        int id = v.getId();
        // Tab buttons ignore a click on the tab already selected, which avoids a needless reload.
        if (id == R.id.left_back) {
            onBackPressed();
        } else if (id == R.id.cloud_ai_buy_service) {
            OrderActivity.startOrder(this, 0, 5);
        } else if (id == R.id.probation_status_text) {
            checkServiceFlowCard();
        } else if (id == R.id.hint_text_view) {
            CloudServiceAgreementActivity.start(this, 6);
        } else if (id == R.id.btn_one) {
            if (channelTabButton1.isSelected()) {
                return;
            }
            selectChannelTab(0);
        } else if (id == R.id.btn_two) {
            if (channelTabButton2.isSelected()) {
                return;
            }
            selectChannelTab(1);
        } else if (id == R.id.btn_three) {
            if (channelTabButton3.isSelected()) {
                return;
            }
            selectChannelTab(2);
        } else if (id == R.id.ai_introduce_link) {
            PelreRexChooseActivity.start(this);
        }
    }

    @Override
    public void onBackPressed() {
        // While running, it opens the main cloud storage page with a refresh and returns without
        // closing this page. Otherwise it flushes logs when ready, or opens the main page when
        // enabled, and then goes back normally.
        if (ServiceHub.INSTANCE.getRunning()) {
            CloudStorageMainActivity.launchWithRefresh(this, true, 0);
            return;
        }
        if (ServiceHub.INSTANCE.getReady()) {
            BaseApplication.instance.flushLogs();
        } else if (ServiceHub.INSTANCE.getEnabled()) {
            PelreRexMainActivity.start(this, true, false);
        }
        super.onBackPressed();
    }

    @SuppressLint("SwitchIntDef")
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Mirrors the full-screen video rotation: portrait clears FLAG_FULLSCREEN and forces
        // non-fullscreen, and landscape does the reverse.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActionClick() {
        // Card action: enable the service for the cached service id.
        requestEnableService();
    }

    @Override
    public void onContentClick() {
        // Card content click takes the same flow-card gate as a click on the probation label.
        checkServiceFlowCard();
    }

    @Override
    public void onDetailClick() {
        CloudMealListActivity.launch(this, deviceId, channelId, 5, true, false, false);
    }

    @Override
    public void onInfoClick() {
        // Reloads without setting refreshRequested, so the card shows its in-place loading mode.
        loadServiceInfo();
    }

    @Override
    public void onSettingsClick() {
        VideoUploadSettingActivity.start(this, deviceId, channelId, serviceInfo);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 206 is the code openAiSettings uses. A missing data intent counts as "not complete".
        if (requestCode == 206) {
            boolean result = data != null && data.getBooleanExtra(
                    "setting_ai_assistant_guide_complete", false);
            if (result) {
                // Example: guide complete, not from settings and device online opens the device
                // setting page; otherwise setResult(1) goes back to the 1603 caller. The page
                // finishes either way, and an incomplete guide reloads with a loading dialog
                // instead.
                if (!fromSettingPage && device.isOnline()) {
                    openDeviceSetting();
                } else {
                    setResult(1);
                }
                finish();
            } else {
                refreshRequested = true;
                loadServiceInfo();
            }
        }
    }
}
