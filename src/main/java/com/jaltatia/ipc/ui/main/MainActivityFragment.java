/*
 * Base for the main screen's tab fragments: on each resume it compares the logged-in account with
 * the one seen last time. The first resume, or a change of account, calls onLoginStatusChanged in
 * the subclass. Otherwise a one-shot "setting_need_refresh" argument triggers onTriggerRefresh.
 */
package com.jaltatia.ipc.ui.main;

import android.os.Bundle;
import android.text.TextUtils;

import com.jaltatia.ipc.app.IPCApplication;
import com.jaltatia.ipc.common.BaseFragment;
import com.jaltatia.ipc.core.IPCAppContext;

public abstract class MainActivityFragment extends BaseFragment {

    protected IPCAppContext mIPCAppContext;
    private boolean mFirstLaunch = true;
    /**
     * Empty string means logged out; isLogin reads this snapshot from the last onMyResume.
     */
    private String mCurrentUserName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIPCAppContext = IPCApplication.instance.getAppContext();
    }

    @Override
    protected void onMyResume() {
        super.onMyResume();
        String lastUserName = mCurrentUserName;
        mCurrentUserName = mIPCAppContext.appIsLogin() ? mIPCAppContext.getUsername() : "";
        if (mFirstLaunch || !lastUserName.equals(mCurrentUserName)) {
            mFirstLaunch = false;
            onLoginStatusChanged();
        } else {
            if (getArguments() != null
                    && getArguments().getBoolean("setting_need_refresh", false)) {
                // The flag is cleared before refreshing, so one request causes only one refresh.
                getArguments().putBoolean("setting_need_refresh", false);
                onTriggerRefresh();
            }
        }
    }

    /**
     * Does nothing unless a subclass overrides it.
     */
    protected void onTriggerRefresh() {
    }

    protected abstract void onLoginStatusChanged();

    protected boolean isLogin() {
        return !TextUtils.isEmpty(mCurrentUserName);
    }

}
