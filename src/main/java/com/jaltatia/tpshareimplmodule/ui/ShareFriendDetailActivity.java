/*
 * Shows the devices shared with one contact and lets the user open, delete, manage or add shares
 * for that contact. The contact arrives as the parcelable "share_bean" extra. onCreate runs
 * initData, initViews and updateViews in that order: initData reads the contact and the cached
 * share list from ShareManagerImpl, initViews wires the views, and updateViews re-reads the cache
 * and refreshes the title, count, manage button and adapter. Network refreshes go through
 * reloadShareInfo, which switches between the loading, error and list states. Results from child
 * screens come back through onActivityResult into updateViews or reloadShareInfo.
 */
package com.jaltatia.tpshareimplmodule.ui;

import com.melsaro.ipc.R;

import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.tool.sanitycheck.SanityCheckUtilImpl;
import com.jaltatia.tplibcomm.bean.ShareContactsBean;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.tpshareexportmodule.ShareReqCallback;
import com.jaltatia.tpshareimplmodule.bean.ShareInfoDeviceBean;
import com.jaltatia.tpshareimplmodule.core.ShareManagerImpl;
import com.jaltatia.uifoundation.dialog.BaseCustomLayoutDialog;
import com.jaltatia.uifoundation.dialog.CustomLayoutDialog;
import com.jaltatia.uifoundation.dialog.CustomLayoutDialogViewHolder;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.list.viewholder.ViewProducer;
import com.jaltatia.uifoundation.popupwindow.FingertipPopupWindow;
import com.jaltatia.uifoundation.progressbar.RoundProgressBar;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.util.TPViewUtils;

import app.share.ui.DeviceShareAdapter;
import app.share.ui.ShareBaseAdapter;
import app.ui.binding3.ConstraintSplitBinding;
import shareentry.ShareEntryType;
import androidx.core.view.ViewCompat;
import app.resources.ShareDeviceUtils;
import kotlin.Unit;
import app.track.TrackProxy;
import app.utils.AppRecoveryUtils;

import java.util.ArrayList;

/**
 * Implements ShareItemClickListener so the adapter sends row taps and long-press menu requests
 * back here. Every view registered with `this` as its click listener is dispatched by id in
 * onClick.
 */
public class ShareFriendDetailActivity extends CommonBaseActivity<ConstraintSplitBinding> implements ShareBaseAdapter.ShareItemClickListener {
    public TitleBar titleBar;
    /**
     * Set to the contact name, or to the TPLinkID when the name is empty. It is used in the delete
     * confirmation text and passed to the manage screen, and it stays "" until a contact has been
     * read.
     */
    public String contactDisplayName = "";

    public RecyclerView shareInfoRecyclerView;
    public DeviceShareAdapter shareInfoAdapter;
    /**
     * Replaced on each updateViews from ShareManagerImpl's cache and pushed into the adapter with
     * setData. It may be null, so every size read guards against that.
     */
    public ArrayList<ShareInfoDeviceBean> shareInfoList;

    public View shareInfoContainer;
    public TextView shareCountText;
    public ImageView addShareButton;
    public TextView addShareText;

    public ConstraintLayout loadingContainer;
    public RoundProgressBar loadingProgressBar;
    public ImageView loadingImage;
    public TextView loadingText;

    /**
     * Result of the recovery check in onCreate. onDestroy passes it back so the recovery utility
     * can decide whether normal teardown runs.
     */
    public boolean isRedirected;
    /**
     * Holds the most recent long-press menu. Each showItemMenu call replaces it, and the delete
     * action and the list scroll listener both dismiss it.
     */
    public FingertipPopupWindow fingertipPopup;
    public ShareContactsBean shareContact;

