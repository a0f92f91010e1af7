/*
 * Checks that JSONObject.toMap keeps scalars, turns nested objects into maps and arrays into
 * lists, and turns JSON null into Kotlin null.
 */
package com.appsflyer.internal

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test

class JsonConverterTest {
    @Test
    fun toMapKeepsEachKeysValueAndConvertsNestedJson() {
        val map = JSONObject("""{"a": 1, "b": {"c": [true, null, "x"]}, "d": null}""").toMap()
        assertEquals(mapOf("a" to 1, "b" to mapOf("c" to listOf(true, null, "x")), "d" to null), map)
    }
}
