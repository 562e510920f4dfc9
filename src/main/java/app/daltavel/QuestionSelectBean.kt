/*
 * Question text with a mutable selection flag, defaulting to empty and unselected.
 */
package app.daltavel

data class QuestionSelectBean(val content:String = "", var isSelect:Boolean = false)
