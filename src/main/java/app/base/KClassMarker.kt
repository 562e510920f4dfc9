package app.base

/**
 * Marks a class reference (the Kotlin class of a Java class).
 */
interface KClassMarker
