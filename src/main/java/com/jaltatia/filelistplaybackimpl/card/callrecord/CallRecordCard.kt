/*
 * A card view that shows today's call record count for one device channel and opens the full call
 * record list when tapped. `bindDevice` resolves the device through an ARouter service, tags the
 * entry view with its id, and calls `requestCallRecordCount`. That method queries the count for
 * the current date, and the response handler writes either the count or a fallback message through
 * `updateCountText`. `setFragment` must run before taps or count text can work, because it looks
 * up the entry view and the count view. In landscape those views stay null.
 */
package com.jaltatia.filelistplaybackimpl.card.callrecord

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.melsaro.ipc.R
import com.alibaba.android.arouter.launcher.ARouter
import app.track.TrackProxy
import app.obrazo.CallRecordManager
import app.obrazo.VisitorContext
import callbacks.ResponseHandler
import device2.DeviceCapabilities

import com.jaltatia.filelistplaybackimpl.filelist.callrecord.CallRecordListActivity
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tpfilelistplaybackexport.router.DeviceInfoServiceForCloudStorage
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import com.jaltatia.tplibcomm.ui.fragment.base.CommonBaseFragment
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpshareexportmodule.ShareService
import com.jaltatia.util.TPTimeUtils
import com.jaltatia.util.TPViewUtils

import java.text.DateFormat
import java.util.HashMap

class CallRecordCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), View.OnClickListener {
    private var historyEntryView: View? = null
    private var countText: TextView? = null
    private var device: DeviceCapabilities? = null

    private val deviceInfoService: DeviceInfoServiceForCloudStorage

    init {
        deviceInfoService =
            ARouter.getInstance().build("/DevInfoManager/DevInfoForCloudStorage")
                .navigation() as DeviceInfoServiceForCloudStorage
        // Attaching to `this` makes the inflated children part of the card, which the
        // `findViewById` calls in `setFragment` rely on.
        LayoutInflater.from(context).inflate(R.layout.callcard_card_main, this, true)
    }

    /**
     * Returns null when the view's context is not a `CommonBaseActivity`. In that case `showToast`
     * shows nothing.
     */
    fun getCommonActivity(view: View): CommonBaseActivity<*>? {
        val context = view.context
        return if (context is CommonBaseActivity<*>) {
            context
        } else null
    }

    private lateinit var fragment: CommonBaseFragment<*>

    /**
     * In landscape the method returns before storing the fragment or attaching the click listener,
     * so the entry view and count view stay null.
     */
    fun setFragment(fragment: CommonBaseFragment<*>) {
        if (TPScreenUtils.isLandscape(context)) {
            historyEntryView = null
            countText = null
            return
        }
        this.fragment = fragment
        historyEntryView = findViewById(R.id.rl_history_entry)
        countText = findViewById(R.id.tv_count)
        TPViewUtils.setOnClickListenerTo(this, historyEntryView)
    }

    fun requestCallRecordCount() {
        // The job key is built from `TAG`. Cancelling it first drops any query still in flight, so
        // only the latest request can update the count.
        val url = "$TAG:cloudReqGetRingHistoryCountOfDate"
        VisitorContext.cancelJobs(listOf(url))
        // The date string for today comes from a GMT-based calendar, formatted with a format taken
        // from a string resource, so the count covers that one day.
        val dateFormat: DateFormat = TPTimeUtils.getSimpleDateFormatInGMTByTimeZone(context.getString(R.string.event_count_of_date_format))
        val date = dateFormat.format(TPTimeUtils.getCalendarInGMTByTimeZone().time)
        val shareService =
            ARouter.getInstance().build("/Share/ShareService").navigation() as ShareService
        val shareLink = shareService.getShareLink(
            device?.getProductType() ?: "",
            device?.getChannelId() ?: -1,
            false
        )
        // The query falls back to an empty product type and channel 0 when no device is bound,
        // while the share link falls back to channel -1.
        CallRecordManager.queryHistoryCount(device?.getProductType() ?: "", device?.getChannelId() ?: 0, date, shareLink, url, object : ResponseHandler<String> {
            override fun onResponse(responseCode: Int, res: String, error: String) {
                when(responseCode) {
                    0 -> {
                        // A body such as "12" shows 12. An empty or non-numeric body leaves the
                        // current text unchanged.
                        if (res.isNotEmpty() && TextUtils.isDigitsOnly(res)) {
                            updateCountText(true, res.toInt())
                        }
                    }
                    -82423 -> {
                        // This is the only path that passes `isSharingDevice` as true.
                        updateCountText(false, 0, true)
                    }
                    else -> {
                        showToast(TPNetworkContext.getErrorMessage(responseCode))
                        updateCountText(false, 0)
                    }
                }
            }
        })
    }

    private fun showToast(message: String) {
        if (getCommonActivity(this) != null) {
            getCommonActivity(this)!!.showToast2(message)
        }
    }


    fun bindDevice(deviceId: String, channelID: Int) {
        // The device may be null if the service returns none. The tag is then skipped, but the
        // count is still requested using the fallback values.
        device = deviceInfoService.getCloudStorageChannel(
            deviceId,
            channelID,
            0
        )
        if (device != null) {
            val param = HashMap<String, Any?>()
            param["devId"] = device!!.getProductType()
            TPViewUtils.setTag(
                R.id.tag_device,
                param,
                historyEntryView
            )
        }
        requestCallRecordCount()
    }

    /**
     * With `showCount` set, the formatted count is shown. Otherwise, a device shared from others
     * that arrived through the -82423 path gets the unsupported text. Every other case, including
     * -82423 for a device the user owns, shows the no-service text.
     */
    private fun updateCountText(showCount: Boolean, count: Int, isSharingDevice: Boolean = false) {
        if (showCount) {
            TPViewUtils.setText(countText, context.getString(R.string.call_record_list_item_connect_num, count))
        } else {
            if(device?.isShareFromOthers() == true && isSharingDevice) {
                TPViewUtils.setText(countText, context.getString(R.string.callcard_share_user_unsupport))
            }else {
                TPViewUtils.setText(countText, context.getString(R.string.i_preview_no_server_service))
            }
        }
    }

    companion object {
        val TAG = CallRecordCard::class.simpleName
    }

    override fun onClick(v: View?) {
        TrackProxy.trackClick(v)
        // Only the history entry is handled, and it gets this listener only when `setFragment` ran
        // in portrait.
        when (v?.id) {
            R.id.rl_history_entry -> CallRecordListActivity.launch(
                getCommonActivity(this),
                device?.getProductType() ?: "",
                device?.getStorageType() ?: -1
            )
        }
    }
}
