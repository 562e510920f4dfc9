/*
 * Backs a favorites screen with three tabs: tab 0 holds products, tab 1 videos and tab 2
 * information. Each tab's list lives in DiscoverRepos.favoriteRepo, and the getters read it from
 * there on every call. In selection mode each item's isFavor flag acts as its checkbox, and
 * selectAll and the toggle methods keep favorCount as the number of checked items over all three
 * lists. Removals go to the repository first and then publish the affected keys on the LiveData
 * for that tab.
 */
package app.favorite2

import android.content.Context
import android.util.SparseArray
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.dialog2.ResultViewModel
import com.jaltatia.tpdiscover.entity.InformationItem
import com.jaltatia.tpdiscover.entity.Product
import com.jaltatia.tpdiscover.entity.VideoListItem
import discover.repo.DiscoverRepos
import java.lang.ref.WeakReference

class FavoriteViewModel : ResultViewModel(){
    companion object {
    }
    //    ------------------------------------------- liveData -------------------------------------
    val productUpdates = MutableLiveData<ArrayList<Int>>()
    /**
     * Like productUpdates, these carry the keys removed by the latest removal for their tab; a
     * single removal sends a one-element list.
     */
    val informationUpdates = MutableLiveData<ArrayList<Int>>()
    val videoUpdates = MutableLiveData<ArrayList<Int>>()

//    ------------------------------------------- 变量 -----------------------------------------
    var viewRefs: SparseArray<WeakReference<View>> = SparseArray<WeakReference<View>>()
    private var isSelectionMode: Boolean = false
    /**
     * Counts checked items over products, videos and information together, not per tab; selectAll
     * rebuilds it and the toggles move it by one.
     */
    private var favorCount: Int = 0

    //    =========================== getter =======================================
    fun getFavoriteProductList(): ArrayList<Product> =
        DiscoverRepos.favoriteRepo.favoriteProductList

    fun getFavoriteInfoList(): ArrayList<InformationItem> =
        DiscoverRepos.favoriteRepo.favoriteInfoList

    fun getFavoriteVideoList(): ArrayList<VideoListItem> =
        DiscoverRepos.favoriteRepo.favoriteVideoList

    fun isSelectionMode(): Boolean = isSelectionMode

    fun getProductLiveData(): LiveData<ArrayList<Int>> = productUpdates

    fun getInformationLiveData(): LiveData<ArrayList<Int>> = informationUpdates

    fun getVideoLiveData(): LiveData<ArrayList<Int>> = videoUpdates

    fun getFavorCount(): Int = favorCount
    //    =========================== setter =======================================
    fun setSelectionMode(v: Boolean) {
        isSelectionMode = v
    }

    fun setFavorCount(v: Int) {
        favorCount = v
    }

//    ------------------------------------------- 业务 -----------------------------------------
    fun loadFavorites(context: Context) {
        // Loads run in sequence, products first; the getters above read whatever lists the
        // repository holds.
        DiscoverRepos.favoriteRepo.loadFavoriteProducts(context)
        DiscoverRepos.favoriteRepo.loadFavoriteInfos(context)
        DiscoverRepos.favoriteRepo.loadFavoriteVideos(context)
    }

    fun clearFavorites() {
        getFavoriteProductList().forEach { it.isFavor = false }
        getFavoriteInfoList().forEach { it.isFavor = false }
        getFavoriteVideoList().forEach { it.isFavor = false }
    }

    /**
     * Tab order is 0 products, 1 videos, 2 information; an empty list or a tab outside 0..2 yields
     * true because no unchecked item is found.
     */
    fun isAllFavor(tabPos: Int): Boolean {
        when (tabPos) {
            0 -> for (item in getFavoriteProductList()) if (!item.isFavor)
                return false

            1 -> for (item in getFavoriteVideoList()) if (!item.isFavor)
                return false

            2 -> for (item in getFavoriteInfoList()) if (!item.isFavor)
                return false
        }
        return true
    }

    /**
     * Unlike isAllFavor, a tab outside 0..2 yields false because none of the three conditions can
     * match.
     */
    fun isFavoriteListEmpty(tabPos: Int): Boolean {
        return (tabPos == 2 && getFavoriteInfoList().isEmpty()) ||
                (tabPos == 0 && getFavoriteProductList().isEmpty()) ||
                (tabPos == 1 && getFavoriteVideoList().isEmpty())
    }

    /**
     * Sets each item of the chosen tab to isChecked and leaves the other tabs alone, but counts
     * checked items in all three lists. Example: tabPos 0 with three products, isChecked true and
     * one information item already checked gives favorCount 4.
     */
    fun selectAll(isChecked: Boolean, tabPos: Int) {
        // Reset first so the total is rebuilt rather than added to.
        favorCount = 0
        getFavoriteProductList().forEach { item ->
            if (tabPos == 0) item.isFavor = isChecked
            if (item.isFavor) favorCount++
        }
        getFavoriteInfoList().forEach { item ->
            if (tabPos == 2) item.isFavor = isChecked
            if (item.isFavor) favorCount++
        }
        getFavoriteVideoList().forEach { item ->
            if (tabPos == 1) item.isFavor = isChecked
            if (item.isFavor) favorCount++
        }
    }

    // Toggle methods for selection mode
    fun toggleProductFavor(position: Int) {
        // A position outside the list changes neither the flag nor favorCount; otherwise the count
        // follows the new flag, e.g. unchecking a checked item at count 3 gives 2.
        if (position in getFavoriteProductList().indices) {
            getFavoriteProductList()[position].let {
                it.isFavor = !it.isFavor
                if (it.isFavor) favorCount++ else favorCount--
            }
        }
    }

    /**
     * Same rules as toggleProductFavor, applied to the information list (tab 2).
     */
    fun toggleInformationFavor(position: Int) {
        if (position in getFavoriteInfoList().indices) {
            getFavoriteInfoList()[position].let {
                it.isFavor = !it.isFavor
                if (it.isFavor) favorCount++ else favorCount--
            }
        }
    }

    fun toggleVideoFavor(position: Int) {
        if (position in getFavoriteVideoList().indices) {
            getFavoriteVideoList()[position].let {
                it.isFavor = !it.isFavor
                if (it.isFavor) favorCount++ else favorCount--
            }
        }
    }

    // Update methods for liveData
    fun refreshProducts(context: Context) {
        // Publishes the key list returned by the repository's bulk removal; assigning value
        // directly requires the main thread, as LiveData demands.
        productUpdates.value = DiscoverRepos.favoriteRepo.removeFavoriteProducts(context)
    }

    fun refreshInformation(context: Context) {
        informationUpdates.value = DiscoverRepos.favoriteRepo.removeFavoriteInfos(context)
    }

    fun refreshVideos(context: Context) {
        videoUpdates.value = DiscoverRepos.favoriteRepo.removeFavoriteVideos(context)
    }

    /**
     * The repository removal runs before observers are notified, so they receive the id only after
     * that call returns.
     */
    fun removeProductFavor(context: Context, productId: Int) {
        DiscoverRepos.favoriteRepo.removeFavoriteProduct(context, productId)
        productUpdates.value = arrayListOf(productId)
    }

    fun removeInformationFavor(context: Context, key: Int) {
        DiscoverRepos.favoriteRepo.removeFavoriteInfo(context, key)
        informationUpdates.value = arrayListOf(key)
    }

    fun removeVideoFavor(context: Context, key: Int) {
        DiscoverRepos.favoriteRepo.removeFavoriteVideo(context, key)
        videoUpdates.value = arrayListOf(key)
    }
}
