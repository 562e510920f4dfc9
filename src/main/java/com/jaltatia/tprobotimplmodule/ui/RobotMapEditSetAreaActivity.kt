/*
 * Hosts a map screen where the user merges two areas, cuts one area in two, or gives an area a
 * name, driving everything through integer states held in RobotMapEditViewModel. A record state
 * picks the mode (0 browse, 1 merge, 2 cut, 3 rename), and separate merge, cut and rename state
 * values step each mode through selecting, loading, success and error. Observers registered in
 * observeViewModel turn every state change into visibility, enablement and text changes on the
 * binding, while the embedded RobotMapFragment draws the map and tracks which area ids are
 * selected. Clicks and map selections only write new state values, so the observers alone update
 * the UI. Setting a result code is the only sign of a finished edit.
 */
package com.jaltatia.tprobotimplmodule.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.jaltatia.media.common.MapFrameBean
import com.jaltatia.tplibcomm.ui.dialog.CommonWithPicEditTextDialog
import com.jaltatia.tprobotimplmodule.R
import com.jaltatia.tprobotimplmodule.bean.RobotCutMapAreaBean
import com.jaltatia.tprobotimplmodule.bean.RobotMapAreaInfoBean
import com.jaltatia.tprobotimplmodule.bean.RobotMergeMapAreaBean
import com.jaltatia.tprobotimplmodule.bean.RobotRenameMapAreaBean
import com.jaltatia.tprobotimplmodule.ui.base.RobotBaseVMActivity
import com.jaltatia.tprobotimplmodule.ui.widget.RobotMapManageView
import com.jaltatia.util.TPViewUtils
import databinding.CloudServiceBinding
import app.robot.manager.RobotDialogs
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.utils.AppRecoveryUtils
import app.track.TrackProxy
import app.robot.RobotMapEditViewModel

class RobotMapEditSetAreaActivity : RobotBaseVMActivity<RobotMapEditViewModel, CloudServiceBinding>(false) {

    //参数
    private var robotMapId: Int = 0
    /**
     * Set in onCreate from AppRecoveryUtils.tryRecoverActivity; onDestroy passes it back so both
     * lifecycle ends skip their super calls as a pair.
     */
    private var isIntercepted: Boolean = false

    /**
     * Created once per activity instance and added to the container in addMapFragment; every area
     * selection, cut line and select mode is read from or pushed to this fragment.
     */
    private val mapFragment = RobotMapFragment.newInstance()

    private var deviceId: String = ""
    /**
     * Guards finishWithResult so the result code is set at most once, even when several state
     * values report success.
     */
    private var resultSet: Boolean = false

    /**
     * Area name tag views collected by initTextViews; both updateSelection and onClick's tab check
     * rely on this list.
     */
    private val areaTabs = arrayListOf<TextView>()
    /**
     * Name sent by submitRename; filled from a tapped tag or from the rename dialog's text.
     */
    private var areaName: String = ""

    override fun getNavigationBarColor() = R.color.robot_map_background

    fun initSubViews() {
    }

    override fun createBinding(): CloudServiceBinding = CloudServiceBinding.inflate(layoutInflater)

    override fun createViewModel(): RobotMapEditViewModel =
        ViewModelProvider(this).get(RobotMapEditViewModel::class.java)

    override fun initData2(savedInstanceState: Bundle?) {
        // A missing map id extra falls back to 0, which is then used for every load and edit
        // request.
        robotMapId = intent.getIntExtra(KEY_ROBOT_MAP_ID, 0)
        deviceId = intent.getStringExtra(KEY_DEVICE_ID) ?: ""
        // Starts in browse mode before the first map load, so the browse observer sets button
        // states once areas arrive.
        viewModel.setRecordState(0)
        viewModel.loadMapFrame(robotMapId, false)
    }

    override fun initView5(savedInstanceState: Bundle?) {
        setReturnClickListener()
        initTextViews()
        addMapFragment()
        setClickListeners()
        TPViewUtils.setElevation(30, binding.layoutMapEditTools, binding.layoutMapAreaEditList)
    }

    private fun setReturnClickListener() {
        binding.buttonReturn.setOnClickListener(this)
    }

    /**
     * Clears the list first, so calling this again does not register a tag twice; only direct
     * TextView children of layoutAreaNameTags become tabs.
     */
    private fun initTextViews() {
        areaTabs.clear()
        val childCount = binding.layoutAreaNameTags.childCount
        for (i in 0 until childCount) {
            val childAt = binding.layoutAreaNameTags.getChildAt(i)
            if (childAt is TextView) {
                childAt.setOnClickListener(this)
                areaTabs.add(childAt)
            }
        }
    }

