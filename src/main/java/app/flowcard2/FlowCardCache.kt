/*
 * Caches flow cards per cloud device and answers questions about a device's in-use card and its
 * packages. replaceAllCards fills both the flat allCards list and the per-device map from one
 * batch, but setCardsForDevice writes the map only, so the two can differ. Every lookup reads the
 * map alone, through findCard or the same in-use search.
 */
package app.flowcard2

import android.annotation.SuppressLint
import android.text.TextUtils
import com.jaltatia.manager.BaseSingletonCompanion
import com.jaltatia.tpserviceexportmodule.bean.FlowCardInfoBean
import com.jaltatia.tpserviceexportmodule.bean.FlowCardInfoBeanWithDevID
import com.jaltatia.tpserviceexportmodule.bean.FlowPackageInfoBean
import com.jaltatia.tpserviceimplmodule.bean.FlowCardUpgradeableItemBean
import app.flowcard3.hasLifetimeCardPackage
import app.flowcard3.hasPackageStarted
import app.flowcard3.isPackageActive
import java.util.concurrent.ConcurrentHashMap

class FlowCardCache private constructor() {
    /**
     * Keyed by cloud device ID. The map is concurrent, but the lists in it are plain ArrayLists,
     * and lookups return the cached card objects themselves, so changing a returned card changes
     * the cache.
     */
    val cardsByDevice: MutableMap<String, ArrayList<FlowCardInfoBean>> = ConcurrentHashMap()
    /**
     * Holds the cards of the last batch given to replaceAllCards; setCardsForDevice never updates
     * it.
     */
    val allCards = ArrayList<FlowCardInfoBeanWithDevID>()

    @get:Synchronized
    @set:Synchronized
    var upgradeableItems: List<FlowCardUpgradeableItemBean> = ArrayList()

    fun getInUseCard(cloudDeviceID: String): FlowCardInfoBean = findCard(cloudDeviceID, "")

    /**
     * A null or empty iccID selects the device's first card whose useStatus is "inUse"; otherwise
     * it selects the first card with an equal iccID. Example: with cards A (iccID "1", inUse) and
     * B ("2"), null gives A, "2" gives B and "3" gives an empty card.
     */
    fun findCard(cloudDeviceID: String, iccID: String?): FlowCardInfoBean {
        var res: FlowCardInfoBean? = null
        if (iccID.isNullOrEmpty()) {
            val possibleRes = cardsByDevice[cloudDeviceID]
            if (possibleRes != null) {
                res = possibleRes.find { card -> card.useStatus == "inUse" }
            }
        } else {
            val possibleRes = cardsByDevice[cloudDeviceID]
            if (possibleRes != null) {
                res = possibleRes.find { card -> TextUtils.equals(iccID, card.iccID) }
            }
        }
        // Falls back to an empty card when nothing matches
        return if (res != null) res else FlowCardInfoBean()
    }

    // True when the in-use card has packages passing hasPackageStarted but none passing isPackageActive
    fun hasOnlyFlowPackages(cloudDeviceID: String): Boolean {
        val lifetimePackages = ArrayList<FlowPackageInfoBean>()
        val notLifetimePackages = ArrayList<FlowPackageInfoBean>()
        val card = cardsByDevice[cloudDeviceID]?.let {
            it.find { card -> card.useStatus == "inUse" }
        }
        if (card != null) {
            val packageList = card.packageList
            if (packageList != null) {
                for (pack in packageList) {
                    if (pack.isPackageActive()) {
                        lifetimePackages.add(pack)
                    } else if (pack.hasPackageStarted()) {
                        notLifetimePackages.add(pack)
                    }
                }
            }
        }
        return lifetimePackages.isEmpty() && !notLifetimePackages.isEmpty()
    }

    fun isCardUsable(cloudDeviceID: String): Boolean {
        // An unknown device, or one without an in-use card, runs the check on a fresh empty card.
        return getInUseCard(cloudDeviceID).hasLifetimeCardPackage()
    }

    @SuppressLint("NewApi")
    fun replaceAllCards(cards: ArrayList<FlowCardInfoBeanWithDevID>) {
        allCards.clear()
        allCards.addAll(cards)
        // Each device in the new cards gets its list rebuilt from them; other devices keep theirs.
        cards.forEach { cardsByDevice.remove(it.cloudDeviceId) }
        // Example: cards a(dev1), b(dev2), c(dev1) give dev1 [a, c] and dev2 [b], since each
        // device's first card starts a new list.
        for (card in allCards) {
            val mylist = cardsByDevice[card.cloudDeviceId]
            if (mylist == null || mylist.isEmpty()) {
                cardsByDevice.put(card.cloudDeviceId, arrayListOf<FlowCardInfoBean>(card))
            } else {
                mylist.add(card)
                cardsByDevice.put(card.cloudDeviceId, mylist)
            }
        }
    }

    /**
     * Stores the given list itself, so later changes by the caller show in the cache; allCards is
     * left as it is.
     */
    fun setCardsForDevice(cloudDeviceID: String, cards: ArrayList<FlowCardInfoBean>) {
        cardsByDevice.put(cloudDeviceID, cards)
    }

    companion object : BaseSingletonCompanion<FlowCardCache>() {

        override fun constructInstance(): FlowCardCache {
            return FlowCardCache()
        }

    }
}
