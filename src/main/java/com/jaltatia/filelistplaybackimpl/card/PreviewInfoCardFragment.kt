/*
 * Hosts a row of device cards (cloud storage, intelligent info, visitor history, call record and
 * log) that it finds in its inflated layout, binds to itself, and drives through update and
 * visibility methods called by the host screen. The cloud storage card's event list is polled:
 * `scheduleRefresh` starts a 30-second `Timer`, the timer calls `fetchEventList` with this
 * fragment as the handler, and `onResponse` schedules the next round. The loop stops when a
 * response carries -82423, when the card stops being active, or when the fragment pauses.
 * `updateCardLayout` moves the intelligent info card after or before `ll_infos`, depending on
 * whether that card has anything to show. `onActivityResult` reloads cards after child screens
 * return.
 */
package com.jaltatia.filelistplaybackimpl.card

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.lifecycle.Lifecycle

import app.databinding.PlaybackCardsBinding
import com.melsaro.ipc.R
import callbacks.ResponseHandler

import com.alibaba.android.arouter.facade.annotation.Route
import com.jaltatia.filelistplaybackimpl.card.callrecord.CallRecordCard
import com.jaltatia.filelistplaybackimpl.card.cloudstorage.CloudStorageCard
import com.jaltatia.filelistplaybackimpl.card.intelligent.IntelligentInfoCard
import com.jaltatia.filelistplaybackimpl.card.log.WeldaLorCard
import com.jaltatia.filelistplaybackimpl.card.visitorhistory.VisitorHistoryCard
import com.jaltatia.tplibcomm.ui.fragment.base.CommonBaseFragment
import com.jaltatia.util.TPViewUtils

import java.util.HashMap
import java.util.Timer

import kotlin.concurrent.schedule

/**
 * Registers the fragment with ARouter under this path, so other modules can create it by path.
 */
