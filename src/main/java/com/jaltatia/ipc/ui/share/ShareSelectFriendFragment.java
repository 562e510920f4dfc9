/*
 * Shows the user's share contacts as a sorted list grouped by initial, either read-only (tap for
 * details, long actions for delete) or checkable for picking who a device is shared with.
 * onCreateView must run initData first, which reads the arguments, registers for app events and
 * builds the adapter, because initViews attaches that adapter. Checkable mode then fills the list
 * from the app context's cached contacts, while read-only mode starts a network request. The ids
 * returned by the app context's requests are kept in friendListRequestId and deleteRequestId, and
 * onAppEvent matches incoming events against them to refresh the list or show the failure state.
 * The loading layout, swipe layout and side bar are switched between three states: loading, failed
 * and loaded.
 */
package com.jaltatia.ipc.ui.share;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ViewUtils;
import com.jaltatia.foundation.dialog.RoundProgressBar;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.view.indexbar.TPIndexBar;
import com.jaltatia.ipc.app.IPCApplication;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.bean.ShareContactsBean;
import com.jaltatia.ipc.bean.ShareDeviceBean;
import com.jaltatia.ipc.bean.ShareInfoBean;
import com.jaltatia.ipc.bean.ShareInfoDeviceBean;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.ipc.common.BaseFragment;
import com.jaltatia.ipc.common.EmptyStateAdapter;
import com.jaltatia.ipc.core.IPCAppContext;
import com.jaltatia.ipc.ui.common.ActionPopupWindow;
import com.jaltatia.ipc.util.DataRecordUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class ShareSelectFriendFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, ShareFriendAdapter.LimitListener {
    /**
     * Keys for fragment arguments read in initData; the search activity reuses KEY_CHECKABLE and
     * KEY_SELECTED_DEVICE as intent extras and KEY_CHECKED_CONTACT_BEAN_INDEX as its result extra.
     */
    public static final String KEY_PULL_REFRESH_ENABLE = "pull refresh enable";

    public static final String KEY_DELETE_FRIEND_TAG = "delete_friend_tag";

    public static final String KEY_CHECKABLE = "checkable";
    public static final String KEY_SELECTED_DEVICE = "selected_device";
    public static final String KEY_FORCE_CHECKED_CONTACTS = "force_checked_contacts";
    public static final String KEY_MAX_SELECT_FRIEND_COUNT = "max_select_friend_count";
    public static final String KEY_CHECKED_CONTACT_BEAN_INDEX = "checked_contact_bean_index";

    private boolean checkable = false;
    private boolean pullRefreshEnabled = true;
    /**
     * Set on the first non-idle scroll state and cleared on idle, so each scroll gesture is
     * recorded once rather than on every state change.
     */
    private boolean scrolled;

    private IPCAppContext appContext;
    /**
     * Ids of the pending list and delete requests; onAppEvent ignores any event whose id matches
     * neither.
     */
    private int friendListRequestId;
    private int deleteRequestId;

    private Activity activity;
    private View contentView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ConstraintLayout loadingLayout;
    private ImageView reloadImageView;
    private TextView reloadTextView;
    private RoundProgressBar loadingProgressBar;
    private TPIndexBar sideBar;
    private ActionPopupWindow deleteFriendPopup;

    private View searchView;
    private View searchDivider;

    // popuwindow
    private PopupWindow letterHintPopup;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ShareFriendAdapter adapter;
    private ShareFriendAdapter.SelectionListener selectionListener;
    private ShareDeviceBean shareDevice;
    /**
     * Integer.MAX_VALUE means no limit until a device's max sharer count or setMaxSelectCount
     * replaces it.
     */
    private int maxSharerCount = Integer.MAX_VALUE;

    private View letterHintView;
    private ArrayList<ShareContactsBean> contacts;
    private ArrayList<ShareContactsBean> checkedContacts;
    /**
     * Maps the list position of the first contact of each initial to that initial, in list order;
     * the values feed the side bar letters and the keys are the scroll targets.
     */
    private LinkedHashMap<Integer, String> sectionIndexes;

    public ShareSelectFriendFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The listener is only captured when the host activity implements it; otherwise null
        // reaches the adapter in checkable mode.
        if (activity instanceof ShareFriendAdapter.SelectionListener) {
            selectionListener = (ShareFriendAdapter.SelectionListener) activity;
        }
    }

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_share_select_friend, container, false);
        initData();
        initViews(contentView);
        // Checkable mode draws from data the app context already holds; read-only mode shows the
        // loading state and asks the server.
        if (checkable) {
            updateContactList();
        } else {
            requestContacts(false);
        }

        return contentView;
    }

    /**
     * Receives every app event and forwards it; filtering by request id happens in onAppEvent.
     */
    private IPCAppEvent.AppEventHandler appEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            onAppEvent(event);
        }
    };

    @Override
    public void onDestroyView() {
        if (deleteFriendPopup != null && deleteFriendPopup.isShowing()) {
            deleteFriendPopup.dismiss();
        }
        if (letterHintPopup != null) {
            letterHintPopup.dismiss();
        }
        super.onDestroyView();
        // Undoes the registration made in initData, so no later event reaches onAppEvent, which
        // touches views of this fragment.
        appContext.unregisterEventListener(appEventHandler);
    }

    private void initData() {
        appContext = IPCApplication.instance.getAppContext();
        appContext.registerEventListener(appEventHandler);
        sectionIndexes = new LinkedHashMap<>();
        contacts = new ArrayList<>();
        if (getArguments() != null) {
            checkable = getArguments().getBoolean(ShareSelectFriendFragment.KEY_CHECKABLE,
                    false);
            pullRefreshEnabled = getArguments().getBoolean(KEY_PULL_REFRESH_ENABLE, true);
            shareDevice = getArguments().getParcelable(KEY_SELECTED_DEVICE);
            if (shareDevice != null) {
                maxSharerCount = shareDevice.getMaxSharerCount();
            }
        }
        // checkedContacts is still null here; updateContactList supplies both contacts and checked
        // contacts once data arrives.
        adapter = new ShareFriendAdapter(checkable, maxSharerCount, contacts, checkedContacts);
        // Checkable mode reports taps to the selection listener; read-only mode shows an
        // empty-state view and routes detail and delete actions to this fragment as LimitListener.
        if (checkable) {
            adapter.setSelectionListener(selectionListener);
        } else {
            adapter.setEmptyStateAdapter(new EmptyStateAdapter() {
                @Override
                public RecyclerView.ViewHolder createEmptyViewHolder(ViewGroup parent) {
                    View emptyView = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.layout_share_friend_empty_view, parent, false);
                    emptyView.setLayoutParams(new RecyclerView.LayoutParams(
                            RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
                    return new EmptyViewHolder(emptyView);
                }

                @Override
                public void bindEmptyViewHolder(RecyclerView.ViewHolder holder) {

                }
            });
            adapter.setLimitListener(this);
        }
    }

    private void initViews(View root) {

        swipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.share_select_friend_swipe_refresh_layout);
        // With pull refresh disabled the listener is never set, so onRefresh only runs when the
        // argument allowed it.
        swipeRefreshLayout.setEnabled(pullRefreshEnabled);
        if (pullRefreshEnabled) {
            swipeRefreshLayout.setOnRefreshListener(this);
        }

        loadingLayout = (ConstraintLayout) root.findViewById(R.id.share_select_friend_loading_layout);
        loadingProgressBar = (RoundProgressBar) loadingLayout.findViewById(R.id.loading_round_progress);
        reloadImageView = (ImageView) loadingLayout.findViewById(R.id.reload_iv);
        reloadTextView = (TextView) loadingLayout.findViewById(R.id.fail_click_reload_tv);
        // Retrying from the failure icon uses the full loading state, not the swipe spinner.
        reloadImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestContacts(false);
            }
        });

        recyclerView = (RecyclerView) root.findViewById(R.id.share_select_friend_recycler_view);
        DividerItemDecoration decor = new DividerItemDecoration(getActivity(), 1, getResources().getDrawable(R.drawable.shape_divider_setting_group));
        recyclerView.addItemDecoration(decor);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Returning to idle ends the gesture, so the next scroll is recorded again.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scrolled = false;
                    return;
                }
                if (!scrolled) {
                    // 记录界面有效操作，包括上下滑动
                    DataRecordUtils.recordOperation(getActivity().getString(R.string.operands_share_friend_scroll_list),
                            getActivity().getString(R.string.action_scroll_vertical),
                            appContext.getUsername(), getActivity(),
                            new HashMap<String, String>());
                    scrolled = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The delete popup is anchored to a row, so it is closed once rows move.
                if (deleteFriendPopup != null && deleteFriendPopup.isShowing()) {
                    deleteFriendPopup.dismiss();
                }
            }
        });
        sideBar = (TPIndexBar) root.findViewById(R.id.share_select_friend_sidebar);
        // sectionIndexes is still empty here, so the side bar starts with no letters until
        // updateContactList rebuilds it.
        sideBar.setNavigators(new ArrayList<>(sectionIndexes.values()));
        sideBar.setOnTouchingLetterChangedListener(new TPIndexBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingStart(String letterTouched) {
                showLetterHint(letterTouched);
                // Walks the sections in list order and jumps to the first one with the touched
                // letter; with sections {0:"A", 3:"B"}, touching "B" puts position 3 at the top.
                for (Integer key : sectionIndexes.keySet()) {
                    if (sectionIndexes.get(key).equals(letterTouched)) {
                        layoutManager.scrollToPositionWithOffset(key, 0);
                        return;
                    }
                }
            }

            @Override
            public void onTouchingLetterChanged(String letterTouching) {
                showLetterHint(letterTouching);
            }

            @Override
            public void onTouchingEnd(String letterTouched) {
                hideLetterHint();
            }
        });

        searchView = root.findViewById(R.id.share_search_view);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search activity reads its data from this singleton, so the cache has to be
                // filled before it starts.
                ShareSearchCache.getInstance().setContacts(contacts);
                ShareSearchCache.getInstance().setCheckedContacts(checkedContacts);
                ShareSearchCache.getInstance().setMaxSelectCount(adapter.getMaxSelectCount());
                ShareSearchCache.getInstance().setSelectedContacts(adapter.getSelectedContacts());
                ShareSelectFriendSearchActivity.start(getActivity(), checkable, shareDevice);
            }
        });
        searchDivider = root.findViewById(R.id.share_search_divider);
        searchDivider.setBackgroundColor(getResources().getColor(checkable ? R.color.light_gray_3 : R.color.light_gray_4));
    }

    @Override
    public void showFriendDetail(ShareContactsBean contactsBean) {
        // The host activity is cast to BaseActivity, so this fragment has to live inside one.
        ShareFriendDetailActivity.start((BaseActivity) getActivity(), contactsBean);
    }

    @Override
    public void showDeletePopup(final ShareContactsBean contactsBean, View anchor, int offsetX, int offsetY) {
        // A new view and popup are built for every request; deleteFriendPopup always holds the
        // latest one.
        View deleteView = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow_delete_friend, null, false);
        deleteView.findViewById(R.id.popup_window_delete_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is closed first so it doesn't stay over the confirmation dialog.
                deleteFriendPopup.dismiss();
                DataRecordUtils.recordOperation(getString(R.string.operands_share_friend_item_cancel),
                        getString(R.string.action_click),
                        appContext.getUsername(),getActivity(),
                        new HashMap<String, String>());
                confirmDeleteFriend(contactsBean);
            }
        });

        deleteFriendPopup = new ActionPopupWindow(getActivity(), deleteView, anchor, offsetX, offsetY);
    }

    private void confirmDeleteFriend(final ShareContactsBean contactsBean) {
        // Button 1 only cancels; only button 2 sends the delete request.
        TipsDialog.newInstance(getString(R.string.share_friends_delete_friend_tips), null, true, false).
                addButton(1, getString(R.string.common_cancel)).
                addButtonWithColor(2, getString(R.string.common_delete), R.color.share_delete_btn_enable).
                setButtonClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int btnID, TipsDialog dialog) {
                        dialog.dismiss();
                        if (btnID == 2) {
                            deleteRequestId = appContext.shareReqDeleteFriendAndShareList(contactsBean.getTPLinkID());
                            // A positive id means the request went out and its result arrives
                            // through onAppEvent; otherwise the list is redrawn from cached data.
                            if (deleteRequestId > 0) {
                                showLoading(null);
                            } else {
                                updateContactList();
                            }
                        }
                    }
                }).
                show(getFragmentManager(), KEY_DELETE_FRIEND_TAG);
    }

    /**
     * Keeps the field and the adapter's limit in step, so the limit later passed to the search
     * cache comes from the adapter.
     */
    public void setMaxSelectCount(int maxSelectCount) {
        maxSharerCount = maxSelectCount;
        adapter.setMaxSelectCount(maxSelectCount);
    }

    public ArrayList<ShareContactsBean> getCheckedContacts() {
        // Returns a copy, so the caller's changes don't alter the adapter's selection; null before
        // onCreateView has built the adapter.
        return adapter != null ? new ArrayList<>(adapter.getSelectedContacts()) : null;
    }

    public void showLoadingState() {
        // Both spinners are stopped before the loading layout takes over the screen.
        dismissLoading();
        swipeRefreshLayout.setRefreshing(false);
        ViewUtils.setVisibility(View.VISIBLE, new View[]{loadingLayout, loadingProgressBar});
        ViewUtils.setVisibility(View.GONE, new View[]{swipeRefreshLayout, sideBar, reloadImageView, reloadTextView});
    }

    public void showFailState() {
        // Same as the loading state except that the retry icon and text replace the progress bar.
        dismissLoading();
        swipeRefreshLayout.setRefreshing(false);
        ViewUtils.setVisibility(View.VISIBLE, new View[]{loadingLayout, reloadImageView, reloadTextView});
        ViewUtils.setVisibility(View.GONE, new View[]{swipeRefreshLayout, sideBar, loadingProgressBar});
    }

    public void updateContactList() {
        // The list reference is replaced, which is why the adapter is given the new list below.
        contacts = appContext.shareGetSharedIDs();
        // 没有联系人时界面不显示搜索框
        boolean enableSearch = !contacts.isEmpty();
        searchView.setVisibility(enableSearch ? View.VISIBLE : View.GONE);
        // Sorting must come before buildSectionIndex, which finds sections by comparing
        // neighbours; the order comes from ShareContactsBean's compareTo.
        Collections.sort(contacts);
        buildSectionIndex();
        sideBar.setNavigators(new ArrayList<>(sectionIndexes.values()));
        adapter.setContacts(contacts);

        // With a device, the checked list is rebuilt on each call from enabled share entries of
        // type 0; without one, checkedContacts keeps its previous value, which may be null.
        if (shareDevice != null) {
            ArrayList<ShareInfoBean> sharedInfo = appContext.shareGetShareInfoByDeviceID(shareDevice.getDeviceID(), shareDevice.getChannelID(), true);
            checkedContacts = new ArrayList<>();
            for (ShareInfoBean bean : sharedInfo) {
                // The cast relies on type 0 entries being ShareInfoDeviceBean instances.
                if (bean.getShareType() == 0 && ((ShareInfoDeviceBean) bean).isEnable()) {
                    checkedContacts.add(((ShareInfoDeviceBean) bean).getSharer());
                }
            }
        }
        adapter.setCheckedContacts(checkedContacts);
        adapter.notifyDataSetChanged();

        // Ends both the loading and the swipe spinners, then swaps the loading layout for the list
        // and side bar.
        dismissLoading();
        swipeRefreshLayout.setRefreshing(false);
        ViewUtils.setVisibility(View.GONE, new View[]{loadingLayout});
        ViewUtils.setVisibility(View.VISIBLE, new View[]{swipeRefreshLayout, sideBar});
    }

    private void showLetterHint(String letter) {
        // The hint popup and its view are created once and reused for every letter.
        if (letterHintPopup == null) {
            letterHintView = getActivity().getLayoutInflater().inflate(R.layout.dialog_share_contacts_letter_hint, null);
            letterHintPopup = new PopupWindow(letterHintView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, false);
            letterHintPopup.setOutsideTouchable(true);
        }
        ((TextView) letterHintView.findViewById(R.id.share_contact_dialog_letter_tv)).setText(letter);

        // Posting on the decor view runs showAtLocation from the message queue rather than inside
        // the touch callback.
        getActivity().getWindow().getDecorView().post(new Runnable() {
            public void run() {
                letterHintPopup.showAtLocation(contentView, Gravity.CENTER, 0, 0);
            }
        });
    }

    private void hideLetterHint() {
        getActivity().getWindow().getDecorView().post(new Runnable() {
            public void run() {
                letterHintPopup.dismiss();
            }
        });
    }

    /**
     * Example: initials A, a, B, D, D give {0:"A", 2:"B", 3:"D"}, because the comparison ignores
     * case and the first contact's initial names each section.
     */
    private void buildSectionIndex() {
        sectionIndexes.clear();
        if (contacts == null || contacts.size() == 0) {
            return;
        }
        sectionIndexes.put(0, contacts.get(0).getInitial());
        for (int i = 1; i < contacts.size(); i++) {
            if (!contacts.get(i - 1).getInitial().equalsIgnoreCase(contacts.get(i).getInitial())) {
                sectionIndexes.put(i, contacts.get(i).getInitial());
            }
        }
    }

    private void onAppEvent(IPCAppEvent.AppEvent event) {
        // Runs for every event, including ones that match neither request id.
        dismissLoading();
        if (event.id == friendListRequestId) {
            // param0 of 0 means success; param1 carries the error code turned into the toast text.
            if (event.param0 == 0) {
                updateContactList();
            } else {
                showToast(appContext.getErrorMessage(event.param1));
                showFailState();
            }
        } else if (event.id == deleteRequestId) {
            if (event.param0 == 0) {
                // A successful delete asks the hosting ShareMainActivity to refresh its fragments;
                // any other host gets no refresh here.
                if(getActivity() instanceof ShareMainActivity){
                    ((ShareMainActivity) getActivity()).refreshFragments(true);
                }
            } else {
                showToast(appContext.getErrorMessage(event.param1));
                showFailState();
            }
        }
    }

    @Override
    public void onRefresh() {
        requestContacts(true);
    }

    public void requestContacts(boolean manualPullRefresh) {
        // A pull refresh already shows the swipe spinner, so only other callers switch to the full
        // loading layout.
        if (!manualPullRefresh) {
            this.showLoadingState();
        } else {
            swipeRefreshLayout.setRefreshing(true);
        }
        friendListRequestId = appContext.shareReqGetShareListAndFriendList(true);
        // A non-positive id means the request was not sent, so no event will follow and the
        // failure state is shown right away.
        if (friendListRequestId <= 0) {
            this.showFailState();
        }
    }

    public void reloadContactsFromServer() {
        // Keeps the list on screen and shows only the swipe spinner while the server reload runs.
        swipeRefreshLayout.setRefreshing(true);
        friendListRequestId = appContext.shareReqGetShareListAndFriendList(false);
        if (friendListRequestId <= 0) {
            this.showFailState();
        }
    }

    public void removeContact(ShareContactsBean removedContact) {
        if (removedContact == null) {
            return;
        }
        // Positions come from indexOf, which uses the bean's equals; a contact not in the list
        // gives -1 to both calls.
        adapter.checkContact(contacts.indexOf(removedContact));
        layoutManager.scrollToPositionWithOffset(contacts.indexOf(removedContact),-1);
    }
}
