/*
 * Shows the stored messages of one NVR channel in a RecyclerView grouped by day, with a sliding
 * date picker, a message-type and channel filter dialog, and a batch select mode for marking
 * messages read or deleting them. Messages come from NVROverviewViewModel: initData2 takes the
 * view model's list into mAllMessages, the messageListData observer replaces it, and
 * filteredMessageListData fills mTmpMessages, which are appended only once scrolling stops near
 * the end. mCalendarInGMTByTimeZone holds the day in focus, and the date header, the picker and
 * the previous/next buttons all read it. initViews builds the adapter only when mAllMessages
 * already has rows, so the list has to be filled before initView5 runs.
 */
package com.jaltatia.devmanager.ui.devicelist

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import androidx.core.content.ContextCompat
import databinding.ActivityNvrMessageListBinding
import devicelist.ServiceLocator
import app.gif.GifDecodeCallback
import app.gif.GifDecoder
import app.devicelist2.NVROverviewViewModel
import app.devicelist2.NVRMessageAdapter
import resources.R
import app.track.TrackProxy
import app.utils.AppRecoveryUtils

import com.jaltatia.datepicker.AbstractDayMessageHandler
import com.jaltatia.datepicker.TPDatePickerDialog
import com.jaltatia.ipc.bean.NVRChannelMessageBean
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.GifDecodeBean
import com.jaltatia.tplibcomm.bean.GifDecodeEvent
import com.jaltatia.tplibcomm.bean.PushMsgBean
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.uifoundation.animation.TPAnimationUtils
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.uifoundation.popupwindow.FingertipPopupWindow
import com.jaltatia.uifoundation.view.TitleBar
import com.jaltatia.util.TPTimeUtils
import com.jaltatia.util.TPViewUtils
import com.jaltatia.util.queue.TPLIFOBlockingDeque

import java.util.Calendar

/**
 * Implements four callbacks: decoded GIF frames, row clicks from the adapter, date-picker choices
 * and filter choices. All of them feed back into the same list, selection and calendar state.
 */
