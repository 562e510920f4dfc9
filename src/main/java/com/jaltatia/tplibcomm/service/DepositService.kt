/*
 * Declares a contract for working with deposit devices, with no implementation here. Because it
 * extends ARouter's IProvider, an implementation can be registered with the router and fetched
 * through it. Some methods return their answer directly as Boolean, bean or Pair values. The
 * others take a LoadingCallback or DepositListener and report their outcome through it.
 */
package com.jaltatia.tplibcomm.service

import androidx.appcompat.app.AppCompatActivity
import callback2.DepositListener
import callback2.LoadingCallback
import com.alibaba.android.arouter.facade.template.IProvider
import com.jaltatia.tplibcomm.bean.DepositDeviceBean

interface DepositService : IProvider {
    fun reloadDeposits()

    /**
     * Takes a paid flag and, unlike getAllDeposits, returns a nullable Pair, so every caller must
     * handle null.
     */
    fun getDepositDevices(paid: Boolean): Pair<Int, ArrayList<DepositDeviceBean>>?

    fun requestDeposits(callback: LoadingCallback)

    fun setDepositVisible(visible: Boolean)

    fun refreshDeposit(
        depositId: String,
        isPersonal: Boolean,
        callback: LoadingCallback
    )

    fun isDepositPaid(deposit: String): Boolean

    fun updateDepositInfo(
        deposit: String,
        callback: LoadingCallback
    )

    fun queryDepositStatus(deposit: String, callback: DepositListener)
    fun fetchAllDeposits(applyPayOrder: Boolean, callable: LoadingCallback)

    fun hasDeposit(deposit: String): Boolean

    fun setDepositFlag(deposit: String, flag: Boolean)

    fun payDeposit(deposit: String, callable: LoadingCallback)
    fun checkDepositLimit(depositId: String, limit: Int): Boolean
    fun findDeposit(deviceId: String): DepositDeviceBean?
    fun updateDepositState(deviceId: String, state: Boolean): Boolean
    fun renameDeposit(deviceId: String, name: String)
    fun removeDeposit(deviceId: String)
    fun openDepositPage(activity: AppCompatActivity, deviceId: String)
    fun clearDeposits()
    fun releaseDepositCache()
    fun getAllDeposits(): Pair<Int, ArrayList<DepositDeviceBean>>
    fun getDepositDevice(deviceId: String): DepositDeviceBean?
}
