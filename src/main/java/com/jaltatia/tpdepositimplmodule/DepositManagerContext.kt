/*
 * Kotlin façade over the native Deposit library for entrustment data: every public method forwards
 * to a matching private JNI function, sometimes adding a derived argument, and returns that
 * function's result unchanged. The object's initializer loads the native libraries on first
 * access, before any external function can be reached. Any entrustment state, including the
 * database whose location setEntrustInfoDB supplies, lives behind the native calls; the object
 * itself has no properties.
 */
package com.jaltatia.tpdepositimplmodule

import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.DepositDeviceBean

import app.cover.DeviceCover

import app.res.attrs.ServiceLocator

import java.io.File

object DepositManagerContext {

    /**
     * Runs once, on first access to the object; c++_shared is loaded before Deposit so the C++
     * runtime it may depend on is already present. If either load fails, the UnsatisfiedLinkError
     * reaches that first caller and later uses of the object fail with NoClassDefFoundError.
     */
    init {
        System.loadLibrary("c++_shared")
        System.loadLibrary("Deposit")
    }

    fun readEntrustInfoFromDB() {
        readEntrustInfoFromDBNative()
    }

    private external fun readEntrustInfoFromDBNative()
    fun setEntrustInfoDB(account: String) {
        // The native side receives the account together with the database location
        // <filesDir>/entrustInfoDB, so the database stays inside the app's private files
        // directory.
        setEntrustInfoDBNative(account, BaseApplication.getContext().getFilesDir().absolutePath + File.separator + "entrustInfoDB")
    }
    private external fun setEntrustInfoDBNative(account: String, path: String)


    fun clearEntrust(deviceId: String, tag: Boolean): Boolean {
        return entrustClearEntrustDeviceNative(deviceId, tag)
    }
    private external fun entrustClearEntrustDeviceNative(deviceId: String, tag: Boolean): Boolean

    /**
     * The list is built and returned by the native call; this wrapper neither copies nor filters
     * it.
     */
    fun getEntrustSelectDeviceList(): java.util.ArrayList<DeviceCover> {
        return entrustGetDeviceListForEntrustSelectNative()
    }
    private external fun entrustGetDeviceListForEntrustSelectNative(): java.util.ArrayList<DeviceCover>

    fun getEntrustInfoByDeviceId(deviceId: String, tag: Boolean): DepositDeviceBean {
        return entrustGetEntrustInfoByDeviceIdNative(deviceId, tag)
    }
    private external fun entrustGetEntrustInfoByDeviceIdNative(deviceId: String, tag: Boolean): DepositDeviceBean

    fun getOwnerList(): java.util.ArrayList<DepositDeviceBean> {
        return entrustGetOwnerListNative()
    }
    private external fun entrustGetOwnerListNative(): java.util.ArrayList<DepositDeviceBean>

    fun getTrusteeList(): java.util.ArrayList<DepositDeviceBean> {
        return entrustGetTrusteeListNative()
    }
    private external fun entrustGetTrusteeListNative(): java.util.ArrayList<DepositDeviceBean>

    fun isEntrustExist(deviceId: String, account: String): Boolean {
        return entrustIsEntrustExistNative(deviceId, account)
    }
    private external fun entrustIsEntrustExistNative(deviceId: String, account: String): Boolean


    /**
     * Like every req method returning Int, this hands back the native call's integer code as is;
     * nothing in this object interprets it.
     */
    fun reqCancelEntrustment(deviceId: String, tag: Boolean): Int {
        return entrustReqCancelEntrustmentNative(deviceId, tag)
    }
    private external fun entrustReqCancelEntrustmentNative(deviceId: String, tag: Boolean): Int

    fun reqGetEntrustDevVeriCode(cloudUserName: String): Int {
        return entrustReqGetEntrustDevVeriCodeNative(cloudUserName)
    }
    private external fun entrustReqGetEntrustDevVeriCodeNative(cloudUserName: String): Int

    fun reqGetEntrustListAsOwner(): Int {
        return entrustReqGetEntrustListAsOwnerNative()
    }
    private external fun entrustReqGetEntrustListAsOwnerNative(): Int

    fun reqGetEntrustListAsTrustee(): Int {
        return entrustReqGetEntrustListAsTrusteeNative()
    }
    private external fun entrustReqGetEntrustListAsTrusteeNative(): Int

    fun reqGetEntrustListByDevIdsAsOwner(deviceId: String): Int {
        return entrustReqGetEntrustListByDevIdsAsOwnerNative(deviceId)
    }
    /**
     * The wrapper's single deviceId string is passed through unchanged as devIds.
     */
    private external fun entrustReqGetEntrustListByDevIdsAsOwnerNative(devIds: String): Int

    fun reqGetEntrustListByDevIdsAsTrustee(deviceId: String): Int {
        return entrustReqGetEntrustListByDevIdsAsTrusteeNative(deviceId)
    }
    private external fun entrustReqGetEntrustListByDevIdsAsTrusteeNative(devIds: String): Int

    /**
     * Results arrive through the callback, not a return value; when and on which thread it runs is
     * decided by the native code.
     */
    fun reqGetHistoryTrustee(callback: GetDepositHistoryCallBack) {
        entrustReqGetHistoryTrusteeNative(callback)
    }
    private external fun entrustReqGetHistoryTrusteeNative(callback: GetDepositHistoryCallBack)


    /**
     * The count is read from the list at call time and passed beside it, so the native side gets
     * both the list and its length.
     */
    fun reqNewEntrustment(depositDeviceBeans: java.util.ArrayList<DepositDeviceBean>, callback: GetNewDepositResultCallBack) {
        entrustReqNewEntrustmentNative(depositDeviceBeans, depositDeviceBeans.size, callback)
    }
    private external fun entrustReqNewEntrustmentNative(deviceList: java.util.ArrayList<DepositDeviceBean>, deviceListSize: Int, callback: GetNewDepositResultCallBack)

    fun reqTakeOverDevByEntrustCode(entrustCode: String): Int {
        // The device-list parameter is fetched from ServiceLocator on each call, so ServiceLocator
        // must already be initialized, as DepositModuleInit.onInitAhead does.
        return entrustReqTakeOverDevByEntrustCodeNative(entrustCode, ServiceLocator.getDeviceListService().getDeviceListParam())
    }
    private external fun entrustReqTakeOverDevByEntrustCodeNative(entrustCode: String, deviceListParam: String): Int

    fun reqUpdateEntrustment(deviceId: String, value: Int): Int {
        return entrustReqUpdateEntrustmentNative(deviceId, value)
    }
    private external fun entrustReqUpdateEntrustmentNative(deviceId: String, value: Int): Int

    fun reqVerifyEntrustDevVeriCode(verifyCode: String): Int {
        return entrustReqVerifyEntrustDevVeriCodeNative(verifyCode)
    }
    private external fun entrustReqVerifyEntrustDevVeriCodeNative(verifyCode: String): Int



    fun setEntrustInfoAccountByDeviceId(deviceId: String, account: String) {
        entrustSetEntrustInfoAccountByDeviceIdNative(deviceId, account)
    }

    private external fun entrustSetEntrustInfoAccountByDeviceIdNative(deviceId: String, account: String): Unit


    fun setIsEntrustExistByDeviceId(deviceId: String, exists: Boolean) {
        entrustSetIsEntrustExistByDeviceIdNative(deviceId, exists)
    }
    private external fun entrustSetIsEntrustExistByDeviceIdNative(devId: String, exists: Boolean)

}
