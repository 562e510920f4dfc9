/*
 * Local-contacts variant of the add-contacts list, reading contacts from the phone through the
 * host activity.
 */
package com.jaltatia.tpshareimplmodule.ui;

import app.resources.ShareDeviceUtils;

import com.jaltatia.tplibcomm.bean.ShareContactsBean;

import java.util.ArrayList;

public class ShareAddAddContactsFromLocalFragment extends BaseShareAddContactsListFragment {
    @Override
    public ArrayList<ShareContactsBean> fetchContacts() {
        // Contacts come from ShareDeviceUtils.readContacts, using the host activity.
        return ShareDeviceUtils.readContacts(this.activity);
    }

    @Override
    public void sendAddRequest(ShareContactsBean shareContactsBean) {
        super.sendAddRequest(shareContactsBean);
    }

    @Override
    public void onAddRejected(ShareContactsBean shareContactsBean) {
        super.onAddRejected(shareContactsBean);
    }
}
