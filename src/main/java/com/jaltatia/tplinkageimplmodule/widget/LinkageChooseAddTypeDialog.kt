/*
 * Shows a dialog that lets the user pick between adding a manual or an automatic linkage, and
 * forwards the choice to the LinkageListener given at construction. The parent dialog inflates the
 * layout from intLayoutId. onCreateView then wires the two option rows and the title bar's left
 * text to onClick, which calls the matching listener method and dismisses. Visibility changes,
 * pause and resume are reported to TrackProxy before the superclass handles them.
 */
package com.jaltatia.tplinkageimplmodule.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import app.res.ids.ColorResIds
import app.res.ids.DrawableResIds
import com.melsaro.ipc.R.id as IdRes
import app.res.ids.LayoutResIds
import com.melsaro.ipc.R.string as StringRes
import app.track.TrackProxy
import com.jaltatia.uifoundation.dialog.CustomLayoutDialog
import com.jaltatia.uifoundation.view.TitleBar
import androidx.core.content.ContextCompat
import linkage.LinkageListener

/**
 * Dialog to choose linkage add type.
 */
class LinkageChooseAddTypeDialog(val listener: LinkageListener) : CustomLayoutDialog(),
    View.OnClickListener {

    override fun intLayoutId(): Int = LayoutResIds.mainLayout

    /**
     * Every click is tracked first. The two option rows call the listener before dismissing, so
     * the listener runs while the dialog is still shown. The title bar's left text only dismisses.
     * Any other id, or a null view, does nothing.
     */
    override fun onClick(v: View?) {
        TrackProxy.trackClick(v)
        when (v?.id) {
            IdRes.manualLinkage -> {
                listener.onAddManualLinkage()
                dismiss()
            }

            IdRes.autoLinkage -> {
                listener.onAddAutoLinkage()
                dismiss()
            }

            IdRes.title_bar_left_tv -> {
                dismiss()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?)
            : View? {
        // The superclass inflates the layout. When it yields null, setup is skipped and null is
        // returned, so initViews only runs on a real view.
        val view = super.onCreateView(inflater, container, savedInstanceState)
        view?.let {
            initViews(view)
        }
        return view
    }

    /**
     * initialize views
     */
    private fun initViews(view: View) {
        view.findViewById<ConstraintLayout>(IdRes.manualLinkage).setOnClickListener(this)
        view.findViewById<ConstraintLayout>(IdRes.autoLinkage).setOnClickListener(this)
        view.findViewById<TitleBar>(IdRes.titleBar).apply {

            // The left icon is hidden and replaced by a text button in the primary colour, with
            // this dialog passed as its click listener so that its taps are handled by onClick.
            leftIv.visibility = View.GONE
            updateLeftText(
                getString(StringRes.leftText),
                ContextCompat.getColor(
                    context,
                    ColorResIds.primaryColor
                ),
                resources.getDimensionPixelOffset(
                    DrawableResIds.defaultIcon
                ), this@LinkageChooseAddTypeDialog
            )
            // The centre title gets no click handler, since null is passed.
            updateCenterText(
                getString(StringRes.centerText),
                ContextCompat.getColor(context, ColorResIds.dividerColor),
                null
            )
        }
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
}
