package com.jaltatia.devmanager.ui.bean

import json.JsonName

/**
 * Defaults to an empty RespDevManager, so callers can read devStatus without null checks.
 */
class RespDevManagerConfig(@field:JsonName("dev_manager") val devManager: RespDevManager = RespDevManager())
