/*
 * Runs a full-screen CameraX viewfinder where the user can zoom the camera, change the window
 * brightness, switch between front and back cameras, cycle the flash mode and save photos into a
 * DCIM subfolder. onCreate wires the seek bars and buttons, checks runtime permissions and calls
 * startCamera, which waits for the ProcessCameraProvider before bindUseCases attaches preview,
 * capture and analysis use cases to the activity's lifecycle. Switching camera or flash changes a
 * field and then rebinds everything, because the selector and flash mode are read only when the
 * use cases are built. Companion-object helpers receive the activity as a parameter and reach its
 * private state through it. The photo button shows a circle-cropped thumbnail, refreshed in
 * onResume and after each saved photo.
 */
package com.valmelor.android.camera

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.SeekBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.AspectRatio
import androidx.camera.core.CameraControl
import androidx.camera.core.CameraInfo
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.PathUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.common.util.concurrent.ListenableFuture
import com.valmelor.android.camera.utils.ImageScanner
import com.valmelor.android.camera.utils.MediaScanner
import com.valmelor.android.camera.utils.YuvToRgbConverter
import com.valmelor.android.camera.view.CameraXPreviewViewTouchListener
import com.valmelor.android.camera.view.FocusImageView
import com.valmelor.android.common.R
import com.valmelor.android.common.StringDecoder
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Camera magnifier screen with zoom, brightness, flash and photo capture controls.
 */
class CameraMagnifygActivity : AppCompatActivity() {

    // Whether we should analyze the frames from the camera.
    private var analyzing: Boolean = false

    /**
     * Taken from the first analyzed frame only, at the same moment frameBitmap is created; later
     * frames do not update it.
     */
    private var rotationDegrees: Int = 0
    /**
     * Created lazily from the first frame's width and height and then reused as the conversion
     * target for every later frame, so its size stays fixed after that first frame.
     */
    private var frameBitmap: Bitmap? = null
    private lateinit var yuvConverter: YuvToRgbConverter

    /**
     * Null until bindUseCases runs; takePhoto returns without doing anything while it is null.
     * Each rebind replaces it with a new instance.
     */
    private var imageCapture: ImageCapture? = null
    private var viewFinder: PreviewView? = null
    private lateinit var cameraExecutor: ExecutorService

    private var photoViewButton: ImageButton? = null

    private var linearZoomBar: SeekBar? = null
    private var lightZoomBar: SeekBar? = null

    /**
     * Both stay null until a camera has been bound, so callers use safe calls; the zoom slider is
     * ignored until then.
     */
    private var cameraControl: CameraControl? = null
    private var cameraInfo: CameraInfo? = null
    private var focusView: FocusImageView? = null

    /**
     * Read by bindUseCases when it builds ImageCapture, so a change only takes effect after the
     * use cases are rebound.
     */
    private var flashMode: Int = ImageCapture.FLASH_MODE_OFF

    // Back camera by default.
    private var cameraSelector: CameraSelector = CameraSelector.DEFAULT_BACK_CAMERA

    /**
     * Preference key under which the activity records that the permission request has already been
     * shown once.
     */
    private val permissionKey: String =
        StringDecoder.decode(byteArrayOf(), byteArrayOf(), )


