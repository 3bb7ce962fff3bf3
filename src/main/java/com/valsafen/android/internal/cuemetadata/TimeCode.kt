/*
 * Holds a time code of hours, minutes, seconds and frames, stored as four big-endian 32-bit ints
 * or read from a compact eight-byte layout.
 */
package com.valsafen.android.internal.cuemetadata

import java.nio.ByteBuffer

data class TimeCode(
  val hours: Int,
  val minutes: Int,
  val seconds: Int,
  val frames: Int) {

  fun encode(): ByteArray {
    val buffer = ByteBuffer.allocate(16)
    buffer.putInt(hours)
    buffer.putInt(minutes)
    buffer.putInt(seconds)
    buffer.putInt(frames)
    return buffer.array()
  }

  companion object {
    /**
     * Reads four ints from the current position, moving it 16 bytes on, in the order encode()
     * writes them.
     */
    fun decode(byteArray: ByteBuffer): TimeCode {
      val hours = byteArray.int
      val minutes = byteArray.int
      val seconds = byteArray.int
      val frames = byteArray.int
      return TimeCode(hours, minutes, seconds, frames)
    }

    // Compact layout: 32-bit hours, 8-bit minutes, 8-bit seconds, 16-bit frames.
    fun decodeEmsg(byteBuffer: ByteBuffer): TimeCode {
      val hours = byteBuffer.int
      // get() returns a signed byte, so values above 127 come back negative.
      val minutes = byteBuffer.get()
      val seconds = byteBuffer.get()
      val frames = byteBuffer.short
      return TimeCode(hours, minutes.toInt(), seconds.toInt(), frames.toInt())
    }
  }
}
