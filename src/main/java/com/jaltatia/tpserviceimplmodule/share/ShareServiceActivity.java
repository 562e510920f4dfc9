/*
 * Shows a device channel's paid share service as one or two pager cards and lets the user buy,
 * renew, join or leave the shared pool. One card is the single-device service (type 1) and the
 * other is the account-wide company share (type 3). onCreate reads the intent extras, builds the
 * title bar, pager and views, then requests info only for the current serviceType; the result
 * callback updates card, action button and title, and may add the other card and request its info
 * as well. serviceType, cardAdded, resultPending and the two page indexes are shared by the pager
 * listener, click handlers and response callbacks. Pool changes, new intents and results 821/822
 * call refreshAll, which rebuilds the cards and then re-requests the info.
 */
package com.jaltatia.tpserviceimplmodule.share;

import com.melsaro.ipc.R;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.text.string.StringUtils;
import com.jaltatia.tpaccountexportmodule.core.AccountService;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.tpserviceexportmodule.bean.BusinessShareDeviceBean;
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo;
import com.jaltatia.tpserviceexportmodule.bean.DeviceForService;
import com.jaltatia.tpserviceexportmodule.service.DevInfoServiceForService;
import com.jaltatia.tpserviceimplmodule.cloudstorage.CloudMealListActivity;
import com.jaltatia.tpserviceimplmodule.cloudstorage.CloudServiceAgreementActivity;
import com.jaltatia.tpserviceimplmodule.cloudstorage.MealSelectActivity;
import com.jaltatia.tpserviceimplmodule.order.OrderActivity;
import com.jaltatia.tpserviceimplmodule.order.TPCommonServiceCardLayout;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.uifoundation.viewpager.WrapContentHeightViewPager;
import com.jaltatia.util.TPViewUtils;

import app.binding3.ShareServiceBinding;
import app.cloudstorage3.CloudServiceHelper;
import app.cloudstorage3.ServiceHub;
import app.track.TrackProxy;
import app.utils.AppRecoveryUtils;
import app.utils.CommonHelper;
import callbacks.ResponseHandler;
import cloudstorage.CompanyShareManager;
import cloudstorage.CompanyShareServiceManager;
import cloudstorage.PaidShareServiceManagerImpl;
import androidx.core.content.ContextCompat;
import java.util.ArrayList;
import java.util.List;

/**
 * Besides the activity role, it receives card and share-row clicks, and onClick overrides the base
 * handler for every view that registers this activity as its listener.
 */
public class ShareServiceActivity extends CommonBaseActivity<ShareServiceBinding> implements TPCommonServiceCardLayout.CardActionListener, ShareBusinessDeviceAdapter.OnItemClickListener {

    /**
     * Used as the fragment tag for the tip dialogs shown from the click handlers.
     */
    public static final String TAG = ShareServiceActivity.class.getName();
    /**
     * Request tags are derived from the class name so each is distinct; initView adds them to
     * getStringList so onDestroy can cancel jobs still in flight.
     */
    public static final String cloudInfoRequestTag = ShareServiceActivity.class.getName() + "_cloudReqGetServiceInfo";
    public static final String companyCurServiceRequestTag = ShareServiceActivity.class.getName() + "_companyShareReqGetCurService";
    public static final String paidLatestServiceRequestTag = ShareServiceActivity.class.getName() + "_paidShareReqGetLatestServiceInfo";
    public static final String validDevicesRequestTag = ShareServiceActivity.class.getName() + "_companyShareReqGetValidDevices";
    public static final String addValidDevicesRequestTag = ShareServiceActivity.class.getName() + "_companyShareReqAddValidDevices";
    public static final String deleteValidDevicesRequestTag = ShareServiceActivity.class.getName() + "_companyShareReqDeleteValidDevices";
    /**
     * Fragment tag of the dialog shown by showLoginTips when the account has no phone.
     */
    public static final String bindMobileDialogTag = ShareServiceActivity.class.getName() + "_bind_mobile";

    public View contentContainer;
    public TPCommonServiceCardLayout localServiceCard;
    public TPCommonServiceCardLayout cloudServiceCard;
    /**
     * Passed to every MealSelectActivity launch; readIntentExtras starts it at 68 and loadMealFlag
     * replaces it only when the latest-service request succeeds.
     */
    public int mealSelectFlag;
    /**
     * When true, the next service-info request shows the loading dialog instead of putting the
     * card into mode 0; the result callback dismisses the dialog and clears the flag.
     */
    public boolean resultPending;
    /**
     * Read from the "show_expired_info" extra; it picks the renew text for an expired local
     * service and is handed to the local card.
     */
    public boolean showExpiredInfo;
    public TextView actionButton;
    public View deviceInfoContainer;
    /**
     * Pager positions of the local and cloud cards, -1 until the card is added; onPageSelected
     * compares the selected position with them to switch serviceType.
     */
    public int localPageIndex;
    public int cloudPageIndex;
    public TextView headerTitleView;
    public TextView headerLinkView;
    public View cloudSectionView;
    public View localSectionView;
    public View noDeviceView;
    public NestedScrollView scrollView;
    /**
     * Cleared on each page change; while false, the scroll listener snaps the first non-zero
     * scroll back to the top, and updateBottomButton sets it before its own scroll.
     */
    public boolean scrollHandled;
    /**
     * Set when updateBottomButton has to scroll first; the scroll listener clears it and shows the
     * hint once the bottom is reached.
     */
    public boolean scrollToBottomPending;
    public CloudStorageServiceInfo localServiceInfo;
    public CloudStorageServiceInfo cloudServiceInfo;
    /**
     * Null until updateShareCardVisibility reads the pool from deviceSource after a successful
     * list request.
     */
    public ArrayList<BusinessShareDeviceBean> shareDevices;
    /**
     * Set to the company share manager in readIntentExtras; the share list is read from it after
     * loadShareDeviceList succeeds.
     */
    public CompanyShareManager deviceSource;
    // 服务类型：1-单设备，3-多设备共享
    public int serviceType;
    public CardView shareHintCard;
    public CardView shareDeviceCard;
    public View shareSectionContent;
    public View shareSectionTop;
    public TextView shareStatusText;
    public TextView shareRemainingText;
    public Button shareAddButton;
    public ImageView shareEmptyIcon;
    public RecyclerView shareRecyclerView;
    public ShareBusinessDeviceAdapter shareAdapter;
    public View cloudSectionExtra;
    /**
     * Remember whether banner and share card are eligible even while hidden on the local page, so
     * updateHeaderText can restore them on returning to the cloud page.
     */
    public boolean shareBannerShown;
    public boolean deviceCardVisible;
    /**
     * Cleared by refreshServiceInfo and set by a result callback when it adds the second card, so
     * each refresh adds it at most once. It is also passed as the shown flag, so the second card's
     * result does not overwrite the action button and title set by the first.
     */
    public boolean cardAdded;
    public WrapContentHeightViewPager servicePager;
    public ImageView deviceImage;
    public TextView deviceInfoTitle;
    public TextView deviceNameView;
    public TextView sharingTagView;
    public View hintView;
    public ImageView arrowImage;
    public ImageView bannerImage;
    public ImageView serviceIconView1;
    public ImageView serviceIconView2;
    public ImageView serviceIconView3;
    public ImageView serviceIconView4;
    public ImageView serviceIconView5;
    public ImageView serviceIconView6;
    public ImageView serviceIconView7;
    public ImageView serviceIconView8;
    public ImageView localIconView0;
    public ImageView localIconView1;
    public ImageView localIconView2;
    public ImageView localIconView3;
    public ImageView localIconView4;
    public ImageView localIconView5;
    public ImageView brandIconView1;
    public ImageView brandIconView2;
    public ImageView brandIconView3;
    public ImageView brandIconView4;
    public ImageView brandIconView5;
    public ImageView brandIconView6;
    public TitleBar titleBar;
    public View pagerContainer;
    public Button addDeviceButton;

