package com.jaltatia.tpaccountimplmodule.ui;

import com.melsaro.ipc.R;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;

import com.jaltatia.tpaccountexportmodule.bean.UserBean;
import com.jaltatia.tpaccountimplmodule.router.StartAccountActivityImpl;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.account.cloud.AccountManagerImpl;
import app.track.TrackProxy;
import databinding.AccountSwitchBinding;

/**
 * The accounts signed in on this phone, the current one marked. Choosing another one, or adding
 * one, opens the sign-in screen in switching mode (206), which signs the current account out
 * first; a switch that signs in finishes this screen too.
 */
public class AccountSwitchActivity extends CommonBaseActivity<AccountSwitchBinding> {

    public static final int REQUEST_SWITCH = 206;

    public String currentAccountId;
    public final List<String> accountIds = new ArrayList<>();

    public static void start(Activity activity, String accountId) {
        Intent intent = new Intent(activity, AccountSwitchActivity.class);
        intent.putExtra("account_id", accountId);
        activity.startActivity(intent);
    }

    @Override
    public AccountSwitchBinding createBinding() {
        return AccountSwitchBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initView() {
        setContentView(getBinding().getRoot());
        currentAccountId = getIntent().getStringExtra("account_id");
        getBinding().titleBar.updateCenterText(getString(R.string.switchAccountTitle));
        getBinding().titleBar.updateLeftImage(v -> {
            TrackProxy.INSTANCE.trackClick(v);
            finish();
        });
        getBinding().addAccountButton.setOnClickListener(v -> {
            TrackProxy.INSTANCE.trackClick(v);
            switchTo("");
        });
        getBinding().accountList.setOnItemClickListener((parent, view, position, id) -> {
            String accountId = accountIds.get(position);
            if (!TextUtils.equals(accountId, currentAccountId)) {
                switchTo(accountId);
            }
        });
        showAccounts();
    }

    public final void showAccounts() {
        accountIds.clear();
        List<String> names = new ArrayList<>();
        for (UserBean user : AccountManagerImpl.INSTANCE.getUserList()) {
            if (TextUtils.isEmpty(user.getUserName())) {
                continue;
            }
            accountIds.add(user.getUserName());
            names.add(TextUtils.equals(user.getUserName(), currentAccountId)
                    ? getString(R.string.currentAccount, user.getUserName()) : user.getUserName());
        }
        getBinding().accountList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    public final void switchTo(String accountId) {
        StartAccountActivityImpl.Companion.getInstance().startAccountLoginActivity(this, REQUEST_SWITCH, false, "", accountId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The sign-in screen reports a finished sign-in with 20103.
        if (requestCode == REQUEST_SWITCH && resultCode == 20103) {
            finish();
        }
    }
}
