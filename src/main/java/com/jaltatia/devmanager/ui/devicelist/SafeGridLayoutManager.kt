/*
 * Lays out the device list as a vertical, non-reversed grid of two columns. An
 * IndexOutOfBoundsException raised while laying out children is printed and swallowed, which
 * leaves that layout pass unfinished.
 */
package com.jaltatia.devmanager.ui.devicelist

import android.content.Context

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

internal class SafeGridLayoutManager(context: Context) : GridLayoutManager(context, 2, VERTICAL, false) {
    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
    }
}
