/*
 * Holds an activity and login details as a no-argument action that logs in through
 * AccountManagerImpl when invoked.
 */
package app.account.cloud

import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity

internal class BindDialogAction(
    private val activity: CommonBaseActivity<*>,
    private val account: String,
    private val password: String,
    private val remember: Boolean
) : () -> Unit {
    override fun invoke() {
        AccountManagerImpl.loginWithAccount(activity, account, password, remember)
    }
}
