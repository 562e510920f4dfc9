/*
 * Lets the user search the phone's contacts and add one as a friend in two asynchronous steps.
 * initData loads the contacts and marks each one as addable or already shared. createAdapter binds
 * the list, and filterContacts swaps in the matches for each query. A tap on an addable row first
 * asks for the account status and stores the contact in pendingAddRequests under that request id.
 * onAppEvent then offers an invitation, reports a lock or sends the friend request, and the reply
 * under addRequestId finishes the activity, setting result 1 on success.
 */
package com.jaltatia.ipc.ui.share;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melsaro.ipc.R;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.bean.ShareContactsBean;
import com.jaltatia.ipc.common.BaseSearchActivity;
import com.jaltatia.ipc.common.EmptyStateAdapter;
import com.jaltatia.ipc.util.ContactsUtil;
import com.jaltatia.ipc.util.ShareSearchCache;

import java.util.ArrayList;

public class ShareAddContactsSearchActivity extends BaseSearchActivity implements ShareContactsAdapter.OnAddClickListener {

    private static final String TAG = ShareAddContactsSearchActivity.class.getSimpleName();

    private ArrayList<ShareContactsBean> contacts;
    private ArrayList<ShareContactsBean> displayedContacts;
    private ShareContactsAdapter adapter;
    /**
     * Id of the latest friend request. Only one is kept, so a second add before the reply arrives
     * replaces it.
     */
    private int addRequestId;

    /**
     * Maps account-status request ids to the contact that was tapped, so the reply event can find
     * which contact to add. Each entry is removed as soon as its reply is handled.
     */
    private SparseArray<ShareContactsBean> pendingAddRequests;

    @Override
    protected void initData() {
        super.initData();
        pendingAddRequests = new SparseArray<>();
        contacts = ContactsUtil.loadContacts(this);
        ArrayList<ShareContactsBean> shareIds = appContext.shareGetSharedIDs();
        // A null shared list is treated as empty, so every contact stays addable.
        if (shareIds == null) {
            shareIds = new ArrayList<>();
        }
        // 16: can be added, 8: already in the shared list
        for (ShareContactsBean contact : contacts) {
            contact.setAddStatus(16);
            // Each contact is compared against every shared ID. A match sets status 8, so
            // onAddClick ignores that contact.
            for (ShareContactsBean shareId : shareIds) {
                if (contact.getTPLinkID().equals(shareId.getTPLinkID())) {
                    contact.setAddStatus(8);
                }
            }
        }
        // At first the displayed list is the same object as contacts, so the adapter shows every
        // contact until a filter runs.
        displayedContacts = contacts;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        adapter = new ShareContactsAdapter(LayoutInflater.from(this), displayedContacts);
        adapter.setEmptyEnabled(true);
        adapter.setEmptyStateAdapter(new EmptyStateAdapter() {
            @Override
            public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_search_empty_common_view, parent, false);
                // Match-parent params make the empty view fill the list area instead of wrapping
                // its content.
                view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
                return new EmptyStateAdapter.EmptyViewHolder(view);
            }

            @Override
            public void bindViewHolder(RecyclerView.ViewHolder holder) {
            }
        });
        adapter.setOnAddClickListener(this);
        return adapter;
    }

    @Override
    protected void filterContacts(String filterString) {
        // Each query rebuilds the matches from the full list, so both narrowing and widening a
        // query work. The adapter also receives the query string.
        displayedContacts = searchContacts(filterString);
        adapter.updateData(displayedContacts, filterString);
    }

    @Override
    protected void onAppEvent(IPCAppEvent.AppEvent event) {
        ShareContactsBean contact;
        // Friend-request reply: param0 0 shows the success toast and sets result 1, any other
        // value shows the error text for param1, and both paths finish the activity.
        if (event.id == addRequestId) {
            dismissLoading();
            if (event.param0 == 0) {
                showToast(getString(R.string.share_contacts_adding_tplink_id_success));
                setResult(1);
            } else {
                showToast(appContext.getErrorMessage(event.param1));
            }
            finish();
        } else if ((contact = pendingAddRequests.get(event.id)) != null) {
            pendingAddRequests.remove(event.id);
            if (event.param0 == 0) {
                // When the status query succeeds, param1 picks the next step. 0 offers an
                // invitation, 1 sends the friend request for the stored contact while loading
                // stays shown, and 2 reports a locked account.
                switch (event.param1) {
                    case 0:
                        dismissLoading();
                        showInvitationDialog();
                        break;
                    case 1:
                        addContact(contact);
                        break;
                    case 2:
                        dismissLoading();
                        showToast(getString(R.string.share_import_tplinkid_account_lock));
                        break;
                    default:
                        break;
                }
            } else {
                dismissLoading();
                showToast(appContext.getErrorMessage(event.param1));
            }
        }
    }

    private ArrayList<ShareContactsBean> searchContacts(String filterString) {
        ArrayList<ShareContactsBean> filterList = new ArrayList<>();
        // Runs over the full contacts list rather than the previous result, and keeps the original
        // order.
        for (ShareContactsBean contact : contacts) {
            //匹配备注名和TPID
            if (ShareSearchCache.matches(contact.getNameString(), filterString)
                    || ShareSearchCache.matches(contact.getTPLinkID(), filterString)) {
                filterList.add(contact);
            }
        }
        return filterList;
    }

    protected void addContact(ShareContactsBean contact) {
        // A positive id means the request was sent and its reply comes through onAppEvent. Zero or
        // a negative value is an error code for getErrorMessage, so loading is cleared here.
        addRequestId = appContext.friendReqAddFriend(contact.getTPLinkID(), contact.getContactName());
        if (addRequestId <= 0) {
            dismissLoading();
            showToast(appContext.getErrorMessage(addRequestId));
        }
    }

    private void showInvitationDialog() {
        final TipsDialog tipsDialog = TipsDialog.newInstance(getString(R.string.share_tips_dialog_invitation), null, true, false);
        tipsDialog.addButton(1, getString(R.string.common_cancel));
        tipsDialog.addButton(2, getString(R.string.share_tips_dialog_go_invitation));
        tipsDialog.setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
            @Override
            public void onButtonClickListener(int id, TipsDialog dialog) {
                switch (id) {
                    case 1:
                        tipsDialog.dismiss();
                        break;
                    case 2:
                        new ShareInviteHelper(ShareAddContactsSearchActivity.this).start();
                        tipsDialog.dismiss();
                        break;
                    default:
                        tipsDialog.dismiss();
                        break;
                }
            }
        });
        tipsDialog.show(getFragmentManager(), TAG);
    }

    @Override
    public void onAddClick(ShareContactsBean contact) {
        // Only addable contacts (status 16) start a request; taps on contacts that are already
        // shared do nothing.
        if (contact.getAddStatus() == 16) {
            String tplinkId = contact.getTPLinkID();
            int requestId = appContext.cloudReqGetAccountStatus(tplinkId);
            // Loading is shown only once the request is queued, and the contact is stored under
            // its id for onAppEvent.
            if (requestId > 0) {
                showLoading(getString(R.string.share_import_adding_tplink_id));
                pendingAddRequests.put(requestId, contact);
            } else {
                showToast(appContext.getErrorMessage(requestId));
            }
        }
    }

    public static void start(Activity context) {
        Intent intent = new Intent(context, ShareAddContactsSearchActivity.class);
        // Request code 824 is the one ShareAddFromContactsActivity.onActivityResult handles to
        // reload the shared IDs on result 1.
        context.startActivityForResult(intent, 824);
    }
}
