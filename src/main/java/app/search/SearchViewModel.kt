/*
 * Runs a search screen for products or information items, chosen by searchType. search sets
 * resultState to LOADING, queries SearchRepositoryImpl, and ends in NO_RESULT or in SHOW_RESULT
 * with the matching LiveData filled. Recent keywords are loaded into the keywords LiveData and
 * saved from it. searchType must be 0, 1 or 2 before loadRecentSearches, search or
 * saveRecentSearches is called, because its starting value of -1 makes each of them throw
 * NotImplementedError. Thumb-up requests go through DiscoverRepos and report back through
 * ThumbUpCallback, which updates the item and sets thumbUpState.
 */
package app.search

import android.annotation.SuppressLint
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.dialog2.ResultViewModel
import callbacks.ResponseHandler
import com.jaltatia.tpdiscover.bean.loadRecentInfoSearch
import com.jaltatia.tpdiscover.bean.loadRecentProductSearch
import com.jaltatia.tpdiscover.bean.saveFavoriteInfo
import com.jaltatia.tpdiscover.bean.saveRecentInfoSearch
import com.jaltatia.tpdiscover.bean.saveRecentProductSearch
import com.jaltatia.tpdiscover.bean.saveThumbUpItem
import com.jaltatia.tpdiscover.entity.InformationItem
import com.jaltatia.tpdiscover.entity.Product
import com.jaltatia.tplibcomm.app.BaseApplication
import com.melsaro.ipc.R.string as StringRes
import discover.repo.DiscoverRepos
import discover.repo.SearchRepositoryImpl

class SearchViewModel : ResultViewModel() {

    // 0 or 2: product search, 1: information search
    val searchType = MutableLiveData<Int>(-1)
    private val keywordsLiveData = MutableLiveData<MutableList<String>>()
    private val productsLiveData = MutableLiveData<List<Product>>()
    private val infoItemsLiveData = MutableLiveData<List<InformationItem>>()
    val thumbUpState = MutableLiveData<Boolean>()

    init {
        // Starts in RECOMMEND, so the screen shows its default state until the first search.
        resultState.value = ResultState.RECOMMEND
    }

    /**
     * 点赞当前资讯回调
     */
    class ThumbUpCallback(
        private val context: Context,
        private val infoItem: InformationItem,
        private val viewModel: SearchViewModel
    ) : ResponseHandler<Boolean> {

        /**
         * Changes the infoItem given to the constructor in place, so every holder of that object
         * sees the new flags and counts.
         */
        fun onThumbUpResult(code: Int, success: Boolean, message: String) {
            if (success) {

                // The thumb-up flag and the favourite state are written to local storage only on
                // success.
                saveThumbUpItem(context, infoItem.informationUrl, infoItem.isthumbUp, "thumbup_info_history");

                saveFavoriteInfo(context, infoItem, infoItem.isFavor);

                // localThumbUps is recomputed from the server count each time. With thumbUps 5, it
                // becomes 6 when isthumbUp is true and stays 5 otherwise, so repeated callbacks
                // never add twice.
                infoItem.localThumbUps = infoItem.thumbUps;
                if (infoItem.isthumbUp) {
                    infoItem.localThumbUps = infoItem.localThumbUps + 1
                    viewModel.thumbUpState.value = true
                    viewModel.showToast(
                        toastMsg = BaseApplication.getInstance().getString(StringRes.thumbUpSuccess)
                    )
                } else {
                    viewModel.thumbUpState.value = true
                    viewModel.showToast(
                        toastMsg = BaseApplication.getInstance().getString(StringRes.cancelThumbUpSuccess)
                    )
                }
            } else {
                // On failure, isthumbUp is inverted and thumbUpState is set to false, while local
                // storage and localThumbUps are left as they were.
                infoItem.isthumbUp = !infoItem.isthumbUp
                viewModel.thumbUpState.value = false
                // 修改点赞失败发送失败消息
                viewModel.showToast(
                    toastMsg = BaseApplication.getInstance().getString(StringRes.operationFailed)
                )
            }
        }

        override fun onResponse(code: Int, t: Boolean, s: String) {
            onThumbUpResult(code, t!!, s)
        }
    }

    /**
     * These getters return the mutable LiveData objects themselves, so callers can set values on
     * them too.
     */
    val infoItems get() = infoItemsLiveData

    val products get() = productsLiveData
    val keywords get() = keywordsLiveData

    fun loadRecentSearches(context: Context) {
        val keyWordList = when (searchType.value) {
            0, 2 -> loadRecentProductSearch(context)
            1 -> loadRecentInfoSearch(context)
            else -> throw NotImplementedError()
        }
        // The keywords are copied into a mutable list, so they can be edited in place before
        // saveRecentSearches writes them back.
        keywordsLiveData.value = keyWordList.toMutableList()
    }

    @SuppressLint("NullSafeMutableLiveData")
    fun search(keyword: String) {
        resultState.value = ResultState.LOADING

        // Spaces become commas, so "red wine glass" is sent as "red,wine,glass"; other whitespace
        // is kept.
        val trimmedKey = keyword.replace(' ', ',')

        when (searchType.value) {
            0, 2 -> SearchRepositoryImpl.searchProducts(
                viewModelScope,
                trimmedKey,
                object : ResponseHandler<List<Product>?> {
                    override fun onResponse(code: Int, t: List<Product>?, s: String) {
                        // A null or empty reply only sets NO_RESULT; products keeps its previous
                        // results.
                        if (t.isNullOrEmpty()) {
                            /** 搜索结果为空 */
                            resultState.value = ResultState.NO_RESULT
                        } else {
                            productsLiveData.value = t
                            resultState.value = ResultState.SHOW_RESULT
                        }

                    }
                })

            1 -> SearchRepositoryImpl.searchInformation(viewModelScope, trimmedKey, object : ResponseHandler<List<InformationItem>?> {
                override fun onResponse(code: Int, t: List<InformationItem>?, s: String) {
                    if (t.isNullOrEmpty()) {
                        /** 搜索结果为空 */
                        resultState.value = ResultState.NO_RESULT
                    } else {
                        infoItemsLiveData.value = t
                        resultState.value = ResultState.SHOW_RESULT
                    }
                }

            })

            else -> throw NotImplementedError()
        }

    }

    fun updateInfoOperation(
        context: Context,
        infoItem: InformationItem,
        operation: String,
        type: Int
    ) {

        // The request is tagged "INFORMATION", and its result goes to a ThumbUpCallback bound to
        // this infoItem.
        DiscoverRepos.commentRepo.reqThumbUp(
            viewModelScope, operation, "INFORMATION", type,
            ThumbUpCallback(context, infoItem, this))
    }

    fun saveRecentSearches(context: Context) {
        when (searchType.value) {
            // A copy of the current keywords is passed, or null if they were never loaded.
            0, 2 -> saveRecentProductSearch(context, keywordsLiveData.value?.toList())
            1 -> saveRecentInfoSearch(context, keywordsLiveData.value?.toList())
            else -> throw NotImplementedError()
        }
    }

}
