/*
 * Carries an operation, a type and an integer id together.
 */
package com.jaltatia.tpdiscover.bean

data class ThumbUpParam(val operation: String, val type: String, val id: Int)
