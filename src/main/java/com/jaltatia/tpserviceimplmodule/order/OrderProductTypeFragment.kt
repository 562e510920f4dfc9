/*
 * Runs a filter panel that slides in from the right edge, with three kinds of filter: a two-column
 * grid of product types, a start and end number typed into two EditTexts, and a start and end date
 * picked on a year-month-day wheel. The current choices live in fields. The adapter callback, the
 * focus listeners and WheelConfirmListener write into them, and the OK button reads them and hands
 * them to OnFilterChangeListener before dismissing. The options on each wheel column are computed
 * from the other end's date and today's date, so the two dates limit each other. The fragment is
 * set up in this order: newInstance stores the arguments, onCreate reads them, onCreateView
 * creates the binding, and onViewCreated builds the grid and listeners.
 */
package com.jaltatia.tpserviceimplmodule.order

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding3.OrderProductTypeBinding
import app.cloudstorage.web.ProductTypeAdapter
import com.melsaro.ipc.R.color as Colors
import com.melsaro.ipc.R.dimen as Dimens
import com.melsaro.ipc.R.drawable as Drawables
import com.melsaro.ipc.R.id as Ids
import com.melsaro.ipc.R.string as Strings
import com.melsaro.ipc.R.style as Styles
import app.toast.TimeSelectDialog
import app.track.TrackProxy
import app.utils.CommonHelper
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.phone.softkeyboard.SoftKeyboardUtils
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.uifoundation.dialog.SafeStateDialogFragment
import com.jaltatia.uifoundation.wheelpicker.TPMultiWheelDialog
import com.jaltatia.util.TPTimeUtils
import com.jaltatia.util.TPTransformUtils
import com.jaltatia.util.TPViewUtils
import androidx.core.content.ContextCompat
import java.util.ArrayList
import java.util.Calendar

class OrderProductTypeFragment: SafeStateDialogFragment(), View.OnClickListener {

    /**
     * Receives the full filter state when OK is pressed and a notice when reset is pressed; it is
     * held in listener and may be null, in which case both buttons still update local state and
     * dismiss.
     */
    interface OnFilterChangeListener {
        /**
         * Called from the OK branch of onClick; the lists are the fragment's own
         * selectedProductType, startTime and endTime objects rather than copies, and each numeric
         * value is 0.0 whenever its flag is false.
         */
        fun onFilterSelected(
            selectedProductType: ArrayList<Int>,
            startTimeSelected: Boolean,
            endTimeSelected: Boolean,
            startNumericSelected: Boolean,
            endNumericSelected: Boolean,
            startTime: ArrayList<Int>,
            endTime: ArrayList<Int>,
            startNumeric: Double,
            endNumeric: Double
        )

        /**
         * Called from the reset branch after the selection has been refilled with every type; no
         * values are passed.
         */
        fun onReset()
    }

    /**
     * Host activity captured in onCreate; onTimeFieldFocusChanged passes it to SoftKeyboardUtils
     * when hiding the keyboard.
     */
    private var activity: Context? = null
    private var listener: OnFilterChangeListener? = null
    /**
     * Year, month and day as integers, with the month counted from 1 since it is compared with
     * Calendar.MONTH + 1; indexes 0 to 2 are read only while the matching selected flag is true.
     */
    private var startTime = ArrayList<Int>()
    private var endTime = ArrayList<Int>()
    /**
     * Assigned in initData; the picker helpers below ask TPTimeUtils for a fresh calendar on each
     * use instead of reading this field.
     */
    private var calendar: Calendar? = null
    /**
     * Become true once a date has been confirmed in the picker for that end or set by
     * restoreState; they gate every read of startTime and endTime.
     */
    private var startTimeSelected = false
    private var endTimeSelected = false
    /**
     * Whether each numeric field holds a value; set by the focus listener and recomputed from the
     * text with isNumber when OK is pressed.
     */
    private var startNumericSelected = false
    private var endNumericSelected = false
    private var binding: OrderProductTypeBinding? = null
    private var adapter: ProductTypeAdapter? = null
    /**
     * Ids of the checked product types; starts as the argument list, is toggled in place by
     * adapter clicks, and is passed to the listener as this same object.
     */
    private var selectedProductType = ArrayList<Int>()

    /**
     * 设置监听器
     */
    fun setOnFilterChangeListener(listener: OnFilterChangeListener?) {
        this.listener = listener
    }

