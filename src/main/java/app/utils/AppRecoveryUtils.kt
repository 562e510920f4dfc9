/*
 * Lets an activity abandon its creation. tryRecoverActivity, only when the activity is in the
 * foreground, calls callSuperOnCreate(null), finishes the activity and clears the app cache, and
 * returns whether that happened. restoreActivityState calls callSuperOnDestroy only when given
 * true, and returns the same flag. Exceptions in either step are logged and swallowed.
 */
package app.utils

import com.jaltatia.log.TPLog
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity

/**
 * .App恢复工具类
 */
object AppRecoveryUtils {
    private val TAG = AppRecoveryUtils::class.java.simpleName
    private val app: BaseApplication = BaseApplication.getInstance()

    fun tryRecoverActivity(mActivity: CommonBaseActivity<*>): Boolean {
        var dealed = false
        try {
            if (app.isActivityForeground(mActivity)) {
                mActivity.callSuperOnCreate(null)
                mActivity.finish()
                app.clearCache()
                dealed = true
            }
        } catch (e: Exception) {
            TPLog.e(TAG, e.toString())
        }
        return dealed
    }

    fun restoreActivityState(mActivity: CommonBaseActivity<*>, dealed: Boolean): Boolean {
        try {
            if (dealed) {
                mActivity.callSuperOnDestroy()
            }
        } catch (e: Exception) {
            TPLog.e(TAG, e.toString())
        }
        return dealed
    }
}
