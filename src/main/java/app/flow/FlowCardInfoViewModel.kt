/*
 * Loads one flow card for a device and derives the colour and text shown for its remaining data or
 * days. For devices that are not cloud devices, fetchCardInfo reads FlowCardCache directly. For
 * cloud devices it opens the base loading state, requests the card list, picks one card by builtin
 * flag, selectedIccId or in-use status, and posts it to infoLiveData only on success. syncIccInfo
 * and bindCardToDevice run an order request first and then re-enter fetchCardInfo, so they read
 * the iccID of whatever card infoLiveData already holds. The companion functions are stateless
 * helpers: getRemainStatus reduces a card to a FlowCardRemainStatusBean, and getRemainStatusLabel
 * maps that bean to a colour and a string.
 */
package app.flow

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel2
import com.melsaro.ipc.R.color as ColorRes
import app.cloudstorage3.ServiceHub
import com.melsaro.ipc.R.string as StringRes
import app.flowcard2.FlowCardCache
import app.flowcard2.cloudFlowCardReqUpgradeableList
import app.flowcard2.cloudReqGetFlowCardInfo
import app.flowcard2.findByCardType
import app.flowcard2.findByIccId
import app.flowcard2.findByUseStatus
import app.flowcard3.hasLifeTimePackage
import app.flowcard3.isLandscapePage as isLandscape
import app.flowcard3.isPackageActive
import app.flowcard3.isSecondaryPackageId
import callbacks.ResponseHandler
import cloudstorage.CloudOrderManager
import com.jaltatia.log.TPLog
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceexportmodule.bean.FlowCardInfoBean
import com.jaltatia.tpserviceexportmodule.bean.FlowCardRemainStatusBean
import com.jaltatia.tpserviceexportmodule.bean.FlowPackageInfoBean
import com.jaltatia.util.TPTimeUtils
import com.jaltatia.util.TPTransformUtils
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import androidx.core.content.ContextCompat
class FlowCardInfoViewModel : BaseViewModel2() {

    /**
     * Set by fetchCardInfo; syncIccInfo and bindCardToDevice read its iccID and fall back to an
     * empty string while it holds no value.
     */
    val infoLiveData = MutableLiveData<FlowCardInfoBean>()

    /**
     * When true, the cloud path of fetchCardInfo picks the card of type builtin and ignores
     * selectedIccId.
     */
    var builtin: Boolean = false

    /**
     * Set to true after a successful free-trial activation and to false after a failed one;
     * outside code sees it read-only through loadingState.
     */
    private val loadingLiveData = MutableLiveData<Boolean>()

    /**
     * Empty means no card is chosen, so the cloud path falls back to the card in use; the cache
     * path passes the value to findCard as it is.
     */
    var selectedIccId = ""

    val loadingState: LiveData<Boolean> get() = loadingLiveData

    /**
     * Stores the list in the shared FlowCardCache only when errCode is 0; on failure the cache
     * keeps its earlier value and nothing is reported.
     */
    fun loadUpgradeableItems() {
        viewModelScope.cloudFlowCardReqUpgradeableList { errCode, list ->
            if (errCode == 0) {
                FlowCardCache.getInstance().upgradeableItems = list
            }
        }
    }

