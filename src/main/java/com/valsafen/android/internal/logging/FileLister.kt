package com.valsafen.android.internal.logging

import java.io.File

/**
 * Lists and deletes cache directories.
 */
object FileLister {
    /**
     * The sub-directories of [path], or null when it is not a readable directory.
     */
    @JvmStatic
    fun getDirectories(path: String): Array<File>? = File(path).listFiles { file -> file.isDirectory }

    /**
     * The plain files in [path], or null when it is not a readable directory.
     */
    @JvmStatic
    fun getFiles(path: String): Array<File>? = File(path).listFiles { file -> file.isFile }

    /**
     * Deletes [directory] with everything in it.
     */
    @JvmStatic
    fun deleteDirectory(directory: File): Boolean = directory.deleteRecursively()
}
