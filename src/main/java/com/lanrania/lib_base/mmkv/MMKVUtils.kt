/*
 * Reads and writes Boolean, Long and String values in the default MMKV store. The runtime type of
 * the default or of the value picks the decode or encode call.
 */
package com.lanrania.lib_base.mmkv

import com.tencent.mmkv.MMKV

/**
 * Typed access to the app's default MMKV store: the type of the default picks the decoder.
 */
object MMKVUtils {

    /**
     * The default's runtime type picks the branch, so get(key, 0) passes an Int and throws rather
     * than reading a Long.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: String, default: T): T {
        val mmkv = MMKV.defaultMMKV()
        return when (default) {
            is Boolean -> mmkv.decodeBool(key, default)
            is Long -> mmkv.decodeLong(key, default)
            is String -> mmkv.decodeString(key, default)
            else -> throw IllegalArgumentException("Unsupported type for $key")
        } as T
    }

    /**
     * Any other type throws, so a count must be passed as 5L, not 5.
     */
    fun save(key: String, value: Any) {
        val mmkv = MMKV.defaultMMKV()
        when (value) {
            is Boolean -> mmkv.encode(key, value)
            is Long -> mmkv.encode(key, value)
            is String -> mmkv.encode(key, value)
            else -> throw IllegalArgumentException("Unsupported type for $key")
        }
    }
}