    /**
     * Sets the drawable of each feature icon; onResume posts this 32 ms after resume. The eight
     * service icons are always set; brand variants then fill the six brand icons, others fill
     * local icon 0, and local icons 1 to 5 only when the brandName string matches the fixed name
     * compared here, ignoring case.
     */
    private void loadServiceIcons() {
        this.serviceIconView1.setImageResource(R.drawable.service_icon_res1);
        this.serviceIconView2.setImageResource(R.drawable.service_icon_res2);
        this.serviceIconView3.setImageResource(R.drawable.service_icon_res3);
        this.serviceIconView4.setImageResource(R.drawable.service_icon_res4);
        this.serviceIconView5.setImageResource(R.drawable.service_icon_res5);
        this.serviceIconView6.setImageResource(R.drawable.service_icon_res6);
        this.serviceIconView7.setImageResource(R.drawable.service_icon_res7);
        this.serviceIconView8.setImageResource(R.drawable.service_icon_res8);
        if (CommonHelper.isBrandVariant()) {
            this.brandIconView1.setImageResource(R.drawable.brand_icon_res1);
            this.brandIconView2.setImageResource(R.drawable.brand_icon_res2);
            this.brandIconView3.setImageResource(R.drawable.brand_icon_res3);
            this.brandIconView4.setImageResource(R.drawable.brand_icon_res4);
            this.brandIconView5.setImageResource(R.drawable.brand_icon_res5);
            this.brandIconView6.setImageResource(R.drawable.brand_icon_res6);
        } else {
            this.localIconView0.setImageResource(R.drawable.local_icon_res0);
            if ("mercury".equalsIgnoreCase(getString(R.string.brandName))) {
                this.localIconView1.setImageResource(R.drawable.local_icon_res1);
                this.localIconView2.setImageResource(R.drawable.local_icon_res2);
                this.localIconView3.setImageResource(R.drawable.local_icon_res3);
                this.localIconView4.setImageResource(R.drawable.local_icon_res4);
                this.localIconView5.setImageResource(R.drawable.local_icon_res5);
            }
        }
    }

    /**
     * Looked up by deviceId in readIntentExtras; its cloud device ID together with channelId keys
     * the service and pool requests.
     */
    public DeviceForService device;
    /**
     * Null when the launch carried no device extra, as with launchByServiceType; that blocks
     * adding the local card and the hint banner.
     */
    public String deviceId;
    /**
     * -1 when the launch carried no channel extra.
     */
    public int channelId;

    // Remaining service days, in whole days
    public final long remainingDays() {
        // Uses the share info for type 3 and the single-device info otherwise, with the same
        // arithmetic: endTimeStamp/1000 minus (serviceEndTimeStamp/1000 minus remainTime), divided
        // by 86400. Example: 1,000,000,000 ms and 1,200,000,000 ms with remainTime 300,000 give
        // 1,000,000 − 900,000 = 100,000 s, which is 1 day.
        if (serviceType == 3) {
            long start = cloudServiceInfo.getEndTimeStamp() / 1000;
            long end = cloudServiceInfo.getServiceEndTimeStamp() / 1000;
            long remain = cloudServiceInfo.getRemainTime();
            long used = end - remain;
            long diff = start - used;
            // Integer division drops partial days, so anything under 86400 s gives 0. That sends
            // onActionClick to the buy-new dialog instead of renewal.
            return diff / 86400L;
        } else {
            // Reads localServiceInfo, which stays null until onLocalInfoResult stores a successful
            // result.
            long start = localServiceInfo.getEndTimeStamp() / 1000;
            long end = localServiceInfo.getServiceEndTimeStamp() / 1000;
            long remain = localServiceInfo.getRemainTime();
            long used = end - remain;
            long diff = start - used;
            return diff / 86400L;
        }
    }

    /**
     * Called by onLocalInfoResult on each successful local load; on a non-zero errorCode the
     * previous flag value stays.
     */
    public final void loadMealFlag() {
        PaidShareServiceManagerImpl.INSTANCE.requestLatestServiceInfo(device.getCloudDeviceID(), channelId, new ResponseHandler<Integer>() {
            @Override
            public void onResponse(int errorCode, Integer result, String msg) {
                if (errorCode == 0) {
                    mealSelectFlag = result;
                }
            }

            @Override
            public void onRequest() {
            }
        }, paidLatestServiceRequestTag);
    }

    /**
     * Requests single-device info in the activity scope and hands the result to onLocalInfoResult.
     * onRequest shows the loading dialog for a user-triggered refresh, or else puts the card into
     * mode 0 and hides the action button until the result arrives.
     */
    public final void loadLocalServiceInfo() {
        ResponseHandler<CloudStorageServiceInfo> handler = new ResponseHandler<CloudStorageServiceInfo>() {
            @Override
            public void onResponse(int errorCode, CloudStorageServiceInfo info, String msg) {
                onLocalInfoResult(errorCode, info);
            }

            @Override
            public void onRequest() {
                if (resultPending) {
                    showLoadingText(null);
                } else {
                    localServiceCard.setViewMode(0);
                    actionButton.setVisibility(View.GONE);
                }
            }
        };
        PaidShareServiceManagerImpl.INSTANCE.requestServiceInfo(getScope(), device.getCloudDeviceID(), channelId, handler);
    }

    /**
     * Loads only the info for the current serviceType; the other type is loaded from inside the
     * result callback when that card is needed.
     */
    public final void refreshServiceInfo() {
        cardAdded = false;
        if (serviceType == 3) {
            loadCloudServiceInfo();
        } else {
            loadLocalServiceInfo();
        }
    }

    /**
     * The flag picks between two colour schemes, and every call in this class passes true.
     * Afterwards type 3 replaces the centre text with the share title and hides the right edit
     * text, while an active (state 1) local service shows the sharing title.
     */
    public final void updateTitleBar(boolean outlined) {
        if (outlined) {
            titleBar.updateLeftImage(R.drawable.title_icon_editing, this)
                    .updateRightText(getString(R.string.editLabel), ContextCompat.getColor(this, R.color.colorActive), this)
                    .updateCenterText(getString(R.string.defaultTitle), ContextCompat.getColor(this, R.color.colorActive));
            titleBar.updateBackground(ContextCompat.getColor(this, R.color.colorPrimary));
        } else {
            titleBar.updateLeftImage(R.drawable.title_icon_normal, this)
                    .updateCenterText(getString(R.string.defaultTitle), ContextCompat.getColor(this, R.color.colorPrimary))
                    .updateRightText(getString(R.string.editLabel), ContextCompat.getColor(this, R.color.colorPrimary), this);
            titleBar.updateBackground(ContextCompat.getColor(this, R.color.colorSurface));
        }

        if (serviceType == 3) {
            titleBar.updateCenterText(getString(R.string.shareTitle));
            titleBar.getRightText().setVisibility(View.GONE);
        } else if (localServiceInfo != null && localServiceInfo.getState() == 1) {
            titleBar.updateCenterText(getString(R.string.sharingTitle));
        }
    }

