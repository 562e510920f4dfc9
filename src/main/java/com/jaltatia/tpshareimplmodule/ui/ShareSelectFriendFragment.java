/*
 * Shows the user's share contacts as a sorted list with a letter index, in one of two modes: a
 * multi-select picker (checkable), or a browsable list where a tap opens a contact's details and a
 * long press offers deletion. onCreateView runs initData, which reads the arguments and builds the
 * adapter, and then initViews, which connects the list, index bar, pull-to-refresh and search
 * entry to that adapter. loadContacts asks ShareManagerImpl for the share and friend lists, and
 * its callback switches the placeholder between loading and error states. On success,
 * refreshContacts re-reads the cached contacts, sorts them, rebuilds letterIndexMap and pushes
 * everything into the adapter and the index bar. The search entry copies the current list and
 * selection into ShareContactManager before it opens ShareSelectFriendSearchActivity.
 */
package com.jaltatia.tpshareimplmodule.ui;

import com.melsaro.ipc.R;

import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.tplibcomm.bean.ShareContactsBean;
import com.jaltatia.tplibcomm.ui.fragment.base.CommonBaseFragment;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.tpshareexportmodule.ShareReqCallback;
import com.jaltatia.tpshareimplmodule.bean.BaseShareInfoBean;
import com.jaltatia.tpshareimplmodule.bean.ShareDeviceBean;
import com.jaltatia.tpshareimplmodule.bean.ShareInfoDeviceBean;
import com.jaltatia.tpshareimplmodule.core.ShareManagerImpl;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.list.itemdecoration.TPDividerItemDecoration;
import com.jaltatia.uifoundation.list.viewholder.ViewProducer;
import com.jaltatia.uifoundation.popupwindow.FingertipPopupWindow;
import com.jaltatia.uifoundation.progressbar.RoundProgressBar;
import com.jaltatia.uifoundation.view.indexbar.TPIndexBar;
import com.jaltatia.util.TPViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Objects;


import app.share.ui.ShareContactsAdapter;

import sharebinding.TextColors;

import app.resources.ShareContactManager;

import app.track.TrackProxy;

/**
 * Serves as its own pull-to-refresh listener, and in non-checkable mode as the adapter's click
 * listener; initVB supplies the view binding.
 */
public class ShareSelectFriendFragment extends CommonBaseFragment<TextColors> implements SwipeRefreshLayout.OnRefreshListener, ShareContactsAdapter.OnContactClickListener {
    /**
     * Root view returned by the base onCreateView; showNavigatorToast centres the letter popup on
     * it.
     */
    public View rootView;
    public SwipeRefreshLayout refreshLayout;
    public ConstraintLayout errorContainer;
    public ImageView errorIcon;
    public TextView errorDetail;
    public RoundProgressBar progressBar;
    public TPIndexBar indexBar;
    /**
     * Popup from the latest long press, kept so that scrolling or destroying the view can dismiss
     * it.
     */
    public FingertipPopupWindow deletePopupWindow;

    /**
     * Opens the search screen when tapped; refreshContacts hides it when the contact list is
     * empty.
     */
    public View searchEntry;
    //查找联系人
    public View searchBackground;

    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;

    public ShareContactsAdapter adapter;
    /**
     * Taken from the host activity in onAttach, and handed to the adapter in initData only in
     * checkable mode.
     */
    public ShareContactsAdapter.OnSelectionChangeListener selectionListener;
    public boolean checkable = false;              //是否可多选
    public boolean pullRefreshEnable = true;       //是否允许下拉刷新，默认允许
    public boolean isMultiLinkageShare = false;    //是否是多目联动分享
    /**
     * Overwritten in initData by the device's maximum sharer count when a device argument is given
     * and the share is not multi-linkage.
     */
    public int maxCount = Integer.MAX_VALUE;       //list最大选择数

    public ShareDeviceBean shareDevice;      //需要分享的设备信息
    /**
     * Replaced by a new list on each refreshContacts and sorted there, so its positions match the
     * adapter rows and the letterIndexMap keys.
     */
    public ArrayList<ShareContactsBean> contacts; //全部联系人
    /**
     * Stays null until refreshContacts runs for a single-device share; it then holds the contacts
     * that already share that device.
     */
    public ArrayList<ShareContactsBean> sharedContacts; //已分享的联系人

