/*
 * Passes the given Context to App.setContext; MsApplication calls init during its own startup.
 */
package com.lanrania.module_custom.utils

import android.content.Context
import com.android.absbase.App

object ToolKitUtils {

    fun init(context: Context) {
        App.setContext(context)
    }
}
