/*
 * Collects a feedback report and hands it to QuestionFeedbackViewModel for upload. The report
 * holds a free-text description, optional picks from a string-array of questions, optional devices
 * filtered by a type code, and up to three images. initData2 fills questionList and deviceList
 * from intent extras, and initView5 builds the views from them. The update*State helpers push each
 * selection rule into the view model, whose getSubmitEnabledData then turns the title-bar submit
 * button on or off. Tapping submit starts image conversion; once getConvertFinishedData reports
 * true, submitFeedback sends the report, and any uploadResult closes the page. The activity and
 * both adapters share deviceList and isMatchAllDevices and change the same bean objects in place.
 */
package com.jaltatia.tpmineimplmodule.mine

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.daltavel.DeviceSelectBean
import app.daltavel.QuestionSelectBean
import com.alibaba.android.arouter.facade.annotation.Route
import com.jaltatia.filemanager.MultiMediaBean
import com.jaltatia.image.PictureUtils
import com.jaltatia.image.imageloader.TPImageLoaderOptions
import com.jaltatia.image.imageloader.TPImageLoaderUtil
import com.jaltatia.log.TPLog
import com.jaltatia.phone.permission.hasPermissions
import com.jaltatia.phone.permission.requestPermission
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.phone.system.TPAppsUtils
import com.jaltatia.tplibcomm.bean.DeviceModelFeedbackBean
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.tplibcomm.ui.view.mediapicker.ImagePreviewActivity
import com.jaltatia.tplibcomm.ui.view.mediapicker.MediaPickerActivity
import com.jaltatia.tpmineimplmodule.R
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.uifoundation.list.itemdecoration.TPDividerItemDecoration
import com.jaltatia.util.TPViewUtils
import app.common.StoragePaths
import androidx.core.content.ContextCompat
import app.feedback.QuestionFeedbackViewModel
import mine.manager.MineManagerImpl
import app.track.TrackProxy
import app.utils.AppRecoveryUtils
import viewbinding.ActivityFeedbackDetailBinding
import viewbinding.ItemQuestionSelectBinding
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException

/**
 * The picture strip in feedbackUploadPicLayout is kept in step with viewModel.multiMediaList:
 * child i shows image i, and while fewer than three images are held one extra upload button sits
 * at the end. onMediaSelected, removeUploadedPic and indexOfPicView all depend on this index
 * match.
 */
@Route(path = "/ModuleMine/MineQuestionFeedbackDetailActivity")
class MineQuestionFeedbackDetailActivity : BaseVMActivity<QuestionFeedbackViewModel, ActivityFeedbackDetailBinding>() {

    //设备类型
    private var deviceType = -1
    //问题标签
    private var questionLabel = ""
    //问题列表
    private val questionList = ArrayList<QuestionSelectBean>()
    //设备列表
    private val deviceList = ArrayList<DeviceSelectBean>()
    //全部设备匹配是否选中
    private var isMatchAllDevices = false
    //onCreate 是否被拦截
    private var isCreateIntercepted = false

    override fun createBinding(): ActivityFeedbackDetailBinding {
        return ActivityFeedbackDetailBinding.inflate(layoutInflater)
    }

