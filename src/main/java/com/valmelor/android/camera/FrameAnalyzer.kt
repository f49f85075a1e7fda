/*
 * Forwards each frame from CameraX's ImageAnalysis to a static handler in CameraMagnifygActivity,
 * together with the activity this analyzer was made for.
 */
package com.valmelor.android.camera

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy

/**
 * Hands each camera frame to the magnifier screen.
 */
class FrameAnalyzer(private val context: CameraMagnifygActivity) : ImageAnalysis.Analyzer {
    override fun analyze(image: ImageProxy) {
        CameraMagnifygActivity.onImageAnalyzed(context, image)
    }
}
