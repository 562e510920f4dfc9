/*
 * Gson wrapper for the JSON "connected_ext" array; the list stays null when the key is absent.
 */
package com.jaltatia.tplibcomm.bean

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class RouterHyfiInfoEntity(@SerializedName("connected_ext") val connectedExt: ArrayList<RouterHyfiInfo>? = null)