    private fun setClickListeners() {
        TPViewUtils.setOnClickListenerTo(this, binding.buttonMergeArea, binding.buttonAddArea, binding.buttonDeleteArea, binding.buttonCancelSelect, binding.buttonConfirmSelect, binding.buttonConfirmMapAreaInfo, binding.buttonRenameAreaInfo)
    }

    private fun addMapFragment() {
        supportFragmentManager.beginTransaction().apply {
            add(R.id.robot_map_fragment_container, mapFragment, RobotMapFragment.getTag())
            commit()
        }
    }

    /**
     * Re-registered on every onResume. The select callback takes a number, passed as 2 in merge
     * mode and 1 in cut and rename modes, and the selection count is read again after calling it
     * to see what changed.
     */
    private fun setMapManageListener() {
        mapFragment.setSelectListener(object : RobotMapManageView.SelectListener {
            override fun onSelect(select: (Int) -> Unit) {
                when (viewModel.getRecordStateLiveData().value) {
                    //合并区域
                    1 -> {
                        // The branch depends on the count before select(2) runs. Example: one area
                        // already selected, the tap adds a second, the count becomes 2, and merge
                        // state 1 enables confirm. With two already selected, a tap that leaves
                        // the count at 2 shows the over-selection toast; a tap that drops it sets
                        // merge state 0.
                        when (mapFragment.getSelectMapAreaIDs().size) {
                            0 -> {
                                select(2)
                                viewModel.setMergeState(0)
                            }
                            1 -> {
                                select(2)
                                if (2 == mapFragment.getSelectMapAreaIDs().size) {
                                    viewModel.setMergeState(1)
                                }
                            }
                            else -> {
                                select(2)
                                if (2 == mapFragment.getSelectMapAreaIDs().size) {
                                    showToast(getString(R.string.robot_prevent_over_selection_toast, 2))
                                } else {
                                    viewModel.setMergeState(0)
                                }
                            }
                        }
                    }
                    //分割区域
                    2 -> {
                        select(1)
                        val cutViewType = viewModel.getCutStateLiveData().value
                        // The first tap in cut mode, while cut state is 0, makes the fragment
                        // select its current area and moves to cut state 1, which enables confirm
                        // and shows the split prompt.
                        if (cutViewType == 0) {
                            mapFragment.selectCurrentArea()
                            viewModel.setCutState(1)
                        }
                        if (mapFragment.getSelectMapAreaIDs().size == 1) {
                            binding.buttonConfirmSelect.isEnabled = true
                        }
                    }
                    //重命名区域
                    3 -> {
                        select(1)
                        // Each tap in rename mode selects the fragment's current area and sets
                        // rename state 1, which shows the name tag list.
                        mapFragment.selectCurrentArea()
                        viewModel.setRenameState(1)
                    }
                }
            }
        })
    }

    /**
     * Each LiveData maps to one handler; the handlers only change views, and some write a state
     * back, such as the error branches resetting to 1.
     */
    override fun observeViewModel() {
        super.observeViewModel()
        with(viewModel) {
            getMapDownloadLiveData().observe(this@RobotMapEditSetAreaActivity) {
                onMapFrameUpdated(it)
            }
            getMapAreas().observe(this@RobotMapEditSetAreaActivity) {
                onAreaListChanged(it)
            }
            getRecordStateLiveData().observe(this@RobotMapEditSetAreaActivity) {
                onEditModeChanged(it)
            }
            getMergeStateLiveData().observe(this@RobotMapEditSetAreaActivity) {
                onAreaOperationChanged(it)
            }
            getCutStateLiveData().observe(this@RobotMapEditSetAreaActivity) {
                onAreaEventChanged(it)
            }
            getRenameStateLiveData().observe(this@RobotMapEditSetAreaActivity){
                onSelectModeChanged(it)
            }
            getMergeAreaLiveData().observe(this@RobotMapEditSetAreaActivity){
                onMergeAreaRequested(it)
            }
            getCutAreaLiveData().observe(this@RobotMapEditSetAreaActivity){
                onCutAreaRequested(it)
            }
        }
    }

    /**
     * The confirm dialog's callback sends the merge request for the current map id; dismissing it
     * sends nothing.
     */
    private fun onMergeAreaRequested(bean: RobotMergeMapAreaBean) {
        RobotDialogs.showEditAreaCancelDialog(true, this, supportFragmentManager){
            viewModel.requestMergeMapArea(robotMapId, bean)
        }
    }

