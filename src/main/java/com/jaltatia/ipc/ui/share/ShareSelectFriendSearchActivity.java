/*
 * Searches the contacts that ShareSelectFriendFragment placed in ShareSearchCache. initData reads
 * the launch extras and the cache, and createAdapter then builds a ShareFriendAdapter in search
 * mode from those fields. Each onSearch call filters allContacts by name or ID and hands the
 * subset and keyword to the adapter. In checkable mode, checking a contact finishes the screen and
 * returns that contact's index in the full list. In read-only mode, tapping a result opens the
 * friend's details, and reaching the select limit shows either a toast or a dialog that offers an
 * upgrade.
 */
package com.jaltatia.ipc.ui.share;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melsaro.ipc.R;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.bean.ShareContactsBean;
import com.jaltatia.ipc.bean.ShareDeviceBean;
import com.jaltatia.ipc.common.BaseSearchActivity;
import com.jaltatia.ipc.common.EmptyStateAdapter;
import com.jaltatia.ipc.util.DataRecordUtils;
import com.jaltatia.ipc.util.StringMatchUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ShareSelectFriendSearchActivity extends BaseSearchActivity implements ShareFriendAdapter.SelectionListener, ShareFriendAdapter.LimitListener {

    /**
     * Fragment tag for the limit dialog.
     */
    private static final String TAG = ShareSelectFriendSearchActivity.class.getSimpleName();

    private boolean checkable;
    private ShareDeviceBean shareDevice;
    private int maxSharerCount = Integer.MAX_VALUE;

    private ShareFriendAdapter friendAdapter;
    private ArrayList<ShareContactsBean> allContacts;
    private ArrayList<ShareContactsBean> filteredContacts;
    private ArrayList<ShareContactsBean> checkedContacts;

    @Override
    protected void initData() {
        super.initData();
        if (getIntent() != null) {
            checkable = getIntent().getBooleanExtra(ShareSelectFriendFragment.KEY_CHECKABLE, false);
            shareDevice = getIntent().getParcelableExtra(ShareSelectFriendFragment.KEY_SELECTED_DEVICE);
        }
        // Assumes the cache was filled before launch, as the fragment's search click does.
        maxSharerCount = ShareSearchCache.getInstance().getMaxSelectCount();
        allContacts = ShareSearchCache.getInstance().getContacts();
        checkedContacts = ShareSearchCache.getInstance().getCheckedContacts();
        // Starts as the same list as allContacts, so results show every contact until the first
        // search.
        filteredContacts = allContacts;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // Built from the fields set in initData; the selection made before opening search is
        // restored just below.
        friendAdapter = new ShareFriendAdapter(checkable, maxSharerCount, filteredContacts, checkedContacts);
        friendAdapter.setSearchMode(true);
        friendAdapter.setSelectedContacts(ShareSearchCache.getInstance().getSelectedContacts());
        friendAdapter.setEmptyStateAdapter(new EmptyStateAdapter() {
            @Override
            public RecyclerView.ViewHolder createEmptyViewHolder(ViewGroup parent) {
                View emptyView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_search_empty_common_view, parent, false);
                emptyView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
                return new EmptyViewHolder(emptyView);
            }

            @Override
            public void bindEmptyViewHolder(RecyclerView.ViewHolder holder) {

            }
        });
        // Checkable mode reports checks to this activity; read-only mode routes detail, delete and
        // limit callbacks here.
        if (checkable) {
            friendAdapter.setSelectionListener((ShareFriendAdapter.SelectionListener) this);
        } else {
            friendAdapter.setLimitListener((ShareFriendAdapter.LimitListener) this);
        }
        return friendAdapter;
    }

    @Override
    protected void onSearch(String filter) {
        // The filtered list is kept and passed with the keyword, so the adapter can map positions
        // and show matches.
        filteredContacts = filterContacts(filter);
        friendAdapter.setFilteredContacts(filteredContacts, filter);
    }

    /**
     * App events need no handling on this screen.
     */
    @Override
    protected void handleAppEvent(IPCAppEvent.AppEvent event) {
    }

    // 按名字或 ID 匹配关键字
    private ArrayList<ShareContactsBean> filterContacts(String keyword) {
        // Builds a new list on each call, so allContacts itself is never narrowed.
        ArrayList<ShareContactsBean> subContacts = new ArrayList<>();
        for (ShareContactsBean contacts : allContacts) {
            if (StringMatchUtils.matchKeyword(contacts.getNameString(), keyword) || StringMatchUtils.matchKeyword(contacts.getTPLinkID(), keyword)) {
                subContacts.add(contacts);
            }
        }
        return subContacts;
    }

    @Override
    public void showFriendDetail(ShareContactsBean contactsBean) {
        // Unlike the fragment, this activity is passed directly, with no cast.
        ShareFriendDetailActivity.start(this, contactsBean);
    }

    @Override
    public void showDeletePopup(ShareContactsBean contactsBean, View anchor, int offsetX, int offsetY) {
    }

    @Override
    public void onContactChecked(int index, boolean checked) {
        Intent intent = new Intent();
        // Converts the filtered position back to the contact's index in the full list before
        // returning it with result code 1; the checked flag is not passed on.
        intent.putExtra(ShareSelectFriendFragment.KEY_CHECKED_CONTACT_BEAN_INDEX, friendAdapter.getOriginalIndex(index));
        setResult(1, intent);
        finish();
    }

    @Override
    public void onSelectLimitReached(boolean isSelected) {
        // True shows a toast; false shows a dialog with OK (1) and upgrade (2).
        if (isSelected) {
            showToast(getString(R.string.share_to_friends_reach_limit));
        } else {
            TipsDialog.newInstance(getResources().getString(R.string.share_to_friends_reach_user_limit), "", true, true)
                    .addButton(1, getString(R.string.common_ok))
                .addButton(2, getString(R.string.share_to_friends_upgrade_service))
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int btnID, TipsDialog dialog) {
                        switch (btnID) {
                            case 2: {
                                HashMap<String, String> map = new HashMap<>();
                                // The upgrade click is recorded with the value from getRecordParam
                                // under the "dety" key.
                                map.put("dety", getRecordParam());
                                DataRecordUtils.recordOperation(getString(R.string.operands_upgrade),
                                        getString(R.string.action_click),
                                        appContext.getUsername(),ShareSelectFriendSearchActivity.this,
                                        map);
                                // Only opens the service page for a known device.
                                if (shareDevice != null) {
                                    ShareServiceActivity.startForDevice(ShareSelectFriendSearchActivity.this,
                                            shareDevice.getDeviceID(),
                                            shareDevice.getChannelID(),
                                            false);
                                }
                                break;
                            }
                        }
                        // Closes the dialog for any button, after the upgrade branch has run.
                        dialog.dismiss();
                    }
                })
                .show(getFragmentManager(), TAG);
        }
    }

    public static void start(Activity activity, boolean checkable, ShareDeviceBean shareDeviceBean) {
        Intent intent = new Intent(activity, ShareSelectFriendSearchActivity.class);
        intent.putExtra(ShareSelectFriendFragment.KEY_CHECKABLE, checkable);
        if(shareDeviceBean != null) {
            intent.putExtra(ShareSelectFriendFragment.KEY_SELECTED_DEVICE, shareDeviceBean);
        }
        // Started for a result, so the index set in onContactChecked comes back to the launching
        // activity.
        activity.startActivityForResult(intent, 825);
    }
}
