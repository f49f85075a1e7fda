/*
 * A property delegate that reads and writes one SPUtils preference per key. It picks the typed
 * getter or putter by the runtime type of the value, and any type other than Boolean, Int, Long or
 * Float goes through the String path.
 */
package com.tools.box.utils

import com.blankj.utilcode.util.SPUtils

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property kept in the app's shared preferences under [key], so it survives a restart.
 */
class PrefDelegate<T>(private val key: String, private val default: T) : ReadWriteProperty<Any, T> {

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any, property: KProperty<*>): T {
        val sp = SPUtils.getInstance()
        // The type is taken from default, not from T. For example, a default of 0 reads with
        // getInt and a default of 0L reads with getLong.
        return when (default) {
            is Boolean -> sp.getBoolean(key, default)
            is Int -> sp.getInt(key, default)
            is Long -> sp.getLong(key, default)
            is Float -> sp.getFloat(key, default)
            else -> sp.getString(key, default as String?)
        } as T
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
        val sp = SPUtils.getInstance()
        when (value) {
            is Boolean -> sp.put(key, value)
            is Int -> sp.put(key, value)
            is Long -> sp.put(key, value)
            is Float -> sp.put(key, value)
            else -> sp.put(key, value as String?)
        }
    }
}
