package discover.repo

import android.content.Context
import com.jaltatia.tpdiscover.entity.InformationItem
import com.jaltatia.tpdiscover.entity.Product
import com.jaltatia.tpdiscover.entity.VideoListItem

/**
 * The lists are shared mutable state; use the methods below to change them so stored favorites
 * stay in step.
 */
interface FavoriteRepo {

    /**
     * ArrayList of favorite video list
     */
    val favoriteVideoList: ArrayList<VideoListItem>

    /**
     * ArrayList of favorite information list
     */
    val favoriteInfoList: ArrayList<InformationItem>

    /**
     * ArrayList of favorite product list
     */
    val favoriteProductList: ArrayList<Product>

    /**
     * Load favorite products
     */
    fun loadFavoriteProducts(context: Context)

    /**
     * Load favorite videos
     */
    fun loadFavoriteVideos(context: Context)

    /**
     * Remove favorite video at position
     */
    fun removeFavoriteVideo(context: Context, position: Int)

    /**
     * Remove favorite information at position
     */
    fun removeFavoriteInfo(context: Context, position: Int)

    /**
     * Remove favorite product at position
     */
    fun removeFavoriteProduct(context: Context, position: Int)

    /**
     * Load favorite information
     */
    fun loadFavoriteInfos(context: Context)

    /**
     * Remove favorite information items flagged isFavor, returning their positions at removal time
     */
    fun removeFavoriteInfos(context: Context): ArrayList<Int>

    /**
     * Remove favorite videos flagged isFavor, returning their positions at removal time
     */
    fun removeFavoriteVideos(context: Context): ArrayList<Int>

    /**
     * Remove favorite products flagged isFavor, returning their positions at removal time
     */
    fun removeFavoriteProducts(context: Context): ArrayList<Int>
}
