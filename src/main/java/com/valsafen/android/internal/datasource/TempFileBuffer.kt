/*
 * Buffers downloaded bytes in a temporary file in the app's cache directory. It appends through
 * one file handle and serves random-access reads through another, so reads do not move the write
 * position. After clear has closed and deleted the file, writes and seeks are ignored, and reads
 * and size both return -1. Every method except clear locks this object and then the file, while
 * clear locks only the file, so the file lock alone orders clear against every other call.
 */
package com.valsafen.android.internal.datasource

import android.content.Context
import android.util.Log
import com.valsafen.android.internal.logging.LogManager
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.util.UUID

class TempFileBuffer(context: Context) {

    private val fileId = UUID.randomUUID().toString()
    private val file = File.createTempFile(fileId, ".mp3", context.cacheDir)
    /**
     * The rwd mode writes each change to the content synchronously to the storage device before
     * write returns.
     */
    private val fileHandleWriter = RandomAccessFile(file, "rwd")
    private val fileHandleReader = RandomAccessFile(file, "r")

    private var isClosed = false

    fun clear() {
        synchronized(file) {
            isClosed = true
            fileHandleWriter.close()
            fileHandleReader.close()
            val deleted = file.delete()
            if (LogManager.isTagEnabled("THEO_MediaDataSource")) {
                val deletedLogMessage = "file $file deleted: $deleted"
                Log.d("THEO_MediaDataSource", deletedLogMessage)
                LogManager.dispatchLog(Log.DEBUG, "THEO_MediaDataSource", deletedLogMessage)
            }
        }
    }

    fun put(data: ByteArray) {
        synchronized(this) {
            synchronized(file) {
                if (!isClosed) {
                    fileHandleWriter.write(data)
                }
            }
        }
    }

    @Throws(IOException::class)
    fun readAt(position: Long, buffer: ByteArray, offset: Int, length: Int): Int {
        synchronized(this) {
            synchronized(file) {
                if (!isClosed) {
                    fileHandleReader.seek(position)
                    // Returns the count actually read, which can be less than length, or -1 at the
                    // end of the written data, the same value that is returned after clear.
                    return fileHandleReader.read(buffer, offset, length)
                } else {
                    return -1
                }
            }
        }
    }

    @Throws(IOException::class)
    fun seek(position: Long) {
        return synchronized(this) {
            synchronized(file) {
                if (!isClosed) {
                    // Moves only the write position; readAt always seeks the reader to its own
                    // position.
                    fileHandleWriter.seek(position)
                }
            }
        }
    }

    fun size(): Long {
        synchronized(this) {
            synchronized(file) {
                if (!isClosed) {
                    return fileHandleWriter.length()
                } else {
                    return -1
                }
            }
        }
    }

}