    /**
     * 恢复状态
     */
    fun restoreState(
        productTypeList: ArrayList<Int>,
        isStartTimeSelected: Boolean,
        isEndTimeSelected: Boolean,
        isStartNumericSelected: Boolean,
        isEndNumericSelected: Boolean,
        timeStartList: ArrayList<Int>,
        timeEndList: ArrayList<Int>,
        startNumeric: Double,
        endNumeric: Double
    ) {
        // Cleared and refilled in place so the object stays the one the toggle callback and the OK
        // branch use; if this runs before onCreate, initData later replaces it with the argument
        // list when the arguments carry one.
        selectedProductType.clear()
        selectedProductType.addAll(productTypeList)
        // adapter and binding are null until the view is built, so before onCreateView these ?.
        // calls skip the UI and only the fields are restored.
        adapter?.setSelectedTypes(selectedProductType)

        startTimeSelected = isStartTimeSelected
        endTimeSelected = isEndTimeSelected
        startNumericSelected = isStartNumericSelected
        endNumericSelected = isEndNumericSelected
        // The caller's lists are kept as given, not copied, so a later picker confirmation clears
        // and refills those same objects.
        startTime = timeStartList
        endTime = timeEndList

        // The hint is written as real text in the hint colour, not as an EditText hint; the OK
        // branch tells it apart from a value because isNumber fails on it. A restored value is
        // shown through Double.toString, so 12 appears as 12.0.
        if (isStartNumericSelected) {
            binding?.etOrderFilterStart?.setText(
                Editable.Factory.getInstance().newEditable(startNumeric.toString())
            )
            binding?.etOrderFilterStart?.setTextColor(
                ContextCompat.getColor(BaseApplication.getInstance(), Colors.text_active)
            )
        } else {
            binding?.etOrderFilterStart?.setText(
                Editable.Factory.getInstance().newEditable(getString(Strings.order_filter_start_hint))
            )
            binding?.etOrderFilterStart?.setTextColor(
                ContextCompat.getColor(BaseApplication.getInstance(), Colors.text_hint)
            )
        }
        if (isEndNumericSelected) {
            binding?.etOrderFilterEnd?.setText(
                Editable.Factory.getInstance().newEditable(endNumeric.toString())
            )
            binding?.etOrderFilterEnd?.setTextColor(
                ContextCompat.getColor(BaseApplication.getInstance(), Colors.text_active)
            )
        } else {
            binding?.etOrderFilterEnd?.setText(
                Editable.Factory.getInstance().newEditable(getString(Strings.order_filter_end_hint))
            )
            binding?.etOrderFilterEnd?.setTextColor(
                ContextCompat.getColor(BaseApplication.getInstance(), Colors.text_hint)
            )
        }

        // Labels are written unpadded from indexes 0 to 2, so a restored list needs at least three
        // entries whenever its flag is true; with the flag false the label is left as it was.
        if (isStartTimeSelected) {
            TPViewUtils.setText(
                binding?.tvOrderFilterStartTime, "${timeStartList[0]}-${timeStartList[1]}-${timeStartList[2]}"
            )
        }
        if (isEndTimeSelected) {
            TPViewUtils.setText(
                binding?.tvOrderFilterEndTime, "${timeEndList[0]}-${timeEndList[1]}-${timeEndList[2]}"
            )
        }
    }

    // ================== 初始化数据 ==================
    private fun initData() {
        // The argument list object itself becomes the selection; without arguments the empty list
        // from the field initialiser stays.
        arguments?.getIntegerArrayList(EXTRA_INTEGER_ARRAY_LIST)?.let {
            selectedProductType = it
        }
        calendar = TPTimeUtils.getCalendarInGMTByTimeZone()
    }

    // ================== 初始化视图 ==================
    private fun initView() {
        // Runs from onViewCreated, after binding has been set, because every view access here goes
        // through binding.
        setupProductTypeList()
        TPViewUtils.setOnClickListenerTo(
            this, binding?.tvOrderFilterReset, binding?.tvOrderFilterOk,
            binding?.tvOrderFilterStartTime, binding?.tvOrderFilterEndTime
        )
        bindFocusListeners()
    }

