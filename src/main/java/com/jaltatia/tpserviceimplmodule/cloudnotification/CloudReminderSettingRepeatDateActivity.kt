/*
 * Lets the user choose which days of the week a reminder repeats on, and returns the choice as a
 * 7-bit mask. Launcher.start sends the incoming mask under setting_device_setting_repeat_mode with
 * request code 1617. onCreate reads that mask, rotates it into this page's bit order and unpacks
 * it into mDatePlan, with the day labels in mDateList. RepeatDateAdapter holds the same mDatePlan
 * array, so each row click edits it in place. Tapping the title bar's right text packs the array,
 * rotates the bits back and returns them with result code 1.
 */
package com.jaltatia.tpserviceimplmodule.cloudnotification

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import app.binding3.RepeatDateBinding
import app.track.TrackProxy
import app.utils.AppRecoveryUtils

import com.jaltatia.tpserviceimplmodule.R
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import com.jaltatia.util.TPViewUtils

class CloudReminderSettingRepeatDateActivity : CommonBaseActivity<RepeatDateBinding>() {
    private var repeatMode = 0
    private var adapter: RepeatDateAdapter? = null

    /** 每天是否勾选状态, 最多存储 7 天 0-6 */
    private val mDatePlan = IntArray(7)

    private val mDateList: MutableList<String> = ArrayList()

    /**
     * String ids in list order: index i labels mDatePlan[i], and also bit i of this page's mask.
     */
    private val mWeek: IntArray = intArrayOf(
        R.string.setting_reminder_push_plan_repeat_day_sunday, R.string.setting_reminder_push_plan_repeat_day_monday,
        R.string.setting_reminder_push_plan_repeat_day_tuesday, R.string.setting_reminder_push_plan_repeat_day_wednesday,
        R.string.setting_reminder_push_plan_repeat_day_thursday, R.string.setting_reminder_push_plan_repeat_day_friday,
        R.string.setting_reminder_push_plan_repeat_day_saturday
    )

    /**
     * Set by tryRecoverActivity in onCreate and passed again to restoreActivityState in onDestroy,
     * so both callbacks follow the same path.
     */
    private var creationGuard: Boolean = false


    /**
     * 将传入的重复模式转为本页面按位存储的勾选状态
     * 最低位移到第 7 位, 其余 6 位各右移一位
     *
     * @param repeatMode 0~127 传入的重复模式
     * @return 0~127 本页面使用的勾选状态, 最低位对应列表第一项
     */
    private fun fromDeviceRepeatMode(repeatMode: Int): Int {
        // Kotlin infix calls group left to right, so the first term is (repeatMode and 1) shl 6.
        // Example: incoming 3 (bits 0 and 1) gives 64 + 1 = 65, which checks list positions 6 and
        // 0.
        return (repeatMode and 1 shl 6) + ((repeatMode and 0x7E) shr 1)
    }

    /**
     * Bit i goes into mDatePlan[i] and label i is appended to mDateList, so the two stay aligned
     * by index. Labels are appended rather than replaced, and the shown code calls this only from
     * onCreate.
     */
    private fun loadDays(intDate: Int) {
        for (i in 0..6) {
            if (i in mDatePlan.indices && i in mWeek.indices) {
                mDatePlan[i] = (intDate shr i) and 1
                mDateList.add(resources.getString(mWeek[i]))
            }
        }
    }

    private fun readIntentRepeatMode() {
        // 读取传入的重复模式，并解析为每天的勾选状态
        repeatMode = intent.getIntExtra("setting_device_setting_repeat_mode", 0)
        // A missing extra falls back to 0, which leaves every day unchecked.
        loadDays(fromDeviceRepeatMode(repeatMode))
    }

    private fun initListView() {
        // The adapter keeps mDatePlan itself, so the click handler and onClick both work on the
        // same array.
        adapter = RepeatDateAdapter(this, mDateList, mDatePlan)
        binding.listView.let {
            it.adapter = adapter
            it.onItemClickListener = AdapterView.OnItemClickListener { parent: AdapterView<*>?, view: View?, position: Int, id: Long ->
                adapter?.apply {
                    val dayList: IntArray = this.selectDay
                    if (position in dayList.indices) {
                        // With at most one day checked, a tap can only check. Tapping the lone
                        // checked day keeps it checked, and tapping another day adds it. Starting
                        // from 0 checked, the first tap checks that day, so after that at least
                        // one day stays selected.
                        if (countSelected(dayList) <= 1) {
                            // 只选中一天, 强制选中
                            dayList[position] = 1
                        } else {
                            if (dayList[position] == 1) {
                                dayList[position] = 0
                            } else if (dayList[position] == 0) {
                                dayList[position] = 1
                            }
                        }
                        this.selectDay = dayList
                        notifyDataSetChanged()
                    }
                }
            }
        }
    }

    private fun initTitleBar() {
        binding.titleBar.let {
            it.updateCenterText(getString(R.string.setting_title_cycle_setting))
            it.updateLeftText(getString(R.string.common_cancel)) { finish() }
            it.updateLeftImage(0, null)
            it.updateRightText(getString(R.string.cloud_langkit_done), ContextCompat.getColor(this, R.color.common_text_color_3_5), this)
        }
    }

