/*
 * Opens as a plain screen and does all its setup in onCreate; initView is left empty. onCreate
 * sets the binding's root as the content, then finds the title bar and the ID row by view id. The
 * title bar gets a back action and a title. The row shows the terminal ID from TPNetworkContext's
 * client info.
 */
package com.jaltatia.tpaccountimplmodule.ui;

import com.melsaro.ipc.R;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.uifoundation.view.SettingItemView;
import com.jaltatia.uifoundation.view.TitleBar;

import binding.MineTerminalInfoBinding;

/**
 * Shows the ID this phone signs in to the cloud with, on the terminal info layout (the account
 * safety screen's terminal ID row opens it).
 */
public class MineTerminalIdCheckoutActivity extends CommonBaseActivity<MineTerminalInfoBinding> {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, MineTerminalIdCheckoutActivity.class));
    }

    @Override
    public MineTerminalInfoBinding createBinding() {
        return MineTerminalInfoBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initView() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before the findViewById calls, or those calls return null.
        setContentView(getBinding().getRoot());
        TitleBar titleBar = findViewById(R.id.terminalInfoTitleBar);
        titleBar.updateLeftImage(v -> finish()).updateCenterText(getString(R.string.terminalIdCheckoutTitle));
        SettingItemView idItem = findViewById(R.id.terminalNameItem);
        // The ID is read each time the screen is created, so it shows the client info at that
        // moment.
        idItem.setSingleLineWithRightTextStyle(getString(R.string.terminalIdLabel),
                TPNetworkContext.INSTANCE.getClientInfo().getTerminalId(), 0);
    }
}
