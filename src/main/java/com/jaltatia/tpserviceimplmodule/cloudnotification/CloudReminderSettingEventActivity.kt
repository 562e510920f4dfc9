/*
 * Lets the user pick which event types, with codes 21, 2, 4 and 5, apply to a cloud reminder, and
 * returns the picks to the caller. The starting selection and the reminder type come from the
 * launching intent. Each row tap toggles one code in selectedEventTypes and redraws the check
 * marks. Confirm packs the list and the type into a result with code 1, while Cancel finishes
 * without setting a result.
 */
package com.jaltatia.tpserviceimplmodule.cloudnotification

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import com.jaltatia.util.TPViewUtils
import databinding.CloudReminderSettingEventBinding
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.string as StringRes
import app.track.TrackProxy
import app.utils.AppRecoveryUtils

class CloudReminderSettingEventActivity : CommonBaseActivity<CloudReminderSettingEventBinding>() {

    /**
     * Either 0 or 1 as sent by the start helpers. It chooses the tip text and is returned
     * unchanged in the result.
     */
    private var reminderType: Int = 0

    /**
     * Holds the event codes in the order they were added. toggleEventType removes a code that is
     * present, so each tap adds or removes one entry.
     */
    private val selectedEventTypes: MutableList<Int> = ArrayList()

    private var redirected: Boolean = false


    /**
     * Left empty because views are set up in onCreate after the intent is read; setupViews depends
     * on reminderType and selectedEventTypes.
     */
    override fun initView() {
        //intercept
    }

    /**
     * Missing extras leave the type at 0 and the selection empty.
     */
    private fun readIntentExtras() {
        reminderType = intent.getIntExtra("reminder_type", 0)
        intent.getIntArrayExtra("entra_select_event_type")?.run {
            selectedEventTypes.addAll(this.toList())
        }
    }

    override fun createBinding(): CloudReminderSettingEventBinding = CloudReminderSettingEventBinding.inflate(layoutInflater)

    private fun setupViews() {
        initTitleBar()
        TPViewUtils.setText(
            binding.eventTipsTv,
            getString(if (reminderType == 0) StringRes.cloud_reminder_event_tips_type_0 else StringRes.cloud_reminder_event_tips_type_1)
        )
        TPViewUtils.setOnClickListenerTo(
            this, binding.eventType21Item, binding.eventType2Item, binding.eventType4Item, binding.eventType5Item
        )
        refreshSelectionIcons()
    }

    /**
     * The codes go in a nested Bundle under enter_type_data, while reminder_type sits directly on
     * the intent, so callers must read both places.
     */
    private fun returnResult() {
        val bd = Bundle().also {
            it.putIntArray("event_type", selectedEventTypes.toIntArray())
        }

        val data = Intent().also {
            it.putExtra("enter_type_data", bd)
            it.putExtra("reminder_type", reminderType)
        }

        this.setResult(1, data)
        finish()
    }

    /**
     * For example, with a selection of 2 and 5, tapping the 4 row gives 2, 5 and 4, and tapping it
     * again gives 2 and 5.
     */
    private fun toggleEventType(eventType: Int) {
        selectedEventTypes.run {
            if (this.contains(eventType)) {
                this.remove(eventType)
            } else {
                this.add(eventType)
            }
        }
        refreshSelectionIcons()
    }

    private fun refreshSelectionIcons() {
        binding.eventType21Item.setItemSelectedIvVisibility(selectedEventTypes.contains(21))
        binding.eventType2Item.setItemSelectedIvVisibility(selectedEventTypes.contains(2))
        binding.eventType4Item.setItemSelectedIvVisibility(selectedEventTypes.contains(4))
        binding.eventType5Item.setItemSelectedIvVisibility(selectedEventTypes.contains(5))
    }

    /**
     * The back icon is hidden and replaced by a Cancel text that only finishes.
     */
    private fun initTitleBar() {
        val titleBar = binding.titleBar
        TPViewUtils.setVisibility(View.GONE, titleBar.leftIv)
        titleBar.updateCenterText(getString(StringRes.cloud_reminder_event_select_title))
        titleBar.updateLeftText(getString(StringRes.common_cancel)) { finish() }
        titleBar.updateRightText(
            getString(StringRes.common_confirm),
            ContextCompat.getColor(this, ColorRes.title_bar_right_text)
        ) { returnResult() }
    }


    /**
     * The click is tracked and passed to the base class before the row is matched.
     */
    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        super.onClick(v)
        when (v) {
            binding.eventType21Item -> {
                toggleEventType(21)
            }
            binding.eventType2Item -> {
                toggleEventType(2)
            }
            binding.eventType4Item -> {
                toggleEventType(4)
            }
            binding.eventType5Item -> {
                toggleEventType(5)
            }
        }
    }

    /**
     * Order matters: the content view is set first, then the extras are read, and only then are
     * the views set up from them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        redirected = AppRecoveryUtils.tryRecoverActivity(this)
        if (redirected) return

        super.onCreate(savedInstanceState)

        setContentView(binding.root)
        readIntentExtras()
        setupViews()
    }

    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, redirected)) return

        super.onDestroy()
    }

    companion object {

        fun startWithDefaultType(activity: Activity, selectedEventTypes: IntArray?) {
            startWithType(activity, 0, selectedEventTypes)
        }

        fun startWithAlternateType(activity: Activity, selectedEventTypes: IntArray?) {
            startWithType(activity, 1, selectedEventTypes)
        }

        /**
         * A null selection is sent as a null extra, which readIntentExtras treats as no selection.
         * Request code 1621 tags the result.
         */
        fun startWithType(activity: Activity, reminderType: Int, selectedEventTypes: IntArray?) {
            val intent = Intent(activity, CloudReminderSettingEventActivity::class.java).also {
                it.putExtra("reminder_type", reminderType)
                it.putExtra("entra_select_event_type", selectedEventTypes)
            }
            activity.startActivityForResult(intent, 1621)
        }
    }
}
