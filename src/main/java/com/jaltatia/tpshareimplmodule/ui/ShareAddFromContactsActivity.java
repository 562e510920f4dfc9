/*
 * Hosts the local-contacts fragment under a title bar and keeps the list of contacts handed in
 * through the "selected_id" extra. Both the back key and the title-bar back button go through
 * returnResult. That method sends the list back with result code 1 only after the search screen
 * has reported a successful add under request code 824. At that point, the list is replaced by the
 * share manager's shared IDs and the fragment is told to refresh.
 */
package com.jaltatia.tpshareimplmodule.ui;

import com.melsaro.ipc.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.jaltatia.tplibcomm.bean.ShareContactsBean;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.tpshareimplmodule.core.ShareManagerImpl;
import com.jaltatia.uifoundation.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

import app.ui.binding3.RelativeTitleBinding;
import app.track.TrackProxy;
import app.utils.AppRecoveryUtils;

public class ShareAddFromContactsActivity extends CommonBaseActivity<RelativeTitleBinding> {
    public static final String TAG = "ShareAddFromContactsActivity";
    public ArrayList<ShareContactsBean> selectedContacts;

    /**
     * Stays false unless a successful add comes back from the search screen, so leaving without
     * changes returns no data.
     */
    public boolean shouldReturnResult = false;


    @Override
    public void initView() {
    }

    public List<ShareContactsBean> getSelectedContacts() {
        return selectedContacts;
    }

    public final void readSelectedContacts() {
        // A missing extra is replaced by an empty list, so getSelectedContacts and removeContact
        // never see null.
        selectedContacts = getIntent().getParcelableArrayListExtra("selected_id");
        if (selectedContacts == null) {
            selectedContacts = new ArrayList<>();
        }
    }

    @Override
    public RelativeTitleBinding createBinding() {
        return RelativeTitleBinding.inflate(getLayoutInflater());
    }

    public final void setupViews() {
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar
                .updateLeftImage(0, null)
                .updateLeftImage(R.drawable.titleBarBack, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TrackProxy.INSTANCE.trackClick(v);
                        finishWithResult(ShareAddFromContactsActivity.this);
                    }
                })
                .updateCenterText(getString(R.string.shareAddFromContactsTitle), true, 0, null)
                .updateDividerVisibility(4);

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        Fragment localFragment = supportFragmentManager.findFragmentByTag(TAG);
        // If a fragment with this TAG already exists, for example one the fragment manager
        // restored, it is kept rather than replaced with a duplicate.
        if (!(localFragment instanceof ShareAddAddContactsFromLocalFragment)) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.contactsFragmentContainer, new ShareAddAddContactsFromLocalFragment(), TAG)
                    .commit();
        }
    }

    public boolean handledOnCreate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        handledOnCreate = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (handledOnCreate) return;
        super.onCreate(savedInstanceState);
        // The layout must be set before setupViews looks up the title bar and the fragment
        // container.
        setContentView(getBinding().getRoot());
        readSelectedContacts();
        setupViews();
    }

    @Override
    public void onDestroy() {
        boolean recovered = AppRecoveryUtils.INSTANCE.restoreActivityState(this, handledOnCreate);
        if (recovered) return;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        returnResult();
    }

    /**
     * When set, the current selectedContacts list goes back under the same "selected_id" key the
     * caller used; the activity finishes either way.
     */
    public final void returnResult() {
        if (shouldReturnResult) {
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("selected_id", selectedContacts);
            setResult(1, intent);
        }
        finish();
    }


    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        v.getId();

        throw new IllegalStateException("unhandled onClick view");
    }

    public static void finishWithResult(ShareAddFromContactsActivity shareAddFromContactsActivity) {
        shareAddFromContactsActivity.returnResult();
    }

    public static boolean isSameContact(String addStr, ShareContactsBean bean) {
        return TextUtils.equals(addStr, bean.getTPLinkID());
    }

    public void removeContact(String addStr) {
        // Removes every entry whose ID equals addStr, so duplicates of one ID all go.
        selectedContacts.removeIf(it -> isSameContact(addStr, it));
    }

    public void setShouldReturnResult(boolean value) {
        shouldReturnResult = value;
    }

    public static void start(Activity activity, ArrayList<ShareContactsBean> selectedContacts) {
        Intent intent = new Intent(activity, ShareAddFromContactsActivity.class);
        intent.putParcelableArrayListExtra("selected_id", selectedContacts);
        // The caller receives result code 1 with the list under request code 801.
        activity.startActivityForResult(intent, 801);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 824 with result 1 comes only from a successful add in
        // ShareAddContactsSearchActivity. The local list is then swapped for the manager's shared
        // IDs, and the fragment is refreshed if it is present.
        if (requestCode == 824 && resultCode == 1) {
            setShouldReturnResult(true);
            this.selectedContacts = ShareManagerImpl.Companion.getInstance().getSharedIds();
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            Fragment fragment = supportFragmentManager.findFragmentByTag(TAG);
            if (fragment != null && fragment instanceof ShareAddAddContactsFromLocalFragment) {
                ((ShareAddAddContactsFromLocalFragment) fragment).refreshContacts();
            }
        }
    }
}
