/*
 * Holds the people gallery enabled flag as a raw string, which is null when absent.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class PeopleGalleryInfo(val enabled: String? = null)
