/*
 * Backs the hot-question and search views. loadHotProblems and searchProblems each send a request
 * through MineManagerImpl and, on errorCode 0, publish the list before switching searchState, so
 * an observer of the state can read the matching list value. Any non-zero code becomes NET_ERROR
 * and leaves the lists as they were.
 */
package app.feedback

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel2
import callbacks.ResponseHandler
import com.jaltatia.tplibcomm.bean.FeedbackProblemBean
import mine.manager.MineManagerImpl

/**
 * @description 热门问题与问题搜索数据模型
 */
class FeedbackProblemViewModel : BaseViewModel2() {

    /**
     * The page can also write this through setSearchState, so between a response and a manual
     * switch the last writer wins.
     */
    private val searchState = MutableLiveData<SearchState>()
    private val hotProblems = MutableLiveData<List<FeedbackProblemBean>>()
    private val searchResults = MutableLiveData<List<FeedbackProblemBean>>()

    fun loadHotProblems() {
        MineManagerImpl.cloudReqGetHotQuestionList(
            viewModelScope,
            object : ResponseHandler<List<FeedbackProblemBean>> {
                override fun onResponse(errorCode: Int, res: List<FeedbackProblemBean>, error: String) {
                    if (errorCode == 0) {
                        hotProblems.value = res
                        searchState.value = SearchState.HOT
                    } else {
                        searchState.value = SearchState.NET_ERROR
                    }
                }
            })
    }

    fun searchProblems(keyword: String) {
        MineManagerImpl.requestFeedbackQuestionList(
            viewModelScope,
            keyword,
            object : ResponseHandler<List<FeedbackProblemBean>> {
                override fun onResponse(errorCode: Int, res: List<FeedbackProblemBean>, error: String) {
                    if (errorCode == 0) {
                        // An empty result sets NO_RESULT without clearing searchResults, which
                        // keeps the previous search's list.
                        if (res.isNotEmpty()) {
                            searchResults.value = res
                            searchState.value = SearchState.SHOW_RESULT
                        } else {
                            searchState.value = SearchState.NO_RESULT
                        }
                    } else {
                        searchState.value = SearchState.NET_ERROR
                    }
                }
                override fun onRequest() {
                }
            })
    }

    fun getHotProblems(): LiveData<List<FeedbackProblemBean>> = hotProblems

    /**
     * Falls back to a new empty list before the first successful load, so callers never get null.
     */
    fun getHotProblemsValue(): List<FeedbackProblemBean> {
        return hotProblems.value ?: ArrayList()
    }

    fun getSearchResults(): LiveData<List<FeedbackProblemBean>> = searchResults

    fun getSearchResultsValue(): List<FeedbackProblemBean> {
        return searchResults.value ?: ArrayList()
    }

    fun getSearchState(): LiveData<SearchState> = searchState

    /**
     * Lets the page change the shown mode, for example back to HOT, without a request.
     */
    fun setSearchState(newState: SearchState) {
        searchState.value = newState
    }

    enum class SearchState {
        NO_RESULT, SHOW_RESULT, HOT, NET_ERROR
    }
}
