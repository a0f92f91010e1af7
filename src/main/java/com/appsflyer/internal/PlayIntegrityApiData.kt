package com.appsflyer.internal

/**
 * Data collected from a Play Integrity API request.
 */
internal data class PlayIntegrityApiData(
    val piaTimestamp: Long,
    val ttrMillis: Long,
    val piaToken: String?,
    val errorCode: String?
)
