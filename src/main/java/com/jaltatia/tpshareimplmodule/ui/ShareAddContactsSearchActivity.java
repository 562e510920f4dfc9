/*
 * Lets the user search the phone's contacts and add one as a sharing friend. onBeforeInit starts
 * an asynchronous read of the contacts, and each loaded contact is marked by whether its ID
 * already appears in the share manager's shared list. Typing filters that list into
 * displayedContacts for the adapter. A click on an unmarked contact first checks with the server
 * that the account is registered, then adds the friend, offers an invite, or shows an error. After
 * a successful add, the activity sets result code 1 and finishes, which the contacts screen
 * watches for under request code 824.
 */
package com.jaltatia.tpshareimplmodule.ui;

import com.melsaro.ipc.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltatia.text.string.StringUtils;
import com.jaltatia.tplibcomm.bean.ShareContactsBean;
import com.jaltatia.tplibcomm.ui.activity.base.BaseSearchActivity;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.tpshareexportmodule.ShareReqCallback;
import com.jaltatia.tpshareimplmodule.core.ShareManagerImpl;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.list.viewholder.ViewProducer;

import java.util.ArrayList;

import app.share.ui.ShareContactAdapter;
import callbacks.ResponseHandler;
import app.share.ShareHelper;
import kotlin.Unit;
import app.resources.DeviceManagerAccessor;
import app.resources.ShareDeviceUtils;
import app.utils.AppRecoveryUtils;
import app.utils.UtilsKt;

public class ShareAddContactsSearchActivity extends BaseSearchActivity implements ShareContactAdapter.ContactClickListener {
    public static final String TAG = "ShareAddContactsSearchActivity";

    public ShareContactAdapter adapter;

    /**
     * allContacts holds the full loaded list, and displayedContacts holds what the adapter shows.
     * The two are the same list until the first search, after which displayedContacts is a new
     * filtered list.
     */
    public ArrayList<ShareContactsBean> allContacts;
    public ArrayList<ShareContactsBean> displayedContacts;

    private ArrayList<ShareContactsBean> loadContacts() {
        return ShareDeviceUtils.readContacts(this);
    }

    /**
     * Request code 824 must match the check in ShareAddFromContactsActivity.onActivityResult, or a
     * successful add is not picked up there.
     */
    public static void startForResult(Activity activity) {
        Intent intent = new Intent(activity, ShareAddContactsSearchActivity.class);
        activity.startActivityForResult(intent, 824);
    }

