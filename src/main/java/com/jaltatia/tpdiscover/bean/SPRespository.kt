/*
 * Keeps the discover module's user state in SharedPreferences through SPUtils. That state is
 * recent product and information search keywords, favorite products, information items and videos,
 * and thumbs-up URLs under a key the caller passes in. Search history is stored as one string
 * joined with backtick characters. The other lists are stored as JSON arrays, read with
 * discoverJson2BeanList and written with discoverBean2Json. Every favorite and thumbs-up save
 * reads the whole stored list, changes it in memory and writes the whole list back, so callers
 * should not interleave saves on the same key.
 */
package com.jaltatia.tpdiscover.bean

import android.content.Context
import com.jaltatia.storage.SPUtils
import com.jaltatia.tpdiscover.entity.InformationItem
import com.jaltatia.tpdiscover.entity.Product
import com.jaltatia.tpdiscover.entity.VideoListItem

/**
 * An empty stored string gives an empty list here, because split would otherwise return one empty
 * element; keywords must not contain a backtick, since it is the separator.
 */
fun loadRecentInfoSearch(context: Context): List<String> {
    val content = SPUtils.getString(context, "search_info_history", "")
    return if (content.isEmpty()) {
        listOf()
    } else {
        content.split('`')
    }
}

fun loadRecentProductSearch(context: Context): List<String> {
    val content = SPUtils.getString(context, "search_product_history", "")
    return if (content.isEmpty()) {
        listOf()
    } else {
        content.split('`')
    }

}

/**
 * The "[]" default makes a missing key parse to an empty list, a null parse result also gives an
 * empty list, and toList returns a read-only copy.
 */
fun loadFavoriteProductList(context: Context): List<Product> {
    val content = SPUtils.getString(context, "favorite_product_history", "[]")
    val result = arrayListOf<Product>()
    discoverJson2BeanList(content, Product::class.java)?.let {
        result.addAll(it)
    }
    return result.toList()
}

fun loadFavoriteInfoList(context: Context): List<InformationItem> {
    val content = SPUtils.getString(context, "favorite_info_history", "[]")
    val result = arrayListOf<InformationItem>()
    discoverJson2BeanList(content, InformationItem::class.java)?.let {
        result.addAll(it)
    }
    return result.toList()
}

fun loadFavoriteVideoList(context: Context): List<VideoListItem> {
    val content = SPUtils.getString(context, "favorite_video_history", "[]")
    val result = arrayListOf<VideoListItem>()
    discoverJson2BeanList(content, VideoListItem::class.java)?.let {
        result.addAll(it)
    }
    return result.toList()

}

/**
 * The backtick goes only between items, so ["a","b"] is stored as "a`b"; a null or empty list
 * stores "", which loadRecentProductSearch reads back as an empty list.
 */
fun saveRecentProductSearch(context: Context, list: List<String>?) {
    val sb = StringBuilder()
    if (!list.isNullOrEmpty()) {
        list.forEachIndexed { index, s ->
            if (index == 0) {
                sb.append(s)
            } else {
                sb.append('`')
                sb.append(s)
            }
        }
    }
    SPUtils.putString(context, "search_product_history", sb.toString())
}

fun saveRecentInfoSearch(context: Context, list: List<String>?) {
    val sb = StringBuilder()
    if (!list.isNullOrEmpty()) {
        list.forEachIndexed { index, s ->
            if (index == 0) {
                sb.append(s)
            } else {
                sb.append('`')
                sb.append(s)
            }
        }
    }
    SPUtils.putString(context, "search_info_history", sb.toString())
}

/**
 * Matches on id alone, while saveFavoriteProduct needs both id and productUrl to match.
 */
fun isFavoriteProduct(context: Context, productId: Int): Boolean {
    val currSp =
        SPUtils.getString(context, "favorite_product_history", "[]")
    discoverJson2BeanList(currSp, Product::class.java)?.let {
        for (p in it) {
            if (p.id == productId) {
                return true
            }
        }
    }
    return false
}

/**
 * An empty url returns false without reading storage.
 */
fun isFavoriteVideo(context: Context, url: String): Boolean {
    if (url.isEmpty()) return false
    val currSp =
        SPUtils.getString(context, "favorite_video_history", "[]")
    discoverJson2BeanList(currSp, VideoListItem::class.java)?.let {
        for (p in it) {
            if (p.videoUrl == url) {
                return true
            }
        }
    }
    return false
}

