/*
 * Derives a hashed device id from MediaDrm's device-unique-id property. getDrmId never throws: any
 * failure becomes a map with the mediaIdError key, while success gives a mediaId entry.
 */
package com.prirador.v2.android.sdk.utils

import android.media.MediaDrm
import android.media.UnsupportedSchemeException
import android.os.Build
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.UUID

internal class MediaDrmIdProvider {

  companion object {
    // Common UUID for MediaDRM
    private val DRM_SCHEME_UUID = UUID(-1301668207276963122L, -6645017420763422227L)
  }

  suspend fun getDrmId(): Map<String, String> {
    return try {
      readDeviceUniqueId()
    } catch (exception: Throwable) {
      mapOf(
        "mediaIdError" to "Failed to fetch media drm id"
      )
    }
  }

  @Throws(UnsupportedSchemeException::class, NoSuchAlgorithmException::class)
  private fun readDeviceUniqueId(): Map<String, String> {
    val mediaDrm = MediaDrm(DRM_SCHEME_UUID)
    val drmFingerprint: ByteArray = try {
      mediaDrm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID)
    } finally {
      releaseDrm(mediaDrm)
    }

    // SHA-256 gives 32 bytes, which toHex renders as 64 lowercase hex characters.
    val messageDigest = MessageDigest.getInstance("SHA-256")
    messageDigest.update(drmFingerprint)

    return mapOf(
      "mediaId" to toHex(messageDigest.digest())
    )
  }

  private fun releaseDrm(mediaDrm: MediaDrm) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      mediaDrm.release()
    } else {
      mediaDrm.release()
    }
  }
}
