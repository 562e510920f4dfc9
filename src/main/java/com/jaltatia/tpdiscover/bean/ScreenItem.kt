/*
 * Holds a tag class id and a tag id as one value.
 */
package com.jaltatia.tpdiscover.bean

data class ScreenItem(val tagClassId: Int, val tagId: Int)