    private fun onCutAreaRequested(bean: RobotCutMapAreaBean) {
        RobotDialogs.showEditAreaCancelDialog(false, this, supportFragmentManager){
            viewModel.requestCutMapArea(robotMapId, bean)
        }
    }

    //重命名状态
    private fun onSelectModeChanged(type: Int?) {
        when (type) {
            0 -> {
                with(binding) {
                    constraintLayoutSelectAreaInfo.visibility = View.VISIBLE
                    buttonCancelSelect.visibility = View.VISIBLE
                    buttonConfirmSelect.visibility = View.GONE
                    textViewMapAreaInfo.text = this@RobotMapEditSetAreaActivity.getString(R.string.robot_select_area)
                    layoutMapAreaEditList.visibility = View.GONE
                }
            }
            1 -> {
                with(binding) {
                    constraintLayoutSelectAreaInfo.visibility = View.GONE
                    layoutMapAreaEditList.visibility = View.VISIBLE
                }
                // A null view with false clears every tab, so a name picked for an earlier area
                // does not stay highlighted.
                updateSelection(null, false)
            }
            2 -> {
                showLoadingText(getString(R.string.robot_rename_area_loading))
            }
            3 -> {
                finishWithResult()
            }
        }
    }

    //分割状态
    private fun onAreaEventChanged(type: Int?) {
        when (type) {
            0 -> {
                binding.constraintLayoutSelectAreaInfo.visibility = View.VISIBLE
                binding.buttonCancelSelect.visibility = View.VISIBLE
                binding.buttonConfirmSelect.visibility = View.VISIBLE
                binding.buttonConfirmSelect.isEnabled = false
                binding.textViewMapAreaInfo.text = getString(R.string.robot_select_cut_area)
            }
            1 -> {
                binding.constraintLayoutSelectAreaInfo.visibility = View.VISIBLE
                binding.buttonCancelSelect.visibility = View.VISIBLE
                binding.buttonConfirmSelect.visibility = View.VISIBLE
                binding.buttonConfirmSelect.isEnabled = true
                binding.textViewMapAreaInfo.text = getString(R.string.room_split)
            }
            2 -> {
                showLoadingText(getString(R.string.robot_cut_area_loading))
            }
            3 -> {
                finishWithResult()
            }
            4 -> {
                dismissLoading()
                showToast(getString(R.string.robot_cut_area_error))
                // Going back to 1 keeps the selected area and the enabled confirm button, so the
                // user can redraw the line and retry without leaving cut mode.
                viewModel.setCutState(1)
            }
            5 -> {
                dismissLoading()
                showToast(getString(R.string.robot_cut_area_set_line_outside))
                viewModel.setCutState(1)
            }
            6 -> {
                dismissLoading()
                showToast(getString(R.string.robot_cut_area_set_line_too_close))
                viewModel.setCutState(1)
            }
            7 -> {
                dismissLoading()
                showToast(getString(R.string.robot_map_area_full))
                viewModel.setCutState(1)
            }
        }
    }

    //合并状态
    private fun onAreaOperationChanged(type: Int?) {
        when (type) {
            0 -> {
                binding.constraintLayoutSelectAreaInfo.visibility = View.VISIBLE
                binding.buttonCancelSelect.visibility = View.VISIBLE
                binding.buttonConfirmSelect.visibility = View.VISIBLE
                binding.buttonConfirmSelect.isEnabled = false
                binding.textViewMapAreaInfo.text = getString(R.string.room_merge)
            }
            1 -> {
                binding.constraintLayoutSelectAreaInfo.visibility = View.VISIBLE
                binding.buttonCancelSelect.visibility = View.VISIBLE
                binding.buttonConfirmSelect.visibility = View.VISIBLE
                binding.buttonConfirmSelect.isEnabled = true
                binding.textViewMapAreaInfo.text = getString(R.string.room_merge)
            }
            2 -> {
                showLoadingText(getString(R.string.robot_merge_area_loading))
            }
            3 -> {
                finishWithResult()
            }
            4 -> {
                dismissLoading()
                showToast(getString(R.string.robot_merge_area_not_continuous))
                viewModel.setMergeState(1)
            }
            5 -> {
                dismissLoading()
                showToast(getString(R.string.robot_merge_area_error))
                viewModel.setMergeState(1)
            }
        }
    }