@Route(path = "/CloudStorage/CloudStorageCardFragment")
class PreviewInfoCardFragment : CommonBaseFragment<PlaybackCardsBinding>(),
    ResponseHandler<String> {

    /**
     * Each card stays null until `initView` runs, and stays null if the layout has no matching id,
     * so every use goes through a safe call.
     */
    private var cloudStorageCard: CloudStorageCard? = null
    private var intelligentInfoCard: IntelligentInfoCard? = null
    private var visitorHistoryCard: VisitorHistoryCard? = null
    private var callRecordCard: CallRecordCard? = null
    private var weldaLorCard: WeldaLorCard? = null

    /**
     * Supplied by the host. While it is unset, `shouldShowVideoAuthDialog` returns false.
     */
    private var onShowVideoAuthDialog: (() -> Boolean)? = null

    private var mContainer: ViewGroup? = null
    private var mView: View? = null
    /**
     * Records whether the intelligent info card currently sits before `ll_infos`, so that
     * `updateCardLayout` reorders the views only when the wanted order changes.
     */
    private var orderNormal = true
    /**
     * Holds at most one pending refresh; `scheduleRefresh` replaces it and `onMyPause` cancels it.
     */
    private var refreshTimer: Timer? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        this.mContainer = container
        mView = super.onCreateView(inflater, container, savedInstanceState)
        // `initView` searches `mView`, so it must run after the view has been created.
        initView()
        return mView
    }

    private fun initView() {
        cloudStorageCard = mView?.findViewById(R.id.cvCloudStorage)
        cloudStorageCard?.bindFragment(this)

        intelligentInfoCard = mView?.findViewById(R.id.cv_intelligent_info)
        intelligentInfoCard?.bindFragment(this)

        visitorHistoryCard = mView?.findViewById(R.id.vh_visitor_history)
        visitorHistoryCard?.bindFragment(this)

        callRecordCard = mView?.findViewById(R.id.crc_call_record)
        // The call record card takes the fragment through `setFragment`. In landscape that method
        // ignores the fragment and leaves its own entry views unset.
        callRecordCard?.setFragment(this)

        weldaLorCard = mView?.findViewById(R.id.cdl_doorbell_log)
        weldaLorCard?.bindFragment(this)
    }

    override fun onResponse(responseCode: Int, res: String, error: String) {
        // A -82423 response returns before scheduling, which ends the polling loop until another
        // response arrives.
        if (responseCode == -82423) {
            return
        }
        scheduleRefresh()
    }

    /**
     * Polling continues only while all of these hold: the card exists, the fragment has an
     * activity, the card is visible, the lifecycle is at least STARTED, and the card reports
     * `canRefresh`.
     */
    val isCardActive: Boolean
        get() {
            val card = cloudStorageCard ?: return false
            return activity != null && card.visibility == View.VISIBLE &&
                lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) && card.canRefresh
        }

    var isIntelligentInfoVisible: Boolean
        get() {
            val card = intelligentInfoCard
            return card != null
                    && card.visibility == View.VISIBLE
        }
        set(visible) {
            // GONE rather than INVISIBLE, so a hidden card gives up its space in the layout.
            TPViewUtils.setVisibility(
                if (visible) View.VISIBLE else View.GONE,
                intelligentInfoCard
            )
        }

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): PlaybackCardsBinding {
        return PlaybackCardsBinding.inflate(inflater, container, false)
    }

    fun refreshIntelligentInfo() {
        intelligentInfoCard?.onPageRefresh()
    }

    /**
     * The cloud storage flag drives the visitor history card as well; `updateVisitorHistory` can
     * later show or hide that card on its own.
     */
    fun setCardsVisibility(
        isIntelligentInfoVisible: Boolean,
        isCloudStorageVisible: Boolean,
        isCallRecordVisible: Boolean,
        isWeldaLorVisible: Boolean
    ) {
        val iIVisibility =
            if (isIntelligentInfoVisible) View.VISIBLE else View.GONE
        val csVisibility =
            if (isCloudStorageVisible) View.VISIBLE else View.GONE
        val crVisibility =
            if (isCallRecordVisible) View.VISIBLE else View.GONE
        val dlVisibility =
            if (isWeldaLorVisible) View.VISIBLE else View.GONE

        TPViewUtils.setVisibility(iIVisibility, intelligentInfoCard)
        TPViewUtils.setVisibility(
            csVisibility,
            cloudStorageCard,
            visitorHistoryCard
        )
        TPViewUtils.setVisibility(crVisibility, callRecordCard)
        TPViewUtils.setVisibility(dlVisibility, weldaLorCard)
    }

    fun setOnShowVideoAuthDialog(onShowVideoAuthDialog: () -> Boolean) {
        this.onShowVideoAuthDialog = onShowVideoAuthDialog
    }

    fun shouldShowVideoAuthDialog(): Boolean {
        return onShowVideoAuthDialog?.invoke() ?: false
    }

    /**
     * Cancelling first keeps repeated responses from stacking timers. For example, responses 10 s
     * apart leave a single fetch, due 30 s after the second response.
     */
    private fun scheduleRefresh(delayMs: Long = 30 * 1000L) { // 30s
        refreshTimer?.cancel()
        refreshTimer = null
        if (!isCardActive) {
            return
        }

        val timer = Timer()
        // The task runs on the timer's own thread, so it posts to the UI thread before touching
        // views. If the activity is gone, nothing is posted.
        timer.schedule(delay = delayMs) {
            activity?.runOnUiThread {
                // The check is repeated because the card may have been hidden or the fragment
                // stopped during the 30 s wait.
                if (isCardActive) {
                    cloudStorageCard?.fetchEventList(this@PreviewInfoCardFragment)
                }
            }
        }
        refreshTimer = timer
    }

    override fun onMyPause() {
        super.onMyPause()
        // Nothing restarts polling on resume; a fresh response to `onResponse` is needed.
        refreshTimer?.cancel()
        refreshTimer = null
    }

    /** Reloads the cloud storage card's records, as a return from the cloud playback does. */
    fun refreshCloudStorageCard() {
        cloudStorageCard?.reloadRecords()
    }

    fun updateCloudStorage(deviceId: String, channelID: Int) {
        cloudStorageCard?.onDeviceChanged(deviceId, channelID)
    }

    fun updateVisitorHistory(deviceId: String, channelID: Int, isShow: Boolean) {
        TPViewUtils.setVisibility(if (isShow) View.VISIBLE else View.GONE, visitorHistoryCard)
        if (isShow) {
            visitorHistoryCard?.onDeviceChanged(deviceId, channelID, true)
        }
    }

    fun updateCallRecord(deviceId: String, channelID: Int) {
        callRecordCard?.bindDevice(deviceId, channelID)
    }

    fun updateWeldaLor(deviceId: String, channelID: Int) {
        weldaLorCard?.bindDevice(deviceId, channelID)
    }

    fun updateIntelligentInfo(deviceId: String, channelID: Int, listType: Int) {
        intelligentInfoCard?.setDevice(deviceId, listType, channelID)
    }

    /**
     * When the intelligent card has no data, no error and no pending load, and the order is still
     * normal, `ll_infos` is moved in front of it. Once the card loads, fails or gets data, the
     * normal order returns. Repeated calls in the same state do nothing.
     */
    fun updateCardLayout() {
        val card = intelligentInfoCard
        if (card != null) {
            if (!card.hasData() && !card.hasError() && !card.isLoading()) {
                if (orderNormal) {
                    reorderCards(false)
                    orderNormal = false
                }
            } else {
                if (!orderNormal) {
                    reorderCards(true)
                    orderNormal = true
                }
            }
        }
    }

    /**
     * Both views are removed and then re-added at the end of `ll_infos`'s parent, so they become
     * its last two children in the chosen order.
     */
    private fun reorderCards(normal: Boolean) {
        val llInfos = mView?.findViewById<LinearLayout>(R.id.ll_infos)
        if (llInfos != null) {
            val parent = llInfos.parent as? ViewGroup ?: return
            parent.removeView(intelligentInfoCard)
            parent.removeView(llInfos)
            if (normal) {
                parent.addView(intelligentInfoCard)
                parent.addView(llInfos)
            } else {
                parent.addView(llInfos)
                parent.addView(intelligentInfoCard)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Each request code selects which cards reload. 1601 reloads both the records and the
        // intelligent info. 1603 reloads only the records. 1609 reloads the records only when the
        // result code is 1. 1901 reloads only the intelligent info.
        when (requestCode) {
            1601 -> {
                cloudStorageCard?.reloadRecords()
                intelligentInfoCard?.reloadInfo()
            }
            1603 -> {
                cloudStorageCard?.reloadRecords()
            }
            1609 -> {
                if (resultCode == 1) {
                    cloudStorageCard?.reloadRecords()
                }
            }
            1901 -> {
                intelligentInfoCard?.reloadInfo()
            }
        }
    }

    override fun onRequest() {

    }

    override fun recordShowEventWithParams(params: HashMap<String, String>) {

    }

    override fun registerCurFragment4DataRecord() {

    }
}
