/*
 * Exposes deposit operations to other modules through ARouter by delegating each call to
 * DepositManager. Synchronous methods return DepositManager's answer directly, while the callback
 * methods first call onLoading, then run the DepositManager request through RequestExecutor in a
 * fresh Main-dispatcher scope and pass its result to onFinish. checkDepositLimit builds on
 * findDeposit, so permission checks use the local deposit lookup.
 */
package com.jaltatia.tpdepositimplmodule

import android.content.Context

import androidx.appcompat.app.AppCompatActivity

import com.alibaba.android.arouter.facade.annotation.Route
import com.jaltatia.tplibcomm.bean.DepositDeviceBean
import com.jaltatia.tplibcomm.service.DepositService

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

import app.res.attrs.DepositManager

import callback2.DepositListener
import callback2.LoadingCallback

import callbacks.RequestExecutor

import java.util.ArrayList

/**
 * ARouter registers this class under this path; callers obtain the instance as a DepositService
 * provider.
 */
@Route(path = "/Deposit/DepositService")
class DepositServiceImpl : DepositService {

    override fun hasDeposit(deviceId: String): Boolean {
        return DepositManager.isLocalDeposit(deviceId)
    }

    /**
     * The list is filled only when the refreshed count is 0: a count of 0 returns (0, local
     * deposits), while a count of 3 returns (3, empty list).
     */
    override fun getDepositDevices(refresh: Boolean): Pair<Int, ArrayList<DepositDeviceBean>> {
        var totalDepositCount = DepositManager.refreshDepositCount(refresh)
        if (totalDepositCount == 0) {
            var ownedDepositDeviceList = DepositManager.getLocalDepositsFromContext()
            return Pair(totalDepositCount, ownedDepositDeviceList)
        }
        return Pair(totalDepositCount, arrayListOf())
    }

    /**
     * Same branching as getDepositDevices, but the count comes from getDepositTotal and the list
     * from the cloud deposits.
     */
    override fun getAllDeposits(): Pair<Int, ArrayList<DepositDeviceBean>> {
        var totalDepositCount = DepositManager.getDepositTotal()
        if (totalDepositCount == 0) {
            var ownedDepositDeviceList = DepositManager.getCloudDepositsFromContext()
            return Pair(totalDepositCount, ownedDepositDeviceList)
        }
        return Pair(totalDepositCount, arrayListOf())
    }

    override fun updateDepositState(deviceId: String, open: Boolean): Boolean {
        return DepositManager.setAutoDeposit(deviceId, open)
    }

    override fun removeDeposit(account: String) {
        DepositManager.loginDepositAccount(account)
    }

    override fun setDepositFlag(deviceId: String, flag: Boolean) {
        DepositManager.updateDepositFlag(deviceId, flag)
    }

    override fun openDepositPage(activity: AppCompatActivity, tag: String) {
        DepositManager.showDepositTips(activity, tag)
    }

    override fun renameDeposit(deviceId: String, account: String) {
        DepositManager.updateDepositAccount(deviceId, account)
    }

    override fun clearDeposits() {
        DepositManager.clearDepositCache()
    }

    /**
     * Permission is a bit mask tested with AND: permission 6 and limit 4 give 4, so true; limit 8
     * gives 0, so false. An unknown device or a limit of 0 also yields false.
     */
    override fun checkDepositLimit(deviceId: String, limit: Int): Boolean {
        var ownedDepositDeviceBean = findDeposit(deviceId)
        return ownedDepositDeviceBean != null && (ownedDepositDeviceBean.permission.and(limit)) > 0
    }

    /**
     * onLoading runs on the calling thread before the request is scheduled; each call makes its
     * own Main scope, which nothing here keeps or cancels, and onFinish receives
     * getDepositRemainingState's result.
     */
    override fun refreshDeposit(deviceId: String, status: Boolean, callback: LoadingCallback) {
        callback.onLoading()
        RequestExecutor.executeRequestWithScope(
            coroutineScope = CoroutineScope(Dispatchers.Main),
            requestSupplier = {
                DepositManager.getDepositRemainingState(deviceId, status)
            },
            onSuccess = {
                callback.onFinish(it)
            }
        )
    }

    /**
     * Looks the device up among cloud deposits, unlike findDeposit, which uses the local lookup.
     */
    override fun getDepositDevice(deviceId: String): DepositDeviceBean? {
        return DepositManager.findCloudDeposit(deviceId)
    }

    override fun setDepositVisible(visible: Boolean) {
        DepositManager.handleDepositRefresh(visible)
    }

    override fun queryDepositStatus(devId: String, listener: DepositListener) {
        DepositManager.bindDepositListener(devId, listener)
    }

    /**
     * Same loading pattern as refreshDeposit, reporting getDepositState's result.
     */
    override fun updateDepositInfo(deviceId: String, callback: LoadingCallback) {
        callback.onLoading()
        RequestExecutor.executeRequestWithScope(
            coroutineScope = CoroutineScope(Dispatchers.Main),
            requestSupplier = {
                DepositManager.getDepositState(deviceId)
            },
            onSuccess = {
                callback.onFinish(it)
            }
        )
    }

    override fun reloadDeposits() {
        DepositManager.unbindDepositListener()
    }

    /**
     * onFinish receives the count from refreshDepositCount, the same call getDepositDevices makes
     * synchronously.
     */
    override fun fetchAllDeposits(refresh: Boolean, callback: LoadingCallback)  {
        callback.onLoading()
        RequestExecutor.executeRequestWithScope(
            coroutineScope = CoroutineScope(Dispatchers.Main),
            requestSupplier = {
                DepositManager.refreshDepositCount(refresh)
            },
            onSuccess = {
                callback.onFinish(it)
            }
        )
    }

    override fun isDepositPaid(deviceId: String): Boolean  = DepositManager.isCloudDeposit(deviceId)

    override fun requestDeposits(callback: LoadingCallback) {
        callback.onLoading()
        RequestExecutor.executeRequestWithScope(
            coroutineScope = CoroutineScope(Dispatchers.Main),
            requestSupplier = {
                DepositManager.getDepositCountForAccount()
            },
            onSuccess = {
                callback.onFinish(it)
            }
        )
    }

    override fun findDeposit(deviceId: String): DepositDeviceBean? = DepositManager.findLocalDeposit(deviceId)

    /**
     * Same pattern; onFinish receives getDepositStatus's result.
     */
    override fun payDeposit(deviceId: String, callback: LoadingCallback) {
        callback.onLoading()
        RequestExecutor.executeRequestWithScope(coroutineScope = CoroutineScope(Dispatchers.Main), requestSupplier = {DepositManager.getDepositStatus(deviceId)}, onSuccess = {
            callback.onFinish(it)
        })
    }

    override fun releaseDepositCache() {
        DepositManager.refreshLocalDeposits()
    }
    /**
     * The context may be null per the signature and is unused; the provider needs no setup.
     */
    override fun init(context: Context?) {}
}
