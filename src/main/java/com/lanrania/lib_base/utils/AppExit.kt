package com.lanrania.lib_base.utils

import android.app.Activity
import android.os.SystemClock
import java.lang.ref.WeakReference

/**
 * Back twice to leave: the first press calls onFirstPress, a second one on the same activity within
 * two seconds finishes it.
 */
object AppExit {

    private const val EXIT_INTERVAL = 2000L
    private var lastActivity = WeakReference<Activity>(null)
    private var lastPressTime = 0L

    fun onBackPressed(activity: Activity, onFirstPress: () -> Unit) {
        val now = SystemClock.elapsedRealtime()
        if (lastActivity.get() === activity && now - lastPressTime < EXIT_INTERVAL) {
            lastActivity.clear()
            activity.finish()
        } else {
            lastActivity = WeakReference(activity)
            lastPressTime = now
            onFirstPress()
        }
    }
}
