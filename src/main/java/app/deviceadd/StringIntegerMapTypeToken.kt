/*
 * Captures Map<String, Int> for Gson, since generic types are erased at runtime.
 */
package app.deviceadd

import com.google.gson.reflect.TypeToken

class StringIntegerMapTypeToken : TypeToken<Map<String, Int>>()