    /**
     * Passing requestLoading = false lets a caller that has already opened the loading state, such
     * as syncIccInfo, reload without opening it a second time.
     */
    fun fetchCardInfo(
        isCloudDevice: Boolean,
        cloudDeviceID: String,
        requestLoading: Boolean = true,
    ) {
        // The cache path sets the value synchronously and touches no loading state, so
        // requestLoading has no effect here.
        if (!isCloudDevice) {
            // 直接从缓存读取
            infoLiveData.value =
                FlowCardCache.getInstance().findCard(
                    cloudDeviceID,
                    selectedIccId
                )
        } else {
            if (requestLoading) {
                updateBaseUIState("")
            }
            TPLog.d("FlowCardInfoViewModel", "-infoBean.iccID")
            viewModelScope.cloudReqGetFlowCardInfo(
                cloudDeviceID
            ) { retCode, result ->
                val infoBean = when {
                    builtin -> {
                        findByCardType(result, "builtin")
                    }

                    selectedIccId.isNotEmpty() -> {
                        findByIccId(result, selectedIccId)
                    }

                    else -> {
                        findByUseStatus(result, "inUse")
                    }
                }
                TPLog.d("FlowCardInfoViewModel", infoBean.iccID)
                // Every branch ends the loading state with needLoadStatus = true, opened by
                // updateBaseUIState("").
                when (retCode) {
                    // Only code 0 publishes the chosen card; every other code leaves infoLiveData
                    // as it was.
                    0 -> {
                        updateBaseUIState(dismissLoading = true)
                        infoLiveData.value =
                            infoBean
                    }

                    -80013 -> {
                        // -80013 closes loading silently, unlike the else branch, which also shows
                        // a toast.
                        updateBaseUIState(dismissLoading = true)
                    }

                    else -> {
                        // Any other code shows the network error message for retCode as a toast.
                        updateBaseUIState(dismissLoading = true, showToastMsg = TPNetworkContext.getErrorMessage(retCode)
                        )
                    }
                }
            }
        }
    }

    /**
     * Queries orders for the current card's iccID; onRequest opens the loading state, so the
     * success path reloads with requestLoading = false and lets fetchCardInfo's callback close it.
     */
    fun syncIccInfo(cloudDeviceID: String) {
        val iccId = infoLiveData.value?.iccID.orEmpty()
        CloudOrderManager.queryOrderByIccId(
            viewModelScope,
            iccId,
            object : ResponseHandler<String> {
                override fun onRequest() {
                    updateBaseUIState("")
                }

                override fun onResponse(errCode: Int, res: String, error: String) {
                    if (errCode == 0) {
                        fetchCardInfo(
                            true,
                            cloudDeviceID,
                            false
                        )
                    } else {
                        // A failed order query never reaches fetchCardInfo, so the loading state
                        // must be closed here.
                        updateBaseUIState(dismissLoading = true, showToastMsg = TPNetworkContext.getErrorMessage(errCode)
                        )
                    }
                }
            }
        )
    }

    /**
     * Activates a free trial for the current card's iccID, using the alias of the device info
     * found for this device and channel, then reloads the card on success.
     */
    fun bindCardToDevice(cloudDeviceID: String, channelId: Int) {
        val childDevInfoById =
            ServiceHub.devInfoService.getDeviceInfo(cloudDeviceID, channelId, 0)
        // On success fetchCardInfo is called with the default requestLoading = true, so it opens
        // the loading state once more before its callback closes it.
        updateBaseUIState("")
        val iccId = infoLiveData.value?.iccID.orEmpty()
        // The !! on childDevInfoById throws NullPointerException if getDeviceInfo returned null.
        CloudOrderManager.activateFreeTrial(
            viewModelScope,
            iccId,
            cloudDeviceID,
            childDevInfoById!!.getAlias()
        ) { errCode ->
            if (errCode == 0) {
                // Raised before the reload starts; nothing in this class resets it to false after
                // a successful reload.
                loadingLiveData.value = true
                fetchCardInfo(
                    true,
                    cloudDeviceID
                )
            } else {
                // The failure path resets the flag and also closes the loading state opened above.
                loadingLiveData.value = false
                updateBaseUIState(dismissLoading = true, showToastMsg = TPNetworkContext.getErrorMessage(errCode, 4)
                )
            }
        }
    }

