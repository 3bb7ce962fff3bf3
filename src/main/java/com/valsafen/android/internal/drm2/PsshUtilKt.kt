/*
 * Collects key ids from PSSH scheme data and checks for Widevine data.
 */
package com.valsafen.android.internal.drm2

import androidx.media3.common.C
import androidx.media3.common.DrmInitData
import androidx.media3.extractor.mp4.PsshAtomUtil
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID

/**
 * Extracts the key ids from a Widevine PSSH atom.
 */
private fun parsePsshKeyIds(atom: PsshAtomUtil.PsshAtom): List<UUID> {
  if (atom.uuid != C.WIDEVINE_UUID) {
    return emptyList()
  }
  return PsshData.decodeFromByteArray(atom.schemeData)
    .keyIds
    .map(::bytesToUuid)
}

/**
 * Reads the first 8 bytes as the high half and the next 8 as the low half; fewer than 16 bytes
 * throws BufferUnderflowException.
 */
private fun bytesToUuid(bytes: ByteArray): UUID {
  val bb = ByteBuffer.wrap(bytes)
  bb.order(ByteOrder.BIG_ENDIAN)
  return UUID(bb.long, bb.long)
}

fun DrmInitData.getKeyIds(scheme: UUID): List<UUID> {
  val result = mutableListOf<UUID>()
  for (i in 0 until schemeDataCount) {
    val schemeData = get(i)
    if (schemeData.uuid == scheme) {
      val data = schemeData.data ?: continue
      // Entries without data, or that are not a parsable PSSH atom, are skipped instead of failing
      // the whole list.
      val parsedInitData = PsshAtomUtil.parsePsshAtom(data) ?: continue

      val keyIds = parsedInitData.keyIds
      // The atom's own key id list wins; without it only Widevine scheme data is decoded, so other
      // systems add nothing.
      if (keyIds != null) {
        result.addAll(keyIds)
      } else {
        result.addAll(
          parsePsshKeyIds(parsedInitData)
        )
      }
    }
  }
  return result
}

fun DrmInitData.hasNonNullWidevineSchemaData(): Boolean {
  for (i in 0 until schemeDataCount) {
    val scheme = get(i)
    if (scheme.matches(C.WIDEVINE_UUID) && scheme.hasData())
      return true
  }
  return false
}
