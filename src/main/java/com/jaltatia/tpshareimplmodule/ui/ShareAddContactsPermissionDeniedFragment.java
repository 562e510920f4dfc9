/*
 * Shows the permission-denied layout with a single settings button. When the button is clicked, it
 * passes the host activity to TPSystemUtils.getAppDetailSettingIntent. The host reference is
 * captured in onAttach, which runs before the view is created.
 */
package com.jaltatia.tpshareimplmodule.ui;

import com.melsaro.ipc.R;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaltatia.phone.system.TPSystemUtils;
import com.jaltatia.tplibcomm.ui.fragment.base.CommonBaseFragment;

import binding.FragmentPermissionDeniedBinding;

public class ShareAddContactsPermissionDeniedFragment extends CommonBaseFragment<FragmentPermissionDeniedBinding> {
    public ShareAddFromContactsActivity activity;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The base class may return no view; the button is looked up and wired only when a view
        // exists.
        if (view != null) {
            View btn = view.findViewById(R.id.permissionSettingsButton);
            btn.setOnClickListener(v -> onSettingsClick(v));
        }
        return view;
    }

    private void onSettingsClick(View view) {
        TPSystemUtils.getAppDetailSettingIntent(activity);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The field is set only when the host is ShareAddFromContactsActivity; under any other
        // host it stays null when handed to getAppDetailSettingIntent.
        if (context instanceof ShareAddFromContactsActivity) {
            activity = (ShareAddFromContactsActivity) context;
        }
    }

    @Override
    public FragmentPermissionDeniedBinding initVB(LayoutInflater inflater, ViewGroup container) {
        return FragmentPermissionDeniedBinding.inflate(inflater, container, false);
    }
}
