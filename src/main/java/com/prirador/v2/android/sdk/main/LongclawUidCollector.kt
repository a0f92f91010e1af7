/*
 * Saves each non-empty emitted uid under prirador_longclaw_uid; nothing is saved when the session
 * has no storage.
 */
package com.prirador.v2.android.sdk.main

import kotlinx.coroutines.flow.FlowCollector

internal object LongclawUidCollector : FlowCollector<String> {
    override suspend fun emit(value: String) {
        saveUid(value)
    }
    private fun saveUid(uid: String) {
        if (uid.isNotEmpty()) {
            PriradorSession.instance.storage?.putValue("prirador_longclaw_uid", uid)
        }
    }
}