    override fun createViewModel(): QuestionFeedbackViewModel {
        // ViewModelProvider scopes the view model to this activity, so the same instance and its
        // image lists outlive configuration changes.
        return ViewModelProvider(this)[QuestionFeedbackViewModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // When tryRecoverActivity returns true, super.onCreate is skipped, so the base class never
        // builds the binding or view model. The flag is kept so onDestroy can pass it back to
        // restoreActivityState.
        isCreateIntercepted = AppRecoveryUtils.tryRecoverActivity(this)
        if (isCreateIntercepted) return
        super.onCreate(savedInstanceState)
    }

    override fun initData2(savedInstanceState: Bundle?) {
        // -1 means no device section: deviceList stays empty and initDeviceList hides the
        // selector.
        deviceType = intent.getIntExtra("mine_feedback_question_device_type", -1)
        questionLabel = intent.getStringExtra("mine_feedback_question_label") ?: ""
        // 读取问题列表
        questionList.clear()
        // A resource id of 0 or below is treated as absent. Each string in the array becomes an
        // unselected QuestionSelectBean, in array order.
        val resId = intent.getIntExtra("mine_feedback_question_list_id", 0)
        if (resId > 0) {
            val array = resources.getStringArray(resId)
            for (item in array) {
                questionList.add(QuestionSelectBean(item, false))
            }
        }
        //设备类型对应的设备列表
        deviceList.clear()
        if (deviceType != -1) {
            // Some type codes widen to a set of codes for filtering. 0 matches 0 and 1, 7 matches
            // 7, 10 and 11, and 9 matches 9, 14 and 15; any other code matches only itself.
            val codeSet = when (deviceType) {
                0 -> hashSetOf(0, 1)
                7 -> hashSetOf(7, 10, 11)
                9 -> hashSetOf(9, 14, 15)
                else -> hashSetOf(deviceType)
            }
            val mineDeviceList = viewModel.filterDevicesByType(codeSet)
            val syncedDeviceList = arrayListOf<DeviceSelectBean>().apply {
                mineDeviceList.forEach { deviceBean ->
                    var deviceCoverUri =
                        StoragePaths.APP_ROOT + File.separator + "image" + File.separator + deviceBean.deviceModel + ".jpg"
                    // The cover path is APP_ROOT/image/<deviceModel>.jpg. When no file exists
                    // there, the URI is blanked, and DeviceAdapter then shows the type's drawable
                    // instead.
                    if (!File(deviceCoverUri).exists()) {
                        deviceCoverUri = ""
                    }
                    // Every device starts unselected and keeps its source bean, which
                    // getSelectedDeviceModels later reads for model, hardware and firmware
                    // versions.
                    add(DeviceSelectBean(deviceBean.getAlias(), deviceCoverUri, false, deviceBean))
                }
            }
            deviceList.addAll(syncedDeviceList)
        }
        // Both rules are pushed once before any tap so the view model starts with values. With an
        // empty list, each rule reports true and does not block submit.
        updateDeviceSubmitState()
        updateQuestionSubmitState()
    }

    override fun initView5(savedInstanceState: Bundle?) {
        // Order matters. initDeviceList may preselect a single device and re-push the device
        // state, and addUploadButton creates the strip's first child, which onMediaSelected later
        // relies on.
        initTitleBar()
        initQuestionList()
        initInputView()
        initDeviceList()
        addUploadButton()
    }

    override fun onDestroy() {
        // Mirrors onCreate: when restoreActivityState returns true, super.onDestroy is skipped for
        // an activity whose creation was intercepted.
        if (AppRecoveryUtils.restoreActivityState(this, isCreateIntercepted)) return
        super.onDestroy()
    }

    // region 标题栏与页面数据

    /**
     * 初始化顶部标题栏
     */
    private fun initTitleBar() {
        binding.mineQuestionFeedbackDetailTitleBar.apply {
            // An empty label falls back to the generic help title. The back arrow goes through
            // onBackPressed, so the unsaved-content dialog still applies.
            updateCenterText(questionLabel.ifEmpty { getString(R.string.mine_help_feedback) })
            updateLeftImage { it: View ->
                onBackPressed()
            }
        }
    }

    /**
     * 初始化问题列表
     */
    private fun initQuestionList() {
        // With no questions, the label and list are hidden and no adapter is attached.
        // updateQuestionSubmitState then reports true.
        if (questionList.isEmpty()) {
            TPViewUtils.setVisibility(
                View.GONE,
                binding.mineQuestionFeedbackDetailQuestionLabelTv,
                binding.mineQuestionFeedbackDetailQuestionRecycleview
            )
        } else {
            TPViewUtils.setVisibility(
                View.VISIBLE,
                binding.mineQuestionFeedbackDetailQuestionLabelTv,
                binding.mineQuestionFeedbackDetailQuestionRecycleview
            )
            binding.mineQuestionFeedbackDetailQuestionRecycleview.apply {
                layoutManager = LinearLayoutManager(this@MineQuestionFeedbackDetailActivity, RecyclerView.VERTICAL, false)
                adapter = QuestionAdapter()
                addItemDecoration(
                    TPDividerItemDecoration(
                        this@MineQuestionFeedbackDetailActivity,
                        RecyclerView.VERTICAL,
                        ContextCompat.getDrawable(this@MineQuestionFeedbackDetailActivity, R.drawable.general_item_separator_drawable)
                    )
                )
            }
        }
    }

    /**
     * 初始化输入框
     */
    private fun initInputView() {
        binding.mineQuestionFeedbackDetailInputEdt.apply {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

                override fun afterTextChanged(s: Editable?) {
                    // The length is read from the EditText itself rather than from the Editable
                    // parameter. Both the counter and the readiness flag use this value.
                    val inputLength = binding.mineQuestionFeedbackDetailInputEdt.text?.length ?: 0
                    // 更新显示文字计数
                    updateTextCount(inputLength)
                    // 实时更新是否可以提交
                    viewModel.setNetworkReady(inputLength > 4)
                }
            })
            // The 500-character cap matches maxInputWordLimit in updateTextCount, so the counter
            // turns red exactly when input can grow no further.
            filters = kotlin.arrayOf(InputFilter.LengthFilter(500))
        }
        // Shows 0 of 500 before any typing, since the watcher fires only on change.
        updateTextCount(0)
    }

    /**
     * 初始化设备列表
     */
    private fun initDeviceList() {
        // The selector appears only when a type code was given and at least one device matched it.
        if (deviceType != -1 && deviceList.size != 0) {
            TPViewUtils.setVisibility(
                View.VISIBLE,
                binding.mineQuestionFeedbackDetailDeviceLabelTv,
                binding.mineQuestionFeedbackDetailDeviceSelectLayout
            )
            binding.mineQuestionFeedbackDetailDeviceSelectLayout.apply {
                // Clicks on the selector row and on the panel's cancel and confirm buttons all go
                // to this activity's onClick.
                TPViewUtils.setOnClickListenerTo(this@MineQuestionFeedbackDetailActivity, this, binding.mineQuestionFeedbackDetailDeviceCancelTv, binding.mineQuestionFeedbackDetailDeviceConfirmTv)
            }
            binding.mineQuestionFeedbackDetailDeviceSelectLayout.titleTv?.apply {
                var colorId = R.color.color_text_45
                var title = getString(R.string.feedback_select_device_title)
                // With exactly one device, that device is preselected, the submit state is
                // refreshed, and its name is shown in the active color. Otherwise the placeholder
                // title is shown in the muted color.
                if (deviceList.size == 1) {
                    colorId = R.color.color_text_00
                    deviceList[0].isSelected = true
                    updateDeviceSubmitState()
                    title = getSelectedDeviceTitle()
                }
                text = title
                setTextColor(ContextCompat.getColor(this@MineQuestionFeedbackDetailActivity, colorId))
            }
            binding.mineQuestionFeedbackDetailDeviceRecycler.apply {
                layoutManager = LinearLayoutManager(this@MineQuestionFeedbackDetailActivity, RecyclerView.VERTICAL, false)
                // The adapter holds this same list instance. Because cancel refills it with clear
                // and addAll rather than replacing it, the adapter sees the restored items.
                adapter = DeviceAdapter(deviceList)
            }
        } else {
            TPViewUtils.setVisibility(
                View.GONE,
                binding.mineQuestionFeedbackDetailDeviceLabelTv,
                binding.mineQuestionFeedbackDetailDeviceSelectLayout
            )
        }
    }
    // endregion

    override fun observeViewModel() {
        super.observeViewModel()
        // Every change of the enabled flag rebuilds the title-bar submit text, color and click
        // action.
        viewModel.getSubmitEnabledData().observe(this) {
            //根据 submitEnabledData 更新提交按钮
            updateRightText(it)
        }
        viewModel.getConvertFinishedData().observe(this) {
            // Only a true value submits. A false value leaves the page as is.
            if (it) {
                //图片转换完成后提交反馈
                submitFeedback()
            }
        }
        // Any upload result, whatever its value, sets RESULT_FIRST_USER and closes the page.
        viewModel.uploadResult.observe(this) {
            //提交完成
            setResult(Activity.RESULT_FIRST_USER)
            finish()
        }
    }

    // region 交互

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result with request code 1803 and result code 1 carrying data is handled. A
        // missing list is passed on as an empty one.
        if (requestCode == 1803 && resultCode == 1 && data != null) {
            val selectedList = data.getParcelableArrayListExtra<MultiMediaBean>("extra_select_media_list")
            onMediaSelected(selectedList ?: ArrayList())
        }
    }

    /**
     * 点击事件
     */
    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        super.onClick(v)
        when (v.id) {
            //取消设备选择，恢复之前的选择
            R.id.mine_question_feedback_detail_device_cancel_tv -> {
                // Cancel hides the panel and its cover, then restores the device list and the
                // match-all flag that were saved when the panel opened. A null saved flag counts
                // as false.
                TPViewUtils.setVisibility(
                    View.GONE,
                    binding.mineQuestionFeedbackDetailDeviceSelectTl,
                    binding.mineQuestionFeedbackDetailSubmitCoverView
                )
                deviceList.clear()
                deviceList.addAll(viewModel.getDeviceInfoList())
                isMatchAllDevices = viewModel.getKeepSelected() ?: false
                // The range of size + 1 covers the trailing "no match" row. The payload 0 sends
                // the adapter down its partial path, which only updates arrows.
                binding.mineQuestionFeedbackDetailDeviceRecycler.adapter?.notifyItemRangeChanged(0, deviceList.size + 1, 0)
                updateDeviceSubmitState()
            }
            //确认设备选择
            R.id.mine_question_feedback_detail_device_confirm_tv -> {
                binding.mineQuestionFeedbackDetailDeviceSelectLayout.titleTv?.apply {
                    // Confirm keeps the current selection and recomputes the title. The muted
                    // color is used only when the title equals the placeholder, which means
                    // nothing was chosen.
                    text = getSelectedDeviceTitle()
                    val colorId = if (text == getString(R.string.feedback_select_device_title)) {
                        R.color.color_text_45
                    } else {
                        R.color.color_text_00
                    }
                    setTextColor(ContextCompat.getColor(this@MineQuestionFeedbackDetailActivity, colorId))
                }
                TPViewUtils.setVisibility(
                    View.GONE,
                    binding.mineQuestionFeedbackDetailDeviceSelectTl,
                    binding.mineQuestionFeedbackDetailSubmitCoverView
                )
            }
            //打开设备选择
            R.id.mine_question_feedback_detail_device_select_layout -> {
                // Hands the current list and flag to the view model so that cancel can read them
                // back through getDeviceInfoList and getKeepSelected.
                viewModel.setDeviceInfoList(deviceList, isMatchAllDevices)
                TPViewUtils.setVisibility(
                    View.VISIBLE,
                    binding.mineQuestionFeedbackDetailDeviceSelectTl,
                    binding.mineQuestionFeedbackDetailSubmitCoverView
                )
            }
            //删除按钮
            R.id.mine_upload_pic_delete_btn -> {
                // The delete button lives inside a picture item. Its parent is that item, whose
                // index in the strip equals the image's index in multiMediaList.
                val parent = v.parent
                if (parent is View) {
                    removeUploadedPic(parent)
                }
            }
            //查看图片
            R.id.mine_upload_pic_show_view -> {
                val parent = v.parent
                if (parent is View) {
                    // -1 means the parent is not a direct child of the strip. The preview opens at
                    // the tapped image's position.
                    val index = indexOfPicView(parent)
                    if (index != -1) {
                        ImagePreviewActivity.launch(this, viewModel.multiMediaList, index)
                    }
                }
            }
            //选择图片添加
            R.id.mine_upload_pic_item_layout -> {
                // onMediaSelected disables filled items, and a disabled view does not fire click
                // listeners. So this branch is reached by tapping the trailing upload button.
                checkStoragePermissionAndPick()
            }
        }
    }

    /**
     * 权限申请结果：授权成功
     */
    override fun onPermissionGranted(permissions: List<String>) {
        // Both storage permissions are checked again rather than trusting the granted list, and
        // the picker opens only when both are held.
        if (hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            openMediaPicker()
        }
    }

    /**
     * 权限申请结果：授权失败
     */
    override fun onPermissionDenied(permissions: List<String>, isNeverAskAgainChecked: Boolean) {
        // The explanation dialog appears only if either storage permission is still missing.
        if (!hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            showPermissionDialog(getString(R.string.fw_caption_insufficient_permission))
        }
    }

    /**
     * 权限申请规则：申请权限发起处
     */
    override fun onPermissionRequest(permission: String) {
        if (TextUtils.equals(permission, Manifest.permission.WRITE_EXTERNAL_STORAGE) || TextUtils.equals(permission, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // A request for either storage permission is widened into one request for both, under
            // the given tips key.
            requestPermissions("permission_tips_known_external_storage", Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        }
    }

    /**
     * 点击返回按钮触发
     */
    override fun onBackPressed() {
        // When nothing has been entered, or the user is not logged in, back exits without asking.
        if (shouldShowExitDialog()) {
            showExitDialog()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * 触摸事件处理
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        try {
            val view = currentFocus
            // True when some view holds focus and is attached to a window. While that holds and
            // the gesture is not lifting, the edit box's parent is told not to intercept, so the
            // text area can scroll itself.
            val isFocusEdittext = view != null && view.windowToken != null
            //父控件不拦截事件
            binding.mineQuestionFeedbackDetailInputEdt.parent.requestDisallowInterceptTouchEvent(isFocusEdittext && ev.action != MotionEvent.ACTION_UP)
            // A DOWN event outside the edit box's on-screen rectangle hides the keyboard and drops
            // focus. The event still continues to super.
            if (ev.action == MotionEvent.ACTION_DOWN && isFocusEdittext && isTouchOutsideEditText(binding.mineQuestionFeedbackDetailInputEdt, ev)) {
                hideSoftInput(binding.mineQuestionFeedbackDetailInputEdt.windowToken)
                binding.mineQuestionFeedbackDetailInputEdt.clearFocus() // 取消编辑框焦点
            }
            return super.dispatchTouchEvent(ev)
        } catch (e: Exception) {
            // Any exception is logged and interception is allowed again. Returning false reports
            // the event as unconsumed instead of crashing the page.
            TPLog.e(TAG, e.toString())
            //解除事件拦截
            binding.mineQuestionFeedbackDetailInputEdt.parent.requestDisallowInterceptTouchEvent(false)
            return false
        }
    }
    // endregion
    // region 视图更新

    /**
     * 更新设备选择状态
     */
    private fun updateDeviceSubmitState() {
        // Without match-all and with devices present, at least one device must be selected. For
        // example, 3 devices with none selected gives false, and turning on the trailing match-all
        // row gives true.
        viewModel.setPageVisible(if (!isMatchAllDevices && deviceList.isNotEmpty()) {
            deviceList.any { it.isSelected }
        } else true)
    }

    /**
     * 更新问题选择状态
     */
    private fun updateQuestionSubmitState() {
        // When questions exist, at least one must be ticked. An empty list never blocks submit.
        viewModel.setDataReady(if (questionList.isNotEmpty()) {
            questionList.any { it.isSelect }
        } else true)
    }

    /**
     * 添加默认的上传按钮
     */
    private fun addUploadButton() {
        // 添加按钮
        val uploadView = View.inflate(this, R.layout.item_upload_pic, null)
        // The item width is a third of the screen minus two small margins. For example, a 1080 px
        // screen with an 18 px margin gives 1080 / 3 − 36 = 324 px wide, and 324 × 9 / 16 =
        // 182.25, truncated to 182 px high.
        val screenWidth = TPScreenUtils.getScreenSize(this)[0]
        // 计算 屏幕宽度 / 3 - 外边距 * 2
        val itemWidth = screenWidth / 3 - MARGIN_SMALL * 2
        // 动态设置上传按钮 Item 宽高，宽高比16:9
        val uploadWidth = itemWidth
        val uploadHeight = (uploadWidth * 9f / 16f).toInt()
        // 设置 LinearLayout.LayoutParams
        val lp = LinearLayout.LayoutParams(uploadWidth, uploadHeight).apply {
            rightMargin = MARGIN_SMALL
            gravity = Gravity.CENTER_VERTICAL
        }
        // The delete button, the image and the item root all route to onClick, which tells them
        // apart by view id.
        uploadView.findViewById<View>(R.id.mine_upload_pic_delete_btn).setOnClickListener(this)
        uploadView.findViewById<View>(R.id.mine_upload_pic_show_view).setOnClickListener(this)
        uploadView.setOnClickListener(this)
        // Always appended last, so the upload button stays after the filled images.
        binding.feedbackUploadPicLayout.addView(uploadView, lp)
    }

    /**
     * 更新标题栏提交按钮
     */
    private fun updateRightText(isEnabled: Boolean) {
        binding.mineQuestionFeedbackDetailTitleBar.apply {
            // When enabled, the submit text uses the theme color and its tap starts image
            // conversion, which later leads to submitFeedback. When disabled, a null action leaves
            // the text inert.
            if (isEnabled) {
                updateRightText(
                    getString(R.string.general_submit),
                    ContextCompat.getColor(this@MineQuestionFeedbackDetailActivity, R.color.color_primary_theme)
                ) {
                    //转换反馈图片，完成后提交
                    viewModel.convertImagesToBitmaps(this@MineQuestionFeedbackDetailActivity)
                }
            } else {
                updateRightText(
                    getString(R.string.general_submit),
                    ContextCompat.getColor(this@MineQuestionFeedbackDetailActivity, R.color.color_text_center),
                    null
                )
            }
        }
    }

    /**
     * 更新字数显示
     */
    private fun updateTextCount(currentCount: Int) {
        val maxInputWordLimit = 500
        binding.mineQuestionFeedbackDetailMaxWordCountTv.apply {
            // At 500 characters, which the input filter also caps, the counter turns red; below
            // that it uses the normal text color.
            if (currentCount >= maxInputWordLimit) {
                setTextColor(ContextCompat.getColor(this@MineQuestionFeedbackDetailActivity, R.color.color_delete_red))
            } else {
                setTextColor(ContextCompat.getColor(this@MineQuestionFeedbackDetailActivity, R.color.color_text_14))
            }
            text = getString(R.string.mine_input_word_count, currentCount, maxInputWordLimit)
        }
    }

    // endregion
    // region 反馈相关

    /**
     * 问题描述输入框是否点击外部区域
     */
    private fun isTouchOutsideEditText(editText: View, event: MotionEvent): Boolean {
        // Compares raw screen coordinates with the view's on-screen box, edges inclusive. A view
        // that is not an EditText is never treated as touched outside.
        if (editText is EditText) {
            val loc = IntArray(2)
            editText.getLocationOnScreen(loc)
            val left = loc[0]
            val top = loc[1]
            val right = left + editText.measuredWidth
            val bottom = top + editText.measuredHeight
            val x = event.rawX.toInt()
            val y = event.rawY.toInt()
            // Example: a box with left 40 and width 600 spans x from 40 to 640, so a touch at x
            // 650 counts as outside.
            return !(x in left..right && y in top..bottom)
        }
        return false
    }

    /**
     * 是否展示提交反馈退出对话框
     */
    private fun shouldShowExitDialog(): Boolean {
        // For a logged-in user, the dialog is needed when at least one picture is held or the
        // description is non-empty.
        if (viewModel.isLoggedIn()) {
            return (viewModel.curSelectPic > 0 || !binding.mineQuestionFeedbackDetailInputEdt.text.isNullOrEmpty())
        }
        return false
    }

    /**
     * 判断反馈图片大小是否超过 2MB
     */
    private fun isFileTooLarge(filePath: String): Boolean {
        // 2097152 bytes is 2 × 1024 × 1024. A missing file, or any of the caught exceptions,
        // returns false, so the image is treated as small enough.
        val file = File(filePath)
        return if (file.exists()) {
            try {
                FileInputStream(file).use { fispic ->
                    fispic.available() > 2097152
                }
            } catch (e: NullPointerException) {
                TPLog.e(TAG, e.toString())
                false
            } catch (e: FileNotFoundException) {
                TPLog.e(TAG, e.toString())
                false
            } catch (e: IOException) {
                TPLog.e(TAG, e.toString())
                false
            }
        } else {
            false
        }
    }

    /**
     * 图片文件列表被选中时的处理
     */
    private fun onMediaSelected(mediaList: ArrayList<MultiMediaBean>) {
        //没有改变直接返回
        if (viewModel.multiMediaList == mediaList) return
        //清空图片选择列表
        binding.feedbackUploadPicLayout.removeAllViews()
        //添加默认的上传按钮
        addUploadButton()
        //重置选中图片列表
        viewModel.curSelectPic = 0
        // The old selection is discarded and rebuilt from the picker's list in order, starting
        // from the single upload button added just above.
        viewModel.multiMediaList.clear()
        var noPicAddedFlag = true
        for (item in mediaList) {
            // The picker path is turned into a file URI and resolved to a real path before the
            // size check.
            val filePicPath = PictureUtils.getRealPathFromUri(this@MineQuestionFeedbackDetailActivity, Uri.parse("file://" + item.path))
            // An oversized image is skipped and does not take a slot, so later images can still
            // fill all three.
            if (isFileTooLarge(filePicPath)) continue
            viewModel.multiMediaList.add(item)
            //添加图片选择View
            val fileView = binding.feedbackUploadPicLayout.getChildAt(viewModel.curSelectPic)
            val showView = fileView.findViewById<ImageView>(R.id.mine_upload_pic_show_view)
            PictureUtils.loadImg(this@MineQuestionFeedbackDetailActivity, item.path, showView)
            TPViewUtils.setVisibility(View.VISIBLE, showView)
            TPViewUtils.setVisibility(View.VISIBLE, fileView.findViewById<View>(R.id.mine_upload_pic_delete_btn))
            TPViewUtils.setVisibility(View.INVISIBLE, fileView.findViewById<View>(R.id.mine_upload_pic_add_view))
            //禁用View
            fileView.isEnabled = false
            //更新上传计数
            viewModel.curSelectPic++
            noPicAddedFlag = false
            //已添加满3张图片，不再添加上传按钮
            if (viewModel.curSelectPic >= 3) break
            //未添加满图片，添加上传按钮
            addUploadButton()
        }
        // Example toasts: if every image was skipped, the first message shows. If 4 were picked
        // and one was too large, 3 are kept, and since 3 < 4 the partial message shows with 3. The
        // three-image break can also make the list shorter than the pick.
        if (noPicAddedFlag) {
            showToast2(getString(R.string.mine_image_choose_max))
        } else if (viewModel.multiMediaList.size < mediaList.size) {
            showToast2(getString(R.string.mine_image_choose_part_successed, viewModel.multiMediaList.size))
        } else {
            showToast2(getString(R.string.mine_image_choose_successed, viewModel.multiMediaList.size))
        }
    }

    /**
     * 打开图片选择
     */
    private fun openMediaPicker() {
        // The picker is limited to three numbered image picks and receives the current list so
        // that earlier choices show as selected.
        val loadNativeLibraryOptions = MediaPickerActivity.MediaPickerOptions.createOptions().setImageOptions(true, 0).setConfirmPrefix(getString(R.string.mine_feedback_conversation_allow_next)).setNumberedSelection(true).setMaxCount(3).setShowCount(true).setCenterTitle(getString(R.string.mine_feedback_choose_image))
        MediaPickerActivity.start(this@MineQuestionFeedbackDetailActivity, loadNativeLibraryOptions, viewModel.multiMediaList)
    }

    /**
     * 移除已经添加的问题图片
     */
    private fun removeUploadedPic(view: View) {
        // Example: with 3 images and no upload button, removing index 1 drops that image and its
        // view. Because the count was 3, an upload button is appended, and the count becomes 2.
        // With fewer images, the existing upload button simply moves up.
        val index = indexOfPicView(view)
        if (index != -1) {
            viewModel.multiMediaList.removeAt(index)
            binding.feedbackUploadPicLayout.removeViewAt(index)
            if (viewModel.curSelectPic == 3) addUploadButton()
            viewModel.curSelectPic--
        }
    }

    /**
     * 获取选中图片的索引
     */
    private fun indexOfPicView(itemView: View): Int {
        val childCount: Int = binding.feedbackUploadPicLayout.childCount
        // The match is by identity, so only the exact child view object counts. Nested views must
        // be passed as their item parent.
        for (i in 0 until childCount) {
            if (binding.feedbackUploadPicLayout.getChildAt(i) === itemView) {
                return i
            }
        }
        return -1
    }

    /**
     * 检查存储权限，发起图片选择
     */
    private fun checkStoragePermissionAndPick() {
        // If both permissions are held, the picker opens at once. Otherwise the
        // getPermissionRequested result decides between a direct system request and an explanatory
        // dialog first.
        if (hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            openMediaPicker()
        } else {
            if (getPermissionRequested(this, "permission_tips_known_upload_photo_camera")) {
                requestPermission(this, this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
            } else {
                //显示申请存储权限对话框
                showDeviceDialog(getString(R.string.general_tap_phone_storage), Manifest.permission.READ_EXTERNAL_STORAGE)
            }
        }
    }

    /**
     * 关闭软键盘
     */
    private fun hideSoftInput(token: IBinder?) {
        // A null token, for example from a detached view, does nothing.
        if (token != null) {
            val input: InputMethodManager? = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            input?.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    /**
     * 获取选中设备的型号信息
     */
    private fun getSelectedDeviceModels(): List<DeviceModelFeedbackBean> {
        // Only selected devices are sent, each reduced to model, hardware version and firmware
        // version. Match-all leaves every device unselected, so the list is then empty.
        val selectedDeviceList = deviceList.filter {
            it.isSelected
        }
        return selectedDeviceList.map {
            DeviceModelFeedbackBean(
                it.deviceBean.deviceModel,
                it.deviceBean.HWVersion,
                it.deviceBean.firmwareVersion
            )
        }
    }

    /**
     * 获取选中设备标题文案
     */
    private fun getSelectedDeviceTitle(): String {
        // Match-all gives the "no match" text, and no selection gives the placeholder. Otherwise
        // the selected names are joined: devices A, B, C give A, separator, B, separator, C, with
        // no separator at the end.
        var title = ""
        val selectedDeviceList = deviceList.filter { it.isSelected }
        if (isMatchAllDevices || selectedDeviceList.isEmpty()) {
            title = if (isMatchAllDevices) {
                getString(R.string.feedback_no_match_device)
            } else {
                getString(R.string.feedback_select_device_title)
            }
        } else {
            selectedDeviceList.forEachIndexed { index, device ->
                title += device.deviceName
                if (index != selectedDeviceList.size - 1) {
                    title += getString(R.string.fw_text_double_comma_space)
                }
            }
        }
        return title
    }

    /**
     * 提交反馈
     */
    private fun submitFeedback() {
        //提交内容数据
        val content: String = binding.mineQuestionFeedbackDetailInputEdt.text.toString()
        // The style for the current type code supplies the name resource sent as supportModel.
        val deviceStyle = MineManagerImpl.getDeviceStatusStyle(deviceType)
        val productName = getString(R.string.feedback_app_name)
        // Read at submit time, which observeViewModel reaches only after the conversion-finished
        // signal.
        val customPaths = viewModel.filePathList
        val supportModel = getString(deviceStyle.nameResId)
        val fixedSysType = "Android"
        val fixedSystemVersion: String = Build.VERSION.RELEASE
        val fixedVersionName = TPAppsUtils.getAppVersionName(this)
        val fixedQuestionLabel = questionLabel
        // Only ticked questions are sent, as their text, in list order.
        val selectedQuestionList = ArrayList(questionList.filter { it.isSelect }.map { it.content })
        val deviceModelList = ArrayList(getSelectedDeviceModels())
        val header = getString(R.string.general_issue_title)
        val cancel = getString(R.string.general_cancel)
        // Arguments are positional. The empty string and the null sit in fixed slots of the view
        // model's signature.
        viewModel.cloudReqUploadFeedback(
            productName,
            content,
            customPaths,
            supportModel,
            "",
            fixedSysType,
            fixedSystemVersion,
            fixedVersionName,
            fixedQuestionLabel,
            selectedQuestionList,
            deviceModelList,
            header,
            null,
            cancel
        )
    }

    /**
     * 展示退出确认弹窗
     */
    private fun showExitDialog() {
        val title = getString(R.string.fw_caption_give_up_ask)
        // Both buttons dismiss the dialog. Only tag 2 finishes the page, and tag 1 returns to
        // editing.
        TipsDialog.newInstance(title, null, false, false)
            .addButton(1, getString(R.string.fw_action_no))
            .addButton(2, getString(R.string.fw_action_yes2), R.color.color_primary_theme)
            .setOnClickListener { tag, dialog ->
                dialog.dismiss()
                if (tag == 2) {
                    finish()
                }
            }.show(supportFragmentManager, className)
    }
    // endregion
    // region 列表适配器

    /**
     * 问题适配器
     */
    private inner class QuestionAdapter : RecyclerView.Adapter<QuestionAdapter.QuestionViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuestionViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            val binding = ItemQuestionSelectBinding.inflate(layoutInflater, parent, false)
            return QuestionViewHolder(binding)
        }

        override fun onBindViewHolder(holder: QuestionViewHolder, position: Int) {
            // Guards against a position beyond the current list before indexing questionList.
            if (position >= itemCount) return
            val item = questionList[position]
            TPViewUtils.setText(holder.selectText, item.content)
            updateSelectIcon(holder, item.isSelect)

            // The click toggles the bean at the bound position, rebinds only that row, and pushes
            // the question rule again.
            TPViewUtils.setOnClickListenerTo(View.OnClickListener {
                if (position < itemCount) {
                    questionList[position].isSelect = !questionList[position].isSelect
                    notifyItemChanged(position)
                    updateQuestionSubmitState()
                }
            }, holder.itemView)
        }

        private fun updateSelectIcon(holder: QuestionViewHolder, isSelected: Boolean) {
            // The icon follows the bean's flag, so rebinding after a toggle is enough to update
            // it.
            val iconResId = if (isSelected) R.drawable.general_all_selected_drawable else R.drawable.general_all_unselect_drawable
            TPViewUtils.setImageDrawable(holder.selectIcon, ContextCompat.getDrawable(this@MineQuestionFeedbackDetailActivity, iconResId))
        }

        override fun getItemCount(): Int = questionList.size

        inner class QuestionViewHolder(binding: ItemQuestionSelectBinding) : RecyclerView.ViewHolder(binding.root) {
            val selectText = binding.questionSelectTv
            val selectIcon = binding.questionSelectIv
        }
    }


    /**
     * 设备适配器
     */
    private inner class DeviceAdapter(private val deviceList: List<DeviceSelectBean>) : RecyclerView.Adapter<DeviceAdapter.DeviceViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_device_select_for_feedback, parent, false)
            return DeviceViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {
            if (position >= itemCount) return
            // The last position, equal to deviceList.size, is a synthetic "no match" row with no
            // icon. Its arrow shows while match-all is on.
            if (position == itemCount - 1) {
                TPViewUtils.setVisibility(View.GONE, holder.iconView)
                TPViewUtils.setText(holder.titleView, getString(R.string.feedback_no_match_device))
                TPViewUtils.setVisibility(
                    if (isMatchAllDevices) View.VISIBLE else View.GONE,
                    holder.arrowIcon
                )
                holder.itemView.setOnClickListener {
                    // Turning match-all on clears every device selection. Turning it off leaves
                    // none selected, so the device rule then reports false until a device is
                    // picked.
                    isMatchAllDevices = !isMatchAllDevices
                    if (isMatchAllDevices) {
                        deviceList.forEachIndexed { _, device ->
                            device.isSelected = false
                        }
                    }
                    // The payload 0 makes every row refresh only its arrow through the partial
                    // bind.
                    notifyItemRangeChanged(0, itemCount, 0)
                    updateDeviceSubmitState()
                }
            } else {
                val item = deviceList[position]
                TPViewUtils.setVisibility(View.VISIBLE, holder.iconView)
                if (item.deviceCoverUri.isNullOrEmpty()) {
                    // With no cover file, the drawable of the type's status style is used instead.
                    val iconResId = MineManagerImpl.getDeviceStatusStyle(deviceType).drawableResId
                    TPViewUtils.setImageDrawable(holder.iconView, ContextCompat.getDrawable(this@MineQuestionFeedbackDetailActivity, iconResId))
                } else {
                    // Memory and disk caching are off for cover images.
                    val options = TPImageLoaderOptions().setMemoryCache(false).setDiskCache(false)
                    TPImageLoaderUtil.getInstance().loadImg(
                        this@MineQuestionFeedbackDetailActivity,
                        item.deviceCoverUri,
                        holder.iconView,
                        options
                    )
                }
                TPViewUtils.setText(holder.titleView, item.deviceName)
                TPViewUtils.setVisibility(
                    if (item.isSelected && !isMatchAllDevices) View.VISIBLE else View.GONE,
                    holder.arrowIcon
                )
                holder.itemView.setOnClickListener {
                    // Tapping an unselected device while match-all is on turns match-all off and
                    // selects that device, since !(false || false) is true. Otherwise the tap
                    // simply toggles the device.
                    if (position < itemCount - 1) {
                        if (deviceList[position].isSelected.not() && isMatchAllDevices) {
                            isMatchAllDevices = false
                        }
                        deviceList[position].isSelected = (deviceList[position].isSelected || isMatchAllDevices).not()
                        notifyItemRangeChanged(0, itemCount, 0)
                        updateDeviceSubmitState()
                    }
                }
            }
        }

        /**
         * Payload binds only refresh arrows. An empty payload list falls through to the full bind
         * above.
         */
        override fun onBindViewHolder(holder: DeviceViewHolder, position: Int, payloads: MutableList<Any>) {
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads)
            } else {
                updateArrowVisibility(holder, position)
            }
        }

        /**
         * The extra item is the trailing "no match" row.
         */
        override fun getItemCount(): Int = deviceList.size + 1

        private fun updateArrowVisibility(holder: DeviceViewHolder, position: Int) {
            // Applies the same arrow rules as the full bind, without touching icons, text or
            // listeners.
            if (position >= itemCount) return
            if (position == itemCount - 1) {
                TPViewUtils.setVisibility(
                    if (isMatchAllDevices) View.VISIBLE else View.GONE,
                    holder.arrowIcon
                )
            } else {
                val item = deviceList[position]
                TPViewUtils.setVisibility(
                    if (item.isSelected && !isMatchAllDevices) View.VISIBLE else View.GONE,
                    holder.arrowIcon
                )
            }
        }

        inner class DeviceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * Views are looked up once per holder and reused on every bind.
             */
            val iconView = itemView.findViewById<ImageView>(R.id.mine_device_icon_iv)
            val titleView = itemView.findViewById<TextView>(R.id.mine_device_title_tv)
            val arrowIcon = itemView.findViewById<ImageView>(R.id.mine_triangle_button_bg)
        }
    }
    // endregion

    companion object {
        private val TAG: String = MineQuestionFeedbackDetailActivity::class.java.simpleName
        /**
         * Computed once in pixels from 6 dp when the companion is first used; it sets the upload
         * item margins and width in addUploadButton.
         */
        private val MARGIN_SMALL = TPScreenUtils.dp2px(6)
        private val ITEM_SIZE = TPScreenUtils.dp2px(56)
    }
}