    //编辑模式：0 浏览，1 合并，2 分割，3 重命名
    private fun onEditModeChanged(type: Int?) {
        with(binding) {
            when (type) {
                0 -> {
                    buttonReturn.visibility = View.VISIBLE
                    constraintLayout.visibility = View.VISIBLE
                    constraintLayoutSelectAreaInfo.visibility = View.GONE
                    layoutMapAreaEditList.visibility = View.GONE
                    // Button states are set from the area count when browse mode is entered and
                    // when the area list changes in browse mode: merge needs at least two areas,
                    // cut and rename need at least one.
                    val size = viewModel.getMapAreas().value?.size ?: 0
                    buttonMergeArea.isEnabled = size > 1
                    textMergeArea.isEnabled = size > 1
                    buttonAddArea.isEnabled = size > 0
                    textAddArea.isEnabled = size > 0
                    buttonDeleteArea.isEnabled = size > 0
                    textDeleteArea.isEnabled = size > 0
                    // Browse mode puts the fragment back in select mode 0; each editing mode
                    // passes its own record state number to setSelectModeByType.
                    mapFragment.setSelectModeByType(0)
                }
                1 -> {
                    constraintLayout.visibility = View.GONE
                    buttonReturn.visibility = View.GONE
                    mapFragment.setSelectModeByType(1)
                }
                2 -> {
                    constraintLayout.visibility = View.GONE
                    buttonReturn.visibility = View.GONE
                    mapFragment.setSelectModeByType(2)
                }
                3 -> {
                    constraintLayout.visibility = View.GONE
                    buttonReturn.visibility = View.GONE
                    mapFragment.setSelectModeByType(3)
                }
            }
        }
    }

    private fun onAreaListChanged(infoBeans: ArrayList<RobotMapAreaInfoBean>) {
        mapFragment.setAreaInfo(infoBeans)
        // A new area list in browse mode re-runs the browse setup so the buttons match the new
        // count. In rename mode with rename state 3, onDeleteAreaClicked restarts the rename flow
        // for the updated list.
        if (viewModel.getRecordStateLiveData().value == 0) onEditModeChanged(0)
        if (viewModel.getRecordStateLiveData().value == 3)
            if (viewModel.getRenameStateLiveData().value == 3)
                onDeleteAreaClicked()
        // Loading shown by any edit is dismissed one second after the list arrives, not at once.
        scope.launch {
            delay(1000)
            dismissLoading()
        }
    }

    private fun onMapFrameUpdated(pair: Pair<Boolean, MapFrameBean?>) {
        // Each frame update turns off area selection and puts the fragment back in select mode 0
        // before drawing the new frame with updateMapFrame.
        mapFragment.setAllowAreaSelect(false)
        mapFragment.setSelectModeByType(0)
        mapFragment.updateMapFrame(pair.second, true)
        // Every frame delivered triggers another loadMapFrame call with the second argument true,
        // passing the pair's boolean through as the third argument.
        viewModel.loadMapFrame(robotMapId, true, pair.first)
    }

    override fun onResume() {
        super.onResume()
        setMapManageListener()
    }