    @Override
    public void initView() {
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        // Hands the adapter the empty list built in the constructor. The adapter field must be set
        // before onContactsLoaded or onSearchTextChanged run, because both call it without a null
        // check.
        adapter = new ShareContactAdapter(LayoutInflater.from(this), displayedContacts);
        adapter.setSelectMode(true);
        adapter.setEmptyViewProducer(new ViewProducer() {
            @Override
            public RecyclerView.ViewHolder onCreateMyViewHolder(ViewGroup parent) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_search_empty, parent, false);
                // A width and height of -1 are MATCH_PARENT, so the empty-search view fills the
                // whole list area.
                itemView.setLayoutParams(new RecyclerView.LayoutParams(-1, -1));
                return new DefaultEmptyViewHolder(itemView);
            }

            @Override
            public void onBindMyViewHolder(RecyclerView.ViewHolder holder) {
            }
        });
        adapter.setListener(this);
        return adapter;
    }

    @Override
    public void onBeforeInit() {
        super.onBeforeInit();
        refreshContacts();
    }

    public final void refreshContacts() {
        showLoadingText(null);
        // loadContacts runs through runAsync on the activity's scope, and the result is delivered
        // to onContactsLoaded, which returns Unit so it can serve as the Kotlin callback.
        UtilsKt.runAsync(getScope(), () -> loadContacts(), arrayList -> this.onContactsLoaded(arrayList));
    }

    private Unit onContactsLoaded(ArrayList<ShareContactsBean> arrayList) {
        // The load can finish after the activity has been closed; the list and adapter are then
        // left untouched.
        if (isDestroyed()) {
            return Unit.INSTANCE;
        }
        dismissLoading();
        this.allContacts = arrayList;
        ArrayList<ShareContactsBean> sharedIds = ShareManagerImpl.Companion.getInstance().getSharedIds();
        if (allContacts != null) {
            // Each contact is reset to status 16, then set to 8 if any shared entry has the same
            // ID. For example, with contacts A and B and a shared list holding only B's ID, A ends
            // at 16 and B at 8.
            for (ShareContactsBean bean : allContacts) {
                bean.setAddStatus(16);
                for (ShareContactsBean shareBean : sharedIds) {
                    if (TextUtils.equals(bean.getTPLinkID(), shareBean.getTPLinkID())) {
                        bean.setAddStatus(8);
                    }
                }
            }
            // Showing the full list keeps the search text empty, matching the "" passed to the
            // adapter.
            displayedContacts = allContacts;
            adapter.updateContacts(displayedContacts, "");
        }
        return Unit.INSTANCE;
    }

    @Override
    public void onContactClick(ShareContactsBean bean) {
        // The user's own account ID is rejected before any server check.
        if (TextUtils.equals(bean.getTPLinkID(), DeviceManagerAccessor.INSTANCE.accountService().getAccountId())) {
            showToast(getString(R.string.shareCannotAddSelf));
            return;
        }
        // Only contacts still at status 16 start the check; clicks on contacts marked 8 do
        // nothing.
        if (bean.getAddStatus() == 16) {
            String username = bean.getTPLinkID();
            ShareManagerImpl.Companion.getInstance().checkUsernameRegistered(username, new ResponseHandler<Integer>() {
                @Override
                public void onResponse(int code, Integer status, String msg) {
                    // A non-zero code means the check itself failed, so status is not read.
                    if (code != 0) {
                        dismissLoading();
                        showToast(getString(R.string.shareCheckAccountFailed));
                        return;
                    }
                    switch (status) {
                        case 0:
                            dismissLoading();
                            openPermissionDialog(ShareAddContactsSearchActivity.this);
                            break;
                        // The loading text stays up here; addContact's onFinish dismisses it once
                        // the add request completes.
                        case 1:
                            addContact(bean);
                            break;
                        case 2:
                            dismissLoading();
                            showToast(getString(R.string.shareAccountNotAvailable));
                            break;
                    }
                }

                @Override
                public void onRequest() {
                    showLoadingText(getString(R.string.shareCheckingAccount));
                }
            });
        }
    }

    public void addContact(ShareContactsBean bean) {
        ShareManagerImpl.Companion.getInstance().addFriend(bean.getTPLinkID(), bean.getContactName(), new ShareReqCallback() {
            @Override
            public void onFinish(int error) {
                // The screen finishes whether or not the add succeeded. Only a non-negative error
                // sets result code 1, and a negative one is turned into a message by
                // TPNetworkContext.
                dismissLoading();
                if (error < 0) {
                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(error));
                } else {
                    showToast(getString(R.string.shareAddContactSuccess));
                    setResult(1);
                }
                finish();
            }

            @Override
            public void onLoading() {
            }
        });
    }

    public static void openPermissionDialog(ShareAddContactsSearchActivity shareAddContactsSearchActivity) {
        shareAddContactsSearchActivity.showPermissionDialog();
    }

    public final void showPermissionDialog() {
        TipsDialog dialog = TipsDialog.newInstance(getString(R.string.shareInviteDialogTitle), null, true, false);
        dialog.addButton(1, getString(R.string.commonCancel));
        dialog.addButton(2, getString(R.string.shareInvite));
        dialog.setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
            @Override
            public void onButtonClickListener(int id, TipsDialog tipsDialog) {
                // Button 2, the invite button, opens a share dialog carrying the app download URL;
                // button 1 only closes the dialog.
                if (id == 2) {
                    new ShareHelper(ShareAddContactsSearchActivity.this, ShareManagerImpl.Companion.getInstance().getAppDownloadUrl()).showShareDialog();
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                }
            }
        });
        dialog.show(getSupportFragmentManager(), TAG);
    }

    @Override
    public void onSearchTextChanged(String text) {
        // Each search rebuilds the list from allContacts, so narrowing and widening the text both
        // work from the full set.
        displayedContacts = filterContacts(text);
        adapter.updateContacts(displayedContacts, text);
    }

    /**
     * A contact matches when the keyword appears, ignoring case, in its name or its ID; "an"
     * matches a contact named "Dana". With no contacts loaded, the result is an empty list.
     */
    public final ArrayList<ShareContactsBean> filterContacts(String keyword) {
        ArrayList<ShareContactsBean> arrayList = new ArrayList<>();
        if (allContacts != null) {
            for (ShareContactsBean bean : allContacts) {
                if (StringUtils.containsIgnoreCase(bean.getNameString(), keyword) || StringUtils.containsIgnoreCase(bean.getTPLinkID(), keyword)) {
                    arrayList.add(bean);
                }
            }
        }
        return arrayList;
    }

    public boolean handledOnCreate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When the recovery helper handles creation, super.onCreate is skipped. The flag is kept
        // so onDestroy can pass it back to restoreActivityState.
        handledOnCreate = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (handledOnCreate) return;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // If restoreActivityState reports true, super.onDestroy is skipped, mirroring the skipped
        // onCreate.
        boolean recovered = AppRecoveryUtils.INSTANCE.restoreActivityState(this, handledOnCreate);
        if (recovered) return;
        super.onDestroy();
    }

    public ShareAddContactsSearchActivity() {
        // Starting with an empty list gives createAdapter a non-null list before any contacts
        // load.
        displayedContacts = new ArrayList<>();
    }
}