    public LinkedHashMap<Integer, String> letterIndexMap;   //字母索引

    /**
     * Created on the first index-bar touch and reused after that.
     */
    public PopupWindow navigatorPopup;
    public View navigatorView;

    /**
     * Set by the scroll listener: true from the first non-idle scroll state until the list is idle
     * again.
     */
    public boolean isScrolling = false;

    public ShareSelectFriendFragment() {
    }

    //根据首字母生成索引位置
    public final void buildLetterIndex() {
        // Clearing first means a null or empty list leaves an empty map with no stale letters.
        letterIndexMap.clear();
        if (contacts == null || contacts.isEmpty()) {
            return;
        }
        // Relies on contacts being sorted. Each key is the first position of a run of equal
        // initials, compared ignoring case, and position 0 always gets an entry. For initials A,
        // A, B, c, C the map becomes {0=A, 2=B, 3=c}.
        letterIndexMap.put(0, contacts.get(0).getInitial());

        for (int i = 1; i < contacts.size(); i++) {
            if (!contacts.get(i - 1).getInitial().equalsIgnoreCase(contacts.get(i).getInitial())) {
                letterIndexMap.put(i, contacts.get(i).getInitial());
            }
        }

    }


    /**
     * Returns a new list holding the adapter's selection, so changes to it don't reach the
     * adapter; returns null before initData has created the adapter.
     */
    public ArrayList<ShareContactsBean> getSelectedContacts() {
        if (adapter != null) {
            return new ArrayList<>(adapter.getSelectedContacts());
        }
        return null;
    }

    @Override
    public void onItemClick(ShareContactsBean shareContactsBean) {
        ShareFriendDetailActivity.startForResult(getActivity(), shareContactsBean);
    }

    @Override
    public void onItemLongClick(final ShareContactsBean shareContactsBean, View view, int x, int y) {
        // A detached fragment has no activity to inflate the popup from, so the long press is
        // ignored.
        if (getActivity() == null) {
            return;
        }
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow_delete_friend, null, false);
        // The delete button closes the popup before it opens the confirmation dialog, so only the
        // dialog remains on screen.
        contentView.findViewById(R.id.my_share_friend_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);

