/*
 * Shows the signed-in account id with entries for QR code, password change and logout. Logout asks
 * for confirmation, clears AppDataRecorder, sends a cloud logout request and waits for the event
 * with that request's id. Success is passed to producer.handleLogout; failure shows an error.
 * Leaving by back or the title-bar back sets result 1 with "devicelist_refresh" when a result for
 * request 1003 asked for it.
 */
package com.jaltatia.ipc.ui.account;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ViewUtils;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.ipc.app.IPCApplication;
import com.jaltatia.ipc.app.AppDataRecorder;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.ipc.common.TitleBar;
import com.jaltatia.ipc.core.IPCAppContext;
import com.jaltatia.ipc.producer.AccountMineProducer;
import com.jaltatia.ipc.producer.BaseAccountMineProducer;

public class AccountMineActivity extends BaseActivity {
    public final String TAG = AccountMineActivity.class.getSimpleName();
    /**
     * Static, so every instance of this activity shares one AccountMineProducer.
     */
    private static BaseAccountMineProducer producer = new AccountMineProducer();
    private String accountId;
    /**
     * Holds the id from cloudReqLogout; it stays 0 until a logout is requested.
     */
    private int logoutRequestId;
    private IPCAppContext appContext;
    private boolean needRefreshList;
    private IPCAppEvent.AppEventHandler appEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent appEvent) {
            // Events for other requests are ignored; loading is dismissed on both success and
            // failure.
            if (appEvent.id == logoutRequestId) {
                dismissLoading();
                if (appEvent.param0 == 0) {
                    producer.handleLogout(AccountMineActivity.this);
                } else {
                    showToast(appContext.getErrorMessage(appEvent.param1));
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_mine);
        initData();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appContext.unregisterEventListener(appEventHandler);
    }

    /**
     * Both start methods use request code 1002, so the caller can read the result set in
     * finishWithResult.
     */
    public static void start(Activity activity, String accountId) {
        Intent intent = new Intent(activity, AccountMineActivity.class);
        intent.putExtra("account_id", accountId);
        activity.startActivityForResult(intent, 1002);
    }

    public static void start(Fragment fragment, String accountId) {
        Intent intent = new Intent(fragment.getActivity(), AccountMineActivity.class);
        intent.putExtra("account_id", accountId);
        fragment.startActivityForResult(intent, 1002);
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_mine_qrcode_layout: {
                AccountQrcodeActivity.start(this);
                break;
            }
            case R.id.account_mine_pwd_layout: {
                AccountModifyActivity.start(this);
                break;
            }
            case R.id.account_mine_logout_layout: {
                showLogoutDialog();
                break;
            }
            case R.id.title_bar_left_back_iv: {
                finishWithResult();
                break;
            }
            default: {
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only request code 1003 is handled. The flag is set when the result is 1 and the
            // extra is true; once set it is never cleared.
            case 1003: {
                if (resultCode == 1) {
                    if (data.getBooleanExtra("devicelist_refresh", false))
                        needRefreshList = true;
                }
                break;
            }
        }
    }

    private void initData() {
        needRefreshList = false;
        accountId = this.getIntent().getStringExtra("account_id");
        if (accountId == null)
            accountId = "";

        appContext = IPCApplication.instance.getAppContext();
        appContext.registerEventListener(appEventHandler);
    }

    private void initViews() {
        TitleBar titleBar = (TitleBar) this.findViewById(R.id.account_mine_title_bar);
        ImageView leftBackIv = (ImageView) titleBar.findViewById(R.id.title_bar_left_back_iv);
        TextView accountNameTv = (TextView) this.findViewById(R.id.account_mine_name_tv);
        View qrcodeLayout = this.findViewById(R.id.account_mine_qrcode_layout);
        View pwdLayout = this.findViewById(R.id.account_mine_pwd_layout);
        View logoutLayout = this.findViewById(R.id.account_mine_logout_layout);
        titleBar.setTitleText(getString(R.string.account_mine_personal));

        // accountNameTv gets the click listener, but its clicks fall into onClick's empty default
        // branch.
        View[] clickViews = {leftBackIv, accountNameTv, qrcodeLayout, pwdLayout, logoutLayout};
        ViewUtils.setClickListener(this, clickViews);

        accountNameTv.setText(accountId);
    }

    private void showLogoutDialog() {
        final TipsDialog dialog = TipsDialog.newInstance(getString(R.string.tips_mine_logout), null, true, true);
        dialog.addButton(1, getString(R.string.common_cancel));
        dialog.addButton(2, getString(R.string.common_confirm), R.color.red);
        dialog.setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
            @Override
            public void onButtonClickListener(int buttonId, TipsDialog clickTipsDialog) {
                dialog.dismiss();
                switch (buttonId) {
                    case 2:
                        doLogout();
                        break;
                    default: {
                    }
                }
            }
        });
        dialog.show(getFragmentManager(), TAG);
    }

    private void doLogout() {
        // The recorder is cleared before the request, so it is emptied even if the request fails.
        AppDataRecorder.getInstance().clear();
        logoutRequestId = appContext.cloudReqLogout();
        // Loading is shown only for a positive request id; otherwise nothing is shown.
        if (logoutRequestId > 0) {
            showLoading((String) null);
        }
    }

    private void finishWithResult() {
        // Without a pending refresh no result is set, so the caller receives the platform default,
        // RESULT_CANCELED (0).
        if (needRefreshList) {
            Intent intent = new Intent();
            intent.putExtra("devicelist_refresh", true);
            this.setResult(1, intent);
        }
        AccountMineActivity.this.finish();
    }
}
