/*
 * Holds the cloud tag list for the UI and runs create, rename and delete requests through
 * DalraNiaManager in viewModelScope. Each request opens a UI state with updateBaseUIState(""), and
 * every callback treats code 0 as success. A successful edit shows a toast and then calls
 * loadTags(true), whose callback dismisses the loading state the edit opened and publishes the
 * fresh list through tags.
 */
package dalrania

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel2
import com.melsaro.ipc.R
import app.obrazo.DalraNiaManager
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.DalraNiaTagInfo
import com.jaltatia.tpnetworkutil.TPNetworkContext

class CloudTagViewModel : BaseViewModel2(){
    /**
     * Written only by the loadTags callback on success, so a failed load leaves the last published
     * list in place.
     */
    private val tagsLiveData = MutableLiveData<ArrayList<DalraNiaTagInfo>>()

    val tags: LiveData<ArrayList<DalraNiaTagInfo>>
        get() = tagsLiveData

    /**
     * 加载标签
     * @param isBackLoading 是否后台加载
     */
    fun loadTags(isBackLoading: Boolean = false){
        // Background reloads skip this so a state already opened by an edit is not opened a second
        // time; the dismissal in the callback below closes it either way.
        if (!isBackLoading) {
            updateBaseUIState("")
        }
        DalraNiaManager.reqTagList(viewModelScope) { error, tagList ->
            updateBaseUIState(dismissLoading = true)
            if (error == 0){
                tagsLiveData.value = tagList
            }else{
                updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(error))
            }
        }
    }

    /**
     * 创建标签
     */
    fun createTag(tagName: String){
        updateBaseUIState("")
        DalraNiaManager.reqAddTag(viewModelScope,tagName){error, response ->
            if(error == 0){
                //操作成功提示
                updateBaseUIState(showToastMsg = BaseApplication.getInstance().getString(R.string.cloud_tag_add_success))
                //重新加载标签列表
                loadTags(true)
            }else{
                // On success the dismissal is left to the loadTags callback, so failure is the one
                // path here that dismisses directly.
                updateBaseUIState(dismissLoading = true, showToastMsg = TPNetworkContext.getErrorMessage(error))
            }

        }
    }

    /**
     * 修改重命名标签
     */
    fun renameTag(name: String, id: Long){
        updateBaseUIState("")
        DalraNiaManager.updateTag(viewModelScope, name, id){ errorCode ->
            if(errorCode == 0){
                //操作成功提示
                updateBaseUIState(showToastMsg = BaseApplication.getInstance().getString(R.string.cloud_tag_rename_success))
                //重新加载标签列表
                loadTags(true)
            }else{
                updateBaseUIState(dismissLoading = true, showToastMsg = TPNetworkContext.getErrorMessage(errorCode))
            }
        }
    }

    /**
     * 删除标签
     */
    fun deleteTags(list: ArrayList<Long>){
        updateBaseUIState("")
        DalraNiaManager.deleteTags(viewModelScope, list) { errorCode ->
            if (errorCode == 0){
                //操作成功提示
                updateBaseUIState(showToastMsg = BaseApplication.getInstance().getString(R.string.cloud_tag_delete_success))
                //重新加载标签列表
                loadTags(true)
            } else {
                // Unlike the other failure paths, this shows a fixed message and does not use
                // errorCode.
                updateBaseUIState(dismissLoading = true, showToastMsg = BaseApplication.getInstance().getString(R.string.cloud_tag_delete_failed))
            }
        }
    }

}
