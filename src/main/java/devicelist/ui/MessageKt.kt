/*
 * Returns its argument unchanged; no lookup or formatting takes place.
 */
package devicelist.ui

fun getMsg(msg: String): String = msg
