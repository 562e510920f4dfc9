package com.jaltatia.tpdatastatistics.annotation

/**
 * The page name that analytics records for an activity or fragment, in place of its class name.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class PageRecord(val name: String = "")
