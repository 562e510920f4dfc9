/*
 * Shows a small dialog with an edit row and an on/off row, and reports the chosen action to a
 * QuickEntryListener before closing. The constructor flags showHeader, isOn and visible decide
 * what initViews shows. initViews runs once from onCreateView, and runs again from updateOptions
 * if the view already exists. The on/off row stays hidden until updateOptions sets visible to
 * true. The resume, pause and hidden-change hooks pass the fragment's visibility to TrackProxy.
 */
package com.jaltatia.devmanager.ui.linkagelist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.jaltatia.devmanager.R
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.uifoundation.dialog.CustomLayoutDialog
import com.jaltatia.util.TPViewUtils
import app.track.TrackProxy

class LinkageListQuickEntryDialog(
    private val showHeader: Boolean = true,
    private var isOn: Boolean = true,
    private var visible: Boolean = false
) : CustomLayoutDialog(),
    View.OnClickListener {

    companion object

    /**
     * Stays null until setListener is called; a click before then still dismisses the dialog but
     * notifies no one.
     */
    private var listener: QuickEntryListener? = null

    override fun intLayoutId(): Int {
        return R.layout.linkage_list_quick_entry_dialog
    }

    override fun onClick(v: View?) {
        TrackProxy.trackClick(v)

        // Each known row notifies the listener first and then dismisses; any other id, or a null
        // view, is ignored.
        when (v?.id) {
            R.id.llQuickEntryEdit -> {
                listener?.onRemove()
                dismiss()
            }
            R.id.llQuickEntryTurnOnOff -> {
                // Passes the requested new state, so a dialog built with isOn = true reports
                // onToggle(false).
                listener?.onToggle(!isOn)
                dismiss()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // initViews needs an inflated view, so it is skipped when the base class returns null.
        if (view != null) {
            initViews(view)
        }
        return view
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

    fun initViews(view: View) {
        // Without a header, the title is hidden and the edit label gets a 16dp bottom margin; with
        // a header, the edit label's text is set.
        if (!showHeader) {
            TPViewUtils.setVisibility(View.GONE, view.findViewById<TextView>(R.id.tvQuickEntryTitle))

            val tvQuickEntryListEdit = view.findViewById<View>(R.id.tvQuickEntryListEdit)
            applyBottomMargin(tvQuickEntryListEdit)
        } else {
            TPViewUtils.setText(view.findViewById<TextView>(R.id.tvQuickEntryListEdit), getString(R.string.linkage_list_edit))
        }

        // When on, the row reads "turn off". When off, the icon is hidden, the row reads "turn on"
        // and it gets the bottom margin.
        if (isOn) {
            TPViewUtils.setText(view.findViewById<TextView>(R.id.tvQuickEntryTurnOnOffContent), getString(R.string.linkage_list_turn_off))
        } else {
            TPViewUtils.setVisibility(View.GONE, view.findViewById<TextView>(R.id.ivQuickEntryTurnOnOffIcon))

            val tvQuickEntryTurnOnOffContent = view.findViewById<TextView>(R.id.tvQuickEntryTurnOnOffContent)
            TPViewUtils.setText(tvQuickEntryTurnOnOffContent, getString(R.string.linkage_list_turn_on))
            applyBottomMargin(tvQuickEntryTurnOnOffContent)
        }

        // The toggle row is shown only when visible is true.
        view.findViewById<LinearLayout>(R.id.llQuickEntryTurnOnOff).setVisibility(if (visible) View.VISIBLE else View.GONE)
        TPViewUtils.setOnClickListenerTo(this, view.findViewById<LinearLayout>(R.id.llQuickEntryEdit))
        TPViewUtils.setOnClickListenerTo(this, view.findViewById<LinearLayout>(R.id.llQuickEntryTurnOnOff))
    }

    /**
     * Call this before or after the view exists: if the view exists it is rebuilt now, otherwise
     * onCreateView picks up the new values.
     */
    fun updateOptions(isOn: Boolean) {
        this.visible = true
        this.isOn = isOn

        view?.let {
            initViews(it)
        }
    }

    /**
     * Java callers see this method as setQuickEntryListener.
     */
    @JvmName("setQuickEntryListener")
    fun setListener(listener: QuickEntryListener) {
        this.listener = listener
    }

    /**
     * dp2px(16) sets the bottom margin only when the params are LinearLayout.LayoutParams.
     */
    fun applyBottomMargin(view: View) {
        val layoutParams = view.layoutParams as? LinearLayout.LayoutParams
        layoutParams?.bottomMargin = TPScreenUtils.dp2px(16)
        view.layoutParams = layoutParams
    }

    /**
     * onToggle receives the requested state; onRemove is fired by the edit row.
     */
    interface QuickEntryListener {
        fun onToggle(on: Boolean)
        fun onRemove()
    }
}
