/*
 * Inherits RecyclerView.ItemDecoration's defaults unchanged, so it adds no item offsets and draws
 * nothing.
 */
package com.jaltatia.tpmsgimplmodule.ui

import androidx.recyclerview.widget.RecyclerView

class NoOpItemDecoration : RecyclerView.ItemDecoration()
