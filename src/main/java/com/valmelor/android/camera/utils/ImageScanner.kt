/*
 * Lists a folder's visible files by path, oldest modification first, with ties broken by name.
 * scan only calls scanImages.
 */
package com.valmelor.android.camera.utils

import java.io.File

object ImageScanner {

    /** The paths of the photos in [dir], oldest first; none when the folder is missing. */
    fun scanImages(dir: String): List<String> =
        File(dir).listFiles { file -> file.isFile && !file.isHidden }.orEmpty()
            .sortedWith(compareBy({ it.lastModified() }, { it.name }))
            .map { it.absolutePath }

    fun scan(dir: String): List<String> = scanImages(dir)
}
