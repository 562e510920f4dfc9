/*
 * Tracks which user the host activity reports as logged in and tells subclasses when that changes.
 * The host is kept from onAttach to onDetach only if it implements LoginCallback. Each onMyResume
 * re-reads the name and calls onLoginStatusChanged on the first resume or after a change;
 * otherwise it calls onTriggerRefresh once if the arguments carry setting_need_refresh.
 */
package com.jaltatia.tplibcomm.ui.fragment.base;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.viewbinding.ViewBinding;
import app.base.viewmodel.BaseView;
import app.base.viewmodel.BaseViewModel;

public abstract class BaseCommonMainActivityFragment<IView extends BaseView, VM extends BaseViewModel, VB extends ViewBinding> extends BaseContractFragment<IView, VM, VB> {
    /**
     * An empty name means logged out, so isLogin only reflects the value read at the last
     * onMyResume.
     */
    private String mCurrentUserName = "";
    private LoginCallback mCallBack;
    private boolean mFirstLaunch = true;

    public boolean isLogin() {
        return !TextUtils.isEmpty(mCurrentUserName);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof LoginCallback) {
            mCallBack = (LoginCallback) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallBack = null;
    }

    @Override
    public void onMyResume() {
        super.onMyResume();
        String oldUserName = mCurrentUserName;
        // With no host callback, or a host reporting logged out, the name becomes empty, so a
        // logout counts as a change.
        mCurrentUserName = mCallBack != null && mCallBack.isLoggedIn() ? mCallBack.getUserName() : "";
        if (mFirstLaunch || !oldUserName.equals(mCurrentUserName)) {
            mFirstLaunch = false;
            onLoginStatusChanged();
        } else {
            Bundle args = getArguments();
            if (args != null && args.getBoolean("setting_need_refresh", false)) {
                // The flag is cleared before refreshing, so it causes one refresh rather than one
                // per resume.
                args.putBoolean("setting_need_refresh", false);
                onTriggerRefresh();
            }
        }
    }

    public void onTriggerRefresh() {
    }

    /**
     * 登录状态发生变更后，触发子类的相应行为
     */
    public abstract void onLoginStatusChanged();

    public interface LoginCallback {

        Boolean isLoggedIn();

        String getUserName();

    }

}