    /**
     * True only when every entry of REQUIRED_PERMISSIONS is granted; for an empty array, all()
     * returns true.
     */
    private fun hasPermissions(): Boolean {
        return REQUIRED_PERMISSIONS.all {
            ContextCompat.checkSelfPermission(baseContext, it) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * The attributes object is changed and then assigned back, because the window applies new
     * layout parameters only when they are set again. Values run from 0 to 1; a negative value
     * means the system default.
     */
    private fun setScreenBrightness(screenBrightness: Float) {
        window.attributes = window.attributes.apply {
            this.screenBrightness = screenBrightness
        }
    }

    private fun getScreenBrightness():Float{
        return window.attributes.screenBrightness
    }

    /**
     * Runs after every successful bind, so each rebind attaches a new listener to the viewfinder
     * and replaces the previous one.
     */
    private fun setupTouchListener() {
        val touchListener = CameraXPreviewViewTouchListener(this)
        touchListener.setOnGestureListener(object : CameraXPreviewViewTouchListener.OnGestureListener {
            override fun onTap(x: Float, y: Float) {
                StringDecoder.decode(byteArrayOf(), byteArrayOf())
                StringDecoder.decode(byteArrayOf(), byteArrayOf())
            }


            override fun onDrag(dx: Float, dy: Float) {            }

            override fun onScale(scaleFactor: Float) {            }

            override fun onLongPress(x: Float, y: Float) {            }
        })
        viewFinder?.setOnTouchListener(touchListener)
    }

    /**
     * Obtains the camera provider and binds the use cases once it is ready.
     *
     */
    private fun startCamera() {
        // The listener runs on the main thread once the provider future has completed, so the
        // get() inside bindUseCases does not block.
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener({ bindUseCases(cameraProviderFuture, this) }, ContextCompat.getMainExecutor(this))
    }

    @SuppressLint("UnsafeExperimentalUsageError", "WrongViewCast", "UnsafeOptInUsageError")
    private fun convertFrame(image: ImageProxy) {
        // Converts one camera frame into frameBitmap and then sets fixed layout values on the
        // box_prediction view.
        with(image) {
            if (frameBitmap == null) {
                // Defer creation of the bitmap to here so that we know the width/height
                rotationDegrees = imageInfo.rotationDegrees
                val tag = StringDecoder.decode(byteArrayOf(), byteArrayOf())
                val msg = StringDecoder.decode(byteArrayOf(), byteArrayOf()) + rotationDegrees
                frameBitmap =
                    Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

            }

            // use closes the ImageProxy once conversion ends, even if it throws; with the
            // KEEP_ONLY_LATEST strategy, the next frame is delivered only after the current one is
            // closed.
            use {
                frameBitmap!!.apply {
                    yuvConverter.convert(it.image!!, this)
                }
            }
        }
        // The margins and size are raw pixel values, not dp, so their on-screen size differs with
        // screen density.
        findViewById<View>(R.id.box_prediction).apply {
            val margin = layoutParams as ViewGroup.MarginLayoutParams
            margin.topMargin = 20
            margin.leftMargin = 30
            margin.width = 400
            margin.height = 500
        }
    }

    private fun takePhoto() {
        val imageCapture = imageCapture ?: return

        // The folder is a subdirectory of the public DCIM directory, and the file name is the
        // current time in milliseconds followed by a suffix, so two captures in the same
        // millisecond share a name.
        val photoFile = File(
            "${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)}" +
                    "${File.separator}${StringDecoder.decode(byteArrayOf(), byteArrayOf())}",
            "${System.currentTimeMillis()}${StringDecoder.decode(byteArrayOf(), byteArrayOf())}")
        // mkdirs creates the subfolder on first use; ImageCapture needs the parent directory to
        // exist before it can write the file.
        photoFile.parentFile?.mkdirs()

        val outputOptions = ImageCapture.OutputFileOptions.Builder(photoFile).build()

        val context = this

        // The callbacks run on the main executor, which lets onImageSaved update the photo button
        // directly.
        imageCapture.takePicture(
            outputOptions,
            ContextCompat.getMainExecutor(this),
            object : ImageCapture.OnImageSavedCallback {
                override fun onError(exc: ImageCaptureException) {
                    Log.e(
                        StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                        StringDecoder.decode(byteArrayOf(), byteArrayOf()) + exc.message,
                        exc
                    )
                }

                override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                    val savedUri = Uri.fromFile(photoFile)
                    val tag = StringDecoder.decode(byteArrayOf(), byteArrayOf())
                    val msg = StringDecoder.decode(byteArrayOf(), byteArrayOf()) + savedUri

                    // Registers the new file with the media store so other apps can see it.
                    MediaScanner.scanFile(
                        context,
                        photoFile.absolutePath
                    )

                    // The new photo replaces the album thumbnail right away, without waiting for
                    // onResume.
                    Glide.with(context)
                        .load(savedUri)
                        .apply(RequestOptions.circleCropTransform())
                        .into(getPhotoViewButton(context)!!)
                }
            })
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before setContentView so the layout starts without the status bar.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        setContentView(R.layout.activity_camera_main)

        linearZoomBar = findViewById(R.id.linear_zoom)
        lightZoomBar = findViewById(R.id.light_zoom)
        viewFinder = findViewById(R.id.viewFinder)

        // Progress is divided by 255, so progress 255 gives brightness 1.0 and progress 128 gives
        // about 0.502.
        lightZoomBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                applyBrightness(
                    this@CameraMagnifygActivity,
                    (progress / MAX_BRIGHTNESS).toFloat()
                )
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {            }

        })

        linearZoomBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Converts slider progress into CameraX's 0 to 1 linear zoom range: progress 50
                // gives 0.5, and 100 gives full zoom.
                val zoomRatio = (progress/ HUNDRED).toFloat()
                val tag =StringDecoder.decode(byteArrayOf(), byteArrayOf())
                val msg = StringDecoder.decode(
                    byteArrayOf(),
                    byteArrayOf()
                ) + progress + StringDecoder.decode(
                    byteArrayOf(),
                    byteArrayOf()
                ) + zoomRatio + StringDecoder.decode(
                    byteArrayOf(),
                    byteArrayOf()
                ) + getCameraControl(this@CameraMagnifygActivity)

