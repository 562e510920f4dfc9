/*
 * Loads the information list for a type through the repository and turns each response into a
 * ResultState, while exposing items and keywords as LiveData. Thumb-up and favorite actions are
 * sent or saved here, and their outcomes are posted to favorResult and thumbUpResult.
 * ThumbUpCallback saves the thumb-up on success and recomputes the displayed count, or undoes the
 * flag the adapter flipped when the request fails. isFirstLoad stays true until the first
 * non-empty result arrives.
 */
package information.ui

import android.annotation.SuppressLint
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.dialog2.ResultViewModel
import callbacks.ResponseHandler
import com.jaltatia.tpdiscover.bean.InfoBeanListResult
import com.jaltatia.tpdiscover.bean.saveFavoriteInfo
import com.jaltatia.tpdiscover.bean.saveThumbUpItem
import com.jaltatia.tpdiscover.entity.InformationItem
import com.jaltatia.tplibcomm.app.BaseApplication
import com.melsaro.ipc.R.string as StringRes
import discover.repo.DiscoverRepos

class InformationViewModel : ResultViewModel() {
    internal val informationItems = MutableLiveData<List<InformationItem>>()
    internal val keywords = MutableLiveData<ArrayList<String>>()
    /**
     * While true, a null response shows the default result view instead of a network error.
     */
    internal  var isFirstLoad = true

    private val favorResultData: MutableLiveData<Boolean> = MutableLiveData()
    val favorResult: LiveData<Boolean>
        get() = favorResultData
    private val thumbUpResultData: MutableLiveData<Boolean> = MutableLiveData()
    val thumbUpResult: LiveData<Boolean>
        get() = thumbUpResultData


    init {
        resultState.value = ResultState.SHOW_RESULT
        isFirstLoad = true
    }

    @SuppressLint("NullSafeMutableLiveData")
    fun loadInformation(type: String) {
        // Set before the request so the UI shows loading until onResponse replaces the state.
        resultState.value = ResultState.LOADING
        DiscoverRepos.informationRepo.reqGetInformationList(viewModelScope, type, callback = object : ResponseHandler<InfoBeanListResult?> {
            override fun onResponse(i: Int, result: InfoBeanListResult?, error: String) {
                resultState.value = when {
                    isFirstLoad && result == null -> ResultState.SHOW_RESULT // 首次加载出错，显示默认布局
                    result == null -> ResultState.NET_ERROR // 网络错误
                    // An empty or missing list leaves informationItems and keywords unchanged and
                    // clears no flags.
                    result.information.isNullOrEmpty() -> ResultState.NO_RESULT // 无结果
                    else -> {
                        isFirstLoad = false
                        informationItems.value = result.information
                        // Null keywords become an empty list, so observers never receive null
                        // here.
                        keywords.value = result.keywords ?: arrayListOf()
                        ResultState.SHOW_RESULT
                    }
                }
            }
        })
    }

    fun sendOperation(context: Context, infoItem: InformationItem, operation: String, i: Int) {
        // The Int i is passed in the same slot where the adapter passes item.id for its favorite
        // request.
        DiscoverRepos.commentRepo.reqThumbUp(viewModelScope, operation, "INFORMATION", i,
            ThumbUpCallback(context, infoItem, this))
    }

    fun saveFavorite(context: Context, infoItem: InformationItem, boolean: Boolean) {
        saveFavoriteInfo(context, infoItem, boolean)
        // The value is posted after the item is saved, so observers see a state that is already
        // stored.
        favorResultData.value = boolean
    }

    internal class ThumbUpCallback(private val context: Context, private val infoItem: InformationItem, private val viewModel: InformationViewModel) :
        ResponseHandler<Boolean> {
        override fun onResponse(i: Int, result: Boolean, error: String) {
            if (result) {
                saveThumbUpItem(context, infoItem.informationUrl, infoItem.isthumbUp, "thumbup_info_history")
                saveFavoriteInfo(context, infoItem, infoItem.isFavor)
                // Same rule as the adapter's payload bind: the base count, plus one if the item is
                // thumbed up. Example: thumbUps 9 and thumbed gives 10.
                infoItem.localThumbUps = infoItem.thumbUps
                if (infoItem.isthumbUp) {
                    infoItem.localThumbUps = infoItem.localThumbUps + 1
                    viewModel.showToast(toastMsg = BaseApplication.instance.getString(StringRes.thumb_up_success))
                } else {
                    viewModel.showToast(toastMsg = BaseApplication.instance.getString(StringRes.thumb_up_cancel))
                }
                viewModel.thumbUpResultData.value = true
            } else {
                // Roll back the local toggle when the request fails
                infoItem.isthumbUp = !infoItem.isthumbUp
                viewModel.thumbUpResultData.value = false
                viewModel.showToast(toastMsg = BaseApplication.instance.getString(StringRes.thumb_up_failed))
            }
        }
    }


}
