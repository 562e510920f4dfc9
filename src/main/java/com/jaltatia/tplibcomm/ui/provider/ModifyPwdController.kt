/*
 * Declares the password and account operations that a separate implementation supplies, found
 * through ARouter because the interface extends IProvider. Results of login, showDialog,
 * requestToken and fetchInfo come back through a ResponseHandler rather than a return value, while
 * checkPassword returns its answer directly.
 */
package com.jaltatia.tplibcomm.ui.provider

import android.app.Activity
import callbacks.ResponseHandler
import com.alibaba.android.arouter.facade.template.IProvider
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity

interface ModifyPwdController : IProvider {

    /**
     * Defaults to false, so an implementation must override it to report itself as enabled.
     */
    val isEnabled: Boolean
        get() = false
    val isLoggedIn: Boolean

    fun login(username: String, param1: Int, param2: Int, password: String, handler: ResponseHandler<String>)

    fun showDialog(activity: Activity, type: String, param1: Int, param2: Int, handler: ResponseHandler<Int>)

    fun checkPassword(password: String, minLength: Int, maxLength: Int): Boolean

    /**
     * Has an empty default body, as do verifyAccount and sendCode. An implementation that does not
     * override them does nothing and never invokes callback.
     */
    fun modifyPassword(
        activity: CommonBaseActivity<*>?,
        tplinkId: String,
        pwd: String,
        timeout: Long?,
        fromResult: Boolean,
        callback: (() -> Unit)?,
        tag: String
    ) {
    }

    fun requestToken(
        username: String,
        password: String,
        repeatPassword: String,
        param1: Int,
        param2: Int,
        handler: ResponseHandler<String>
    )

    fun verifyAccount(
        activity: CommonBaseActivity<*>?,
        tplinkId: String,
        pwd: String,
        callback: (() -> Unit)?,
        fromResult: Boolean
    ) {
    }

    fun fetchInfo(username: String, handler: ResponseHandler<String>)

    fun sendCode(
        activity: CommonBaseActivity<*>?,
        tplinkId: String,
        pwd: String,
        callback: (() -> Unit)?,
        tag: String
    ) {
    }
}
