package com.lanrania.module_host

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.TextView
import appserver.AppServer
import com.lanrania.lib_base.utils.AppConstantUtils
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * Starts the app as Android does (MsApplication, then SplashActivity from the launcher intent),
 * with the app's server stand-in running, agrees to the privacy dialog as a first-time user and
 * reaches the main screen. Prints what shows and saves screenshots under target/.
 * Run it with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        val server = AppServer.start(AppConstantUtils.getServerUrl())
        try {
            val splash = TestApp.launch().get()
            val dialog = ShadowDialog.getLatestDialog()
            show("privacy dialog", dialog.window!!.decorView, "target/start-privacy.png")
            dialog.findViewById<View>(R.id.btn_agree).performClick()
            val main = TestApp.follow(splash, MainActivity::class.java).get()
            TestApp.waitUntil { server.received.isNotEmpty() }
            show("main screen", main.window.decorView, "target/start-main.png")
            println("server received: ${server.received}")
        } finally {
            server.stop()
        }
    }

    private fun show(name: String, view: View, file: String) {
        println("== $name: ${TestApp.views(view).filterIsInstance<TextView>().joinToString(" | ") { it.text }}")
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File(file).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: $file")
    }
}
