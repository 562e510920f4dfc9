/*
 * Process-wide registry shared by the discover screens: the host assigns any of seven nullable
 * callback slots, and discover code calls through them, so every call site has to cope with a slot
 * that was never set. Alongside the callbacks it keeps mutable source state (sourceId, sourceName,
 * position) that describes where the current item was opened from, plus the favoriteRefreshNeeded
 * and sortMode flags. Because this is an object, each field is one value shared by all callers for
 * the life of the process.
 */
package app.favorite

import android.app.Activity
import com.jaltatia.tpdiscover.entity.InformationItem
import com.jaltatia.tpdiscover.entity.Product
import com.jaltatia.tpdiscover.entity.SharePlatform
import com.jaltatia.tpdiscover.entity.VideoListItem
import com.jaltatia.tpdiscover.ui.favorite.FavoriteListActivity

/**
 * Holds the discover module's registered callbacks and current source state.
 */
object FavoriteShareManager {

    var activityHooks: ActivityHooks? = null
    var reportCallback: ReportCallback? = null
    var clickCallback: ClickCallback? = null
    var exposureCallback: ExposureCallback? = null
    var favoriteListener: FavoriteListener? = null
    var favoriteCallback: FavoriteCallback? = null
    var shareCallback: ShareCallback? = null

    /**
     * Plain flag with no logic here; resetSource does not clear it, so whoever sets it must clear
     * it.
     */
    var favoriteRefreshNeeded = false
    var sourceId = ""
    var sourceName = ""
    /**
     * -1 is the no-position default that resetSource restores.
     */
    var position = -1
    var sortMode = false

    fun openFavoriteList(activity: Activity) {
        FavoriteListActivity.start(activity)
    }

    /**
     * Restores the three source fields to their defaults; sortMode and favoriteRefreshNeeded keep
     * their values.
     */
    fun resetSource() {
        sourceId = ""
        sourceName = ""
        position = -1
    }

    /**
     * Entering search from a list makes the search the source of what
     * opens from there, until the list sets its own source again.
     */
    fun recordSearchEntry() {
        // position is left as it was, so a list index recorded earlier survives the switch to the
        // search source.
        sourceId = "search"
        sourceName = ""
    }

    interface ShareCallback {
        fun onVideoShared(item: VideoListItem?, platform: SharePlatform)
        fun onProductShared(item: Product?, platform: SharePlatform)
        fun onInformationShared(item: InformationItem?, platform: SharePlatform)
    }

    interface FavoriteCallback {
        fun onItemClicked(itemId: Long)
        fun onItemSelected(selectionId: Long)
        fun onItemAdded(itemId: Long)
        fun onItemRemoved(itemId: Long)
    }

    interface ActivityHooks {
        fun onRegister(activity: Activity)
        fun onNeedLogin(activity: Activity)
        fun isTabEnabled(): Boolean
        fun getToken(): String
    }

    interface ReportCallback {
        fun onReportEvent(eventId: String, channel: String, contentType: Int, itemName: String, category: String, payload: String, timestamp: Long)
        fun onReportError(message: String)
    }

    interface FavoriteListener {
        fun onFavoriteAdd(source: String, type: Int, currentCount: Int, targetName: String, targetId: Long)
        fun onFavoriteRemove(source: String, type: Int, currentCount: Int, targetName: String, targetId: Long)
        fun onFavoriteUpdate(source: String, type: Int, currentCount: Int, targetName: String, targetId: Long)
        fun onFavoriteDelete(targetId: Long)
        fun onFavoriteClear()
        fun onFavoriteSync()
    }

    interface ClickCallback {
        fun onClick(sourceId: String, sourceType: Int, targetName: String, targetId: Long)
    }

    interface ExposureCallback {
        fun onExposure(sourceId: String, sourceType: Int, targetName: String, targetId: String, exposureTime: Long)
        fun onExposureEnd(sourceId: String)
    }
}