class NVRMessageListActivity :
        BaseVMActivity<NVROverviewViewModel, ActivityNvrMessageListBinding>(), GifDecodeCallback,
        NVRMessageAdapter.ActionListener, TPDatePickerDialog.OnDateSetListener,
        NVRMessageTypePickerDialog.SelectionListener {

    /**
     * These view references stay null until initView5 and initViews look them up by id.
     */
    private var mTitleBar: TitleBar? = null
    private var mDateChooseIv: ImageView? = null
    private var mMessageListRv: RecyclerView? = null
    private var mTvEmpty: LinearLayout? = null
    private var mTvEmptyTips: TextView? = null
    /**
     * Despite its name, this holds the button with id message_clear_btn. showEmptyState shows it
     * only while filters are set, and a click runs onClearMessages.
     */
    private var mFilterTypeLayout: Button? = null
    private var mDatePicker: TPDatePickerDialog? = null
    /**
     * Both views are looked up in attachDatePicker. toggleDatePicker shows, hides and animates
     * them together.
     */
    private var mDatePickerFl: View? = null
    private var mTransparentMask: View? = null
    private var mNvrMessageListAdapter: NVRMessageAdapter? = null
    private var mNvrMessageTypePickerDialog: NVRMessageTypePickerDialog? = null
    private var mLlLoading: RelativeLayout? = null
    private var mLlError: LinearLayout? = null
    private var mDayTV: TextView? = null
    private var mDateTV: TextView? = null

    /**
     * The same deque is passed to the adapter and to GifDecoder, which links the rows that need
     * GIF decoding with the decoder. Results return through onGifDecoded.
     */
    private var mGifDecoderQueue = TPLIFOBlockingDeque<GifDecodeEvent>()
    private var mGifDecoder: GifDecoder? = null
    /**
     * In select mode, a click toggles a row's selection and a long press does nothing.
     */
    private var mSelectMode = false
    /**
     * Only toggleDatePicker flips this flag. setSelectMode and showTypePicker read it to close the
     * picker before they change the screen.
     */
    private var mDatePickerShow = false
    /**
     * True while the list is dragging or settling. appendPendingMessages returns early while it is
     * set, so rows are never added under a moving list.
     */
    private var mInScrolling = false
    /**
     * Set during a scroll that comes near the end of the list. The next idle state clears it and
     * appends the pending messages.
     */
    private var mLoadingMore = false
    /**
     * Result of tryRecoverActivity in onCreate. onDestroy passes it back to restoreActivityState,
     * which decides whether the normal teardown runs.
     */
    private var mInRecovery = false

    /**
     * Rows currently shown, in adapter order. Adapter positions index straight into this list.
     * initData2 assigns it the object returned by viewModel.messageList through a cast, not a
     * copy.
     */
    private var mAllMessages: MutableList<NVRChannelMessageBean> = ArrayList()
    /**
     * Messages delivered by filteredMessageListData that are not yet shown. onActivityResult
     * treats them as positions that follow mAllMessages.
     */
    private var mTmpMessages: MutableList<NVRChannelMessageBean> = ArrayList()
    private val mLayoutManager: LinearLayoutManager = LinearLayoutManager(this)
    /**
     * The selected messages. Comparing its size with mAllMessages.size decides the "all selected"
     * cases in updateTitleBar, showDeleteDialog and appendPendingMessages.
     */
    private val mSelectedMessages: MutableList<NVRChannelMessageBean> = ArrayList()
    /**
     * The day in focus. updateDateHeader and onDateSet reset it to midnight, scrollToDate sets it
     * to a target time, and navigation and the picker both start from it.
     */
    private val mCalendarInGMTByTimeZone: Calendar = TPTimeUtils.getCalendarInGMTByTimeZone()
    private val mFilteredChannelToFilteredEvent: MutableList<Pair<IntArray, IntArray>> = ArrayList()

    /**
     * Gives the date picker its colours for read and unread days, and a per-day state. The state
     * is the view model's unread count for that day, taken at the day's midnight.
     */
    private val mDayMessageHandler = object : AbstractDayMessageHandler() {
        override fun msgDefineColorWithReadMessage(): Int {
            return ContextCompat.getColor(this@NVRMessageListActivity, R.color.skin_color_text_primary)
        }

        override fun msgDefineColorWithUnreadMessage(): Int {
            return ContextCompat.getColor(this@NVRMessageListActivity, R.color.skin_color_accent)
        }

        override fun msgGetMessageDateState(year: Int, monthOfYear: Int, dayOfMonth: Int): Int {
            val cal = TPTimeUtils.getCalendarInGMTByTimeZone()
            // monthOfYear goes straight into Calendar.set, so it is zero-based as Calendar
            // expects.
            cal.set(year, monthOfYear, dayOfMonth, 0, 0, 0)
            return viewModel.countUnreadInDay(mAllMessages, cal.timeInMillis)
        }
    }

    /**
     * Drives both paging and the floating date header as the list moves.
     */
    private val onScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            when (newState) {
                RecyclerView.SCROLL_STATE_IDLE -> {
                    mInScrolling = false
                    if (mLoadingMore) {
                        mLoadingMore = false
                        appendPendingMessages()
                    }
                }
                RecyclerView.SCROLL_STATE_DRAGGING, RecyclerView.SCROLL_STATE_SETTLING -> {
                    mInScrolling = true

                    // Passes the number of rows up to and including the last visible one. For
                    // example, last visible position 19 sends 20. The next page is then requested
                    // from the messageIndex of the last loaded message.
                    if (viewModel.canLoadMore(mLayoutManager.findLastVisibleItemPosition() + 1)) {
                        if (mAllMessages.isNotEmpty()) {
                            val lastMessage: NVRChannelMessageBean = mAllMessages.last()
                            viewModel.loadMoreMessages(lastMessage.messageIndex)
                        }
                    }

                    // Near the end of the list: append the pending messages once scrolling stops
                    if (mLayoutManager.itemCount - mLayoutManager.findLastVisibleItemPosition() <= 8) {
                        // Example: with 30 items and last visible position 22, the gap is 8, so
                        // the flag is set and the pending rows are appended when the scroll goes
                        // idle.
                        mLoadingMore = true
                    }
                }
                else -> {
                    mInScrolling = false
                }
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Turns the first visible layout position into a message index by removing the header
            // row when one is shown. A result of -1 means the header itself is still on screen.
            var firstVisibleItem =
                    mLayoutManager.findFirstVisibleItemPosition() - if (mNvrMessageListAdapter != null && mNvrMessageListAdapter!!.showHeader) 1 else 0

            // With a header, the list counts as at the top while the header is visible. Without
            // one, it counts as at the top only while row 0 is fully visible.
            val isAtTop: Boolean = if (mNvrMessageListAdapter != null && mNvrMessageListAdapter!!.showHeader) {
                (firstVisibleItem < 0)
            } else {
                (mLayoutManager.findFirstCompletelyVisibleItemPosition() == 0)
            }

            if (isAtTop) {
                // mLlError is hidden at the top of the list and shown once the list is scrolled
                // away from it.
                TPViewUtils.setVisibility(View.GONE, mLlError)
                // showFooter is set by refreshSectionHeaders when the newest message is not from
                // today. At the top, the header then falls back to today.
                if (mNvrMessageListAdapter != null && mNvrMessageListAdapter!!.showFooter) {
                    updateDateHeader(null)
                    updateDateView(mCalendarInGMTByTimeZone.timeInMillis)
                }
            } else {
                TPViewUtils.setVisibility(View.VISIBLE, mLlError)
                if (mNvrMessageListAdapter != null && mNvrMessageListAdapter!!.showFooter) {
                    // With a footer row there is one more row before the messages. For example,
                    // with header and footer, layout position 1 becomes index 0 here, so the
                    // header shows today and the method returns. Layout position 5 becomes 4, then
                    // 3.
                    if (firstVisibleItem <= 0) {
                        updateDateHeader(null)
                        updateDateView(mCalendarInGMTByTimeZone.timeInMillis)
                        return
                    }
                    firstVisibleItem--
                }

                // Updates only while the picker is hidden and the adapter reports a date change at
                // the first visible row or the next one. This means the header text changes only
                // at day boundaries.
                val shouldUpdate = !mDatePickerShow && (mNvrMessageListAdapter != null &&
                        (mNvrMessageListAdapter!!.isDateChanged(firstVisibleItem) ||
                                mNvrMessageListAdapter!!.isDateChanged(firstVisibleItem + 1)))

                if (shouldUpdate && mNvrMessageListAdapter != null) {
                    val message = mNvrMessageListAdapter!!.getMessage(firstVisibleItem)
                    if (message != null) {
                        updateDateHeader(message)
                        updateDateView(message.time)
                    }
                }
            }
        }
    }

    /**
     * Flips one row's selection in the adapter and copies the result onto the bean and into
     * mSelectedMessages. It then rebinds just that row's view instead of notifying the whole
     * adapter.
     */
    private fun toggleItemSelected(position: Int) {
        if (position < 0 || position >= mAllMessages.size) {
            return
        }
        val isSelected = mNvrMessageListAdapter?.toggleSelect(position) ?: false

        mAllMessages[position].isSelect = isSelected
        if (isSelected) {
            mSelectedMessages.add(mAllMessages[position])
        } else {
            mSelectedMessages.remove(mAllMessages[position])
        }

        val headerCount = mNvrMessageListAdapter?.headerCount ?: 0
        val firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition()
        // RecyclerView children are only the attached views, so the child index is the layout
        // position minus the first visible position. Example: message 10 with one header row and
        // first visible 8 gives 10 - 8 + 1 = 3. If that index is out of range, getChildAt returns
        // null and only the title bar updates.
        val childIndex = position - firstVisibleItem + headerCount
        val childView = mMessageListRv?.getChildAt(childIndex)
        val viewHolder = if (childView != null) mMessageListRv?.getChildViewHolder(childView) else null

        if (viewHolder is NVRMessageAdapter.MessageViewHolder) {
            mNvrMessageListAdapter?.bindSelection(viewHolder, mAllMessages[position], true)
        }
        // Refreshes the selected count and the select-all/deselect-all label.
        updateTitleBar()
    }

    /**
     * Opens device settings for this device and the view model's channel index.
     */
    override fun onHeaderClick() {
        ServiceLocator.accessDeviceSettingService().startDeviceSettingModify(this,
                viewModel.deviceId, 0, 9, viewModel.channelIndex, null)
    }

    /**
     * Fills the title from a date label split on commas. Two parts ["A","B"] put B in the date
     * view and A in the day view. One part shows the date only and hides the day view. No parts
     * hide all three views.
     */
    private fun updateTitleTexts(dateStrings: List<String>, dayOfWeek: String) {
        if (dateStrings.size >= 2) {
            mDateTV?.text = dateStrings[1]
            mDayTV?.let {
                it.visibility = View.VISIBLE
                it.text = dateStrings[0]
            }
            binding.dayOfWeekTv.text = getString(R.string.alarm_day_of_week, dayOfWeek)
        } else if (dateStrings.isNotEmpty()) {
            mDateTV?.text = dateStrings[0]
            mDayTV?.visibility = View.GONE
            binding.dayOfWeekTv.text = getString(R.string.alarm_day_of_week, dayOfWeek)
        } else {
            TPViewUtils.setVisibility(View.GONE, mDayTV, mDateTV, binding.dayOfWeekTv)
        }
    }

    /**
     * Decides whether the footer row is shown. It is shown when the newest message's label (or the
     * current time's label, if the list is empty) is not the "today" string.
     */
    private fun refreshSectionHeaders() {
        val firstMessage: NVRChannelMessageBean? = mAllMessages.getOrNull(0)
        val time = firstMessage?.time ?: TPTimeUtils.getCalendarInGMTByTimeZone().timeInMillis
        val showFooter =
                !TextUtils.equals(getString(R.string.common_today), TPTimeUtils.getTimeStamp2TodayOrYesterday(
                        time))
        // onScrolled reads showFooter to shift its row index by one more.
        mNvrMessageListAdapter?.showFooter = showFooter
    }

    /**
     * Switches the filter icon and text, and the text view's selected state, depending on whether
     * any filter is active.
     */
    private fun updateDateFilterIcon() {
        if (viewModel.hasSelectedFilters()) {
            mDateChooseIv?.setImageResource(R.drawable.message_filter_selected_icon)
            binding.filterTypeTv.text = getString(R.string.message_type_filter_selected_tip)
            binding.filterTypeTv.setSelected(true)
        } else {
            mDateChooseIv?.setImageResource(R.drawable.message_filter_normal_icon)
            binding.filterTypeTv.text = getString(R.string.message_type_filter_tip)
            binding.filterTypeTv.setSelected(false)
        }
    }

    /**
     * Moves the pending messages into the shown list, but never while scrolling. wasFullySelected
     * is captured before the rows are added, so a full selection also takes in the new rows
     * through selectAll(true).
     */
    private fun appendPendingMessages() {
        if (mInScrolling) {
            return
        }
        val wasFullySelected = mAllMessages.size == mSelectedMessages.size
        mAllMessages.addAll(mTmpMessages)
        mNvrMessageListAdapter?.updateMessages(mAllMessages)
        if (mTmpMessages.isNotEmpty()) {
            // The previous/next buttons depend on which days exist in mAllMessages, so they are
            // re-evaluated once new rows arrive.
            updateNavButtons(mCalendarInGMTByTimeZone.timeInMillis)
        }
        if (wasFullySelected) {
            selectAll(true)
        }
    }

    /**
     * Clears the filter selection, hides the clear button and empty view, and reloads with empty
     * channel and type lists. This is the same call that onMessageTypesSelected makes with the
     * chosen lists.
     */
    private fun onClearMessages() {
        viewModel.clearSelection()
        mFilterTypeLayout?.visibility = View.GONE
        mTvEmpty?.visibility = View.GONE
        mMessageListRv?.visibility = View.VISIBLE
        viewModel.loadMessages(ArrayList(), ArrayList())
    }

    /**
     * Closes the picker first. Because mDatePickerShow is true at that point, toggleDatePicker
     * closes it and does not call back into setSelectMode.
     */
    private fun setSelectMode(selectMode: Boolean) {
        if (mDatePickerShow) {
            toggleDatePicker()
        }
        binding.batchOperationBar.visibility = if (selectMode) View.VISIBLE else View.GONE
        binding.normalOperationBar.visibility = if (!selectMode) View.VISIBLE else View.GONE
        mSelectMode = selectMode
        mNvrMessageListAdapter?.selectMode = selectMode
        // Every switch of mode starts with nothing selected. notifyDataSetChanged then redraws
        // every row for the new mode.
        selectAll(false)
        mNvrMessageListAdapter?.notifyDataSetChanged()
    }

    /**
     * Each jump moves mCalendarInGMTByTimeZone only when a day with messages exists in that
     * direction. The date text and buttons are then refreshed from the calendar, whether or not it
     * moved.
     */
    private fun navigateDate(forward: Boolean, currentTime: Long) {
        if (forward) {
            jumpNextDay(currentTime)
        } else {
            jumpPreviousDay(currentTime)
        }
        updateDateView(mCalendarInGMTByTimeZone.timeInMillis)
        updateNavButtons(mCalendarInGMTByTimeZone.timeInMillis)
    }

    /**
     * Any fragment already under TAG4, such as one the fragment manager restored after recreation,
     * is removed, so only one picker sits in the container. commitAllowingStateLoss lets the
     * commit go through even after state has been saved.
     */
    private fun attachDatePicker(datePicker: TPDatePickerDialog) {
        mDatePickerFl = findViewById(R.id.message_date_picker_layout)
        mTransparentMask = findViewById(R.id.view_transparent_mask)
        val fragmentManager = supportFragmentManager
        var fragment = fragmentManager.findFragmentByTag(TAG4)
        val transaction = supportFragmentManager.beginTransaction()
        if (fragment != null) {
            transaction.remove(fragment)
        }
        fragment = datePicker as Fragment
        transaction.add(R.id.message_date_picker_layout, fragment, TAG4)
        transaction.commitAllowingStateLoss()
        // A click on the mask reaches onClick, which closes the picker.
        TPViewUtils.setOnClickListenerTo(this, mTransparentMask)
    }

    private fun initViews() {
        mMessageListRv = findViewById(R.id.message_rv_list)
        mTvEmpty = findViewById(R.id.tv_empty_layout)
        mTvEmptyTips = findViewById(R.id.tv_empty_tips)

        // The adapter and scroll listener are set up only if messages exist here. Otherwise
        // mNvrMessageListAdapter stays null, and later updateMessages calls do nothing.
        if (mAllMessages.isNotEmpty()) {
            mNvrMessageListAdapter = NVRMessageAdapter(this, mAllMessages, this,
                    mGifDecoderQueue, viewModel)
            // Turns on the day-header rows inside the list.
            mNvrMessageListAdapter?.showDateHeaders = true
            val list = mMessageListRv
            list?.let {
                it.layoutManager = mLayoutManager
                it.adapter = mNvrMessageListAdapter
                it.visibility = View.VISIBLE
                it.addOnScrollListener(onScrollListener)
            }
            refreshSectionHeaders()
            // The date text starts at today, while the buttons are evaluated from the newest
            // message's time.
            updateDateView(TPTimeUtils.getCalendarInGMTByTimeZone().timeInMillis)
            updateNavButtons(mAllMessages[0].time)
        } else {
            showEmptyState()
        }
    }

    override fun createBinding(): ActivityNvrMessageListBinding {
        return ActivityNvrMessageListBinding.inflate(layoutInflater)
    }

    override fun createViewModel(): NVROverviewViewModel {
        // ViewModelProvider(this) scopes the view model to this activity, so it outlives
        // configuration changes.
        return ViewModelProvider(this).get(NVROverviewViewModel::class.java)
    }

    /**
     * Shows a popup at the touch point with delete and mark-read options for one message. Long
     * presses are ignored in select mode and for positions outside the list.
     */
    override fun onItemLongPress(position: Int, anchor: View?, x: Int, y: Int) {
        if (mSelectMode) {
            return
        }
        val contentView = LayoutInflater.from(this).inflate(R.layout.alarm_message_popup_window,
                null)
        val tvDelete = contentView.findViewById<View>(R.id.tv_alarm_message_delete)
        val tvMarkReaded = contentView.findViewById<View>(R.id.tv_alarm_message_mark_read)
        if (position < 0 || position >= mAllMessages.size) {
            return
        }
        val message: NVRChannelMessageBean = mAllMessages[position]
        val popupWindow = FingertipPopupWindow(this, contentView, anchor, x, y)
        tvDelete.setOnClickListener {
            message.isSelect = true
            // The message's isSelect flag is set before the whole list goes to deleteMessages with
            // mode 1. Mode 1 is also used in showDeleteDialog, while the mark-read paths pass 2.
            // The row is then removed locally.
            viewModel.deleteMessages(mAllMessages, false, 1)
            mAllMessages.remove(message)
            popupWindow.dismiss()
        }
        // Already-read messages get no mark-read option.
        if (message.isRead) {
            tvMarkReaded.visibility = View.GONE
        } else {
            tvMarkReaded.setOnClickListener {
                message.isSelect = true
                message.isRead = true
                viewModel.deleteMessages(mAllMessages, false, 2)
                popupWindow.dismiss()
            }
        }
    }

    @SuppressLint("NewApi")
    private fun exitSelectMode() {
        setSelectMode(false)
        if (mAllMessages.isEmpty()) {
            showEmptyState()
            return
        }
        for (message in mAllMessages) {
            message.isSelect = false
        }
        mNvrMessageListAdapter?.updateMessages(mAllMessages)
        refreshSectionHeaders()
    }

    /**
     * Positions outside the list are ignored. In select mode a click toggles the row. Otherwise
     * the message and its position go to the message service's deleteNvrMessage.
     */
    override fun onItemClick(position: Int) {
        if (position < 0 || position >= mAllMessages.size) {
            return
        }
        if (mSelectMode) {
            toggleItemSelected(position)
        } else {
            val message = mAllMessages[position]
            ServiceLocator.accessMessageService().deleteNvrMessage(this, message, position)
        }
    }

    /**
     * countMessagesAtIndex gives the index of the first row for the target time, and a negative
     * value means no row, which leaves everything unchanged. Example: one header row and index 5
     * scroll to layout position 6 at offset 0.
     */
    private fun scrollToDate(timestamp: Long) {
        val position = viewModel.countMessagesAtIndex(mAllMessages, timestamp)
        if (position >= 0) {
            mCalendarInGMTByTimeZone.setTimeInMillis(timestamp)
            val layoutPosition = (mNvrMessageListAdapter?.headerCount ?: 0) + position
            mLayoutManager.scrollToPositionWithOffset(layoutPosition, 0)
            updateDateHeader(mNvrMessageListAdapter?.getMessage(position))
        }
    }

    /**
     * Pending rows from the old filter are dropped before the list is reloaded with the new
     * channels and types.
     */
    override fun onMessageTypesSelected(typeList: List<Pair<IntArray, IntArray>>,
                                        channelList: List<Int>) {
        mTmpMessages.clear()
        viewModel.loadMessages(channelList, typeList)
    }

    private fun setActionEnabled(enabled: Boolean) {
        TPViewUtils.setEnabled(enabled, binding.batchOperationBtn)
    }

    @SuppressLint("NewApi")
    private fun selectAll(select: Boolean) {
        if (select) {
            for (message in mAllMessages) {
                if (!mSelectedMessages.contains(message)) {
                    message.isSelect = true
                    mSelectedMessages.add(message)
                }
            }
        } else {
            mSelectedMessages.clear()
        }
        mNvrMessageListAdapter?.selectAll(select)
        updateTitleBar()
    }

    /**
     * A positive diff counts days. The target is the day's midnight plus diff × 86,400,000 ms.
     * Example: diff 2 scrolls to midnight + 172,800,000 ms. Zero or less does nothing.
     */
    private fun jumpPreviousDay(dayTimestamp: Long) {
        val diff = viewModel.findPreviousDayWithMessages(mAllMessages, dayTimestamp)
        if (diff > 0) {
            val day = TPTimeUtils.ignoreTimeInADay(dayTimestamp)
            val target = day.timeInMillis + diff * 86400000L
            scrollToDate(target)
        }
    }

    /**
     * For push type 0 while the app is in the background, the result is whether this activity is
     * started and attached, and the base class is skipped. Every other push goes to the base
     * handler.
     */
    override fun handlePushMessage(pushInfoBean: PushMsgBean): Boolean {
        return if (pushInfoBean.mPushType == 0 && !BaseApplication.getInstance().isAppInForeground()) {
            isStarted && isAttached
        } else {
            super.handlePushMessage(pushInfoBean)
        }
    }

    /**
     * Same as jumpPreviousDay, but subtracts diff days. Example: diff 1 targets midnight −
     * 86,400,000 ms.
     */
    private fun jumpNextDay(dayTimestamp: Long) {
        val diff = viewModel.findNextDayWithMessages(mAllMessages, dayTimestamp)
        if (diff > 0) {
            val day = TPTimeUtils.ignoreTimeInADay(dayTimestamp)
            val target = day.timeInMillis - diff * 86400000L
            scrollToDate(target)
        }
    }

    /**
     * Uses the "delete all" text when every message is selected, and otherwise formats the
     * selected count. Button id 1 only dismisses the dialog, while id 2 also deletes.
     */
    private fun showDeleteDialog() {
        val message = if (mSelectedMessages.size == mAllMessages.size) {
            getString(R.string.alarm_message_delete_all_tips)
        } else {
            String.format(getString(R.string.alarm_message_delete_tips),
                    mSelectedMessages.size)
        }
        val dialog = TipsDialog.newInstance(message, "", true, true)
                .addButton(1, getString(R.string.common_cancel))
                .addButton(2, getString(R.string.common_delete))
        dialog.setOnClickListener { id, d ->
            d.dismiss()
            if (id == 2) {
                viewModel.deleteMessages(mAllMessages, false, 1)
                // The set makes the membership checks in removeAll quicker than the list would.
                mAllMessages.removeAll(mSelectedMessages.toSet())
            }
        }
        dialog.show(supportFragmentManager)
    }

    /**
     * Hides the list and mLlError and shows the empty view. The filter-specific tip and the clear
     * button appear only while filters are set. The date and day buttons are disabled and the date
     * text is reset.
     */
    private fun showEmptyState() {
        TPViewUtils.setVisibility(View.GONE, mMessageListRv, mLlError)
        mTvEmpty?.visibility = View.VISIBLE
        mFilterTypeLayout?.visibility = if (viewModel.hasSelectedFilters()) View.VISIBLE else View.GONE
        mTvEmptyTips?.text = if (viewModel.hasSelectedFilters()) {
            getString(R.string.message_empty_filter_tip)
        } else {
            getString(R.string.message_empty_normal_tip)
        }
        TPViewUtils.setText(binding.dateTv, getString(R.string.message_today))
        TPViewUtils.setEnabled(false, binding.nextDayBtn, binding.previousDayBtn)
        setActionEnabled(false)
    }

    /**
     * Rejects a day after the current time. It also rejects, with a toast, a day whose
     * countUnreadInDay result for mAllMessages is 0.
     */
    override fun isAllowDateSet(year: Int, monthOfYear: Int, dayOfMonth: Int): Boolean {
        val calendarInGMTByTimeZone = TPTimeUtils.getCalendarInGMTByTimeZone()
        calendarInGMTByTimeZone.set(year, monthOfYear, dayOfMonth, 0, 0, 0)
        val latestCalendarInGMTByTimeZone = TPTimeUtils.getCalendarInGMTByTimeZone()
        if (calendarInGMTByTimeZone.timeInMillis > latestCalendarInGMTByTimeZone.timeInMillis) {
            return false
        }
        if (viewModel.countUnreadInDay(mAllMessages, calendarInGMTByTimeZone.timeInMillis) == 0) {
            showToast2(getString(R.string.message_toast_no_message_of_date))
            return false
        }
        return true
    }

    // The list state decides which placeholder the adapter shows
    private fun updateEmptyHint() {
        // -1 and 0 clear the header. 1, 2 and 3 pick offline, upgrading and error texts with their
        // icons. Any other value falls back to the error case.
        when (viewModel.listState) {
            -1, 0 -> setAdapterState(false, null, -1)
            1 -> setAdapterState(true,
                    getString(R.string.common_device_offline),
                    R.drawable.common_list_offline_icon)
            2 -> setAdapterState(true,
                    getString(R.string.alarm_message_device_upgrading_tip),
                    R.drawable.common_list_nvr_updating_icon)
            3 -> setAdapterState(true,
                    getString(R.string.alarm_message_device_error_tip),
                    R.drawable.common_list_error_icon)
            else -> setAdapterState(true, getString(R.string.alarm_message_device_error_tip),
                    R.drawable.common_list_error_icon)
        }
    }

    /**
     * Closes the date picker first. The dialog and its listener are created on the first call and
     * reused afterwards.
     */
    private fun showTypePicker() {
        if (mDatePickerShow) {
            toggleDatePicker()
        }
        if (mNvrMessageTypePickerDialog == null) {
            mNvrMessageTypePickerDialog = NVRMessageTypePickerDialog()
            mNvrMessageTypePickerDialog?.setListener(this)
        }
        val dialog = mNvrMessageTypePickerDialog
        if (dialog != null) {
            val fragmentManager = supportFragmentManager
            dialog.show(fragmentManager)
        }
    }

    /**
     * A missing device id becomes an empty string. The extra_need_privacy_cover flag goes to
     * GifDecoder, which is started on this activity's scope.
     */
    override fun initData2(savedInstanceState: Bundle?) {
        val deviceId = intent.getStringExtra("extra_cloud_device_id") ?: ""
        val inRecovery = intent.getBooleanExtra("extra_need_privacy_cover", false)
        viewModel.setDeviceId(deviceId)
        viewModel.loadDevice()
        // This must hold the messages before initView5, because initViews builds the adapter only
        // for a non-empty list.
        mAllMessages = viewModel.messageList as MutableList<NVRChannelMessageBean>

        mGifDecoder = GifDecoder(mGifDecoderQueue, this, inRecovery)
        mGifDecoder?.start(scope)
    }

    /**
     * Looks up the views and wires the clicks, then builds the list and attaches the date picker.
     * Last, it asks for the first page when the device supports local storage.
     */
    override fun initView5(savedInstanceState: Bundle?) {
        mTitleBar = findViewById(R.id.message_display_tb)
        mTitleBar?.updateDividerVisibility(View.GONE)
        updateTitleBar()
        mDateChooseIv = findViewById(R.id.date_changed_icon_iv)
        mDateChooseIv?.setImageResource(R.drawable.message_filter_normal_icon)

        mLlLoading = findViewById(R.id.ll_nvr_message_loading)
        mLlError = findViewById(R.id.ll_error_layout)
        mDayTV = findViewById(R.id.tv_day)
        mDateTV = findViewById(R.id.tv_date)

        mFilterTypeLayout = findViewById(R.id.message_clear_btn)
        TPViewUtils.setOnClickListenerTo(this, binding.batchOperationBtn, binding.nextDayBtn,
                binding.dateTv, binding.previousDayBtn, binding.markAllReadBtn, binding.markReadBtn,
                binding.deleteBtn, binding.filterTypeLayout, mFilterTypeLayout)

        initViews()

        mDatePicker = TPDatePickerDialog.DatePickerAttrsBuilder()
                .setOnDateSetListener(this)
                .setDayMessageHandler(mDayMessageHandler)
                .build()
        // Days after the moment of creation are not selectable in the picker.
        mDatePicker?.setMaxDate(TPTimeUtils.getCalendarInGMTByTimeZone())
        mDatePicker?.let { attachDatePicker(it) }

        if (viewModel.deviceInfo?.isSupportLocalStorage == true) {
            // A null index asks for the first page. Later pages pass the last message's
            // messageIndex from onScrollListener.
            viewModel.loadMoreMessages(null)
        }
    }

    override fun observeViewModel() {
        // A true delete result ends batch mode, both after delete and after mark-read calls.
        viewModel.deleteDoneData.observe(this) { state ->
            if (state == true) {
                exitSelectMode()
            }
        }

        viewModel.messageListData.observe(this) { allMessages ->
            updateDateFilterIcon()
            if (!allMessages.isNullOrEmpty()) {
                mMessageListRv?.visibility = View.VISIBLE
                mTvEmpty?.visibility = View.GONE
                setActionEnabled(true)
                // Replaces the reference, so later positions index into the newly emitted list.
                // The header is then taken from the first fully visible row.
                mAllMessages = allMessages as MutableList<NVRChannelMessageBean>
                mNvrMessageListAdapter?.updateMessages(allMessages)
                refreshSectionHeaders()

                val firstVisibleItem = mLayoutManager.findFirstCompletelyVisibleItemPosition()
                updateDateHeader(mNvrMessageListAdapter?.getMessage(firstVisibleItem))
                updateDateView(mCalendarInGMTByTimeZone.timeInMillis)
            } else {
                showEmptyState()
                // The empty state is shown first, then the current list object is emptied.
                mAllMessages.clear()
            }
        }

        viewModel.filteredMessageListData.observe(this) { pendingMessages ->
            mTmpMessages.clear()
            mTmpMessages.addAll(pendingMessages.orEmpty())
        }

        viewModel.loadingMoreData.observe(this) { isLoading ->
            if (isLoading == true) {
                mLlLoading?.visibility = View.VISIBLE
                mMessageListRv?.visibility = View.GONE
                mTvEmpty?.visibility = View.GONE
            } else {
                mLlLoading?.visibility = View.GONE
            }
        }

        viewModel.listStateData.observe(this) {
            updateEmptyHint()
        }
    }

    @SuppressLint("NewApi")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 0 && resultCode == 1) {
            if (data != null) {
                if (data.getBooleanExtra("message_clear_message_list", false)) {
                    mAllMessages.clear()
                    showEmptyState()
                    return
                }

                val viewedPositions: ArrayList<Int> = data.getIntegerArrayListExtra(
                        "message_read_position_in_viewpager") ?: ArrayList()
                val deletedPositions: ArrayList<Int> = data.getIntegerArrayListExtra(
                        "message_position_in_viewpager") ?: ArrayList()
                // A position that was both viewed and deleted is only deleted.
                viewedPositions.removeAll(deletedPositions.toSet())

                // Positions past the shown list refer to the pending messages
                for (position in viewedPositions) {
                    when {
                        position < 0 -> continue
                        position < mAllMessages.size -> mAllMessages[position].isRead = true
                        position < (mAllMessages.size + mTmpMessages.size) ->
                            mTmpMessages[position - mAllMessages.size].isRead = true
                    }
                }

                // Highest first, so each removal leaves the lower positions and the shown
                // list's size, that the pending offset needs, as the display screen knew them.
                for (position in deletedPositions.sortedDescending()) {
                    // Example: 10 shown and 5 pending with deletions [3, 12]. 12 goes first and
                    // removes pending index 2 while the size is still 10, then 3 removes a shown
                    // row.
                    when {
                        position < 0 -> continue
                        position < mAllMessages.size -> mAllMessages.removeAt(position)
                        position < (mAllMessages.size + mTmpMessages.size) -> mTmpMessages.removeAt(
                                position - mAllMessages.size)
                    }
                }
            }
            // The adapter is refreshed whenever the request and result codes match, even when no
            // data came back.
            mNvrMessageListAdapter?.updateMessages(mAllMessages)
        }
    }

    override fun onClick(v: View) {
        // Every click is tracked before it is dispatched.
        TrackProxy.trackClick(v)
        when (v.id) {
            R.id.alarm_message_mark_readed_btn -> {
                // Only selected messages are marked read before the list goes to deleteMessages
                // with mode 2.
                for (message in mAllMessages) {
                    if (mSelectedMessages.contains(message)) {
                        message.isRead = true
                    }
                }
                viewModel.deleteMessages(mAllMessages, false, 2)
            }
            R.id.alarm_message_delete_btn -> this.showDeleteDialog()
            R.id.view_transparent_mask -> this.toggleDatePicker()
            R.id.alarm_filter_type_layout -> showTypePicker()
            R.id.message_clear_btn -> onClearMessages()
            R.id.alarm_message_mark_all_readed_btn -> {
                // Every message is marked read and selected, and the call passes true for its
                // second argument.
                for (message in mAllMessages) {
                    message.isRead = true
                    message.isSelect = true
                }
                viewModel.deleteMessages(mAllMessages, true, 2)
            }
            R.id.alarm_message_batch_operation_btn -> this.setSelectMode(true)
            R.id.message_date_change_layout -> toggleDatePicker()
            R.id.message_date_next_day_btn -> navigateDate(true, mCalendarInGMTByTimeZone.timeInMillis)
            R.id.message_date_previous_day_btn -> navigateDate(false, mCalendarInGMTByTimeZone.timeInMillis)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // super.onCreate runs only when tryRecoverActivity returns false.
        mInRecovery = AppRecoveryUtils.tryRecoverActivity(this)
        if (!mInRecovery) {
            super.onCreate(savedInstanceState)
        }
    }

    override fun onDateSet(view: TPDatePickerDialog, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        // Moves the calendar to the chosen day's midnight and closes the picker. It then scrolls
        // only if a row for that day exists.
        mCalendarInGMTByTimeZone.set(year, monthOfYear, dayOfMonth, 0, 0, 0)
        toggleDatePicker()

        val position = viewModel.countMessagesAtIndex(mAllMessages, mCalendarInGMTByTimeZone.timeInMillis)
        if (position >= 0) {
            mLayoutManager.scrollToPositionWithOffset(position + (mNvrMessageListAdapter?.headerCount ?: 0), 0)
            updateDateView(mCalendarInGMTByTimeZone.timeInMillis)
        }
    }

    override fun onDestroy() {
        // The normal teardown runs only when restoreActivityState returns false. It stops GIF
        // decoding, releases adapter downloads and clears the view model's selection.
        if (!AppRecoveryUtils.restoreActivityState(this, mInRecovery)) {
            super.onDestroy()
            mGifDecoder?.cancelDecoding()
            mGifDecoder = null
            mNvrMessageListAdapter?.releaseDownloads()
            viewModel.clearSelection()
        }
    }

    private fun updateDateView(timestamp: Long) {
        // Compares the midnight of the timestamp with today's midnight, so any time on the current
        // day shows "today". Other days show the formatted date.
        if (TPTimeUtils.ignoreTimeInADay(timestamp).getTimeInMillis()
                == TPTimeUtils.ignoreTimeInADay(
                        TPTimeUtils.getCalendarInGMTByTimeZone().getTimeInMillis()).getTimeInMillis()) {
            TPViewUtils.setText(binding.dateTv, getString(R.string.message_today))
        } else {
            TPViewUtils.setText(binding.dateTv, TPTimeUtils.getFormatDateString(timestamp))
        }
        updateNavButtons(timestamp)
        // The previous-day button's click listener is set again on each call.
        TPViewUtils.setOnClickListenerTo(this, binding.previousDayBtn)
    }

    /**
     * A null message shows "today" with the current weekday. Otherwise the message's label is
     * split on commas for the title. Either way the calendar moves to the start of that day and is
     * handed to the picker.
     */
    private fun updateDateHeader(message: NVRChannelMessageBean?) {
        val timestamp: Long
        if (message == null) {
            timestamp = TPTimeUtils.getCalendarInGMTByTimeZone().getTimeInMillis()
            val dateStrings = listOf(getString(R.string.message_today))
            val dayOfWeek = TPTimeUtils.getTimeStamp2DayOfWeek(timestamp)
            updateTitleTexts(dateStrings, dayOfWeek)
        } else {
            timestamp = message.time
            val formatted = TPTimeUtils.getTimeStamp2TodayOrYesterday(timestamp)
            val dateStrings = formatted.split(",")
            val dayOfWeek = TPTimeUtils.getTimeStamp2DayOfWeek(timestamp)
            updateTitleTexts(dateStrings, dayOfWeek)
        }
        mCalendarInGMTByTimeZone.setTimeInMillis(timestamp)
        mCalendarInGMTByTimeZone.set(Calendar.HOUR_OF_DAY, 0)
        mCalendarInGMTByTimeZone.set(Calendar.MINUTE, 0)
        mCalendarInGMTByTimeZone.set(Calendar.SECOND, 0)
        mDatePicker?.setCalendar(mCalendarInGMTByTimeZone)
    }

    /**
     * Flips the picker flag, syncs the picker and the title to the current calendar, then shows or
     * hides the mask and panel with their animations. Opening the picker also leaves select mode.
     */
    private fun toggleDatePicker() {
        mDatePickerShow = !mDatePickerShow
        mDatePicker?.setCalendar(mCalendarInGMTByTimeZone)

        val formatted = TPTimeUtils.getTimeStamp2TodayOrYesterday(mCalendarInGMTByTimeZone.timeInMillis)
        val dateStrings = formatted.split(",")
        val dayOfWeek = TPTimeUtils.getTimeStamp2DayOfWeek(mCalendarInGMTByTimeZone.timeInMillis)
        updateTitleTexts(dateStrings, dayOfWeek)

        if (mDatePickerShow) {
            if (mSelectMode) {
                setSelectMode(false)
            }
            mTransparentMask?.let {
                it.visibility = View.VISIBLE
                it.startAnimation(TPAnimationUtils.getAlphaAnimation(0f, 1f))
            }
            mDatePickerFl?.let {
                it.visibility = View.VISIBLE
                it.startAnimation(TPAnimationUtils.getInFromBottomAnimation(this))
            }
        } else {
            mTransparentMask?.let {
                it.visibility = View.GONE
                it.startAnimation(TPAnimationUtils.getAlphaAnimation(1f, 0f))
            }
            mDatePickerFl?.let {
                it.visibility = View.GONE
                it.startAnimation(TPAnimationUtils.getOutFromBottomAnimation(this))
            }
        }
    }

    private fun updateNavButtons(timestamp: Long) {
        // Each button is enabled only when the view model finds a day with messages in that
        // direction from the given time.
        val hasNext = viewModel.findNextDayWithMessages(mAllMessages, timestamp) > 0
        val hasPrevious = viewModel.findPreviousDayWithMessages(mAllMessages, timestamp) > 0
        TPViewUtils.setEnabled(hasNext, binding.nextDayBtn)
        TPViewUtils.setEnabled(hasPrevious, binding.previousDayBtn)
    }

    /**
     * Does nothing without an adapter. updateMessages redraws the rows with the new state.
     */
    private fun setAdapterState(isError: Boolean, dateText: String?, iconResId: Int) {
        val adapter = mNvrMessageListAdapter ?: return
        adapter.setHeader(isError, dateText, iconResId)
        adapter.updateMessages(mAllMessages)
    }

    /**
     * The decoder callback goes through runOnUiThread, because adapter notifications must happen
     * on the main thread. Only the decoded row is redrawn.
     */
    override fun onGifDecoded(decodeBean: GifDecodeBean) {
        runOnUiThread { mNvrMessageListAdapter?.notifyItemChanged(decodeBean.currentPosition) }
    }

    private fun updateTitleBar() {
        // In select mode the title bar shows a Cancel button, a select-all or deselect-all toggle
        // and the selected count. Outside it, the title bar shows only a back arrow.
        if (mSelectMode) {
            mTitleBar?.let { bar ->
                bar.updateLeftImage(0, null)
                bar.updateRightImage(0, null)
                bar.updateRightText(getString(R.string.common_cancel),
                        View.OnClickListener { setSelectMode(false) })
            }
            TPViewUtils.setVisibility(View.GONE, binding.normalOperationBar, binding.filterTypeLayout)
            binding.batchOperationBar.visibility = if (mSelectedMessages.size != 0) View.VISIBLE else View.GONE

            // When every message is selected, the left button offers deselect all. Otherwise it
            // offers select all.
            if (mSelectedMessages.size == mAllMessages.size) {
                mTitleBar?.updateLeftText(getString(R.string.message_deselect_all),
                        View.OnClickListener { selectAll(false) })
            } else {
                mTitleBar?.updateLeftText(getString(R.string.common_select_all),
                        View.OnClickListener { selectAll(true) })
            }
            mTitleBar?.updateCenterText(getString(
                    R.string.alarm_message_center_text_in_batch_operation_mode,
                    mSelectedMessages.size))
        } else {
            TPViewUtils.setVisibility(View.VISIBLE, binding.normalOperationBar, binding.filterTypeLayout)
            binding.batchOperationBar.visibility = View.GONE
            mTitleBar?.let { bar ->
                bar.updateLeftImage(View.OnClickListener { onBackPressed() })
                bar.updateLeftText(null)
                bar.updateRightText(null)
                bar.updateCenterText(null)
            }
        }
    }

    companion object {
        /**
         * Tag under which attachDatePicker adds and later finds the picker fragment.
         */
        private val TAG4: String = TPDatePickerDialog::class.java.simpleName

        /**
         * Starts this screen from a fragment for a result with request code 1. It passes the
         * device id and the recovery-mask flag that initData2 reads.
         */
        fun startActivity(fragment: Fragment, cloudDeviceId: String, needRecoveryMask: Boolean) {
            val intent = Intent(fragment.context, NVRMessageListActivity::class.java)
            intent.putExtra("extra_cloud_device_id", cloudDeviceId)
            intent.putExtra("extra_need_privacy_cover", needRecoveryMask)
            fragment.startActivityForResult(intent, 1)
        }
    }
}
