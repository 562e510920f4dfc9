/*
 * Compares two host lists for DiffUtil. Entries with the same MAC count as the same item, and
 * their toString output decides whether a row's content changed.
 */
package app.hostlist

import androidx.recyclerview.widget.DiffUtil

import com.jaltatia.tplibcomm.bean.RouterHostInfo

class HostDiffCallback(
    private val oldList: List<RouterHostInfo>,
    private val newList: List<RouterHostInfo>,
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition].mac == newList[newItemPosition].mac

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition].toString() == newList[newItemPosition].toString()
}
