/*
 * Turns a selected index into a call to MessageListFragment.handlePasswordResult, together with
 * the fragment and password captured at construction.
 */
package com.jaltatia.tpmsgimplmodule.ui

class ItemSelectCallback(private val fragment: MessageListFragment, private val password: String) :
    Function1<Int, Unit> {
    override fun invoke(index: Int) {
        MessageListFragment.handlePasswordResult(fragment, index, password)
    }
}
