/*
 * Reads the isFirst flag from the default SPUtils store. A missing key counts as a first run,
 * which means not ready.
 */
package com.valmelor.android.common

import com.blankj.utilcode.util.SPUtils

object AppStateUtils {
    /**
     * The app is ready once the user has agreed on the welcome dialog, which stores isFirst=false
     * in the shared preferences.
     */
    fun isReady(): Boolean = !SPUtils.getInstance().getBoolean("isFirst", true)
}