    /**
     * Style 0 marks only an active (state 1) service; states 0, 3 and 5 get style 1. States other
     * than these four only refresh the card info.
     */
    public final void updateLocalServiceState(int state, boolean cloudCardShown) {
        localServiceCard.setCurServiceInfo(localServiceInfo);
        // Only brand variants put the cloud card into the pager (see addCloudCard), so on other
        // variants the local card always keeps control of the button text and title.
        cloudCardShown = cloudCardShown && CommonHelper.isBrandVariant();
        switch (state) {
            case 0: {
                localServiceCard.updateStyleColors(1);
                if (!cloudCardShown) {
                    actionButton.setText(R.string.actionTextStart);
                    titleBar.updateCenterText(getString(R.string.defaultTitle));
                }
                break;
            }
            case 1: {
                localServiceCard.updateStyleColors(0);
                if (!cloudCardShown) {
                    actionButton.setText(R.string.actionTextActive);
                    titleBar.updateCenterText(getString(R.string.sharingTitle));
                }
                break;
            }
            case 3: {
                localServiceCard.updateStyleColors(1);
                if (!cloudCardShown) {
                    // An expired service offers renewal only when the launch asked for expired
                    // info; otherwise it offers a fresh start like states 0 and 5.
                    actionButton.setText(showExpiredInfo ? R.string.actionTextRenew : R.string.actionTextStart);
                    titleBar.updateCenterText(getString(R.string.defaultTitle));
                }
                break;
            }
            case 5: {
                localServiceCard.updateStyleColors(1);
                if (!cloudCardShown) {
                    actionButton.setText(R.string.actionTextStart);
                    titleBar.updateCenterText(getString(R.string.defaultTitle));
                }
                break;
            }
        }
    }

    /**
     * Called from refreshAll: reapplies the title scheme on brand variants, replaces the pager
     * content with the single card for serviceType, and resets the header sections.
     */
    public final void refreshOnResume() {
        if (CommonHelper.isBrandVariant()) {
            updateTitleBar(true);
        }
        rebuildPagerCards();
        updateHeaderText();
    }

    /**
     * The response value is not used: onCloudInfoResult reads the stored info back from the
     * manager with getServiceInfo.
     */
    public final void loadCloudServiceInfo() {
        ResponseHandler<CloudStorageServiceInfo> handler = new ResponseHandler<CloudStorageServiceInfo>() {
            @Override
            public void onResponse(int errorCode, CloudStorageServiceInfo info, String msg) {
                onCloudInfoResult(errorCode);
            }

            @Override
            public void onRequest() {
                if (resultPending) {
                    showLoadingText(null);
                } else {
                    cloudServiceCard.setViewMode(0);
                    actionButton.setVisibility(View.GONE);
                }
            }
        };
        CompanyShareServiceManager.INSTANCE.requestCurService(handler, companyCurServiceRequestTag);
    }

    /**
     * Fetches the account info before opening the account page with request code 1, so a failed
     * lookup shows the server message instead; reached from the login tip when the account phone
     * is empty.
     */
    public final void requestShareAccount() {
        AccountService accountModule = ServiceHub.INSTANCE.getAccountService();
        String accountId = accountModule.getAccountId();
        ResponseHandler<String> handler = new ResponseHandler<String>() {
            @Override
            public void onResponse(int errorCode, String result, String msg) {
                dismissLoading();
                if (errorCode == 0) {
                    ServiceHub.INSTANCE.getAccountService().openAccountPageForResult(ShareServiceActivity.this, accountId, 1);
                } else {
                    showToast2(msg);
                }
            }

            @Override
            public void onRequest() {
                showLoadingText("");
            }
        };
        accountModule.requestAccountInfo(getScope(), accountId, handler);
    }

    /**
     * On success shows the action button and the loaded card mode, reads the share info back from
     * the manager and drops to the error mode 1 if it is null. It may then add the local card in
     * front, binds the device and share views, and requests the pool, whose result sets the banner
     * and share card.
     */
    public final void onCloudInfoResult(int errorCode) {
        if (resultPending) {
            dismissLoading();
            resultPending = false;
        }
        if (errorCode == 0) {
            actionButton.setVisibility(View.VISIBLE);
            cloudServiceCard.setViewMode(2);
            CompanyShareServiceManager companyShareModule = CompanyShareServiceManager.INSTANCE;
            cloudServiceInfo = companyShareModule.getServiceInfo();
            if (cloudServiceInfo == null) {
                cloudServiceCard.setViewMode(1);
                actionButton.setVisibility(View.GONE);
                return;
            }
            updateCloudServiceState(cloudServiceInfo.getState(), cardAdded);
            // The local card is added only when a device was passed in and the share is expired
            // (state 3) or this channel is not in the pool; a pool member on a live share sees
            // only the cloud card.
            boolean needAddCard = !cardAdded &&
                    !TextUtils.isEmpty(deviceId) &&
                    (cloudServiceInfo.getState() == 3 || !companyShareModule.isValidDevice(device.getCloudDeviceID(), channelId));
            if (needAddCard) {
                cardAdded = true;
                addLocalCard();
                // pagerCards is shared with the adapter, so the pager sees the inserted card only
                // after this notify.
                pagerAdapter.notifyDataSetChanged();
                // addLocalCard inserted at index 0 and moved cloudPageIndex to 1, so this keeps
                // the cloud page in view rather than jumping to the new first page.
                servicePager.setCurrentItem(cloudPageIndex);
            }
            // The views are looked up again and the share adapter rebuilt on each successful share
            // result.
            bindDeviceViews();
            bindShareViews();
            loadShareDeviceList();
        } else {
            cloudServiceCard.setViewMode(1);
            actionButton.setVisibility(View.GONE);
        }
    }

    /**
     * On success refreshes the meal flag, stores the info and shows the card. A service that is
     * not active (states 0, 3 or 5) also gets the cloud card after it and loads the share info;
     * cardAdded is already true then, so that result neither changes the button and title nor adds
     * the local card again.
     */
    public final void onLocalInfoResult(int errorCode, CloudStorageServiceInfo info) {
        if (resultPending) {
            dismissLoading();
            resultPending = false;
        }
        if (errorCode == 0) {
            loadMealFlag();
            actionButton.setVisibility(View.VISIBLE);
            localServiceCard.setViewMode(2);
            localServiceInfo = info;
            updateLocalServiceState(info.getState(), cardAdded);
            boolean showCloudCard = localServiceInfo.getState() == 3
                    || localServiceInfo.getState() == 5
                    || localServiceInfo.getState() == 0;
            if (!cardAdded && showCloudCard) {
                cardAdded = true;
                addCloudCard();
                pagerAdapter.notifyDataSetChanged();
                loadCloudServiceInfo();
            }
        } else {
            // Mode 1 is the card's failure view; the action button is hidden because there is no
            // state to act on.
            localServiceCard.setViewMode(1);
            actionButton.setVisibility(View.GONE);
        }
    }

