/*
 * Translates between media3 DRM values and the content-protection API types (HTTP method codes,
 * key system UUIDs, request sub types, per-system configuration) and wraps failures for the
 * player. The two await functions turn a callback handed to a block into a suspending call that
 * ends when that callback is answered.
 */
package com.valsafen.android.internal.drm2

import android.net.Uri
import androidx.media3.common.C
import androidx.media3.datasource.DataSpec
import androidx.media3.exoplayer.drm.MediaDrmCallbackException
import com.google.common.collect.ImmutableMap
import com.valsafen.android.api.contentprotection.KeySystemId
import com.valsafen.android.api.contentprotection.LicenseRequestCallback
import com.valsafen.android.api.contentprotection.LicenseResponseCallback
import com.valsafen.android.api.contentprotection.Request
import com.valsafen.android.api.contentprotection.RequestMethod
import com.valsafen.android.api.network.http.RequestSubType
import com.valsafen.android.api.source.drm.DRMConfiguration
import com.valsafen.android.api.source.drm.KeySystemConfiguration
import java.util.UUID
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * Matches on ordinal rather than on constant names, so the result depends on declaration order;
 * any ordinal other than 0, 2 or 4 falls back to POST.
 */
fun RequestMethod.toRequestMethodCode(): Int = when (ordinal) {
  0 -> DataSpec.HTTP_METHOD_GET
  2 -> DataSpec.HTTP_METHOD_POST
  4 -> DataSpec.HTTP_METHOD_HEAD
  else -> DataSpec.HTTP_METHOD_POST
}

/**
 * Carries no real request data: an empty URI and DataSpec, no response headers and zero bytes
 * loaded, with the receiver kept as the cause.
 */
fun Throwable.toDrmCallbackException(): MediaDrmCallbackException {
  @Suppress("DEPRECATION")
  return MediaDrmCallbackException(
    DataSpec.Builder().setUri(Uri.EMPTY).build(),
    Uri.EMPTY,
    ImmutableMap.of(),
    0L,
    this
  )
}

fun UUID?.toKeySystemId(): KeySystemId? = when (this) {
  C.WIDEVINE_UUID -> KeySystemId.WIDEVINE
  C.PLAYREADY_UUID -> KeySystemId.PLAYREADY
  C.CLEARKEY_UUID -> KeySystemId.CLEAR_KEY
  // The common PSSH system id is treated as ClearKey too, so two UUIDs yield CLEAR_KEY; null or
  // any other UUID gives null.
  C.COMMON_PSSH_UUID -> KeySystemId.CLEAR_KEY
  else -> null
}

fun KeySystemId.toRequestSubType(): RequestSubType = when (this) {
  KeySystemId.WIDEVINE -> RequestSubType.WIDEVINE_CERTIFICATE
  KeySystemId.PLAYREADY -> RequestSubType.UNKNOWN
  KeySystemId.CLEAR_KEY -> RequestSubType.UNKNOWN
  else -> RequestSubType.UNKNOWN
}

fun DRMConfiguration.getKeySystemConfiguration(id: KeySystemId): KeySystemConfiguration? = when (id) {
  KeySystemId.WIDEVINE -> this.widevine
  KeySystemId.PLAYREADY -> this.playready
  KeySystemId.CLEAR_KEY -> this.clearkey
  else -> null
}

/**
 * Suspends until the callback given to block is answered: request and respond resume with the
 * matching LicenseResult, error resumes by throwing, and a second answer throws
 * IllegalStateException.
 */
internal suspend fun awaitLicenseRequest(
  block: (LicenseRequestCallback) -> Unit
) = suspendCoroutine<LicenseResult> { continuation ->
  val callback = object : LicenseRequestCallback {
    override fun error(error: Throwable) = continuation.resumeWithException(error)

    override fun request(request: Request) = continuation.resume(LicenseResult.LicenseRequestResult(request))

    override fun respond(license: ByteArray) = continuation.resume(LicenseResult.LicenseResponseResult(license))
  }
  block(callback)
}

fun KeySystemId.toLicenseRequestSubType() = when (this) {
  KeySystemId.WIDEVINE -> RequestSubType.WIDEVINE_LICENSE
  KeySystemId.PLAYREADY -> RequestSubType.PLAYREADY_LICENSE
  KeySystemId.CLEAR_KEY -> RequestSubType.CLEARKEY_LICENSE
  else -> RequestSubType.UNKNOWN
}

internal suspend fun awaitLicenseResponse(
  block: (LicenseResponseCallback) -> Unit
) = suspendCoroutine<ByteArray> { continuation ->
  val callback = object : LicenseResponseCallback {
    override fun error(error: Throwable) = continuation.resumeWithException(error)
    override fun respond(license: ByteArray) = continuation.resume(license)
  }
  block(callback)
}
