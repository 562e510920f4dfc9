/*
 * Searches the share contacts that ShareSelectFriendFragment hands over through
 * ShareContactManager, filtering by name or ID as the search text changes. onBeforeInit reads the
 * intent extras and the manager's contacts, limit and selection, and createAdapter builds the list
 * adapter from those fields. In picker mode, checking or unchecking a row ends the activity at
 * once with that contact as the result; otherwise tapping a row opens the contact's detail screen.
 * onCreate and onDestroy each skip their super call when AppRecoveryUtils reports that it handled
 * them.
 */
package com.jaltatia.tpshareimplmodule.ui;

import com.melsaro.ipc.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltatia.text.string.StringUtils;
import com.jaltatia.tplibcomm.bean.ShareContactsBean;
import com.jaltatia.tplibcomm.ui.activity.base.BaseSearchActivity;
import com.jaltatia.tpshareimplmodule.bean.ShareDeviceBean;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.list.viewholder.ViewProducer;

import java.util.ArrayList;

import app.utils.AppRecoveryUtils;

import app.share.ui.ShareContactsAdapter;

import app.resources.DeviceManagerAccessor;
import app.resources.ShareContactManager;

public class ShareSelectFriendSearchActivity extends BaseSearchActivity implements ShareContactsAdapter.OnContactClickListener, ShareContactsAdapter.OnSelectionChangeListener {
    public static final String TAG = "ShareSelectFriendSearchActivity";
    public ShareContactsAdapter adapter;
    public boolean checkable;

    public ShareDeviceBean shareDevice;       //需要分享的设备信息
    public int maxCount = Integer.MAX_VALUE;        //list最大选择数
    public ArrayList<ShareContactsBean> allContacts; //全部联系人
    public ArrayList<ShareContactsBean> displayContacts; //当前显示的联系人
    public ArrayList<ShareContactsBean> sharedContacts; //已共享的联系人
    public boolean recovered;

    public ShareSelectFriendSearchActivity() {
    }

    /**
     * Started for a result with request code 825. The device extra is added only when a device is
     * given, and the contact data must already be stored in ShareContactManager.
     */
    public static void startSearch(Activity activity, boolean checkable, ShareDeviceBean deviceBean) {
        Intent intent = new Intent(activity, ShareSelectFriendSearchActivity.class);
        intent.putExtra("checkable", checkable);
        if (deviceBean != null) {
            intent.putExtra("selected_device", deviceBean);
        }

        activity.startActivityForResult(intent, 825);
    }

    @Override
    public void initView() {

    }

    @Override
    public void onItemClick(ShareContactsBean shareContactsBean) {
        ShareFriendDetailActivity.startForResult(this, shareContactsBean);
    }

    @Override
    public void onItemCheckChanged(int position, boolean isChecked) {
        // Any check change ends the search: result code 1 carries the contact at that row under
        // "checked_contact_bean_index".
        Intent intent = new Intent();
        ShareContactsBean selectedBean = adapter.getContact(position);
        intent.putExtra("checked_contact_bean_index", selectedBean);
        this.setResult(1, intent);
        this.finish();
    }

    @Override
    public void onItemLongClick(ShareContactsBean shareContactsBean, View v, int x, int y) {

    }

    @Override
    public void onSelectionLimitChanged(boolean shouldLock) {
        // When shouldLock is false and the device is not a doorbell dual device, a dialog offers
        // confirm (1) or upgrade (2), and upgrade opens the cloud storage detail for the device's
        // ID and channel. In every other case only the max-friends toast appears.
        if (!shouldLock && !this.shareDevice.isDoorbellDualDevice()) {
            TipsDialog dialog = TipsDialog.newInstance(this.getResources().getString(R.string.share_locked_friend_toast_tip), "", true, true).addButton(1, this.getString(R.string.common_confirm)).addButton(2, this.getString(R.string.common_to_upgrade));
            dialog.setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                @Override
                public void onButtonClickListener(int id, TipsDialog adapter) {
                    if (id == 2) {
                        DeviceManagerAccessor.INSTANCE.serviceService().gotoCloudStorageDetail(ShareSelectFriendSearchActivity.this, shareDevice.getCloudDeviceID(), shareDevice.getChannelID(), false);
                    }

                    adapter.dismiss();
                }
            });
            dialog.show(this.getSupportFragmentManager(), TAG);
        } else {
            showToast(this.getString(R.string.share_max_friend_num_tip));
        }

    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        // Built from the fields set in onBeforeInit: displayContacts starts as the full list, and
        // the limit is the count the fragment stored.
        this.adapter = new ShareContactsAdapter(this.checkable, maxCount, displayContacts, sharedContacts);
        this.adapter.setHighlightKeyword(true);
        // Restores the selection the fragment had when search opened, so those rows start out
        // checked.
        this.adapter.setSelectedContacts(ShareContactManager.getInstance().getCheckedContacts());
        this.adapter.setEmptyViewProducer(new ViewProducer() {
            @Override
            public void onBindMyViewHolder(RecyclerView.ViewHolder normalHolder) {
            }

            @Override
            public RecyclerView.ViewHolder onCreateMyViewHolder(ViewGroup parent) {
                View emptyView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_share_contact_search_empty, parent, false);
                emptyView.setLayoutParams(new RecyclerView.LayoutParams(-1, -1));
                return new DefaultEmptyViewHolder(emptyView);
            }
        });
        // As in the fragment, picker mode listens for selection changes and browsing mode listens
        // for clicks.
        if (this.checkable) {
            this.adapter.setSelectionListener(this);
        } else {
            this.adapter.setClickListener(this);
        }

        return this.adapter;
    }

    @Override
    public void onBeforeInit() {
        super.onBeforeInit();
        if (this.getIntent() != null) {
            this.checkable = this.getIntent().getBooleanExtra("checkable", false);
            this.shareDevice = this.getIntent().getParcelableExtra("selected_device");
        }

        this.maxCount = ShareContactManager.getInstance().getSelectedCount();
        this.allContacts = ShareContactManager.getInstance().getContacts();
        this.sharedContacts = ShareContactManager.getInstance().getSelectedContacts();
        // displayContacts shares the allContacts list until the first search replaces it with a
        // filtered copy.
        this.displayContacts = this.allContacts;
    }

    @Override
    public void onSearchTextChanged(String text) {
        // The filtered list is kept in displayContacts and passed to the adapter together with the
        // keyword, which the adapter highlights.
        this.displayContacts = this.filterContacts(text);
        this.adapter.setContactsWithKeyword(this.displayContacts, text);
    }

    public final ArrayList<ShareContactsBean> filterContacts(String keyword) {
        ArrayList<ShareContactsBean> filterContacts = new ArrayList<>();

        for (ShareContactsBean tmpBean : this.allContacts) {
            // Case-insensitive substring match on either the display name or the TPLinkID; matches
            // keep the order of allContacts.
            if (StringUtils.containsIgnoreCase(tmpBean.getNameString(), keyword) || StringUtils.containsIgnoreCase(tmpBean.getTPLinkID(), keyword)) {
                filterContacts.add(tmpBean);
            }
        }

        return filterContacts;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The assignment stores whether AppRecoveryUtils handled the activity. If it did,
        // super.onCreate is skipped, and onDestroy later passes the flag to restoreActivityState.
        if (this.recovered = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this)) {
            return;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // super.onDestroy runs only when restoreActivityState returns false.
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, this.recovered)) {
            return;
        }
        super.onDestroy();
    }
}
