/*
 * Carries a single keywords string as an immutable value.
 */
package com.jaltatia.tpdiscover.bean

data class SearchRequest(val keywords: String)
