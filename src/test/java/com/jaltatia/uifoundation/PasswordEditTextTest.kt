/*
 * Tests TPCommonEditTextCombine built straight from the application context. The first test
 * installs the password rules and a validator, then checks through the combine's text which edits
 * are kept. The second feeds result codes to setPasswordSecurityView and reads the three strength
 * labels and the hint row.
 */
package com.jaltatia.uifoundation

import android.view.View
import android.widget.TextView
import com.jaltatia.tool.sanitycheck.SanityCheckResult
import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombine
import com.jaltatia.uifoundation.edittext.TPEditTextValidator
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PasswordEditTextTest {

    private fun combine() = TPCommonEditTextCombine(RuntimeEnvironment.getApplication())

    @Test
    fun tooLongOrInvalidInputIsRefusedWhileTyping() {
        val combine = combine()
        combine.setPasswordInterceptRules()
        // The checks run in order: over 4 characters gives INPUT_EC_VALUE_TOO_LONG, a space gives
        // INPUT_EC_INVALID_VALUE, and anything else counts as weak.
        combine.setValidator(TPEditTextValidator { _, text ->
            when {
                text.length > 4 -> SanityCheckResult(TPCommonEditTextCombine.INPUT_EC_VALUE_TOO_LONG, "too long")
                text.contains(' ') -> SanityCheckResult(TPCommonEditTextCombine.INPUT_EC_INVALID_VALUE, "invalid")
                else -> SanityCheckResult(TPCommonEditTextCombine.PASSWORD_STRENGTH_WEAK, "weak")
            }
        })
        val edit = combine.clearEditText
        edit.setText("abcd")
        // Appending makes "abcde", five characters, so the validator answers too-long and the text
        // stays "abcd".
        edit.text!!.append("e")
        assertEquals("abcd", combine.text)
        // "ab c" is within length but has a space, so it is refused and the earlier "abcd" stays.
        edit.setText("ab c")
        assertEquals("abcd", combine.text)
        // "ab" is graded weak, which is accepted.
        edit.setText("ab")
        assertEquals("ab", combine.text)
    }

    @Test
    fun strengthCodesShowOneLabel() {
        val combine = combine()
        // Visibilities are listed in order: weak, middle, strong.
        fun shown(): List<Int> = listOf(R.id.common_edit_text_pwd_weak, R.id.common_edit_text_pwd_middle,
            R.id.common_edit_text_pwd_strong).map { combine.findViewById<TextView>(it).visibility }
        combine.setPasswordSecurityView(TPCommonEditTextCombine.PASSWORD_STRENGTH_NORMAL)
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE), shown())
        // A too-long code leaves the row as it was.
        combine.setPasswordSecurityView(TPCommonEditTextCombine.INPUT_EC_VALUE_TOO_LONG)
        assertEquals(View.VISIBLE, combine.pwdHintLayout.visibility)
        // After the too-long call, STRONG still switches the labels normally.
        combine.setPasswordSecurityView(TPCommonEditTextCombine.PASSWORD_STRENGTH_STRONG)
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE), shown())
        // Any other code hides it.
        combine.setPasswordSecurityView(TPCommonEditTextCombine.INPUT_EC_VALUE_TOO_SHORT)
        assertEquals(View.GONE, combine.pwdHintLayout.visibility)
    }
}
