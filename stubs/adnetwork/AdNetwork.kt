/*
 * Stand-in for the ad network's SDK (Pangle in the app's comments). An ad service is not rebuilt
 * here: this plain stand-in, written from what AdSwitchManger and AdShowHelper call, starts with
 * an app id, loads and shows an interstitial as a small dialog, and loads a banner as a
 * placeholder view that shows its slot id.
 */
package adnetwork

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.TextView

object AdNetwork {

    var appId: String? = null
        private set

    fun start(context: Context, appId: String, isDebug: Boolean) {
        this.appId = appId
    }

    fun loadInterstitial(activity: Activity, slotId: String, onLoaded: (Interstitial) -> Unit) {
        if (appId == null) return
        onLoaded(Interstitial(activity, slotId))
    }

    fun loadBanner(context: Context, slotId: String): View = placeholder(context, "Ad banner $slotId")

    private fun placeholder(context: Context, label: String) = TextView(context).apply {
        text = label
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        setBackgroundColor(Color.rgb(0xE6, 0x51, 0x00))
        minHeight = 120
    }

    class Interstitial(private val activity: Activity, private val slotId: String) {
        fun show() {
            Dialog(activity).apply {
                setContentView(placeholder(activity, "Ad interstitial $slotId"))
                show()
            }
        }
    }
}
