/*
 * Loads the account's cloud space plan and turns it into display values, each in its own LiveData.
 * loadData records the account id and asks for the plan; on success showPlan sets the name, end
 * date and renewal flag. When the plan has a positive capacity, showPlan then asks for the used
 * size and derives a percentage and a full flag. The page is kept weakly so a tap can open the
 * settings page.
 */
package viewmodel

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel2
import app.base.viewmodel.setLoadingStatus
import app.cloudstorage3.ServiceHub
import app.obrazo.DalraNiaManager
import callbacks.ResponseHandler
import cloudstorage.DalraNiaServiceManager
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.DalraNiaUsage
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo
import com.jaltatia.tpserviceimplmodule.dalrania.DalraNiaSettingActivity
import com.jaltatia.util.TPTimeUtils
import com.melsaro.ipc.R.string as StringRes
import java.lang.ref.WeakReference

/**
 * The cloud space page (DalraNiaActivity): the account's cloud space plan from
 * DalraNiaServiceManager (its name, end date and whether it renews: a subscription in use), the
 * account it belongs to, and the share of its capacity in use (DalraNiaManager's space usage); a
 * full space shows the full hint. Tapping the space opens its settings.
 */
class CloudSpaceViewModel : BaseViewModel2() {

    private val autoRenewStatus = MutableLiveData<Boolean>()
    private val showFullHint = MutableLiveData<Boolean>()
    private val productName = MutableLiveData<String>()
    private val validDate = MutableLiveData<String>()
    private val cloudId = MutableLiveData<String>()
    private val usageProgress = MutableLiveData<Float?>()
    /**
     * Weak so the view model, which can outlive its activity, does not keep the activity in
     * memory; null until loadData runs.
     */
    private var page: WeakReference<Activity>? = null

    fun getAutoRenewStatus(): LiveData<Boolean> = autoRenewStatus
    fun getShowFullHint(): LiveData<Boolean> = showFullHint
    fun getProductName(): LiveData<String> = productName
    fun getValidDate(): LiveData<String> = validDate
    fun getCloudId(): LiveData<String> = cloudId
    fun getUsageProgress(): LiveData<Float?> = usageProgress

    fun loadData(activity: Activity) {
        page = WeakReference(activity)
        cloudId.value = ServiceHub.accountService.getAccountId()
        setLoadingStatus("")
        DalraNiaServiceManager.requestServiceInfo(viewModelScope) { code, info ->
            setLoadingStatus(isFinished = true)
            if (code != 0) {
                setLoadingStatus(toastMessage = TPNetworkContext.getErrorMessage(code))
                return@requestServiceInfo
            }
            // A successful reply without a plan leaves name, date, renewal and usage unset.
            if (info != null) {
                showPlan(info)
            }
        }
    }

    private fun showPlan(info: CloudStorageServiceInfo) {
        val app = BaseApplication.getInstance()
        productName.value = info.productName
        val date = TPTimeUtils.getTimeStringFromUTCLong(
            TPTimeUtils.getSimpleDateFormatInGMTByTimeZone(app.getString(StringRes.common_time_format)), info.endTimeStamp
        )
        validDate.value = app.getString(StringRes.cloud_space_valid_until, date)
        autoRenewStatus.value = info.isSubscriptionMealInUse
        val capacity = info.capacity
        // A zero or negative capacity skips the usage request, which also keeps the percentage
        // below from dividing by zero.
        if (capacity <= 0) {
            return
        }
        DalraNiaManager.reqSpaceUsage(viewModelScope, object : ResponseHandler<DalraNiaUsage?> {
            override fun onResponse(code: Int, response: DalraNiaUsage?, message: String) {
                // A reply with no usage returns before the code check; a failed code leaves
                // progress and hint as they were.
                val used = response?.usedSize ?: return
                if (code == 0) {
                    // Used 30 of capacity 120 gives 25; used 150 gives 125, capped to 100, and the
                    // full hint shows because used reaches capacity.
                    usageProgress.value = (used.toFloat() / capacity * 100).coerceAtMost(100f)
                    showFullHint.value = used >= capacity
                }
            }
        })
    }

    fun handleSpaceClick() {
        // Nothing happens if loadData never ran or the activity is gone.
        page?.get()?.let { DalraNiaSettingActivity.launch(it) }
    }
}
