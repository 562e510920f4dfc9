/*
 * Single-method listener that receives the chosen ids as an ArrayList of Int.
 */
package app.deviceadd

interface IdListCallback {
    fun onIdsSelected(idList: ArrayList<Int>)
}
