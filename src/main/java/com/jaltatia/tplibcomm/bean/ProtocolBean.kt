/*
 * Feedback host constants, with a chooser that reads two brand string resources through
 * BaseApplication.instance and returns one of three hosts.
 */
package com.jaltatia.tplibcomm.bean

import com.jaltatia.tplibcomm.app.BaseApplication
import app.ids.ResourceIdTable

const val TPW_COMM_FEEDBACK_DOMAIN = "https://support.example"
const val TPW_COMM_FEEDBACK_DOMAIN_FA = "https://feedback-b.example"
const val TPW_COMM_FEEDBACK_DOMAIN_ME = "https://feedback-c.example"
const val FEEDBACK_PROBLEM_LIMIT = 50

// Picks the feedback host that matches the brand strings of the app.
fun getFeedbackDomain(): String {
    // Checks the primary brand first and ignores case, so a match here wins even if the secondary
    // brand also matches.
    return when (BaseApplication.instance.getString(com.melsaro.ipc.R.string.BRAND_NAME_PRIMARY).equals("mercury", true)) {
        true -> TPW_COMM_FEEDBACK_DOMAIN_ME
        // Runs only when the primary brand does not match. Any secondary value other than the
        // literal falls through to the default host.
        false -> when (BaseApplication.instance.getString(com.melsaro.ipc.R.string.BRAND_NAME_SECONDARY).equals("mercury", true)) {
            true -> TPW_COMM_FEEDBACK_DOMAIN_FA
            else -> TPW_COMM_FEEDBACK_DOMAIN
        }
    }
}