    /**
     * Always builds a fresh cloud card named after the account, but adds it to the pager only on
     * brand variants. cloudPageIndex becomes 0 when it is the only page and 1 when it follows the
     * local card; on other variants it keeps its earlier value.
     */
    public final void addCloudCard() {
        cloudServiceCard = new TPCommonServiceCardLayout(this);
        cloudServiceCard.getDevNameTv().setText(ServiceHub.INSTANCE.getAccountService().getAccountName());
        cloudServiceCard.setListener(this);
        cloudServiceCard.setStyle(3);
        cloudServiceCard.setCurServiceInfo(cloudServiceInfo);
        cloudServiceCard.setShowExpiredInfo(true);
        if (!CommonHelper.isBrandVariant()) {
            return;
        }
        pagerCards.add(cloudServiceCard);
        if (pagerCards.size() == 1) {
            cloudPageIndex = 0;
        } else {
            cloudPageIndex = 1;
        }
    }

    /**
     * The local card is inserted at index 0 so it is always the first page; an NVR or multi-sensor
     * device is named by its channel display name instead of the device alias.
     */
    public final void addLocalCard() {
        localServiceCard = new TPCommonServiceCardLayout(this);
        String deviceName = (device.isNVR() || device.isSupportMultiSensor())
                ? CloudServiceHelper.INSTANCE.getChannelDisplayName(device, channelId)
                : device.getAlias();
        localServiceCard.getDevNameTv().setText(deviceName);
        localServiceCard.setListener(this);
        localServiceCard.setStyle(1);
        localServiceCard.setCurServiceInfo(localServiceInfo);
        localServiceCard.setShowExpiredInfo(showExpiredInfo);
        pagerCards.add(0, localServiceCard);
        localPageIndex = 0;
        // A cloud card already in the list is shifted to index 1 by the insert.
        if (pagerCards.size() > 1) {
            cloudPageIndex = 1;
        }
    }

    /**
     * When this card owns the button, the helper's share-invalid hint flag is adjusted first. For
     * state 3, a true shouldShowShareInvalidHint is answered with setShareInvalidHintShown(false);
     * for any other state a false one is answered with setShareInvalidHintShown(true). This block
     * reads the state from cloudServiceInfo, not from the parameter. Button text: buy for 0 and 5,
     * active for 1, renew for 3.
     */
    public final void updateCloudServiceState(int state, boolean cloudCardShown) {
        cloudServiceCard.setCurServiceInfo(cloudServiceInfo);
        if (!cloudCardShown) {
            CloudServiceHelper helper;
            if (cloudServiceInfo.getState() == 3) {
                helper = CloudServiceHelper.INSTANCE;
                if (helper.shouldShowShareInvalidHint()) {
                    helper.setShareInvalidHintShown(false);
                }
            } else {
                helper = CloudServiceHelper.INSTANCE;
                if (!helper.shouldShowShareInvalidHint()) {
                    helper.setShareInvalidHintShown(true);
                }
            }
            titleBar.updateCenterText(getString(R.string.shareTitle));
        }
        switch (state) {
            case 0: {
                cloudServiceCard.updateStyleColors(1);
                if (!cloudCardShown) {
                    actionButton.setText(R.string.actionTextBuy);
                }
                break;
            }
            case 1: {
                cloudServiceCard.updateStyleColors(0);
                if (!cloudCardShown) {
                    actionButton.setText(R.string.actionTextActive);
                }
                break;
            }
            case 3: {
                cloudServiceCard.updateStyleColors(1);
                if (!cloudCardShown) {
                    actionButton.setText(R.string.actionTextRenew);
                }
                break;
            }
            case 5: {
                cloudServiceCard.updateStyleColors(1);
                if (!cloudCardShown) {
                    actionButton.setText(R.string.actionTextBuy);
                }
                break;
            }
        }
    }

    /**
     * The banner is eligible only when a device was passed in, the channel is not yet in the pool
     * and the share is active (state 1); it is drawn only while the cloud page is selected, but
     * shareBannerShown records eligibility either way.
     */
    public final void updateBannerVisibility() {
        if (TextUtils.isEmpty(deviceId) || CompanyShareServiceManager.INSTANCE.isValidDevice(device.getCloudDeviceID(), channelId) || cloudServiceInfo.getState() != 1) {
            shareHintCard.setVisibility(View.GONE);
            shareBannerShown = false;
        } else {
            shareHintCard.setVisibility(servicePager.getCurrentItem() != cloudPageIndex ? View.GONE : View.VISIBLE);
            shareBannerShown = true;
        }
    }

