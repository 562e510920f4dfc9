/*
 * Shows read-only details of one terminal passed in as a parcelable extra, and opens the rename
 * screen when the name row is tapped. After a rename reports result code 1, the terminal is
 * fetched again from the account manager by its UUID and the name row is refreshed. If recovery
 * intercepts creation, setup is skipped and onDestroy lets the recovery helper finish instead.
 */
package com.jaltatia.tpaccountimplmodule.ui;

import com.melsaro.ipc.R;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.jaltatia.tpaccountimplmodule.bean.TerminalInfo;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.uifoundation.view.SettingItemView;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.util.TPTimeUtils;

import java.text.SimpleDateFormat;

import app.utils.AppRecoveryUtils;

import app.account.cloud.AccountManagerImpl;
import app.account.cloud.CloudAccountApi;

import app.track.TrackProxy;

import binding.MineTerminalInfoBinding;

public class MineTerminalInfoActivity extends CommonBaseActivity<MineTerminalInfoBinding> implements SettingItemView.OnItemViewClickListener {

    public TerminalInfo terminalInfo;

    public LinearLayout contentLayout;
    public SettingItemView nameItem;
    public SettingItemView modelItem;
    public SettingItemView bindTimeItem;
    public SettingItemView lastLoginItem;

    public CloudAccountApi terminalManager;
    public boolean intercepted;

    /**
     * Launches under request code 2201; the TerminalInfo travels as a parcelable extra.
     */
    public static void startForInfo(Activity activity, TerminalInfo terminalInfo) {
        Intent intent = new Intent(activity, MineTerminalInfoActivity.class);
        intent.putExtra("extra_terminal_info", terminalInfo);
        activity.startActivityForResult(intent, 2201);
    }

    @Override
    public void initView() {

    }

    public final void initData() {
        terminalManager = AccountManagerImpl.INSTANCE;
        // May be null if the extra is absent, which makes initViews leave every row unset.
        terminalInfo = getIntent().getParcelableExtra("extra_terminal_info");
    }

    @Override
    public MineTerminalInfoBinding createBinding() {
        return MineTerminalInfoBinding.inflate(getLayoutInflater());
    }

    public final void initViews() {
        // Returning here leaves nameItem and the other row fields null.
        if (terminalInfo == null) {
            return;
        }

        TitleBar titleBar = findViewById(R.id.terminalInfoTitleBar);
        titleBar.updateLeftImage(this).updateCenterText(getString(R.string.terminalInfoTitle));

        contentLayout = findViewById(R.id.terminalInfoLayout);

        nameItem = findViewById(R.id.terminalNameItem);
        // App type may carry a prefix separated by "_"; show the part after it
        String appType = "";
        if (terminalInfo.getAppType() != null) {
            String[] split = terminalInfo.getAppType().split("_");
            if (split.length > 1) {
                // For "x_y_z" this yields "y", not "y_z", because only the second split piece is
                // taken.
                appType = split[1];
            } else {
                appType = terminalInfo.getAppType();
            }
        }

        // An empty or null terminal name falls back to the derived app type, which is itself empty
        // when the app type is null.
        nameItem.setSingleLineWithRightTextStyle(TextUtils.isEmpty(terminalInfo.getTerminalName()) ? appType : terminalInfo.getTerminalName());
        nameItem.setOnItemViewClickListener(this);

        modelItem = findViewById(R.id.terminalModelItem);
        modelItem.setSingleLineWithRightTextStyle(!TextUtils.isEmpty(terminalInfo.getModel()) ? terminalInfo.getModel() : appType);
        modelItem.setNextIvVisibility(false);

        // One formatter is shared by both timestamp rows so they use the same pattern and zone.
        SimpleDateFormat dateFormat = TPTimeUtils.getSimpleDateFormatInGMTByTimeZone("yyyy-MM-dd HH:mm:ss");

        bindTimeItem = findViewById(R.id.terminalBindTimeItem);
        // Unbound terminals hide the bind-time row rather than showing a meaningless time.
        if (terminalInfo.isBound()) {
            bindTimeItem.setSingleLineWithRightTextStyle(TPTimeUtils.getTimeStringFromUTCLong(dateFormat, terminalInfo.getBindTimestamp()));
            bindTimeItem.setNextIvVisibility(false);
        } else {
            bindTimeItem.setVisibility(View.GONE);
        }

        lastLoginItem = findViewById(R.id.terminalLastLoginItem);
        lastLoginItem.setSingleLineWithRightTextStyle(TPTimeUtils.getTimeStringFromUTCLong(dateFormat, terminalInfo.getLastLoginTimestamp()));
        lastLoginItem.setNextIvVisibility(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        intercepted = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (intercepted) {
            return;
        }

        super.onCreate(savedInstanceState);
        setContentView(getBinding().getRoot());
        initData();
        initViews();
    }

    @Override
    public void onDestroy() {
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, intercepted)) {
            return;
        }

        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1, sent by the edit screen after a successful save, triggers a reload;
        // cancel leaves the row as it was.
        if (resultCode == 1) {
            TerminalInfo tempInfo = terminalManager.getTerminalInfo(terminalInfo.getTerminalUUID());
            // If the manager no longer knows this UUID, the old info and row text are kept.
            if (tempInfo != null) {
                terminalInfo = tempInfo;
                nameItem.updateRightTv(tempInfo.getTerminalName());
            }
        }
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.titleBarLeftIv) {
            onBackPressed();
        }
    }

    @Override
    public void onItemViewClicked(SettingItemView itemView) {
        int id = itemView.getId();
        if (id == R.id.terminalNameItem && terminalInfo != null) {
            // The row's displayed text is passed as the current name, so a fallback app type can
            // appear as the starting value.
            MineTerminalEditActivity.startForEdit(this, terminalInfo.getTerminalUUID(), nameItem.getRightText());
        }
    }

    @Override
    public void onItemSwitchClicked(SettingItemView itemView) {

    }
}
