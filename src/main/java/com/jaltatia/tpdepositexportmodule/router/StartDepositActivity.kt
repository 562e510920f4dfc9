/*
 * An ARouter provider contract for opening deposit screens from a caller's Activity: the main
 * page, a page chosen by tag, settings or details for a DepositDeviceBean, or a screen for a
 * result.
 */
package com.jaltatia.tpdepositexportmodule.router

import android.app.Activity

import com.alibaba.android.arouter.facade.template.IProvider
import com.jaltatia.tplibcomm.bean.DepositDeviceBean

interface StartDepositActivity : IProvider {
    fun startDepositForResult(activity: Activity, b:Boolean, i:Int)

    fun startDepositSetting(activity: Activity, bean: DepositDeviceBean)


    fun startDepositMain(activity: Activity)

    fun startDepositPage(activity: Activity, tag:String)

    fun startDepositDetail(activity: Activity, bean:DepositDeviceBean, b:Boolean)
}
