package com.jaltatia.ipc.ui.account

import android.view.View
import android.widget.TextView
import com.jaltatia.tpaccountexportmodule.bean.UserBean
import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombine
import com.melsaro.ipc.R
import natives.ShadowIPCAppContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The older account password screen (a rule no live screen holds): the current password of the
 * signed-in account is checked against the accounts signed in on this phone, with no cloud call;
 * a wrong one stays on the first step with "incorrect", the right one moves on to the new password.
 */
@RunWith(RobolectricTestRunner::class)
class AccountModifyActivityTest {

    @After
    fun tearDown() = ShadowIPCAppContext.reset()

    @Test
    fun oldPasswordIsCheckedAgainstThePhonesLoginHistory() {
        ShadowIPCAppContext.setCloudLogin("owner@example.com",
            listOf(UserBean("other@example.com", "other-pass-9", ""), UserBean("owner@example.com", "old-pass-123", "")))
        val activity = Robolectric.buildActivity(AccountModifyActivity::class.java).setup().get()
        val pwd = activity.findViewById<TPCommonEditTextCombine>(R.id.account_modify_pwd_et)
        val step = activity.findViewById<TextView>(R.id.account_modify_step_tv)
        val confirm = activity.findViewById<View>(R.id.account_modify_long_btn)

        pwd.clearEditText.setText("other-pass-9")
        confirm.performClick()
        assertEquals(activity.getString(R.string.account_old_pwd_incorrect), pwd.underHintTv.text.toString())
        assertEquals(activity.getString(R.string.account_input_old_pwd), step.text.toString())

        pwd.clearEditText.setText("old-pass-123")
        confirm.performClick()
        assertEquals(activity.getString(R.string.account_set_new_pwd), step.text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.account_modify_forget_layout).visibility)
    }
}
