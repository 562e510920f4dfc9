/*
 * Sends the user to the main screen after logout by building an ARouter route with intent flags
 * and two extras; DefaultLogoutNavigator inherits this unchanged.
 */
package app.navigation;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;

public class LogoutNavigator {

    /**
     * 登出成功后跳转到首页
     */
    public void navigateToMainAfterLogout(Activity activity) {
        // CLEAR_TOP with SINGLE_TOP reuses an existing main activity and removes the activities
        // above it instead of stacking a new one.
        ARouter.getInstance().build("/ModuleMain/MainActivity")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .withInt("tab_index", 3)
                .withBoolean("account_logout_success", true)
                .navigation(activity);
    }
}
