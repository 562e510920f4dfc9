/*
 * Shows the result of a coupon exchange from launch extras and offers one button that moves on to
 * a cloud-storage screen. launch writes the extras that readIntentExtras reads in onCreate. The
 * back key is ignored, so the button is the way to leave. The button's target depends on
 * ServiceHub.ready and debug mode.
 */
package com.jaltatia.tpserviceimplmodule.coupon

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import binding.CouponExchangeSuccessBinding
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import com.jaltatia.tpserviceimplmodule.cloudstorage.CloudServiceActivity
import app.utils.AppRecoveryUtils
import app.cloudstorage3.ServiceHub
import com.melsaro.ipc.R.string as StringRes
class CouponExchangeSuccessActivity: CommonBaseActivity<CouponExchangeSuccessBinding>() {
    private var orderId: String? = null
    private var deviceCount = 0
    private var couponCount = 0
    private var deviceName: String? = null
    private var productName: String? = null
    private var payType = 0
    private var redirected = false

    override fun initView() {
    }

    override fun createBinding(): CouponExchangeSuccessBinding = CouponExchangeSuccessBinding.inflate(layoutInflater)

    /**
     * Missing extras give null strings and zero counts.
     */
    private fun readIntentExtras() {
        this.orderId = intent.getStringExtra("order_id")
        this.deviceName = intent.getStringExtra("device_name")
        this.productName = intent.getStringExtra("product_name")
        this.deviceCount = intent.getIntExtra("device_count", 0)
        this.couponCount = intent.getIntExtra("coupon_count", 0)
        this.payType = intent.getIntExtra("pay_type", 0x1e)
    }

    private fun bindViews() {
        binding.apply {
            // More than one device shows the multi-device text with the count, so 3 devices gives
            // the text formatted with 3; otherwise the single-device text shows the name.
            deviceText.text = if (deviceCount > 1) getString(StringRes.exchangeSuccessMultiDevice, deviceCount) else getString(StringRes.exchangeSuccessSingleDevice, deviceName)
            productText.text = productName
            couponCountText.text = couponCount.toString()
            orderIdText.text = orderId
            confirmButton.setOnClickListener {
                // ServiceHub.ready opens CloudServiceActivity with a refresh; failing that, a
                // debug build opens CloudStorageCouponActivity; otherwise CloudStorageMainActivity
                // opens on tab 0 with refresh, reusing an existing instance through onNewIntent.
                if (ServiceHub.ready) {
                    CloudServiceActivity.launchRefreshView(this@CouponExchangeSuccessActivity, true)
                } else if (BaseApplication.getInstance().isDebugMode()) {
                    CloudStorageCouponActivity.startRefresh(this@CouponExchangeSuccessActivity, true)
                } else {
                    CloudStorageMainActivity.launchWithRefresh(this@CouponExchangeSuccessActivity, true, 0)
                }
            }
        }
    }

    override fun onBackPressed() {
        // Disable back action.
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // When recovery redirects the launch, the layout and extras are never set up.
        redirected = AppRecoveryUtils.tryRecoverActivity(this)
        if (redirected) {
            return
        }
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        readIntentExtras()
        bindViews()
    }

    override fun onDestroy() {
        // Mirrors the onCreate redirect, skipping super.onDestroy when the recovery helper handles
        // it.
        if (AppRecoveryUtils.restoreActivityState(this, redirected)) {
            return
        }
        super.onDestroy()
    }

    companion object {
        fun launch(activity: Activity, orderId: String, deviceCount: Int, deviceName: String, couponCount: Int, productName: String?, payType: Int) {
            val intent = Intent(activity, CouponExchangeSuccessActivity::class.java)
            intent.putExtra("order_id", orderId)
            intent.putExtra("device_count", deviceCount)
            intent.putExtra("device_name", deviceName)
            intent.putExtra("coupon_count", couponCount)
            intent.putExtra("product_name", productName)
            intent.putExtra("pay_type", payType)
            activity.startActivity(intent)
        }
    }
}
