/*
 * Screen for moving devices into groups, either within the starting home or into another home.
 * initData2 reads the group id and transfer type from the launching Intent and has
 * FamilyManageViewModel load homes and groups. initView5 then builds the title bar and the group
 * list, whose clicks update selectedGroupIds and enable the right title action. That action calls
 * submitTransfer, which chooses a group move or a home move by comparing currentHomeId with the
 * home captured at start; picking a home in the dialog changes currentHomeId and clears the
 * selection. When the view model reports success, the activity returns result 60504 and closes.
 */
package com.jaltatia.devmanager.ui.devicegroup

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.devicelist2.FamilyManageViewModel
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.layout as LayoutRes
import app.resources2.ResourceIds
import app.utils.AppRecoveryUtils
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.uifoundation.dialog.TipsDialog
import databinding.ActivityGroupTransferDeviceBinding
import devicelist.getDeviceListManager
import groupwidget.HomePickerDialog
import androidx.core.content.ContextCompat

class GroupTransferDeviceActivity :
    BaseVMActivity<FamilyManageViewModel, ActivityGroupTransferDeviceBinding>() {

    companion object {

        /**
         * Starts the screen for a result with request code 607; the extra keys must match the ones
         * initData2 reads.
         */
        @JvmStatic
        fun launch(activity: Activity, groupID: String, transferType: Int) {
            val intent = Intent(activity, GroupTransferDeviceActivity::class.java)
            intent.putExtra("group_id", groupID)
            intent.putExtra("transfer_device_type", transferType)
            activity.startActivityForResult(intent, 607)
        }

    }

    private val groupAdapter: GroupListAdapter by lazy {
        GroupListAdapter(this, LayoutRes.group_transfer_item)
    }

    private var groupId = ""
    /**
     * Selected group ids, where "-1" is the select-all entry; the click handler never keeps "-1"
     * together with other ids.
     */
    private var selectedGroupIds: MutableList<String> = mutableListOf()
    /**
     * The home the screen opened in; it is set only here, so submitTransfer can tell whether the
     * picker chose another home.
     */
    private var originalHomeId = ""
    /**
     * Destination home, starting from getGroupIdOrCurrent and replaced by each home picked in the
     * dialog.
     */
    private var currentHomeId = ""
    /**
     * True when the view model reports exactly one home; the title then gets no tap action for the
     * home picker.
     */
    private var singleDevice = true

    private var deviceType = 0
    private var isDeviceTransfer = false
    /**
     * True while the "-1" select-all entry is the selection.
     */
    private var selectAll = false
    /**
     * Set in onCreate; when true, super.onCreate is skipped, and onDestroy passes it back to
     * AppRecoveryUtils.
     */
    private var isRecovered = false

    override fun initData2(savedInstanceState: Bundle?) {
        groupId = intent.getStringExtra("group_id") ?: ""
        deviceType = intent.getIntExtra("transfer_device_type", 0)
        // Type 1 means device transfer: groups become single-choice and the title shows the name
        // of the home moved to, the first of the other homes.
        isDeviceTransfer = deviceType == 1
        viewModel.loadHomeList(isDeviceTransfer)
        viewModel.loadGroups(groupId, deviceType)
        this.originalHomeId = viewModel.currentHomeId
        // A null result becomes "", so currentHomeId is never null.
        this.currentHomeId = viewModel.getGroupIdOrCurrent(isDeviceTransfer) ?: ""
        singleDevice = viewModel.getHomeList().size == 1

        groupAdapter.isSingleChoice = isDeviceTransfer
    }

    override fun initView5(savedInstanceState: Bundle?) {
        with(binding) {
            with(transferDeviceTitlebar) {
                if (isDeviceTransfer) {
                    // With one home the title gets no tap handler; with more homes, tapping opens
                    // the picker and the collapsed decoration is shown.
                    if (singleDevice) {
                        updateCenterText(
                            viewModel.getHomeNameAt(0),
                            true,
                            0,
                            null
                        )
                    } else {
                        updateCenterText(
                            viewModel.getHomeNameAt(0),
                            true,
                            0
                        ) { onTitleCenterTapped() }
                        updateCenterTextDecorations(0, app.resources2.DrawableIds.titleDecorationCollapsed)
                    }
                } else {
                    updateCenterText(viewModel.defaultHomeId, true, 0, null)
                }
                updateLeftImage {
                    finish()
                }

                // The right action starts in the disabled colour, without the submit handler that
                // updateSelectAllAction attaches later.
                updateRightText(
                    getString(ResourceIds.titleRightText),
                    ContextCompat.getColor(this@GroupTransferDeviceActivity, ColorRes.titleRightTextDisabled)
                )
            }

            with(rvGroupList) {
                layoutManager = LinearLayoutManager(this@GroupTransferDeviceActivity)
                addItemDecoration(
                    DividerItemDecoration(
                        this@GroupTransferDeviceActivity,
                        LinearLayout.VERTICAL
                    )
                )
                adapter = groupAdapter
                groupAdapter.setOnItemClickListener(object : GroupListAdapter.OnItemClickListener {
                    // Clicking a selected id removes it. Example in multi-choice: selected [a, b];
                    // clicking "-1" clears the list, sets selectAll and leaves ["-1"]; clicking c
                    // next clears again, resets selectAll and leaves [c].
                    override fun onItemClick(groupID: String) {
                        // select group
                        val isContain = selectedGroupIds.contains(groupID)
                        if (isContain) {
                            if (groupID == "-1") {
                                selectAll = false
                            }
                            selectedGroupIds.remove(groupID)
                        } else {
                            if (groupID == "-1") {   //全选
                                selectedGroupIds.clear()
                                selectAll = true
                            } else if (selectAll) {   //取消全选
                                selectedGroupIds.clear()
                                selectAll = false
                            }
                            // In single-choice mode a new click replaces the earlier one, so at
                            // most one id is kept.
                            if (groupAdapter.isSingleChoice) {  //设备转移只能单选分组
                                selectedGroupIds.clear()
                                selectedGroupIds.add(groupID)
                            } else {  //支持多选
                                selectedGroupIds.add(groupID)
                            }
                        }
                        // Recomputed on every click, so the action turns grey again once the last
                        // id is removed.
                        updateSelectAllAction(selectedGroupIds.isNotEmpty())
                    }
                })
            }
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()
        with(viewModel) {
            customGroups.observe(this@GroupTransferDeviceActivity) {
                groupAdapter.setData(it)
            }
            // Only a true status counts as success; the caller of launch then receives 60504 with
            // an empty Intent.
            operationStatus.observe(this@GroupTransferDeviceActivity) {
                if (it) {
                    setResult(
                        60504,
                        Intent()
                    )
                    finish()
                }
            }
            // Each emitted code opens the forbid dialog, even if its code has no matching message.
            errorCode.observe(this@GroupTransferDeviceActivity) {
                showForbidDialog(it)
            }
        }

    }

    /**
     * Marks the title as expanded before the picker opens; the picker's dismiss listener switches
     * it back to collapsed.
     */
    private fun onTitleCenterTapped() {
        binding.transferDeviceTitlebar.apply {
            updateCenterTextDecorations(0, app.resources2.DrawableIds.titleDecorationExpanded)
            showHomePicker()
        }
    }

    /**
     * The click handler checks the show value captured at this call, so while disabled a tap does
     * nothing even though a handler is set.
     */
    private fun updateSelectAllAction(show: Boolean) {
        binding.transferDeviceTitlebar.apply {
            updateRightText(
                getString(ResourceIds.titleRightText),
                ContextCompat.getColor(
                    this@GroupTransferDeviceActivity,
                    if (show) ColorRes.titleRightTextEnabled else ColorRes.titleRightTextDisabled
                )
            ) {
                if (show) {
                    submitTransfer()
                }
            }
        }
    }

    private fun submitTransfer() {
        // The path depends only on whether the picker changed the home: the same home calls
        // moveDevicesToGroups with the source group id, a changed home calls moveDevicesToHome
        // with both the source and the destination home.
        if (currentHomeId == originalHomeId) {
            viewModel.moveDevicesToGroups(groupId, selectedGroupIds)
        } else {
            viewModel.moveDevicesToHome(originalHomeId, selectedGroupIds, currentHomeId)
        }
    }

    private fun showHomePicker() {
        // Index 1 of the real screen size is passed as the dialog height, along with the device
        // list manager's homes and the current destination.
        val height = TPScreenUtils.getRealScreenSize(this@GroupTransferDeviceActivity).get(1)
        val requireHeight =
            HomePickerDialog(
                this@GroupTransferDeviceActivity,
                getDeviceListManager().getHomeList(),
                currentHomeId,
                height
            )
        requireHeight.setOnHomeSelectedListener(object : HomePickerDialog.OnHomeSelectedListener {
            // Picking a home renames the title, greys out the right action with no handler, and
            // clears the selection in both the adapter and this list. It then tells the view model
            // about the switch and stores the new destination, so a later submit compares it with
            // originalHomeId.
            override fun onHomeSelected(homeID: String, homeName: String) {
                binding.transferDeviceTitlebar.updateCenterText(homeName, true, 0) {
                    onTitleCenterTapped()
                }

                binding.transferDeviceTitlebar.updateRightText(
                    getString(ResourceIds.titleRightText),
                    ContextCompat.getColor(
                        this@GroupTransferDeviceActivity,
                        ColorRes.titleRightTextDisabled
                    ),
                    null
                )
                groupAdapter.resetSelection()
                selectedGroupIds.clear()
                viewModel.changeCurrentHomeID(originalHomeId, homeID, groupId)
                currentHomeId = homeID
            }

        })
        requireHeight.setOnDismissListener(object : HomePickerDialog.OnDismissListener {
            override fun onDismiss() {
                binding.transferDeviceTitlebar.updateCenterTextDecorations(0, app.resources2.DrawableIds.titleDecorationCollapsed)
            }

        })
        requireHeight.showAtBottom(binding.transferDeviceTitlebar)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // If AppRecoveryUtils reports a recovery, super.onCreate is not called at all, so the rest
        // of base creation is skipped for this instance.
        isRecovered = AppRecoveryUtils.tryRecoverActivity(this)
        if (isRecovered) return
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // Uses the flag from onCreate; a true result skips super.onDestroy.
        if (AppRecoveryUtils.restoreActivityState(this, isRecovered)) return
        super.onDestroy()
    }


    private fun showForbidDialog(forbidType: Int?) {
        // Codes 1 to 3 pick a message; null or any other code gives empty content, but the dialog
        // is still shown.
        val content = when (forbidType) {
            1 -> getString(ResourceIds.forbidTip1)
            2 -> getString(ResourceIds.forbidTip2)
            3 -> getString(ResourceIds.forbidTip3)
            else -> ""
        }
        TipsDialog.newInstance(
            content, "",
            false,
            false
        ).addButton(
            2,
            getString(ResourceIds.forbidDialogButton), ColorRes.forbidDialogButton
        ).setOnClickListener { i, dialog ->
            if (i == 2) {
                // Button id 2 is the only button added, and clicking it just closes the dialog.
                dialog.dismiss()
            }
        }.show(supportFragmentManager, className)
    }

    override fun createViewModel(): FamilyManageViewModel {
        return FamilyManageViewModel()
    }

    override fun createBinding(): ActivityGroupTransferDeviceBinding {
        return ActivityGroupTransferDeviceBinding.inflate(layoutInflater)
    }

}
