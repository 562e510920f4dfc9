/*
 * Opens the account-tool screens of the mine module, each with startActivityForResult and its own
 * request code, 1102 to 1106, so the calling activity's result handler can tell which screen
 * returned. The password reset guide, user info and reset password screens receive the phone
 * number under the key mine_phone_st, the account screen receives a boolean under is_register, and
 * the disclaimer receives no extras.
 */
package mine

import android.app.Activity
import android.content.Intent
import com.jaltatia.tpmineimplmodule.tool.MiraRioDisclaimerActivity
import com.jaltatia.tpmineimplmodule.tool.MiraRioPwdResetGuideActivity
import com.jaltatia.tpmineimplmodule.tool.MiraRioRegisterAccountActivity
import com.jaltatia.tpmineimplmodule.tool.MiraRioRegisterUserInfoActivity
import com.jaltatia.tpmineimplmodule.tool.MiraRioResetPwdActivity

object MiraRioNavigator {

    /**
     * The disclaimer needs no input, so only request code 1105 identifies its result.
     */
    fun openDisclaimer(activity: Activity) {
        activity.startActivityForResult(
            Intent(activity, MiraRioDisclaimerActivity::class.java),
            1105
        )
    }

    fun openPwdResetGuide(activity: Activity, phoneNumber: String?) {
        val intent = Intent(activity, MiraRioPwdResetGuideActivity::class.java).apply {
            // A null phone number is still stored, so the receiving screen reads the extra as null
            // rather than missing data it must default.
            putExtra("mine_phone_st", phoneNumber)
        }
        activity.startActivityForResult(intent, 1106)
    }

    fun openRegisterAccount(activity: Activity, isRegister: Boolean) {
        val intent = Intent(activity, MiraRioRegisterAccountActivity::class.java).apply {
            // The flag travels as a boolean extra, letting one account screen serve both
            // registering and the other case.
            putExtra("is_register", isRegister)
        }
        activity.startActivityForResult(intent, 1102)
    }

    fun openRegisterUserInfo(activity: Activity, phoneNumber: String?) {
        val intent = Intent(activity, MiraRioRegisterUserInfoActivity::class.java).apply {
            putExtra("mine_phone_st", phoneNumber)
        }
        activity.startActivityForResult(intent, 1103)
    }

    fun openResetPwd(activity: Activity, phoneNumber: String?) {
        val intent = Intent(activity, MiraRioResetPwdActivity::class.java).apply {
            putExtra("mine_phone_st", phoneNumber)
        }
        // This uses its own code, 1104, apart from openRegisterUserInfo's 1103, so the two results
        // can be told apart by request code.
        activity.startActivityForResult(intent, 1104)
    }
}
