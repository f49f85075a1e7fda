/*
 * Wraps MediaScannerConnection.scanFile for one path, with no MIME type and no callback, so it
 * returns before the scan finishes.
 */
package com.valmelor.android.camera.utils

import android.content.Context
import android.media.MediaScannerConnection

object MediaScanner {

    /** Registers the file at [path] with the media store, so galleries see it. */
    fun scanFile(context: Context, path: String) {
        MediaScannerConnection.scanFile(context, arrayOf(path), null, null)
    }
}