    /**
     * 设置商品类型列表
     */
    private fun setupProductTypeList() {
        // Each item pairs a numeric type id with its label resource; the reset branch of onClick
        // repeats the same ids, so the two places must change together.
        val equipment = ProductTypeAdapter.ProductTypeItem(
            1, Strings.product_type_equipment
        )
        val package1 = ProductTypeAdapter.ProductTypeItem(
            2, Strings.product_type_package
        )
        val broadband = ProductTypeAdapter.ProductTypeItem(
            5, Strings.product_type_broadband
        )
        val hardwareService = ProductTypeAdapter.ProductTypeItem(
            6, Strings.product_type_hardware_service
        )
        val maintenance = ProductTypeAdapter.ProductTypeItem(
            7, Strings.product_type_maintenance
        )
        val paymentDeposit = ProductTypeAdapter.ProductTypeItem(
            9, Strings.product_type_payment_deposit
        )
        val other = ProductTypeAdapter.ProductTypeItem(
            8, Strings.product_type_other
        )

        // Grid order is equipment, package, broadband when the extra types are enabled, hardware
        // service, maintenance, then payment deposit and other when enabled: four cells with the
        // flag off and seven with it on.
        var productTypeItems = mutableListOf(equipment, package1)
        if (CommonHelper.isExtraProductTypeEnabled()) {
            productTypeItems.add(broadband)
        }
        productTypeItems.addAll(listOf(hardwareService, maintenance))
        if (CommonHelper.isExtraProductTypeEnabled()) {
            productTypeItems.addAll(listOf(paymentDeposit, other))
        }
        // Each click toggles the id passed by the adapter in selectedProductType; nothing reaches
        // the listener until OK is pressed.
        adapter = ProductTypeAdapter(productTypeItems.toMutableList()) {
            selectedProductType = toggleProductType(selectedProductType, it)
        }
        binding?.rvProductType?.let { recyclerView ->
            val layoutManager = GridLayoutManager(recyclerView.context, 2)
            // Every position takes one of the two spans, so items fill rows two at a time, left to
            // right.
            layoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int = 1
            })
            recyclerView.layoutManager = layoutManager
            recyclerView.addItemDecoration(GridSpacingDecoration(recyclerView))
            recyclerView.adapter = adapter
        }
        // Marks the ids from the arguments, or those set earlier by restoreState, now that the
        // adapter exists.
        adapter?.setSelectedTypes(selectedProductType)
    }

    // ================== 生命周期 ==================
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity = getActivity()
        initData()
    }

    /**
     * Builds a plain Dialog with a custom window animation; requestWindowFeature is called here,
     * before the fragment sets the content view, because Android rejects it once content has been
     * added.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireActivity())
        dialog.window?.run {
            attributes.windowAnimations = Styles.order_filter_dialog_animation
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Also stored in the field, since restoreState, onClick and the focus handlers all reach
        // views through it.
        val binding = OrderProductTypeBinding.inflate(inflater, container, false)
        this.binding = binding
        val rootView = binding.root
        rootView?.run {
            // Sets the status_bar_view spacer to the status bar height; onStart makes the window
            // MATCH_PARENT tall, so this spacer covers the top strip.
            this.findViewById<View>(Ids.status_bar_view).run {
                layoutParams.run {
                    height = TPScreenUtils.getStatusBarHeight(this@OrderProductTypeFragment.context)
                }
                requestLayout()
            }
        }
        return rootView
    }

    /**
     * Window settings are applied here because the dialog window exists by onStart; the result is
     * a panel pinned to the right edge at full height, with the rest of the screen dimmed at 0.4.
     */
    override fun onStart() {
        super.onStart()
        val dialog = dialog
        val window = dialog?.window
        window?.setGravity(Gravity.RIGHT)
        val layoutParams = window?.attributes
        layoutParams?.dimAmount = 0.4f
        // Width is the screen width minus order_filter_dialog_margin: for a 1080 px screen and a
        // 120 px margin, the panel is 960 px wide and a 120 px strip of dimmed screen stays
        // visible on the left.
        layoutParams?.width = (TPScreenUtils.getScreenSize(getActivity())[0] -
            resources.getDimension(Dimens.order_filter_dialog_margin)).toInt()
        layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
        // Removing the decor padding and setting a transparent background lets the inflated layout
        // reach the window edges instead of sitting on the default window background.
        window?.decorView?.setPadding(0, 0, 0, 0)
        window?.attributes = layoutParams
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * Each of these lifecycle hooks reports visibility to TrackProxy before calling through to the
     * superclass.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        TrackProxy.trackFragmentVisibility(this, hidden)
        super.onHiddenChanged(hidden)
    }

    override fun onPause() {
        TrackProxy.hideFragment(this)
        super.onPause()
    }

    override fun onResume() {
        TrackProxy.showFragment(this)
        super.onResume()
    }

    // ================== 交互事件 ==================
    override fun onClick(v: View) {
        // Every click is reported to TrackProxy first; ids not listed below do nothing more.
        TrackProxy.trackClick(v)
        when (v.id) {
            Ids.tv_order_filter_reset -> {
                // Reset selects every type shown in the grid rather than none, using the same ids
                // as setupProductTypeList under the same CommonHelper flag. Only the product types
                // change here; the date and numeric fields keep their values in this fragment.
                selectedProductType.clear()
                val allTypes = arrayListOf(1, 2, 6, 7)
                if (CommonHelper.isExtraProductTypeEnabled()) {
                    allTypes.addAll(listOf(5, 9, 8))
                }
                selectedProductType.addAll(allTypes)
                adapter?.setSelectedTypes(selectedProductType)
                listener?.onReset()
                dismiss()
            }
            Ids.tv_order_filter_ok -> {
                // The flags are recomputed from the text, so a hint string or any non-numeric
                // entry counts as unset even if the focus listener had set the flag.
                startNumericSelected =
                    TPTransformUtils.isNumber(binding?.etOrderFilterStart?.text.toString())
                endNumericSelected =
                    TPTransformUtils.isNumber(binding?.etOrderFilterEnd?.text.toString())
                // Only two numbers can be compared. validateTimeRange swaps the texts when the end
                // is smaller, and the values below are read after that swap: for example, start 50
                // and end 10 become 10.0 and 50.0, and the listener receives 10.0 and 50.0.
                if (startNumericSelected && endNumericSelected) {
                    validateTimeRange()
                }
                // The date flags and lists go out exactly as the picker or restoreState left them;
                // no checks are made here.
                listener?.onFilterSelected(
                    selectedProductType, startTimeSelected, endTimeSelected,
                    startNumericSelected, endNumericSelected, startTime, endTime,
                    if (startNumericSelected)
                        TPTransformUtils.stringToDouble(binding?.etOrderFilterStart?.text.toString())
                    else 0.0,
                    if (endNumericSelected)
                        TPTransformUtils.stringToDouble(binding?.etOrderFilterEnd?.text.toString())
                    else 0.0
                )
                dismiss()
            }
            Ids.tv_order_filter_start_time -> {
                // Focus is requested after opening the picker, so when the label can take focus,
                // an EditText that held focus loses it and runs its focus-lost branch, which
                // updates its flag and hides the keyboard.
                showTimePicker(TYPE_START_TIME)
                binding?.tvOrderFilterStartTime?.requestFocusFromTouch()
            }
            Ids.tv_order_filter_end_time -> {
                showTimePicker(TYPE_END_TIME)
                binding?.tvOrderFilterEndTime?.requestFocusFromTouch()
            }
        }
    }

    // ================== 伴生对象 ==================
    companion object {
        val TAG: String = OrderProductTypeFragment::class.java.simpleName
        /**
         * Bundle key for the initial product type list, written by newInstance and read by
         * initData.
         */
        private const val EXTRA_INTEGER_ARRAY_LIST = "extra_Integer_array_list"

        /**
         * Selects the start or end side, both for the date picker and for the two numeric fields.
         */
        private const val TYPE_START_TIME = 1
        private const val TYPE_END_TIME = 2

        /**
         * Stores the initial selection in the arguments so onCreate can read it back; the fragment
         * takes no constructor parameters.
         */
        fun newInstance(productTypeList: ArrayList<Int>): OrderProductTypeFragment {
            val fg = OrderProductTypeFragment()
            val bundle = Bundle()
            bundle.putIntegerArrayList(EXTRA_INTEGER_ARRAY_LIST, productTypeList)
            fg.arguments = bundle
            return fg
        }

        /**
         * 文本框焦点监听
         */
        private fun onTimeFieldFocusChanged(
            etView: EditText,
            timeType: Int,
            fragment: OrderProductTypeFragment,
            currentView: EditText,
            v: View,
            hasFocus: Boolean
        ) {
            // The function is static and gets the fragment explicitly. setFocusListener passes the
            // same field as etView and currentView, and v is not read. When focus arrives, the
            // field switches to its focused background and active colour, and any text that is not
            // a number, such as the hint, is cleared so typing starts from empty.
            if (hasFocus) {
                etView.background = ContextCompat.getDrawable(etView.context, Drawables.bg_order_filter_input_focused)
                etView.setTextColor(
                    ContextCompat.getColor(BaseApplication.getInstance(), Colors.text_active)
                )
                if (!(TPTransformUtils.isNumber(etView.text.toString())) || etView.text.isEmpty()) {
                    etView.text = Editable.Factory.getInstance().newEditable("")
                }
            } else {
                // When focus leaves, an empty field gets its hint and hint colour back and its
                // flag is cleared, while any non-empty text sets the flag, even non-numeric text
                // that the OK branch later rechecks. In both cases the normal background returns
                // and the keyboard is hidden.
                if (etView.text.isEmpty()) {
                    if (timeType == TYPE_START_TIME) {
                        fragment.startNumericSelected = false
                        fragment.binding?.etOrderFilterStart?.setText(
                            fragment.getString(Strings.order_filter_start_hint)
                        )
                    } else {
                        fragment.endNumericSelected = false
                        fragment.binding?.etOrderFilterEnd?.setText(
                            fragment.getString(Strings.order_filter_end_hint)
                        )
                    }
                    etView.setTextColor(
                        ContextCompat.getColor(BaseApplication.getInstance(), Colors.text_hint)
                    )
                } else {
                    if (timeType == TYPE_START_TIME) {
                        fragment.startNumericSelected = true
                    } else {
                        fragment.endNumericSelected = true
                    }
                }
                etView.background = ContextCompat.getDrawable(etView.context, Drawables.bg_order_filter_input_normal)
                SoftKeyboardUtils.hideSoftInput(fragment.activity, currentView)
            }
        }

        /**
         * Writes a confirmed date into startTime or endTime, updates the matching label and sets
         * the matching flag. It expects at least three labels in year, month, day order, each
         * parseable as an integer. toInt drops the padding, so a month label of 03 is stored and
         * shown as 3.
         */
        private class WheelConfirmListener(
            private val timeType: Int,
            private val fragment: OrderProductTypeFragment
        ) : TPMultiWheelDialog.OnTitleClickListener {

            override fun onConfirmClicked(vararg labels: String) {
                if (timeType == TYPE_START_TIME) {
                    fragment.startTime.clear()
                    labels.forEach {
                        fragment.startTime.add(it.toInt())
                    }
                    TPViewUtils.setText(
                        fragment.binding?.tvOrderFilterStartTime,
                        "${labels[0].toInt()}-${labels[1].toInt()}-${labels[2].toInt()}"
                    )
                    fragment.startTimeSelected = true
                } else {
                    fragment.endTime.clear()
                    labels.forEach {
                        fragment.endTime.add(it.toInt())
                    }
                    TPViewUtils.setText(
                        fragment.binding?.tvOrderFilterEndTime,
                        "${labels[0].toInt()}-${labels[1].toInt()}-${labels[2].toInt()}"
                    )
                    fragment.endTimeSelected = true
                }
            }

            /**
             * Cancelling leaves the fields and labels unchanged.
             */
            override fun onCancelClicked() {
            }
        }

        /**
         * Removes the id when present and adds it when absent, changing and returning the same
         * list: for example, [1, 2, 6] toggled with 2 becomes [1, 6], and toggled with 5 becomes
         * [1, 6, 5].
         */
        private fun toggleProductType(
            list: ArrayList<Int>, type: Int
        ): ArrayList<Int> {
            if (list.contains(type)) {
                list.remove(type)
            } else {
                list.add(type)
            }
            return list
        }
    }

    /**
     * 绑定焦点监听
     */
    private fun bindFocusListeners() {
        // Both numeric fields share one handler, told apart by TYPE_START_TIME and TYPE_END_TIME.
        setFocusListener(binding?.etOrderFilterStart, TYPE_START_TIME)
        setFocusListener(binding?.etOrderFilterEnd, TYPE_END_TIME)
    }

    /**
     * 设置焦点监听
     */
    private fun setFocusListener(field: EditText?, timeType: Int) {
        // With no view built the field is null and gets no listener.
        if (field != null) {
            field.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
                onTimeFieldFocusChanged(field, timeType, this, field, v, hasFocus)
            }
        }
    }

    /**
     * 起始值大于结束值时交换两者
     */
    private fun validateTimeRange() {
        // Compares the two numeric fields, not the dates. When the end is smaller the texts swap,
        // and equal values stay as they are; the rewritten text comes from Double.toString, so 7
        // becomes 7.0.
        val startValue = TPTransformUtils.stringToDouble(binding?.etOrderFilterStart?.text.toString())
        val endValue = TPTransformUtils.stringToDouble(binding?.etOrderFilterEnd?.text.toString())
        if (endValue < startValue) {
            binding?.etOrderFilterStart?.setText(
                Editable.Factory.getInstance().newEditable(endValue.toString())
            )
            binding?.etOrderFilterEnd?.setText(
                Editable.Factory.getInstance().newEditable(startValue.toString())
            )
        }
    }

    // ================== 时间选择器 ==================
    /**
     * 获取年选项
     */
    private fun getYearOptions(timeType: Int): ArrayList<String> {
        // Year bounds come from the other end. The start picker runs from 2000 to the chosen end
        // year, the end picker runs from the chosen start year to the current year, and either
        // falls back to 2000 through the current year when the other end is unset.
        return if (timeType == TYPE_START_TIME) {
            if (endTimeSelected) {
                val list = ArrayList<String>()
                for (i in 2000..endTime[0]) {
                    list.add(i.toString())
                }
                list
            } else {
                getYearList()
            }
        } else {
            if (startTimeSelected) {
                val list = ArrayList<String>()
                for (i in startTime[0]..TPTimeUtils.getCalendarInGMTByTimeZone().get(Calendar.YEAR)) {
                    list.add(i.toString())
                }
                list
            } else {
                getYearList()
            }
        }
    }

    /**
     * 获取日选项
     */
    private fun getDayList(timeType: Int): ArrayList<String> {
        // Day wheel for the start picker. When an end date is set, the days stop at the end day if
        // the start is unset or lies in the same year and month; otherwise a set start gets every
        // day of its month from getDayNumByYearAndMonth. With no end date, the days stop at
        // today's date unless the chosen start lies in another month.
        return if (timeType == TYPE_START_TIME) {
            if (endTimeSelected) {
                if (startTimeSelected) {
                    val dayNum = TPMultiWheelDialog
                        .getDayNumByYearAndMonth(startTime[0], startTime[1])
                    if (startTime[0] != endTime[0] || startTime[1] != endTime[1]) {
                        buildZeroPaddedRange(1, dayNum)
                    } else {
                        buildZeroPaddedRange(1, endTime[2])
                    }
                } else {
                    buildZeroPaddedRange(1, endTime[2])
                }
            } else {
                if (startTimeSelected && (startTime[0] != TPTimeUtils.getCalendarInGMTByTimeZone().get(Calendar.YEAR) ||
                        startTime[1] != TPTimeUtils.getCalendarInGMTByTimeZone().get(Calendar.MONTH) + 1)) {
                    buildZeroPaddedRange(1, TPMultiWheelDialog.getDayNumByYearAndMonth(startTime[0], startTime[1]))
                } else {
                    buildZeroPaddedRange(1, TPTimeUtils.getCalendarInGMTByTimeZone().get(Calendar.DATE))
                }
            }
        } else {
            // For the end picker with both ends set, a start in the same year and month raises the
            // first day to the start day, and a different month begins at 1. Either way the last
            // day is the month's length, or today's date when the end lies in the current month.
            if (startTimeSelected) {
                if (endTimeSelected) {
                    val dayNum = TPMultiWheelDialog
                        .getDayNumByYearAndMonth(endTime[0], endTime[1])
                    if (endTime[0] != startTime[0] || endTime[1] != startTime[1]) {
                        if (endTime[0] != TPTimeUtils.getCalendarInGMTByTimeZone().get(Calendar.YEAR) ||
                            endTime[1] != TPTimeUtils.getCalendarInGMTByTimeZone().get(Calendar.MONTH) + 1) {
                            buildZeroPaddedRange(1, dayNum)
                        } else {
                            buildZeroPaddedRange(1, TPTimeUtils.getCalendarInGMTByTimeZone().get(Calendar.DATE))
                        }
                    } else {
                        if (endTime[0] != TPTimeUtils.getCalendarInGMTByTimeZone().get(Calendar.YEAR) ||
                            endTime[1] != TPTimeUtils.getCalendarInGMTByTimeZone().get(Calendar.MONTH) + 1) {
                            buildZeroPaddedRange(startTime[2], dayNum)
                        } else {
                            buildZeroPaddedRange(startTime[2], TPTimeUtils.getCalendarInGMTByTimeZone().get(Calendar.DATE))
                        }
                    }
                } else {
                    if (startTime[0] != TPTimeUtils.getCalendarInGMTByTimeZone().get(Calendar.YEAR) ||
                        startTime[1] != TPTimeUtils.getCalendarInGMTByTimeZone().get(Calendar.MONTH) + 1
                    ) {
                        buildZeroPaddedRange(1, TPTimeUtils.getCalendarInGMTByTimeZone().get(Calendar.DATE))
                    } else {
                        buildZeroPaddedRange(startTime[2], TPTimeUtils.getCalendarInGMTByTimeZone().get(Calendar.DATE))
                    }
                }
            } else {
                // With only the end set, a month other than the current one offers all its days,
                // while the current month stops at today.
                if (endTimeSelected) {
                    if (endTime[0] != TPTimeUtils.getCalendarInGMTByTimeZone().get(Calendar.YEAR) ||
                        endTime[1] != TPTimeUtils.getCalendarInGMTByTimeZone().get(Calendar.MONTH) + 1
                    ) {
                        buildZeroPaddedRange(1, TPMultiWheelDialog.getDayNumByYearAndMonth(endTime[0], endTime[1]))
                    } else {
                        buildZeroPaddedRange(1, TPTimeUtils.getCalendarInGMTByTimeZone().get(Calendar.DATE))
                    }
                } else {
                    buildZeroPaddedRange(1, TPTimeUtils.getCalendarInGMTByTimeZone().get(Calendar.DATE))
                }
            }
        }
    }

    /**
     * 获取选中项下标
     */
    private fun getSelectedIndex(dataList: ArrayList<String>, timeType: Int, position: Int): Int {
        // Preselects the saved value when it is still offered. The stored int at position 0, 1 or
        // 2 is padded by formatTimeAt and looked up, so month 3 matches 03. Otherwise the last
        // entry, the latest allowed value, is selected, and an empty list gives -1.
        return when (timeType) {
            TYPE_START_TIME -> {
                if (startTimeSelected && formatTimeAt(startTime, position) in dataList) {
                    dataList.indexOf(formatTimeAt(startTime, position))
                } else {
                    dataList.size - 1
                }
            }
            else -> {
                if (endTimeSelected && formatTimeAt(endTime, position) in dataList) {
                    dataList.indexOf(formatTimeAt(endTime, position))
                } else {
                    dataList.size - 1
                }
            }
        }
    }

    /**
     * 获取列表月数据
     */
    private fun getMonthList(timeType: Int): ArrayList<String> {
        // Month wheel for the start picker. It is capped at the end month when the end is set and
        // either the start is unset or both share a year. With both set in different years, every
        // MONTH_LABELS entry is offered. With no end, it is capped at the current month unless the
        // chosen start is in another year.
        return if (timeType == TYPE_START_TIME) {
            if (endTimeSelected) {
                if (startTimeSelected) {
                    if (startTime[0] != endTime[0]) {
                        ArrayList(TPMultiWheelDialog.MONTH_LABELS)
                    } else {
                        buildPaddedNumberRange(1, endTime[1])
                    }
                } else {
                    buildPaddedNumberRange(1, endTime[1])
                }
            } else {
                if (startTimeSelected) {
                    if (startTime[0] != TPTimeUtils.getCalendarInGMTByTimeZone().get(Calendar.YEAR)) {
                        ArrayList(TPMultiWheelDialog.MONTH_LABELS)
                    } else {
                        buildPaddedNumberRange(1, TPTimeUtils.getCalendarInGMTByTimeZone().get(Calendar.MONTH) + 1)
                    }
                } else {
                    buildPaddedNumberRange(1, TPTimeUtils.getCalendarInGMTByTimeZone().get(Calendar.MONTH) + 1)
                }
            }
        } else {
            // For the end picker with both ends set, a shared year starts at the start month and
            // ends at 12, or at the current month in the current year. Different years give all of
            // MONTH_LABELS, or 1 to the end month when the end lies in the current year.
            if (startTimeSelected) {
                if (endTimeSelected) {
                    if (startTime[0] != endTime[0]) {
                        if (endTime[0] != TPTimeUtils.getCalendarInGMTByTimeZone().get(Calendar.YEAR)) {
                            ArrayList(TPMultiWheelDialog.MONTH_LABELS)
                        } else {
                            buildPaddedNumberRange(1, endTime[1])
                        }
                    } else {
                        if (startTime[0] != TPTimeUtils.getCalendarInGMTByTimeZone().get(Calendar.YEAR)) {
                            buildPaddedNumberRange(startTime[1], 12)
                        } else {
                            buildPaddedNumberRange(startTime[1], TPTimeUtils.getCalendarInGMTByTimeZone().get(Calendar.MONTH) + 1)
                        }
                    }
                } else {
                    if (startTime[0] != TPTimeUtils.getCalendarInGMTByTimeZone().get(Calendar.YEAR)) {
                        buildPaddedNumberRange(1, TPTimeUtils.getCalendarInGMTByTimeZone().get(Calendar.MONTH) + 1)
                    } else {
                        buildPaddedNumberRange(startTime[1], TPTimeUtils.getCalendarInGMTByTimeZone().get(Calendar.MONTH) + 1)
                    }
                }
            } else {
                // With only the end set, a year other than the current one offers every month and
                // the current year stops at the end month; with neither set, the list runs to the
                // current month.
                if (endTimeSelected) {
                    if (endTime[0] != TPTimeUtils.getCalendarInGMTByTimeZone().get(Calendar.YEAR)) {
                        ArrayList(TPMultiWheelDialog.MONTH_LABELS)
                    } else {
                        buildPaddedNumberRange(1, endTime[1])
                    }
                } else {
                    buildPaddedNumberRange(1, TPTimeUtils.getCalendarInGMTByTimeZone().get(Calendar.MONTH) + 1)
                }
            }
        }
    }

    /**
     * 格式化时间表示的字符串
     */
    private fun formatTimeAt(timeList: ArrayList<Int>, position: Int): String {
        // Pads one entry to two digits to match the wheel labels (7 becomes 07, 12 stays 12);
        // position must exist in the list.
        return if (timeList[position] < 10)
            "0${timeList[position]}" else "${timeList[position]}"
    }

    /**
     * 获取年份列表
     */
    private fun getYearList(): ArrayList<String> {
        val list = ArrayList<String>()
        // Read fresh on every call, so the list always ends at the current year.
        val endIndex = TPTimeUtils.getCalendarInGMTByTimeZone()[Calendar.YEAR]
        for (i in 2000 .. endIndex) {
            list.add(i.toString())
        }
        return list
    }

    /**
     * 小于 10 的数字前面会加上 "0"
     */
    private fun buildZeroPaddedRange(begin: Int, end: Int): ArrayList<String> {
        // Inclusive at both ends; a begin greater than end yields an empty list. For example,
        // begin 8 and end 11 give 08, 09, 10, 11.
        val list = ArrayList<String>()
        for (i in begin..end) {
            if (i < 10) {
                list.add("0$i")
            } else {
                list.add(i.toString())
            }
        }
        return list
    }

    /**
     * 小于 10 的数字前面会加上 "0"
     */
    private fun buildPaddedNumberRange(begin: Int, end: Int): ArrayList<String> {
        // Produces the same output as buildZeroPaddedRange; this one serves the month lists and
        // the other the day lists.
        val list = ArrayList<String>()
        for (i in begin..end) {
            if (i < 10) {
                list.add("0$i")
            } else {
                list.add(i.toString())
            }
        }
        return list
    }

    /**
     * 显示年月日选择器
     */
    private fun showTimePicker(timeType: Int) {
        // Each column's list builder runs twice, once for the items and once inside
        // getSelectedIndex. Columns are added as year, month, day, the index order of startTime
        // and endTime and the label order WheelConfirmListener reads. Both dates and flags go to
        // the builder, and WheelConfirmListener writes the confirmed date back into this fragment.
        val builder = TimeSelectDialog.TimeSelectBuilder(context)
        builder.add(
            getYearOptions(timeType), getSelectedIndex(getYearOptions(timeType), timeType, 0),
            false, true, getString(Strings.wheel_unit_year)
        ).add(
            getMonthList(timeType), getSelectedIndex(getMonthList(timeType), timeType, 1),
            false, true, getString(Strings.wheel_unit_month)
        ).add(
            getDayList(timeType), getSelectedIndex(getDayList(timeType), timeType, 2),
            false, true, getString(Strings.wheel_unit_day)
        ).shouldYearMonthDayDialog(true)
            .updateYearMonthDayStartAndEndInfo(
                timeType, startTimeSelected, endTimeSelected, startTime, endTime
            )
            .setOnConfirmClickListener(WheelConfirmListener(timeType, this))
        builder.build().showFromBottom()
    }

    /**
     * Splits the horizontal gap of the two-column grid: column 0 gets right padding and column 1
     * left padding, so neighbouring cells sit twice product_type_item_spacing apart and the outer
     * edges get none. With 8 px spacing, position 4 gets 8 px on its right and position 5 gets 8
     * px on its left, a 16 px gap. It relies on the grid built in setupProductTypeList keeping two
     * columns.
     */
    class GridSpacingDecoration(
        private val recyclerView: RecyclerView
    ): RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
        ) {

            val recyclerViewResources = recyclerView.resources
            val padding = recyclerViewResources.getDimensionPixelOffset(Dimens.product_type_item_spacing)
            val position = parent.getChildAdapterPosition(view)
            // A view with no adapter position gives -1 here, which falls into the column-1 branch.
            val column = position % 2

            outRect.left = if (column == 0) 0 else padding
            outRect.right = if (column != 0) 0 else padding

        }

    }
}
