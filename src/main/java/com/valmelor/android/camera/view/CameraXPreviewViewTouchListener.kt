/*
 * Feeds every touch to the pinch detector first. It passes the touch on to the tap, scroll and
 * long-press detector only while no pinch is running, so a two-finger zoom doesn't also report
 * drags. All results go to one OnGestureListener, and with none set the touches are still
 * consumed.
 */
package com.valmelor.android.camera.view

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View

/**
 * Turns touches on the camera preview into taps, drags, pinches and long presses.
 */
class CameraXPreviewViewTouchListener(context: Context) : View.OnTouchListener {

    interface OnGestureListener {
        fun onTap(x: Float, y: Float)
        fun onDrag(dx: Float, dy: Float)
        fun onScale(scaleFactor: Float)
        fun onLongPress(x: Float, y: Float)
    }

    private var listener: OnGestureListener? = null

    fun setOnGestureListener(listener: OnGestureListener?) {
        this.listener = listener
    }

    /**
     * GestureDetector needs a thread with a Looper, so this listener must be constructed on the UI
     * thread.
     */
    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            listener?.onTap(e.x, e.y)
            return true
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            // The distances run from the newer point back to the older one since the previous
            // scroll event, so a finger moving right gives a negative dx.
            listener?.onDrag(distanceX, distanceY)
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            listener?.onLongPress(e.x, e.y)
        }
    })

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // The factor is relative to the previous scale event, so the overall zoom is the
            // product of successive factors, such as 1.1 then 1.1 giving 1.21.
            listener?.onScale(detector.scaleFactor)
            return true
        }
    })

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        if (!scaleDetector.isInProgress) gestureDetector.onTouchEvent(event)
        // Returning true claims the whole gesture from ACTION_DOWN onward.
        return true
    }
}
