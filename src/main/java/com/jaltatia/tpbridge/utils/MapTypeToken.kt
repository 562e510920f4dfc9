/*
 * Captures the HashMap<String, Any?> type that MapAnyAdapter's factory matches.
 */
package com.jaltatia.tpbridge.utils

import com.google.gson.reflect.TypeToken
import java.util.HashMap

internal class MapTypeToken : TypeToken<HashMap<String, Any?>>()
