/*
 * Single-method callback interface that receives one value of type T.
 */
package app.cloudstorage3

interface ValueCallback2<T> {
    fun accept(value: T)
}
