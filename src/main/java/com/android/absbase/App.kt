package com.android.absbase

import android.content.Context

/**
 * Holds the application context for the base library; ToolKitUtils hands it over at start.
 */
object App {

    private lateinit var sContext: Context

    @JvmStatic
    fun setContext(context: Context) {
        sContext = context.applicationContext ?: context
    }

    @JvmStatic
    fun getContext(): Context = sContext
}
