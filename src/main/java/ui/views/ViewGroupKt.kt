package ui.views

import android.view.View
import android.view.ViewGroup

/**
 * Returns a [Sequence] over all the direct children of this [ViewGroup].
 */
val ViewGroup.children: Sequence<View>
    get() = Sequence { iterator() }

/**
 * Allows to use [ViewGroup] in a for-loop.
 */
operator fun ViewGroup.iterator(): MutableIterator<View> {
    return object : MutableIterator<View> {
        var index = 0
        override fun next() = getChildAt(index++) ?: throw IndexOutOfBoundsException()
        override fun hasNext() = index < childCount
        /**
         * Moving index back first means the next call to next() returns the child that shifted
         * into the removed slot.
         */
        override fun remove() = removeViewAt(--index)
    }
}
