/*
 * Holds a single nullable, mutable enable flag that defaults to false.
 */
package com.jaltatia.tplibcomm.bean

data class MessageInBackgroundBean(
        var enable : Boolean ? = false
) {

}
