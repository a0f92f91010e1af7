/*
 * Recursively converts org.json values into Kotlin collections: objects become maps, arrays become
 * lists, JSONObject.NULL becomes null, and other values pass through unchanged.
 */
@file:JvmName("JsonConverter")

package com.appsflyer.internal

import org.json.JSONArray
import org.json.JSONObject

fun JSONObject.toMap(): Map<String, Any?> = keys().asSequence().associateWith { get(it).toValue() }

private fun JSONArray.toList(): List<Any?> =
    (0 until length()).map { get(it).toValue() }

private fun Any?.toValue(): Any? = when (this) {
    is JSONArray -> toList()
    is JSONObject -> toMap()
    JSONObject.NULL -> null
    else -> this
}
