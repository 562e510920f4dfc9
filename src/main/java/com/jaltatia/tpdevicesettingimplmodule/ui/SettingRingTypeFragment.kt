/*
 * Shows a list of preset doorbell ringtones, indoor or outdoor as set by a fragment argument, and
 * lets the user pick one, which is previewed or applied through RingSettingViewModel. For indoor
 * rings, when the view model reports support for user-defined ringtones, a second list of custom
 * ringtones appears; custom ringtones can be added, renamed and deleted. initData reads the
 * arguments, seeds the view model and builds both adapters, initView then sets up the title and
 * lists, and startObserve wires LiveData so that every refetch after a record, rename, delete or
 * activity result replaces the custom list and toggles the add row. Adding goes through a type
 * dialog and then a microphone or storage permission check; when a tip dialog is shown instead of
 * a request, a pending flag tells onRequestPermissionTipsRead which permission to ask for next. On
 * any back action, setNeedRefreshResult hands the selected id, the outdoor flag and possibly the
 * custom list to the host activity as result code 1.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jaltatia.phone.permission.hasPermissions
import com.jaltatia.phone.permission.requestPermission
import com.jaltatia.tpdeviceaddexportmodule.service.DeviceAddService
import com.jaltatia.tpdevicesettingexportmodule.bean.AudioRingtoneAdjustBean
import com.jaltatia.tpdevicesettingimplmodule.ui.batterydoorbell.BatteryDoorbellAddCustomRingtoneActivity
import com.jaltatia.tpdevicesettingimplmodule.ui.batterydoorbell.BatteryDoorbellSettingRingFragment
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.ui.dialog.CommonWithPicEditTextDialog
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder
import com.jaltatia.uifoundation.popupwindow.FingertipPopupWindow
import databinding.FragmentSettingRingTypeBinding
import app.utils.showPirDetectTips
import com.melsaro.ipc.R
import app.track.TrackProxy
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.launcher.ARouter
import devicesetting.viewmodel.RingSettingViewModel

/**
 * Runs inside the device-setting activity (settingActivity) and acts as the click listener for the
 * add-custom-ringtone row.
 */
