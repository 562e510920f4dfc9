/*
 * Shows a scrollable, letter-indexed contact list and lets the user add or remove contacts for
 * sharing. A subclass supplies the contacts through fetchContacts, and loadContacts hands them to
 * prepareContactData, which fills indexMap with the first row of each initial and marks each
 * contact added (8) or not added (16) against the host activity's selected contacts. The views are
 * built only after the first load finishes, and refreshContacts relies on the adapter and rootView
 * that this first build sets. Tapping a row either removes an added contact or asks
 * ShareManagerImpl whether the account is registered. The answer then leads to an add request, an
 * invite dialog or a rejection toast.
 */
package com.jaltatia.tpshareimplmodule.ui;

import com.melsaro.ipc.R;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltatia.tplibcomm.bean.ShareContactsBean;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.tplibcomm.ui.fragment.base.CommonBaseFragment;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.tpshareexportmodule.ShareReqCallback;
import com.jaltatia.tpshareimplmodule.core.ShareManagerImpl;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.list.itemdecoration.TPDividerItemDecoration;
import com.jaltatia.uifoundation.list.itemdecoration.TPFloatingBarItemDecoration;
import com.jaltatia.uifoundation.view.indexbar.TPIndexBar;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Objects;

import app.share.ui.ShareContactAdapter;
import callbacks.ResponseHandler;
import databinding.ShareAddContactsListBinding;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import app.share.ShareHelper;
import app.resources.DeviceManagerAccessor;
import app.utils.UtilsKt;

/**
 * Subclasses decide where the contacts come from. The list, the index and the click handling are
 * shared by all of them.
 */
public abstract class BaseShareAddContactsListFragment extends CommonBaseFragment<ShareAddContactsListBinding> {

    public ShareContactAdapter adapter;
    public LinearLayoutManager layoutManager;
    /**
     * Maps the list position of the first contact in each initial group to that initial. Entries
     * are put in ascending position order, so the insertion order of the LinkedHashMap is also the
     * top-to-bottom order of the index letters.
     */
    public LinkedHashMap<Integer, String> indexMap;
    /**
     * Stays null until the first load completes. After that it holds the list the adapter shows.
     */
    public ArrayList<ShareContactsBean> contacts;

    /**
     * Created on the first letter touch and reused for every later touch.
     */
    public PopupWindow popupWindow;
    public View popupView;
    /**
     * Holds the contact that sendAddRequest most recently sent a request for.
     */
    public ShareContactsBean selectedContact;

    public View rootView;
    /**
     * Stays null when the host is not a ShareAddFromContactsActivity. Most methods below use it
     * without checking.
     */
    public ShareAddFromContactsActivity activity;

