/*
 * Loads three home-screen lists (products, videos, information) with parallel requests and
 * publishes each non-empty result to its own LiveData. loadHomeData first sets the shared page
 * state to LOADING. Each callback then picks the next state from its own result, isFirstLoad and
 * whatever state earlier callbacks left, so the order in which responses arrive affects the final
 * state.
 */
package app.discover.video

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.dialog2.ResultViewModel
import app.dialog2.ResultViewModel.ResultState
import callbacks.ResponseHandler
import com.jaltatia.tpdiscover.entity.PopularInformation
import com.jaltatia.tpdiscover.entity.PopularProduct
import com.jaltatia.tpdiscover.entity.VideoListItem
import discover.repo.DiscoverRepos

class HomeViewModel : ResultViewModel() {

    val productsLiveData = MutableLiveData<List<PopularProduct>>()

    val informationLiveData = MutableLiveData<List<PopularInformation>>()

    val videosLiveData = MutableLiveData<List<VideoListItem>>()

    /**
     * Stays true until any of the three requests returns a non-empty list; while it is true, empty
     * or null responses show an empty result instead of NET_ERROR.
     */
    var isFirstLoad = true

    @SuppressLint("NullSafeMutableLiveData")
    fun loadHomeData() {
        // Setting LOADING first lets an empty response on a refresh tell that no section has
        // succeeded yet in this round.
        resultState.value = ResultState.LOADING
        DiscoverRepos.productRepo.reqGetPopularProducts(viewModelScope, object :
            ResponseHandler<List<PopularProduct>?> {
            override fun onResponse(code: Int, t: List<PopularProduct>?, error: String) {
                // Example on a refresh: products arrive empty while the state is still LOADING,
                // giving NET_ERROR; videos then arrive non-empty and set SHOW_RESULT; an empty
                // information list afterwards sees SHOW_RESULT and keeps it.
                val stateValue = if (t == null || t.isEmpty()) {
                    if (isFirstLoad) {
                        ResultState.SHOW_RESULT
                    } else {
                        if (resultState.value != ResultState.SHOW_RESULT)
                            ResultState.NET_ERROR
                        else
                            ResultState.SHOW_RESULT
                    }
                } else {
                    // Any section with data clears the flag, so later empty rounds can report
                    // NET_ERROR.
                    isFirstLoad = false
                    productsLiveData.value = t!!
                    ResultState.SHOW_RESULT
                }
                // LiveData.setValue must run on the main thread, so this handler relies on being
                // called there.
                resultState.value = stateValue
            }
        })
        DiscoverRepos.videoRepo.reqGetPopularVideos(viewModelScope, object :
            ResponseHandler<List<VideoListItem>?> {
            override fun onResponse(code: Int, t: List<VideoListItem>?, error: String) {
                val stateValue = if (t == null || t.isEmpty()) {
                    if (isFirstLoad) {
                        ResultState.SHOW_RESULT
                    } else {
                        if (resultState.value != ResultState.SHOW_RESULT)
                            ResultState.NET_ERROR
                        else
                            ResultState.SHOW_RESULT
                    }
                } else {
                    isFirstLoad = false
                    videosLiveData.value = t!!
                    ResultState.SHOW_RESULT
                }
                resultState.value = stateValue
            }
        })
        DiscoverRepos.informationRepo.reqGetPopularInformation(viewModelScope, object :
            ResponseHandler<List<PopularInformation>?> {
            override fun onResponse(code: Int, t: List<PopularInformation>?, error: String) {
                val stateValue = if (t == null || t.isEmpty()) {
                    if (isFirstLoad) {
                        ResultState.SHOW_RESULT
                    } else {
                        if (resultState.value != ResultState.SHOW_RESULT)
                            ResultState.NET_ERROR
                        else
                            ResultState.SHOW_RESULT
                    }
                } else {
                    isFirstLoad = false
                    informationLiveData.value = t!!
                    ResultState.SHOW_RESULT
                }
                resultState.value = stateValue
            }
        })
    }

    /**
     * Starts in SHOW_RESULT, so the page is in neither a loading nor an error state before
     * loadHomeData is called.
     */
    init {
        resultState.value = ResultState.SHOW_RESULT
        isFirstLoad = true
    }
}