    /**
     * SINGLE_TOP with CLEAR_TOP reuses an existing instance, so a repeat launch reaches
     * onNewIntent rather than onCreate. This launcher puts 1 in "modify_or_add".
     */
    public static void startModify(Activity activity, ShareContactsBean bean) {
        Intent intent = new Intent(activity, ShareFriendDetailActivity.class);
        intent.putExtra("share_bean", bean);
        intent.putExtra("modify_or_add", 1);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * Same launch as startModify except that "modify_or_add" is 2.
     */
    public static void startAdd(Activity activity, ShareContactsBean bean) {
        Intent intent = new Intent(activity, ShareFriendDetailActivity.class);
        intent.putExtra("share_bean", bean);
        intent.putExtra("modify_or_add", 2);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * Uses request code 819 and no reuse flags, so a new instance opens. onBackPressed always sets
     * result 1 for the caller.
     */
    public static void startForResult(Activity activity, ShareContactsBean bean) {
        Intent intent = new Intent(activity, ShareFriendDetailActivity.class);
        intent.putExtra("share_bean", bean);
        activity.startActivityForResult(intent, 819);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When the recovery utility takes over, onCreate returns before super.onCreate and none of
        // the setup below runs.
        isRedirected = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (isRedirected) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(getBinding().getRoot());
        // Order matters. initData reads the contact and creates the adapter that initViews uses,
        // and updateViews writes into the views that initViews looks up.
        initData();
        initViews();
        updateViews();
    }

    @Override
    public ConstraintSplitBinding createBinding() {
        return ConstraintSplitBinding.inflate(getLayoutInflater());
    }

    @Override
    public void onDestroy() {
        // When restoreActivityState returns true, super.onDestroy is skipped, mirroring the early
        // return in onCreate.
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, isRedirected)) {
            return;
        }
        super.onDestroy();
    }

    /**
     * Without the extra, shareContact and shareInfoList stay null and contactDisplayName stays "".
     */
    public final void initData() {
        shareContact = getIntent().getParcelableExtra("share_bean");
        if (shareContact != null) {
            // Reads the share list already held by ShareManagerImpl for this contact's ID. No
            // network request is made here.
            shareInfoList = ShareManagerImpl.Companion.getInstance().getShareInfoBySharerId(shareContact.getTPLinkID());
            if (TextUtils.isEmpty(shareContact.getContactName())) {
                contactDisplayName = shareContact.getTPLinkID();
            } else {
                contactDisplayName = shareContact.getContactName();
            }
        }
        // The adapter is created even with a null list, so initViews can always attach it.
        shareInfoAdapter = new DeviceShareAdapter(false, shareInfoList);
        shareInfoAdapter.setItemClickListener(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        shareContact = getIntent().getParcelableExtra("share_bean");
        reloadShareInfo();
    }

    /**
     * Success path for both reloadShareInfo and a confirmed delete. It re-reads the cache instead
     * of reusing the adapter's list, so server-side changes show up. With a null contact, only the
     * switch from the loading container to the list runs.
     */
    public final void updateViews() {
        if (shareContact != null) {
            shareInfoList = ShareManagerImpl.Companion.getInstance().getShareInfoBySharerId(shareContact.getTPLinkID());

            if (TextUtils.isEmpty(shareContact.getContactName())) {
                contactDisplayName = shareContact.getTPLinkID();
                titleBar.updateCenterText(shareContact.getTPLinkID(), true, 0, null);
            } else {
                contactDisplayName = shareContact.getContactName();
                titleBar.updateCenterText(shareContact.getContactName(), true, 0, null);
            }

            // A null list shows a count of 0.
            shareCountText.setText(getString(R.string.shareDeviceCount, shareInfoList != null ? shareInfoList.size() : 0));

            // A null or empty list disables the manage button. Only this branch makes it clickable
            // again once items return, since initViews only ever disables it.
            if (shareInfoList != null && !shareInfoList.isEmpty()) {
                addShareButton.setImageResource(R.drawable.share_manage_enabled);
                addShareButton.setClickable(true);
            } else {
                addShareButton.setImageResource(R.drawable.share_manage_disabled);
                addShareButton.setClickable(false);
            }
            shareInfoAdapter.setData(shareInfoList);
            shareInfoAdapter.notifyDataSetChanged();
        }

        TPViewUtils.setVisibility(View.GONE, loadingContainer);
        TPViewUtils.setVisibility(View.VISIBLE, shareInfoContainer);
        dismissLoading();
    }

    public void showLoadingState() {
        // Loading state: the container shows only the progress bar and the list is hidden.
        TPViewUtils.setVisibility(View.VISIBLE, loadingContainer, loadingProgressBar);
        TPViewUtils.setVisibility(View.GONE, shareInfoContainer, loadingImage, loadingText);
    }

    public void showErrorState() {
        // Error state: the image and the text are both click targets that onClick routes to
        // reloadShareInfo as a retry.
        TPViewUtils.setVisibility(View.VISIBLE, loadingContainer, loadingImage, loadingText);
        TPViewUtils.setVisibility(View.GONE, shareInfoContainer, loadingProgressBar);
    }

    /**
     * Fetches this contact's shares from the server. onLoading shows the spinner. onFinish with 0
     * calls updateViews, which reads the refreshed cache. Any other code shows the error state and
     * a toast with the message TPNetworkContext maps for that code.
     */
    public final void reloadShareInfo() {
        ShareManagerImpl.Companion.getInstance().getIntimateShareListBySharerAsOwner(shareContact.getTPLinkID(), new ShareReqCallback() {
            @Override
            public void onFinish(int i) {
                if (i == 0) {
                    updateViews();
                } else {
                    showErrorState();
                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(i));
                }
            }

            @Override
            public void onLoading() {
                showLoadingState();
            }
        });
    }

