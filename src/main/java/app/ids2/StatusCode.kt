/*
 * Holds one integer code; equality is by reference, not by code.
 */
package app.ids2

class StatusCode(val code: Int)
