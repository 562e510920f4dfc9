/*
 * Lets the user rename every channel of a device in a list of editable rows and save them all at
 * once. The adapter splits each alias at its first dash into a fixed prefix and an editable part.
 * A text watcher stores each edit in pendingNames by row position and calls updateSaveButton.
 * Saving closes the keyboard and checks every pending name. If all names pass, they go to the
 * activity; otherwise each visible row shows its own check result. pendingNames and checkResults
 * share the same position keys.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.os.Bundle
import android.util.SparseArray
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.util.forEach
import androidx.core.util.valueIterator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jaltatia.phone.softkeyboard.SoftKeyboardUtils
import com.jaltatia.tool.sanitycheck.SanityCheckResult
import com.jaltatia.tool.sanitycheck.SanityCheckUtilImpl
import com.jaltatia.uifoundation.edittext.ClearEditText
import com.jaltatia.util.TPTransformUtils
import app.binding5.ChannelNameBinding
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes
import com.melsaro.ipc.R.string as StringRes

class SettingDeviceChannelNameFragment : BaseModifyDeviceSettingInfoFragment<ChannelNameBinding>() {
    private var adapter: ChannelNameAdapter? = null
    /**
     * Holds only the rows the user has edited. Untouched channels are absent and are not sent on
     * save.
     */
    internal var pendingNames = SparseArray<String>()
    /**
     * runSanityChecks rebuilds this from pendingNames before each save attempt.
     */
    private var checkResults = SparseArray<SanityCheckResult>()
    private var nameTipsView: TextView? = null

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): ChannelNameBinding {
        return ChannelNameBinding.inflate(inflater, container, false)
    }

    private fun saveOrShowErrors() {
        SoftKeyboardUtils.forceCloseSoftKeyboard(activity)
        runSanityChecks()
        // A check passes when its errorCode is zero or more; an empty result set also counts as
        // passing.
        val ok = checkResults.valueIterator().asSequence().all { it.errorCode >= 0 }
        if (ok) {
            // Each edited name is sent with its row position, which is also used as the channel
            // index.
            pendingNames.forEach { pos, name -> settingActivity.modifyDeviceAlias(name, pos) }
            return
        }
        // Show the check result under each channel's name field
        checkResults.forEach { pos, result ->
            binding?.recyclerView?.findViewHolderForAdapterPosition(pos)?.let {
                val vh = it
                if (vh is ChannelNameViewHolder) {
                    adapter?.showCheckResult(vh, result)
                }
            }
        }
    }

    internal fun updateSaveButton() {
        val names = pendingNames.valueIterator().asSequence().toList()
        // With no edits yet, the list is empty and Save stays disabled; clearing any one field
        // disables Save again.
        val allFilled = names.isNotEmpty() && names.all { it.isNotEmpty() }
        if (allFilled) {
            titleBar.updateRightText(
                getString(StringRes.save),
                ContextCompat.getColor(requireContext(), ColorRes.title_bar_text_enabled)
            ) { saveOrShowErrors() }
        } else {
            titleBar.updateRightText(
                getString(StringRes.save),
                ContextCompat.getColor(requireContext(), ColorRes.title_bar_text_disabled),
                null
            )
        }
    }

    private fun runSanityChecks() {
        checkResults.clear()
        pendingNames.forEach { pos, name ->
            val result = SanityCheckUtilImpl.sanityCheckDeviceNameMax32(name)
            checkResults.put(pos, result)
        }
    }

    private fun initView() {
        titleBar.updateLeftText(getString(StringRes.cancel)) {
            settingActivity.finish()
        }
        titleBar.updateCenterText(getString(StringRes.channel_name_title))
        // Save starts disabled and not clickable. The editor action handler reads that
        // clickability to choose between saving and only closing the keyboard.
        titleBar.updateRightText(
            getString(StringRes.save),
            ContextCompat.getColor(requireContext(), ColorRes.title_bar_text_disabled),
            null
        )
        titleBar.rightText.setClickable(false)
        adapter = ChannelNameAdapter()
        binding?.recyclerView?.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@SettingDeviceChannelNameFragment.adapter
        }
        nameTipsView = view?.findViewById(IdRes.name_tips_tv)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private inner class ChannelNameAdapter :
        RecyclerView.Adapter<ChannelNameViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelNameViewHolder {
            val v = LayoutInflater.from(parent.context).inflate(LayoutRes.item_channel_name, parent, false)
            return ChannelNameViewHolder(v)
        }

        override fun getItemCount() = deviceForSetting.channelList.size

        override fun onBindViewHolder(holder: ChannelNameViewHolder, position: Int) {
            // The row position is used directly as the channel ID.
            val channel = deviceForSetting.getChannelBeanByID(position)
            val alias = channel?.getAlias() ?: ""
            // Example: the alias "Cam-Door" gives the fixed prefix "Cam" and the editable text
            // "Door". An alias with no dash gives an empty prefix, and the whole alias is
            // editable.
            val dash = alias.indexOf("-")
            val fullPrefix = if (dash != -1) alias.substring(0, dash) else ""
            val middle = if (dash != -1) alias.substring(dash + 1) else alias

            holder.prefixView.text = fullPrefix
            holder.nameEditText.setText(middle)
            holder.nameEditText.setHint(StringRes.channel_name_hint)
            holder.nameEditText.setHintTextColor(ContextCompat.getColor(requireContext(), ColorRes.edit_text_hint))
            // Puts the cursor at the end of the bound text.
            holder.nameEditText.setSelection(TPTransformUtils.editableToString(holder.nameEditText.text).length)

            // The clear button shows only while the field has focus and holds text, and the
            // underline colour follows focus.
            holder.nameEditText.setOnFocusChangeListener { _, hasFocus ->
                holder.nameEditText.setClearBtnDrawableVisible(hasFocus && holder.nameEditText.length() > 0)
                val color = ContextCompat.getColor(
                    requireContext(),
                    if (hasFocus) ColorRes.underline_focused else ColorRes.underline_normal
                )
                holder.underline.setBackgroundColor(color)
            }

            holder.nameEditText.addTextChangedListener(ChannelNameTextWatcher(this@SettingDeviceChannelNameFragment, holder))

            // Reacts to the Done action, or to an Enter/Done key-down event. It saves when Save is
            // enabled and otherwise only hides the keyboard. Returning true consumes the event.
            holder.nameEditText.setOnEditorActionListener { v, actionId, event ->
                if ((event != null && event.action == KeyEvent.ACTION_DOWN
                            && (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE))
                    || actionId == EditorInfo.IME_ACTION_DONE
                ) {
                    if (titleBar.rightText.isClickable()) {
                        saveOrShowErrors()
                    } else {
                        SoftKeyboardUtils.forceCloseSoftKeyboard(activity)
                    }
                    return@setOnEditorActionListener true
                }
                false
            }
            holder.nameEditText.imeOptions = EditorInfo.IME_ACTION_DONE
        }

        fun showCheckResult(holder: ChannelNameViewHolder, result: SanityCheckResult) {
            // A negative errorCode shows the check's message and the error underline; any other
            // code hides the tip and restores the normal underline.
            if (result.errorCode < 0) {
                holder.tipsView.visibility = View.VISIBLE
                holder.tipsView.text = result.errorMsg
                holder.underline.setBackgroundColor(ContextCompat.getColor(requireContext(), ColorRes.underline_error))
            } else {
                holder.tipsView.visibility = View.GONE
                holder.underline.setBackgroundColor(ContextCompat.getColor(requireContext(), ColorRes.underline_normal))
            }
        }
    }

    /**
     * Finds the four row views once per holder, so rebinding does not search the layout again.
     */
    class ChannelNameViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val prefixView: TextView = itemView.findViewById(IdRes.channel_name_prefix_tv)
        val nameEditText: ClearEditText = itemView.findViewById(IdRes.name_comment_edit_text)
        val tipsView: TextView = itemView.findViewById(IdRes.channel_name_tips_tv)
        val underline: View = itemView.findViewById(IdRes.underline)
    }
}
