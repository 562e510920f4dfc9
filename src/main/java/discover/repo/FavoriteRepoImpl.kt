/*
 * Keeps in-memory lists of favorite videos, information items and products. The load functions
 * fill these lists from storage, and the remove functions trim them, calling the matching save
 * function with false before dropping an item. The lists are shared singleton state, so a position
 * only means something after the matching load has run. The bulk removers walk a list and remove
 * every item whose isFavor flag is set, reporting each index as it was at the moment of removal.
 */
package discover.repo

import android.content.Context
import com.jaltatia.tpdiscover.bean.loadFavoriteInfoList
import com.jaltatia.tpdiscover.bean.loadFavoriteProductList
import com.jaltatia.tpdiscover.bean.loadFavoriteVideoList
import com.jaltatia.tpdiscover.bean.saveFavoriteInfo
import com.jaltatia.tpdiscover.bean.saveFavoriteProduct
import com.jaltatia.tpdiscover.bean.saveFavoriteVideo
import com.jaltatia.tpdiscover.entity.InformationItem
import com.jaltatia.tpdiscover.entity.Product
import com.jaltatia.tpdiscover.entity.VideoListItem

internal object FavoriteRepoImpl : FavoriteRepo {

    /**
     * Callers get these same ArrayList objects, so they see every clear and removal made here.
     */
    override val favoriteVideoList = arrayListOf<VideoListItem>()
    override val favoriteInfoList = arrayListOf<InformationItem>()
    override val favoriteProductList = arrayListOf<Product>()

    /**
     * Load favorite products
     */
    override fun loadFavoriteProducts(context: Context) {
        // The list is cleared before refilling so that repeated loads do not duplicate entries.
        favoriteProductList.clear()
        favoriteProductList += loadFavoriteProductList(context)
    }

    /**
     * Load favorite videos
     */
    override fun loadFavoriteVideos(context: Context) {
        favoriteVideoList.clear()
        favoriteVideoList += loadFavoriteVideoList(context)
    }

    /**
     * Remove favorite video at position
     */
    override fun removeFavoriteVideo(context: Context, position: Int) {
        // Out-of-range positions, negative ones included, return without touching storage or the
        // list.
        if (position < 0 || position >= favoriteVideoList.size)
            return
        val removeVideo = favoriteVideoList[position]
        // The item is read before removeAt so it can be saved with false; storage is updated
        // first, then memory.
        saveFavoriteVideo(context, removeVideo, false)
        favoriteVideoList.removeAt(position)
    }

    /**
     * Remove favorite information at position
     */
    override fun removeFavoriteInfo(context: Context, position: Int) {
        if (position < 0 || position >= favoriteInfoList.size) {
            return
        }
        val informationItem = favoriteInfoList[position]
        saveFavoriteInfo(context, informationItem, false)
        favoriteInfoList.removeAt(position)
    }

    /**
     * Remove favorite product at position
     */
    override fun removeFavoriteProduct(context: Context, position: Int) {
        if (position < 0 || position >= favoriteProductList.size) {
            return
        }
        val productItem = favoriteProductList[position]
        saveFavoriteProduct(context, productItem, false)
        favoriteProductList.removeAt(position)
    }

    /**
     * Load favorite information
     */
    override fun loadFavoriteInfos(context: Context) {
        favoriteInfoList.clear()
        favoriteInfoList += loadFavoriteInfoList(context)
    }

    /**
     * Remove favorite information items flagged isFavor
     */
    override fun removeFavoriteInfos(context: Context): ArrayList<Int> {
        val list = arrayListOf<Int>()
        var i = 0
        // i is not advanced after a removal, because the next item shifts into index i. Example:
        // with flags [true, false, true], index 0 is removed, the new index 0 is skipped, then
        // index 1 is removed, returning [0, 1].
        while (i < favoriteInfoList.size && i >= 0) {
            if (favoriteInfoList[i].isFavor) {
                removeFavoriteInfo(context, i)
                list.add(i)
            } else {
                i++
            }
        }
        return list
    }

    /**
     * Remove favorite videos flagged isFavor
     */
    override fun removeFavoriteVideos(context: Context): ArrayList<Int> {
        val list = arrayListOf<Int>()
        var i = 0
        // This uses the same shift-aware walk as removeFavoriteInfos, so the returned indices
        // refer to the list at each removal, not to the original order.
        while (i < favoriteVideoList.size && i >= 0) {
            if (favoriteVideoList[i].isFavor) {
                removeFavoriteVideo(context, i)
                list.add(i)
            } else {
                i++
            }
        }
        return list
    }

    /**
     * Remove favorite products flagged isFavor
     */
    override fun removeFavoriteProducts(context: Context): ArrayList<Int> {
        val list = arrayListOf<Int>()
        var i = 0
        // This is the same walk over products; an empty list returns an empty index list without
        // touching storage.
        while (i < favoriteProductList.size && i >= 0) {
            if (favoriteProductList[i].isFavor) {
                removeFavoriteProduct(context, i)
                list.add(i)
            } else {
                i++
            }
        }
        return list
    }
}
