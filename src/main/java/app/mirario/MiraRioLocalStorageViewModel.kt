/*
 * Toggles a saved local-storage preference and posts a UiModel so the screen refreshes its switch.
 */
package app.mirario

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel2
import com.jaltatia.storage.SPUtils
import com.jaltatia.tplibcomm.app.BaseApplication

class MiraRioLocalStorageViewModel : BaseViewModel2() {

    private val uiModel = MutableLiveData<LocalStorageUiModel>()
    /**
     * SharedPreferences key used by both the read and the write in toggleLocalStorage.
     */
    val storageKey = "mine_tool_local_storage"

    fun getUiModel(): LiveData<LocalStorageUiModel> {
        return uiModel
    }

    fun toggleLocalStorage() {
        // An unset key reads as true, so the first toggle stores false. The posted UiModel always
        // carries true, which signals a refresh rather than the new value.
        val localStorage =
            BaseApplication.BASEINST.let {
                SPUtils.getBoolean(BaseApplication.BASEINST, storageKey, true)
            }
        BaseApplication.BASEINST.let {
            SPUtils.putBoolean(
                BaseApplication.BASEINST,
                storageKey,
                !localStorage
            )
        }
        postUiModel(true)
    }

    fun postUiModel(switchLocalStorage: Boolean) {
        val uiModel = LocalStorageUiModel(switchLocalStorage)
        this.uiModel.postValue(uiModel)
    }

    data class LocalStorageUiModel(
        val switchLocalStorage: Boolean = false
    ) {

        override fun toString(): String {
            return "MiraRioLocalStorageUIModel(switchLocalStorage=$switchLocalStorage)"
        }
    }
}
