/*
 * Edits and saves the push-time plan of an account-wide push config. syncPlanDraft copies the plan
 * of the held config into an editable draft, and savePushPlan sends a copy of the config carrying
 * the chosen plan, keeping it as the held config only when the server reports success. setPushInfo
 * must run before syncPlanDraft, which reads its plan from pushInfo.
 */
package ralrorex

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel2
import app.base.viewmodel.setLoadingStatus
import app.base.viewmodel.setLoadingState
import cloudstorage.PelreRexServiceManagerImpl
import com.jaltatia.ipc.bean.PlanBean
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceexportmodule.bean.CloudAccountDimensionPushBean

/**
 * ViewModel for Cloud Push Plan (云存储-智能提醒服务推送计划).
 */
class CloudPushPlanViewModel : BaseViewModel2() {

    private var pushInfo = CloudAccountDimensionPushBean()
    private val saveResultLiveData = MutableLiveData<Boolean>()
    private var selectedPlan = PlanBean()
    /**
     * Kept as one instance: syncPlanDraft overwrites its fields in place, so anyone holding this
     * reference sees the new values.
     */
    private val planDraft = PlanBean()

    fun getPushInfo(): CloudAccountDimensionPushBean = pushInfo

    fun setPushInfo(info: CloudAccountDimensionPushBean) {
        pushInfo = info
    }

    fun getSaveResultLiveData(): LiveData<Boolean> = saveResultLiveData

    fun getPlanDraft(): PlanBean = planDraft

    fun getSelectedPlan(): PlanBean = selectedPlan

    fun syncPlanDraft() {
        // selectedPlan then points at the held config's own plan object, while the draft gets
        // copies of its values, with the enable flag passed as 1 or 0.
        selectedPlan = pushInfo.pushPlan
        planDraft.init(
            selectedPlan.getStartHour(),
            selectedPlan.getStartMin(),
            selectedPlan.getEndHour(),
            selectedPlan.getEndMin(),
            selectedPlan.getWeekdays(),
            if (selectedPlan.isPlanEnable) 1 else 0
        )
    }

    fun savePushPlan(planBean: PlanBean) {
        // Changing a copy leaves pushInfo as it was if the update fails.
        val newPushInfo = pushInfo.copy()
        newPushInfo.pushPlan = planBean

        setLoadingStatus("")
        PelreRexServiceManagerImpl.updateAccountDimensionPush(
            viewModelScope,
            newPushInfo
        ) { error ->
            setLoadingStatus(isFinished = true)
            if (error == 0) {
                setPushInfo(newPushInfo)
                saveResultLiveData.setValue(true)
            } else {
                saveResultLiveData.setValue(false)
                setLoadingStatus(toastMessage = TPNetworkContext.getErrorMessage(error))
            }
        }
    }
}
