/*
 * Declares ARouter-provided entry points that open account screens from an Activity, several
 * taking a request code for a returned result.
 */
package com.jaltatia.tpaccountexportmodule.router

import android.app.Activity

import com.alibaba.android.arouter.facade.template.IProvider

interface StartAccountActivity : IProvider {

    /**
     * Default arguments in an interface serve Kotlin callers only: Java callers must pass every
     * argument, and implementations cannot redeclare these defaults.
     */
    fun startAccountLoginActivity(
        activity: Activity, requestCode: Int, isFinish: Boolean,
        accountType: String = "", account: String? = null
    )

    fun startAccountRegister(activity: Activity)

    /**
     * eventCallback defaults to an empty string, while terminalUUID and terminalName must always
     * be given.
     */
    fun startTerminalBindActivity(
        activity: Activity,
        requestCode: Int,
        source: String,
        terminalUUID: String,
        terminalName: String,
        eventCallback: String = ""
    )

    fun startAccountSwitch(
        activity: Activity,
        source: String,
        accountState: String,
        thirdPartState: String?
    )

    fun startAccountHome(activity: Activity)

    fun startAccountForResult(activity: Activity, requestCode: Int)

    fun openAccountInfo(activity: Activity, accountName: String?, accountId: String, accountPhone: String?)

    fun openAccountSafety(activity: Activity)

    /**
     * reqId defaults to null, unlike the empty-string defaults used by the other methods here.
     */
    fun startBindActivity(activity: Activity, from: String, requestCode: Int, reqId: String? = null)
}
