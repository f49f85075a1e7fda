/*
 * Full-screen viewer for the images found in a folder under the public DCIM directory. onCreate
 * and onResume each rescan that folder into imagePaths and load the entry at position with Glide.
 * Horizontal flings move position one step, and the delete button removes the current file.
 * position is shared by all three paths and is kept within the bounds of imagePaths. An empty
 * folder shows a toast and closes the activity.
 */
package com.valmelor.android.camera

import android.os.Bundle
import android.os.Environment
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.valmelor.android.camera.utils.ImageScanner
import com.valmelor.android.common.R
import com.valmelor.android.common.StringDecoder

import java.io.File

class AlbumActivity :AppCompatActivity() {
    private var deleteButton: ImageButton? = null

    private var imageView: ImageView? = null

    private var imagePaths = emptyList<String>()
    /**
     * Index into imagePaths of the image on screen. The fling, delete and resume paths all keep it
     * within the bounds of the list.
     */
    private var position=0

    private var gestureDetector:GestureDetector?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_album)
        gestureDetector=GestureDetector(gestureListener)
        deleteButton = findViewById(R.id.delete_btn)
        imageView = findViewById(R.id.imageView)
        deleteButton?.setOnClickListener {
            deleteCurrentImage(it)
        }

        // The folder is DCIM plus a decoded subfolder name, and onResume builds the same path.
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + File.separator + StringDecoder.decode(byteArrayOf(), byteArrayOf())

        imagePaths = ImageScanner.scanImages(dir)

        if (imagePaths.isNotEmpty()) {
            Glide.with(this).load(imagePaths[position]).into(imageView!!)
        } else {
            Toast.makeText(this, StringDecoder.decode(byteArrayOf(), byteArrayOf()), Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        val dir =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).path + File.separator + StringDecoder.decode(byteArrayOf(), byteArrayOf())
        imagePaths = ImageScanner.scanImages(dir)
        if (imagePaths.isNotEmpty()) {
            // Files may be removed while the activity is paused, so a shorter list clamps
            // position. For example, position 5 with only 3 images becomes 2.
            position = position.coerceAtMost(imagePaths.size - 1)
            Glide.with(this).load(imagePaths[position]).into(imageView!!)
        } else {
            Toast.makeText(this, StringDecoder.decode(byteArrayOf(), byteArrayOf()), Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    private fun deleteCurrentImage(view: View) {
        val imagePath = imagePaths[position]

        val file = File(imagePath)
        // Returns early only when the delete failed and the file still exists. A file that is
        // already gone is still dropped from the list.
        if (!file.delete() && file.exists()) return

        // minus returns a new list without the first entry equal to this path.
        imagePaths = imagePaths.minus(imagePaths[position])

        if (imagePaths.isEmpty()) {

            Toast.makeText(this, StringDecoder.decode(byteArrayOf(), byteArrayOf()), Toast.LENGTH_SHORT).show()

            finish()

        } else {

            // Steps back to the previous image. Deleting index 0 clamps to 0, which shows the
            // image that was second.
            position--
            if (position<0) position=0
            Glide.with(this).load(imagePaths[position]).into(imageView!!)

        }
    }
    private val gestureListener=object :GestureDetector.SimpleOnGestureListener(){
        override fun onFling(
            e1: MotionEvent,
            e2: MotionEvent,
            velocityX: Float,
            velocityY: Float
        ): Boolean {
            val dx = e1.x - e2.x
            // A finger moving left (start x greater than end x) advances to the next image.
            // Neither direction steps past the ends of the list.
            if (dx > 0) {
                //往左滑
                if (position == imagePaths.size - 1) {
                    return true
                }
                position += 1
            } else if (dx < 0) {
                //往右滑
                if (position == 0) {
                    return true
                }
                position -= 1
            }
            Glide.with(this@AlbumActivity).load(imagePaths[position]).into(imageView!!)
            return true
        }

    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Touches on the activity are passed to the detector so that onFling can fire.
        return gestureDetector!!.onTouchEvent(event)
    }
}
