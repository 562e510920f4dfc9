/*
 * Shows a blurred masking layer with guideline text whose bottom text acts as a cloud storage
 * button. Colours are chosen from the screen orientation once, at construction. The click handler
 * and the button refresh both go through the ServiceListener, so nothing happens until
 * bindServiceListener is called. Each time the layout becomes visible on screen, the button is
 * redrawn from the listener's selection state.
 */
package com.jaltatia.filelistplaybackimpl.filelist

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.uifoundation.layout.BlurBackgroundMaskingLayout
import com.jaltatia.util.TPViewUtils
import androidx.core.content.ContextCompat
import app.databinding.GuidelineTextBinding
import com.melsaro.ipc.R

class CloudStorageListMaskingLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : BlurBackgroundMaskingLayout(context, attrs, defStyle) {
    private val binding: GuidelineTextBinding
    private var serviceListener: ServiceListener? = null
    /**
     * Forwards a tap on the bottom text to the listener. It does nothing while no listener is
     * bound.
     */
    private val onClick = View.OnClickListener {
        serviceListener?.onCloseClicked()
    }

    init {
        binding = GuidelineTextBinding.inflate(LayoutInflater.from(context), this, true)
        val isLandscape = TPScreenUtils.isLandscape(context)
        // Orientation is read only here, so the colours stay fixed for the life of this view even
        // if the screen later rotates.
        TPViewUtils.setBackgroundColor(this, ContextCompat.getColor(context, if (isLandscape) R.color.masking_dark_background else R.color.masking_light))
        TPViewUtils.setTextColor(binding.guidelineTopText, ContextCompat.getColor(context, if (isLandscape) R.color.masking_light else R.color.masking_dark_text))
        TPViewUtils.setOnClickListenerTo(onClick, binding.guidelineBottomText)
        // Blur settings are handed to the base layout once, before any listener is bound.
        setRefreshPeriod(500L)
        setBlurScale(30)
        setBlurRadius(1)
        setBlurAlpha(34)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // isShown also needs every ancestor to be visible, so a change on a hidden parent does not
        // trigger a refresh.
        if (isShown) {
            refreshCloudStorageButton()
        }
    }

    fun bindServiceListener(serviceListener: ServiceListener, maskingListener: BlurBackgroundMaskingLayout.MaskingViewListener) {
        this.serviceListener = serviceListener
        setMaskingViewListener(maskingListener)
    }

    /**
     * The selected state picks both the background and the label together, so the two always
     * match.
     */
    fun refreshCloudStorageButton() {
        serviceListener?.let {
            val selected = it.isCloudStorageSelected()
            TPViewUtils.setBackgroundResource(binding.guidelineBottomText, if (selected) R.drawable.cloud_storage_button_selected_bg else R.drawable.cloud_storage_button_bg)
            TPViewUtils.setText(binding.guidelineBottomText, context.getString(if (selected) R.string.data_exist else R.string.no_data))
        }
    }

    interface ServiceListener {
        fun onCloseClicked()
        fun isCloudStorageSelected(): Boolean
    }
}