    companion object {
        /**
         * Delegates the formatting of a megabyte amount to TPTransformUtils.getSizeStringFromMB.
         */
        fun formatSizeMb(numInMB: Double): String {
            return TPTransformUtils.getSizeStringFromMB(numInMB)
        }

        /**
         * Returns a colour int and display text. Unlimited cards show lifetime validity first.
         * Otherwise they show remaining days in the normal colour when isRemainingDayWarning is
         * true, and in the alert colour when it is false, with "unavailable" text for negative
         * days. Cards that are not unlimited show "unavailable" when the flag is false; otherwise
         * they show remainingDay formatted as a size.
         */
        fun getRemainStatusLabel(
            context: Context,
            remainStatus: FlowCardRemainStatusBean,
        ): Pair<Int, String> {
            if (remainStatus.isHasUnlimitedPackage) {
                return if (remainStatus.isHasLifeTimePackage) {
                    Pair(
                        ContextCompat.getColor(context, ColorRes.flow_card_status_normal),
                        context.getString(StringRes.flow_card_lifetime_valid)
                    )
                } else if (remainStatus.isRemainingDayWarning) {
                    Pair(
                        ContextCompat.getColor(context, ColorRes.flow_card_status_normal),
                        context.getString(
                            StringRes.flow_card_remaining_days,
                            remainStatus.remainingDay.toInt().toString()
                        )
                    )
                } else {
                    // A negative count reads as unavailable; a count of 0 still shows the
                    // remaining-days text with 0 in the alert colour.
                    if (remainStatus.remainingDay < 0) {
                        Pair(
                            ContextCompat.getColor(context, ColorRes.flow_card_status_alert),
                            context.getString(StringRes.flow_card_unavailable)
                        )
                    } else {
                        Pair(
                            ContextCompat.getColor(context, ColorRes.flow_card_status_alert),
                            context.getString(
                                StringRes.flow_card_remaining_days,
                                remainStatus.remainingDay.toInt().toString()
                            )
                        )
                    }
                }
            } else {
                return if (!remainStatus.isRemainingDayWarning) {
                    Pair(
                        ContextCompat.getColor(context, ColorRes.flow_card_status_alert),
                        context.getString(StringRes.flow_card_unavailable)
                    )
                } else {
                    Pair(
                        ContextCompat.getColor(context, remainStatus.remainingDay.let {
                            // remainingDay is formatted below as megabytes, so zero or less (for
                            // example 0.0) picks the alert colour, and any positive amount picks
                            // the normal colour.
                            if (it > 0) ColorRes.flow_card_status_normal else ColorRes.flow_card_status_alert
                        }),
                        context.getString(
                            StringRes.flow_card_remaining_flow,
                            formatSizeMb(remainStatus.remainingDay)
                        )
                    )
                }
            }
        }

        /**
         * Parses endDate as yyyyMMdd, takes the end-of-day millis for that calendar date and
         * subtracts the current time, giving whole days left.
         */
        fun getRemainingDays(infoBean: FlowPackageInfoBean): Int {
            val calendar = TPTimeUtils.getCalendarInGMTByTimeZone()
            calendar.time = TPTimeUtils.getDateInGMTByTimeZone(
                "yyyyMMdd",
                infoBean.endDate
            )
            val endTime = TPTimeUtils.getEndTimeMillis(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
            )
            // The calendar is reused here only to read the current instant in milliseconds.
            calendar.time = Date()
            val diffTime = endTime - calendar.timeInMillis
            // 86400000 is milliseconds per day, and integer division truncates toward zero: 36
            // hours left gives 1, and 12 hours past the end also gives 0.
            return (diffTime / 86400000).toInt()
        }

        // Largest remaining day count among active packages, never below 0
        fun getMaxRemainingDays(infoBeanList: ArrayList<FlowPackageInfoBean>): Int {
            // Starting at 0 also makes an empty list, or a list with no active package, return 0.
            var maxDays = 0
            for (infoBean in infoBeanList) {
                if (infoBean.isPackageActive()) {
                    val days = getRemainingDays(infoBean)
                    if (days >= maxDays) {
                        maxDays = days
                    }
                }
            }
            return maxDays
        }

        /**
         * Builds the status consumed by getRemainStatusLabel. An active first unlimited package
         * gives a day count; otherwise the status carries the remaining data summed over active
         * packages and bags.
         */
        fun getRemainStatus(infoBean: FlowCardInfoBean): FlowCardRemainStatusBean {
            // On landscape pages both lists must be empty. Otherwise only packageList is checked,
            // so a card with no packages but an active bag holding remaining data skips this early
            // return.
            if (if (infoBean.isLandscape()) {
                infoBean.packageList.isEmpty() && infoBean.bagList.isEmpty()
            } else {
                infoBean.packageList.isEmpty()
            } && getUsingPackage(infoBean).remainFlowSize <= 0
            ) {
                return FlowCardRemainStatusBean(
                    false,
                    false,
                    0.0,
                    false,
                )
            }
            val unlimitedPackages = getUnlimitedPackages(infoBean)
            // Only the first unlimited package's active flag chooses this branch, while the day
            // count is the maximum over every active unlimited package.
            return if (unlimitedPackages.isNotEmpty() &&
                unlimitedPackages[0].isPackageActive()
            ) {
                val maxRemainingDay = getMaxRemainingDays(unlimitedPackages)
                // A lifetime package takes precedence over any day count.
                if (infoBean.hasLifeTimePackage()) {
                    FlowCardRemainStatusBean(
                        true,
                        false,
                        maxRemainingDay.toDouble(),
                        true
                    )
                } else if (maxRemainingDay > 3) {
                    // More than 3 days, for example 10, sets the second argument to true; 0 to 3
                    // days, for example 2, sets it to false.
                    FlowCardRemainStatusBean(
                        true,
                        true,
                        maxRemainingDay.toDouble(),
                        false
                    )
                } else if (maxRemainingDay >= 0 && maxRemainingDay < 4) {
                    FlowCardRemainStatusBean(
                        true,
                        false,
                        maxRemainingDay.toDouble(),
                        false
                    )
                } else {
                    FlowCardRemainStatusBean(
                        true,
                        false,
                        -1.0,
                        false
                    )
                }
            } else {
                // The remaining data here is the summed remainFlowSize from getUsingPackage,
                // counting bags as well as packages.
                FlowCardRemainStatusBean(
                    false,
                    true,
                    getUsingPackage(infoBean).remainFlowSize,
                    false
                )
            }
        }

        /**
         * Scans only packageList, never bagList, and keeps packages of type unlimitedYear or those
         * whose packageId isSecondaryPackageId accepts, in list order.
         */
        private fun getUnlimitedPackages(bean: FlowCardInfoBean): ArrayList<FlowPackageInfoBean> {
            val result = ArrayList<FlowPackageInfoBean>()
            bean.packageList.forEach {
                if (TextUtils.equals(
                    it.packageType,
                    "unlimitedYear"
                ) || isSecondaryPackageId(it.packageId)) {
                    result.add(it)
                }
            }
            return result
        }

        /**
         * Collects active entries from both lists and folds them into one summed bean; inactive
         * entries contribute nothing.
         */
        fun getUsingPackage(infoBean: FlowCardInfoBean): FlowPackageInfoBean {
            val usingList = ArrayList<FlowPackageInfoBean>()
            infoBean.packageList.forEach {
                if (it.isPackageActive()) {
                    usingList.add(it)
                }
            }
            infoBean.bagList.forEach {
                if (it.isPackageActive()) {
                    usingList.add(it)
                }
            }
            return sumUsingPackages(usingList)
        }

        /**
         * Adds the three sizes entry by entry, so 1024 and 512 MB remaining give 1536. An empty
         * list gives all three totals as 0.0, and every other field takes the constructor's
         * defaults.
         */
        fun sumUsingPackages(usingList: ArrayList<FlowPackageInfoBean>): FlowPackageInfoBean {
            var packageSize = 0.0
            var usedFlowSize = 0.0
            var remainFlowSize = 0.0
            for (elem in usingList) {
                packageSize += elem.packageSize
                usedFlowSize += elem.usedFlowSize
                remainFlowSize += elem.remainFlowSize
            }
            return FlowPackageInfoBean(
                packageSize = packageSize,
                usedFlowSize = usedFlowSize,
                remainFlowSize = remainFlowSize
            )
        }
    }
}