    override fun initView() {

    }

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        if (v.getId() == R.id.title_bar_right_tv) {
            val intent = Intent()
            // Without an adapter an empty array is packed, which returns 0.
            val dayList: IntArray = adapter?.selectDay ?: intArrayOf()
            // 将每天的勾选情况按位打包
            val date: Int = packSelectedDays(dayList)
            // 转回传入时的重复模式格式返回
            val returnIntentDate: Int = toDeviceRepeatMode(date)
            intent.putExtra("setting_device_setting_repeat_mode", returnIntentDate)
            // Result code 1 with request 1617 is what the time plan screen checks before reading
            // the extra.
            setResult(1, intent)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // 返回 true 时不执行后续的创建流程
        creationGuard = AppRecoveryUtils.tryRecoverActivity(this)
        // On recovery, super.onCreate, the content view and the list setup are all skipped.
        if (creationGuard) return

        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        readIntentRepeatMode()
        initViews()
    }

    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, creationGuard)) return
        super.onDestroy()
    }

    override fun createBinding(): RepeatDateBinding {
        return RepeatDateBinding.inflate(
            layoutInflater
        )
    }

    private fun initViews() {
        initTitleBar()
        initListView()
    }

    /**
     * 将每天的勾选状态（数组下标对应二进制位）打包为 0~127 范围的二进制值
     * @return 0~127 最低位对应列表第一项
     */
    private fun packSelectedDays(dayList: IntArray): Int {
        // Example: [1,0,0,0,0,0,1] gives 1 or 64 = 65. Positions past the array's end leave their
        // bits at 0, and the mask keeps only the low 7 bits.
        var selectedDays = 0
        for (i in 0..6) {
            if (i < dayList.size) {
                selectedDays = selectedDays or (dayList[i] shl i)
            }
        }
        return selectedDays and 0x7F
    }

    /**
     * 将本页面的勾选状态转回传入时的重复模式格式
     * 低 6 位各左移一位, 第 7 位移到最低位
     * @param repeatMode 0~127 本页面的勾选状态
     * @return 0~127 重复模式
     */
    private fun toDeviceRepeatMode(repeatMode: Int): Int {
        // Inverse of fromDeviceRepeatMode. Example: 65 gives ((65 and 0x3F) shl 1) + (65 shr 6) =
        // 2 + 1 = 3.
        return (repeatMode and 0x3F shl 1) + ((repeatMode and 0x7F) shr 6)
    }

    /**
     * List数据适配器
     */
    private class RepeatDateAdapter(context: Context, dateList: MutableList<String>, var selectDay: IntArray) : BaseAdapter() {
        /**
         * getView indexes both dateList and selectDay by position, so selectDay must be at least
         * as long as dateList.
         */
        private val dateList: MutableList<String>
        private val inflater: LayoutInflater
        init {
            this.dateList = dateList
            inflater = LayoutInflater.from(context)
        }

        override fun getCount(): Int {
            return dateList.size
        }

        override fun getItem(position: Int): String {
            return dateList.getOrNull(position) ?: ""
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
            var convertView = convertView
            var dateHolder: ViewHolder? = null
            if (position < 0 || position >= dateList.size) return null
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.layout_repeat_date_item, parent, false)
                dateHolder = ViewHolder()
                dateHolder.name = convertView.findViewById<View>(R.id.date_name_tv) as TextView
                dateHolder.selectedIcon =
                    convertView.findViewById(R.id.date_selected_iv) as ImageView
                dateHolder.devider = convertView.findViewById<View>(R.id.divider) as View
                convertView.tag = dateHolder
            } else {
                // Reused rows carry their holder in the tag. If the tag holds anything else, a
                // blank holder with null views is used for this call.
                val temp = convertView.tag
                if (temp is ViewHolder) {
                    dateHolder = temp
                }
                if (dateHolder == null) {
                    dateHolder = ViewHolder()
                }
            }
            TPViewUtils.setText(dateHolder.name, dateList[position])
            TPViewUtils.setVisibility(if (selectDay[position] == 1) View.VISIBLE else View.GONE, dateHolder.selectedIcon)
            // The divider is hidden only under the last row.
            TPViewUtils.setVisibility(if (position != count - 1) View.VISIBLE else View.GONE, dateHolder.devider)
            return convertView
        }

        /**
         * 统计勾选的天数（只统计前 7 项）
         * @param dayList 每天的勾选状态（index-第几天，value-1勾选 0未勾选）
         * @return 勾选的天数
         */
        fun countSelected(dayList: IntArray): Int {
            // Example: [1,0,1,1,0,0,0] counts 3. Values other than 1 count as unchecked, and
            // entries past index 6 are ignored.
            var count = 0
            for (i in 0..6) {
                if (i < dayList.size && dayList[i] == 1) {
                    count++
                }
            }
            return count
        }

        class ViewHolder {
            var name: TextView? = null
            var selectedIcon: ImageView? = null
            var devider: View? = null
        }
    }

    companion object Launcher {
        /**
         * The caller's onActivityResult must match request code 1617 and result code 1 to read the
         * new mask from the same extra key.
         */
        fun start(activity: Activity, modeList: Int) {
            val intent = Intent(activity, CloudReminderSettingRepeatDateActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            intent.putExtra("setting_device_setting_repeat_mode", modeList)
            activity.startActivityForResult(intent, 1617)
        }
    }
}
