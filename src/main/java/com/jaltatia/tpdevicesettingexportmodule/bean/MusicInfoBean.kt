/*
 * A mutable music entry with an Int type, name, url, and duration held as text.
 */
package com.jaltatia.tpdevicesettingexportmodule.bean

data class MusicInfoBean(
    var type : Int = 0,
    var name : String = "",
    var url : String = "",
    var duration : String = ""
)