                if (deletePopupWindow != null) {
                    deletePopupWindow.dismiss();

                }
                showDeleteFriendDialog(shareContactsBean);
            }
        });
        // Built from the pressed view and the touch coordinates. The reference replaces any
        // earlier one and is what the scroll and destroy handlers dismiss.
        deletePopupWindow = new FingertipPopupWindow(getActivity(), contentView, view, x, y);
    }

    @Override
    public TextColors initVB(LayoutInflater inflater, ViewGroup container) {
        return TextColors.inflate(inflater, container, false);
    }

    public final void initViews(View v) {
        // Pull-to-refresh is enabled and wired only when the "pull refresh enable" argument allows
        // it; the null check allows layouts without the refresh view.
        this.refreshLayout = v.findViewById(R.id.select_contact_refresh);
        if (this.refreshLayout != null) {
            this.refreshLayout.setEnabled(pullRefreshEnable);
            if (pullRefreshEnable) {
                this.refreshLayout.setOnRefreshListener(this);
            }
        }

        // The error container also serves as the loading placeholder: showEmptyState shows its
        // progress bar, and showErrorState shows its icon and text.
        this.errorContainer = v.findViewById(R.id.select_contact_error_container);
        this.progressBar = (RoundProgressBar) this.errorContainer.findViewById(R.id.progress_bar);
        this.errorIcon = (ImageView) this.errorContainer.findViewById(R.id.error_icon);
        this.errorDetail = (TextView) this.errorContainer.findViewById(R.id.error_detail);
        // Tapping the error icon retries like a first load, with the full-area placeholder rather
        // than the pull spinner.
        this.errorIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);

                loadContacts(false);
            }
        });

        recyclerView = (RecyclerView) v.findViewById(R.id.select_contact_recyclerview);
        RecyclerView.ItemDecoration divider = new TPDividerItemDecoration(getActivity(), 1, ContextCompat.getDrawable(requireContext(), R.drawable.listDivider));
        recyclerView.addItemDecoration(divider);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter already exists here because onCreateView runs initData before initViews.
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 0 is RecyclerView.SCROLL_STATE_IDLE. Any other state (dragging or settling)
                // marks the list as scrolling, and the flag is set only once per gesture.
                if (newState == 0) {
                    //完全停止
                    isScrolling = false;
                } else {
                    if (isScrolling) {
                        return;
                    }
                    //触摸滑动
                    isScrolling = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any scroll movement closes an open delete popup, which would otherwise stay at
                // its old position.
                if (deletePopupWindow != null && deletePopupWindow.isShowing()) {
                    deletePopupWindow.dismiss();
                }
            }
        });

        indexBar = (TPIndexBar) v.findViewById(R.id.select_contact_index_bar);
        // letterIndexMap is still empty at this point; refreshContacts sets the real letters once
        // contacts arrive.
        indexBar.setNavigators(new ArrayList<>(letterIndexMap.values()));
        indexBar.setOnTouchingLetterChangedListener(new TPIndexBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                showNavigatorToast(s);
                // Scans keys in insertion order, which is ascending position, and jumps to the
                // first row whose initial equals the touched letter exactly (case-sensitive). A
                // letter with no match leaves the list where it is.
                for (Integer key : letterIndexMap.keySet()) {
                    if (Objects.equals(letterIndexMap.get(key), s)) {
                        layoutManager.scrollToPositionWithOffset(key, 0);
                        break;
                    }
                }
            }

            @Override
            public void onTouchingStart(String val) {
                showNavigatorToast(val);
            }

            @Override
            public void onTouchingEnd(String val) {
                dismissNavigatorToast();
            }
        });

        searchEntry = v.findViewById(R.id.select_contact_share_count_container);
        searchEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);

                // ShareContactManager carries the full list, the already-shared contacts, the
                // limit and the current selection to the search screen, so all four must be set
                // before that screen starts.
                ShareContactManager.getInstance().setContacts(contacts);
                ShareContactManager.getInstance().setSelectedContacts(sharedContacts);
                ShareContactManager.getInstance().setSelectedCount(adapter.getMaxCount());
                ShareContactManager.getInstance().setCheckedContacts(adapter.getSelectedContacts());
                ShareSelectFriendSearchActivity.startSearch(ShareSelectFriendFragment.this.getActivity(), checkable, shareDevice);
            }
        });
        searchBackground = v.findViewById(R.id.select_contact_search_background);
        // The background colour tells picker mode apart from plain browsing.
        searchBackground.setBackgroundColor(ContextCompat.getColor((BaseApplication.instance), checkable ? R.color.searchBackgroundCheckable : R.color.searchBackgroundDefault));
    }

    public void loadContacts(final boolean fromRefresh) {
        // onLoading sets up the loading UI, and onFinish passes the error code to
        // handleLoadResult.
        ShareManagerImpl.Companion.getInstance().getShareListAndFriendList(this.getMainScope(), true, new ShareReqCallback() {
            @Override
            public void onLoading() {
                ShareSelectFriendFragment.this.onLoadingStarted(fromRefresh, false);
            }

            @Override
            public void onFinish(int error) {
                // The result is dropped if the fragment has no activity or that activity is
                // destroyed, because the handlers touch views.
                if (ShareSelectFriendFragment.this.getActivity() == null || ShareSelectFriendFragment.this.getActivity().isDestroyed()) {
                    return;
                }

                ShareSelectFriendFragment.this.handleLoadResult(error);
            }
        });
    }

    public final void showDeleteFriendDialog(final ShareContactsBean bean) {
        // Button ids are 1 for cancel and 2 for delete. The listener dismisses the dialog for
        // either button, and only id 2 starts the delete.
        TipsDialog tipsDialog = TipsDialog.newInstance(getString(R.string.share_delete_friend_dialog_title), null, true, false);

        tipsDialog.addButton(1, getString(R.string.common_cancel));
        tipsDialog.addButton(2, getString(R.string.share_delete_friend), R.color.deleteButtonText).setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
            @Override
            public void onButtonClickListener(int id, TipsDialog adapter) {
                adapter.dismiss();
                if (id == 2) {
                    // Deletes by the contact's TPLinkID. A negative error shows a toast and the
                    // error state; otherwise a ShareMainActivity host refreshes its share status.
                    ShareManagerImpl.Companion.getInstance().deleteFriendAndShareList(bean.getTPLinkID(), new ShareReqCallback() {
                        @Override
                        public void onLoading() {
                            ShareSelectFriendFragment.this.showLoading(null);
                        }

                        @Override
                        public void onFinish(int error) {
                            ShareSelectFriendFragment.this.dismissLoading();
                            if (error < 0) {
                                showToast(TPNetworkContext.INSTANCE.getErrorMessage(error));
                                showErrorState();
                            } else if (getActivity() instanceof ShareMainActivity) {
                                ((ShareMainActivity) getActivity()).refreshShareStatus(true, true);
                            }

                        }
                    });
                }

            }
        }).show(this.getChildFragmentManager(), "delete_friend_tag");
    }

    public void handleLoadResult(int error) {
        // Negative codes are failures, turned into a message by TPNetworkContext; zero or a
        // positive code means the cached lists are ready to read.
        if (error < 0) {
            showErrorState();
            showToast(TPNetworkContext.INSTANCE.getErrorMessage(error));
        } else {
            this.refreshContacts();
        }
    }

    public void onLoadingStarted(final boolean fromRefresh, boolean showManually) {
        // loadContacts always passes false for showManually. A first load or retry (fromRefresh
        // false) replaces the list with the full-area progress placeholder; a pull refresh keeps
        // the list and shows the swipe spinner instead.
        if (showManually) {
            if (this.refreshLayout != null) {
                this.refreshLayout.setRefreshing(true);
            }
        } else if (!fromRefresh) {
            this.showEmptyState();
        } else if (this.refreshLayout != null) {
            this.refreshLayout.setRefreshing(true);
        }

    }

    public void selectContact(ShareContactsBean bean) {
        if (bean != null) {
            // The position comes from contacts.indexOf, so the bean must equal an entry of the
            // current list. The adapter toggles that row as if it were tapped, and then the list
            // scrolls to it.
            adapter.onItemClicked(contacts.indexOf(bean));
            layoutManager.scrollToPositionWithOffset(contacts.indexOf(bean), -1);
        }

    }

    //更新最大可选数
    public void setMaxCount(int maxCount) {
        // Stored even when there is no adapter yet, so initData can use it, unless a device
        // argument supplies its own limit.
        this.maxCount = maxCount;
        if (adapter != null) {
            adapter.setMaxCount(this.maxCount);
        }
    }

    public void refreshContacts() {
        // Reads the cached result of the last load. The list is sorted before indexing because
        // buildLetterIndex and the index bar depend on sorted order.
        contacts = ShareManagerImpl.Companion.getInstance().getSharedIds();
        searchEntry.setVisibility(contacts.isEmpty() ? View.GONE : View.VISIBLE);

        Collections.sort(contacts);
        buildLetterIndex();
        indexBar.setNavigators(new ArrayList<>(letterIndexMap.values()));
        adapter.setContacts(contacts);

        // Already-shared contacts are rebuilt only for a single-device share: each entry of share
        // type 0 that is enabled adds its sharer. In multi-linkage mode, or with no device,
        // sharedContacts keeps its previous value, which may be null.
        if (shareDevice != null && !isMultiLinkageShare) {
            ArrayList<BaseShareInfoBean> shareInfoList = ShareManagerImpl.Companion.getInstance().getShareInfoByDeviceId(shareDevice.getCloudDeviceID(), shareDevice.getChannelID(), true);
            sharedContacts = new ArrayList<>();
            for (BaseShareInfoBean bean : shareInfoList) {
                if (bean.getShareType() == 0) {
                    if (((ShareInfoDeviceBean) bean).isEnable()) {
                        sharedContacts.add(((ShareInfoDeviceBean) bean).getSharer());
                    }
                }
            }
        }
        adapter.setExistingContacts(sharedContacts);
        adapter.notifyDataSetChanged();
        // Clears every loading indicator and shows the list and index bar in place of the
        // placeholder.
        dismissLoading();
        if (this.refreshLayout != null) {
            this.refreshLayout.setRefreshing(false);
        }

        TPViewUtils.setVisibility(View.GONE, this.errorContainer);
        TPViewUtils.setVisibility(View.VISIBLE, this.refreshLayout, indexBar);
    }

    public final void showNavigatorToast(String keyword) {
        Activity layout = getActivity();
        if (layout != null) {
            if (navigatorPopup == null) {
                navigatorView = layout.getLayoutInflater().inflate(R.layout.layout_navigator_toast, null);
                // -2 is WRAP_CONTENT for both sizes, and false leaves the popup not focusable.
                navigatorPopup = new PopupWindow(navigatorView, -2, -2, false);
                navigatorPopup.setOutsideTouchable(true);
            }

            ((TextView) navigatorView.findViewById(R.id.navigator)).setText(keyword);
            // Showing is posted to the decor view's message queue rather than done inline, and the
            // popup is centred on rootView.
            layout.getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    navigatorPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                }
            });
        }
    }

    public void showErrorState() {
        this.dismissLoading();
        if (this.refreshLayout != null) {
            this.refreshLayout.setRefreshing(false);
        }

        // Shows the error icon and text for a retry, and hides the list, the index bar and the
        // progress bar.
        TPViewUtils.setVisibility(View.VISIBLE,this.errorContainer, this.errorIcon, this.errorDetail);
        TPViewUtils.setVisibility(View.GONE,this.refreshLayout, this.indexBar, this.progressBar);
    }

    public void showEmptyState() {
        this.dismissLoading();
        if (this.refreshLayout != null) {
            this.refreshLayout.setRefreshing(false);
        }

        // Serves as the loading state: only the error container's progress bar is visible, and the
        // list and index bar are hidden.
        TPViewUtils.setVisibility(View.VISIBLE,this.errorContainer, this.progressBar);
        TPViewUtils.setVisibility(View.GONE, this.refreshLayout, this.indexBar,this.errorIcon,this.errorDetail);

    }

    public final void dismissNavigatorToast() {
        Activity layout = getActivity();
        if (layout != null) {
            // Posted like the show call, so it runs after any show already queued. It relies on
            // showNavigatorToast having created navigatorPopup when the touch started.
            layout.getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    navigatorPopup.dismiss();
                }
            });
        }

    }

    public final void initData() {
        // A fresh map and list on each view creation, so data from an earlier view does not reach
        // the new adapter.
        letterIndexMap = new LinkedHashMap<>();
        contacts = new ArrayList<>();
        if (getArguments() != null) {
            // Missing argument keys fall back to the same defaults the fields declare.
            checkable = getArguments().getBoolean("checkable", false);
            pullRefreshEnable = getArguments().getBoolean("pull refresh enable", true);
            isMultiLinkageShare = getArguments().getBoolean("is_multi_linkage_share", false);
            shareDevice = getArguments().getParcelable("selected_device");
            if (shareDevice != null && !isMultiLinkageShare) {
                maxCount = shareDevice.getMaxSharerCount();
            }
        }

        // sharedContacts is still null here; refreshContacts supplies it later through
        // setExistingContacts.
        adapter = new ShareContactsAdapter(checkable, maxCount, contacts, sharedContacts);
        // Picker mode reports selection changes to the host and starts loading at once. Browsing
        // mode gets an empty-view layout and item clicks, and this fragment starts no load itself
        // in that mode.
        if (checkable) {
            adapter.setSelectionListener(selectionListener);
            loadContacts(false);
        } else {
            adapter.setEmptyViewProducer(new ViewProducer() {
                @Override
                public void onBindMyViewHolder(RecyclerView.ViewHolder normalHolder) {
                }

                @Override
                public RecyclerView.ViewHolder onCreateMyViewHolder(ViewGroup parent) {
                    View emptyView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_empty, parent, false);
                    // -1 is MATCH_PARENT, so the empty view fills the list area.
                    emptyView.setLayoutParams(new RecyclerView.LayoutParams(-1, -1));
                    return new DefaultEmptyViewHolder(emptyView);
                }
            });
            adapter.setClickListener(this);
        }

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Must happen before initData, which passes this listener to the adapter; Android calls
        // onAttach before onCreateView.
        if (context instanceof ShareContactsAdapter.OnSelectionChangeListener) {
            selectionListener = (ShareContactsAdapter.OnSelectionChangeListener) context;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        this.initData();
        this.initViews(rootView);
        // In picker mode the cached contacts are shown at once, without waiting for the load
        // started in initData.
        if (this.checkable) {
            this.refreshContacts();
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Both popups are dismissed here because the views they are shown over are going away.
        if (deletePopupWindow != null && deletePopupWindow.isShowing()) {
            deletePopupWindow.dismiss();
        }
        if (navigatorPopup != null) {
            navigatorPopup.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads with fromRefresh true, so the list stays visible under the
        // spinner.
        loadContacts(true);
    }
}
