/*
 * Groups upload files under one list status as an expandable node for a tree list, with one child
 * per file.
 */
package com.jaltatia.devmanager.ui.bean

import com.jaltatia.uifoundation.list.viewholder.ListNodeInterface

data class NVRMediaUploadFileGroupInfo(
    var listStatus: NVRMediaUploadListStatus = NVRMediaUploadListStatus.FAILED,
    val fileList: MutableList<NVRMediaUploadFileInfo> = mutableListOf()
) : ListNodeInterface.GroupNode {
    override fun getChildCount(): Int {
        return fileList.size
    }

    override fun isExpandable(): Boolean {
        return true
    }

    fun copy(): NVRMediaUploadFileGroupInfo {
        // The copy gets its own list, so adding or removing files in it leaves the original
        // unchanged, but it shares the same file objects.
        return NVRMediaUploadFileGroupInfo(listStatus, fileList.toMutableList())
    }

    fun getFileOrNull(index: Int): NVRMediaUploadFileInfo? {
        return fileList.getOrNull(index)
    }

    /**
     * Only listStatus is compared, so two groups with the same status are equal whatever files
     * they hold; hashCode uses the same field.
     */
    override fun equals(other: Any?): Boolean {
        return when {
            other === this -> true
            other !is NVRMediaUploadFileGroupInfo -> false
            listStatus != other.listStatus -> false
            else -> true
        }
    }

    override fun hashCode(): Int {
        return listStatus.hashCode()
    }
}
