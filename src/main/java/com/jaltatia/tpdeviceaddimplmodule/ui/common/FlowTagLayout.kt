/*
 * Lays out tag views in wrapping rows and reports clicks and focus changes on them by adapter
 * position. setAdapter builds one child per adapter item and wires that child's listeners. The two
 * listener setters only store references, which the handlers read when an event fires, so they may
 * be called before or after setAdapter.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui.common

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import app.audio2.ViewSource
import com.google.android.material.internal.FlowLayout

/**
 * FlowLayout sits in the Material library's internal package and is marked as restricted API; this
 * annotation silences that lint check.
 */
@SuppressLint("RestrictedApi")
class FlowTagLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FlowLayout(context, attrs, defStyleAttr) {
    private var adapter: ViewSource? = null
    private var onTagClickListener: OnTagClickListener? = null
    private var onTagFocusChangeListener: OnTagFocusChangeListener? = null

    /**
     * Each call appends getCount() new children and does not remove existing ones, so a second
     * adapter adds its tags after the first set.
     */
    fun setAdapter(tagAdapter: ViewSource) {
        this.adapter = tagAdapter
        tagAdapter.apply {
            (0 until this.getCount()).forEach {
                addView(this.createView(it, this@FlowTagLayout).apply {
                    // it is the loop index captured for this child, so the third tag always
                    // reports position 2; the clicked view itself is not passed on.
                    this.setOnClickListener { view: View? ->
                            onTagClickListener?.onTagClick(it, this@FlowTagLayout)
                        }
                    this.onFocusChangeListener =
                        OnFocusChangeListener { v: View, hasFocus: Boolean ->
                            onTagFocusChangeListener?.onTagFocusChange(
                                hasFocus, it, this@FlowTagLayout
                            )
                        }
                })
            }
        }
    }

    fun setOnTagClickListener(onTagClickListener: OnTagClickListener) {
        this.onTagClickListener = onTagClickListener
    }

    fun setOnTagFocusChangeListener(onTagFocusChangeListener: OnTagFocusChangeListener) {
        this.onTagFocusChangeListener = onTagFocusChangeListener
    }

    fun interface OnTagClickListener {
        fun onTagClick(position: Int, parent: ViewGroup)
    }

    fun interface OnTagFocusChangeListener {
        fun onTagFocusChange(hasFocus: Boolean, position: Int, parent: ViewGroup)
    }

    companion object
}
