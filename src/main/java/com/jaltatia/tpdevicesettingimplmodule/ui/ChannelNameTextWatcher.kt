/*
 * Records each edit to a channel name field in the fragment's pending names, keyed by row
 * position, and then lets the fragment re-evaluate its Save button.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.text.Editable
import android.text.TextWatcher

internal class ChannelNameTextWatcher(
    private val fragment: SettingDeviceChannelNameFragment,
    private val holder: SettingDeviceChannelNameFragment.ChannelNameViewHolder
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable) {
        // The position is read when the edit happens, so the key follows whichever row this holder
        // is bound to at that moment.
        fragment.pendingNames.put(holder.adapterPosition, s.toString())
        fragment.updateSaveButton()
    }
}