fun isFavoriteInfo(context: Context, url: String): Boolean {
    if (url.isEmpty()) return false
    val currSp = SPUtils.getString(context, "favorite_info_history", "[]")
    discoverJson2BeanList(currSp, InformationItem::class.java)?.let {
        for (p in it) {
            if (p.informationUrl == url) {
                return true
            }
        }
    }
    return false
}

/**
 * Works as a toggle keyed on id plus productUrl: set=true appends only when no entry matches, and
 * set=false removes the first match; adding something already present, or removing something
 * absent, writes nothing.
 */
fun saveFavoriteProduct(context: Context, product: Product, set: Boolean) {
    val currSp = SPUtils.getString(context, "favorite_product_history", "[]")
    val result = arrayListOf<Product>()
    val list = discoverJson2BeanList(currSp, Product::class.java)
    list?.let {
        result.addAll(it)
    }
    for (p in result) {
        if (p.id == product.id && p.productUrl == product.productUrl) {
            if (!set) {
                // The return right after the removal stops the for-each loop from stepping over a
                // modified list, which would throw ConcurrentModificationException.
                result.remove(p)
                val product = discoverBean2Json(result)
                SPUtils.putString(context, "favorite_product_history", product)
                return
            }
            return
        }
    }
    if (set) {
        result.add(product)
        val sp = discoverBean2Json(result)
        SPUtils.putString(context, "favorite_product_history", sp)
    }
}

/**
 * Same toggle as saveFavoriteProduct, with informationUrl alone as the match key; the shared
 * return leaves the list untouched when set is true and the item already exists.
 */
fun saveFavoriteInfo(context: Context, infoItem: InformationItem, set: Boolean) {
    val currSp = SPUtils.getString(context, "favorite_info_history", "[]")
    val result = arrayListOf<InformationItem>()
    val list = discoverJson2BeanList(currSp, InformationItem::class.java)
    list?.let {
        result.addAll(it)
    }
    for (i in result) {
        if (i.informationUrl == infoItem.informationUrl) {
            if (!set) {
                result.remove(i)
                val infoJson = discoverBean2Json(result)
                SPUtils.putString(context, "favorite_info_history", infoJson)
            }
            return
        }
    }
    if (set) {
        result.add(infoItem)
        val infoJson = discoverBean2Json(result)
        SPUtils.putString(context, "favorite_info_history", infoJson)
    }
}

/**
 * Same toggle, with videoUrl alone as the match key.
 */
fun saveFavoriteVideo(context: Context, videoItem: VideoListItem, set: Boolean) {
    val currSp = SPUtils.getString(context, "favorite_video_history", "[]")
    val result = arrayListOf<VideoListItem>()
    val list = discoverJson2BeanList(currSp, VideoListItem::class.java)
    list?.let {
        result.addAll(it)
    }
    for (i in result) {
        if (i.videoUrl == videoItem.videoUrl) {
            if (!set) {
                result.remove(i)
                val videoJson = discoverBean2Json(result)
                SPUtils.putString(context, "favorite_video_history", videoJson)
            }
            return
        }
    }
    if (set) {
        result.add(videoItem)
        val videoJson = discoverBean2Json(result)
        SPUtils.putString(context, "favorite_video_history", videoJson)
    }
}

/**
 * thumbKeyType is the preference key itself, so each key keeps its own JSON array of URL strings.
 */
fun isItemThumbUp(context: Context, url: String, thumbKeyType: String): Boolean {
    val originContent = SPUtils.getString(context, thumbKeyType, "[]")
    discoverJson2BeanList(originContent, String::class.java)?.let {
        for (item in it) {
            if (item == url) {
                return true
            }
        }
        return false
    }
    return false
}

/**
 * Toggles url in the array stored under thumbKeyType, with the same add-if-absent and
 * remove-first-match rules as the favorite saves.
 */
fun saveThumbUpItem(context: Context, url: String, set: Boolean, thumbKeyType: String) {
    val originContent = SPUtils.getString(context, thumbKeyType, "[]")
    val result = arrayListOf<String>()
    val list = discoverJson2BeanList(originContent, String::class.java)
    list?.let {
        result.addAll(it)
    }
    for (i in result) {
        if (i == url) {
            if (!set) {
                result.remove(i)
                val content = discoverBean2Json(result)
                SPUtils.putString(context, thumbKeyType, content)
                return
            }
            return
        }
    }
    if (set) {
        result.add(url)
        val content = discoverBean2Json(result)
        SPUtils.putString(context, thumbKeyType, content)
    }
}