                Log.e(tag, msg)

                // A safe call, so slider moves before the camera is bound change nothing.
                getCameraControl(this@CameraMagnifygActivity)?.setLinearZoom(zoomRatio)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {            }

        })

        findViewById<View>(R.id.back)?.setOnClickListener{onBackClick(this@CameraMagnifygActivity, it)}

        // Setting progress from code still triggers onProgressChanged with fromUser false, which
        // also sends zoom 0 if the camera is already bound.
        linearZoomBar?.progress = ZERO.toInt()

        setScreenBrightness(
            HALF
        )
        
        // HALF times 255 is 127.5, cut to 127; if this changes the progress, the listener then
        // sets brightness to 127/255, about 0.498, in place of the 0.5 set just above.
        lightZoomBar?.progress = (HALF * MAX_BRIGHTNESS).toInt()

        focusView = findViewById(R.id.focus_view)

        // True once the permission dialog has been shown. It lets the code below tell a first
        // launch apart from a later launch after the user refused.
        val granted = SPUtils.getInstance().getBoolean(permissionKey)

        if (hasPermissions()) {
            startCamera()
        } else {
            // Asks only the first time; after that, missing permissions show a toast and close the
            // screen.
            if (!granted) {
                // Request camera-related permissions
                ActivityCompat.requestPermissions(
                    this,
                    REQUIRED_PERMISSIONS,
                    PERMISSION_REQUEST_CODE
                )
            } else {
                Toast.makeText(
                    this,
                    StringDecoder.decode(
                        byteArrayOf(),
                        byteArrayOf()
                    ),
                    Toast.LENGTH_SHORT
                ).show()

                finish()
            }
        }

        findViewById<ImageButton>(R.id.camera_capture_button).setOnClickListener{
            onCaptureClick(this@CameraMagnifygActivity, it)
        }

        // Created after the permission branch, so it exists even when finish was called above;
        // onDestroy depends on it being initialized.
        cameraExecutor = Executors.newSingleThreadExecutor()
        yuvConverter = YuvToRgbConverter(this)

        findViewById<ImageButton>(R.id.camera_switch_button).setOnClickListener{
            switchCamera(this@CameraMagnifygActivity, it)
        }


        photoViewButton = findViewById(R.id.photo_view_button)

        photoViewButton?.setOnClickListener { openAlbum(this@CameraMagnifygActivity, it) }

        findViewById<ImageButton>(R.id.flash_switch_button).setOnClickListener{
            cycleFlashMode(this@CameraMagnifygActivity, it)
        }

    }

    override fun onDestroy() {
        super.onDestroy()

        // Stops the single background thread so it does not outlive the activity.
        cameraExecutor.shutdown()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == PERMISSION_REQUEST_CODE) {
            // The flag is stored whatever the user chose, so a refused request is never shown
            // again on later launches.
            SPUtils.getInstance().put(permissionKey, true)
            if (hasPermissions()) {
                startCamera()
            } else {
                Toast.makeText(
                    this,
                    StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                    Toast.LENGTH_SHORT
                ).show()
                finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // The last element of the scanned DCIM list becomes the thumbnail; with an empty list, the
        // default photo icon is shown.
        val list = ImageScanner.scan(PathUtils.getExternalDcimPath())
        if (list.isNotEmpty()){
            Glide.with(this@CameraMagnifygActivity)
                .load(list[list.size - 1])
                .apply(RequestOptions.circleCropTransform())
                .into(photoViewButton!!)
        } else{
            Glide.with(this)
                .load(R.drawable.camera_ic_photo)
                .apply(RequestOptions.circleCropTransform())
                .into(photoViewButton!!)
        }

    }

    companion object {

        const val ONE = 1.0
        const val ZERO = 0.0
        const val HALF = 0.5f
        const val HUNDRED = 100.0

        // Request code for runtime permission
        private const val PERMISSION_REQUEST_CODE = 10
        /**
         * Upper end of the brightness slider; dividing progress by it maps 0 to 255 onto the
         * window's 0 to 1 brightness range.
         */
        const val MAX_BRIGHTNESS: Double = 255.0

        private val LOG_TAG =
            StringDecoder.decode(byteArrayOf(), byteArrayOf())
        // Permissions required to be granted by the user
        private val REQUIRED_PERMISSIONS = arrayOf<String>(
        )

        /**
         * Converts a frame only while analyzing is true; otherwise the frame is not passed to
         * convertFrame.
         */
        private fun analyzeFrame(context: CameraMagnifygActivity, image: ImageProxy) {
            if (context.analyzing) {
                context.convertFrame(image)
            }
        }

        // Function to toggle between front and back camera.
        private fun switchCamera(context: CameraMagnifygActivity, view: View) {
            // Compares with the front selector, so any other selector, including the initial back
            // one, switches to the front camera.
            context.cameraSelector = if (CameraSelector.DEFAULT_FRONT_CAMERA == context.cameraSelector) {
                CameraSelector.DEFAULT_BACK_CAMERA
            } else {
                CameraSelector.DEFAULT_FRONT_CAMERA
            }

            // Rebinding is required, because the new selector takes effect only when bindUseCases
            // passes it to bindToLifecycle.
            context.startCamera()
        }

        /** Declare and bind preview, capture and analysis use cases. */
        private fun bindUseCases(cameraProviderFuture: ListenableFuture<ProcessCameraProvider>, context: CameraMagnifygActivity){

            // CameraProvider.
            val cameraProvider = cameraProviderFuture.get()

            // Preview.
            val preview = Preview.Builder().build().apply {
                setSurfaceProvider(context.viewFinder?.surfaceProvider)
            }


            // Captured here, so cycleFlashMode has to rebind for a new mode to reach the capture
            // use case.
            val flashMode = context.flashMode


            // Set up the capture use case to allow users to take photos.
            val imageCapture = ImageCapture.Builder()
                .setFlashMode(flashMode)
                .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
                .build().also {
                    context.imageCapture = it
                }

            // ImageAnalysis.
            val analysis = ImageAnalysis.Builder()
                .setTargetAspectRatio(AspectRatio.RATIO_4_3)
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                .build()
            // Frames are analyzed on the main thread rather than on cameraExecutor, so the
            // analyzer may touch views directly.
            analysis.setAnalyzer(ContextCompat.getMainExecutor(context), FrameAnalyzer(context))


            // unbindAll clears the previous set first, because binding again with a different
            // selector while old use cases are still bound fails. Binding failures, for example
            // when no camera matches the selector, are caught and logged, and the earlier control
            // and info stay in place.
            try {
                // Unbind use cases before rebinding.
                cameraProvider.unbindAll()

                val camera = cameraProvider.bindToLifecycle(
                context, context.cameraSelector, preview, imageCapture, analysis)

                context.cameraControl = camera.cameraControl
                context.cameraInfo = camera.cameraInfo
                context.setupTouchListener()
            } catch (exc: Exception) {
                Log.e(LOG_TAG, StringDecoder.decode(byteArrayOf(), byteArrayOf()), exc)
            }
        }

        fun getPhotoViewButton(self:CameraMagnifygActivity): ImageButton? {
            return self.photoViewButton
        }

        fun getCameraControl(self: CameraMagnifygActivity):CameraControl? {
            return self.cameraControl
        }

        fun onImageAnalyzed(context: CameraMagnifygActivity, image: ImageProxy) {
            analyzeFrame(context, image)
        }

        private fun openAlbum(context: CameraMagnifygActivity, view: View) {
            context.startActivity(Intent(context, AlbumActivity::class.java))
        }

        private fun onCaptureClick(context: CameraMagnifygActivity, view: View) {
            context.takePhoto()
        }

        private fun onBackClick(context: CameraMagnifygActivity, view: View) {
            context.finish()
        }

        private fun cycleFlashMode(context: CameraMagnifygActivity, view: View){
            // Cycles OFF to ON to AUTO and back to OFF, updating the button icon to match the new
            // mode.
            when (context.flashMode) {
                ImageCapture.FLASH_MODE_AUTO -> {
                    context.flashMode = ImageCapture.FLASH_MODE_OFF
                    context.findViewById<ImageButton>(R.id.flash_switch_button).setImageResource(R.drawable.stop_flash)
                }
                ImageCapture.FLASH_MODE_ON -> {
                    context.flashMode = ImageCapture.FLASH_MODE_AUTO
                    context.findViewById<ImageButton>(R.id.flash_switch_button).setImageResource(R.drawable.auto_flash)
                }
                ImageCapture.FLASH_MODE_OFF -> {
                    context.flashMode = ImageCapture.FLASH_MODE_ON
                    context.findViewById<ImageButton>(R.id.flash_switch_button).setImageResource(R.drawable.open_flash)
                }
            }

            // Rebuilds the use cases so the new flash mode reaches ImageCapture.
            context.startCamera()
        }

        /**
         * Called from the brightness slider; the value is applied as the window's screen
         * brightness.
         */
        fun applyBrightness(context: CameraMagnifygActivity, brightness: Float) {
            context.setScreenBrightness(
                brightness
            )
        }




    }
}
