/*
 * Password-entry screen that reuses the shared password activity and supplies its own presenter
 * and guide text. When an app event arrives, it returns the typed password to whichever activity
 * or fragment started it for a result.
 */
package com.jaltatia.ipc.ui.device.add;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.BaseFragment;
import com.jaltatia.ipc.ui.device.add.password.BaseEnterPwdActivity;
import com.jaltatia.ipc.ui.device.add.password.PasswordPresenter;

public class BindChannelEnterPwdActivity extends BaseEnterPwdActivity {

    @Override
    protected void initPresenter() {
        super.initPresenter();
        // This is assigned after the base call, so it overrides any presenter the base may have
        // set.
        mPresenter = new PasswordPresenter(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        TextView guideTV = findViewById(R.id.device_add_enter_password_guide_content_tv);
        guideTV.setText(getString(R.string.device_add_password_title_content));
    }

    public static void startFromActivity(Activity activity) {
        // Both starters use request code 510, so the caller's result handler must check for that
        // same value.
        activity.startActivityForResult(
                new Intent(activity, BindChannelEnterPwdActivity.class), 510);
    }

    public static void startFromFragment(BaseFragment fragment) {
        fragment.startActivityForResult(
                new Intent(fragment.getActivity(), BindChannelEnterPwdActivity.class), 510);
    }

    @Override
    public void onAppEvent(IPCAppEvent.AppEvent event) {
        // The event's contents are never read. Any event returns the password text under this
        // extra key with result code 1 and closes the screen.
        Intent intent = new Intent();
        intent.putExtra("extra_dev_password_input", mPasswordEditText.getText());
        setResult(1, intent);
        finish();
    }
}
