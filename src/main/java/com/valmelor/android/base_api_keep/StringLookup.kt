/*
 * Reads the given bytes as UTF-8 text and returns that String.
 */
package com.valmelor.android.base_api_keep

/**
 * Where the app keeps some of its strings hidden. The hidden bytes are emptied out of this copy,
 * and nothing here decodes them: the bytes are returned as text as they stand.
 */
object StringLookup {
    fun decode(data: ByteArray, key: ByteArray): String = String(data, Charsets.UTF_8)
}
