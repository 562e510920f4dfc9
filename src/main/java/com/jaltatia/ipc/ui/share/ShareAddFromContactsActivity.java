/*
 * Hosts the add-from-phone-contacts flow and keeps the list of selected share contacts that it
 * hands back to its caller. The starting list arrives as the "selected_id" extra, and the local
 * contacts fragment is placed in the container under TAG. Fragments read and change the list and
 * the changed flag through the public methods. When a search screen reports result 1, the list is
 * reloaded from the shared IDs and the fragment is refreshed. On back or the title-bar back
 * button, the list is returned with result 1 only if contactsChanged was set.
 */
package com.jaltatia.ipc.ui.share;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.bean.ShareContactsBean;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.ipc.common.BaseFragment;
import com.jaltatia.ipc.common.TitleBar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShareAddFromContactsActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = ShareAddFromContactsActivity.class.getSimpleName();
    /**
     * Set by fragments or by a successful search result. finishWithResult sends the list back only
     * when this is true.
     */
    private boolean contactsChanged;
    private ArrayList<ShareContactsBean> selectedContacts;
    private int requestId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_add_contacts);
        loadSelectedContacts();
        initTitleBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The fragment is placed under TAG, the tag onActivityResult uses to find it for a
        // refresh.
        ft.replace(R.id.share_add_contacts_fragment, new ShareAddAddContactsFromLocalFragment(), TAG).commit();
    }

    public boolean isContactsChanged() {
        return contactsChanged;
    }

    public void setContactsChanged(boolean contactsChanged) {
        this.contactsChanged = contactsChanged;
    }

    public List<ShareContactsBean> getSelectedContacts() {
        return selectedContacts;
    }

    /**
     * Always returns true and does not check for duplicates, so the same contact can be added
     * twice.
     */
    public boolean addSelectedContact(ShareContactsBean contact) {
        selectedContacts.add(contact);
        return true;
    }

    public void removeSelectedContact(String contactID) {
        // Removes every entry whose ID equals contactID. Going through the iterator avoids
        // ConcurrentModificationException, and contactID must not be null.
        Iterator<ShareContactsBean> iterator = selectedContacts.iterator();
        while (iterator.hasNext()) {
            ShareContactsBean contact = iterator.next();
            if (contactID.equals(contact.getTPLinkID())) {
                iterator.remove();
            }
        }
    }

    private void loadSelectedContacts() {
        selectedContacts = getIntent().getParcelableArrayListExtra("selected_id");
        // A missing extra yields null, so an empty list is created to keep the add and remove
        // methods working.
        if (selectedContacts == null) {
            selectedContacts = new ArrayList<>();
        }
    }

    private void initTitleBar() {
        final TitleBar titleBar = (TitleBar) findViewById(R.id.share_add_contact_title);
        titleBar.setLeftImage(0, null).setLeftImage(R.drawable.selector_titlebar_back_light, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        }).setCenterBoldText(getString(R.string.share_contact_add_from_mobile_title), true, 0, null).setDividerVisible(View.INVISIBLE);

        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.share_add_contacts_fragment, new ShareAddAddContactsFromLocalFragment(), TAG).commit();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            default:
                throw new IllegalStateException("unhandled onClick view");
        }
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    private void finishWithResult() {
        // With no change, no result is set, so the caller gets the default result and no data.
        if (contactsChanged) {
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("selected_id", selectedContacts);
            setResult(1, intent);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 824:
                if (resultCode == 1) {
                    setContactsChanged(true);
                    // The local list is replaced by appContext.shareGetSharedIDs rather than
                    // merged with it.
                    selectedContacts = appContext.shareGetSharedIDs();
                    Fragment fragment = getFragmentManager().findFragmentByTag(TAG);
                    if (fragment != null && fragment instanceof ShareAddAddContactsFromLocalFragment) {
                        ((ShareAddAddContactsFromLocalFragment) fragment).refreshContacts();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Both starters pass the list as the "selected_id" extra with request code 801, which is the
     * same extra loadSelectedContacts reads.
     */
    public static void startFromActivity(Activity activity, ArrayList<ShareContactsBean> selectedContacts) {
        Intent intent = new Intent(activity, ShareAddFromContactsActivity.class);
        intent.putParcelableArrayListExtra("selected_id", selectedContacts);
        activity.startActivityForResult(intent, 801);
    }

    public static void startFromFragment(BaseFragment fragment, ArrayList<ShareContactsBean> selectedContacts) {
        Intent intent = new Intent(fragment.getActivity(), ShareAddFromContactsActivity.class);
        intent.putParcelableArrayListExtra("selected_id", selectedContacts);
        fragment.startActivityForResult(intent, 801);
    }
}