    /**
     * Chooses the share card by share state: hidden for state 5, a disabled notice for an expired
     * share (state 3), otherwise the pooled device list. The card is drawn only on the cloud page,
     * but deviceCardVisible stays true for updateHeaderText.
     */
    public final void updateShareCardVisibility() {
        deviceCardVisible = true;
        if (cloudServiceInfo.getState() == 5) {
            deviceCardVisible = false;
            shareDeviceCard.setVisibility(View.GONE);
        } else if (cloudServiceInfo.getState() == 3) {
            shareDeviceCard.setVisibility(servicePager.getCurrentItem() == cloudPageIndex ? View.VISIBLE : View.GONE);
            shareStatusText.setText(R.string.shareDisabledText);
            TPViewUtils.setVisibility(View.GONE, shareAddButton, shareRemainingText, shareSectionContent);
            shareEmptyIcon.setVisibility(View.VISIBLE);
        } else {
            shareDeviceCard.setVisibility(servicePager.getCurrentItem() == cloudPageIndex ? View.VISIBLE : View.GONE);
            shareDevices = deviceSource.getShareDevices();
            // Reorders the freshly read list with this device and channel before the first rows
            // are taken below.
            CloudServiceHelper.INSTANCE.moveShareDeviceToTop(shareDevices, deviceId, channelId);
            if (shareDevices != null && !shareDevices.isEmpty()) {
                TPViewUtils.setVisibility(View.VISIBLE, shareEmptyIcon, shareRemainingText, shareSectionContent);
                shareAddButton.setVisibility(View.GONE);
                shareStatusText.setText(getString(R.string.shareSelectedFormat, shareDevices.size()));
                // Remaining slots are the plan's device count minus the pooled devices; a plan for
                // 10 with 3 pooled shows 3 selected and 7 remaining.
                shareRemainingText.setText(getString(R.string.shareRemainingFormat, cloudServiceInfo.getDeviceNum() - shareDevices.size()));
                // At most four rows are shown: with 6 devices subList(0, 4) passes the first four
                // of the reordered list, while the selected count still says 6.
                if (shareDevices.size() < 4) {
                    shareAdapter.setData(shareDevices);
                } else {
                    shareAdapter.setData(shareDevices.subList(0, 4));
                }
            } else {
                shareStatusText.setText(R.string.shareEmptyText);
                TPViewUtils.setVisibility(View.GONE, shareEmptyIcon, shareRemainingText, shareSectionContent);
                shareAddButton.setVisibility(View.VISIBLE);
            }
        }
        // The card sits 24 dp below a visible banner and 6 dp below the pager when the banner is
        // gone.
        if (shareDeviceCard.getVisibility() == View.VISIBLE) {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) shareDeviceCard.getLayoutParams();
            if (shareHintCard.getVisibility() == View.GONE) {
                lp.topMargin = TPScreenUtils.dp2px(6, this);
            } else {
                lp.topMargin = TPScreenUtils.dp2px(24, this);
            }
            shareDeviceCard.setLayoutParams(lp);
        }
    }

    /**
     * Keeps only the card for serviceType; the result callbacks of the following refresh may add
     * the second card again.
     */
    public final void rebuildPagerCards() {
        pagerCards.clear();
        if (serviceType == 3) {
            addCloudCard();
        } else {
            addLocalCard();
        }
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Type 1 shows the local section and no-device view and hides every share view; type 3 does
     * the reverse and restores banner and share card from the remembered flags with the same 6/24
     * dp margin rule. Any other type leaves the sections as they are.
     */
    public final void updateHeaderText() {
        if (serviceType == 1) {
            headerTitleView.setText(R.string.headerLocalTitle);
            headerLinkView.setText(R.string.headerLocalLink);
            TPViewUtils.setVisibility(View.GONE, shareHintCard, shareDeviceCard, cloudSectionView, cloudSectionExtra);
            TPViewUtils.setVisibility(View.VISIBLE, localSectionView, noDeviceView);
        } else if (serviceType == 3) {
            headerTitleView.setText(R.string.headerCloudTitle);
            headerLinkView.setText(R.string.headerCloudLink);
            TPViewUtils.setVisibility(View.VISIBLE, cloudSectionView, cloudSectionExtra);
            TPViewUtils.setVisibility(View.GONE, localSectionView, noDeviceView);
            shareHintCard.setVisibility(shareBannerShown ? View.VISIBLE : View.GONE);
            shareDeviceCard.setVisibility(deviceCardVisible ? View.VISIBLE : View.GONE);
            if (shareDeviceCard.getVisibility() == View.VISIBLE) {
                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) shareDeviceCard.getLayoutParams();
                if (shareHintCard.getVisibility() == View.GONE) {
                    lp.topMargin = TPScreenUtils.dp2px(6, this);
                } else {
                    lp.topMargin = TPScreenUtils.dp2px(24, this);
                }
                shareDeviceCard.setLayoutParams(lp);
            }
        }
        // setText above replaces the link text with plain text, so the underline is reapplied on
        // each call.
        headerLinkView.setText(StringUtils.getUnderLineString(headerLinkView.getText().toString()));
    }

    public ServicePagerAdapter pagerAdapter;
    /**
     * The adapter holds this same list, so each change must be followed by notifyDataSetChanged
     * before the pager shows it.
     */
    public final List<View> pagerCards = new ArrayList<>();
    /**
     * Result of tryRecoverActivity in onCreate; onDestroy passes it back to restoreActivityState.
     */
    public boolean guardActive;

    @Override
    public void onClick(View v) {
        // Every click is tracked before dispatching on the view id.
        TrackProxy.INSTANCE.trackClick(v);
        int id = v.getId();
        if (id == R.id.titleBarLeftIv) {
            // Result code 1 is set before finishing, so a caller that used request code 823
            // receives it.
            setResult(1);
            finish();
        } else if (id == R.id.titleBarRightTv) {
            OrderActivity.startOrder(this, 0, 1);
        } else if (id == R.id.serviceActionTv) {
            onAddServiceClicked();
        } else if (id == R.id.serviceAgreementTv) {
            CloudServiceAgreementActivity.start(this, 4);
        } else if (id == R.id.addDeviceBtn) {
            onAddDeviceClicked();
        } else if (id == R.id.shareDeviceCard) {
            // Tapping the share card opens the full pool list with the current share info.
            ShareBusinessDeviceActivity.start(this, deviceId, channelId, cloudServiceInfo);
        } else if (id == R.id.shareAddDeviceBtn) {
            // The add screen gets the plan's device count as its limit.
            ShareBusinessDeviceAddActivity.launch(this, deviceId, channelId, cloudServiceInfo.getDeviceNum());
        } else if (id == R.id.hintLayout) {
            // Tapping the hint only hides it; showBottomButton shows it again.
            hintView.setVisibility(View.GONE);
        }
    }

    @Override
    public void initView() {
        getStringList().add(cloudInfoRequestTag);
        getStringList().add(companyCurServiceRequestTag);
        getStringList().add(paidLatestServiceRequestTag);
        getStringList().add(validDevicesRequestTag);
        getStringList().add(addValidDevicesRequestTag);
        getStringList().add(deleteValidDevicesRequestTag);
    }

    /**
     * For type 3 this only leads the user to the bottom hint. For type 1 a bound phone is required
     * first; then an active local service goes straight to meal selection, a channel already in
     * the pool is offered removal from the share, and any other channel is offered joining the
     * share or buying a plan.
     */
    public final void onAddServiceClicked() {
        if (serviceType == 3) {
            updateBottomButton();
        } else {
            if (TextUtils.isEmpty(ServiceHub.INSTANCE.getAccountService().getAccountPhone())) {
                showLoginTips();
                return;
            }
            if (localServiceInfo.getState() == 1) {
                MealSelectActivity.Launcher.launchWithProduct(this, device.getCloudDeviceID(), channelId, 1, mealSelectFlag);
            } else if (CompanyShareServiceManager.INSTANCE.isValidDevice(device.getCloudDeviceID(), channelId)) {
                TipsDialog tipsDialog = TipsDialog.newInstance(getString(R.string.titleRemoveShare), null, false, false).addButton(1, getString(R.string.buttonCancel)).addButton(2, getString(R.string.buttonRemoveShare), R.color.colorDialogButton).setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int id, TipsDialog dialog) {
                        if (id == 2) {
                            removeShareDevice();
                        }
                        dialog.dismiss();
                    }
                });
                tipsDialog.show(getSupportFragmentManager(), TAG);
            } else {
                // Joining is offered only while the share is active with a free slot: with a plan
                // for 5 and 5 pooled devices this goes to meal selection, with 4 pooled it shows
                // the add-or-buy dialog.
                if (cloudServiceInfo == null || cloudServiceInfo.getState() != 1 || shareDevices == null || shareDevices.size() >= cloudServiceInfo.getDeviceNum()) {
                    MealSelectActivity.Launcher.launchWithProduct(this, device.getCloudDeviceID(), channelId, 1, mealSelectFlag);
                } else {
                    TipsDialog tipsDialog = TipsDialog.newInstance(getString(R.string.titleAddDeviceTip), null, false, false).addButton(1, getString(R.string.buttonBuyPlan)).addButton(2, getString(R.string.buttonAddDevice), R.color.colorDialogButton).setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                        @Override
                        public void onButtonClickListener(int id, TipsDialog dialog) {
                            if (id == 2) {
                                onAddDeviceClicked();
                            } else if (id == 1) {
                                MealSelectActivity.Launcher.launchWithProduct(ShareServiceActivity.this, device.getCloudDeviceID(), channelId, 1, mealSelectFlag);
                            }
                            dialog.dismiss();
                        }
                    });
                    tipsDialog.show(getSupportFragmentManager(), TAG);
                }
            }
        }
    }

    /**
     * Also reached from the add button and the join dialog. A full pool only shows a notice;
     * otherwise this one channel is sent to the pool.
     */
    public final void onAddDeviceClicked() {
        if (shareDevices.size() >= cloudServiceInfo.getDeviceNum()) {
            TipsDialog.newInstance(getString(R.string.titleShareLimit), null, false, false).addButton(2, getString(R.string.buttonKnown), R.color.colorDialogButton).setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                @Override
                public void onButtonClickListener(int id, TipsDialog dialog) {
                    dialog.dismiss();
                }
            }).show(getSupportFragmentManager(), TAG);
        } else {
            ArrayList<BusinessShareDeviceBean> devices = new ArrayList<>();
            devices.add(new BusinessShareDeviceBean(deviceId, channelId));
            ResponseHandler<Integer> handler = new ResponseHandler<Integer>() {
                @Override
                public void onResponse(int errorCode, Integer response, String msg) {
                    dismissLoading();
                    if (errorCode == 0) {
                        // On success the activity switches to the share view and refreshes with
                        // the loading dialog, so refreshAll rebuilds the pager around the cloud
                        // card.
                        serviceType = 3;
                        resultPending = true;
                        refreshAll();
                    } else {
                        showToast2(msg);
                    }
                }

                @Override
                public void onRequest() {
                    showLoadingText(null);
                }
            };
            CompanyShareServiceManager.INSTANCE.addValidDevices(devices, handler, addValidDevicesRequestTag);
        }
    }

    /**
     * Refreshes the pool held by the manager; updateShareCardVisibility then reads the list from
     * deviceSource, not from the response. On failure the share card is hidden and remembered as
     * hidden.
     */
    public final void loadShareDeviceList() {
        ResponseHandler<Integer> handler = new ResponseHandler<Integer>() {
            @Override
            public void onResponse(int errorCode, Integer response, String msg) {
                dismissLoading();
                if (errorCode == 0) {
                    updateBannerVisibility();
                    updateShareCardVisibility();
                } else {
                    deviceCardVisible = false;
                    shareDeviceCard.setVisibility(View.GONE);
                }
            }

            @Override
            public void onRequest() {
                showLoadingText(null);
            }
        };
        CompanyShareServiceManager.INSTANCE.requestValidDevices(handler, validDevicesRequestTag);
    }

    /**
     * Removes this channel from the pool; on success switches to the single-device view, refreshes
     * with the loading dialog and then opens meal selection for this channel.
     */
    public final void removeShareDevice() {
        ArrayList<BusinessShareDeviceBean> devices = new ArrayList<>();
        devices.add(new BusinessShareDeviceBean(deviceId, channelId));
        ResponseHandler<Integer> handler = new ResponseHandler<Integer>() {
            @Override
            public void onResponse(int errorCode, Integer response, String msg) {
                dismissLoading();
                if (errorCode == 0) {
                    serviceType = 1;
                    resultPending = true;
                    refreshAll();
                    MealSelectActivity.Launcher.launchWithProduct(ShareServiceActivity.this, device.getCloudDeviceID(), channelId, 1, mealSelectFlag);
                } else {
                    showToast2(msg);
                }
            }

            @Override
            public void onRequest() {
                showLoadingText(null);
            }
        };
        CompanyShareServiceManager.INSTANCE.deleteValidDevices(devices, handler, deleteValidDevicesRequestTag);
    }

    /**
     * The dialog is dismissed before requestShareAccount starts its own loading dialog.
     */
    public final void showLoginTips() {
        TipsDialog dialog = TipsDialog.newInstance(getString(R.string.titleLoginTip), null, false, false).addButton(1, getString(R.string.buttonCancel)).addButton(2, getString(R.string.buttonLogin)).setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
            @Override
            public void onButtonClickListener(int id, TipsDialog dialog) {
                dialog.dismiss();
                if (id == 2) {
                    requestShareAccount();
                }
            }
        });
        dialog.show(getSupportFragmentManager(), bindMobileDialogTag);
    }

    /**
     * Sets the arrow icon by share state, with state 5 and unknown states sharing the default
     * icon. Then it shows the hint at once if the content is already scrolled to the bottom, or
     * scrolls there and lets the scroll listener show it on arrival.
     */
    public final void updateBottomButton() {
        switch (cloudServiceInfo.getState()) {
            case 1: {
                arrowImage.setImageResource(R.drawable.status_icon_active);
                break;
            }
            case 3: {
                arrowImage.setImageResource(R.drawable.status_icon_pending);
                break;
            }
            case 5: {
                arrowImage.setImageResource(R.drawable.status_icon_default);
                break;
            }
            default: {
                arrowImage.setImageResource(R.drawable.status_icon_default);
                break;
            }
        }
        Rect scrollBounds = new Rect();
        contentContainer.getLocalVisibleRect(scrollBounds);
        int visibleHeight = scrollBounds.bottom - scrollBounds.top;
        int containerHeight = contentContainer.getMeasuredHeight();
        // At the bottom when scroll offset plus visible span equals the full height: 2000 px of
        // content with 800 px visible is at the bottom only at scrollY 1200.
        if (containerHeight == scrollView.getScrollY() + visibleHeight) {
            showBottomButton();
        } else {
            scrollToBottomPending = true;
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    // Set before scrolling so the scroll listener does not snap this scroll back
                    // to the top.
                    scrollHandled = true;
                    // NestedScrollView clamps the target to its largest offset, so the full
                    // content height scrolls to the bottom.
                    scrollView.scrollTo(scrollView.getScrollX(), contentContainer.getMeasuredHeight());
                }
            });
        }
    }

    /**
     * Places the arrow above the cloud section: bottomMargin is screen height minus the section's
     * top on screen, plus 8 dp. A 2400 px screen with the section top at 1900 gives 500 px plus 8
     * dp; the hint then fades in over 500 ms.
     */
    public final void showBottomButton() {
        Rect cloudBounds = new Rect();
        cloudSectionView.getGlobalVisibleRect(cloudBounds);
        int screenHeight = TPScreenUtils.getScreenSize(this)[1];
        int margin = screenHeight - cloudBounds.top;
        ConstraintLayout.LayoutParams arrowParams = (ConstraintLayout.LayoutParams) arrowImage.getLayoutParams();
        arrowParams.bottomMargin = margin + TPScreenUtils.dp2px(8, this);
        arrowImage.requestLayout();
        hintView.setVisibility(View.VISIBLE);
        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(500);
        hintView.startAnimation(fadeIn);
    }

    @Override
    public void onContentClick() {
        // Tapping a card body follows the same path as the action button's add flow.
        onAddServiceClicked();
    }

    @Override
    public void onDetailClick() {
        // Opens the meal list for this channel and the current service type.
        CloudMealListActivity.launch(this, deviceId, channelId, serviceType, false, false, false);
    }

    @Override
    public void onInfoClick() {
        // Refreshes without the loading dialog, so the cards show mode 0 while loading.
        refreshAll();
    }

    @Override
    public void onSettingsClick() {
    }

    @Override
    public void onActionClick() {
        if (serviceType == 3) {
            updateBottomButton();
        } else if (remainingDays() >= 1L) {
            MealSelectActivity.Launcher.launchWithDevice(this, device.getCloudDeviceID(), channelId, 2);
        } else {
            TipsDialog.newInstance(getString(R.string.titleRenewTip), null, false, false).addButton(1, getString(R.string.buttonCancel)).addButton(2, getString(R.string.buttonBuyNew), R.color.colorDialogButton).setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                @Override
                public void onButtonClickListener(int id, TipsDialog dialog) {
                    if (id == 2) {
                        onAddServiceClicked();
                    }
                    dialog.dismiss();
                }
            }).show(getSupportFragmentManager(), TAG);
        }
    }

    @Override
    public void onItemClick(int position) {
        // Every row opens the same full pool list; the position is not used.
        ShareBusinessDeviceActivity.start(this, deviceId, channelId, cloudServiceInfo);
    }

    @Override
    public ShareServiceBinding createBinding() {
        return ShareServiceBinding.inflate(getLayoutInflater());
    }

    /**
     * Looked up after each successful share result. The device name uses the same NVR and
     * multi-sensor rule as addLocalCard, and the sharing tag follows device.isSharing.
     */
    public final void bindDeviceViews() {
        deviceInfoContainer = findViewById(R.id.deviceInfoLayout);
        deviceImage = findViewById(R.id.deviceCoverIv);
        deviceInfoTitle = findViewById(R.id.deviceInfoTitleTv);
        deviceNameView = findViewById(R.id.deviceNameTv);
        sharingTagView = findViewById(R.id.deviceSharingTv);
        addDeviceButton = findViewById(R.id.addDeviceBtn);
        addDeviceButton.setOnClickListener(this);
        String displayName = (device.isNVR() || device.isSupportMultiSensor())
                ? CloudServiceHelper.INSTANCE.getChannelDisplayName(device, channelId)
                : device.getAlias();
        deviceNameView.setText(displayName);
        deviceInfoTitle.setVisibility(View.VISIBLE);
        deviceInfoContainer.setVisibility(View.GONE);
        CloudServiceHelper.INSTANCE.loadPreviewImage(this, device, channelId, deviceImage);
        if (device.isSharing()) {
            sharingTagView.setVisibility(View.VISIBLE);
        } else {
            sharingTagView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a fresh adapter on each call, marks this device and channel as selected and uses mode
     * 1.
     */
    public final void bindShareViews() {
        shareSectionContent = findViewById(R.id.shareDeviceListLayout);
        shareSectionTop = findViewById(R.id.shareDeviceTopLayout);
        shareStatusText = findViewById(R.id.shareStatusTv);
        shareRemainingText = findViewById(R.id.shareRemainingTv);
        shareAddButton = findViewById(R.id.shareAddDeviceBtn);
        shareEmptyIcon = findViewById(R.id.shareEmptyIv);
        shareAddButton.setOnClickListener(this);
        shareAdapter = new ShareBusinessDeviceAdapter(this, R.layout.layout_share_device);
        shareAdapter.setSelectedDevice(deviceId, channelId);
        shareAdapter.setItemClickListener(this);
        shareAdapter.setMode(1);
        shareRecyclerView = findViewById(R.id.shareDeviceRv);
        shareRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Nested scrolling is off so the list scrolls with the outer NestedScrollView instead of
        // on its own.
        shareRecyclerView.setNestedScrollingEnabled(false);
        shareRecyclerView.setAdapter(shareAdapter);
    }

    /**
     * Must run before initViews, because the pager and title bar branch on serviceType and
     * addLocalCard needs device.
     */
    public final void readIntentExtras() {
        CompanyShareServiceManager companyShareModule = CompanyShareServiceManager.INSTANCE;
        deviceSource = companyShareModule;
        deviceId = getIntent().getStringExtra("extra_device_id");
        channelId = getIntent().getIntExtra("extra_channel_id", -1);
        serviceType = getIntent().getIntExtra("extra_service_type", -1);
        DevInfoServiceForService devInfoService = ServiceHub.INSTANCE.getDevInfoService();
        // A missing device id is looked up as an empty string.
        device = devInfoService.getDeviceInfo(deviceId != null ? deviceId : "", -1, 0);
        // Without a type extra the type follows pool membership: 3 when this channel is already in
        // the pool, 1 otherwise.
        if (serviceType == -1) {
            boolean validDevice = companyShareModule.isValidDevice(device.getCloudDeviceID(), channelId);
            serviceType = validDevice ? 3 : 1;
        }
        showExpiredInfo = getIntent().getBooleanExtra("show_expired_info", false);
        mealSelectFlag = 68;
        resultPending = false;
        // -1 means the card is not in the pager yet; no page position matches it.
        cloudPageIndex = -1;
        localPageIndex = -1;
        cardAdded = false;
        scrollHandled = false;
    }

    /**
     * Starts with the single card for serviceType; the result callbacks may add the second one
     * later.
     */
    public final void setupViewPager() {
        pagerContainer = findViewById(R.id.servicePagerLayout);
        servicePager = findViewById(R.id.servicePager);
        if (serviceType == 3) {
            addCloudCard();
        } else {
            addLocalCard();
        }
        servicePager.setPageMargin(TPScreenUtils.dp2px(8, this));
        pagerAdapter = new ServicePagerAdapter(pagerCards);
        servicePager.setAdapter(pagerAdapter);
        servicePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // After a page change the next scroll snaps back to the top once.
                scrollHandled = false;
                // Switching page switches serviceType and repaints button and title from the
                // cached info, if it was loaded.
                if (position == cloudPageIndex) {
                    serviceType = 3;
                    if (cloudServiceInfo != null) {
                        updateCloudServiceState(cloudServiceInfo.getState(), false);
                    }
                } else if (position == localPageIndex) {
                    serviceType = 1;
                    if (localServiceInfo != null) {
                        updateLocalServiceState(localServiceInfo.getState(), false);
                    }
                }
                updateTitleBar(true);
                updateHeaderText();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Runs first in initViews so titleBar exists before other code updates it.
     */
    public final void setupTitleBar() {
        titleBar = findViewById(R.id.titleBar);
        updateTitleBar(true);
        titleBar.getLeftIv().setTag(getString(R.string.tagBack));
        titleBar.getRightText().setTag(getString(R.string.tagEdit));
    }

    /**
     * Runs after setupViewPager and ends with updateHeaderText, which needs every section view
     * found here.
     */
    public final void setupViewsAndTitle() {
        contentContainer = findViewById(R.id.contentLayout);
        headerTitleView = findViewById(R.id.headerTitleTv);
        headerLinkView = findViewById(R.id.serviceAgreementTv);
        noDeviceView = findViewById(R.id.noDeviceLayout);
        shareHintCard = findViewById(R.id.shareHintCard);
        shareDeviceCard = findViewById(R.id.shareDeviceCard);
        cloudSectionView = findViewById(R.id.cloudSectionLayout);
        shareDeviceCard.setOnClickListener(this);
        headerTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        headerLinkView.setOnClickListener(this);
        noDeviceView.findViewById(R.id.noDeviceShownView).setVisibility(View.VISIBLE);
        noDeviceView.findViewById(R.id.noDeviceHiddenView).setVisibility(View.GONE);
        scrollView = findViewById(R.id.scrollView);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Undoes the first non-zero scroll after a page change by jumping back to the top,
                // once.
                boolean needsResetScroll = !scrollHandled && scrollView.getScrollY() != 0;
                if (needsResetScroll) {
                    scrollView.scrollTo(scrollX, 0);
                    scrollHandled = true;
                }
                Rect scrollBounds = new Rect();
                contentContainer.getLocalVisibleRect(scrollBounds);
                int visibleHeight = scrollBounds.bottom - scrollBounds.top;
                int containerHeight = contentContainer.getMeasuredHeight();
                // Within 50px of the bottom while a scroll-to-bottom is pending
                boolean reachedBottom = containerHeight >= scrollY + visibleHeight
                        && contentContainer.getMeasuredHeight() - 50 < scrollY + visibleHeight
                        && scrollToBottomPending;
                // Example: 2000 px of content with 800 px visible counts as the bottom from
                // scrollY 1151, since 1151 + 800 = 1951 is above 1950.
                if (reachedBottom) {
                    scrollToBottomPending = false;
                    showBottomButton();
                }
            }
        });
        actionButton = findViewById(R.id.serviceActionTv);
        actionButton.setOnClickListener(this);
        localSectionView = findViewById(R.id.localSectionLayout);
        cloudSectionExtra = findViewById(R.id.cloudSectionExtraLayout);
        hintView = findViewById(R.id.hintLayout);
        hintView.setOnClickListener(this);
        arrowImage = findViewById(R.id.hintArrowIv);
        bannerImage = findViewById(R.id.bannerIv);
        serviceIconView1 = findViewById(R.id.serviceIconIv1);
        serviceIconView2 = findViewById(R.id.serviceIconIv2);
        serviceIconView3 = findViewById(R.id.serviceIconIv3);
        serviceIconView4 = findViewById(R.id.serviceIconIv4);
        serviceIconView5 = findViewById(R.id.serviceIconIv5);
        serviceIconView6 = findViewById(R.id.serviceIconIv6);
        serviceIconView7 = findViewById(R.id.serviceIconIv7);
        serviceIconView8 = findViewById(R.id.serviceIconIv8);
        localIconView0 = findViewById(R.id.localIconIv0);
        localIconView1 = findViewById(R.id.localIconIv1);
        localIconView2 = findViewById(R.id.localIconIv2);
        localIconView3 = findViewById(R.id.localIconIv3);
        localIconView4 = findViewById(R.id.localIconIv4);
        localIconView5 = findViewById(R.id.localIconIv5);
        brandIconView1 = findViewById(R.id.brandIconIv1);
        brandIconView2 = findViewById(R.id.brandIconIv2);
        brandIconView3 = findViewById(R.id.brandIconIv3);
        brandIconView4 = findViewById(R.id.brandIconIv4);
        brandIconView5 = findViewById(R.id.brandIconIv5);
        brandIconView6 = findViewById(R.id.brandIconIv6);
        updateHeaderText();
    }

    public final void initViews() {
        // Order matters: the pager needs serviceType from the extras, and setupViewsAndTitle
        // expects the cards to exist.
        setupTitleBar();
        setupViewPager();
        setupViewsAndTitle();
    }

    public final void updateFeatureIconVisibility() {
        // The local feature icons are shown on non-brand variants and hidden on brand variants.
        int visibility = View.VISIBLE;
        if (!CommonHelper.isBrandVariant()) {
            localIconView0.setVisibility(visibility);
            localIconView1.setVisibility(visibility);
            localIconView2.setVisibility(visibility);
            localIconView3.setVisibility(visibility);
            localIconView4.setVisibility(visibility);
            localIconView5.setVisibility(visibility);
        } else {
            visibility = View.GONE;
            localIconView0.setVisibility(visibility);
            localIconView1.setVisibility(visibility);
            localIconView2.setVisibility(visibility);
            localIconView3.setVisibility(visibility);
            localIconView4.setVisibility(visibility);
            localIconView5.setVisibility(visibility);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When recovery takes over, creation stops before super.onCreate and the flag is kept for
        // onDestroy.
        if (guardActive = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this)) return;
        super.onCreate(savedInstanceState);
        // Order: extras, content view, views, first service request, then icon visibility.
        readIntentExtras();
        setContentView(getBinding().getRoot());
        initViews();
        refreshServiceInfo();
        updateFeatureIconVisibility();
    }

    @Override
    public void onDestroy() {
        // When restoreActivityState returns true, destruction stops before cancelling jobs and
        // before super.onDestroy.
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, guardActive)) return;
        // Cancels pending requests under every tag registered in initView.
        ServiceHub.INSTANCE.cancelJobs(getStringList());
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is held, so getIntent() in later callbacks returns it.
        setIntent(intent);
        // The type from the new intent wins; without one the current type stays, while deviceId
        // and channelId keep their earlier values.
        serviceType = intent.getIntExtra("extra_service_type", serviceType);
        resultPending = true;
        refreshAll();
    }

    @Override
    public void onResume() {
        super.onResume();
        // One-shot flag: it is cleared on the held intent, so the toast shows on the first resume
        // only.
        boolean showServeTrans = getIntent().getBooleanExtra("serve_trans", false);
        if (showServeTrans) {
            getIntent().putExtra("serve_trans", false);
            showToast2(getString(R.string.serveTransToast));
        }
        bannerImage.setImageResource(R.drawable.banner_icon_res);
        Handler handler = new Handler(Looper.getMainLooper());
        // The feature icons are set 32 ms after resume through the main looper.
        handler.postDelayed(() -> loadServiceIcons(), 32L);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results 821 and 822 trigger a refresh, with the loading dialog.
        if (requestCode == 822 || requestCode == 821) {
            resultPending = true;
            refreshAll();
        }
    }

    public final void refreshAll() {
        // Cards are rebuilt before the info requests, so the result callbacks add the second card
        // to the fresh list.
        refreshOnResume();
        refreshServiceInfo();
    }

    /**
     * Carries no device extras; with CLEAR_TOP and SINGLE_TOP an existing instance on top receives
     * it in onNewIntent.
     */
    public static void launchByServiceType(Activity activity, int serviceType) {
        Intent intent = new Intent(activity, ShareServiceActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("extra_service_type", serviceType);
        activity.startActivity(intent);
    }

    /**
     * No flags, so each call starts a new instance with this device and type.
     */
    public static void launchWithDevice(Activity activity, String deviceId, int channelId, int serviceType, boolean showExpiredInfo) {
        Intent intent = new Intent(activity, ShareServiceActivity.class);
        intent.putExtra("extra_device_id", deviceId);
        intent.putExtra("extra_channel_id", channelId);
        intent.putExtra("extra_service_type", serviceType);
        intent.putExtra("show_expired_info", showExpiredInfo);
        activity.startActivity(intent);
    }

    /**
     * No type extra, so readIntentExtras derives the type from pool membership.
     */
    public static void launchWithExpiredInfo(Activity activity, String deviceId, int channelId, boolean showExpiredInfo) {
        Intent intent = new Intent(activity, ShareServiceActivity.class);
        intent.putExtra("extra_device_id", deviceId);
        intent.putExtra("extra_channel_id", channelId);
        intent.putExtra("show_expired_info", showExpiredInfo);
        activity.startActivity(intent);
    }

    /**
     * Like launchByServiceType, plus the one-shot flag that onResume turns into a toast.
     */
    public static void launchServeTrans(Activity activity, int serviceType) {
        Intent intent = new Intent(activity, ShareServiceActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("extra_service_type", serviceType);
        intent.putExtra("serve_trans", true);
        activity.startActivity(intent);
    }

    /**
     * Request code 823; on back the activity sets result code 1.
     */
    public static void launchForResult(Activity activity, int serviceType) {
        Intent intent = new Intent(activity, ShareServiceActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("extra_service_type", serviceType);
        activity.startActivityForResult(intent, 823);
    }

    /**
     * Same extras as launchWithDevice, started for result with request code 823.
     */
    public static void launchForResultWithDevice(Activity activity, String deviceId, int channelId, int serviceType, boolean showExpiredInfo) {
        Intent intent = new Intent(activity, ShareServiceActivity.class);
        intent.putExtra("extra_device_id", deviceId);
        intent.putExtra("extra_channel_id", channelId);
        intent.putExtra("extra_service_type", serviceType);
        intent.putExtra("show_expired_info", showExpiredInfo);
        activity.startActivityForResult(intent, 823);
    }

    /**
     * Each page is a card view itself: instantiateItem adds the stored view and returns it as the
     * key, so isViewFromObject compares identity.
     */
    public static class ServicePagerAdapter extends PagerAdapter {
        /**
         * Same list as pagerCards, so changes there change the page count.
         */
        public final List<View> pages;

        public ServicePagerAdapter(List<View> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes each notifyDataSetChanged remove and re-add every page, which is
            // needed because the cards are replaced with new instances.
            return POSITION_NONE;
        }
    }
}
