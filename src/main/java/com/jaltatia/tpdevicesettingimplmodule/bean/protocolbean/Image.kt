/*
 * Holds the raw contents of the JSON object under the key image as an untyped, nullable map.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class Image(@SerializedName("image")val image: Map<String, Any>?)