    public abstract ArrayList<ShareContactsBean> fetchContacts();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof ShareAddFromContactsActivity) {
            activity = (ShareAddFromContactsActivity) context;
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // The binding's root is returned right away. The list, the search bar and the index bar
        // are wired only once the contacts arrive, inside the load callback.
        rootView = super.onCreateView(layoutInflater, viewGroup, bundle);

        loadContacts(() -> {
            initViews(rootView);
            return Unit.INSTANCE;
        });

        return rootView;
    }

    @Override
    public ShareAddContactsListBinding initVB(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup) {
        return ShareAddContactsListBinding.inflate(layoutInflater, viewGroup, false);
    }

    /**
     * Passes fetchContacts to UtilsKt.runAsync with the fragment's main scope. The result lambda
     * prepares the data and then calls afterLoadFunction, so that function always sees the filled
     * contacts and indexMap.
     */
    public final void loadContacts(Function0<Unit> afterLoadFunction) {
        showLoading(null);
        UtilsKt.runAsync(
                getMainScope(),
                this::fetchContacts,
                (ArrayList<ShareContactsBean> newContacts) -> {
                    // When the fragment is detached or the activity is gone, every remaining step
                    // is skipped, including dismissLoading and afterLoadFunction.
                    if (activity == null || activity.isDestroyed() || !isAdded()) {
                        return Unit.INSTANCE;
                    }
                    dismissLoading();
                    // The map is emptied on every load because prepareContactData fills it
                    // through putIndexEntry. The same object is kept because the decoration reads it.
                    if (indexMap == null) {
                        indexMap = new LinkedHashMap<>();
                    } else {
                        indexMap.clear();
                    }
                    // Assigned before prepareContactData, which reads the field rather than a
                    // parameter.
                    contacts = newContacts;
                    prepareContactData();
                    afterLoadFunction.invoke();
                    return Unit.INSTANCE;
                }
        );
    }

    public final void initViews(View rootView) {
        View searchView = rootView.findViewById(R.id.searchBar);
        searchView.setOnClickListener(this::onSearchClick);
        // Hides the search bar when the list is empty.
        searchView.setVisibility(contacts.isEmpty() ? View.GONE : View.VISIBLE);

        RecyclerView recyclerView = rootView.findViewById(R.id.contactsList);
        // Kept in a field because the index bar listener scrolls through it.
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new TPDividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        // The floating bar decoration gets the indexMap object itself, which is why loadContacts
        // clears it instead of replacing it.
        recyclerView.addItemDecoration(new TPFloatingBarItemDecoration(
                activity, getResources().getDimensionPixelSize(R.dimen.floatingBarHeight), indexMap));

        setupAdapter();
        recyclerView.setAdapter(adapter);

        TPIndexBar indexBar = rootView.findViewById(R.id.indexBar);
        // Example: initials A, A, B, D give the map {0:A, 2:B, 3:D}, so the bar shows A, B, D.
        indexBar.setNavigators(new ArrayList<>(indexMap.values()));
        indexBar.setOnTouchingLetterChangedListener(new TPIndexBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingStart(String letter) {
                showLetterPopup(letter);
            }

            @Override
            public void onTouchingLetterChanged(String letter) {
                showLetterPopup(letter);

                // Scrolls to the first position whose letter matches, with that group's first row
                // at the top. A letter missing from the map causes no scroll.
                for (int position : indexMap.keySet()) {
                    if (Objects.equals(indexMap.get(position), letter)) {
                        layoutManager.scrollToPositionWithOffset(position, 0);
                        break;
                    }
                }
            }

            @Override
            public void onTouchingEnd(String letter) {
                dismissPopup();
            }
        });
    }

    private void onSearchClick(View v) {
        ShareAddContactsSearchActivity.startForResult(activity);
    }

    /**
     * Must only run after initViews, because it uses adapter and rootView.
     */
    public void refreshContacts() {
        loadContacts(() -> {
            // A refresh swaps the adapter data and the index bar letters. The decorations set up
            // in initViews read the refilled map.
            updateAdapterData();
            TPIndexBar indexBar = rootView.findViewById(R.id.indexBar);
            indexBar.setNavigators(new ArrayList<>(indexMap.values()));
            return Unit.INSTANCE;
        });
    }

    private Unit updateAdapterData() {
        adapter.setContacts(contacts);
        return Unit.INSTANCE;
    }

    /**
     * Needs indexMap and activity to be non-null. Initials are compared without case, so the
     * initials "a", "A", "b" give only 0:"a" and 2:"b". Each entry keeps the case of the first
     * contact in its group.
     */
    public final void prepareContactData() {
        if (contacts.isEmpty()) return;
        putIndexEntry(0, contacts.get(0).getInitial());
        for (int i = 1; i < contacts.size(); i++) {
            if (!contacts.get(i - 1).getInitial().equalsIgnoreCase(contacts.get(i).getInitial())) {
                putIndexEntry(i, contacts.get(i).getInitial());
            }
        }

        // Status 16 marks a contact as not added, 8 as already added
        for (ShareContactsBean contact : contacts) {
            contact.setAddStatus(16);
        }

        for (ShareContactsBean contact : contacts) {
            // Compares every contact with every selected one. TextUtils.equals counts two null IDs
            // as equal.
            for (ShareContactsBean selectedContact : activity.getSelectedContacts()) {
                if (TextUtils.equals(contact.getTPLinkID(), selectedContact.getTPLinkID())) {
                    contact.setAddStatus(8);
                    // Fills in a missing name on the activity's selected entry using the name from
                    // this list.
                    if (selectedContact.getContactName() == null || selectedContact.getContactName().isEmpty()) {
                        selectedContact.setContactName(contact.getContactName());
                    }
                }
            }
        }
    }

    /**
     * Updates and redraws every row with a matching ID, not just the first. It then dismisses the
     * activity's loading indicator, which ends the one shown by the registration check.
     */
    public void updateContactStatus(String tplinkId, int status) {
        for (int i = 0; i < contacts.size(); i++) {
            ShareContactsBean contact = contacts.get(i);
            if (TextUtils.equals(contact.getTPLinkID(), tplinkId)) {
                contact.setAddStatus(status);
                adapter.notifyItemChanged(i);
            }
        }

        CommonBaseActivity activity = (ShareAddFromContactsActivity) getActivity();
        if (activity != null) {
            activity.dismissLoading();
        }
    }

    public final void putIndexEntry(int position, String letter) {
        indexMap.put(position, letter);
    }

    public final void showLetterPopup(String letter) {
        // The popup is built lazily and not focusable, so touches keep going to the index bar.
        if (popupWindow == null) {
            popupView = activity.getLayoutInflater().inflate(R.layout.letter_popup, null);
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            popupWindow.setOutsideTouchable(true);
        }
        TextView popupText = popupView.findViewById(R.id.letterText);
        popupText.setText(letter);
        // Posted to the decor view's queue, so the popup is shown after the current touch
        // handling, centered over rootView's window.
        activity.getWindow().getDecorView().post(() ->
                popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0));
    }

    public final void dismissPopup() {
        // Also posted, so the dismissal runs after any show that the same gesture queued earlier.
        activity.getWindow().getDecorView().post(() -> popupWindow.dismiss());
    }

    public final void setupAdapter() {
        adapter = new ShareContactAdapter(LayoutInflater.from(activity), contacts);

        adapter.setListener(new ShareContactAdapter.ContactClickListener() {
            @Override
            public void onContactClick(ShareContactsBean contact) {
                // An ID equal to the signed-in account's ID is refused with a toast, and nothing
                // else happens.
                if (contact.getTPLinkID() != null && contact.getTPLinkID().equals(DeviceManagerAccessor.INSTANCE.accountService().getAccountId())) {
                    showToast(getString(R.string.cannotAddSelfTip));
                    return;
                }

                // Statuses other than 8 and 16 fall through with no action.
                switch (contact.getAddStatus()) {
                    case 8: {
                        // Marks the row not added here, then the activity drops the contact from
                        // its selection.
                        updateContactStatus(contact.getTPLinkID(), 16);
                        activity.removeContact(contact.getTPLinkID());
                        break;
                    }
                    case 16: {
                        String tplinkID = contact.getTPLinkID();
                        // onRequest shows a loading text. Every branch of onResponse below clears
                        // it, either through updateContactStatus or through dismissLoading.
                        ShareManagerImpl.Companion.getInstance().checkUsernameRegistered(tplinkID, new ResponseHandler<Integer>() {
                            @Override
                            public void onRequest() {
                                CommonBaseActivity activity = (ShareAddFromContactsActivity) getActivity();
                                if (activity != null) {
                                    activity.showLoadingText(getString(R.string.checkingContactLoading));
                                }
                            }

                            @Override
                            public void onResponse(int errorCode, @Nullable Integer result, String responseString) {
                                ShareAddFromContactsActivity activity = (ShareAddFromContactsActivity) getActivity();
                                // getActivity is null once the fragment has detached, so late
                                // responses are dropped.
                                if (activity == null || activity.isDestroyed()) {
                                    return;
                                }
                                if (errorCode == 0) {
                                    // 0: offer an invitation, 1: send a request, 2: request not possible
                                    switch (result) {
                                        case 0: {
                                            // Resetting to 16 also dismisses the loading text
                                            // before the invite dialog opens.
                                            updateContactStatus(contact.getTPLinkID(), 16);
                                            showConfirmDialog();
                                            break;
                                        }
                                        case 1: {
                                            sendAddRequest(contact);
                                            break;
                                        }
                                        case 2: {
                                            onAddRejected(contact);
                                            break;
                                        }
                                    }
                                } else {
                                    // A nonzero errorCode is shown as the network layer's message
                                    // for that code.
                                    activity.dismissLoading();
                                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
                                }
                            }
                        });
                        break;
                    }
                }
            }
        });
    }

    /**
     * Button 1 cancels and button 2 invites. Both dismiss the dialog. The share dialog with the
     * app download URL opens only when the host is a CommonBaseActivity.
     */
    public final void showConfirmDialog() {
        TipsDialog tipsDialog =
                TipsDialog.newInstance(getString(R.string.inviteDialogTitle), null, true, false);
        tipsDialog.addButton(1, getString(R.string.cancel));
        tipsDialog.addButton(2, getString(R.string.invite));
        tipsDialog.setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
            @Override
            public void onButtonClickListener(int id, @Nullable TipsDialog dialog) {
                if (id == 2) {
                    FragmentActivity temp = getActivity();
                    if (temp instanceof CommonBaseActivity) {
                        ShareHelper shareHelper = new ShareHelper((CommonBaseActivity) temp,
                                ShareManagerImpl.Companion.getInstance().getAppDownloadUrl());
                        shareHelper.showShareDialog();
                    }
                    tipsDialog.dismiss();
                } else {
                    tipsDialog.dismiss();
                }
            }
        });
        FragmentActivity temp = getActivity();
        if (temp != null) {
            // The dialog is shown only while the fragment has a host activity.
            tipsDialog.show(temp.getSupportFragmentManager(), "ShareAddContactsListBaseFragment");
        }
    }

    public void sendAddRequest(ShareContactsBean contact) {
        selectedContact = contact;
        ShareManagerImpl.Companion.getInstance().addFriend(
                selectedContact.getTPLinkID(), contact.getContactName(), new ShareReqCallback() {
                    @Override
                    public void onLoading() {

                    }

                    @Override
                    public void onFinish(int errorCode) {
                        ShareAddFromContactsActivity activity = (ShareAddFromContactsActivity) getActivity();
                        if (activity == null || activity.isDestroyed()) {
                            return;
                        }
                        // A negative code counts as failure. Zero or a positive code counts as a
                        // sent request.
                        if (errorCode < 0) {
                            activity.dismissLoading();
                            showToast(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
                        } else {
                            // This reads the parameter, so it uses the contact this request was
                            // sent for.
                            updateContactStatus(contact.getTPLinkID(), 8);
                            activity.showToast(getString(R.string.requestSentTip));
                            // Flags the activity to hand a result back to whoever started it.
                            activity.setShouldReturnResult(true);
                        }
                    }
                }
        );
    }

    /**
     * Resetting to 16 also clears the loading text. The toast then tells the user the contact
     * cannot be added.
     */
    public void onAddRejected(ShareContactsBean contact) {
        updateContactStatus(contact.getTPLinkID(), 16);
        showToast(getString(R.string.addRejectedTip));
    }
}
