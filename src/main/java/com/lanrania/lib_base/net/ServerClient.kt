package com.lanrania.lib_base.net

import com.lanrania.lib_base.utils.AppConstantUtils
import java.net.HttpURLConnection
import java.net.URL

/**
 * Blocking calls to the app's server at the address in the manifest; run them off the main thread.
 */
object ServerClient {

    fun call(path: String, body: String? = null): String {
        val connection = URL(AppConstantUtils.getServerUrl() + path).openConnection() as HttpURLConnection
        connection.connectTimeout = 5000
        connection.readTimeout = 5000
        try {
            if (body != null) {
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(body.toByteArray()) }
            }
            return connection.inputStream.bufferedReader().use { it.readText() }
        } finally {
            connection.disconnect()
        }
    }
}
