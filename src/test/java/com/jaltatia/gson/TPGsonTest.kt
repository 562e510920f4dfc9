/*
 * Compares TPGson's parsing of untyped JSON with plain fromJson, and checks how it handles
 * malformed input and HTML escaping.
 */
package com.jaltatia.gson

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TPGsonTest {

    @Test
    fun tpGsonKeepsWholeNumbersWholeWherePlainGsonMakesDoubles() {
        val json = """{"id":42,"size":3000000000,"ratio":1.5,"list":[7,{"k":1}],"none":null}"""
        val map = TPGson.tpFromJson(json, Map::class.java)!!
        // tpFromJson keeps 42 an Int and turns 3000000000, which is past the Int range, into a
        // Long. fromJson reads the same 42 as 42.0.
        assertEquals(42, map["id"])
        assertEquals(3000000000L, map["size"])
        assertEquals(1.5, map["ratio"])
        assertEquals(listOf(7, mapOf("k" to 1)), map["list"])
        assertEquals(42.0, TPGson.fromJson(json, Map::class.java)!!["id"])
    }

    @Test
    fun malformedJsonGivesNullAndEscapingIsOnlyDroppedOnRequest() {
        assertNull(TPGson.tpFromJson("{\"id\":", Map::class.java))
        assertNull(TPGson.fromJson("[1,", Map::class.java))
        assertEquals("{\"a\":\"\\u003cb\\u003e\"}", TPGson.toJson(mapOf("a" to "<b>")))
        assertEquals("{\"a\":\"<b>\"}", TPGson.toJsonWithoutEscape(mapOf("a" to "<b>")))
    }
}
