/*
 * Groups optional switch and common image settings, with null for either part left out.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class ImageBean(val switch: ImageSwitchBean? = null,
                     val common: ImageCommonBean? = null)
