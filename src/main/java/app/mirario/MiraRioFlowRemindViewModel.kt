/*
 * Holds the cellular-flow reminder switch and limit as bindable fields, loads them from
 * AppSettings and saves them back when the switch is toggled. It posts a UiModel so the view
 * refreshes its switch.
 */
package app.mirario

import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel2
import settings.AppSettings

class MiraRioFlowRemindViewModel : BaseViewModel2() {
    private val remindSwitch = ObservableField<Boolean>(false)
    private val remindLimit = ObservableField<Int>(0)
    private val uiModel = MutableLiveData<FlowRemindUiModel>()

    fun getRemindSwitch(): ObservableField<Boolean> {
        return remindSwitch
    }

    fun getRemindLimit(): ObservableField<Int> {
        return remindLimit
    }

    fun getUiModel(): LiveData<FlowRemindUiModel> {
        return uiModel
    }

    fun loadParams() {
        val param =  AppSettings.getCellularRemindParams()
        // Only a stored first parameter of exactly 1 counts as on.
        remindSwitch.set(param.getIParam0() == 1)
        remindLimit.set(param.getIParam1())
    }

    fun toggleAndSave() {
        // A null switch compares unequal to false, so it becomes false. The UiModel is posted
        // before saving, and a null limit is saved as 0.
        remindSwitch.set(remindSwitch.get() == false)
        postUiModel(true)
        val on = remindSwitch.get() == true
        val mb = remindLimit.get() ?: 0
        AppSettings.setCellularRemind(on, mb)
    }

    fun postUiModel(updateSwitch: Boolean) {
        val uiModel = FlowRemindUiModel(updateSwitch)
        this.uiModel.postValue(uiModel)
    }
}
