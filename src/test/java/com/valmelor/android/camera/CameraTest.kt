/*
 * Robolectric tests that drive the magnifier camera screen and its photo album through the real
 * activities: opening the magnifier from the main tool list, changing brightness and flash, and
 * checking the album's thumbnail, swipe navigation and deletion, including photos deleted while
 * the album was paused. Photos are one-byte files in the public DCIM folder, and their
 * modification times set their order. The storage state is set to mounted before any test runs.
 * Glide's last load request is read back by reflection to tell which picture a view shows.
 */
package com.valmelor.android.camera

import android.os.Environment
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ListView
import android.widget.SeekBar

import com.tools.box.ToolsMainActivity
import com.tools.box.controllers
import com.tools.box.start
import com.tools.box.startNext
import com.valmelor.android.common.R

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

import java.io.File

@RunWith(RobolectricTestRunner::class)
class CameraTest {

    /**
     * JUnit builds a new instance for each test, so this folder is made again for every test.
     */
    private val dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).apply { mkdirs() }

    init {
        // The host's part: the device's storage is mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
    }

    private fun openMagnifier(): CameraMagnifygActivity {
        val main = start(ToolsMainActivity::class.java)
        (main.requireBinding.container.getChildAt(0) as ListView).performItemClick(null, 1, 1)
        return startNext(main, CameraMagnifygActivity::class.java)
    }

    /**
     * Only the file's existence and its modified time, in milliseconds, matter here; 2_000_000
     * sorts as newer than 1_000_000.
     */
    private fun photo(name: String, modified: Long) =
        File(dcim, name).apply { writeBytes(byteArrayOf(1)); setLastModified(modified) }

    private fun swipeLeft(album: AlbumActivity) {
        val t = SystemClock.uptimeMillis()
        // Three events share the down time t and run 10 ms apart, from x 300 to x 100 at y 100:
        // down, move, up, a 200 px drag to the left.
        for ((i, x) in listOf(300f, 200f, 100f).withIndex()) {
            val action = listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP)[i]
            album.onTouchEvent(MotionEvent.obtain(t, t + 10L * i, action, x, 100f, 0))
        }
    }

    /** What Glide was last asked to load into [view]. */
    private fun shown(view: ImageView) =
        ReflectionHelpers.getField<Any>(view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag), "model")

    @Test
    fun brightnessBarFlashCycleAndBack() {
        val camera = openMagnifier()
        // The screen starts at half brightness; progress 255, the bar's top, gives full brightness
        // 1.0.
        assertEquals(0.5f, camera.window.attributes.screenBrightness, 0.01f)
        camera.findViewById<SeekBar>(R.id.light_zoom).progress = 255
        assertEquals(1f, camera.window.attributes.screenBrightness, 0.01f)

        val flash = camera.findViewById<ImageButton>(R.id.flash_switch_button)
        // From the start state each click moves the icon one step: open, then auto, then stop.
        for (icon in listOf(R.drawable.open_flash, R.drawable.auto_flash, R.drawable.stop_flash)) {
            flash.performClick()
            assertEquals(icon, shadowOf(flash.drawable).createdFromResId)
        }
        camera.findViewById<android.view.View>(R.id.back).performClick()
        assertTrue(camera.isFinishing)
    }

    @Test
    fun albumShowsTheNewestFirstInTheThumbnailFlingsDeletesAndClosesWhenEmpty() {
        val older = photo("1", 1_000_000)
        val newer = photo("2", 2_000_000)
        val camera = openMagnifier()
        val thumbnail = camera.findViewById<ImageButton>(R.id.photo_view_button)
        // The thumbnail loads the newest file, by modified time, as an absolute path.
        assertEquals(newer.absolutePath, shown(thumbnail))

        thumbnail.performClick()
        val album = startNext(camera, AlbumActivity::class.java)
        // A swipe to the left shows the next photo, the newer one; delete removes it.
        swipeLeft(album)
        album.findViewById<ImageButton>(R.id.delete_btn).performClick()
        assertFalse(newer.exists())
        assertTrue(older.exists())
        // One photo is still left, so the album stays open.
        assertFalse(album.isFinishing)

        album.findViewById<ImageButton>(R.id.delete_btn).performClick()
        assertFalse(older.exists())
        // Deleting the last photo closes the album and shows a toast.
        assertTrue(album.isFinishing)
        assertTrue(ShadowToast.shownToastCount() > 0)
    }

    @Test
    fun albumFollowsPhotosRemovedWhileItWasAway() {
        val older = photo("1", 1_000_000)
        val newer = photo("2", 2_000_000)
        val album = start(AlbumActivity::class.java)
        swipeLeft(album)
        // The controller saved for this activity lets the test pause and resume it while files
        // change underneath.
        val away = controllers[album]!!
        away.pause()
        newer.delete()
        away.resume()
        // On resume the album drops the deleted newer photo and shows the older one in its place.
        assertEquals(older.absolutePath, shown(album.findViewById(R.id.imageView)))

        away.pause()
        older.delete()
        away.resume()
        // With no photos left when it resumes, the album finishes.
        assertTrue(album.isFinishing)
    }
}
