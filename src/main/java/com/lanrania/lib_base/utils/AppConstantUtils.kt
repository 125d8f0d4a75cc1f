/*
 * Caches the Umeng key and the server URL from manifest meta-data when init runs. Until then both
 * getters return empty strings.
 */
package com.lanrania.lib_base.utils

import android.content.Context
import android.content.pm.PackageManager

/**
 * The app's constants, read from the manifest's meta-data.
 */
object AppConstantUtils {

    private var umKey = ""
    private var serverUrl = ""

    fun init(context: Context) {
        umKey = getMetaData(context, "UMENG_APPKEY")
        serverUrl = getMetaData(context, "APP_SERVER_URL")
    }

    fun getUmKey(): String = umKey

    fun getServerUrl(): String = serverUrl

    /**
     * Reads the manifest on every call. A missing bundle or key gives an empty string, and an
     * integer value such as 1001 comes back as "1001".
     */
    fun getMetaData(context: Context, key: String): String {
        val info = context.packageManager
            .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.get(key)?.toString() ?: ""
    }
}
