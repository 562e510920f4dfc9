/*
 * The outer response, which reads dev_manager, whose dev_status field holds the lock state.
 */
package com.jaltatia.devmanager.ui.bean

import com.google.gson.annotations.SerializedName

class RespDevManagerConfig(@field:SerializedName("dev_manager") val devManager: RespDevManager = RespDevManager())
