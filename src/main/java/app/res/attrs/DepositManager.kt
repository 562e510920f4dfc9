/*
 * Keeps two lists of deposit entries, one loaded from DepositManagerContext's owner list and one
 * from its trustee list, and counts their remaining time down once a second on a shared Timer.
 * refreshDepositLists reloads either list, posts a bus event for each entry that vanished, and
 * starts or stops the Timer depending on whether any entry is left. Each tick lowers every entry's
 * remainTime, drops expired entries with an event, and tells the single bound listener about the
 * bound device. Most other methods forward to DepositManagerContext or to a ServiceLocator
 * service, and reset wipes all state when the account changes.
 */
package app.res.attrs

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
import android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import app.cover.DeviceCover
import callback2.DepositListener
import com.jaltatia.tpdepositimplmodule.DepositManagerContext
import com.jaltatia.tpdepositimplmodule.GetDepositHistoryCallBack
import com.jaltatia.tpdepositimplmodule.GetNewDepositResultCallBack
import com.jaltatia.tpdepositimplmodule.bean.DepositErrorBean
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.DepositChangeEvent
import com.jaltatia.tplibcomm.bean.DepositDeviceBean
import com.jaltatia.tplibcomm.bean.DeviceForCover
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.uifoundation.dialog.TipsDialog
import devicelist.callback.OrderUpdateCallback
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.CopyOnWriteArrayList
import java.util.function.Consumer
import com.alibaba.android.arouter.launcher.ARouter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object DepositManager {
    private val accountListener : OrderUpdateCallback = AccountStateListener()

    /**
     * Ticks since the timer last started or last asked for a full refresh; startCountdown and
     * stopCountdown set it back to zero.
     */
    private var tickCount = 0
    
    /**
     * Copy-on-write, so an iteration that is already running keeps its snapshot while the timer
     * thread removes entries or a refresh replaces them.
     */
    private val cloudDepositDevices = CopyOnWriteArrayList<DepositDeviceBean>()
    /**
     * Works like the cloud list but is filled from getTrusteeList, and its events use
     * DepositChangeEvent(0, id, false) in place of (1, id, true).
     */
    private val localDepositDevices = CopyOnWriteArrayList<DepositDeviceBean>()
    val entrustCodes = ArrayList<String>()

    /**
     * Set together with listener by bindDepositListener, and cleared together with it by
     * unbindDepositListener and reset.
     */
    private var currentDeviceId: String? = null
    private var listener: DepositListener? = null
    /**
     * Null while no countdown runs; startCountdown always makes a new Timer because a cancelled
     * java.util.Timer cannot schedule again.
     */
    private var timer: Timer? = null
    /**
     * 每秒执行一次计时器，刷新委托剩余时间
     */
    class CountdownTask : TimerTask() {

        /**
         * Each list is walked from its last index down, so removing the current entry never shifts
         * an entry that has not been visited yet. Example: a remainTime of 1500 becomes 500 on one
         * tick and -500 on the next, and only then is the entry evicted with an event; an entry at
         * exactly 0 survives one more tick.
         */
        override fun run() {
            var cloudIt = cloudDepositDevices.size - 1
            while (cloudIt >= 0) {
                val temp: DepositDeviceBean = cloudDepositDevices[cloudIt]
                temp.remainTime = temp.remainTime - 1_000
                //如果剩余时间小于0，此委托过期，需从记录中清除
                if (temp.remainTime < 0) {
                    BaseApplication.getInstance().busManager.postEvent(DepositChangeEvent(1, temp.cloudDeviceId, true))
                    cloudDepositDevices.remove(temp)
                } else if (TextUtils.equals(currentDeviceId, temp.cloudDeviceId)) {
                    listener?.onRemainTimeChanged(temp.remainTime)
                }
                cloudIt--
            }
            var localIt = localDepositDevices.size - 1
            while (localIt >= 0) {
                val temp: DepositDeviceBean = localDepositDevices.get(localIt)
                temp.remainTime = temp.remainTime - 1_000
                //如果剩余时间小于0，此委托过期，需从记录中清除
                if (temp.remainTime < 0) {
                    BaseApplication.getInstance().busManager.postEvent(DepositChangeEvent(0, temp.cloudDeviceId, false))
                    localDepositDevices.remove(temp)
                } else if (TextUtils.equals(currentDeviceId, temp.cloudDeviceId)) {
                    listener?.onRemainTimeChanged(temp.remainTime)
                }
                localIt--
            }
            // Cancelling the Timer from inside its own task lets this run finish and schedules no
            // further runs. Otherwise tickCount climbs to 600 over 600 ticks, and the next tick,
            // about ten minutes after the start, asks for a full refresh and resets the count.
            if (cloudDepositDevices.isEmpty() && localDepositDevices.isEmpty()) {
                stopCountdown()
            } else if (tickCount >= 600) {
                tickCount = 0
                // This pull runs in background coroutines, and when it finishes
                // refreshDepositLists replaces this Timer through startCountdown.
                handleDepositRefresh(true)
            } else {
                ++tickCount
            }
        }
    }

    fun checkEntrustCode(entrustCode: String): Int {
        return DepositManagerContext.reqVerifyEntrustDevVeriCode(entrustCode)
    }

    fun updateDeposit(deviceId: String, value: Int): Int {
        return DepositManagerContext.reqUpdateEntrustment(deviceId, value)
    }

    fun updateDepositAccount(deviceId: String, account: String) {
        DepositManagerContext.setEntrustInfoAccountByDeviceId(deviceId, account)
    }

    fun updateDepositFlag(deviceId: String, flag: Boolean) {
        DepositManagerContext.setIsEntrustExistByDeviceId(deviceId, flag)
    }

    fun isDeviceDeposited(deviceId: String, account: String): Boolean {
        return DepositManagerContext.isEntrustExist(deviceId, account)
    }

    fun getSelectDeviceCount(): Int {
        return DepositManagerContext.getEntrustSelectDeviceList().size
    }

    fun getAccountListener(): OrderUpdateCallback {
        return accountListener
    }

    fun clearDepositCache() {
        DepositManagerContext.readEntrustInfoFromDB()
    }
    
    /**
     * Only one listener is held, so binding again replaces the previous one. A null deviceId
     * matches only entries whose cloudDeviceId is also null, because TextUtils.equals treats two
     * nulls as equal.
     */
    fun bindDepositListener(deviceId: String?, l: DepositListener) {
        currentDeviceId = deviceId
        listener = l
    }

    fun unbindDepositListener() {
        currentDeviceId = null
        listener = null
    }
    
    fun loginDepositAccount(account: String) {
        DepositManagerContext.setEntrustInfoDB(account)
    }
    
    fun setAutoDeposit(id: String, isTime: Boolean): Boolean {
        return DepositManagerContext.clearEntrust(id, isTime)
    }
    
    fun getDepositRemainingState(id: String, isOwner: Boolean): Int {
        return DepositManagerContext.reqCancelEntrustment(id, isOwner)
    }
    
    fun getDepositState(id: String): Int {
        return DepositManagerContext.reqGetEntrustListByDevIdsAsOwner(id)
    }
    
    /**
     * Builds one bean for each selected device, copying its cloud ID and alias and setting the
     * given account, which may be null. An empty selection gives an empty list. The lint
     * suppression covers the forEach call that takes a java.util.function.Consumer.
     */
    @SuppressLint("NewApi")
    fun buildDepositDevices(account: String?): ArrayList<DepositDeviceBean> {
        val depositDeviceBeans = ArrayList<DepositDeviceBean>()
        val deviceForCovers = DepositManagerContext.getEntrustSelectDeviceList()
        deviceForCovers.forEach(
            Consumer { deviceForCover: DeviceForCover ->
                val temp = DepositDeviceBean(deviceForCover.getCloudDeviceID())
                temp.deviceAlias = deviceForCover.getAlias()
                temp.depositAccount = account
                depositDeviceBeans.add(temp)
            })
        return depositDeviceBeans
    }
    
    fun getDepositStatus(id: String): Int {
        return DepositManagerContext.reqGetEntrustListByDevIdsAsTrustee(id)
    }
    
    fun fetchDepositHistory(callback: GetDepositHistoryCallBack) {
        DepositManagerContext.reqGetHistoryTrustee(callback)
    }
    
    fun fetchNewDepositResult(depositDeviceList: ArrayList<DepositDeviceBean>,
                              getNewDepositResult: GetNewDepositResultCallBack) {
        DepositManagerContext.reqNewEntrustment(depositDeviceList, getNewDepositResult)
    }
    
    fun queryEntrustCodeStatus(verifyCode: String): Int {
        return DepositManagerContext.reqTakeOverDevByEntrustCode(verifyCode)
    }

    /**
     * Always requests the trustee list and returns that request's code. When isDockChanged is set,
     * it also asks the device list service to refresh, passing true and no callback.
     */
    fun refreshDepositCount(isDockChanged: Boolean): Int {
        val code: Int = DepositManagerContext.reqGetEntrustListAsTrustee()
        if (isDockChanged) {
            ServiceLocator.getDeviceListService().refreshDeviceList(true, null)
        }
        return code
    }

    fun getDepositTotal(): Int {
        return DepositManagerContext.reqGetEntrustListAsOwner()
    }

    fun getDepositCountForAccount(): Int {
        return DepositManagerContext.reqGetEntrustDevVeriCode(ServiceLocator.getAccountService().getAccountName().orEmpty())
    }

    fun getDevice(deviceID: String, listType: Int): DeviceCover {
        return getDeviceByChannel(deviceID, -1, listType)
    }

    fun getDeviceByChannel(deviceID: String, channelId: Int, listType: Int): DeviceCover {
        return ServiceLocator.getDevInfoService().getDevInfo(deviceID, channelId, listType)
    }

    /**
     * 判断是否为设备的分享者
     *
     * @param deviceID 设备Id
     * @param sharerID 分享者Id
     */
    fun checkShareOwner(deviceID: String, sharerID: String): Boolean {
        return ServiceLocator.getShareService().isShareOwner(deviceID, sharerID)
    }

    /**
     * 封装弹窗
     * 委托处理逻辑
     *
     * @param activity 显示弹窗的Activity
     * @param tag      弹窗标签
     */
    fun showDepositTips(activity: AppCompatActivity, tag: String) {
        // The dialog has a single button with id 2. Any click dismisses it, but only that button
        // opens the main activity with tocloud set to true.
        TipsDialog.newInstance(activity.getString(R.string.deposit_dialog_timeout), "", false, false)
            .addButton(2, activity.getString(R.string.cloudpushmsg_enter_cloudaccount))
            .setOnClickListener { which, dialog ->
                dialog.dismiss()
                if (which == 2) {
                    openMainActivity(activity, true)
                }
            }
            .show(activity.supportFragmentManager, tag)
    }

    /**
     * 刷新当前用户的委托信息
     */
    fun launchMyDepositUpdate() {
        // The owner data is pulled on IO first, so the lists rebuilt afterwards on the main thread
        // see fresh context data. Each call creates a new scope that is not stored anywhere.
        CoroutineScope(Dispatchers.IO).launch {
            //拉取自身委托信息
            getDepositTotal()
            //刷新委托列表
            withContext(Dispatchers.Main) {
                refreshDepositLists(true, true)
            }
        }
    }

    /**
     * 先拉取转委托，再拉取自身的委托
     */
    fun launchOtherDepositUpdate() {
        // Trustee data is pulled before owner data. launchMyDepositUpdate starts its own
        // coroutine, so this one ends without waiting for it.
        CoroutineScope(Dispatchers.IO).launch {
            //拉取转委托信息
            refreshDepositCount(false)
            //拉取自身委托信息
            launchMyDepositUpdate()
        }
    }

    /**
     * Posts one removal event for each entry no longer returned by the context, then replaces the
     * list wholesale, so new entries keep the remainTime the context supplied. Any call that
     * leaves an entry restarts the Timer and zeroes tickCount, even when both flags are false.
     */
    fun refreshDepositLists(refreshCloud: Boolean, refreshLocal: Boolean) {
        if (refreshCloud) {
            //更新云端委托列表
            val cloudDeposits = getCloudDepositsFromContext()
            //检测当前列表是否移除了某些云端委托，应该通过事件总线告知更新界面
            cloudDepositDevices.forEach { temp ->
                var isExist = false
                // return@forEach only ends the current lambda call, so the inner scan keeps going,
                // but isExist stays true once it is set.
                cloudDeposits.forEach { cloudDeposit ->
                    if (TextUtils.equals(temp.cloudDeviceId, cloudDeposit.cloudDeviceId)) {
                        isExist = true
                        return@forEach
                    }
                }
                if (!isExist) {
                    // Removal events are posted on the caller's thread and carry the same values
                    // CountdownTask uses when an entry expires.
                    BaseApplication.getInstance().busManager.postEvent(DepositChangeEvent(1, temp.cloudDeviceId, true))
                    cloudDepositDevices.remove(temp)
                }
            }

            //先清除已有的数据，在添加新的数据
            cloudDepositDevices.clear()
            cloudDepositDevices.addAll(cloudDeposits)
        }
        if (refreshLocal) {
            //更新本地委托列表
            val localDeposits = getLocalDepositsFromContext()
            //检测当前列表是否移除了某些本地委托，应该通过事件总线告知更新界面
            localDepositDevices.forEach { temp ->
                var isExist = false
                localDeposits.forEach { localDeposit ->
                    if (TextUtils.equals(temp.cloudDeviceId, localDeposit.cloudDeviceId)) {
                        isExist = true
                        return@forEach
                    }
                }
                if (!isExist) {
                    BaseApplication.getInstance().busManager.postEvent(DepositChangeEvent(0, temp.cloudDeviceId, false))
                    localDepositDevices.remove(temp)
                }
            }

            //先清除已有的数据，在添加新的数据
            localDepositDevices.clear()
            localDepositDevices.addAll(localDeposits)
        }


        if (cloudDepositDevices.isEmpty() && localDepositDevices.isEmpty()) {
            stopCountdown()
        } else {
            startCountdown()
        }
    }

    fun refreshCloudDeposits() {
        refreshDepositLists(true, false)
    }

    fun refreshLocalDeposits() {
        refreshDepositLists(false, true)
    }

    /**
     * Cancels any running Timer before creating a new one, so at most one countdown runs. The
     * first tick comes one second after the call and then every second.
     */
    fun startCountdown() {
        tickCount = 0
        timer?.cancel()
        timer = Timer()
        timer?.schedule(CountdownTask(), 1000, 1000)
    }

    fun stopCountdown() {
        tickCount = 0
        timer?.cancel()
        timer = null
    }

    fun isCloudDeposit(cloudDeviceId: String): Boolean {
        return findLocalDeposit(cloudDeviceId) != null
    }

    fun isLocalDeposit(cloudDeviceId: String): Boolean {
        return findCloudDeposit(cloudDeviceId) != null
    }

    fun findCloudDeposit(cloudDeviceId: String): DepositDeviceBean? {
        return DepositManagerContext.getEntrustInfoByDeviceId(cloudDeviceId, true)
    }

    fun findLocalDeposit(cloudDeviceId: String): DepositDeviceBean? {
        return DepositManagerContext.getEntrustInfoByDeviceId(cloudDeviceId, false)
    }

    fun getCloudDepositsFromContext(): ArrayList<DepositDeviceBean> {
        return DepositManagerContext.getOwnerList()
    }

    fun getLocalDepositsFromContext(): ArrayList<DepositDeviceBean> {
        return DepositManagerContext.getTrusteeList()
    }

    /**
     * Chooses the message by comparing the size of errorResult with createCount. An empty
     * errorResult gives the all-failed text, with createCount formatted in when it is not 1. With
     * 5 created and 2 errors, the total text is formatted with 3 and 2. When every device failed,
     * a single shared error code gives that code's network message, and mixed codes give the
     * generic retry text.
     */
    fun buildErrorMessage(createCount: Int, errorResult: ArrayList<DepositErrorBean>): String {
        val application: Context = BaseApplication.getInstance()
        val entrustSize: Int = errorResult.size
        return if (entrustSize == 0) {
            if (createCount == 1) {
                application.getString(R.string.deposit_device_all_failed)
            } else {
                application.getString(R.string.deposit_devices_all_failed, createCount)
            }
        } else if (entrustSize != createCount) {
            application.getString(R.string.deposit_success_total, createCount - entrustSize, entrustSize)
        } else {
            val codes = HashSet<Int>()
            errorResult.forEach { depositErrorBean ->
                codes.add(depositErrorBean.errorCode)
            }
            if (codes.size == 1) {
                TPNetworkContext.getErrorMessage(codes.iterator().next())
            } else {
                application.getString(R.string.deposit_devices_all_failed_please_retry)
            }
        }
    }

    /**
     * Stops the timer first so that no further tick is scheduled against the lists being cleared.
     */
    fun reset() {
        stopCountdown()
        currentDeviceId = null
        listener = null
        cloudDepositDevices.clear()
        localDepositDevices.clear()
        entrustCodes.clear()
    }

    /**
     * true runs the background trustee-then-owner pull; false only rebuilds both lists from what
     * the context already holds.
     */
    fun handleDepositRefresh(isAllRefresh: Boolean) {
        if (isAllRefresh) {
            launchOtherDepositUpdate()
        } else {
            refreshDepositLists(true, true)
        }
    }

    /**
     * CLEAR_TOP together with SINGLE_TOP brings an existing main activity to the front and
     * finishes the activities above it; the extras select tab 0 and pass tocloud as
     * setting_need_refresh.
     */
    fun openMainActivity(activity: AppCompatActivity, tocloud: Boolean) {
        ARouter.getInstance().build("/ModuleMain/MainActivity")
            .withFlags(FLAG_ACTIVITY_CLEAR_TOP or FLAG_ACTIVITY_SINGLE_TOP)
            .withInt("tab_index", 0)
            .withBoolean("setting_need_refresh", tocloud)
            .navigation(activity)
    }

    /**
     * 账号变更时清空委托信息
     */
    class AccountStateListener : OrderUpdateCallback {
        /**
         * Calls reset on every notice, whatever isChanged, account or token say, which drops the
         * bound listener, both lists and entrustCodes.
         */
        override fun onAccountChanged(isChanged: Boolean, account: String, token: String) {
            reset();
        }
    }
}
