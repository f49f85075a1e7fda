/*
 * Launches the app through its launcher intent under Robolectric, and checks both the Application
 * class and the launched screen's version text. NATIVE graphics make draw produce real pixels, and
 * every window is then composed into one PNG.
 */
package com.tools.box

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.WindowManagerGlobal
import android.widget.TextView

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.util.ReflectionHelpers

import java.io.File

/**
 * Starts the app as a device would: Robolectric creates the Application that the manifest names,
 * then the activity that the manifest's launcher intent names is started. The screen it shows is
 * saved to target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // The !! fails the test at once if the manifest declares no launcher activity.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activityClass = Class.forName(launch.component!!.className).asSubclass(Activity::class.java)
        val activity = Robolectric.buildActivity(activityClass, launch).setup().get()
        // Runs what setup left queued on the main thread, so the screen has settled before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(ToolsApp::class.java, app.javaClass)
        assertEquals("v1.0.0 版本", activity.findViewById<TextView>(R.id.version_tv).text.toString())

        // Every window on the screen, the largest (the activity's) first, each drawn where it stands.
        val windows = ReflectionHelpers.getField<List<View>>(WindowManagerGlobal.getInstance(), "mViews")
            .sortedByDescending { it.width * it.height }
        // The canvas is sized to the largest window, so a smaller window such as a dialog lands
        // inside it at its own screen offset.
        val bitmap = Bitmap.createBitmap(windows[0].width, windows[0].height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        for (window in windows) {
            // save and restore keep one window's translation from shifting the next window.
            val at = window.locationOnScreen
            canvas.save()
            canvas.translate(at[0].toFloat(), at[1].toFloat())
            window.draw(canvas)
            canvas.restore()
        }
        // The path is relative to the working directory, and opening the stream fails if the
        // target folder doesn't exist.
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
