/*
 * Iterates a SparseArray's values by index, which is ascending key order. Keys are not exposed.
 */
package sparse

import android.util.SparseArray

/**
 * ## Value Iterator
 * 自定义 [Iterator] 用于遍历 [SparseArray] 的内容信息。
 */
fun <T> SparseArray<T>.valueIterator(): Iterator<T> {
    return object : Iterator<T> {

        private var i = 0
        override fun hasNext(): Boolean {
            // size() is read on every call, so the end reflects the array's size at that moment.
            return i < this@valueIterator.size()
        }

        override fun next(): T {
            return this@valueIterator.valueAt(i++)
        }
    }
}
