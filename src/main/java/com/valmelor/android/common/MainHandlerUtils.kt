/*
 * The main-thread Handler is created on first use. removeCallbacks cancels only pending posts of
 * that same Runnable instance.
 */
package com.valmelor.android.common

import android.os.Handler
import android.os.Looper

/**
 * Runs work on the main thread.
 */
object MainHandlerUtils {
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    fun postDelayed(runnable: Runnable, delayMillis: Long) {
        handler.postDelayed(runnable, delayMillis)
    }

    fun removeCallbacks(runnable: Runnable) {
        handler.removeCallbacks(runnable)
    }
}
