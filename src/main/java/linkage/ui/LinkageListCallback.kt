/*
 * The scene list shared by the adapter, the drag callback and the decoration, and the place where
 * drag moves are reported.
 */
package linkage.ui

import com.jaltatia.tplinkageexportmodule.bean.LinkageSceneInHomeBean

interface LinkageListCallback {
    fun getItems(): List<LinkageSceneInHomeBean>
    fun onItemMoved(fromPosition: Int, toPosition: Int)
}
