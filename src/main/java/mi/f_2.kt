/*
 * A function from T to V that also offers get and c.
 */
package mi

interface f_2<T, V> : g_2<V>, (T) -> V {
    fun c(): a_2<T, V>

    fun get(key: T): V

    interface a_2<T, V> : d_2<V>, (T) -> V
}
