package com.lanrania.module_host

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Drives the app as Android would: the launcher intent, then the activities that it starts. */
object TestApp {

    val app: MsApplication get() = RuntimeEnvironment.getApplication() as MsApplication

    /** The device's ANDROID_ID, which a real device has and Robolectric leaves unset. */
    const val DEVICE_ID = "9774d56d682e549c"

    fun launch(): ActivityController<SplashActivity> {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, DEVICE_ID)
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        return Robolectric.buildActivity(SplashActivity::class.java, intent).setup()
    }

    /** Runs the main looper until the condition holds, as background work calls back into it. */
    fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            assertTrue("timed out", System.currentTimeMillis() < deadline)
            Thread.sleep(10)
        }
    }

    /** The shown views under a view, itself first, in layout order. */
    fun views(view: View): List<View> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> listOf(view) + (0 until view.childCount).flatMap { views(view.getChildAt(it)) }
        else -> listOf(view)
    }

    /** Waits for the activity to start the next one, and starts that one. */
    fun <T : Activity> follow(from: Activity, type: Class<T>): ActivityController<T> {
        var next: Intent? = null
        waitUntil { next = shadowOf(from).nextStartedActivity; next != null }
        assertTrue(next!!.component!!.className == type.name)
        return Robolectric.buildActivity(type, next).setup()
    }
}
