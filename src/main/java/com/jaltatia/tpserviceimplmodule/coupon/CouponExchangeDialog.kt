/*
 * Shows a dialog for choosing how many coupons to exchange for one device, from 1 up to maxCount,
 * followed by a second confirmation dialog. onViewCreated binds the counter views, hides the
 * stepper when maxCount is 1 and sends every click to onClick. Confirming closes this dialog and
 * opens a TipsDialog, and only its confirm button reports the chosen count through
 * exchangeCallback. View references are cleared in onDestroyView.
 */
package com.jaltatia.tpserviceimplmodule.coupon

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.jaltatia.uifoundation.dialog.CustomLayoutDialog
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.util.TPViewUtils
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes
import com.melsaro.ipc.R.string as StringRes
import app.track.TrackProxy

class CouponExchangeDialog(private val deviceAlias: String, private val modelName: String?, private val maxCount: Int, private val showNotice: Boolean) : CustomLayoutDialog(), View.OnClickListener {
    private val tag = CouponExchangeDialog::class.java.simpleName
    /**
     * Chosen quantity, starting at 1; it stays within 1 and maxCount only because the buttons are
     * disabled at each bound.
     */
    private var count = 1
    private var countText: TextView? = null
    private var decreaseButton: TextView? = null
    private var increaseButton: TextView? = null

    interface ExchangeCallback {
        fun onExchangeConfirmed(number: Int)
    }

    /**
     * Set by the caller; if it is null, confirming only closes the dialogs.
     */
    var exchangeCallback: ExchangeCallback? = null

    override fun intLayoutId() = LayoutRes.coupon_exchange_dialog

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        when (v.id) {
            IdRes.exchangeCloseImage -> {
                dismiss()
            }
            // Reaching 1 disables decrease and re-enables increase; with maxCount 3, going from 2
            // to 1 disables decrease.
            IdRes.exchangeDecreaseButton -> {
                count -= 1
                if (count == 1) {
                    decreaseButton?.isEnabled = false
                }
                increaseButton?.isEnabled = true
                countText?.text = getString(StringRes.exchangeCountText, count)
            }
            // Reaching maxCount disables increase; with maxCount 3, going from 2 to 3 disables
            // increase and enables decrease.
            IdRes.exchangeIncreaseButton -> {
                count += 1
                if (count == maxCount) {
                    increaseButton?.isEnabled = false
                }
                decreaseButton?.isEnabled = true
                countText?.text = getString(StringRes.exchangeCountText, count)
            }
            IdRes.exchangeConfirmLayout -> {
                // The message is formatted with the count, model name and device alias, and the
                // notice is appended only when showNotice is set.
                var confirmText = getString(StringRes.exchangeConfirmMessage, count, modelName, deviceAlias)
                if (showNotice) {
                    confirmText += getString(StringRes.exchangeConfirmNotice)
                }
                dismiss()
                TipsDialog.newInstance(confirmText, null, false, false)
                        .addButton(1, getString(StringRes.cancelText))
                        .addButton(2, getString(StringRes.confirmText))
                        .setOnClickListener { which, tipsDialog ->
                            tipsDialog.dismiss()
                            // Button ids 1 and 2 are the ones added above; only 2 passes the count
                            // on, while 1 just closes the tips dialog.
                            if (which == 2) {
                                exchangeCallback?.onExchangeConfirmed(count)
                            }
                        }
                        .show(requireFragmentManager(), tag)
            }
            else -> {
            }
        }
    }

    /**
     * The view references are dropped so the dialog holds no views after its view is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        countText = null
        decreaseButton = null
        increaseButton = null
    }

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

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        countText = view.findViewById(IdRes.exchangeCountText)
        decreaseButton = view.findViewById(IdRes.exchangeDecreaseButton)
        increaseButton = view.findViewById(IdRes.exchangeIncreaseButton)
        val tvTitle = view.findViewById<TextView>(IdRes.exchangeTitleText)
        val tvReminder = view.findViewById<TextView>(IdRes.exchangeReminderText)
        val imgClose = view.findViewById<ImageView>(IdRes.exchangeCloseImage)
        val rlExchange = view.findViewById<RelativeLayout>(IdRes.exchangeConfirmLayout)
        TPViewUtils.setText(tvTitle, getString(StringRes.exchangeDialogTitle, deviceAlias))
        TPViewUtils.setText(tvReminder, getString(StringRes.exchangeReminderText, if (modelName == null) "" else modelName))
        TPViewUtils.setText(countText, getString(StringRes.exchangeCountText, count))
        // With maxCount 1 the stepper is hidden, so the count stays at 1; decrease starts disabled
        // because the count starts at 1.
        TPViewUtils.setVisibility(if (maxCount == 1) View.GONE else View.VISIBLE, decreaseButton, increaseButton)
        decreaseButton?.isEnabled = false
        TPViewUtils.setOnClickListenerTo(this, imgClose, decreaseButton, increaseButton, rlExchange)
        super.onViewCreated(view, savedInstanceState)
    }
}
