/*
 * Sends a new tag order through DalraNiaManager.reorderTags. Code 0 publishes true on order; any
 * other code shows the error text as a toast and publishes nothing.
 */
package dalrania

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel2
import app.obrazo.DalraNiaManager
import com.jaltatia.filelistplaybackimpl.bean.TagOrderBean
import com.jaltatia.tpnetworkutil.TPNetworkContext

class TagOrderViewModel : BaseViewModel2() {
    private val orderLiveData = MutableLiveData<Boolean>()
    val order: LiveData<Boolean>
         get() = orderLiveData

    /** 保存标签排序 */
    fun saveTagOrder(list: ArrayList<TagOrderBean>){
        updateBaseUIState("")
        // The callback dismisses the loading state before it checks the code, so the state closes
        // on success and on failure alike.
        DalraNiaManager.reorderTags(viewModelScope,list) { errorCode ->
            updateBaseUIState(dismissLoading = true)
            if (errorCode == 0){
                orderLiveData.value = true
            }else{
                updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(errorCode))
            }
        }
    }
}
