/*
 * A single instance, created lazily and reached through instance. report writes each event to
 * logcat at info level under the class's tag.
 */
package com.valmelor.android.wifimaster.config

import android.util.Log

class ConfigStore private constructor() {

    /** Records [event] in the log. */
    fun report(event: String) {
        Log.i(TAG, "report: $event")
    }

    companion object {
        private const val TAG = "ConfigStore"

        val instance: ConfigStore by lazy { ConfigStore() }
    }
}
