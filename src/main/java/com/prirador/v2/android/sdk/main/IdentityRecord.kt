package com.prirador.v2.android.sdk.main

import com.prirador.v2.android.sdk.dto.IdentityType

/** A saved identity of the user, handed to the app when the SDK is ready. */
data class IdentityRecord(val type: IdentityType, val value: String?, val name: String?, val uiId: String?, val logo: String?)
