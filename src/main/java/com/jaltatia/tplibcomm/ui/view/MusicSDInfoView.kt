/*
 * Wraps an inflated text and button. Callers can set both strings and a click listener, which is
 * told only that the button was pressed.
 */
package com.jaltatia.tplibcomm.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.jaltatia.tplibcomm.databinding.MusicSdInfoBinding

class MusicSDInfoView : ConstraintLayout {

    /**
     * Filled by inflateLayout in the only constructor, so the null-safe accesses below find it
     * set.
     */
    private var binding: MusicSdInfoBinding? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflateLayout(context)
    }

    private fun onButtonClick(listener: ClickListener, view: View?) {
        listener.onClick()
    }

    fun setViewClickListener(listener: ClickListener) {
        val btn: TextView? = binding?.musicSdInfoBtn
        // Replaces any previous listener. The clicked view is passed along, but onButtonClick
        // ignores it.
        btn?.setOnClickListener { v ->
            onButtonClick(listener, v)
        }
    }

    private fun inflateLayout(context: Context) {
        binding = MusicSdInfoBinding.inflate(LayoutInflater.from(context), this, true)
    }

    fun setTexts(tvStr: String, btnStr: String) {
        binding?.musicSdInfoTv?.text = tvStr
        binding?.musicSdInfoBtn?.text = btnStr
    }

    interface ClickListener {
        fun onClick()
    }
}
