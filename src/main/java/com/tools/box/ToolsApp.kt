/*
 * Starts the app-wide services once per process, before any screen opens, and gives CameraX the
 * Camera2 default configuration when it asks. onCreate sets up utilcode and MMKV before it reaches
 * the receiver, so anything the receiver starts finds both ready.
 */
package com.tools.box

import android.app.Application

import androidx.camera.camera2.Camera2Config
import androidx.camera.core.CameraXConfig

import com.blankj.utilcode.util.Utils
import com.tencent.mmkv.MMKV
import com.valmelor.android.wifimaster.live.TimeReceiver

/**
 * Sets the app's parts going: storage, the periodic check-in receiver and CameraX's configuration.
 */
class ToolsApp : Application(), CameraXConfig.Provider {

    override fun onCreate() {
        super.onCreate()
        // utilcode starts itself from its manifest's provider; this app's manifest is not merged with it.
        Utils.init(this)
        MMKV.initialize(this)
        // When getInstance gives null, the receiver is neither registered nor started.
        TimeReceiver.getInstance()?.apply {
            registerSelf(this@ToolsApp)
            startChecking(this@ToolsApp)
        }
    }

    override fun getCameraXConfig(): CameraXConfig = Camera2Config.defaultConfig()
}