    /**
     * When tryRecoverActivity returns true, super.onCreate is skipped, so none of the base class
     * setup runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        isIntercepted = AppRecoveryUtils.tryRecoverActivity(this)
        if (isIntercepted) return
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // Skips super.onDestroy when restoreActivityState returns true, matching the skipped
        // super.onCreate.
        if (AppRecoveryUtils.restoreActivityState(this, isIntercepted)) return
        super.onDestroy()
    }

    companion object {
        const val KEY_ROBOT_MAP_ID = "extra_robot_map_id"
        const val KEY_DEVICE_ID = "extra_device_id"
        /**
         * Opens this screen with startActivityForResult and request code 3209; the caller can tell
         * an edit succeeded by RESULT_FIRST_USER, set in finishWithResult.
         */
        fun start(activity: Activity, devID: String, robotMapID: Int) {
            val intent = Intent(activity, RobotMapEditSetAreaActivity::class.java)
            intent.putExtra(KEY_DEVICE_ID, devID)
            intent.putExtra(KEY_ROBOT_MAP_ID, robotMapID)
            activity.startActivityForResult(intent, 3209)
        }
    }

    override fun onClick(v: View) {
        // The click is tracked and passed to the base class before this screen's own handling.
        TrackProxy.trackClick(v)
        super.onClick(v)
        with(binding) {
            when (v) {
                //退出
                buttonReturn -> finish()
                //合并
                buttonMergeArea -> startSelectMode()
                //分割
                buttonAddArea -> onAddAreaClicked()
                //重命名
                buttonDeleteArea -> onDeleteAreaClicked()
                //取消
                buttonCancelSelect -> onCancelSelection()
                //确定
                buttonConfirmSelect -> onSubmitClicked()
                //确定选择
                buttonConfirmMapAreaInfo -> onConfirmSelection()
                //修改
                buttonRenameAreaInfo -> submitRename()
            }
            // The tab check runs after the button when, so a name tag click reaches
            // onAreaTabClicked because it is in areaTabs.
            if (areaTabs.contains(v)) {
                if(v is TextView){
                    onAreaTabClicked(v)
                }
            }
        }
    }

    private fun submitRename() {
        // Uses the first selected area id with the current areaName; first() throws if no area id
        // is selected.
        viewModel.renameMapArea(robotMapId, RobotRenameMapAreaBean(mapFragment.getSelectMapAreaIDs().first(),areaName))
    }

    /**
     * Clicking the button bound to this method enters record state 3 (rename). With exactly one
     * area, the fragment selects its next area and the name tags open at once. With more, rename
     * state 0 asks the user to pick an area first. With zero areas, no rename state is set.
     */
    private fun onDeleteAreaClicked() {
        viewModel.setRecordState(3)
        val areaNum = viewModel.getMapAreas().value?.size ?: 0
        when {
            areaNum == 1 -> {
                mapFragment.selectNextArea()
                viewModel.setRenameState(1)
            }
            areaNum > 1 -> {
                viewModel.setRenameState(0)
            }
        }
    }

    private fun onCancelSelection() {
        viewModel.setRecordState(0)
    }

    private fun onSubmitClicked() {
        // In merge and cut modes, a true isMapBusy shows the stop-cleaning dialog instead of
        // submitting. Otherwise a merge needs exactly two selected ids and a cut needs a bean
        // whose getHasTwoPoint() is true. Each failed check shows a toast and sends nothing.
        when (viewModel.getRecordStateLiveData().value) {
            1 -> {
                if(viewModel.isMapBusy(robotMapId, deviceId)){
                    confirmAndSubmit()
                }else{
                    when (viewModel.getMergeStateLiveData().value) {
                        1 -> {
                            val areaIndexList = mapFragment.getSelectMapAreaIDs()
                            if (areaIndexList.size == 2) {
                                val bean = RobotMergeMapAreaBean()
                                if (areaIndexList.size == 2) {
                                    bean.areaOneID = areaIndexList[0]
                                    bean.areaTwoID = areaIndexList[1]
                                }
                                // The merge and cut beans share submitMapAreaEdit, one passed and
                                // the other null; the view model then fills the LiveData values
                                // whose observers show the confirm dialogs.
                                viewModel.submitMapAreaEdit(robotMapId, bean, null)
                            } else {
                                showToast(getString(R.string.robot_prevent_over_selection_toast, 2))
                            }
                        }
                    }
                }
            }
            2 -> {
                if(viewModel.isMapBusy(robotMapId, deviceId)){
                    confirmAndSubmit()
                }else{
                    when(viewModel.getCutStateLiveData().value){
                        1->{
                            val bean = mapFragment.getCutMapAreaBean()
                            if(bean.getHasTwoPoint()){
                                viewModel.submitMapAreaEdit(robotMapId, null, bean)
                            }else{
                                showToast(getString(R.string.robot_cut_area_error_two_point))
                            }
                        }
                    }
                }
            }
        }
    }

    private fun confirmAndSubmit() {
        RobotDialogs.showNeedStopCleaningDialog(this, supportFragmentManager) {
            // The flag is set before the cleaning mode request, so onBasicStateChanged can see the
            // state changes this request causes.
            waitingDeviceState = true
            viewModel.requestCleaningMode()
        }
    }

    /**
     * True only between confirming the stop-cleaning dialog and the next basic state with
     * mainState 3 or 5.
     */
    private var waitingDeviceState = false
    /**
     * Other main states leave the flag set, so the toast appears on the first basic state after
     * the request whose mainState is 3 or 5, and only once.
     */
    override fun onBasicStateChanged(devID: String) {
        if(waitingDeviceState){
            when (viewModel.getBasicState(devID).mainState) {
                3, 5->{
                    waitingDeviceState = false
                    showToast(getString(R.string.robot_map_edit_confirmed))
                }
            }
        }
    }

    private fun onAddAreaClicked() {
        // The area count picks the branch in cut mode. Example with maxMapAreaNum 10: one area
        // selects the previous area and goes straight to cut state 1; five areas open cut state 0
        // so the user picks one; ten or more show the area-full toast and stay in browse mode.
        // Zero areas set record state 2 without a cut state.
        val areaSize = viewModel.getMapAreas().value?.size ?: 0
        val maxArea = viewModel.getCapability().maxMapAreaNum
        when {
            areaSize == 1 -> {
                viewModel.setRecordState(2)
                mapFragment.selectPrevArea()
                viewModel.setCutState(1)
            }
            (2..< maxArea).contains(areaSize) ->{
                viewModel.setRecordState(2)
                viewModel.setCutState(0)
            }
            areaSize >= maxArea -> {
                showToast(getString(R.string.robot_map_area_full))
            }
            else -> {
                viewModel.setRecordState(2)
            }
        }
    }

    //区域标签页
    private fun onAreaTabClicked(view: TextView) {
        // The custom tag clears every tab and opens the rename dialog instead of being selected.
        when (view) {
            binding.textCustomAreaName -> {
                updateSelection(null, false)
                showRenameDialog()
            }
            else -> {
                // Reading isSelected before clearing makes a tap a toggle, and at most one tab
                // stays selected. Example: tap an unselected tag and it is selected; tap it again
                // and all tabs are cleared. The name is stored either way, and the no-name tag
                // stores an empty name.
                val isSelected = view.isSelected
                updateSelection(null, false)
                updateSelection(view, !isSelected)
                setAreaName(if(view == binding.textNoAreaName) "" else view.text.toString())
            }
        }
    }

    private fun setAreaName(txt: String) {
        areaName = txt
    }

    private fun showRenameDialog() {
        // The rename dialog's confirm button submits at once, so a typed name skips the rename
        // button that tag picks use.
        val dialog = CommonWithPicEditTextDialog.newTitleOnly(getString(R.string.robot_rename_area_dialog_title), false, false, 8)
        dialog.setOnConfirmClickListener { editDialog ->
            editDialog.dismiss()
            setAreaName(dialog.editText.text.toString())
            submitRename()
        }
        dialog.show(supportFragmentManager, className)
    }

    private fun onConfirmSelection() {
        // With a single area there is nothing else to choose, so confirming goes back to browse
        // mode. Otherwise the fragment returns to select mode 3 and rename state 0 asks for
        // another area.
        val size = viewModel.getMapAreas().value?.size ?: 0
        if (size == 1) {
            viewModel.setRecordState(0)
        } else {
            mapFragment.setSelectModeByType(3)
            viewModel.setRenameState(0)
        }
    }

    private fun startSelectMode() {
        // Merge always starts at state 0, which disables confirm until the map listener sees two
        // selected areas.
        viewModel.setRecordState(1)
        viewModel.setMergeState(0)
    }

    override fun onBackPressed() {
        // Any editing mode turns the back press into a return to browse mode; only browse mode or
        // an unset state leave the screen.
        val state = viewModel.getRecordStateLiveData().value
        if (state != null && state != 0)
            viewModel.setRecordState(0)
        else super.onBackPressed()
    }

    /**
     * A null view applies isSel to every tab; a given view changes only that tab. Every tab is
     * then restyled from its isSelected flag, and the rename button is enabled when at least one
     * tab is selected.
     */
    private fun updateSelection(view: TextView?, isSel: Boolean) {
        areaTabs.forEach {
            when {
                view == null -> {
                    it.isSelected = isSel
                }
                //选中指定
                it == view -> {
                    it.isSelected = isSel
                }
            }
        }
        var selNum = 0
        areaTabs.forEach {
            if (it.isSelected) {
                it.setBackgroundResource(R.drawable.bg_gray6_r20)
                it.setTextColor(ContextCompat.getColor(this, R.color.white))
                it.typeface = Typeface.DEFAULT_BOLD
                selNum++
            } else {
                it.setBackgroundResource(R.drawable.bg_gray7_r20)
                it.setTextColor(ContextCompat.getColor(this, R.color.text_black_2))
                it.typeface = Typeface.DEFAULT
            }
        }
        binding.buttonRenameAreaInfo.isEnabled = selNum > 0
    }

    /**
     * Sets RESULT_FIRST_USER only on the first success; it does not close the screen.
     */
    private fun finishWithResult(){
        if(!resultSet){
            resultSet = true
            setResult(Activity.RESULT_FIRST_USER)
        }
    }
}
