/*
 * Shows the screen used when contacts access is missing, inflating a layout whose button opens the
 * system permission settings through the host activity captured at attach time.
 */
package com.jaltatia.ipc.ui.share;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.ipc.common.BaseFragment;

public class ShareAddContactsPermissionDeniedFragment extends BaseFragment {

    private ShareAddFromContactsActivity contactsActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a ShareAddFromContactsActivity; any other host throws
        // ClassCastException here.
        contactsActivity = (ShareAddFromContactsActivity) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share_add_contacts_no_permission, container, false);
        view.findViewById(R.id.share_add_contacts_set_premission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenUtils.openPermissionSettings(contactsActivity);
            }
        });
        return view;
    }

}
