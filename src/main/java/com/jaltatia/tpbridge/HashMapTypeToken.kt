/*
 * Carries the generic HashMap<String, Any> type for Gson parsing in navigateTo.
 */
package com.jaltatia.tpbridge

import com.google.gson.reflect.TypeToken

import java.util.HashMap

class HashMapTypeToken : TypeToken<HashMap<String, Any>>() {

}