    @Override
    public void showItemMenu(View view, int position, int x, int y) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_share_item_menu, null);
        contentView.findViewById(R.id.popupDeleteTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                if (null != fingertipPopup && fingertipPopup.isShowing()) {
                    fingertipPopup.dismiss();
                }
                ShareFriendDetailActivity.deleteShareInfo(ShareFriendDetailActivity.this,
                        (ShareInfoDeviceBean) ShareFriendDetailActivity.getShareInfoList(ShareFriendDetailActivity.this).get(position));
            }
        });
        fingertipPopup = new FingertipPopupWindow(this, contentView, view, x, y);
    }

    @Override
    public void onItemClick(int position) {
        // Taps on blocked devices are ignored. Other devices open the period and permission
        // settings for that share.
        if (!ShareDeviceUtils.isShareDeviceBlocked(shareInfoList.get(position).getShareDevice())) {
            ShareSettingPeriodAndPermissionActivity.launch(this, shareInfoList.get(position), true);
        }
    }

    @Override
    public void initView() {
    }

    public final void initViews() {
        // Reads shareContact without a null check, so this step expects the "share_bean" extra to
        // be present.
        titleBar = findViewById(R.id.titleBar);
        titleBar.updateLeftImage(this);
        if (TextUtils.isEmpty(shareContact.getContactName())) {
            titleBar.updateCenterText(shareContact.getTPLinkID(), true, 0, null);
        } else {
            titleBar.updateCenterText(shareContact.getContactName(), true, 0, null);
        }
        // The right text is the edit-name entry. Its click reaches onClick as title_bar_right_tv.
        titleBar.updateRightText(getString(R.string.editFriendName), this);

        shareInfoContainer = findViewById(R.id.shareInfoLayout);
        shareCountText = shareInfoContainer.findViewById(R.id.shareCountTv);
        shareCountText.setText(getString(R.string.shareDeviceCount, shareInfoList != null ? shareInfoList.size() : 0));

        addShareButton = shareInfoContainer.findViewById(R.id.shareManageIv);
        // The listener is always attached. setClickable(false) below blocks it while the list is
        // empty, and only updateViews turns it back on.
        addShareButton.setOnClickListener(this);
        if (shareInfoList == null || shareInfoList.isEmpty()) {
            addShareButton.setImageResource(R.drawable.share_manage_disabled);
            addShareButton.setClickable(false);
        }

        shareInfoRecyclerView = shareInfoContainer.findViewById(R.id.shareInfoRv);
        shareInfoRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Supplies the adapter's empty-state view, sized to fill the whole list.
        shareInfoAdapter.setEmptyViewProducer(new ViewProducer() {
            @Override
            public void onBindMyViewHolder(RecyclerView.ViewHolder viewHolder) {
            }

            @Override
            public RecyclerView.ViewHolder onCreateMyViewHolder(ViewGroup parent) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_share_info, parent, false);
                view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
                return new DefaultEmptyViewHolder(view);
            }
        });
        // An 8 dp blank header above the first row. The -1 width is MATCH_PARENT, and the header
        // reuses DefaultFootViewHolder.
        shareInfoAdapter.setHeaderViewProducer(new ViewProducer() {
            @Override
            public void onBindMyViewHolder(RecyclerView.ViewHolder viewHolder) {
            }

            @Override
            public RecyclerView.ViewHolder onCreateMyViewHolder(ViewGroup parent) {
                LinearLayout layout = new LinearLayout(parent.getContext());
                layout.setLayoutParams(new ViewGroup.LayoutParams(-1, TPScreenUtils.dp2px(8, parent.getContext())));
                return new DefaultFootViewHolder(layout);
            }
        });
        // A 70 dp blank footer after the last row.
        shareInfoAdapter.setFooterViewProducer(new ViewProducer() {
            @Override
            public void onBindMyViewHolder(RecyclerView.ViewHolder viewHolder) {
            }

            @Override
            public RecyclerView.ViewHolder onCreateMyViewHolder(ViewGroup parent) {
                LinearLayout layout = new LinearLayout(parent.getContext());
                layout.setLayoutParams(new ViewGroup.LayoutParams(-1, TPScreenUtils.dp2px(70, parent.getContext())));
                return new DefaultFootViewHolder(layout);
            }
        });
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.listDivider);
        // If the drawable can't be loaded, the decoration keeps its default divider.
        if (drawable != null) {
            dividerItemDecoration.setDrawable(drawable);
        }
        shareInfoRecyclerView.addItemDecoration(dividerItemDecoration);
        shareInfoRecyclerView.setAdapter(shareInfoAdapter);
        // The popup is anchored at the touch point, so any scroll dismisses it rather than leaving
        // it over a row that has moved.
        shareInfoRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (null != getPopupWindow(ShareFriendDetailActivity.this) && getPopupWindow(ShareFriendDetailActivity.this).isShowing()) {
                    getPopupWindow(ShareFriendDetailActivity.this).dismiss();
                }
            }
        });

        addShareText = shareInfoContainer.findViewById(R.id.addShareTv);
        // Elevation comes from the addShareTvDimen resource.
        ViewCompat.setElevation(addShareText, getResources().getDimensionPixelSize(R.dimen.addShareTvDimen));
        addShareText.setOnClickListener(this);

        loadingContainer = findViewById(R.id.loadingLayout);
        loadingProgressBar = loadingContainer.findViewById(R.id.loadingProgressBar);
        loadingImage = loadingContainer.findViewById(R.id.loadingFailIv);
        loadingText = loadingContainer.findViewById(R.id.loadingFailTv);
        // Both failure views act as retry buttons.
        loadingImage.setOnClickListener(this);
        loadingText.setOnClickListener(this);
    }

    /**
     * Button 1 cancels and button 2 deletes, and only button 2 with a non-null bean sends the
     * request. While it runs, showLoadingText keeps the list visible instead of switching to the
     * loading container. Success goes through updateViews, which also dismisses that loading text.
     * Failure dismisses it and shows a toast.
     */
    public final void confirmDeleteShare(final ShareInfoDeviceBean deleteShare) {
        TipsDialog.newInstance(getString(R.string.deleteShareConfirm, contactDisplayName), null, false, false)
                .addButton(1, getString(R.string.cancel))
                .addButton(2, getString(R.string.delete), R.color.dialogDeleteColor)
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int position, TipsDialog tipsDialog) {
                        tipsDialog.dismiss();
                        if (position == 2 && deleteShare != null) {
                            ShareManagerImpl.Companion.getInstance().cancelDeviceShareInfo(true, new ShareInfoDeviceBean[]{deleteShare}, new ShareReqCallback() {
                                @Override
                                public void onFinish(int i) {
                                    if (i == 0) {
                                        updateViews();
                                    } else {
                                        dismissLoading();
                                        showToast(TPNetworkContext.INSTANCE.getErrorMessage(i));
                                    }
                                }

                                @Override
                                public void onLoading() {
                                    showLoadingText(null);
                                }
                            });
                        }
                    }
                }).show(getSupportFragmentManager(), "delete_one_share_info");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code other than 1 is ignored, so child screens must return 1 for this screen
        // to refresh.
        if (resultCode != 1) {
            return;
        }
        switch (requestCode) {
            // Request 820 may carry a replacement contact in "share_bean". updateViews then
            // redraws the title and list for it. Without data, the current contact is kept.
            case 820:
                if (data != null) {
                    shareContact = (ShareContactsBean) data.getParcelableExtra("share_bean");
                }
                updateViews();
                break;
            // Request 816 refreshes from the cache, while request 817 asks the server through
            // reloadShareInfo.
            case 816:
                updateViews();
                break;
            case 817:
                reloadShareInfo();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // The click is tracked and passed to the base class before the id switch runs. Ids that
        // match no branch do nothing further here.
        TrackProxy.INSTANCE.trackClick(view);
        super.onClick(view);
        int viewId = view.getId();
        if (viewId == R.id.title_bar_left_back_iv) {
            onBackPressed();
        } else if (viewId == R.id.title_bar_right_tv) {
            ShareEditFriendNameActivity.startFromActivity(this, shareContact, false);
        } else if (viewId == R.id.shareManageIv) {
            // Passes the current list, which may be null, with the display name. The button is
            // only clickable when that list has items.
            ShareDetailsManageActivity.launchWithSharerName(this, shareInfoList, true, contactDisplayName);
        } else if (viewId == R.id.addShareTv) {
            checkAndAddShare();
        } else if (viewId == R.id.loadingFailTv || viewId == R.id.loadingFailIv) {
            reloadShareInfo();
        }
    }

    @Override
    public void onBackPressed() {
        // Always sets result 1 before finishing, so a caller using startForResult sees 1 however
        // the screen was left.
        setResult(1);
        super.onBackPressed();
    }

    /**
     * Three checks in sequence. First, the contact's ID must be non-empty and pass the mobile
     * number sanity check with errorCode 0, or the unbound dialog shows. Second, a remaining quota
     * of 0 or less blocks adding unless the contact is already in quota; for example, quota 0 with
     * isInShareQuota true still proceeds. Third, checkBindMobileAndVerify runs and calls
     * onAddShareConfirmed on success.
     */
    public final void checkAndAddShare() {
        final String mobilePhone = shareContact.getTPLinkID();
        if (!TextUtils.isEmpty(mobilePhone) && SanityCheckUtilImpl.INSTANCE.sanityCheckMobilePhoneNumber(mobilePhone).errorCode == 0) {
            if (ShareManagerImpl.Companion.getInstance().getFriendRemainShareQuota() <= 0 && !shareContact.isInShareQuota()) {
                showQuotaFullDialog();
            } else {
                ShareManagerImpl.Companion.getInstance().checkBindMobileAndVerify(this.getScope(), this, null, this::onAddShareConfirmed);
            }
        } else {
            showMobileUnboundDialog();
        }
    }

    /**
     * Returns Unit so it can be passed as the Kotlin function callback expected by
     * checkBindMobileAndVerify.
     */
    private Unit onAddShareConfirmed() {
        showAddShareChoice();
        return Unit.INSTANCE;
    }

    public final void showMobileUnboundDialog() {
        TipsDialog.newInstance(getString(R.string.friendMobileUnboundTitle), getString(R.string.friendMobileUnboundContent), false, false)
                .addButton(2, getString(R.string.dialogConfirm), R.color.dialogConfirmColor)
                .setOnClickListener((position, tipsDialog) -> dismissUnboundDialog(position, tipsDialog))
                .show(getSupportFragmentManager(), "friend_mobile_unbound_dialog_tag");
    }

    public final void showQuotaFullDialog() {
        TipsDialog.newInstance(getString(R.string.friendQuotaFull), null, false, false)
                .addButton(2, getString(R.string.dialogConfirm), R.color.dialogConfirmColor)
                .setOnClickListener((position, tipsDialog) -> dismissQuotaFullDialog(position, tipsDialog))
                .show(getSupportFragmentManager(), "friend_quota_full_dialog_tag");
    }

    /**
     * Position is ignored because the dialog has only one button.
     */
    public static void dismissUnboundDialog(int position, TipsDialog tipsDialog) {
        tipsDialog.dismiss();
    }

    /**
     * Same as dismissUnboundDialog, used by the quota dialog.
     */
    public static void dismissQuotaFullDialog(int position, TipsDialog tipsDialog) {
        tipsDialog.dismiss();
    }

    public final void showAddShareChoice() {
        // Mode 1 opens the device selector with final argument 2, mode 2 lets the user pick in a
        // dialog, and any other mode opens the selector with 1. Every path passes a single-element
        // list holding this contact.
        switch (ShareDeviceUtils.getShareMode()) {
            case 1:
                ArrayList<ShareContactsBean> batchTargets = new ArrayList<>(1);
                batchTargets.add(shareContact);
                BaseShareSelectDeviceActivity.startSelectDeviceActivity(this,
                        ShareEntryType.SHARE_FRIEND_DETAIL_ADD_SHARE, true, batchTargets, true, 2);
                break;
            case 2:
                showAddShareDialog();
                break;
            default:
                ArrayList<ShareContactsBean> singleTarget = new ArrayList<>(1);
                singleTarget.add(shareContact);
                BaseShareSelectDeviceActivity.startSelectDeviceActivity(this,
                        ShareEntryType.SHARE_FRIEND_DETAIL_ADD_SHARE, true, singleTarget, true, 1);
                break;
        }
    }

    public final void showAddShareDialog() {
        // Shown anchored to the bottom with the background dimmed by 0.3. The one-contact list is
        // built once and shared by both dialog items.
        CustomLayoutDialog dialog = CustomLayoutDialog.init();
        dialog.setLayoutId(R.layout.dialog_add_share_choice);

        ArrayList<ShareContactsBean> dialogShareContacts = new ArrayList<>(1);
        dialogShareContacts.add(shareContact);
        dialog.setConvertViewHolder((holder, baseDialog) -> bindAddShareDialog(dialogShareContacts, dialog, holder, baseDialog));

        dialog.setShowBottom(true);
        dialog.setDimAmount(0.3f);
        dialog.show(getSupportFragmentManager());
    }

    private void bindAddShareDialog(ArrayList<ShareContactsBean> dialogShareContacts, CustomLayoutDialog dialog,
                                    CustomLayoutDialogViewHolder holder, BaseCustomLayoutDialog baseCustomLayoutDialog) {
        // The single item starts the selector with 1 and the multi item with 2, matching the
        // values showAddShareChoice uses.
        holder.setOnClickListener(R.id.addShareSingleItem, v -> addShareFromSingleSelect(dialogShareContacts, dialog, v));
        holder.setOnClickListener(R.id.addShareMultiItem, v -> addShareFromMultiSelect(dialogShareContacts, dialog, v));
    }

    private void addShareFromSingleSelect(ArrayList<ShareContactsBean> dialogShareContacts, CustomLayoutDialog dialog, View view) {
        // The selector is started before the dialog is dismissed.
        BaseShareSelectDeviceActivity.startSelectDeviceActivity(this,
                ShareEntryType.SHARE_FRIEND_DETAIL_ADD_SHARE, true, dialogShareContacts, true, 1);
        dialog.dismiss();
    }

    private void addShareFromMultiSelect(ArrayList<ShareContactsBean> dialogShareContacts, CustomLayoutDialog dialog, View view) {
        // Same as the single-select path except that the final argument is 2.
        BaseShareSelectDeviceActivity.startSelectDeviceActivity(this,
                ShareEntryType.SHARE_FRIEND_DETAIL_ADD_SHARE, true, dialogShareContacts, true, 2);
        dialog.dismiss();
    }

    /**
     * Static accessors that the anonymous listeners above use to reach instance state.
     */
    public static FingertipPopupWindow getPopupWindow(ShareFriendDetailActivity shareFriendDetailActivity) {
        return shareFriendDetailActivity.fingertipPopup;
    }

    public static void refreshAfterChange(ShareFriendDetailActivity shareFriendDetailActivity) {
        shareFriendDetailActivity.updateViews();
    }

    /**
     * Returns the raw ArrayList, so the delete action in showItemMenu casts each element to
     * ShareInfoDeviceBean.
     */
    public static ArrayList getShareInfoList(ShareFriendDetailActivity shareFriendDetailActivity) {
        return shareFriendDetailActivity.shareInfoList;
    }

    /**
     * Opens the confirmation dialog. Nothing is deleted until the user presses the delete button.
     */
    public static void deleteShareInfo(ShareFriendDetailActivity shareFriendDetailActivity, ShareInfoDeviceBean shareInfoDeviceBean) {
        shareFriendDetailActivity.confirmDeleteShare(shareInfoDeviceBean);
    }
}
