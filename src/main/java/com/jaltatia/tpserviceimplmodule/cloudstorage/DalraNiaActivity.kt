/*
 * Shows a cloud space summary screen whose contents come entirely from a CloudSpaceViewModel.
 * initData2 asks the view model to load data, and initView5 looks up and stores the views.
 * observeViewModel then subscribes to the view model's live data streams: product name, valid
 * date, cloud ID, auto-renew status, full hint flag and usage progress. Each update fills texts,
 * switches the icon or progress bar, and logs an entrance event through DataRecordUtils. Taps on
 * the back icon and on the clickable layout come back through onClick.
 */
package com.jaltatia.tpserviceimplmodule.cloudstorage

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import com.jaltatia.tpdatastatistics.DataRecordUtils
import com.jaltatia.tpdatastatistics.annotation.PageRecord
import androidx.viewbinding.ViewBinding
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.uifoundation.button.ProgressButton
import com.jaltatia.uifoundation.view.TitleBar
import com.melsaro.ipc.R.color as ColorIds
import com.melsaro.ipc.R.drawable as DrawableIds
import com.melsaro.ipc.R.layout as LayoutIds
import com.melsaro.ipc.R.string as StringIds
import com.melsaro.ipc.R.id as ViewIds
import viewmodel.CloudSpaceViewModel

@PageRecord(name = "DalraNia")
class DalraNiaActivity : BaseVMActivity<CloudSpaceViewModel, ViewBinding>(false) {

    companion object {
        /**
         * JvmStatic lets Java callers write DalraNiaActivity.start(activity) without going through
         * Companion.
         */
        @JvmStatic
        fun start(activity: Activity) {
            // The intent carries no extras, because the screen reads all its data from the view
            // model.
            val intent = Intent(activity, DalraNiaActivity::class.java)
            activity.startActivity(intent)
        }
    }

    /**
     * These views are assigned in initView5, and every use goes through a safe call, so an update
     * that arrives while a view is still null is skipped.
     */
    private var primaryText: TextView? = null
    private var secondaryText: TextView? = null
    private var tertiaryText: TextView? = null
    private var fullHintText: TextView? = null
    private var detailText: TextView? = null
    private var statusIcon: ImageView? = null
    private var statusText: TextView? = null
    private var progressButton: ProgressButton? = null
    private var clickableLayout: ConstraintLayout? = null

    fun getLayoutId(): Int {
        return LayoutIds.activity_dalrania
    }

    override fun createBinding(): ViewBinding {
        // Inflating with a null parent means layout_ attributes on the layout's root are not
        // applied.
        val root = layoutInflater.inflate(getLayoutId(), null)
        // The lambda implements ViewBinding.getRoot, so this binding only wraps the inflated root
        // and gives no typed view fields.
        return ViewBinding { root }
    }

    override fun initData2(savedInstanceState: Bundle?) {
        viewModel.loadData(this)
    }

    override fun initView5(savedInstanceState: Bundle?) {
        findViewById<TitleBar>(ViewIds.v1).apply {
            updateLeftImage(DrawableIds.dalrania_title_back, this@DalraNiaActivity)
            updateCenterText(getString(StringIds.t2))
        }
        primaryText = findViewById(ViewIds.Q1)
        secondaryText = findViewById(ViewIds.R1)
        tertiaryText = findViewById(ViewIds.N1)
        fullHintText = findViewById(ViewIds.P1)
        detailText = findViewById(ViewIds.I1)
        statusIcon = findViewById(ViewIds.w1)
        statusText = findViewById(ViewIds.M1)
        progressButton = findViewById(ViewIds.O1)
        progressButton?.setActiveColor(ColorIds.t)
        clickableLayout = findViewById(ViewIds.D1)
        // With the activity as listener, taps on this layout reach the D1 branch of onClick.
        clickableLayout?.setOnClickListener(this)
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.getAutoRenewStatus().observe(this, { isAutoRenew ->
            if (isAutoRenew) {
                statusText?.visibility = View.VISIBLE
                statusIcon?.setImageResource(DrawableIds.dalrania_auto_renew_on)
            } else {
                statusText?.visibility = View.GONE
                statusIcon?.setImageResource(DrawableIds.dalrania_auto_renew_off)
            }
        })

        viewModel.getShowFullHint().observe(this, { isShowCloudIdFullHint ->
            if (isShowCloudIdFullHint) {
                fullHintText?.visibility = View.VISIBLE
                DataRecordUtils.trackEntranceClick(
                    getString(StringIds.k1),
                    this@DalraNiaActivity,
                    HashMap()
                )
            }
        })

        viewModel.getProductName().observe(this, { productText ->
            primaryText?.text = productText
        })

        viewModel.getValidDate().observe(this, { validDateText ->
            secondaryText?.text = validDateText
        })

        viewModel.getCloudId().observe(this, { cloudIdText ->
            tertiaryText?.text = cloudIdText
        })

        // A null emission does nothing.
        viewModel.getUsageProgress().observe(this, { result ->
            result?.let { progress ->
                progressButton?.updateProgress(progress, true)
                DataRecordUtils.trackEntranceClick(
                    getString(
                        if (progress == 0f)
                            StringIds.l1
                        else
                            StringIds.m1
                    ),
                    this@DalraNiaActivity,
                    HashMap()
                )
            }
        })
    }

    override fun onClick(v: View) {
        // Any view id other than these two is ignored.
        when (v.id) {
            ViewIds.title_bar_left_back_iv -> {
                onBackPressed()
            }

            ViewIds.D1 -> {
                viewModel.handleSpaceClick()
            }
        }
    }

    override fun createViewModel(): CloudSpaceViewModel {
        // ViewModelProvider(this) scopes the view model to this activity, so the same instance
        // survives configuration changes.
        return ViewModelProvider(this).get(CloudSpaceViewModel::class.java)
    }
}
