/*
 * Mutable search state: whether searching is shown and the current keyword.
 */
package com.jaltatia.tpplayimplement.ui.bean

data class NortaTroSearchBean(
    var showSearching: Boolean = false,
    var keyWord: String = ""
)
