/*
 * Converts on the CPU, one pixel at a time: luma at full resolution and chroma at half in each
 * direction, each read through its plane's strides. setPixels then needs a mutable bitmap at least
 * the image's size.
 */
package com.valmelor.android.camera.utils

import android.content.Context
import android.graphics.Bitmap
import android.media.Image

/**
 * Converts a YUV_420_888 camera frame into an ARGB bitmap of the same size.
 */
class YuvToRgbConverter(context: Context) {

    private var pixels = IntArray(0)

    @Synchronized
    fun convert(image: Image, output: Bitmap) {
        val width = image.width
        val height = image.height
        // The buffer is reallocated only when the pixel count changes; for example, 640x480 keeps
        // one buffer of 307200 ints.
        if (pixels.size != width * height) pixels = IntArray(width * height)
        val (yPlane, uPlane, vPlane) = image.planes
        val yBuffer = yPlane.buffer
        val uBuffer = uPlane.buffer
        val vBuffer = vPlane.buffer
        for (row in 0 until height) {
            for (col in 0 until width) {
                val y = yBuffer.get(row * yPlane.rowStride + col * yPlane.pixelStride).toInt() and 0xff
                // Each chroma sample is shared by a 2x2 block, so row 5, column 3 reads chroma row
                // 2, column 1.
                val u = (uBuffer.get((row / 2) * uPlane.rowStride + (col / 2) * uPlane.pixelStride).toInt() and 0xff) - 128
                val v = (vBuffer.get((row / 2) * vPlane.rowStride + (col / 2) * vPlane.pixelStride).toInt() and 0xff) - 128
                // Full-range BT.601: y of 100 with v of 50 gives red 100 + 70.1, truncated to 170.
                val r = (y + 1.402f * v).toInt().coerceIn(0, 255)
                val g = (y - 0.344f * u - 0.714f * v).toInt().coerceIn(0, 255)
                val b = (y + 1.772f * u).toInt().coerceIn(0, 255)
                pixels[row * width + col] = (0xff shl 24) or (r shl 16) or (g shl 8) or b
            }
        }
        output.setPixels(pixels, 0, width, 0, 0, width, height)
    }
}
