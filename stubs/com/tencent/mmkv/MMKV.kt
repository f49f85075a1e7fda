/*
 * Stand-in for the MMKV key-value store, whose native library cannot load on this host. It has only
 * the members this app calls, and keeps the values for real in Android's SharedPreferences.
 */
package com.tencent.mmkv

import android.content.Context
import android.content.SharedPreferences

class MMKV private constructor(private val prefs: SharedPreferences) {

    fun decodeLong(key: String, defaultValue: Long): Long = prefs.getLong(key, defaultValue)

    fun encode(key: String, value: Long): Boolean = prefs.edit().putLong(key, value).commit()

    companion object {
        private var prefs: SharedPreferences? = null

        /** Opens the store in [context]'s files; returns its folder. */
        @JvmStatic
        fun initialize(context: Context): String {
            // The returned folder is only a path string; values go to a SharedPreferences file
            // named mmkv.
            prefs = context.getSharedPreferences("mmkv", Context.MODE_PRIVATE)
            return context.filesDir.absolutePath + "/mmkv"
        }

        @JvmStatic
        fun defaultMMKV(): MMKV = MMKV(checkNotNull(prefs) { "MMKV.initialize was not called" })
    }
}
