/*
 * Base for the screens shown when adding a 4G device fails. It builds clickable text that opens a
 * customer-service dialog and a data-plan options dialog, and it reacts to the DeviceAddPresenter
 * through AddStatusListener callbacks. onViewCreated runs initData before setupViews, because
 * subclasses' updateSpanViews and bindButtons read the spans and presenter created there.
 * Reversing the order would leave them null and the text without links. Failure codes pick between
 * an error dialog and the cloud pay page, and success hands off to the host activity's add flow.
 * The title bar's right image is hidden while this screen exists, and its earlier visibility is
 * restored in onDestroy.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui

import android.os.Bundle
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes
import app.deviceadd.ServiceLocator
import com.melsaro.ipc.R.string as StringRes
import app.deviceadd2.AddStatusListener
import app.deviceadd2.AddStepListener
import app.deviceadd2.DeviceAddPresenter
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.uifoundation.dialog.BaseCustomLayoutDialog
import com.jaltatia.uifoundation.dialog.CustomLayoutDialog
import com.jaltatia.uifoundation.dialog.CustomLayoutDialogViewHolder
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.util.TPViewUtils
import androidx.core.content.ContextCompat
import devadd.state.DevAddStateHelper
import device.add2.DeviceAddUtils

abstract class BaseDeviceAdd4GDeviceFailureFragment<VB : ViewBinding> : BaseDeviceAddFragment<VB>(),
    AddStatusListener {
    /**
     * Created in initData, so it is null until onViewCreated has run.
     */
    var presenter: AddStepListener? = null
        private set

    var connectServiceSpan: ClickableSpan? = null
        private set

    var hotlineSpan: ClickableSpan? = null
        private set

    /**
     * Holds the right image's visibility from before setupTitleBar hid it. It stays VISIBLE when
     * the title bar had no right image.
     */
    private var rightImageVisibility = View.VISIBLE

    /**
     * 获取错误信息
     */
    abstract fun getCardInfoErrorMessage(): String

    /**
     * 获取选择流量购买方式的提示消息
     */
    abstract fun getFlowTypeSelectMessage(): String

    /**
     * 更新相关的span view
     */
    abstract fun updateSpanViews()

    /**
     * 更新绑定按钮
     */
    abstract fun bindButtons()

    /**
     * 设置[AddDeviceBySmartConfigActivity]的titleBar.
     */
    fun setupTitleBar() {
        // Only an AddDeviceBySmartConfigActivity host has this title bar. Under any other host the
        // title bar is left unchanged.
        val titleBar = (activity as? AddDeviceBySmartConfigActivity)?.titleBar ?: return
        // Saved before the image is hidden, so onDestroy can put it back.
        titleBar.rightImage?.let { rightImageVisibility = it.visibility }
        titleBar.updateLeftImage { activity?.onBackPressed() }
        TPViewUtils.setVisibility(View.GONE, titleBar.rightImage)
    }

    open fun setupViews(view: View) {
        setupTitleBar()
        bindButtons()
        updateSpanViews()
    }

    open fun initData() {
        presenter = DeviceAddPresenter(this, deviceIndex)
        // Both spans override updateDrawState to drop the default underline on their link text.
        connectServiceSpan = object : ClickableSpan() {
            override fun onClick(v: View) {
                showConnectServiceDialog()
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }
        hotlineSpan = object : ClickableSpan() {
            override fun onClick(v: View) {
                showServiceOptionsDialog()
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }
    }

    fun showConnectServiceDialog() {
        val connectServiceDialog = CustomLayoutDialog.init()
        val customLayoutDialog = connectServiceDialog
            .setLayoutId(LayoutRes.dialog_connect_service)
            .setConvertViewHolder { holder: CustomLayoutDialogViewHolder, _: BaseCustomLayoutDialog ->
                holder.setTextColor(
                    IdRes.connect_service_phone,
                    ContextCompat.getColor(
                        requireContext(),
                        ColorRes.dialog_highlight_text
                    )
                )
                holder.setOnClickListener(IdRes.connect_service_phone) {
                    connectServiceDialog.dismiss()
                    // The dialog is dismissed before dialing, and the service number string is
                    // turned into a tel: URI.
                    dialPhone("tel:" + getString(StringRes.service_phone_number))
                }
            }
            .setDimAmount(0.3f)
            .setShowBottom(true)
        customLayoutDialog.show(childFragmentManager)
    }

    fun showServiceOptionsDialog() {
        val serviceOptionsDialog = CustomLayoutDialog.init()
        val flowTypeDialog = serviceOptionsDialog
            .setLayoutId(LayoutRes.dialog_flow_type_select)
            .setConvertViewHolder { holder: CustomLayoutDialogViewHolder, _: BaseCustomLayoutDialog ->
                holder.setOnClickListener(IdRes.flow_type_default_option) {
                    serviceOptionsDialog.dismiss()
                    // Opens the pay page without a card id, unlike onAddFailed code 0, which
                    // passes the iccId it received.
                    activity?.let { ServiceLocator.getServiceService().gotoCloudPayPage(it, "", -1, "") }
                }
                holder.setOnClickListener(IdRes.flow_type_device_card_option) {
                    serviceOptionsDialog.dismiss()
                    val deviceBeanForAdd =
                        DevAddStateHelper.getInstance().state
                    // The device id comes from the key of the shared add state. The loading shown
                    // next is dismissed by onChecking, onAddFailed or onStatusError.
                    val deviceID = DeviceAddUtils.getDeviceIdFromQrCode(deviceBeanForAdd.key)
                    showLoading(getString(StringRes.flow_card_loading))
                    presenter?.requestPairingCode(getMainScope(), deviceID)
                }
                TPViewUtils.setText(
                    holder.getView(IdRes.flow_type_title) as TextView?,
                    this.getFlowTypeSelectMessage()
                )
            }
            .setDimAmount(0.3f)
            .setShowBottom(true)
        flowTypeDialog.show(childFragmentManager)
    }

    override fun onSuccess() {
        val deviceBeanForAdd = DevAddStateHelper.getInstance().state
        // Only addState 1 continues. Any other value shows a toast and keeps this screen open.
        if (deviceBeanForAdd.addState != 1) {
            showToast(getString(StringRes.device_add_status_error))
            return
        }
        (activity as? BaseDeviceAddActivity<*>)?.startAddByDeviceType()
        // The host is finished after handing off to the add flow, so this failure screen cannot be
        // returned to with back.
        activity?.finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        val rightImg = (activity as? AddDeviceBySmartConfigActivity)?.titleBar?.rightImage
        TPViewUtils.setVisibility(rightImageVisibility, rightImg)
        presenter?.onStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        setupViews(view)
    }

    override fun onChecking() {
        dismissLoading()
    }

    override fun onLoading() {
        showLoading("")
    }

    override fun onAddFailed(errorId: Int, iccId: String) {
        dismissLoading()
        // Code -400301 shows the unlimited-package message, and 0 opens the pay page with the
        // iccId. Any other code, for example -1, shows the subclass's card-info error.
        when (errorId) {
            -400301 -> {
                showErrorDialog(getString(StringRes.setting_has_unlimited_package))
            }

            0 -> {
                activity?.let { ServiceLocator.getServiceService().gotoCloudPayPage(it, "", -1, iccId) }
            }

            else -> {
                showErrorDialog(this.getCardInfoErrorMessage())
            }
        }
    }

    override fun onStatusError(errorId: Int) {
        dismissLoading()
        // Code -15 gets its own tip text. Every other code is mapped to a message by
        // TPNetworkContext.
        showToast(
            if (errorId == -15) getString(StringRes.status_error_tips) else TPNetworkContext.getErrorMessage(
                errorId
            )
        )
    }

    fun showErrorDialog(message: String) {
        val tipsDialog = TipsDialog.newInstance(message, null, false, false)
            .addButton(
                2,
                getString(StringRes.common_confirm)
            )
            .setOnClickListener { _, baseDialog -> baseDialog.dismiss() }
        tipsDialog.show(childFragmentManager)
    }
}
