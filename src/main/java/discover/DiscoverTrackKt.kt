/*
 * Turns events reported to FavoriteShareManager into analytics records for an Activity.
 * Registering assigns new callback objects to the manager's callback properties. Each object
 * builds a string parameter map and records it through trackEvent, using a string resource as the
 * entry ID. The Activity the callbacks were registered from supplies those strings and is passed
 * with every record. Most callbacks drop events whose duration is zero or negative. The delete and
 * update callbacks also accept -1. The sync, clear, search-keyword and error callbacks never look
 * at duration.
 */
package discover

import android.app.Activity
import app.favorite.FavoriteShareManager
import com.jaltatia.tpdatastatistics.DataRecordUtils

fun Activity.registerTracking() {
    this.registerDiscoverTracking()
}

/**
 * trackEvent only forwards to recordEvent. It requires a map, while recordEvent falls back to an
 * empty one.
 */
fun Activity.trackEvent(entryID: String, params: HashMap<String, String>) {
    this.recordEvent(entryID, params)
}

fun Activity.recordEvent(entryID: String, params: HashMap<String, String> = HashMap()) {
    // The Activity itself is handed to DataRecordUtils together with the entry ID and parameters.
    DataRecordUtils.trackEntranceClick(entryID, this, params)
}
private fun Activity.registerDiscoverTracking(){
    FavoriteShareManager.apply {
        // Each anonymous object calls getString and trackEvent on the Activity this extension ran
        // on, so it keeps a reference to that Activity while the manager holds the callback.
        favoriteCallback = (object : FavoriteShareManager.FavoriteCallback{
            override fun onItemAdded(duration: Long) {
                // A duration of 0 or less is dropped without any record.
                if (duration <= 0) return
                val params = hashMapOf("duration" to duration.toString())
                val instance = FavoriteShareManager
                // sortMode is a one-shot flag. The first added or removed event after it is set
                // adds an "enid" entry and clears it. For example, with sortMode true and duration
                // 1500 the map is duration "1500" plus enid, and sortMode becomes false.
                if (instance.sortMode){
                    params["enid"] = getString(R.string.discover_live_more)
                    instance.sortMode = false
                }
                trackEvent(getString(R.string.discover_tab_video), params)
            }

            override fun onItemRemoved(duration: Long) {
                if (duration <= 0) return
                val params = hashMapOf("duration" to duration.toString())
                val instance = FavoriteShareManager
                // This reads the same flag as onItemAdded, so whichever of the two fires first
                // consumes it, each with its own enid string.
                if (instance.sortMode){
                    params["enid"] = getString(R.string.discover_info_more)
                    instance.sortMode = false
                }
                trackEvent(getString(R.string.discover_tab_info), params)
            }

            override fun onItemClicked(duration: Long) {
                if (duration <= 0) return
                val params = hashMapOf("duration" to duration.toString())
                trackEvent(getString(R.string.discover_tab_discover), params)
            }

            override fun onItemSelected(duration: Long) {
                if (duration <= 0) return
                val params = hashMapOf("duration" to duration.toString())
                trackEvent(getString(R.string.discover_tab_recommend), params)
            }
        })

        favoriteListener = (object :FavoriteShareManager.FavoriteListener{
            override fun onFavoriteDelete(duration: Long) {
                // Only positive durations and -1 pass this check. A -1 is recorded as the string
                // "-1", while 0 and other negatives are dropped.
                if (duration <= 0 && duration != -1L) return
                val params = hashMapOf("duration" to duration.toString())
                trackEvent(getString(R.string.discover_product_more), params)
            }

            override fun onFavoriteUpdate(
                model: String,
                productId: Int,
                curTab: Int,
                productUrl: String,
                duration: Long
            ) {
                if (duration <= 0 && duration != -1L)return
                val params = hashMapOf<String,String>()
                    .apply {
                        put("model", model)
                        put("id", productId.toString())
                        // The incoming tab index is zero-based and is recorded one-based, so
                        // curTab 0 becomes "1".
                        put("cur", (curTab + 1).toString())
                        put("url", productUrl)
                    }
                // Unlike onFavoriteDelete, a -1 here leaves the duration key out of the record
                // entirely.
                if (duration != -1L) {
                    params["duration"] = duration.toString()
                }
                trackEvent(getString(R.string.discover_recommend_product), params)
            }

            override fun onFavoriteAdd(
                title: String,
                productId: Int,
                curTab: Int,
                infoUrl: String,
                duration: Long
            ) {
                // This check is stricter than the update callback: -1 is dropped here.
                if (duration <= 0) return
                val params = hashMapOf<String, String>()
                    .apply {
                        put("title", title)
                        put("id", productId.toString())
                        put("cur", (curTab + 1).toString())
                        put("url", infoUrl)
                        put("duration", duration.toString())
                    }
                trackEvent(getString(R.string.discover_recommend_info), params)
            }

            override fun onFavoriteRemove(
                title: String,
                productId: Int,
                curTab: Int,
                videoUrl: String,
                duration: Long
            ) {
                if (duration <= 0 ) return
                val params = hashMapOf<String,String>()
                    .apply {
                        put("title", title)
                        put("id", productId.toString())
                        put("cur", (curTab + 1).toString())
                        put("url", videoUrl)
                        put("duration", duration.toString())
                    }
                trackEvent(getString(R.string.discover_recommend_live), params)
            }

            // Both records are sent with an empty parameter map. The entry strings are the same
            // ones onItemAdded and onItemRemoved use as "enid" values.
            override fun onFavoriteSync() {
                recordEvent(getString(R.string.discover_live_more))
            }

            override fun onFavoriteClear() {
                recordEvent(getString(R.string.discover_info_more))
            }
        })

        clickCallback = (object : FavoriteShareManager.ClickCallback{
            override fun onClick(title: String, productId: Int, infoUrl: String, duration: Long) {
                // Card clicks need a positive duration and record the title, id, URL and duration.
                if (duration <= 0) return
                val params = hashMapOf<String, String>()
                    .apply {
                        put("title", title)
                        put("id", productId.toString())
                        put("url", infoUrl)
                        put("duration", duration.toString())
                    }
                trackEvent(getString(R.string.discover_videos_card), params)
            }
        })

        exposureCallback = (object : FavoriteShareManager.ExposureCallback{
            override fun onExposure(title: String, id: Int, type: String, infoUrl: String, duration: Long) {
                // Exposure records also carry the type string alongside the title, id, URL and
                // duration.
                if (duration <= 0) return
                val params = hashMapOf<String, String>()
                    .apply {
                        put("title",title)
                        put("id",id.toString())
                        put("url",infoUrl)
                        put("duration",duration.toString())
                        put("type",type)
                    }
                trackEvent(getString(R.string.discover_info_card), params)
            }

            override fun onExposureEnd(keyWord: String) {
                // This record is made for any keyword, even an empty one, with the keyword as its
                // only parameter.
                val params = hashMapOf<String, String>()
                    .apply {
                        put("keyWord", keyWord)
                    }
                trackEvent(getString(R.string.discover_info_search), params)
            }
        })

        reportCallback = (object : FavoriteShareManager.ReportCallback{
            override fun onReportEvent(className: String, classSubName: String, id: Int, productName: String, productModel: String, productUrl: String, duration: Long) {
                // Report events need a positive duration. Model and product name are stored under
                // separate keys, in a different order from the parameter list.
                if (duration <= 0) return
                val params = hashMapOf<String, String>()
                    .apply {
                        put("className", className)
                        put("classSubName", classSubName)
                        put("id", id.toString())
                        put("model", productModel)
                        put("productName", productName)
                        put("url", productUrl)
                        put("duration", duration.toString())
                    }
                trackEvent(getString(R.string.discover_product_card), params)
            }

            override fun onReportError(keyWord: String) {
                // Like onExposureEnd, this records only the keyword, here under the product search
                // entry.
                val params = hashMapOf<String, String>()
                    .apply {
                        put("keyWord", keyWord)
                    }
                trackEvent(getString(R.string.discover_product_search), params)
            }
        })
    }
}