class SettingRingTypeFragment :
    BaseDeviceDetailSettingVMFragment<RingSettingViewModel, FragmentSettingRingTypeBinding>(false),
    View.OnClickListener {

    /**
     * Fragment-manager tags for the dialogs this screen shows, all prefixed with TAG.
     */
    companion object {
        val TAG: String = BatteryDoorbellSettingRingFragment::class.java.simpleName
        private val WORK_NEXT_TIME_DIALOG_TAG = "${TAG}_work_next_time_dialog"
        private val CUSTOM_RINGTONE_DIALOG_TAG = "${TAG}_custom_ringtone_dialog"
        private val RECORD_RINGTONE_DIALOG_TAG = "${TAG}_record_ringtone_dialog"
        private val EDIT_RINGTONE_DIALOG_TAG = "${TAG}_edit_name_dialog"
    }

    /**
     * Id of the selected ringtone. Both adapters compare each item's audioID with it to place the
     * check mark, and it is returned in the result intent.
     */
    private var ringId: String = ""
    /**
     * Volume sent with every preview or apply call. It is read from the arguments and not changed
     * on this screen.
     */
    private var ringVolume: Int = 0
    private var ringTypeList = ArrayList<AudioRingtoneAdjustBean>()
    /**
     * Custom ringtones; the getRingtones observer replaces this list whenever the view model
     * refetches.
     */
    private var indoorCustomRingtoneList = ArrayList<AudioRingtoneAdjustBean>()
    private var ringTypeIsOutdoor: Boolean = false
    /**
     * Set when a tip dialog is shown instead of a permission request, so
     * onRequestPermissionTipsRead knows which permission to request after the user reads the tip.
     */
    private var micPermissionTipPending: Boolean = false
    private var storagePermissionTipPending: Boolean = false

    /**
     * Created in initData; setupRecyclerViews and the audition-volume observer use it, so initData
     * must run before them.
     */
    private lateinit var audioAdapter: AudioRingtoneAdapter
    /**
     * Stays null unless user-defined ringtones are supported, so callers use safe calls.
     */
    private var customAdapter: CustomRingtoneAdapter? = null

    override fun needsTitleBar(): Boolean = false

    /**
     * Reads the arguments with defaults of an empty id, volume 0, empty lists and indoor, then
     * passes the preset list to the view model as outdoor or indoor ringtones according to the
     * flag.
     */
    override fun initData() {
        val bundle = arguments
        ringId = bundle?.getString("ring_id") ?: ""
        ringVolume = bundle?.getInt("ring_volume", 0) ?: 0
        ringTypeList = bundle?.getParcelableArrayList("ring_type_list") ?: ArrayList()
        ringTypeIsOutdoor = bundle?.getBoolean("ring_type_is_outdoor") ?: false
        if (ringTypeIsOutdoor) {
            viewModel.setOutdoorRingtones(ringTypeList)
        } else {
            viewModel.setIndoorRingtones(ringTypeList)
        }
        // Falls back to the application context so the adapter can still be built when the
        // fragment has no context.
        val ctx = context ?: BaseApplication.INSTANCE.applicationContext
        audioAdapter = AudioRingtoneAdapter(ctx, R.layout.listitem_setting_ring_type).apply {
            // toMutableList hands the adapter a new list, separate from ringTypeList.
            setData(ringTypeList.toMutableList())
        }
        // The custom list is read whenever support is reported, even on an outdoor screen;
        // initView only shows it for indoor rings.
        if (viewModel.isUserDefinedRingtoneSupported()) {
            indoorCustomRingtoneList = bundle?.getParcelableArrayList("indoor_custom_ringtone_list") ?: ArrayList()
            viewModel.setRingtones(indoorCustomRingtoneList)
            customAdapter = CustomRingtoneAdapter(ctx, R.layout.listitem_indoor_custom_ringtone).apply {
                setData(indoorCustomRingtoneList)
            }
        }
    }

    override fun initView() {
        setupTitleBar()
        setupRecyclerViews()
        if (!ringTypeIsOutdoor && viewModel.isUserDefinedRingtoneSupported()) {
            binding?.let {
                it.customRingtoneTitleLayout.visibility = View.VISIBLE
                it.customRingtoneDivider.visibility = View.VISIBLE
                it.addCustomRingtoneLayout.setOnClickListener(this)
                // Custom ringtones are capped at 20: with 19 the add row stays visible, and with
                // 20 it is hidden. The getRingtones observer applies the same rule.
                it.addCustomRingtoneLayout.visibility = if (indoorCustomRingtoneList.size >= 20) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }
        }
    }

    override fun initVB(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentSettingRingTypeBinding = FragmentSettingRingTypeBinding.inflate(inflater, container, false)

    override fun createViewModel(): RingSettingViewModel {
        return ViewModelProvider(this).get(RingSettingViewModel::class.java)
    }

    /**
     * Result code 1 carries the chosen ring id and the outdoor flag. The custom list is attached
     * only when deviceForSetting reports support for user-defined indoor ringtones.
     */
    override fun setNeedRefreshResult() {
        val resultIntent = Intent()
        resultIntent.putExtra("ring_id", ringId)
        resultIntent.putExtra("ring_type_is_outdoor", ringTypeIsOutdoor)
        if (deviceForSetting.isSupportDoorbellUserDefIndoorRingtone) {
            resultIntent.putParcelableArrayListExtra("indoor_custom_ringtone_list", indoorCustomRingtoneList)
        }
        settingActivity.setResult(1, resultIntent)
    }

    override fun startObserve() {
        super.startObserve()
        // A value of 1 rebinds both lists, which is what moves the check mark after a preset row
        // sets a new ringId.
        viewModel.getAuditionVolume().observe(viewLifecycleOwner) {
            if (it == 1) {
                audioAdapter.notifyDataSetChanged()
                if (viewModel.isUserDefinedRingtoneSupported()) {
                    customAdapter?.notifyDataSetChanged()
                }
            }
        }
        // When the device reports online, the PIR tip dialog is shown; it is told whether PIR
        // detection is supported.
        viewModel.getOnlineStatus().observe(viewLifecycleOwner) {
            if (it) {
                showPirDetectTips(
                    requireFragmentManager(),
                    WORK_NEXT_TIME_DIALOG_TAG,
                    viewModel.isPirDetectionSupported()
                )
            }
        }
        // Each refetch replaces the list reference, pushes it into the adapter and recomputes the
        // add row's visibility against the cap of 20.
        viewModel.getRingtones().observe(viewLifecycleOwner) {
            indoorCustomRingtoneList = it
            customAdapter?.setData(indoorCustomRingtoneList)
            if (!ringTypeIsOutdoor && viewModel.isUserDefinedRingtoneSupported()) binding?.let {
                it.addCustomRingtoneLayout.visibility = if (indoorCustomRingtoneList.size >= 20) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }
        }
    }

    /**
     * The preset list is always configured. The custom list gets a layout manager, an adapter and
     * visibility only on an indoor screen with user-defined ringtone support; otherwise it keeps
     * its layout defaults.
     */
    private fun setupRecyclerViews() {
        binding?.let {
            it.ringTypeRecyclerView.apply {
                layoutManager = LinearLayoutManager(context)
                adapter = audioAdapter
                addItemDecoration(createDividerDecoration())
            }
        }
        if (!ringTypeIsOutdoor && viewModel.isUserDefinedRingtoneSupported()) {
            binding?.let {
                it.customRingtoneRecyclerView.apply {
                    layoutManager = LinearLayoutManager(context)
                    addItemDecoration(createDividerDecoration())
                    adapter = customAdapter
                    visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Picks the title: a doorbell mate always gets its own title. Otherwise capability is
     * refreshed first, because an outdoor title depends on isNoRepeaterBatteryDoorbell. The back
     * arrow behaves like onBackPressed.
     */
    private fun setupTitleBar() {
        titleBar.updateCenterText(
            getString(
                when {
                    deviceForSetting.isDoorbellMate -> R.string.setting_ring_type_title_doorbell_mate
                    else -> {
                        viewModel.refreshCapability()
                        if (ringTypeIsOutdoor) {
                            if (viewModel.capability.isNoRepeaterBatteryDoorbell) {
                                R.string.setting_outdoor_ring_title_no_repeater
                            } else {
                                R.string.setting_outdoor_ring_title
                            }
                        } else {
                            R.string.setting_indoor_ring_title
                        }
                    }
                }
            )
        )
        titleBar.updateDividerVisibility(View.VISIBLE)
        titleBar.updateLeftImage {
            setNeedRefreshResult()
            settingActivity.finish()
        }
    }

    /**
     * Only the add-custom-ringtone row is handled here. It opens the type dialog, whose four
     * callbacks each dismiss it and then go on: the cloud choice leads to the microphone check,
     * the SD-card choice to text-to-voice editing, the record choice to the add activity with mode
     * 1, and the local choice to the storage check.
     */
    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        if (v.id == R.id.add_custom_ringtone_layout) {
            val dialog = SettingCustomRingtoneTypeDialog.newBatteryDoorbellInstance(true)
            dialog.setCustomTitle(getString(R.string.custom_ringtone_type_dialog_title))
            dialog.setRingtoneTypeListener(object : SettingCustomRingtoneTypeDialog.RingtoneTypeListener {
                override fun onCloudRingtoneClicked(dialog: DialogFragment, selectCustomId: Int) {
                    dialog.dismiss()
                    checkRecordAudioPermission()
                }

                override fun onSdCardRingtoneClicked(dialog: DialogFragment, selectCustomId: Int) {
                    dialog.dismiss()
                    startTextToVoiceEdit()
                }

                override fun onRecordRingtoneClicked(dialog: DialogFragment) {
                    dialog.dismiss()
                    BatteryDoorbellAddCustomRingtoneActivity.start(
                        this@SettingRingTypeFragment,
                        viewModel.getRingtoneNames(),
                        1
                    )
                }

                override fun onLocalRingtoneClicked(dialog: DialogFragment) {
                    dialog.dismiss()
                    checkStoragePermissionForCustomRingtone()
                }
            })
            // If the fragment has no activity, the method returns and the dialog is not shown.
            dialog.show(activity?.supportFragmentManager ?: return, CUSTOM_RINGTONE_DIALOG_TAG)
        }
    }

    /**
     * Three outcomes. With the microphone permission granted, the record dialog opens at once.
     * Without it, the tip dialog is shown first if the user has not yet acknowledged it, and the
     * permission is requested directly otherwise.
     */
    private fun checkRecordAudioPermission() {
        if (hasPermissions(this, Manifest.permission.RECORD_AUDIO)) {
            showRecordRingtoneDialog()
        } else {
            if (!isRequestPermissionTipsKnown(activity, "permission_tips_known_alarm_microphone")) {
                showRequestPermissionTipsDialog(getString(R.string.permission_tips_microphone))
                micPermissionTipPending = true
            } else {
                requestPermission(this, this, Manifest.permission.RECORD_AUDIO)
            }
        }
    }

    /**
     * Same flow as the microphone check, but both storage permissions are required, and the add
     * activity is opened in mode 0.
     */
    private fun checkStoragePermissionForCustomRingtone() {
        if (hasPermissions(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        ) {
            BatteryDoorbellAddCustomRingtoneActivity.start(
                this@SettingRingTypeFragment,
                viewModel.getRingtoneNames(),
                0
            )
        } else {
            if (!isRequestPermissionTipsKnown(context, "permission_tips_known_in_music_activity")) {
                showRequestPermissionTipsDialog(getString(R.string.permission_tips_storage))
                storagePermissionTipPending = true
            } else {
                requestPermission(
                    this,
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
            }
        }
    }

    /**
     * Builds the text-to-voice bundle with upload purpose 5 and a maximum text length. A battery
     * doorbell uses its own limit. A doorbell mate asks DeviceAddService, found through ARouter,
     * for the camera capability and falls back to 80 if the service or capability is missing. Any
     * other device gets no length key. Request code 43 brings the result back to onActivityResult.
     */
    private fun startTextToVoiceEdit() {
        val bundle = Bundle().apply {
            putInt("extra_text_to_voice_upload_for", 5)
            when {
                deviceForSetting.isBatteryDoorbell() -> {
                    putInt("extra_text_to_voice_max_text_num",
                        deviceForSetting.doorbellUserDefRingtoneMaxTextNum)
                }
                deviceForSetting.isDoorbellMate -> {
                    val addService = ARouter.getInstance()
                        .build("/DeviceAdd/DeviceAddService")
                        .navigation() as? DeviceAddService
                    val cameraCapability = addService?.getCameraCapability(
                        deviceForSetting.getDevID(),
                        channelId
                    )
                    putInt("extra_text_to_voice_max_text_num",
                        cameraCapability?.userDefRingtoneMaxSupportTextCharNum ?: 80)
                }
            }
        }
        DeviceSettingModifyActivity.startFromFragmentWithBundle(
            this@SettingRingTypeFragment.settingActivity,
            this@SettingRingTypeFragment,
            viewModel.selectedDeviceId,
            viewModel.channelIndex,
            viewModel.streamIndex,
            43, bundle)
    }

    /**
     * Does nothing if the fragment has no activity. The device's maximum recording time is
     * multiplied by 1000 before it is passed, so 10 becomes 10000.
     */
    private fun showRecordRingtoneDialog() {
        val manager = activity?.supportFragmentManager ?: return
        SettingCustomRingtoneRecordDialog.newInstance(
            deviceForSetting.getDevID(),
            deviceForSetting.getChannelID(),
            channelId,
            2,
            -1,
            5,
            getString(R.string.record_custom_ringtone_title),
            deviceForSetting.doorbellUserDefRingtoneMaxTime * 1000
        ).setRingtoneSavedListener { dialog, _, _ ->
            dialog.dismiss()
            // The refreshed list reaches the screen through the getRingtones observer.
            viewModel.fetchCallSetting()
        }.show(manager, RECORD_RINGTONE_DIALOG_TAG)
    }

    /**
     * The microphone flag is checked first. Each flag is cleared once its request is made, so
     * reading a later tip does not repeat the request.
     */
    override fun onRequestPermissionTipsRead() {
        if (micPermissionTipPending) {
            requestPermissionTipsRead(
                "permission_tips_known_alarm_microphone",
                Manifest.permission.RECORD_AUDIO
            )
            micPermissionTipPending = false
        } else if (storagePermissionTipPending) {
            requestPermissionTipsRead(
                "permission_tips_known_in_music_activity",
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            storagePermissionTipPending = false
        }
    }

    /**
     * Checks the actual permission state again before sending the user to system settings, and
     * does nothing once the activity is destroyed. The microphone case takes precedence. The
     * storage case applies when either storage permission was denied and the two are not both
     * held.
     */
    override fun onPermissionDenied(permissions: List<String>, isForever: Boolean) {
        activity?.let {
            if (it.isDestroyed) return
            if (permissions.contains(Manifest.permission.RECORD_AUDIO) &&
                !hasPermissions(this, Manifest.permission.RECORD_AUDIO)
            ) {
                showSettingPermissionDialog(getString(R.string.permission_setting_microphone))
            } else if ((permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                        permissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) &&
                !hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
                showSettingPermissionDialog(getString(R.string.permission_tips_storage))
            }
        }
    }

    /**
     * The storage branch requires both storage permissions in the granted list and both actually
     * held before the add activity opens in mode 0.
     */
    override fun onPermissionGranted(permissions: List<String>) {
        activity?.let {
            if (it.isDestroyed) return
            if (permissions.contains(Manifest.permission.RECORD_AUDIO) &&
                hasPermissions(this, Manifest.permission.RECORD_AUDIO)
            ) {
                showRecordRingtoneDialog()
            } else if (permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                permissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE) &&
                hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
            ) {
                BatteryDoorbellAddCustomRingtoneActivity.start(
                    this@SettingRingTypeFragment,
                    viewModel.getRingtoneNames(),
                    0
                )
            }
        }
    }

    /**
     * Returns true to mark the back press as handled, after the result has been set and the
     * activity finished.
     */
    override fun onBackPressed(): Boolean {
        setNeedRefreshResult()
        settingActivity.finish()
        return true
    }

    /**
     * Only result code 1 counts. For request 43 (text-to-voice edit) or 1705, ringtones are
     * refetched, and the new list reaches the screen through the getRingtones observer.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == 1) {
            when (requestCode) {
                43,
                1705 -> {
                    viewModel.fetchCallSetting()
                }
            }
        }
    }

    /**
     * Binds the preset ringtones. Picking a row updates ringId and, through the view model,
     * previews or applies the ringtone.
     */
    inner class AudioRingtoneAdapter(context: Context, layoutId: Int) :
        BaseRecyclerAdapter<AudioRingtoneAdjustBean>(context, layoutId) {

        override fun convert(holder: BaseRecyclerViewHolder, position: Int) {
            val ringtone = items[position]
            val tv = holder.getView(R.id.doorbell_setting_ring_type_tv) as TextView
            val iv = holder.getView(R.id.doorbell_setting_ring_type_check_iv) as ImageView
            val cl = holder.getView(R.id.doorbell_setting_ring_type_layout) as RelativeLayout
            tv.text = ringtone.audioName
            // The selected row shows the check mark and is disabled, so tapping it again does
            // nothing.
            iv.visibility = if (ringtone.audioID == ringId)
                View.VISIBLE else View.GONE
            cl.isEnabled = ringtone.audioID != ringId
            // This sets ringId but does not rebind the list; the check mark moves when the
            // audition-volume observer receives 1.
            cl.setOnClickListener {
                ringId = ringtone.audioID
                // A doorbell mate only previews the chosen indoor ringtone through testRingtone;
                // other devices store it as outdoor or indoor according to the screen. If the
                // lookup finds no ringtone, only the id is set.
                if (deviceForSetting.isDoorbellMate) {
                    viewModel.setRingId(ringId)
                    viewModel.run {
                        val selectRingTone = findIndoorRingtone(ringId)
                        selectRingTone?.let {
                            testRingtone(it, ringVolume)
                        }
                    }
                } else {
                    if (ringTypeIsOutdoor) {
                        viewModel.setOutdoorRingId(ringId)

                        viewModel.run {
                            val selectRingTone = findOutdoorRingtone(ringId)
                            selectRingTone?.let {
                                setOutdoorRingtone(it, ringVolume)
                            }
                        }
                    } else {
                        viewModel.setRingId(ringId)

                        viewModel.run {
                            val selectRingTone = findIndoorRingtone(ringId)
                            selectRingTone?.let {
                                setIndoorRingtone(it, ringVolume)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Binds custom ringtones. Tapping a row applies it, a long press offers deletion at the finger
     * position, and the edit icon opens a rename dialog.
     */
    inner class CustomRingtoneAdapter(context: Context, layoutId: Int)
        : BaseRecyclerAdapter<AudioRingtoneAdjustBean>(context, layoutId) {

        /**
         * Shared by all rows: the latest ACTION_DOWN anywhere in the list decides where the popup
         * appears.
         */
        private var touchRawX = 0F
        private var touchRawY = 0F

        override fun convert(holder: BaseRecyclerViewHolder, position: Int) {
            val ringtone = items[position]
            val tv = holder.getView(R.id.battery_doorbell_indoor_custom_ringtone_tv) as TextView
            val iv = holder.getView(R.id.battery_doorbell_setting_ring_type_check_iv) as ImageView
            val editIcon = holder.getView(R.id.battery_doorbell_indoor_custom_ringtone_edit_iv) as ImageView
            tv.text = ringtone.audioName
            iv.visibility = if (ringtone.audioID == ringId) View.VISIBLE else View.GONE
            holder.itemView.setOnClickListener {
                // Skips the call when the row is already selected.
                if (ringtone.audioID != ringId) {
                    ringId = ringtone.audioID
                    viewModel.applyRingtone(ringId, ringVolume)
                }
            }
            // Remember the touch point so the long-press popup opens where the finger is
            holder.itemView.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    touchRawX = event.rawX
                    touchRawY = event.rawY
                }
                // Returning false leaves the event unconsumed, so the click and long-click
                // listeners still fire.
                false
            }
            holder.itemView.setOnLongClickListener {
                showItemPopup(it, position)
                // Returning true consumes the long press, so a tap is not also handled.
                true
            }
            editIcon.setOnClickListener {
                showEditNameDialog(ringtone)
            }
        }

        /**
         * The position comes from bind time, so it is checked against the current list size before
         * use. The selected ringtone cannot be deleted; a toast explains why. A successful delete
         * reaches the screen through the getRingtones observer.
         */
        fun showItemPopup(anchorView: View, position: Int) {
            val popupView =
                LayoutInflater.from(context).inflate(R.layout.popup_delete_custom_ringtone, anchorView as? ViewGroup, false)
            val popupWindow = FingertipPopupWindow(
                this@SettingRingTypeFragment.settingActivity, popupView,
                anchorView, touchRawX.toInt(), touchRawY.toInt()
            )
            popupView.setOnClickListener {
                popupWindow.dismiss()
                if (position >=0 && position < items.size) {
                    if (items[position].audioID != ringId) {
                        viewModel.deleteRingtone(items[position].audioID)
                    } else {
                        showToast(getString(R.string.delete_selected_ringtone_tips))
                    }
                }
            }
        }
    }
    /**
     * Opens a rename dialog prefilled with the current name and shown with the fragment activity's
     * manager; nothing happens if there is no activity.
     */
    private fun showEditNameDialog(currentInfo: AudioRingtoneAdjustBean) {
        val editNameDialog = CommonWithPicEditTextDialog
            .newWithEditContent(
                getString(R.string.edit_ringtone_name_title),
                true,
                false,
                3,
                currentInfo.audioName
            )

        editNameDialog.setOnConfirmClickListener {
            it.dismiss()
            // The rename is applied through the view model. The new list arrives via
            // getRingtones.
            viewModel.renameRingtone(currentInfo, it.editText.text)
        }

        activity?.supportFragmentManager?.let {
            editNameDialog.show(it, EDIT_RINGTONE_DIALOG_TAG)
        }
    }

    /**
     * Draws a divider over each visible row, inset on the left by divider_left_margin and running
     * to the row's right edge.
     */
    private fun createDividerDecoration(): RecyclerView.ItemDecoration {
        return object : RecyclerView.ItemDecoration() {
            override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                super.onDrawOver(c, parent, state)

                val paint = Paint().apply {
                    color = ContextCompat.getColor(parent.context, R.color.setting_divider)
                }

                val lineHeight =
                    parent.resources.getDimensionPixelOffset(R.dimen.divider_height).toFloat()
                val leftMargin =
                    parent.resources.getDimensionPixelOffset(R.dimen.divider_left_margin).toFloat()

                // No divider below the last item
                for (i in 0 until parent.childCount) {
                    val child = parent.getChildAt(i)
                    // Uses the adapter position, not the child index. With 5 items, the child
                    // bound to position 4 is skipped, whichever slot it sits in.
                    if (parent.getChildAdapterPosition(child) >= state.itemCount - 1) continue
                    c.drawRect(
                        child.left + leftMargin,
                        child.bottom + lineHeight,
                        child.right.toFloat(),
                        child.bottom.toFloat(),
                        paint
                    )
                }
            }
        }
    }

}
